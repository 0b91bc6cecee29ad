/*
 * Binds each device in a map pop-up list to a row showing its name, its address and up to four of
 * its terms, each with a status icon and up to two readings. convert receives a row holder and the
 * device for that row. It looks up the row's views and wires two taps that open other screens,
 * keyed by the device address. Then, for a device whose status is 1, 2 or 3, it fills one slot per
 * term. Rows are recycled, so slot visibility, value visibility and the online text colors are
 * reset before new data is written.
 */
package dornera.com.fbenvironmentcloudcontrol.newadapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import dornera.com.fbenvironmentcloudcontrol.R;
import dornera.com.fbenvironmentcloudcontrol.base.BaseRcvAdapter;
import dornera.com.fbenvironmentcloudcontrol.base.BaseViewHolder;
import dornera.com.fbenvironmentcloudcontrol.bean.TermBean;
import dornera.com.fbenvironmentcloudcontrol.newactivity.NEWDeviceHistoricalTrackActivity;
import dornera.com.fbenvironmentcloudcontrol.newactivity.NEWDeviceItemInfoActivity;
import dornera.com.fbenvironmentcloudcontrol.newbean.NewDeviceBean;

public class NEWMapDeviceInfoPopAdapter extends BaseRcvAdapter<NewDeviceBean> {

    public NEWMapDeviceInfoPopAdapter(Context context, List<NewDeviceBean> list) {
        // Rows are inflated from item_layout_map_dialog_hint, which must hold the device_name,
        // device_address, img_track and tv_see_all views and four slot groups suffixed 1 to 4. If
        // one is missing, findViewById returns null and the first use of that view below throws.
        super(context, R.layout.item_layout_map_dialog_hint, list);
    }

