/*
 * Shows a device's nodes (TermBeans) as rows with a name, a status badge and up to two readings,
 * each with an icon loaded from the server. convert first sets the online or offline look. For
 * online nodes it then walks the node data, so alarm or pre-alarm readings recolour their value
 * and replace the badge. Each row's menu button passes the position and node to a MoreONClick
 * listener, if the caller has set one.
 */
package dornera.com.fbenvironmentcloudcontrol.newadapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import java.util.List;

import dornera.com.fbenvironmentcloudcontrol.R;
import dornera.com.fbenvironmentcloudcontrol.api.ApiConfig;
import dornera.com.fbenvironmentcloudcontrol.base.BaseRcvAdapter;
import dornera.com.fbenvironmentcloudcontrol.base.BaseViewHolder;
import dornera.com.fbenvironmentcloudcontrol.bean.TermBean;

public class NEWDeviceNodeAdapter extends BaseRcvAdapter<TermBean> {

    /**
     * Optional callback for the row's menu button; while it is null, taps do nothing.
     */
    private MoreONClick moreONClick;

    public void setMoreONClick(MoreONClick moreONClick) {
        this.moreONClick = moreONClick;
    }

    public NEWDeviceNodeAdapter(Context context, List<TermBean> deviceNodeBeans) {
        super(context, R.layout.item_layout_device_node, deviceNodeBeans);
    }

    @Override
    public void convert(BaseViewHolder holder, final int position, final TermBean termBean) {

        holder.setText(R.id.tv_device_node_name, termBean.getTermName());
        // Online nodes get the green badge and the online icon as a default, which the alarm
        // checks below may replace.
        if (termBean.isOnline()) {
            holder.setText(R.id.tv_status, context.getString(R.string.online));
            holder.setImageView(R.id.img_device_node_status, R.mipmap.icon_status_online);
            holder.setBackgroundRes(R.id.tv_status, R.drawable.status_corner_green);
            // Value colours are reset to black because a recycled row may still carry an earlier
            // alarm colour.
            holder.setTextColor(R.id.tv_temp_value, context.getResources().getColor(R.color.black));
            holder.setTextColor(R.id.tv_hum_value, context.getResources().getColor(R.color.black));
            // Everything is hidden first, and only the first two entries turn views back on, so
            // a recycled row with null node data shows no stale readings.
            holder.setVisible(R.id.tv_temp_value, false);
            holder.setVisible(R.id.image_temp, false);
            holder.setVisible(R.id.tv_hum_value, false);
            holder.setVisible(R.id.image_hum, false);
            if (termBean.getNodedata() != null) {
                // Index 0 fills the temperature views and index 1 the humidity views; any further
                // entries are ignored.
                for (int i = 0; i < termBean.getNodedata().size(); i++) {
                    if (i == 0) {
                        holder.setVisible(R.id.tv_temp_value, true);
                        holder.setText(R.id.tv_temp_value, termBean.getNodedata().get(i).getValue());
                        holder.setVisible(R.id.image_temp, true);
                        // The icon URL is BASE_URL plus "nodeImg/node" plus the reading's icon, so
                        // an icon of "1.png" loads BASE_URL + "nodeImg/node1.png".
                        holder.setImageView(R.id.image_temp, ApiConfig.BASE_URL
                                + "nodeImg/node" + termBean.getNodedata().get(i).getIcon());
                        // An alarm on either value overrides the online badge; a pre-alarm of the
                        // second value does not override an alarm of the first.
                        if (termBean.getNodedata().get(i).isAlarm()) {
                            // The alarm colour gets a '#' prefix for Color.parseColor, which
                            // throws IllegalArgumentException on an invalid string.
                            holder.setTextColor(R.id.tv_temp_value, Color.parseColor("#" + termBean.getNodedata().get(i).getAlarmColor()));
                            holder.setText(R.id.tv_status, context.getString(R.string.alarm));
                            holder.setImageView(R.id.img_device_node_status, R.mipmap.icon_status_alarming);
                            holder.setBackgroundRes(R.id.tv_status, R.drawable.status_corner_red);
                        } else if (termBean.getNodedata().get(i).isPreAlarming()) {
                            holder.setTextColor(R.id.tv_temp_value, Color.parseColor("#" + termBean.getNodedata().get(i).getAlarmColor()));
                            holder.setText(R.id.tv_status, context.getString(R.string.pre_alarm));
                            // Pre-alarm keeps the online icon; only the text and the yellow
                            // background mark it.
                            holder.setImageView(R.id.img_device_node_status, R.mipmap.icon_status_online);
                            holder.setBackgroundRes(R.id.tv_status, R.drawable.status_corner_yellow);
                        }
                    } else if (i == 1) {
                        holder.setVisible(R.id.tv_hum_value, true);
                        holder.setText(R.id.tv_hum_value, termBean.getNodedata().get(i).getValue());
                        holder.setVisible(R.id.image_hum, true);
                        holder.setImageView(R.id.image_hum, ApiConfig.BASE_URL + "nodeImg/node"
                                + termBean.getNodedata().get(i).getIcon());
                        // An alarm on the second reading replaces the badge, whatever the first
                        // reading set.
                        if (termBean.getNodedata().get(i).isAlarm()) {
                            holder.setTextColor(R.id.tv_hum_value, Color.parseColor("#" + termBean.getNodedata().get(i).getAlarmColor()));
                            holder.setText(R.id.tv_status, context.getString(R.string.alarm));
                            holder.setImageView(R.id.img_device_node_status, R.mipmap.icon_status_alarming);
                            holder.setBackgroundRes(R.id.tv_status, R.drawable.status_corner_red);
                        } else if (termBean.getNodedata().get(i).isPreAlarming()) {
                            holder.setTextColor(R.id.tv_hum_value, Color.parseColor("#" + termBean.getNodedata().get(i).getAlarmColor()));
                            // The value text takes its pre-alarm colour either way; only the badge
                            // change waits on reading 0 not being in alarm.
                            if (!termBean.getNodedata().get(0).isAlarm()) {
                                holder.setText(R.id.tv_status, context.getString(R.string.pre_alarm));
                                holder.setImageView(R.id.img_device_node_status, R.mipmap.icon_status_online);
                                holder.setBackgroundRes(R.id.tv_status, R.drawable.status_corner_yellow);
                            }
                        }
                    }
                }
            }
        } else {
            // Offline nodes show the gray badge and the offline icon, whatever their node data
            // holds.
            holder.setText(R.id.tv_status, context.getString(R.string.inline));
            holder.setImageView(R.id.img_device_node_status, R.mipmap.icon_status_offline);
            holder.setBackgroundRes(R.id.tv_status, R.drawable.status_corner_gray);
            // Offline rows hide the values and their icons.
            holder.setVisible(R.id.tv_temp_value, false);
            holder.setVisible(R.id.image_temp, false);
            holder.setVisible(R.id.tv_hum_value, false);
            holder.setVisible(R.id.image_hum, false);
        }
        // The listener is set on every bind, so it captures this row's current position and bean
        // rather than those from an earlier use of the holder.
        holder.getView(R.id.img_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (moreONClick != null) {
                    moreONClick.moreClick(v, position, termBean);
                }
            }
        });
    }

    public interface MoreONClick {
        /**
         * Receives the tapped menu view, the row position and that row's node bean.
         */
        void moreClick(View view, int position, TermBean termBean);
    }


}
