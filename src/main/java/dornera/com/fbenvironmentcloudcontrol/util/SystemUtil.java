/*
 * Reads the app's version name and converts dp to pixels, rounding by adding 0.5, with a context's
 * or the system's density.
 */
package dornera.com.fbenvironmentcloudcontrol.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;

public class SystemUtil {

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An empty name comes back when the package can't be found.
            return "";
        }
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Uses the system's density, so no context is needed.
     */
    public static int dip2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
