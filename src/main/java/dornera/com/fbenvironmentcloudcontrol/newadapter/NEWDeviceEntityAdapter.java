/*
 * Shows devices as collapsible sections of a recycler list. Each NewDeviceBean becomes a header
 * with its name, a status badge and a camera marker, up to three of its TermBeans become item
 * rows, and a footer opens the device detail screen. Expansion state lives in mBooleanMap, keyed
 * by section index. A header click flips that state and redraws the whole list, while expandAll
 * and foldAll set it for every section. setData replaces the list and must be given a list before
 * expandAll or foldAll, which read its size.
 */
package dornera.com.fbenvironmentcloudcontrol.newadapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import dornera.com.fbenvironmentcloudcontrol.R;
import dornera.com.fbenvironmentcloudcontrol.adapter.DeviceNodeSectionItemHolder;
import dornera.com.fbenvironmentcloudcontrol.adapter.FooterHolder;
import dornera.com.fbenvironmentcloudcontrol.adapter.HeaderHolder;
import dornera.com.fbenvironmentcloudcontrol.base.SectionedRecyclerViewAdapter;
import dornera.com.fbenvironmentcloudcontrol.bean.TermBean;
import dornera.com.fbenvironmentcloudcontrol.newactivity.NEWDeviceItemInfoActivity;
import dornera.com.fbenvironmentcloudcontrol.newbean.NewDeviceBean;

public class NEWDeviceEntityAdapter extends SectionedRecyclerViewAdapter<HeaderHolder, DeviceNodeSectionItemHolder, FooterHolder> {

    private Context mContext;
    /**
     * Expanded flag per section index. Unset indexes read as false, so every section starts
     * collapsed. setData does not clear this map, so a new list keeps the flags of the old
     * indexes.
     */
    private SparseBooleanArray mBooleanMap;
    private LayoutInflater mInflater;
    private MoreONClick moreONClick;
    /**
     * Device list shown by the adapter, with one section per entry. setData stores the caller's
     * list itself, so changes to that list show after the next notify.
     */
    public List<NewDeviceBean> allTagList;


    public NEWDeviceEntityAdapter(Context mContext) {
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
        mBooleanMap = new SparseBooleanArray();
    }

    /**
     * 展示数据
     */
    public void setData(List<NewDeviceBean> list) {
        allTagList = list;
        notifyDataSetChanged();
    }

    public void setMoreONClick(MoreONClick moreONClick) {
        this.moreONClick = moreONClick;
    }

    @Override
    protected int getSectionCount() {
        // A null list gives zero sections, so the adapter can be drawn before setData is called.
        return allTagList == null ? 0 : allTagList.size();
    }

    @Override
    protected int getItemCountForSection(final int section) {
        int count = 0;
        // A collapsed section has no item rows, only its header and footer.
        if (!mBooleanMap.get(section)) {
            return 0;
        }
        if (allTagList.get(section).getTermBeans() != null) {
            // An expanded section shows at most three nodes: a device with 5 TermBeans shows 3
            // rows, and one with 2 shows 2. The footer's see-all button leads to the rest.
            count = Math.min(allTagList.get(section).getTermBeans().size(), 3);
        }
        return count;
    }

