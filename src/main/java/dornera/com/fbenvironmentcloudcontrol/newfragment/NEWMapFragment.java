/*
 * Shows devices on a Baidu map as markers coloured by status, with a search popup, a device-list
 * popup, an area drawer and a refresh every minute. onResume asks the presenter for devices.
 * devicesSuccess groups each device's factors into terminals and then requests real-time data.
 * devicesRealTimeDataSuccess merges status, coordinates and readings into those terminals, redraws
 * every marker and schedules the next poll. Popup picks and marker taps share llc and
 * currentDeviceAddr: a pick stores the device address so the next tap at that spot scrolls its
 * info window to that device. Choosing an area loads a separate list into the list popup only,
 * while the map keeps drawing mDevices.
 */
package dornera.com.fbenvironmentcloudcontrol.newfragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.animation.Animation;
import com.baidu.mapapi.animation.ScaleAnimation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import dornera.com.fbenvironmentcloudcontrol.R;
import dornera.com.fbenvironmentcloudcontrol.base.BaseFragment;
import dornera.com.fbenvironmentcloudcontrol.bean.TermBean;
import dornera.com.fbenvironmentcloudcontrol.constant.GlobalConst;
import dornera.com.fbenvironmentcloudcontrol.newadapter.NEWMapDeviceInfoPopAdapter;
import dornera.com.fbenvironmentcloudcontrol.newbean.DataItemBean;
import dornera.com.fbenvironmentcloudcontrol.newbean.FactorBean;
import dornera.com.fbenvironmentcloudcontrol.newbean.NEWRealTimeDataBean;
import dornera.com.fbenvironmentcloudcontrol.newbean.NewDeviceBean;
import dornera.com.fbenvironmentcloudcontrol.newbean.RegisterItemBean;
import dornera.com.fbenvironmentcloudcontrol.newcontract.NEWMapForDeviceContract;
import dornera.com.fbenvironmentcloudcontrol.newpresenter.NEWMapForDevicePresenter;
import dornera.com.fbenvironmentcloudcontrol.newview.NEWDeviceItemPopup;
import dornera.com.fbenvironmentcloudcontrol.newview.NEWTitlePopup;
import dornera.com.fbenvironmentcloudcontrol.treelist.Node;
import dornera.com.fbenvironmentcloudcontrol.util.SystemUtil;
import dornera.com.fbenvironmentcloudcontrol.util.ToastUtil;

public class NEWMapFragment extends BaseFragment<NEWMapForDevicePresenter> implements NEWMapForDeviceContract.NEWMapForDeviceView {
    private MapView mMapView = null;
    private BaiduMap mBaiduMap = null;

    /**
     * Full device list from the last devicesSuccess; it is cleared and refilled in place. Search,
     * marker taps, the real-time merge and the marker redraw all read it.
     */
    private List<NewDeviceBean> mDevices=new ArrayList<>();
    /**
     * Devices whose coordinates exactly equal the tapped marker's; the info window adapter gets
     * this list and it is cleared on each tap.
     */
    private List<NewDeviceBean> popDeviceList=new ArrayList<>();

    /**
     * Marker icons for online, offline, alarm and pre-alarm status; created in findViewById and
     * recycled in onDestroy.
     */
    private BitmapDescriptor bitmap,offbitmap,alarmbitmap,prealarmbitmap;

    private static final int DELAY_TIME=1000*60;

    /**
     * Written when a pan or zoom ends; once set, each refresh centres on it instead of on the
     * first device.
     */
    private LatLng centerLatLng;//地图当前的视野中心点

    private DrawerLayout mDrawerLayout;
    private TextView tv_area_name;
    private NEWDrawerAreaFragment drawerAreaFragment;

    private RecyclerView.SmoothScroller smoothScroller;
    private EditText et_search;


    private LinearLayout layout_list_btn;

    private TextView tv_device_size;

