package app.capture;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.io.File;

/**
 * Owner of a camera/video/sound capture: where the capturing app writes (output, backed by
 * tempFile), who starts it (fragment, else activity) and who hears about it (callback for the
 * result, listener for start and end).
 */
public class CaptureHelper {

    public final Activity activity;
    public final Fragment fragment;
    public final AppExecutors executors = new AppExecutors();
    public final PermissionHandler permissionHandler = new PermissionHandler();
    public ResultCallback callback;
    public CaptureListener listener;
    public File tempFile;
    public Uri output;

    public CaptureHelper(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    /** One capture: launches the capturing app and tells listener when it starts and ends. */
    public interface Action {
        void launchCapture();

        void onPermissionsResult(String[] permissions);

        void notifyCaptureStart();

        void notifyCaptureEnd();
    }

    /** What is captured, with the request code its result comes back under. */
    public enum CaptureType {
        photoCapture(1001),
        videoCapture(1002),
        audioCapture(1003);

        public final int requestCode;

        CaptureType(int requestCode) {
            this.requestCode = requestCode;
        }

        /** True when requestCode belongs to a capture. */
        public static boolean matches(int requestCode) {
            for (CaptureType type : values()) {
                if (type.requestCode == requestCode) {
                    return true;
                }
            }
            return false;
        }
    }

    /** Hears the capture's result, in order: busy, then the captured file or the error. */
    public interface ResultCallback {
        void showProgress(boolean isBusy);

        void onResult(CaptureType type, SafFile safFile, File file);

        void onError(Exception error);
    }

    /** Launches an action once the camera permission is granted, asking for it first if needed. */
    public class PermissionHandler {
        /**
         * 1010 is outside the CaptureType codes 1001 to 1003, so CaptureType.matches never takes a
         * permission result for a capture result.
         */
        private static final int REQUEST_CODE = 1010;
        private final String[] permissions = {Manifest.permission.CAMERA};
        /**
         * Holds one action; a second request while waiting replaces the first, which is then never
         * launched.
         */
        private Action pending;

        public void request(Action action) {
            if (ContextCompat.checkSelfPermission(activity, permissions[0]) == PackageManager.PERMISSION_GRANTED) {
                launch(action);
            } else {
                pending = action;
                // With a fragment, the result goes to the fragment's onRequestPermissionsResult,
                // which has to pass it on here.
                if (fragment != null) {
                    fragment.requestPermissions(permissions, REQUEST_CODE);
                } else {
                    ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
                }
            }
        }

        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE || pending == null) {
                return;
            }
            // Cleared before launching, so a repeated or late result finds nothing pending and
            // does nothing.
            Action action = pending;
            pending = null;
            // A denial, or empty results from a cancelled request, drops the action without
            // notifying anyone.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Called only after asking; when the permission was already granted, request
                // launches without it.
                action.onPermissionsResult(permissions);
                launch(action);
            }
        }

        private void launch(Action action) {
            // Start is reported before the capturing app is launched.
            action.notifyCaptureStart();
            action.launchCapture();
        }
    }
}