    @Override
    protected void onBindSectionHeaderViewHolder(HeaderHolder holder, final int section) {
        // The listener is set on every bind, so it toggles the section this holder shows now.
        // notifyDataSetChanged redraws all rows because this section's item count changes.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isExpand = mBooleanMap.get(section);
                mBooleanMap.put(section, !isExpand);
                notifyDataSetChanged();
            }
        });
        holder.titleView.setText(allTagList.get(section).getDeviceName());
        // Status code 1 is online, 0 offline, 2 alarm and 3 pre-alarm; any other code changes none
        // of the three badge views.
        if (allTagList.get(section).getDeviceStatus() == 1) {
            holder.statusView.setText(mContext.getResources().getString(R.string.online));//在线
            holder.statusView.setBackgroundResource(R.drawable.status_corner_green);
            holder.deviceView.setImageResource(R.mipmap.icon_status_online);
        } else if (allTagList.get(section).getDeviceStatus() == 0) {
            holder.statusView.setText(mContext.getResources().getString(R.string.inline));
            holder.statusView.setBackgroundResource(R.drawable.status_corner_gray);
            holder.deviceView.setImageResource(R.mipmap.icon_status_offline);
        } else if (allTagList.get(section).getDeviceStatus() == 2) {
            holder.statusView.setText(mContext.getResources().getString(R.string.alarm));//报警
            holder.statusView.setBackgroundResource(R.drawable.status_corner_red);
            holder.deviceView.setImageResource(R.mipmap.icon_status_alarming);
        } else if (allTagList.get(section).getDeviceStatus() == 3) {
            holder.statusView.setText(mContext.getResources().getString(R.string.pre_alarm));//预警
            holder.statusView.setBackgroundResource(R.drawable.status_corner_yellow);
            // Pre-alarm reuses the online icon, so only the yellow badge tells it apart from
            // online.
            holder.deviceView.setImageResource(R.mipmap.icon_status_online);
        }
        if (allTagList.get(section).isHasCamera()) {
            holder.videoSeeView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the space of the video marker in the header.
            holder.videoSeeView.setVisibility(View.INVISIBLE);
        }

        // The more button reports the section and its device bean; clicks are dropped while no
        // MoreONClick is set.
        holder.moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (moreONClick != null) {
                    moreONClick.moreClick(v, section, allTagList.get(section));
                }
            }
        });
        // An expanded header swaps the status badge for the more button, and a collapsed header
        // does the reverse.
        if (mBooleanMap.get(section)) {
            holder.statusView.setVisibility(View.GONE);
            holder.moreView.setVisibility(View.VISIBLE);
        } else {
            holder.moreView.setVisibility(View.GONE);
            holder.statusView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onBindSectionFooterViewHolder(FooterHolder holder, final int section) {
        // Every section has a footer, since hasFooterInSection returns true, but its see-all
        // button shows only while the section is expanded.
        holder.seeAllBtn.setVisibility(mBooleanMap.get(section) ? View.VISIBLE : View.GONE);
        holder.seeAllBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast needs the adapter to be built with an Activity context. The device
                // address picks which device the detail screen opens.
                NEWDeviceItemInfoActivity.goDeviceNodeActivity((Activity) mContext, allTagList.get(section).getDeviceAddr());
            }
        });
    }

    @Override
    protected void onBindItemViewHolder(DeviceNodeSectionItemHolder holder, int section, int position) {
        // Holders are recycled, so the description is hidden and both value views are reset to
        // gray and hidden before this node's readings turn them back on.
        holder.descView.setVisibility(View.GONE);
        holder.contentView1.setTextColor(mContext.getResources().getColor(R.color.gray));
        holder.contentView2.setTextColor(mContext.getResources().getColor(R.color.gray));
        holder.contentView1.setVisibility(View.GONE);
        holder.contentView2.setVisibility(View.GONE);
        // The base tint comes from the node's online flag, and the alarm readings below may then
        // override it.
        if (!allTagList.get(section).getTermBeans().get(position).isOnline()) {
            holder.statusView.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.gray)));
        } else {
            holder.statusView.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.statusgreen)));
        }
        // Only the first two readings are shown: index 0 in contentView1 and index 1 in
        // contentView2. Later entries are looped over but not displayed.
        for (int i = 0; i < allTagList.get(section).getTermBeans().get(position).getNodedata().size(); i++) {
            if (i == 0) {
                holder.contentView1.setVisibility(View.VISIBLE);
                holder.contentView1.setText(allTagList.get(section).getTermBeans().get(position).getNodedata().get(i).getValue());
                // Alarm takes precedence over pre-alarm: a later alarm overrides the tint set by an
                // earlier value, a later pre-alarm does not override an earlier alarm.
                if (allTagList.get(section).getTermBeans().get(position).getNodedata().get(i).isAlarm()) {
                    holder.statusView.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.statusred)));
                    // The stored alarm colour gets a '#' prefix for Color.parseColor, which throws
                    // IllegalArgumentException if the result is not a valid colour string.
                    holder.contentView1.setTextColor(Color.parseColor("#" + allTagList.get(section).getTermBeans().get(position).getNodedata().get(i).getAlarmColor()));
                } else if (allTagList.get(section).getTermBeans().get(position).getNodedata().get(i).isPreAlarming()) {
                    holder.statusView.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.statusyellow)));
                    holder.contentView1.setTextColor(Color.parseColor("#" + allTagList.get(section).getTermBeans().get(position).getNodedata().get(i).getAlarmColor()));
                }
            } else if (i == 1) {
                holder.contentView2.setVisibility(View.VISIBLE);
                holder.contentView2.setText(allTagList.get(section).getTermBeans().get(position).getNodedata().get(i).getValue());
                if (allTagList.get(section).getTermBeans().get(position).getNodedata().get(i).isAlarm()) {
                    holder.statusView.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.statusred)));
                    holder.contentView2.setTextColor(Color.parseColor("#" + allTagList.get(section).getTermBeans().get(position).getNodedata().get(i).getAlarmColor()));
                } else if (allTagList.get(section).getTermBeans().get(position).getNodedata().get(i).isPreAlarming()) {
                    if (!allTagList.get(section).getTermBeans().get(position).getNodedata().get(0).isAlarm()) {
                        holder.statusView.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.statusyellow)));
                    }
                    holder.contentView2.setTextColor(Color.parseColor("#" + allTagList.get(section).getTermBeans().get(position).getNodedata().get(i).getAlarmColor()));
                }
            }
        }
    }

    @Override
    protected HeaderHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
        return new HeaderHolder(mInflater.inflate(R.layout.device_head_title_item, parent, false));
    }

    @Override
    protected FooterHolder onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {
        return new FooterHolder(mInflater.inflate(R.layout.device_footer_title_item, parent, false));
    }

    @Override
    protected boolean hasFooterInSection(int section) {
        return true;
    }

    @Override
    protected DeviceNodeSectionItemHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new DeviceNodeSectionItemHolder(mInflater.inflate(R.layout.device_content_item, parent, false));
    }

    public void expandAll() {
        // Sets the flag of every current section; indexes beyond the list keep their old values.
        // setData must have given a non-null list first.
        for (int i = 0; i < allTagList.size(); i++) {
            mBooleanMap.put(i, true);
        }
        notifyDataSetChanged();
    }

    public void foldAll() {
        // Collapses every section, leaving only headers and footers, with the see-all buttons
        // hidden.
        for (int i = 0; i < allTagList.size(); i++) {
            mBooleanMap.put(i, false);
        }
        notifyDataSetChanged();
    }

    public interface MoreONClick {
        void moreClick(View view, int section, NewDeviceBean deviceBean);
    }
}
