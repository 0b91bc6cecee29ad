/*
 * Binds alarm records to the rows of a recycler list. Each row shows a selection image, a handled
 * or pending label with its colour, and the alarm and handling times. convert fills a row from its
 * NEWAlarmInfo. Taps on the selection image flip the item's own flag, report the item to the
 * select listener and redraw the whole list. Taps on the status label are passed to the action
 * listener. Both listeners are supplied after construction through their setters.
 */
package dornera.com.fbenvironmentcloudcontrol.newadapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import dornera.com.fbenvironmentcloudcontrol.R;
import dornera.com.fbenvironmentcloudcontrol.base.BaseRcvAdapter;
import dornera.com.fbenvironmentcloudcontrol.base.BaseViewHolder;
import dornera.com.fbenvironmentcloudcontrol.newbean.NEWAlarmInfo;
import dornera.com.fbenvironmentcloudcontrol.util.DateUtil;

public class NEWMessagePushAdapter extends BaseRcvAdapter<NEWAlarmInfo> {

    /**
     * Without a select listener, taps on the selection image change nothing.
     */
    private OnSelectListener onSelectListener;
    private OnActionListener onActionListener;

    private TextView tvHandle;
    private ImageView selectedImg;

    public NEWMessagePushAdapter(Context context, List<NEWAlarmInfo> lists) {
        super(context, R.layout.item_push_layout, lists);
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        this.onActionListener = onActionListener;
    }

    @Override
    public void convert(BaseViewHolder holder, final int position, final NEWAlarmInfo newAlarmInfo) {
        // The image state is read from the item on every bind, so a recycled row always shows the
        // selection of the item it now holds.
        selectedImg = holder.getView(R.id.checkbox_view);
        selectedImg.setSelected(newAlarmInfo.isSelect());
        selectedImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onSelectListener != null) {
                    // The new state is the negation of the item's stored flag. It goes onto the
                    // image first and is then copied back into the item, so the listener receives
                    // the updated item.
                    selectedImg.setSelected(!newAlarmInfo.isSelect());
                    newAlarmInfo.setSelected(selectedImg.isSelected());
                    onSelectListener.select(position, newAlarmInfo);
                    // Rebinding every row makes each selection image match its item's flag again.
                    notifyDataSetChanged();
                }
            }
        });

        tvHandle = holder.getView(R.id.tv_push_handle_flag);
        tvHandle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onActionListener.action(position, newAlarmInfo);
            }
        });

        holder.setText(R.id.tv_factor_name, newAlarmInfo.getFactorName());
        holder.setText(R.id.tv_alarm_content, newAlarmInfo.getDataText());
        // One handled flag drives both the label text and its colour: handled gives the dispose_ok
        // text in seagreen, otherwise dispose_wait in themeYellow.
        holder.setText(R.id.tv_push_handle_flag, newAlarmInfo.getHandled() ? context.getText(R.string.dispose_ok) : context.getText(R.string.dispose_wait));
        holder.setTextColorRes(R.id.tv_push_handle_flag, newAlarmInfo.getHandled() ? R.color.seagreen : R.color.themeYellow);
        // The date_alarm resource text is prefixed to the record time formatted by
        // DateUtil.formatDatetimeMM.
        holder.setText(R.id.tv_push_time, context.getText(R.string.date_alarm) + DateUtil.formatDatetimeMM(newAlarmInfo.getRecordTime()));

        // The handle-time view is shown only for handled alarms. Its text is also cleared for
        // pending ones, so a recycled row never keeps an earlier time.
        holder.setVisible(R.id.tv_handle_time, newAlarmInfo.getHandled());
        holder.setText(R.id.tv_handle_time, newAlarmInfo.getHandled() ? context.getText(R.string.date_handle) +
                DateUtil.formatDatetimeMM(newAlarmInfo.getHandleTime()) : "");

    }

    /**
     * Receives the row position and the item after its selection flag has already been changed.
     */
    public interface OnSelectListener {
        void select(int position, NEWAlarmInfo newAlarmInfo);
    }

    /**
     * Receives the row position and the item when its handling status label is tapped.
     */
    public interface OnActionListener {
        void action(int position, NEWAlarmInfo newAlarmInfo);
    }
}
