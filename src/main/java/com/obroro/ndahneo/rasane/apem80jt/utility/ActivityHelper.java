/*
 * Static helpers with no state of their own; each takes the Activity or Context it acts on. The
 * two transition methods take effect only when called right after startActivity or finish.
 * isAllowed may start a permission request, which runs asynchronously: a false result means a
 * request is pending, and the answer arrives in the activity's permission callback.
 */
package com.obroro.ndahneo.rasane.apem80jt.utility;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.obroro.ndahneo.rasane.apem80jt.R;

public class ActivityHelper {

    /**
     * The animation of a screen opening over the current one.
     */
    public static void applyTransition(Activity activity) {
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * The animation of going back to the previous screen.
     */
    public static void transitionBack(Activity activity) {
        activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and the absence of an active network both count as
        // offline.
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Opens the app's page in the store app, or on the store's web site without one.
     */
    public static void openStorePage(Activity activity) {
        String packageName = activity.getPackageName();
        try {
            // The market: scheme resolves only when a store app is installed. Without one,
            // startActivity throws and the web page opens instead.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * After a failed app check: says so and sends the user to the store page.
     */
    public static void handleInvalidApp(Activity activity) {
        showToast(activity, activity.getString(R.string.invalid_app));
        openStorePage(activity);
    }

    /**
     * Lets every app that can handle the intent read the given content URI.
     */
    public static void grantUriPermissions(Context context, Intent intent, Uri uri) {
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The flag on the intent covers the app that finally receives it. The explicit grant to
        // each matching package lets any of them read the URI, for example one picked from a
        // chooser.
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)) {
            context.grantUriPermission(info.activityInfo.packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
    }

    /**
     * Whether the app may read the media files in shared storage. When it may not, it asks the
     * system for the permissions that the running SDK grants for them.
     */
    public static boolean isAllowed(Activity activity) {
        // From Android 13 (TIRAMISU), storage reads are split into media permissions, so video and
        // audio are requested there; earlier versions use the single storage permission.
        String[] permissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? new String[]{Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO}
                : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                // All the permissions are requested together, with request code 0, as soon as one
                // is missing. The caller must wait for the result and call again.
                ActivityCompat.requestPermissions(activity, permissions, 0);
                return false;
            }
        }
        return true;
    }
}