    /**
     * True while an area is chosen in the drawer; a real-time refresh then leaves the list popup's
     * data and the count label to areaDevicesSuccess.
     */
    private boolean isArea;
    /**
     * Anchor of the info window and the position used to find a picked device's marker; set by a
     * marker tap or by either popup's pick.
     */
    private LatLng llc=null;
    /**
     * Bundle key under which each marker stores its NewDeviceBean, read back when a popup pick
     * searches markerList.
     */
    private final String OPTION_DEVICE_TAG="DEVICE";
    private InfoWindow mInfoWindow;
   RecyclerView recyclerView;
   /**
    * Address of the device last picked in a popup, or -1 for none; the next marker tap consumes it
    * and resets it to -1.
    */
   private int currentDeviceAddr=-1;

   /**
    * Set just before a search pick writes the device name into et_search, so afterTextChanged
    * skips one search for that programmatic edit.
    */
   private boolean titlePopupAction;
   /**
    * Markers from the last redraw, in mDevices order; rebuilt after every real-time refresh.
    */
   private List<Marker> markerList =new ArrayList<>();
   /**
    * Markers at the picked position with the picked address; only the last one gets the scale
    * animation.
    */
   private List<Marker> transMarkerList =new ArrayList<>();
   private NEWTitlePopup titlePopup;
   private NEWDeviceItemPopup deviceItemPopup;

   /**
    * One animation instance shared by every pick.
    */
   ScaleAnimation mScaleAnimation;

   @Override
    protected NEWMapForDevicePresenter loadPresenter() {
        return new NEWMapForDevicePresenter();
    }

