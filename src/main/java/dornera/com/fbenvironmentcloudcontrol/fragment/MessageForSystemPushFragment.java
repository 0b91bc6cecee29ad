/*
 * Shows the system-push message list: findViewById wires a RecyclerView with a linear layout to a
 * MessagePushAdapter backed by this fragment's own list, and attaches a pull-to-refresh handler.
 * The list is filled with eight empty MessageData entries, and a refresh only closes the animation
 * without changing the data.
 */
package dornera.com.fbenvironmentcloudcontrol.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import dornera.com.fbenvironmentcloudcontrol.R;
import dornera.com.fbenvironmentcloudcontrol.adapter.MessagePushAdapter;
import dornera.com.fbenvironmentcloudcontrol.base.BaseFragment;
import dornera.com.fbenvironmentcloudcontrol.base.BasePresenter;
import dornera.com.fbenvironmentcloudcontrol.bean.MessageData;

/*
* 推送消息
* */
public class MessageForSystemPushFragment extends BaseFragment {

    private RecyclerView messageRecyclerView;
    /**
     * Owned by the fragment and handed to the adapter, so entries added here become the rows
     * shown.
     */
    private List<MessageData> messageBeans=new ArrayList<>();
    private MessagePushAdapter messageAdapter;
    private RefreshLayout mRefreshLayout;

    @Override
    public View setLayoutView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_alarm_push,container,false);
    }

    @Override
    protected BasePresenter loadPresenter() {
        // Returning null leaves this fragment without a presenter.
        return null;
    }

    @Override
    public void findViewById(View view) {
        mRefreshLayout= view.findViewById(R.id.refreshLayout);
        messageRecyclerView=view.findViewById(R.id.recy_push_message);
        // mActivity comes from BaseFragment; a RecyclerView lays out no rows until it has a layout
        // manager.
        messageRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        // Eight blank entries give eight rows, each showing whatever the adapter renders for an
        // empty MessageData.
        messageBeans.add(new MessageData());
        messageBeans.add(new MessageData());
        messageBeans.add(new MessageData());
        messageBeans.add(new MessageData());
        messageBeans.add(new MessageData());
        messageBeans.add(new MessageData());
        messageBeans.add(new MessageData());
        messageBeans.add(new MessageData());
        messageAdapter=new MessagePushAdapter(mActivity,messageBeans);
       messageRecyclerView.setAdapter(messageAdapter);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {

            @Override public void onRefresh(RefreshLayout refreshlayout) {
                // The refresh ends right away, and the list keeps the same eight entries.
                mRefreshLayout.finishRefresh(); //收起刷新动画
            }
        });

    }

    @Override
    public void setClickEvent(View view) {

    }

    @Override
    public void setViewData(View view) {

    }
}
