package dornera.com.fbenvironmentcloudcontrol.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;

/**
 * The text of one row of a wheel.
 */
public class WheelTextView extends AppCompatTextView {

    /**
     * Only this constructor exists, so the class cannot be inflated from XML.
     */
    public WheelTextView(Context context) {
        super(context);
    }
}
