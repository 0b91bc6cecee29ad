package dornera.com.fbenvironmentcloudcontrol.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * A floating button that can be dragged about its parent. A drag ends in a click as a tap does;
 * isDrag() tells the click of a drag from the click of a tap.
 */
public class DragView extends ImageView {
    private final int touchSlop;
    private float downX, downY, lastX, lastY;
    private boolean isDrag;

    public DragView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public boolean isDrag() {
        return isDrag;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                isDrag = false;
                downX = lastX = event.getRawX();
                downY = lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Once the finger moves farther than the touch slop from the down point, the
                // gesture stays a drag until the next down.
                if (Math.hypot(event.getRawX() - downX, event.getRawY() - downY) > touchSlop) {
                    isDrag = true;
                }
                if (isDrag) {
                    // The button follows the finger and stays inside its parent.
                    View parent = (View) getParent();
                    // Moves by the change since the last event, clamped to 0 through the parent
                    // size minus the button size. Raw coordinates are used because the view itself
                    // moves.
                    setX(Math.max(0, Math.min(getX() + event.getRawX() - lastX, parent.getWidth() - getWidth())));
                    setY(Math.max(0, Math.min(getY() + event.getRawY() - lastY, parent.getHeight() - getHeight())));
                }
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                performClick();
                break;
            default:
                break;
        }
        // Every event is consumed so that the move and up events keep arriving.
        return true;
    }
}
