/*
 * Launches the system camera, video recorder or sound recorder for one capture type, writing to
 * the owner's output Uri. The result comes back to the owner's fragment or activity under the
 * type's request code. Capture start and end are reported to the owner's listener when one is set.
 */
package app.capture;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.MediaStore;

public class CaptureAction implements CaptureHelper.Action {

    public final CaptureHelper owner;
    public final CaptureHelper.CaptureType option;

    public CaptureAction(CaptureHelper owner, CaptureHelper.CaptureType option) {
        this.owner = owner;
        this.option = option;
    }

    @Override
    public void launchCapture() {
        // Any type other than photo or video falls through to the sound-recording action.
        String intentAction = (option == CaptureHelper.CaptureType.photoCapture ? MediaStore.ACTION_IMAGE_CAPTURE : option == CaptureHelper.CaptureType.videoCapture ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.Audio.Media.RECORD_SOUND_ACTION);
        Intent intent = new Intent(intentAction);
        // Lets the receiving app read and write the output Uri passed below.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, owner.output);
        try {
            intent.putExtra("return-data", true);
            if (owner.fragment != null) {
                // The fragment is preferred, so the result arrives in its onActivityResult rather
                // than in the activity's.
                owner.fragment.startActivityForResult(intent, option.requestCode);
            } else {
                owner.activity.startActivityForResult(intent, option.requestCode);
            }
        } catch (ActivityNotFoundException e) {
            // When no app handles the action, nothing is launched and only the stack trace is
            // printed.
            e.printStackTrace();
        }
    }

    @Override
    public void onPermissionsResult(String[] permissions) {
    }

    @Override
    public void notifyCaptureStart() {
        if (owner.listener != null) {
            owner.listener.onCaptureStart(owner, this);
        }
    }

    @Override
    public void notifyCaptureEnd() {
        if (owner.listener != null) {
            owner.listener.onCaptureEnd(owner, this);
        }
    }

}
