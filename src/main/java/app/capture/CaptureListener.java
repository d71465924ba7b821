/*
 * Callbacks told when a capture action starts and when it ends.
 */
package app.capture;

public interface CaptureListener {

    void onCaptureStart(CaptureHelper capture, CaptureHelper.Action action);

    void onCaptureEnd(CaptureHelper capture, CaptureHelper.Action action);

}
