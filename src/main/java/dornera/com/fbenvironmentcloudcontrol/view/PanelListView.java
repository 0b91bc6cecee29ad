package dornera.com.fbenvironmentcloudcontrol.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import dornera.com.fbenvironmentcloudcontrol.R;

/**
 * A table whose header row and rows scroll sideways together. The header is a row of
 * R.layout.item_hisdev (check box place, then cells), so its cells are as wide as the rows'
 * cells: the record time first, then the titles. Rebuilt by removeAllViews, setHeaderListData,
 * setAdapter.
 */
public class PanelListView extends HorizontalScrollView {
    private LinearLayout table;

    public PanelListView(Context context) {
        super(context);
    }

    public PanelListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each call adds a new table to this scroll view. A HorizontalScrollView holds only one child,
     * so removeAllViews must come before a rebuild.
     */
    public void setHeaderListData(String[] titles) {
        table = new LinearLayout(getContext());
        table.setOrientation(LinearLayout.VERTICAL);
        addView(table, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ViewGroup header = (ViewGroup) View.inflate(getContext(), R.layout.item_hisdev, null);
        header.setBackgroundResource(R.color.themeSecBlue);
        header.getChildAt(0).setVisibility(INVISIBLE);
        for (int i = 1; i < header.getChildCount(); i++) {
            TextView cell = (TextView) header.getChildAt(i);
            // Cell 1 shows the record time and cell 2 shows titles[0]. Cells past the titles are
            // GONE, so with two titles cell 4 and on take no width.
            cell.setText(i == 1 ? getContext().getString(R.string.recordtime) : i - 2 < titles.length ? titles[i - 2] : "");
            cell.setVisibility(i - 2 < titles.length ? VISIBLE : GONE);
        }
        table.addView(header);
    }

    public void setAdapter(ListAdapter adapter) {
        // setHeaderListData must run first, since this adds to its table. The list takes the
        // height left under the header (height 0, weight 1).
        ListView list = new ListView(getContext());
        list.setAdapter(adapter);
        table.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 0, 1));
    }
}
