/*
 * Shows the area groups in a drawer as a collapsible tree and lets the user confirm one area. On
 * setup, and again on setUpdate, the presenter is asked for the group tree from root "0". The
 * devicesTreeSuccess callback turns each group into a Node and re-checks the one whose ID matches
 * selectedAreaID, so a reload keeps the earlier choice. Pressing the confirm button reads the
 * adapter's checked nodes and reports either the first one or "nothing selected" to the registered
 * listener. It also stores that area's ID, updates the label and shows a toast.
 */
package dornera.com.fbenvironmentcloudcontrol.newfragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import dornera.com.fbenvironmentcloudcontrol.R;
import dornera.com.fbenvironmentcloudcontrol.adapter.RecyclerViewAdapter;
import dornera.com.fbenvironmentcloudcontrol.base.BaseFragment;
import dornera.com.fbenvironmentcloudcontrol.newbean.GroupBean;
import dornera.com.fbenvironmentcloudcontrol.newcontract.NEWDrawLeftContract;
import dornera.com.fbenvironmentcloudcontrol.newpresenter.NEWDrawLeftModelPresenter;
import dornera.com.fbenvironmentcloudcontrol.treelist.Node;
import dornera.com.fbenvironmentcloudcontrol.treelist.OnTreeNodeCheckedChangeListener;
import dornera.com.fbenvironmentcloudcontrol.treelist.OnTreeNodeClickListener;
import dornera.com.fbenvironmentcloudcontrol.util.ToastUtil;

public class NEWDrawerAreaFragment extends BaseFragment<NEWDrawLeftModelPresenter> implements NEWDrawLeftContract.NEWDrawLeftView {
    private RecyclerViewAdapter mAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Rebuilt from scratch on every successful load, then copied into the adapter with addData.
     */
    private List<Node> dataList = new ArrayList<>();
    /**
     * While no listener is set, the confirm button does nothing at all: the stored ID, the label
     * and the toast are all left unchanged.
     */
    private OnSelectedListener onSelectedListener;
    private TextView selectedAreaName;
    private Button btn_sure;
    /**
     * "-1" stands for no area chosen. Any other value is a group ID that devicesTreeSuccess
     * compares against each incoming group to restore its checked state.
     */
    private String selectedAreaID = "-1";

    @Override
    protected NEWDrawLeftModelPresenter loadPresenter() {
        return new NEWDrawLeftModelPresenter();
    }

    public void setOnSelectedListener(OnSelectedListener onSelectedListener) {
        this.onSelectedListener = onSelectedListener;
    }

