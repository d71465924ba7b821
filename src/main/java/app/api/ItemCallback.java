/*
 * Receives a response string together with a caller-chosen tag and index.
 */
package app.api;

public interface ItemCallback {
	public void onResult(String tag, String response, int index);
}