    /**
     * Position is unused and all content comes from device. Terms are placed in slots by list
     * index, so the order of getTermBeans decides which term lands in which slot.
     */
    @Override
    public void convert(BaseViewHolder holder, int position, NewDeviceBean device) {
        ((TextView) holder.itemView.findViewById(R.id.device_name)).setText(device.getDeviceName());
        ((TextView) holder.itemView.findViewById(R.id.device_address)).setText(String.valueOf(device.getDeviceAddr()));

        // These lookups run with findViewById on every bind rather than being kept in the holder.
        // Each group of four is one slot: a status icon, a term name, and two value views that
        // hold the term's first and second readings.
        ImageView img_device_node_status1 = holder.itemView.findViewById(R.id.img_device_node_status1);
        TextView tv_device_node_name1 = holder.itemView.findViewById(R.id.tv_device_node_name1);
        TextView tv_temp_1 = holder.itemView.findViewById(R.id.tv_temp_1);
        TextView tv_hum_1 = holder.itemView.findViewById(R.id.tv_hum_1);

        ImageView img_device_node_status2 = holder.itemView.findViewById(R.id.img_device_node_status2);
        TextView tv_device_node_name2 = holder.itemView.findViewById(R.id.tv_device_node_name2);
        TextView tv_temp_2 = holder.itemView.findViewById(R.id.tv_temp_2);
        TextView tv_hum_2 = holder.itemView.findViewById(R.id.tv_hum_2);

        ImageView img_device_node_status3 = holder.itemView.findViewById(R.id.img_device_node_status3);
        TextView tv_device_node_name3 = holder.itemView.findViewById(R.id.tv_device_node_name3);
        TextView tv_temp_3 = holder.itemView.findViewById(R.id.tv_temp_3);
        TextView tv_hum_3 = holder.itemView.findViewById(R.id.tv_hum_3);

        ImageView img_device_node_status4 = holder.itemView.findViewById(R.id.img_device_node_status4);
        TextView tv_device_node_name4 = holder.itemView.findViewById(R.id.tv_device_node_name4);
        TextView tv_temp_4 = holder.itemView.findViewById(R.id.tv_temp_4);
        TextView tv_hum_4 = holder.itemView.findViewById(R.id.tv_hum_4);


        // The click casts the adapter's context to Activity, so the adapter must be built with an
        // Activity. Any other Context throws ClassCastException only when the icon is tapped, not
        // at bind time. Each bind installs a new listener, so a recycled row opens the screen for
        // the device it now shows.
        holder.getView(R.id.img_track).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NEWDeviceHistoricalTrackActivity.goActivity((Activity) context, device.getDeviceAddr());
            }
        });
        // This uses the same Activity cast, and it opens NEWDeviceItemInfoActivity through
        // goDeviceNodeActivity, keyed only by the device address.
        holder.itemView.findViewById(R.id.tv_see_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NEWDeviceItemInfoActivity.goDeviceNodeActivity((Activity) context, device.getDeviceAddr());
            }
        });
        // Statuses 1, 2 and 3 show term slots, and any other value, including 0, takes the else
        // branch at the end. Example: status 2 with three terms shows slots 1 to 3 and leaves slot
        // 4 gone.
        if (device.getDeviceStatus() == 1 || device.getDeviceStatus() == 2 || device.getDeviceStatus() == 3) {
            // Nodes beyond the fourth are ignored; all four slots are hidden first, as in the
            // layout, so a recycled row that showed four nodes shows only the new device's.
            holder.itemView.findViewById(R.id.layout_1).setVisibility(View.GONE);
            holder.itemView.findViewById(R.id.layout_2).setVisibility(View.GONE);
            holder.itemView.findViewById(R.id.layout_3).setVisibility(View.GONE);
            holder.itemView.findViewById(R.id.layout_4).setVisibility(View.GONE);
            // getTermBeans() is called again on each pass and must not be null. An empty list
            // leaves all four slots GONE, which collapses the whole slot area.
            for (int i = 0; i < device.getTermBeans().size(); i++) {
                // There is one branch per slot index. The four branches differ only in which views
                // they touch, so a change to the display rules has to be made in each of them.
                if (i == 0) {
                    holder.itemView.findViewById(R.id.layout_1).setVisibility(View.VISIBLE);
                    // Both value views are hidden before the readings loop and shown only for
                    // readings that exist. A term with one reading therefore shows no second
                    // value, and an offline term shows neither.
                    tv_temp_1.setVisibility(View.GONE);
                    tv_hum_1.setVisibility(View.GONE);
                    tv_device_node_name1.setText(device.getTermBeans().get(i).getTermName());
                    // Offline takes precedence over readings: the term's node data is not looked
                    // at, so an alarming reading on an offline term still shows a gray icon.
                    if (!device.getTermBeans().get(i).isOnline()) {
                        //离线
                        img_device_node_status1.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.gray)));
                    } else {
                        // Green is the default online tint; the loop below may overwrite it with
                        // red or yellow, and a later value's alarm overrides an earlier one's
                        // pre-alarm tint, never the other way round.
                        img_device_node_status1.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.statusgreen)));
                        // Text colors go back to gray before the readings are checked, because a
                        // recycled row may still carry an alarm color. A reading with neither flag
                        // set keeps this gray.
                        tv_temp_1.setTextColor(context.getResources().getColor(R.color.gray));
                        tv_hum_1.setTextColor(context.getResources().getColor(R.color.gray));
                        // Only the first two readings are shown, index 0 in tv_temp_1 and index 1
                        // in tv_hum_1. Later entries are walked but match no branch. An empty list
                        // leaves the icon green and both values hidden.
                        for (int j = 0; j < device.getTermBeans().get(i).getNodedata().size(); j++) {
                            if (j == 0) {
                                tv_temp_1.setVisibility(View.VISIBLE);
                                tv_temp_1.setText(device.getTermBeans().get(i).getNodedata().get(j).getValue());
                                // isAlarm is tested before isPreAlarming, so a reading with both
                                // flags counts as an alarm and turns the icon red.
                                if (device.getTermBeans().get(i).getNodedata().get(j).isAlarm()) {
                                    img_device_node_status1.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.statusred)));
                                    // getAlarmColor() must give hex digits that Color.parseColor
                                    // accepts once prefixed with '#'. For example, "FF0000"
                                    // becomes "#FF0000", and six or eight digits both work.
                                    // Anything else throws IllegalArgumentException while the row
                                    // is being bound.
                                    tv_temp_1.setTextColor(Color.parseColor("#" + device.getTermBeans().get(i).getNodedata().get(j).getAlarmColor()));
                                } else if (device.getTermBeans().get(i).getNodedata().get(j).isPreAlarming()) {
                                    img_device_node_status1.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.statusyellow)));
                                    tv_temp_1.setTextColor(Color.parseColor("#" + device.getTermBeans().get(i).getNodedata().get(j).getAlarmColor()));
                                }
                            } else if (j == 1) {
                                tv_hum_1.setVisibility(View.VISIBLE);
                                tv_hum_1.setText(device.getTermBeans().get(i).getNodedata().get(j).getValue());
                                if (device.getTermBeans().get(i).getNodedata().get(j).isAlarm()) {
                                    // If the second value alarms while the first only pre-alarms,
                                    // the icon ends red; if the first alarms and the second only
                                    // pre-alarms, it stays red too.
                                    img_device_node_status1.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.statusred)));
                                    tv_hum_1.setTextColor(Color.parseColor("#" + device.getTermBeans().get(i).getNodedata().get(j).getAlarmColor()));
                                } else if (device.getTermBeans().get(i).getNodedata().get(j).isPreAlarming()) {
                                    // get(0) cannot go out of range here, because j is 1 and the
                                    // list therefore has at least two entries.
                                    if (!device.getTermBeans().get(i).getNodedata().get(0).isAlarm()) {
                                        img_device_node_status1.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.statusyellow)));
                                    }
                                    // The value's text color follows this reading's own alarm
                                    // color even when the icon stays red from the first reading.
                                    tv_hum_1.setTextColor(Color.parseColor("#" + device.getTermBeans().get(i).getNodedata().get(j).getAlarmColor()));

                                }
                            }
                        }

                    }

                } else if (i == 1) {
                    // Slot 2 repeats slot 1's rules for the second term: gray when offline,
                    // otherwise green, turning red or yellow from its first two readings.
                    holder.itemView.findViewById(R.id.layout_2).setVisibility(View.VISIBLE);
                    tv_temp_2.setVisibility(View.GONE);
                    tv_hum_2.setVisibility(View.GONE);
                    tv_device_node_name2.setText(device.getTermBeans().get(i).getTermName());
                    if (!device.getTermBeans().get(i).isOnline()) {
                        //离线
                        img_device_node_status2.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.gray)));
                    } else {
                        // As in slot 1, the green default and the gray text reset come before the
                        // readings loop, which may overwrite both.
                        img_device_node_status2.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.statusgreen)));
                        tv_temp_2.setTextColor(context.getResources().getColor(R.color.gray));
                        tv_hum_2.setTextColor(context.getResources().getColor(R.color.gray));
                        for (int j = 0; j < device.getTermBeans().get(i).getNodedata().size(); j++) {
                            if (j == 0) {
                                tv_temp_2.setVisibility(View.VISIBLE);
                                tv_temp_2.setText(device.getTermBeans().get(i).getNodedata().get(j).getValue());
                                if (device.getTermBeans().get(i).getNodedata().get(j).isAlarm()) {
                                    img_device_node_status2.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.statusred)));
                                    tv_temp_2.setTextColor(Color.parseColor("#" + device.getTermBeans().get(i).getNodedata().get(j).getAlarmColor()));
                                } else if (device.getTermBeans().get(i).getNodedata().get(j).isPreAlarming()) {
                                    img_device_node_status2.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.statusyellow)));
                                    tv_temp_2.setTextColor(Color.parseColor("#" + device.getTermBeans().get(i).getNodedata().get(j).getAlarmColor()));

                                }
                            } else if (j == 1) {
                                tv_hum_2.setVisibility(View.VISIBLE);
                                tv_hum_2.setText(device.getTermBeans().get(i).getNodedata().get(j).getValue());
                                if (device.getTermBeans().get(i).getNodedata().get(j).isAlarm()) {
                                    img_device_node_status2.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.statusred)));
                                    tv_hum_2.setTextColor(Color.parseColor("#" + device.getTermBeans().get(i).getNodedata().get(j).getAlarmColor()));
                                } else if (device.getTermBeans().get(i).getNodedata().get(j).isPreAlarming()) {
                                    // This is the same guard as slot 1: a pre-alarm on the second
                                    // reading turns the icon yellow only when the first reading is
                                    // not in alarm.
                                    if (!device.getTermBeans().get(i).getNodedata().get(0).isAlarm()) {
                                        img_device_node_status2.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.statusyellow)));
                                    }
                                    tv_hum_2.setTextColor(Color.parseColor("#" + device.getTermBeans().get(i).getNodedata().get(j).getAlarmColor()));

                                }
                            }
                        }

                    }

                } else if (i == 2) {
                    // Slot 3 takes the third term under the same rules, with its own views.
                    holder.itemView.findViewById(R.id.layout_3).setVisibility(View.VISIBLE);
                    tv_temp_3.setVisibility(View.GONE);
                    tv_hum_3.setVisibility(View.GONE);
                    tv_device_node_name3.setText(device.getTermBeans().get(i).getTermName());
                    if (!device.getTermBeans().get(i).isOnline()) {
                        //离线
                        img_device_node_status3.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.gray)));
                    } else {
                        img_device_node_status3.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.statusgreen)));
                        tv_temp_3.setTextColor(context.getResources().getColor(R.color.gray));
                        tv_hum_3.setTextColor(context.getResources().getColor(R.color.gray));
                        for (int j = 0; j < device.getTermBeans().get(i).getNodedata().size(); j++) {
                            if (j == 0) {
                                tv_temp_3.setVisibility(View.VISIBLE);
                                tv_temp_3.setText(device.getTermBeans().get(i).getNodedata().get(j).getValue());
                                if (device.getTermBeans().get(i).getNodedata().get(j).isAlarm()) {
                                    img_device_node_status3.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.statusred)));
                                    tv_temp_3.setTextColor(Color.parseColor("#" + device.getTermBeans().get(i).getNodedata().get(j).getAlarmColor()));
                                } else if (device.getTermBeans().get(i).getNodedata().get(j).isPreAlarming()) {
                                    img_device_node_status3.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.statusyellow)));
                                    tv_temp_3.setTextColor(Color.parseColor("#" + device.getTermBeans().get(i).getNodedata().get(j).getAlarmColor()));

                                }
                            } else if (j == 1) {
                                tv_hum_3.setVisibility(View.VISIBLE);
                                tv_hum_3.setText(device.getTermBeans().get(i).getNodedata().get(j).getValue());
                                if (device.getTermBeans().get(i).getNodedata().get(j).isAlarm()) {
                                    img_device_node_status3.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.statusred)));
                                    tv_hum_3.setTextColor(Color.parseColor("#" + device.getTermBeans().get(i).getNodedata().get(j).getAlarmColor()));
                                } else if (device.getTermBeans().get(i).getNodedata().get(j).isPreAlarming()) {
                                    if (!device.getTermBeans().get(i).getNodedata().get(0).isAlarm()) {
                                        // As above, a red icon set by the first reading is kept.
                                        img_device_node_status3.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.statusyellow)));
                                    }
                                    tv_hum_3.setTextColor(Color.parseColor("#" + device.getTermBeans().get(i).getNodedata().get(j).getAlarmColor()));

                                }
                            }
                        }

                    }

                } else if (i == 3) {
                    // Slot 4 takes the fourth term. A fifth or later term matches none of these
                    // branches and is never shown.
                    holder.itemView.findViewById(R.id.layout_4).setVisibility(View.VISIBLE);
                    tv_temp_4.setVisibility(View.GONE);
                    tv_hum_4.setVisibility(View.GONE);
                    tv_device_node_name4.setText(device.getTermBeans().get(i).getTermName());
                    if (!device.getTermBeans().get(i).isOnline()) {
                        //离线
                        img_device_node_status4.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.gray)));
                    } else {
                        img_device_node_status4.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.statusgreen)));
                        tv_temp_4.setTextColor(context.getResources().getColor(R.color.gray));
                        tv_hum_4.setTextColor(context.getResources().getColor(R.color.gray));
                        for (int j = 0; j < device.getTermBeans().get(i).getNodedata().size(); j++) {
                            if (j == 0) {
                                tv_temp_4.setVisibility(View.VISIBLE);
                                tv_temp_4.setText(device.getTermBeans().get(i).getNodedata().get(j).getValue());
                                if (device.getTermBeans().get(i).getNodedata().get(j).isAlarm()) {
                                    img_device_node_status4.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.statusred)));
                                    tv_temp_4.setTextColor(Color.parseColor("#" + device.getTermBeans().get(i).getNodedata().get(j).getAlarmColor()));
                                } else if (device.getTermBeans().get(i).getNodedata().get(j).isPreAlarming()) {
                                    img_device_node_status4.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.statusyellow)));
                                    tv_temp_4.setTextColor(Color.parseColor("#" + device.getTermBeans().get(i).getNodedata().get(j).getAlarmColor()));

                                }
                            } else if (j == 1) {
                                tv_hum_4.setVisibility(View.VISIBLE);
                                tv_hum_4.setText(device.getTermBeans().get(i).getNodedata().get(j).getValue());
                                if (device.getTermBeans().get(i).getNodedata().get(j).isAlarm()) {
                                    img_device_node_status4.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.statusred)));
                                    tv_hum_4.setTextColor(Color.parseColor("#" + device.getTermBeans().get(i).getNodedata().get(j).getAlarmColor()));
                                } else if (device.getTermBeans().get(i).getNodedata().get(j).isPreAlarming()) {
                                    if (!device.getTermBeans().get(i).getNodedata().get(0).isAlarm()) {
                                        // As above, a red icon set by the first reading is kept.
                                        img_device_node_status4.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.statusyellow)));
                                    }
                                    tv_hum_4.setTextColor(Color.parseColor("#" + device.getTermBeans().get(i).getNodedata().get(j).getAlarmColor()));

                                }
                            }
                        }

                    }
                }
            }
        } else {
            // Any status outside 1 to 3 hides all four slots with INVISIBLE rather than GONE, so
            // they keep their space and the row keeps the height of a filled row. Names, values
            // and tints left in the slots are not changed, only hidden. Example: status 0 gives a
            // row with only the name and address visible above blank space.
            holder.itemView.findViewById(R.id.layout_1).setVisibility(View.INVISIBLE);
            holder.itemView.findViewById(R.id.layout_2).setVisibility(View.INVISIBLE);
            holder.itemView.findViewById(R.id.layout_3).setVisibility(View.INVISIBLE);
            holder.itemView.findViewById(R.id.layout_4).setVisibility(View.INVISIBLE);
        }

    }
}