    @Override
    public View setLayoutView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       return  inflater.inflate(R.layout.fragment_map,container,false);
    }

    /**
     * Polling loop: each tick reloads the device list, whose success path requests real-time data,
     * whose handler re-posts message 0 after DELAY_TIME (60,000 ms); a failure of either request
     * re-posts it too. Only message 0 is ever posted, so removeMessages(0) stops the loop.
     */
    private Handler timeHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Log.i("MapFragment","-=-=timeHandler");
            // Each tick reloads the device list rather than only real-time data, so the terminal
            // structure is rebuilt from factors every minute.
            mPresenter.getDevices();
            return false;
        }
    });

    /**
     * Builds views, popups and map listeners; setClickEvent uses tv_area_name, drawerAreaFragment
     * and deviceItemPopup created here, so this must run first.
     */
    @Override
    public void findViewById(View rootView) {
        // SNAP_TO_START puts the target row at the top of the info window list instead of only
        // scrolling it into view; the same scroller is reused on each tap.
        smoothScroller = new LinearSmoothScroller(mActivity) {
            @Override
            protected int getVerticalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;
            }
        };
       mDrawerLayout=rootView.findViewById(R.id.drawer_layout);
       tv_area_name=rootView.findViewById(R.id.tv_area_name);
       // The drawer holds the area tree; its selection callback is set in setClickEvent.
       drawerAreaFragment=new NEWDrawerAreaFragment();
       getChildFragmentManager().beginTransaction().add(R.id.frame_left,drawerAreaFragment)
               .commit();

        mMapView = rootView.findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();

        mBaiduMap.getUiSettings().setCompassEnabled(true);

        mBaiduMap.setMyLocationEnabled(true);

        // Icons are decoded once here; each redraw only picks one by status.
        bitmap = BitmapDescriptorFactory
                .fromResource(R.mipmap.icon_point_online);
        offbitmap = BitmapDescriptorFactory
                .fromResource(R.mipmap.icon_point_offline);
        alarmbitmap = BitmapDescriptorFactory
                .fromResource(R.mipmap.icon_point_alarm);
        prealarmbitmap = BitmapDescriptorFactory
                .fromResource(R.mipmap.icon_point_prealarm);

        //覆盖物 marker的点击事件监听
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {

                popDeviceList.clear();
                llc=marker.getPosition();

                // Exact double equality groups devices at the same spot; two devices both at
                // (30.1, 120.2) land in one info window. This includes devices moved to the
                // GlobalConst default because they reported (0, 0).
                for(NewDeviceBean deviceBean:mDevices){
                    if(llc.latitude==deviceBean.getLat() && llc.longitude==deviceBean.getLng()){
                        //同一位置的设备
                        popDeviceList.add(deviceBean);
                    }
                }

                int size=popDeviceList.size();

                // Index stays 0 when no device was picked beforehand (currentDeviceAddr is -1),
                // so the list then stays at its first row.
                int index=0;

                // No break, so if an address occurs twice the later index wins; with addresses [5,
                // 7, 9] and currentDeviceAddr 7, index becomes 1.
                for(int i=0;i<size;i++){
                    if(currentDeviceAddr==popDeviceList.get(i).getDeviceAddr()){
                        index=i;
                    }
                }


                // A fresh layout, manager and adapter are made on each tap, so no state carries
                // over from the previous info window.
                final View viewLayout = LayoutInflater.from(mActivity).inflate(R.layout.layout_map_dialog_hint, null);

                recyclerView=viewLayout.findViewById(R.id.pop_recycle_device);

                LinearLayoutManager linearLayoutManager=new LinearLayoutManager(mActivity);

                recyclerView.setLayoutManager(linearLayoutManager);

                NEWMapDeviceInfoPopAdapter mapDeviceInfoPopAdapter=new NEWMapDeviceInfoPopAdapter(mActivity,popDeviceList);

                recyclerView.setAdapter(mapDeviceInfoPopAdapter);


                ImageView img_closed=viewLayout.findViewById(R.id.img_closed);

                //关闭销毁infowindow
                img_closed.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mBaiduMap.hideInfoWindow();
                    }
                });


                // The scroll targets the picked device's row; when nothing was picked the index is
                // 0.
                smoothScroller.setTargetPosition(index);
                linearLayoutManager.startSmoothScroll(smoothScroller);

                // 创建InfoWindow , 传入 view， 地理坐标， y 轴偏移量
                mInfoWindow = new InfoWindow(viewLayout, llc, SystemUtil.dip2px(mActivity, -30));

                // 显示InfoWindow
                mBaiduMap.showInfoWindow(mInfoWindow);

                // Reset so a later plain tap on a marker starts at the first row.
                currentDeviceAddr=-1;

                return true;
            }
        });

        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                // Only the final map status is kept; intermediate changes during a gesture are
                // ignored.
                centerLatLng=mapStatus.target;
            }
        });

        //缩放动画
         mScaleAnimation = new ScaleAnimation(1.5f);

        // Scales to 1.5 over 500 ms, reversing direction on each of 5 repeats, so the marker
        // pulses.
        mScaleAnimation.setDuration(500);
        mScaleAnimation.setRepeatMode(Animation.RepeatMode.REVERSE);
        mScaleAnimation.setRepeatCount(5);




       et_search=rootView.findViewById(R.id.et_search);
       layout_list_btn=rootView.findViewById(R.id.layout_list_btn);

       tv_device_size=rootView.findViewById(R.id.tv_device_size);


       //标题泡泡
       titlePopup= new NEWTitlePopup(mActivity,WindowManager.LayoutParams.WRAP_CONTENT,SystemUtil.dip2px(mActivity, 300));

       //标题点击事件
        titlePopup.setItemOnClickListener(new NEWTitlePopup.OnItemOnClickListener() {
            // Search pick: records the address, sets titlePopupAction before setText so the
            // watcher ignores the change, centres the map at zoom 12 on the given coordinates and
            // highlights the matching marker.
            @Override
            public void onItemClick(String name, NewDeviceBean deviceBean,int position,double lat, double lng) {

                currentDeviceAddr = deviceBean.getDeviceAddr();
                mBaiduMap.hideInfoWindow();


                titlePopup.dismiss();
                titlePopupAction=true;

                et_search.setText(name.trim());

                llc = new LatLng(lat,lng);

                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(llc).zoom(12.0f);
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));

                transMarkerList.clear();


                // Each marker's device is read back from its extra Bundle; a marker needs both
                // exactly equal coordinates and the picked address, and setToTop raises it over
                // overlapping markers.
                for (Marker marker:markerList){

                    NewDeviceBean markerDevice = (NewDeviceBean) marker.getExtraInfo().getSerializable(OPTION_DEVICE_TAG);

                   if(marker.getPosition().latitude==llc.latitude && marker.getPosition().longitude==llc.longitude  ){
                       if(markerDevice.getDeviceAddr()==currentDeviceAddr){
                           transMarkerList.add(marker);
                           marker.setToTop();
                       }
                   }

                }

               // Empty when no marker matches, for example before the first redraw fills
               // markerList; then nothing animates.
               if(transMarkerList.size()>0){
                   transMarkerList.get(transMarkerList.size()-1).setAnimation(mScaleAnimation);
                   //开始动画
                   transMarkerList.get(transMarkerList.size()-1).startAnimation();
               }

            }
        });


       //列表点击事件
       deviceItemPopup=new NEWDeviceItemPopup(mActivity,WindowManager.LayoutParams.WRAP_CONTENT,SystemUtil.dip2px(mActivity, 300));

       // List pick: same centring and highlighting as a search pick, using the device's own
       // coordinates and leaving the search box untouched.
       deviceItemPopup.setItemOnClickListener(new NEWDeviceItemPopup.OnItemOnClickListener() {
           @Override
           public void onItemClick(NewDeviceBean deviceBean, int position) {
               currentDeviceAddr = deviceBean.getDeviceAddr();

               mBaiduMap.hideInfoWindow();

               llc = new LatLng(deviceBean.getLat(),deviceBean.getLng());

               MapStatus.Builder builder = new MapStatus.Builder();
               builder.target(llc).zoom(12.0f);
               mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));


               transMarkerList.clear();

               for (Marker marker:markerList){

                   NewDeviceBean markerDevice = (NewDeviceBean) marker.getExtraInfo().getSerializable(OPTION_DEVICE_TAG);

                   if(marker.getPosition().latitude==llc.latitude && marker.getPosition().longitude==llc.longitude  ){
                       if(markerDevice.getDeviceAddr()==currentDeviceAddr){
                           transMarkerList.add(marker);
                           marker.setToTop();
                       }
                   }

               }

               if(transMarkerList.size()>0){
                   transMarkerList.get(transMarkerList.size()-1).setAnimation(mScaleAnimation);
                   //开始动画
                   transMarkerList.get(transMarkerList.size()-1).startAnimation();
               }
           }
       });


       et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.i("TAG","beforeTextChanged: 输入结束执行该方法");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.i("TAG","onTextChanged: 输入结束执行该方法");
            }

            // After any edit: a pending programmatic edit only clears the flag and closes the
            // popup; otherwise a non-blank query refills the popup and a blank one closes it.
            @Override
            public void afterTextChanged(Editable s) {

                Log.i("TAG","afterTextChanged: 输入结束执行该方法");

                //修改标志位

                if(titlePopupAction){
                    titlePopupAction=false;
                    if(titlePopup.isShowing()){
                        titlePopup.dismiss();
                    }
                }else{
                    // Matches the trimmed text as a substring of the name or of the decimal
                    // address; typing "12" finds address 1203 and a name such as "Pump12".
                    if(!TextUtils.isEmpty(s.toString().trim())){
                        // Results are rebuilt from scratch on each edit, so earlier matches do not
                        // pile up.
                        titlePopup.cleanAction();

                        for(NewDeviceBean deviceBean:mDevices) {
                            if (deviceBean.getDeviceName().contains(s.toString().trim())  || String.valueOf(deviceBean.getDeviceAddr()).contains(s.toString().trim()) ) {
                                    titlePopup.addActionASMap(deviceBean.getDeviceName(),deviceBean, deviceBean.getLat(), deviceBean.getLng());
                                }
                           }
                            // Shown even when no device matched.
                            titlePopup.showDownForView(rootView.findViewById(R.id.search_layout));
                        }else{

                            if(titlePopup.isShowing()){
                                titlePopup.dismiss();
                            }
                        }
                    }

            }
        });
    }

    @Override
    public void setClickEvent(View rootView) {
        tv_area_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawerLayout.openDrawer(Gravity.START);
            }
        });

        // Sets isArea before requesting, so a real-time refresh that lands in between does not
        // overwrite the area list; results arrive in areaDevicesSuccess.
        drawerAreaFragment.setOnSelectedListener(new NEWDrawerAreaFragment.OnSelectedListener() {
            @Override
            public void selectedClicked(Node node) {
                mDrawerLayout.closeDrawers();
                isArea=true;

                tv_area_name.setText(node.getName());

                mPresenter.getDevicesForArea(node.getId());
            }

            // Restores the full list from mDevices without a request.
            @Override
            public void noSelectedClicked() {
                mDrawerLayout.closeDrawers();
                isArea=false;

                tv_area_name.setText(mActivity.getString(R.string.all));

                deviceItemPopup.setDatas(mDevices);
                tv_device_size.setText(String.valueOf(mDevices.size()));
            }
        });

        mDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
               // The area tree is refreshed on every drawer open.
               drawerAreaFragment.setUpdate();
            }

            @Override
            public void onDrawerClosed(View drawerView) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });

        layout_list_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deviceItemPopup.showDownForView(view);
            }
        });
    }

    /**
     * Removing message 0 drops the pending tick, so no poll is queued while paused.
     */
    @Override
    public void onPause() {
        // activity 暂停时同时暂停地图控件
        mMapView.onPause();

        timeHandler.removeMessages(0);
        super.onPause();
    }
    /**
     * The map view is null after onDestroy, hence the check; getDevices restarts the poll chain
     * that onPause stopped.
     */
    @Override
    public void onResume() {
        // activity 恢复时同时恢复地图控件
        Log.d("TAG", "onResume: ");
        if(mMapView!=null){
            mMapView.onResume();
        }
        mPresenter.getDevices();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // The view is nulled after destruction so onResume skips it.
        mMapView.onDestroy();
        mMapView=null;

        // 回收 bitmap 资源
        bitmap.recycle();
        offbitmap.recycle();
        alarmbitmap.recycle();
        prealarmbitmap.recycle();

        // Clears every pending message, not only message 0.
        timeHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Merges the real-time records into mDevices, redraws all markers, refreshes the list popup
     * and re-arms the poll.
     */
    @Override
    public void devicesRealTimeDataSuccess(List<NEWRealTimeDataBean> datas) {

        if(datas!=null){
            for(NewDeviceBean deviceBean:mDevices){
                for(NEWRealTimeDataBean realTimeDataBean:datas){
                    // Each device takes the first record with the same address; the break stops at
                    // that record.
                    if(deviceBean.getDeviceAddr().intValue()==realTimeDataBean.getDeviceAddr().intValue()){
                        //赋值数据

                        //设置状态
                        deviceBean.setDeviceStatus(realTimeDataBean.getStatus());

                        //设置经纬度
                        if(realTimeDataBean.getLat()==0 && realTimeDataBean.getLng()==0){
                            // (0, 0) is taken as no position, and the device is placed at the
                            // GlobalConst default instead.
                            deviceBean.setLat(GlobalConst.latitude);
                            deviceBean.setLng(GlobalConst.longitude);
                        }else{
                            deviceBean.setLat(realTimeDataBean.getLat());
                            deviceBean.setLng(realTimeDataBean.getLng());
                        }


                        // Every terminal takes the device's online state, also when the record
                        // carries no data items.
                        for(TermBean termBean:deviceBean.getTermBeans()){
                            termBean.setOnline(realTimeDataBean.getStatus()!=0);
                        }
                        if(realTimeDataBean.getDataItem()!=null){
                            for(DataItemBean dataItemBean:realTimeDataBean.getDataItem()){
                                //终端
                                for(TermBean termBean:deviceBean.getTermBeans()){
                                    termBean.setOnline(realTimeDataBean.getStatus()!=0);

                                    // Readings apply only to the terminal whose id equals the
                                    // item's node id, and only when the item has register items.
                                    if(dataItemBean.getNodeId().intValue()==termBean.getId() && dataItemBean.getRegisterItem()!=null){
                                        //处理要素

                                        for(RegisterItemBean registerItemBean:dataItemBean.getRegisterItem()){
                                            for(TermBean.NodedataBean nodedataBean:termBean.getNodedata()){
                                                // Alarm level 1 or 4 marks an alarm, 2 or 3 a
                                                // pre-alarm, any other level neither; name "Temp",
                                                // data 25.3 and unit "℃" give the value "Temp
                                                // 25.3℃".
                                                if(registerItemBean.getRegisterId().intValue()==nodedataBean.getRegisterid().intValue()){
                                                    //赋值
                                                    nodedataBean.setAlarm(registerItemBean.getAlarmLevel()==1 || registerItemBean.getAlarmLevel()==4);
                                                    nodedataBean.setPreAlarming(registerItemBean.getAlarmLevel()==2 || registerItemBean.getAlarmLevel()==3);
                                                    nodedataBean.setValue(nodedataBean.getName()+" "+registerItemBean.getData()+registerItemBean.getUnit());
                                                    nodedataBean.setAlarmMsg(registerItemBean.getAlarmInfo());
                                                    nodedataBean.setAlarmColor(registerItemBean.getAlarmColor());
                                                }
                                            }
                                        }

                                    }
                                }
                            }
                        }
                        break ;
                    }
                }
            }


            // The whole overlay set is rebuilt each refresh, so markerList is cleared with it to
            // stay in step.
            mBaiduMap.clear();
            markerList.clear();

            for(NewDeviceBean deviceBean:mDevices){
                // A local llc that shadows the field; the field keeps the last tap or pick
                // position.
                LatLng llc=new LatLng(deviceBean.getLat(),deviceBean.getLng());

                Bundle bundle=new Bundle();
                bundle.putSerializable(OPTION_DEVICE_TAG,deviceBean);

                MarkerOptions option = null;
                // Status 2 means alarm, 3 pre-alarm and 1 online; any other status is drawn as
                // offline.
                if(deviceBean.getDeviceStatus()==2){
                    //告警
                    option = new MarkerOptions().position(llc).extraInfo(bundle).icon(alarmbitmap).title(deviceBean.getDeviceName());
                }else if(deviceBean.getDeviceStatus()==3){
                    //预警
                    option= new MarkerOptions().position(llc).extraInfo(bundle).icon(prealarmbitmap).title(deviceBean.getDeviceName());
                }else if(deviceBean.getDeviceStatus()==1){
                    //在线
                    option = new MarkerOptions().position(llc).extraInfo(bundle).icon(bitmap).title(deviceBean.getDeviceName());

                }else{
                    //离线
                    option = new MarkerOptions().position(llc).extraInfo(bundle).icon(offbitmap).title(deviceBean.getDeviceName());

                }
                Marker marker;
                marker = (Marker) (mBaiduMap.addOverlay(option));
                markerList.add(marker);
            }

            // With an area chosen, only real-time values reach the popup, and the count keeps
            // showing the area's size.
            if(!isArea){
                deviceItemPopup.setDatas(mDevices);
                tv_device_size.setText(String.valueOf(mDevices.size()));
            }else{
                deviceItemPopup.setRealtimeData(mDevices);
            }


            // Each refresh returns to zoom 7 at the saved centre or the first device; an empty
            // list leaves the view alone.
            if(mDevices.size()>0){
                LatLng latLng;

                if(centerLatLng==null){
                    latLng=new LatLng(mDevices.get(0).getLat(),mDevices.get(0).getLng());
                }else{
                   latLng=centerLatLng;
                }

                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(latLng).zoom(7.0f);
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            }
        }


      // Outside the null check, so a null result still schedules the next tick.
      timeHandler.sendEmptyMessageDelayed(0,DELAY_TIME);
    }

    @Override
    public void devicesRealTimeDataFail(String err) {
       ToastUtil.setToast(err);
       // A failed request re-arms the poll too, so one failure does not stop the refresh loop.
       timeHandler.sendEmptyMessageDelayed(0,DELAY_TIME);
    }

    @Override
    public void devicesSuccess(List<NewDeviceBean> datas) {
        mDevices.clear();
        mDevices.addAll(datas);


        for (NewDeviceBean deviceBean : mDevices) {

            Map<String, TermBean> map = new HashMap<>();

            deviceBean.setTermBeans(new ArrayList<TermBean>());
            deviceBean.getTermBeans().clear();


            //统计终端
            if(deviceBean.getFactors()!=null){
                // Factors (3, node 1, reg 10), (3, node 1, reg 11) and (3, node 2, reg 10) give
                // two terminals: node 1 with two readings and node 2 with one.
                for (FactorBean factorBean : deviceBean.getFactors()) {

                    // Each new reading starts grey ("808080") with no alarm, and its value is the
                    // factor name until real-time data fills it.
                    if (map.get(factorBean.getDeviceAddr() + "_" + factorBean.getNodeId()) != null) {
                        //加到这个终端下
                        TermBean  termBean = map.get(factorBean.getDeviceAddr() + "_" + factorBean.getNodeId());
                        List<TermBean.NodedataBean> nodedataBeans = termBean.getNodedata();
                        //需要加一个要素
                        TermBean.NodedataBean nodedataBean=new TermBean.NodedataBean();
                        nodedataBean.setAlarmColor("808080");
                        nodedataBean.setAlarmMsg("");
                        nodedataBean.setAlarm(false);
                        nodedataBean.setPreAlarming(false);
                        nodedataBean.setRegisterid(factorBean.getRegisterId());
                        nodedataBean.setName(factorBean.getFactorName());
                        nodedataBean.setValue(factorBean.getFactorName());
                        nodedataBeans.add(nodedataBean);
                    } else {
                        //初始化终端
                        TermBean termBean=new TermBean();
                        List<TermBean.NodedataBean> nodedataBeans=new ArrayList<>();
                        //需要加一个要素
                        TermBean.NodedataBean nodedataBean=new TermBean.NodedataBean();
                        nodedataBean.setAlarmColor("808080");
                        nodedataBean.setAlarmMsg("");
                        nodedataBean.setAlarm(false);
                        nodedataBean.setPreAlarming(false);
                        nodedataBean.setRegisterid(factorBean.getRegisterId());
                        nodedataBean.setName(factorBean.getFactorName());
                        nodedataBean.setValue(factorBean.getFactorName());
                        nodedataBeans.add(nodedataBean);

                        termBean.setOnline(false);
                        termBean.setTermName("");
                        termBean.setId(factorBean.getNodeId());
                        termBean.setNodedata(nodedataBeans);

                        map.put(factorBean.getDeviceAddr() + "_" + factorBean.getNodeId(),termBean);
                    }
                }
            }

            // HashMap order is arbitrary, so the terminals are sorted by TermBean's own ordering
            // afterwards.
            for(String key:map.keySet()){
                deviceBean.getTermBeans().add(map.get(key));
            }

            //子项排序
            Collections.sort(deviceBean.getTermBeans());

        }

        // Drops any pending tick before the request whose success re-posts one, so at most one
        // message stays queued.
        timeHandler.removeMessages(0);
        mPresenter.getDeviceRealTimeData();
    }




    @Override
    public void devicesFail(String err) {
        ToastUtil.setToast(err);
        // A failed load re-arms the poll so that refreshing continues.
        timeHandler.sendEmptyMessageDelayed(0,DELAY_TIME);
    }

    /**
     * Same terminal grouping as devicesSuccess, but terminals are named "deviceName_nodeId", and
     * the list goes only to the list popup and count, not to mDevices or the map.
     */
    @Override
    public void areaDevicesSuccess(List<NewDeviceBean> datas) {
        for (NewDeviceBean deviceBean : datas) {

            Map<String, TermBean> map = new HashMap<>();

            deviceBean.setTermBeans(new ArrayList<TermBean>());
            deviceBean.getTermBeans().clear();


            //统计终端
            if(deviceBean.getFactors()!=null){
                for (FactorBean factorBean : deviceBean.getFactors()) {

                    if (map.get(factorBean.getDeviceAddr() + "_" + factorBean.getNodeId()) != null) {
                        //加到这个终端下
                        TermBean  termBean = map.get(factorBean.getDeviceAddr() + "_" + factorBean.getNodeId());
                        List<TermBean.NodedataBean> nodedataBeans = termBean.getNodedata();
                        //需要加一个要素
                        TermBean.NodedataBean nodedataBean=new TermBean.NodedataBean();
                        nodedataBean.setAlarmColor("808080");
                        nodedataBean.setAlarmMsg("");
                        nodedataBean.setAlarm(false);
                        nodedataBean.setPreAlarming(false);
                        nodedataBean.setRegisterid(factorBean.getRegisterId());
                        nodedataBean.setName(factorBean.getFactorName());
                        nodedataBean.setValue(factorBean.getFactorName());
                        nodedataBeans.add(nodedataBean);
                    } else {
                        //初始化终端
                        TermBean termBean=new TermBean();
                        List<TermBean.NodedataBean> nodedataBeans=new ArrayList<>();
                        //需要加一个要素
                        TermBean.NodedataBean nodedataBean=new TermBean.NodedataBean();
                        nodedataBean.setAlarmColor("808080");
                        nodedataBean.setAlarmMsg("");
                        nodedataBean.setAlarm(false);
                        nodedataBean.setPreAlarming(false);
                        nodedataBean.setRegisterid(factorBean.getRegisterId());
                        nodedataBean.setName(factorBean.getFactorName());
                        nodedataBean.setValue(factorBean.getFactorName());
                        nodedataBeans.add(nodedataBean);

                        termBean.setOnline(false);
                        termBean.setTermName(deviceBean.getDeviceName()+"_"+factorBean.getNodeId());
                        termBean.setId(factorBean.getNodeId());
                        termBean.setNodedata(nodedataBeans);

                        map.put(factorBean.getDeviceAddr() + "_" + factorBean.getNodeId(),termBean);
                    }
                }
            }

            // The readings keep the grey, factor-name defaults built here, since this list never
            // passes through the real-time merge.
            for(String key:map.keySet()){
                deviceBean.getTermBeans().add(map.get(key));
            }

            //子项排序
            Collections.sort(deviceBean.getTermBeans());
        }

        deviceItemPopup.setDatas(datas);

        tv_device_size.setText(String.valueOf(datas.size()));
    }

    /**
     * Area loads are outside the poll chain, so a failure only shows the message.
     */
    @Override
    public void areaDevicesFail(String err) {
        ToastUtil.setToast(err);
    }

   @Override
	public void setViewData(View view) {

	}
}
