/*
 * Shows MessageData items in item_push_layout rows through BaseRcvAdapter, which receives the
 * context, layout and list. convert sets no views, so each row shows the layout exactly as
 * inflated.
 */
package dornera.com.fbenvironmentcloudcontrol.adapter;

import android.content.Context;

import java.util.List;

import dornera.com.fbenvironmentcloudcontrol.R;
import dornera.com.fbenvironmentcloudcontrol.base.BaseRcvAdapter;
import dornera.com.fbenvironmentcloudcontrol.base.BaseViewHolder;
import dornera.com.fbenvironmentcloudcontrol.bean.MessageData;

public class MessagePushAdapter extends BaseRcvAdapter<MessageData> {
    public MessagePushAdapter(Context context, List<MessageData> data) {
        super(context, R.layout.item_push_layout, data);
    }

    @Override
    public void convert(BaseViewHolder holder, int position, MessageData data) {
    }
}