    @Override
    public View setLayoutView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_drawer_left, container, false);
    }

    @Override
    public void findViewById(View view) {
        btn_sure =  view.findViewById(R.id.btn_sure);
        selectedAreaName = view.findViewById(R.id.tv_selected_area);
        mRecyclerView = view.findViewById(R.id.recycleview_device_tree);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mAdapter = new RecyclerViewAdapter(mRecyclerView, mActivity, dataList, 1, R.mipmap.bt_arrow_up_gray, R.mipmap.bt_arrow_down_gray);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setCheckedChangeListener(new OnTreeNodeCheckedChangeListener() {
            @Override
            public void onCheckChange(Node n, int position, boolean isChecked) {

            }
        });
        mAdapter.setOnTreeNodeClickListener(new OnTreeNodeClickListener() {
            @Override
            public void onClick(Node node, int position) {
                Log.e("area","position: "+node.getName());
            }
        });
    }

    @Override
    public void setViewData(View view) {
        // Loading starts only after the views and adapter exist, because the success callback
        // writes into mAdapter.
        mPresenter.getDeviceTree("0");
    }

    @Override
    public void setClickEvent(View view) {
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When several nodes are checked, only the first one in the adapter's order is
                // reported and remembered.
                List<Node> nodes = mAdapter.getSelectedNode();
                if(onSelectedListener != null){
                    if(nodes.size() > 0){
                        NEWDrawerAreaFragment.this.selectedAreaID = nodes.get(0).getId();
                        onSelectedListener.selectedClicked(nodes.get(0));
                        selectedAreaName.setText(mActivity.getString(R.string.selected_area_name) + nodes.get(0).getName());
                        ToastUtil.setToast(mActivity.getString(R.string.switch_to,nodes.get(0).getName()));
                    }else{
                        NEWDrawerAreaFragment.this.selectedAreaID = "-1" ;
                        onSelectedListener.noSelectedClicked();
                        selectedAreaName.setText(mActivity.getString(R.string.selected_area_name));
                        ToastUtil.setToast(mActivity.getString(R.string.see_all));
                    }
                }
            }
        });
    }

    /**
     * Re-requests the tree. The current choice survives because devicesTreeSuccess re-checks the
     * node whose ID equals selectedAreaID.
     */
    public void setUpdate() {
        mPresenter.getDeviceTree("0");
    }

    /**
     * Changes the stored selection and resets the label to its bare prefix without calling the
     * listener. It uses selectedAreaName, so it must run after findViewById.
     */
    public void setUpdateByTotalLayout() {
        this.selectedAreaID = " -1";
        selectedAreaName.setText(mActivity.getString(R.string.selected_area_name));
    }

    /**
     * Receives the result of the confirm button: selectedClicked gets the first checked node, and
     * noSelectedClicked is called when nothing is checked.
     */
    public interface OnSelectedListener{
        void selectedClicked(Node node);
        void noSelectedClicked();
    }

    @Override
    public void devicesTreeSuccess(List<GroupBean> groups) {
        dataList.clear();
        for (GroupBean group:groups) {
            // getGroupType is unboxed with intValue, so a group whose type is null throws here and
            // the rest of the list is not built.
            Node node = new Node<>(group.getGroupId(),group.getParentId(),group.getGroupName(),group.getGroupType().intValue());
            // Example: after the user confirms group "5", selectedAreaID is "5", so on the next
            // load only the node built from group "5" comes back checked.
            if(selectedAreaID.equals(group.getGroupId())){
                node.setChecked(true);
            }
            dataList.add(node);
        }
        // The adapter's own node list is emptied first, so adding the fresh list does not leave
        // the previous tree's nodes alongside the new ones.
        mAdapter.getAllNodes().clear();
        mAdapter.addData(dataList);
    }

    @Override
    public void devicesTreeFail(String failStr) {
        // On failure the tree is left unchanged and the presenter's message is shown as a toast.
        ToastUtil.setToast(failStr);
    }

    private void initData(){

        Node node1 = new Node<>("0","-1","根节点1",0);
        dataList.add(node1);

        Node node2 = new Node("1","-1","根节点2",0);
        dataList.add(node2);

        Node node3 = new Node("2","-1","根节点3",0);
        dataList.add(node3);

        Node nodes11 = new Node("3","0","二级节点",0);
        dataList.add(nodes11);

        Node nodes12 = new Node("4","0","二级节点",0);
        dataList.add(nodes12);

        Node nodes13 = new Node("5","0","二级节点",0);
        dataList.add(nodes13);

        Node nodes21 = new Node("6","1","二级节点",0);
        dataList.add(nodes21);

        Node nodes22 = new Node("7","1","二级节点",0);
        dataList.add(nodes22);

        Node nodes23 = new Node("8","1","二级节点",0);
        dataList.add(nodes23);

        Node nodes31 = new Node("9","2","二级节点",0);
        dataList.add(nodes31);

        Node nodes32 = new Node("10","2","二级节点",0);
        dataList.add(nodes32);

        Node nodes33 = new Node("11","2","二级节点",0);
        dataList.add(nodes33);

        Node node31 = new Node("12","3","三级节点",0);
        dataList.add(node31);

        Node node32 = new Node("13","3","三级节点",0);
        dataList.add(node32);

        Node node33 = new Node("14","3","三级节点",0);
        dataList.add(node33);

        Node node41 = new Node("15","4","三级节点",0);
        dataList.add(node41);

        Node node42 = new Node("16","4","三级节点",0);
        dataList.add(node42);

        Node node43 = new Node("17","4","三级节点",0);
        dataList.add(node43);

        Node node51 = new Node("18","5","三级节点",0);
        dataList.add(node51);

        Node node52 = new Node("19","5","三级节点",0);
        dataList.add(node52);

        Node node53 = new Node("20","5","三级节点",0);
        dataList.add(node53);

        Node childNode11 = new Node("21","12","四级节点",0);
        dataList.add(childNode11);

    }

}
