package app.capture;

/**
 * Both callbacks pass the capture and the action that fired them.
 */
public interface CaptureListener {

    void onCaptureStart(Capture capture, Capture.Action action);

    void onCaptureEnd(Capture capture, Capture.Action action);

}
