/*
 * Turns a finished capture into a SafFile for the owner's output Uri and reports it to the owner's
 * callback. The file is read on whatever thread runs the task, while every callback call is posted
 * to the main-thread executor. That way showProgress(true) is queued before any later hide, result
 * or error. A failure building the file and a missing output both end in onError after the
 * progress is hidden.
 */
package app.capture;

public class CaptureResultTask implements Runnable {

    public final CaptureHelper owner;
    public final int requestCode;

    public CaptureResultTask(CaptureHelper owner, int requestCode) {
        this.owner = owner;
        this.requestCode = requestCode;
    }

    @Override
    public void run() {
        if (owner.callback != null) {
            // Posted first so the main looper runs it before any of the posts below.
            owner.executors.mainThread.execute(new Runnable() {
                @Override
                public void run() {
                    owner.callback.showProgress(true);
                }
            });
        }
        try {
            // If the request code is not a capture's or output is null, the progress shown above
            // is hidden; a capture without output also goes to onError.
            if (CaptureHelper.CaptureType.matches(requestCode)) {
                if (owner.output != null) {
                    try {
                        // Opening and querying the Uri may throw; the catch just below reports
                        // that without reaching the outer handler.
                        SafFile file = new SafFile(owner.activity, owner.output);
                        if (owner.callback != null) {
                            owner.executors.mainThread.execute(new Runnable() {
                                @Override
                                public void run() {
                                    owner.callback.showProgress(false);
                                    // Maps the code back to its type: photo's code gives
                                    // photoCapture, video's code gives videoCapture, and any other
                                    // matching code gives audioCapture.
                                    owner.callback.onResult(requestCode != CaptureHelper.CaptureType.photoCapture.requestCode ? (requestCode == CaptureHelper.CaptureType.videoCapture.requestCode ? CaptureHelper.CaptureType.videoCapture : CaptureHelper.CaptureType.audioCapture) : CaptureHelper.CaptureType.photoCapture, file, owner.tempFile);
                                }
                            });
                        }
                    } catch (final Exception e) {
                        if (owner.callback != null) {
                            owner.executors.mainThread.execute(new Runnable() {
                                @Override
                                public void run() {
                                    owner.callback.showProgress(false);
                                    owner.callback.onError(e);
                                }
                            });
                        }
                    }
                } else {
                    // Caught by the outer handler below, which prints it, then hides the progress
                    // and calls onError.
                    throw new IllegalStateException("No output location for the capture");
                }
            } else if (owner.callback != null) {
                owner.executors.mainThread.execute(new Runnable() {
                    @Override
                    public void run() {
                        owner.callback.showProgress(false);
                    }
                });
            }
        } catch (final Exception e) {
            e.printStackTrace();
            if (owner.callback != null) {
                owner.executors.mainThread.execute(new Runnable() {
                    @Override
                    public void run() {
                        owner.callback.showProgress(false);
                        owner.callback.onError(e);
                    }
                });
            }
        }
    }

}
