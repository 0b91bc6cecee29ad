package dornera.com.fbenvironmentcloudcontrol.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import dornera.com.fbenvironmentcloudcontrol.R;

/**
 * A wheel of the time picker: a {@link TosGallery} with two lines marking the selected row.
 */
public class WheelView extends TosGallery {
    private final Paint linePaint = new Paint();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(getResources().getColor(R.color.themeBlue));
        linePaint.setStrokeWidth(2);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The lines are drawn after the rows, so they lie on top.
        super.dispatchDraw(canvas);
        // The canvas follows the scroll, so the lines are placed relative to it.
        float top = getScrollY() + getCenterRowTop();
        // With rows of 100 and the middle row's top at 100, at scroll 200 the lines fall at 300
        // and 400 in canvas space.
        float bottom = top + getRowHeight();
        canvas.drawLine(0, top, getWidth(), top, linePaint);
        canvas.drawLine(0, bottom, getWidth(), bottom, linePaint);
    }
}
