/*
 * Sends GET, POST, PUT and DELETE calls as Volley StringRequests and hands each success or error
 * body to an ItemCallback, along with the caller's tag and retryCount. Every call except a POST
 * tagged "tokenRefresh" first records its method, URL, params, tag and callback in lastRequest, so
 * retryLast can send the same call again. A "tokenRefresh" POST stores the token from its reply
 * and then calls retryLast, which repeats whatever call was recorded before it. Because
 * lastRequest is a single field, any call made in between replaces the one to be repeated. Each
 * method checks connectivity first and shows a no-network message instead of sending.
 */
package app.api;

import android.content.Context;
import android.util.Log;

import app.address.ChangePasswordFragment;
import app.model.ApiRequest;
import app.ui.helpers.AppPreferences;
import app.ui.helpers.CommonLoader;
import app.ui.helpers.NetworkUtils;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.eldetec.foodplus.Activity.ForgotPasswordPage;
import com.eldetec.foodplus.R;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import app.ui.helpers.FontLoader;

public class ApiRequester {

    /**
     * Holds the most recent recorded call for retryLast. It is replaced on each get, put and
     * delete and on each post not tagged "tokenRefresh", even when there is no network and nothing
     * is sent.
     */
    public ApiRequest lastRequest;

    /**
     * Issues a POST whose form body is params, returned from getParams. The tag selects special
     * handling: "tokenRefresh" skips recording and reads the reply as a new token, and the error
     * listener treats "ForgotPassword", "ChangePassword", "RegistrationPage" and "add_to_cart"
     * differently. retryCount is never changed here. It is passed back to the callback and
     * compared with 1 to decide whether handleErrorResponse also runs.
     */
    public void post(final Context context, final String tag, final HashMap<String, String> params, final String url, final int retryCount, final ItemCallback callback) {
        // Skipping the record for the refresh call keeps lastRequest pointing at the call the
        // refresh must repeat, so retryLast does not resend the refresh itself.
        if (!tag.equals("tokenRefresh")) {
            lastRequest = new ApiRequest("Post");
            lastRequest.retryCount = retryCount;
            lastRequest.params = params;
            lastRequest.url = url;
            lastRequest.tag = tag;
            lastRequest.request = callback;
        }
        // With no network, no request is built and the callback is not called; the record above
        // has still been made.
        boolean networkResult = NetworkUtils.isNetworkAvailable(context);
        if (networkResult) {

            Request<String> jsonReq = new StringRequest(Request.Method.POST, url,
                    new Response.Listener
                            <String>() {
                        @Override
                        public void onResponse(String response) {
                            System.out.println("Response " + response);
                            try {
                                if (tag.equals("tokenRefresh")) {
                                    // store the refreshed token, then repeat the request that needed it
                                    JSONObject item = new JSONObject(response);
                                    // If the reply has no "token" key, getString throws
                                    // JSONException, which is caught below and printed, so no
                                    // token is stored and no retry happens.
                                    String token = item.getString("token");
                                    AppPreferences.getInstance(context).setToken(token);
                                    // The repeated call is built after setToken, and its headers
                                    // are read only when Volley sends it, so it carries the new
                                    // token.
                                    ApiRequester.this.retryLast(context);
                                } else {
                                    // Any exception the callback throws is caught below and only
                                    // printed, so it does not reach Volley.
                                    callback.onResult(tag, response, retryCount);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            JSONObject errorPost;
                            NetworkResponse response = error.networkResponse;
                            // Only a ServerError that has a network response is handled. Any other
                            // failure, such as a TimeoutError, ends here without calling the
                            // callback or showing anything.
                            if (error instanceof ServerError) {
                                if (response != null) {
                                    try {
                                        String json = null;
                                        json = new String(response.data, FontLoader.parseCharset(response.headers, "utf-8"));

                                        Log.e("", "error : " + json);
                                        // A 400 status is handled by tag. "ForgotPassword" shows
                                        // the raw body as a message, and "ChangePassword" passes
                                        // the parsed body to handleErrorResponse; neither path
                                        // calls the callback. "RegistrationPage" and "add_to_cart"
                                        // fall through to the last branch. A 400 with any other
                                        // tag matches no branch and is dropped after logging.
                                        if (response.statusCode == 400 && tag.equals("ForgotPassword")) {
                                            Log.e("inside", "ForgotPassword");
                                            Objects.requireNonNull(ForgotPasswordPage.progressHelper);
                                            // Both password branches dismiss CommonLoader.dialog
                                            // themselves, because the callback is not called on
                                            // these paths.
                                            CommonLoader.dialog.dismiss();
                                            NetworkUtils.showErrorMessage(json, context);
                                        } else if (response.statusCode == 400 && tag.equals("ChangePassword")) {
                                            Objects.requireNonNull(ChangePasswordFragment.customLoader);
                                            CommonLoader.dialog.dismiss();
                                            errorPost = new JSONObject(json);
                                            NetworkUtils.handleErrorResponse(errorPost, context);
                                        } else if (response.statusCode != 400 || tag.equals("RegistrationPage") || tag.equalsIgnoreCase("add_to_cart")) {
                                            // The body is parsed before the callback runs, so a
                                            // body that is not JSON throws JSONException, and the
                                            // callback never receives it.
                                            errorPost = new JSONObject(json);
                                            callback.onResult(tag, json, retryCount);
                                            if (retryCount <= 1 && !tag.equalsIgnoreCase("add_to_cart")) {
                                                NetworkUtils.handleErrorResponse(errorPost, context);
                                            }
                                        }
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
            ) {
                @Override
                public Map<String, String> getHeaders() {
                    HashMap<String, String> headers;
                    headers = new HashMap<>();
                    // The token is read when Volley asks for headers, not when post is called. A
                    // repeat made after a token refresh therefore sends the refreshed value.
                    String value = "JWT " + AppPreferences.getInstance(context).getToken();

                    // login, registration and password reset go without the token
                    if (!tag.equals("ForgotPassword") && !tag.equals("LOGIN") && !tag.equals("RegistrationPage")) {
                        headers.put("Authorization", value);
                    }

                    // Only header names are logged, so the token value itself stays out of the
                    // log.
                    for (HashMap.Entry<String, String> entry : headers.entrySet()) {
                        String key = entry.getKey();
                        Log.e("key", "key : " + key);
                    }
                    return headers;
                }

                @Override
                public Map<String, String> getParams() {
                    System.out.println("Params " + params.keySet().toString());
                    // Returns the caller's own map. The same map object is stored in lastRequest,
                    // so retryLast sends whatever it holds at that time.
                    return params;
                }
            };
            // With caching off, each call goes to the server, including a repeat made by
            // retryLast.
            jsonReq.setShouldCache(false);

            FontLoader.getRequestQueue(context).add(jsonReq);
            // Each attempt times out after 20 000 ms. retry() rethrows, so Volley sees the error at
            // once and makes no second attempt; the returned count of 1 only affects what Volley
            // reports.
            jsonReq.setRetryPolicy(new RetryPolicy() {
                @Override
                public int getCurrentTimeout() {
                    return 20 * 1000;
                }

                @Override
                public void retry(VolleyError error) throws VolleyError {
                    throw error;
                }

                @Override
                public int getCurrentRetryCount() {
                    return 1;
                }
            });

        } else {
            // The callback is not called on this path. Unless the tag was "tokenRefresh",
            // lastRequest already holds this call, so a later retryLast can send it.
            NetworkUtils.showMessage(context, context.getResources().getString(R.string.noNetworkText), false);
        }
    }

    /**
     * Issues a GET with no body. Unlike post, every GET is recorded in lastRequest whatever its
     * tag, and params is stored as null because retryLast calls get without params. Its error
     * handling has a single rule: non-400 ServerErrors reach the callback.
     */
    public void get(final Context context, final String tag, final String url, final int retryCount, final ItemCallback callback) {
        lastRequest = new ApiRequest("Get");

        lastRequest.retryCount = retryCount;
        lastRequest.params = null;
        lastRequest.url = url;
        lastRequest.tag = tag;
        lastRequest.request = callback;

        System.out.println("URL of the " + url);
        boolean networkResult = NetworkUtils.isNetworkAvailable(context);
        if (networkResult) {

            Request<String> jsonReq = new StringRequest(Request.Method.GET, url,
                    new Response.Listener
                            <String>() {
                        @Override
                        public void onResponse(String response) {
                            System.out.println("Response " + response);
                            try {
                                System.out.println("Response " + response);
                                // A callback exception is caught and printed rather than passed to
                                // Volley.
                                callback.onResult(tag, response, retryCount);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            JSONObject errorGet;
                            NetworkResponse response = error.networkResponse;
                            if (error instanceof ServerError) {
                                if (response != null) {
                                    try {
                                        String json = null;
                                        json = new String(response.data, FontLoader.parseCharset(response.headers, "utf-8"));

                                        Log.e("", "error : " + json);
                                        // A 400 body is only logged. For any other status the
                                        // parsed body goes to the callback, and
                                        // handleErrorResponse also runs when retryCount is at most
                                        // 1. For example, retryCount 0 or 1 shows it, and 3 does
                                        // not.
                                        if (response.statusCode != 400) {
                                            errorGet = new JSONObject(json);
                                            callback.onResult(tag, json, retryCount);
                                            if (retryCount <= 1) {
                                                NetworkUtils.handleErrorResponse(errorGet, context);
                                            }

                                        }
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }

                    }) {
                @Override
                public Map<String, String> getHeaders() {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    // Every GET carries the token whatever the tag, read from AppPreferences each
                    // time Volley builds the headers.
                    headers.put("Authorization", "JWT " + AppPreferences.getInstance(context).getToken());

                    Log.d("headers", headers.keySet().toString());
                    return headers;
                }
            };
            // Caching is off here too, so repeated GETs to the same URL always reach the server.
            jsonReq.setShouldCache(false);
            FontLoader.getRequestQueue(context).add(jsonReq);
            // This is the same single-attempt policy with a 20-second timeout as in post.
            jsonReq.setRetryPolicy(new RetryPolicy() {
                @Override
                public int getCurrentTimeout() {
                    return 20 * 1000;
                }

                @Override
                public void retry(VolleyError error) throws VolleyError {
                    throw error;
                }

                @Override
                public int getCurrentRetryCount() {
                    return 1;
                }
            });

        } else {
            NetworkUtils.showMessage(context, context.getResources().getString(R.string.noNetworkText), false);
        }
    }

    /**
     * Follows the same flow as get, but params is recorded for retryLast and sent as the form body
     * through getParams. The token header is always sent, and only non-400 ServerErrors reach the
     * callback.
     */
    public void put(final Context context, final String tag, final HashMap<String, String> params, final String url, final int retryCount, final ItemCallback callback) {
        lastRequest = new ApiRequest("Put");

        lastRequest.retryCount = retryCount;
        lastRequest.params = params;
        lastRequest.url = url;
        lastRequest.tag = tag;
        lastRequest.request = callback;

        boolean networkResult = NetworkUtils.isNetworkAvailable(context);
        if (networkResult) {

            Request<String> jsonReq = new StringRequest(Request.Method.PUT, url,
                    new Response.Listener
                            <String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                System.out.println("Response " + response);
                                callback.onResult(tag, response, retryCount);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            JSONObject errorPut;
                            NetworkResponse response = error.networkResponse;
                            if (error instanceof ServerError) {
                                if (response != null) {
                                    try {
                                        String json = null;
                                        json = new String(response.data, FontLoader.parseCharset(response.headers, "utf-8"));

                                        Log.e("", "error : " + json);
                                        // As in get, a 400 is logged and dropped; other statuses
                                        // are parsed, passed to the callback and, when retryCount
                                        // is at most 1, passed to handleErrorResponse.
                                        if (response.statusCode != 400) {
                                            errorPut = new JSONObject(json);
                                            callback.onResult(tag, json, retryCount);
                                            if (retryCount <= 1) {
                                                NetworkUtils.handleErrorResponse(errorPut, context);
                                            }

                                        }
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
            ) {
                @Override
                public Map<String, String> getHeaders() {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    // The token is added for every PUT, with no tag exceptions as there are in
                    // post.
                    headers.put("Authorization", "JWT " + AppPreferences.getInstance(context).getToken());

                    for (HashMap.Entry<String, String> entry : headers.entrySet()) {
                        String key = entry.getKey();
                        Log.e("key", "key : " + key);
                    }
                    return headers;
                }

                @Override
                public Map<String, String> getParams() {
                    // Returns the caller's map unchanged; a null map here means no form fields.
                    return params;
                }
            };
            jsonReq.setShouldCache(false);

            // The request is added to the same queue from FontLoader.getRequestQueue that the
            // other methods use.
            FontLoader.getRequestQueue(context).add(jsonReq);
            jsonReq.setRetryPolicy(new RetryPolicy() {
                @Override
                public int getCurrentTimeout() {
                    return 20 * 1000;
                }

                @Override
                public void retry(VolleyError error) throws VolleyError {
                    throw error;
                }

                @Override
                public int getCurrentRetryCount() {
                    return 1;
                }
            });

        } else {
            NetworkUtils.showMessage(context, context.getResources().getString(R.string.noNetworkText), false);
        }
    }

    /**
     * Follows the same flow as put with the DELETE method. params is recorded for retryLast and
     * returned from getParams, and the token header is always sent.
     */
    public void delete(final Context context, final String tag, final HashMap<String, String> params, final String url, final int retryCount, final ItemCallback callback) {
        lastRequest = new ApiRequest("Delete");

        lastRequest.retryCount = retryCount;
        lastRequest.params = params;
        lastRequest.url = url;
        lastRequest.tag = tag;
        lastRequest.request = callback;

        boolean networkResult = NetworkUtils.isNetworkAvailable(context);
        if (networkResult) {

            System.out.println("Delete method URL" + url);

            Request<String> jsonReq = new StringRequest(Request.Method.DELETE, url,
                    new Response.Listener
                            <String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                System.out.println("Response " + response);
                                callback.onResult(tag, response, retryCount);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            JSONObject errorDelete;
                            NetworkResponse response = error.networkResponse;
                            if (error instanceof ServerError) {
                                if (response != null) {
                                    try {
                                        String json = null;
                                        json = new String(response.data, FontLoader.parseCharset(response.headers, "utf-8"));

                                        Log.e("", "error : " + json);
                                        // As in get and put, a 400 does not reach the callback;
                                        // other statuses go to the callback, and to
                                        // handleErrorResponse when retryCount is at most 1.
                                        if (response.statusCode != 400) {
                                            errorDelete = new JSONObject(json);
                                            callback.onResult(tag, json, retryCount);
                                            if (retryCount <= 1) {
                                                NetworkUtils.handleErrorResponse(errorDelete, context);
                                            }
                                        }
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
            ) {
                @Override
                public Map<String, String> getHeaders() {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    // Every DELETE carries the token read at send time.
                    headers.put("Authorization", "JWT " + AppPreferences.getInstance(context).getToken());

                    for (HashMap.Entry<String, String> entry : headers.entrySet()) {
                        String key = entry.getKey();
                        Log.e("key", "key : " + key);
                    }
                    return headers;
                }

                @Override
                public Map<String, String> getParams() {
                    return params;
                }
            };
            jsonReq.setShouldCache(false);

            // The request joins the shared queue before its single-attempt, 20-second policy is
            // set below.
            FontLoader.getRequestQueue(context).add(jsonReq);
            jsonReq.setRetryPolicy(new RetryPolicy() {
                @Override
                public int getCurrentTimeout() {
                    return 20 * 1000;
                }

                @Override
                public void retry(VolleyError error) throws VolleyError {
                    throw error;
                }

                @Override
                public int getCurrentRetryCount() {
                    return 1;
                }
            });

        } else {
            NetworkUtils.showMessage(context, context.getResources().getString(R.string.noNetworkText), false);
        }
    }

    // repeats the last stored request with its original arguments
    public void retryLast(Context context) {
        // If no call has been recorded on this instance, lastRequest is null and this line throws
        // NullPointerException. An apiType other than the four cases does nothing. Each case calls
        // the public method again, which records the same values anew and passes retryCount
        // unchanged, so the retry makes the same handleErrorResponse decision.
        switch (lastRequest.apiType) {
            // Get passes no params, matching the null that get stores.
            case "Get":
                get(context, lastRequest.tag, lastRequest.url, lastRequest.retryCount, lastRequest.request);
                break;
            case "Post":
                // A recorded Post never has the "tokenRefresh" tag, so this repeat records itself
                // and goes through the normal success path.
                post(context, lastRequest.tag, lastRequest.params, lastRequest.url, lastRequest.retryCount, lastRequest.request);
                break;
            case "Put":
                put(context, lastRequest.tag, lastRequest.params, lastRequest.url, lastRequest.retryCount, lastRequest.request);
                break;
            case "Delete":
                delete(context, lastRequest.tag, lastRequest.params, lastRequest.url, lastRequest.retryCount, lastRequest.request);
                break;
        }
    }

}
