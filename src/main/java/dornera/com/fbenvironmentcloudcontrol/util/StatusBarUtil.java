/*
 * Colours the status bar of an activity; older Android versions are left as they are.
 */
package dornera.com.fbenvironmentcloudcontrol.util;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

public class StatusBarUtil {

    /**
     * Gives the status bar a solid colour (Android 5 and later).
     */
    public static void setColorNoTranslucent(Activity activity, int color) {
        // setStatusBarColor exists only from API 21, so older versions skip all three calls.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The window must draw the system bar background and not be translucent, or the colour
            // set below would not show.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            activity.getWindow().setStatusBarColor(color);
        }
    }
}
