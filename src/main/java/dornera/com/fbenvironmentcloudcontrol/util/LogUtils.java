package dornera.com.fbenvironmentcloudcontrol.util;

import android.util.Log;

/**
 * Error log tagged with the calling class.
 */
public class LogUtils {
    public static void e(Class<?> clazz, String msg) {
        // The tag is the simple class name, without the package.
        Log.e(clazz.getSimpleName(), msg);
    }
}
