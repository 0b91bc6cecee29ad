/*
 * A typed message dialog built with chained setters before it is shown; onCreate reads the title,
 * text and listener once, on the first show, so changes made after that don't reach the views. The
 * type picks the mark's colour, and a confirm listener takes over closing the dialog.
 */
package dornera.com.fbenvironmentcloudcontrol.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.app.Dialog;
import android.view.Window;
import android.widget.TextView;

import dornera.com.fbenvironmentcloudcontrol.R;

/**
 * A message dialog with a coloured mark for its type, a title, a text and a confirm button.
 * Without a confirm listener the button closes the dialog.
 */
public class SweetAlertDialog extends Dialog {
    /**
     * Each type is the index of its colour in the array built in onCreate.
     */
    public static final int NORMAL_TYPE = 0;
    public static final int ERROR_TYPE = 1;
    public static final int SUCCESS_TYPE = 2;
    public static final int WARNING_TYPE = 3;

    private final int alertType;
    private String titleText;
    private String contentText;
    private OnSweetClickListener confirmClickListener;

    public SweetAlertDialog(Context context, int alertType) {
        super(context);
        this.alertType = alertType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since a window feature can't be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_sweet_alert);
        int[] colors = {R.color.themeBlue, R.color.sweet_error, R.color.sweet_success, R.color.sweet_warning};
        GradientDrawable mark = new GradientDrawable();
        mark.setShape(GradientDrawable.OVAL);
        // A type outside 0 to 3 falls back to the normal colour: type 7 gives index 0, so
        // themeBlue.
        mark.setColor(ContextCompat.getColor(getContext(), colors[alertType >= 0 && alertType < colors.length ? alertType : 0]));
        findViewById(R.id.sweet_mark).setBackground(mark);
        ((TextView) findViewById(R.id.sweet_title)).setText(titleText);
        ((TextView) findViewById(R.id.sweet_content)).setText(contentText);
        findViewById(R.id.sweet_confirm).setOnClickListener(v -> {
            if (confirmClickListener != null) {
                // The dialog stays open here; the listener gets it and must dismiss it itself.
                confirmClickListener.onClick(this);
            } else {
                dismiss();
            }
        });
    }

    /**
     * Returns this for chaining; only takes effect if called before the first show.
     */
    public SweetAlertDialog setTitleText(String text) {
        titleText = text;
        return this;
    }

    public SweetAlertDialog setContentText(String text) {
        contentText = text;
        return this;
    }

    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        confirmClickListener = listener;
        return this;
    }

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog sweetAlertDialog);
    }
}
