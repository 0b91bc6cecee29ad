/*
 * Fills each row with up to 65 text cells from one List<String> per item, for a table whose column
 * count num is fixed when the adapter is built. CommonAdapter supplies the holder and calls
 * convert for each row. convert looks up all 65 cells, shows the first num and hides the rest.
 * Values go into cells in list order. Entries past num or past 65 are not shown.
 */
package dornera.com.fbenvironmentcloudcontrol.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import dornera.com.fbenvironmentcloudcontrol.R;
import dornera.com.fbenvironmentcloudcontrol.view.CommonAdapter;
import dornera.com.fbenvironmentcloudcontrol.view.ViewHolder;

public class StockListAdapter extends CommonAdapter<List<String>> {

    /**
     * Number of visible columns. Values above 65 still show only 65 cells, and zero or a negative
     * value hides every cell.
     */
    private int num;

    /**
     * itemLayoutid must contain cells tv_stock_1 through tv_stock_65, since convert looks up and
     * uses each one.
     */
    public StockListAdapter(Context mContext, List<List<String>> mDatas, int itemLayoutid, int num) {
        super(mContext, mDatas, itemLayoutid);
        this.num = num;
    }

    /**
     * Example: with num = 3 and a list ["A", "B"], cells 1 and 2 show A and B, cell 3 is visible
     * but blank, and cells 4 to 65 are gone. A list longer than num has its extra entries dropped.
     */
    @Override
    public void convert(ViewHolder holder, List<String> list, int position, ArrayList<View> parent) {

        /**
         * 屏幕中所用到的textView
         */

        TextView textViews[] = {
                (TextView) holder.getView(R.id.tv_stock_1),
                (TextView) holder.getView(R.id.tv_stock_2),
                (TextView) holder.getView(R.id.tv_stock_3),
                (TextView) holder.getView(R.id.tv_stock_4),
                (TextView) holder.getView(R.id.tv_stock_5),
                (TextView) holder.getView(R.id.tv_stock_6),
                (TextView) holder.getView(R.id.tv_stock_7),
                (TextView) holder.getView(R.id.tv_stock_8),
                (TextView) holder.getView(R.id.tv_stock_9),
                (TextView) holder.getView(R.id.tv_stock_10),
                (TextView) holder.getView(R.id.tv_stock_11),
                (TextView) holder.getView(R.id.tv_stock_12),
                (TextView) holder.getView(R.id.tv_stock_13),
                (TextView) holder.getView(R.id.tv_stock_14),
                (TextView) holder.getView(R.id.tv_stock_15),
                (TextView) holder.getView(R.id.tv_stock_16),
                (TextView) holder.getView(R.id.tv_stock_17),
                (TextView) holder.getView(R.id.tv_stock_18),
                (TextView) holder.getView(R.id.tv_stock_19),
                (TextView) holder.getView(R.id.tv_stock_20),
                (TextView) holder.getView(R.id.tv_stock_21),
                (TextView) holder.getView(R.id.tv_stock_22),
                (TextView) holder.getView(R.id.tv_stock_23),
                (TextView) holder.getView(R.id.tv_stock_24),
                (TextView) holder.getView(R.id.tv_stock_25),
                (TextView) holder.getView(R.id.tv_stock_26),
                (TextView) holder.getView(R.id.tv_stock_27),
                (TextView) holder.getView(R.id.tv_stock_28),
                (TextView) holder.getView(R.id.tv_stock_29),
                (TextView) holder.getView(R.id.tv_stock_30),
                (TextView) holder.getView(R.id.tv_stock_31),
                (TextView) holder.getView(R.id.tv_stock_32),
                (TextView) holder.getView(R.id.tv_stock_33),
                (TextView) holder.getView(R.id.tv_stock_34),
                (TextView) holder.getView(R.id.tv_stock_35),
                (TextView) holder.getView(R.id.tv_stock_36),
                (TextView) holder.getView(R.id.tv_stock_37),
                (TextView) holder.getView(R.id.tv_stock_38),
                (TextView) holder.getView(R.id.tv_stock_39),
                (TextView) holder.getView(R.id.tv_stock_40),
                (TextView) holder.getView(R.id.tv_stock_41),
                (TextView) holder.getView(R.id.tv_stock_42),
                (TextView) holder.getView(R.id.tv_stock_43),
                (TextView) holder.getView(R.id.tv_stock_44),
                (TextView) holder.getView(R.id.tv_stock_45),
                (TextView) holder.getView(R.id.tv_stock_46),
                (TextView) holder.getView(R.id.tv_stock_47),
                (TextView) holder.getView(R.id.tv_stock_48),
                (TextView) holder.getView(R.id.tv_stock_49),
                (TextView) holder.getView(R.id.tv_stock_50),
                (TextView) holder.getView(R.id.tv_stock_51),
                (TextView) holder.getView(R.id.tv_stock_52),
                (TextView) holder.getView(R.id.tv_stock_53),
                (TextView) holder.getView(R.id.tv_stock_54),
                (TextView) holder.getView(R.id.tv_stock_55),
                (TextView) holder.getView(R.id.tv_stock_56),
                (TextView) holder.getView(R.id.tv_stock_57),
                (TextView) holder.getView(R.id.tv_stock_58),
                (TextView) holder.getView(R.id.tv_stock_59),
                (TextView) holder.getView(R.id.tv_stock_60),
                (TextView) holder.getView(R.id.tv_stock_61),
                (TextView) holder.getView(R.id.tv_stock_62),
                (TextView) holder.getView(R.id.tv_stock_63),
                (TextView) holder.getView(R.id.tv_stock_64),
                (TextView) holder.getView(R.id.tv_stock_65),
        };

        /**
         * 按数据源填充textview，多余的隐藏
         */

        for (int i = 0; i < 65; i++) {
            // The loop bound of 65 matches the array length, so a larger num adds no cells.
            if (i < num) {
                textViews[i].setVisibility(View.VISIBLE);
                // If the list is shorter than num, the extra cells stay visible but blank, so a
                // recycled view shows none of the previous row's values.
                if (i < list.size()) {
                    // Index i maps to cell tv_stock_(i+1), so list order becomes column order from
                    // left to right.
                    textViews[i].setText(list.get(i));
                } else {
                    textViews[i].setText("");
                }
            } else {
                // GONE rather than INVISIBLE removes the cell's space, so the row only takes the
                // width of num columns.
                textViews[i].setVisibility(View.GONE);
            }
        }
    }
}
