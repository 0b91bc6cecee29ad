/*
 * Shows short toasts through one shared Toast. It is created with the application context on the
 * first call and reused afterwards, with its text replaced before each show.
 */
package dornera.com.fbenvironmentcloudcontrol.util;

import android.widget.Toast;

import dornera.com.fbenvironmentcloudcontrol.app.SampleApplication;

public class ToastUtil {
    public static Toast toast;

    public static void setToast(String msg) {
        if (toast == null) {
            toast = Toast.makeText(SampleApplication.getmContext(), msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
        }
        toast.show();

    }
}
