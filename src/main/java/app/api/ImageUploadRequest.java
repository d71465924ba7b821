/*
 * Builds the multipart body once, in the constructor, and hands it to Volley through getBody and
 * getBodyContentType. Each of those calls build() on the same builder, so the body and its
 * Content-Type header share one boundary. The response bytes are decoded as UTF-8, and
 * deliverResponse passes the resulting string to the listener. A null file fails in the
 * constructor, because its name is read there.
 */
package app.api;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import kotlin.text.Charsets;

/**
 * Multipart PUT that uploads one file as a JPEG part named "image" and returns the response body
 * as a string.
 */
public class ImageUploadRequest extends Request<String> {
	/**
	 * Receives the decoded response string from deliverResponse; nothing here guards against null.
	 */
	public final Response.Listener<String> listener;
	public final String partName;
	public File file;
	public MultipartEntityBuilder multipartBody;

	@Override
	public void deliverResponse(String response) {
		listener.onResponse(response);
	}

	@Override
	public byte[] getBody() {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// If writing fails, the error is logged and only the bytes written before the failure are
		// returned, which can be an empty array.
		try {
			HttpEntity entity = multipartBody.build();
			entity.writeTo(bos);
		} catch (IOException error) {
			VolleyLog.e("IOException writing to ByteArrayOutputStream bos, building the multipart request.");
		}
		return bos.toByteArray();
	}

	@Override
	public String getBodyContentType() {
		// Builds a fresh entity from the builder that getBody also uses, so the header carries the
		// same fixed boundary.
		HttpEntity entity = multipartBody.build();
		Header contentType = entity.getContentType();
		return contentType.getValue();
	}

	@Override
	public Response<String> parseNetworkResponse(NetworkResponse networkResponse) {
		try {
			// The body is decoded twice: this first copy is only printed, and the second is what
			// reaches the listener.
			String parsed = new String(networkResponse.data, "UTF-8");
			String response = "Network Response " + parsed;
			System.out.println(response);
			Charset charset = Charset.forName("UTF-8");
			String response2 = new String(networkResponse.data, charset);
			return Response.success(response2, getCacheEntry());
		} catch (UnsupportedEncodingException error) {
			error.printStackTrace();
			return Response.success(new String(networkResponse.data, Charsets.UTF_8), getCacheEntry());
		}
	}

	public ImageUploadRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener, File file) {
		// The upload is sent as an HTTP PUT, not a POST.
		super(Request.Method.PUT, url, errorListener);
		this.listener = listener;
		this.file = file;
		this.multipartBody = MultipartEntityBuilder.create();
		this.partName = "image";
		MultipartEntityBuilder multipartBody = this.multipartBody;
		HttpMultipartMode mode = HttpMultipartMode.BROWSER_COMPATIBLE;
		multipartBody.setMode(mode);
		// With the fixed boundary "xx", every part separator in the body and the boundary in the
		// Content-Type header use that value.
		multipartBody.setBoundary("xx");
		multipartBody.setCharset(Charset.forName("UTF-8"));
		try {
			MultipartEntityBuilder builder = this.multipartBody;
			String charsetName = "UTF-8";
			Charset charset = Charset.forName(charsetName);
			builder.setCharset(charset);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String name = this.partName;
		// The file is sent as image/jpeg under its own name; for example, /x/photo.jpg goes as
		// filename "photo.jpg" in part "image".
		FileBody bin = new FileBody(this.file, ContentType.create("image/jpeg"), this.file.getName());
		multipartBody.addPart(name, bin);
	}
}
