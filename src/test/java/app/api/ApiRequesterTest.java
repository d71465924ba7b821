/*
 * Drives ApiRequester against the backend that AppTestBase points ApiConfig.baseUrl at, collecting
 * every reply the ItemCallback receives as one "tag index response" string in arrival order. The
 * first test checks which tags carry the stored token and that a 2xx body reaches the callback.
 * The second checks which error replies are passed on and which are dropped. Each check waits
 * through await, so replies arriving on network threads are seen only after the main looper has
 * run.
 */
package app.api;

import static com.eldetec.foodplus.AppTestBase.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;

import com.eldetec.foodplus.AppTestBase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.ui.helpers.ApiConfig;
import app.ui.helpers.AppPreferences;

public class ApiRequesterTest extends AppTestBase {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ApiRequester requester = new ApiRequester();
    private final List<String> replies = new ArrayList<>();
    /**
     * The callback flattens each reply so a test can assert on its prefix, e.g. "Profile 3 {...}"
     * for tag Profile and index 3.
     */
    private final ItemCallback callback = (tag, response, index) -> replies.add(tag + " " + index + " " + response);

    /**
     * Blocks until at least count replies exist, then returns the count-th one (1-based); since
     * the list only grows, repeated calls with the same count return the same string.
     */
    private String await(int count) {
        waitFor(() -> replies.size() >= count);
        return replies.get(count - 1);
    }

    private HashMap<String, String> registration(String email) {
        HashMap<String, String> params = new HashMap<>();
        params.put("first_name", "Ann");
        params.put("last_name", "Lee");
        params.put("email", email);
        params.put("password1", "secret123A");
        params.put("password2", "secret123A");
        return params;
    }

    @Test
    public void jwtHeaderIsSentExceptForTheTagsThatSkipIt() throws Exception {
        // Registration goes without a token; its 2xx body reaches onResult with tag and index.
        requester.post(context, "RegistrationPage", registration("ann@example.com"), ApiConfig.baseUrl + "auth/registration/", 0, callback);
        String reply = await(1);
        assertTrue(reply, reply.startsWith("RegistrationPage 0 "));
        // The prefix "RegistrationPage 0 " is 19 characters (16 for the tag, a space, the index, a
        // space), so substring(19) is the bare JSON body holding the token.
        AppPreferences.getInstance(context).setToken(new JSONObject(reply.substring(19)).getString("token"));

        requester.get(context, "Profile", ApiConfig.baseUrl + "user/", 3, callback);
        assertTrue(await(2), await(2).startsWith("Profile 3 ") && await(2).contains("ann@example.com"));

        // The same token is left off for a skipping tag, so the server asks for credentials.
        requester.post(context, "RegistrationPage", new HashMap<>(), ApiConfig.baseUrl + "user/address/", 0, callback);
        assertTrue(await(3), await(3).contains("Authentication credentials were not provided."));
    }

    @Test
    public void errorBodiesRouteAsTheTagAndMethodSay() {
        requester.post(context, "RegistrationPage", registration("bob@example.com"), ApiConfig.baseUrl + "auth/registration/", 0, callback);
        await(1);
        // A 400 for RegistrationPage reaches the callback with the server's refusal.
        requester.post(context, "RegistrationPage", registration("bob@example.com"), ApiConfig.baseUrl + "auth/registration/", 0, callback);
        assertTrue(await(2), await(2).contains("already registered"));

        // A 400 on GET and on a POST with another tag is dropped; a 404 on GET reaches the callback.
        AppPreferences.getInstance(context).setToken("unknown");
        requester.get(context, "Profile", ApiConfig.baseUrl + "user/", 0, callback);
        HashMap<String, String> login = new HashMap<>();
        login.put("email", "bob@example.com");
        login.put("password", "wrong-password");
        requester.post(context, "LOGIN", login, ApiConfig.baseUrl + "auth/login/", 0, callback);
        requester.get(context, "Missing", ApiConfig.baseUrl + "no/such/path/", 0, callback);
        // The Profile and LOGIN replies would have landed before this one, so the third reply
        // being Missing shows both were dropped.
        assertTrue(await(3), await(3).startsWith("Missing 0 ") && await(3).contains("Not found."));
        // The pause leaves time for a late reply from either dropped request, which would raise
        // the count to 4.
        SystemClock.sleep(500);
        waitFor(() -> true);
        assertEquals(3, replies.size());
    }
}
