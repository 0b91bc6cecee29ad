/*
 * Caches looked-up child views in a SparseArray kept as the view's tag, so repeated lookups by id
 * skip findViewById. The caller picks the return type by assignment.
 */
package dornera.com.fbenvironmentcloudcontrol.util;

import android.util.SparseArray;
import android.view.View;

public class ViewHolder {
    @SuppressWarnings("unchecked")
    public static <T> T get(View view, int id) {
        // The tag must be null or an earlier cache; any other tag object makes this cast throw
        // ClassCastException.
        SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();

        if (viewHolder == null) {
            viewHolder = new SparseArray<View>();
            view.setTag(viewHolder);
        }

        View childView = viewHolder.get(id);

        if (childView == null) {
            // A missing id stores null, so it is looked up again on each later call.
            childView = view.findViewById(id);
            viewHolder.put(id, childView);
        }

        return (T) childView;
    }
}
