package android.support.v4.app;

import android.app.Activity;

/**
 * Stand-in for the support library's ActivityCompat (not served here): requestPermissions on the
 * framework's own Activity.requestPermissions; the answer comes to the activity's onRequestPermissionsResult.
 */
public class ActivityCompat {

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
