/*
 * Renders each CellsBean as a row of up to 40 text cells, taking each cell's text from
 * getStringValue on the bean's values, with num fixing how many columns are shown. Each row also
 * has a selection image, which appears only after setNumberShow(true). When a listener is set,
 * tapping the image flips the bean's selected flag, reports the row position and bean through
 * OnSelectListener, and rebinds every row so each image re-reads its bean.
 */
package dornera.com.fbenvironmentcloudcontrol.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import dornera.com.fbenvironmentcloudcontrol.R;
import dornera.com.fbenvironmentcloudcontrol.bean.CellsBean;
import dornera.com.fbenvironmentcloudcontrol.view.CommonAdapter;
import dornera.com.fbenvironmentcloudcontrol.view.ViewHolder;

/**
 * 设备的列表
 *
 */

public class StockListDeviceAdapter extends CommonAdapter<CellsBean> {

    /**
     * Number of visible columns. Above 40 all 40 cells show, and zero or a negative value hides
     * them all.
     */
    private int num;

    /**
     * 是否显示选中状态
     */
    private boolean isPrintSelectShow;

    /**
     * Reassigned on every convert call to the selection image of the row being bound.
     */
    private ImageView selectedImg;

    private StockListDeviceAdapter.OnSelectListener onSelectListener;

    /**
     * isPrintSelectShow starts false, so selection images stay hidden until setNumberShow(true) is
     * called.
     */
    public StockListDeviceAdapter(Context mContext, List<CellsBean> mDatas, int itemLayoutid, int num) {
        super(mContext, mDatas, itemLayoutid);
        this.num = num;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    @Override
    public void convert(ViewHolder holder, final CellsBean cellsBean, final int position, ArrayList<View> parent) {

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
        };
        // The selected state is restored from the bean on every bind, so a recycled row never
        // shows another bean's mark.
        selectedImg = (ImageView) holder.getView(R.id.img_selected);
        selectedImg.setSelected(cellsBean.isSelected());
        selectedImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the tap is ignored and the bean's flag is left unchanged.
                if (onSelectListener != null) {
                    selectedImg.setSelected(!cellsBean.isSelected());
                    cellsBean.setSelected(selectedImg.isSelected());
                    onSelectListener.select(position, cellsBean);
                    // Rebinds every row so each selection image reflects its own bean again.
                    notifyDataSetChanged();
                }
            }
        });
        // Visibility is set on every bind. GONE removes the image's space from the row when
        // selection is off.
        selectedImg.setVisibility(isPrintSelectShow ? View.VISIBLE : View.GONE);
        /**
         * 按数据源填充textview，多余的隐藏
         */

        for (int i = 0; i < 40; i++) {
            // Cells past num are GONE. Cells beyond the item's values stay visible but blank.
            if (i < num) {
                textViews[i].setVisibility(View.VISIBLE);
                // Example: with num = 5 and three values, cells 1 to 3 show the values, cells 4
                // and 5 stay visible but blank, and cells 6 to 40 are gone.
                if (i < cellsBean.getValues().size()) {
                    textViews[i].setText(cellsBean.getValues().get(i).getStringValue());
                } else {
                    textViews[i].setText("");
                }
            } else {
                textViews[i].setVisibility(View.GONE);
            }
        }
    }

    /**
     * 是否显示选中框
     *
     * @param isShow
     */
    public void setNumberShow(boolean isShow) {
        // Sets whether every row's selection image is visible and rebinds all rows so the change
        // shows at once.
        isPrintSelectShow = isShow;
        notifyDataSetChanged();
    }

    /**
     * select receives the row position and the bean after its selected flag has already been
     * flipped.
     */
    public interface OnSelectListener {
        void select(int pos, CellsBean data);
    }
}
