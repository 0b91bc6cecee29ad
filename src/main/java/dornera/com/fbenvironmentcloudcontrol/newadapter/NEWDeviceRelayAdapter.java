/*
 * Shows relays as rows with a name, an availability text, an open state and a selectable switch
 * image, and reports taps through SwitchChangeListener. A tap flips the bean's open status between
 * 1 and 0, redraws the list and passes the new state to the listener. isActionOk is given at
 * construction and changed by setActionOk, and it decides whether any switch can be tapped.
 */
package dornera.com.fbenvironmentcloudcontrol.newadapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

import dornera.com.fbenvironmentcloudcontrol.R;
import dornera.com.fbenvironmentcloudcontrol.base.BaseRcvAdapter;
import dornera.com.fbenvironmentcloudcontrol.base.BaseViewHolder;
import dornera.com.fbenvironmentcloudcontrol.newbean.NewRelayBean;

public class NEWDeviceRelayAdapter extends BaseRcvAdapter<NewRelayBean> {

    private SwitchChangeListener switchChangeListener;
    /**
     * When false, every switch is disabled; when true, only relays whose enabled flag is set can
     * be switched.
     */
    private boolean isActionOk;
    /**
     * This field is overwritten on every bind, so the click handler acts on the tapped view
     * itself, not on this field.
     */
    private ImageView aSwitch;

    public NEWDeviceRelayAdapter(Context context, List<NewRelayBean> newRelayBeans, boolean isActionOk) {
        super(context, R.layout.item_layout_relay, newRelayBeans);
        this.isActionOk = isActionOk;
    }

    @Override
    public void convert(BaseViewHolder holder, final int position, final NewRelayBean relayBean) {

        aSwitch = holder.getView(R.id.switch_btn);
        aSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps change nothing until a listener has been set.
                if (switchChangeListener != null){
                    // Open status 1 becomes unselected and then 0, while any other value becomes
                    // selected and then 1. For example, status 0 becomes selected and then 1.
                    view.setSelected(relayBean.getOpenStatus() != 1);
                    relayBean.setOpenStatus(view.isSelected() ? 1 : 0);
                    // The bean is updated before notifyDataSetChanged, so the rebind shows the new
                    // status text and switch state.
                    notifyDataSetChanged();
                    switchChangeListener.onCheckedChange(position, relayBean, view.isSelected());
                }
            }
        });
        holder.setText(R.id.tv_relay_name, relayBean.getRelayName());
        holder.setText(R.id.tv_existence, relayBean.getEnabled() ? context.getResources().getString(R.string.available) : context.getResources().getString(R.string.not_available));
        holder.setText(R.id.tv_status, relayBean.getOpenStatus() == 1 ? context.getResources().getString(R.string.status_opened) : context.getResources().getString(R.string.status_closed));
        aSwitch.setSelected(relayBean.getOpenStatus() == 1);
        // The global flag is applied first; then, only when actions are allowed, the switch is
        // narrowed to the relay's own enabled flag.
        holder.getView(R.id.switch_btn).setEnabled(isActionOk);
        if (isActionOk)
            holder.getView(R.id.switch_btn).setEnabled(relayBean.getEnabled());
    }

    public void setSwitchChangeListener(SwitchChangeListener switchChangeListener) {
        this.switchChangeListener = switchChangeListener;
    }

    /**
     * Redraws all rows so every switch picks up the new enabled state.
     */
    public void setActionOk(boolean actionOk) {
        isActionOk = actionOk;
        notifyDataSetChanged();
    }

    public interface SwitchChangeListener {
        void onCheckedChange(int position, NewRelayBean relayBean, boolean isOpen);
    }

}
