/*
 * Replays a device node's recorded positions on a Baidu map. Device info is loaded first, then the
 * device's factors, which are grouped into selectable nodes. After the user picks a node and a
 * begin~end time range, the presenter returns the history points. A main-thread handler then drops
 * one marker per changed position every 10 ms, stamped with its record time. When the last point
 * is placed, it centres the map on the first point and joins the collected points with a dotted
 * textured line. The index, the last drawn coordinates, the point lists and the run flag are
 * shared state, and each new result resets all of them together.
 */
package dornera.com.fbenvironmentcloudcontrol.newactivity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import dornera.com.fbenvironmentcloudcontrol.R;
import dornera.com.fbenvironmentcloudcontrol.base.BaseActivity;
import dornera.com.fbenvironmentcloudcontrol.bean.DeviceNodeHisData;
import dornera.com.fbenvironmentcloudcontrol.bean.TermBean;
import dornera.com.fbenvironmentcloudcontrol.newbean.FactorBean;
import dornera.com.fbenvironmentcloudcontrol.newbean.NewDeviceBean;
import dornera.com.fbenvironmentcloudcontrol.newcontract.NEWDeviceHistoricalTrackContract;
import dornera.com.fbenvironmentcloudcontrol.newpresenter.NEWDeviceHistoricalTrackPresenter;
import dornera.com.fbenvironmentcloudcontrol.newview.NEWDeviceNodeItemPopup;
import dornera.com.fbenvironmentcloudcontrol.util.DateUtil;
import dornera.com.fbenvironmentcloudcontrol.util.SystemUtil;
import dornera.com.fbenvironmentcloudcontrol.util.TimeUtil;
import dornera.com.fbenvironmentcloudcontrol.util.Utils;
import dornera.com.fbenvironmentcloudcontrol.view.DialogListener;
import dornera.com.fbenvironmentcloudcontrol.view.MultiplePop;
import dornera.com.fbenvironmentcloudcontrol.view.SelectHhmmDialog;

public class NEWDeviceHistoricalTrackActivity extends BaseActivity<NEWDeviceHistoricalTrackPresenter> implements NEWDeviceHistoricalTrackContract.NEWDeviceHistoricalTrackView {
    private MapView mMapView;

    private BaiduMap mBaiduMap;

    /**
     * 对应的设备地址
     */
    private int deviceAddr;
    private NewDeviceBean mDevice;//设备信息
    private TextView tv_select_node;//选择节点
    private TextView tv_select_data;//选择时间
    private TextView tv_set_v;//设置速率
    private TextView tvDeviceName;
    private SelectHhmmDialog hhmmDialog;
    NEWDeviceNodeItemPopup deviceNodeItemPopup;
    private MultiplePop multiplePop;//设置速率的pop
    private TermBean selectedNode;//选中的节点
    private String beginTime;
    private String endTime;
    //最小动画刷新时间间隔，单位：毫秒 如果动画运行速度过快，
    // 可以适当的把这个值调大
    private static final int TIME_INTERVAL = 60;

    //默认距离 经纬度变化值
    private static final double DISTANCE_LITTLE = 0.00002;
    private static final double DISTANCE_MIDDLE = 0.00004;
    private static final double DISTANCE_LARGE = 0.00008;

    /**
     * Step length used by the moveLooper thread: velocityMultiple times DISTANCE_LITTLE, so a
     * multiple of 3 gives 0.00006 degrees per step.
     */
    private double distance = DISTANCE_LITTLE;
    //速率倍数
    private int velocityMultiple = 1;

    private Handler mHandler;//处理动画开始的handler
    private BitmapDescriptor bitmap;
    /**
     * Off-screen view that is never attached to a window; it is only rendered to a bitmap to make
     * each marker's icon.
     */
    View markerLayoutView;
    // 添加纹理
    private Polyline mPolyline;
    private BitmapDescriptor mGreenTexture = BitmapDescriptorFactory.fromAsset("Icon_road_green_arrow.png");
    List<DeviceNodeHisData> dataList = new ArrayList<>();//点的列表
    private List<TermBean> datas = new ArrayList<>();//设备对应的所有节点，
    /**
     * Index into dataList of the next record for runHandler; it is reset to 0 whenever a new
     * device or track result arrives.
     */
    int dataposition = 0;
    /**
     * -1000 lies outside the valid longitude and latitude ranges, so the first record of a replay
     * never matches the last drawn point and is never skipped.
     */
    private double currentLng = -1000;
    private double currentLat = -1000;
    /**
     * Each message places at most one record, and the handler then re-posts itself. The result is
     * a chain that walks dataList from dataposition to the end on the main thread.
     */
    private Handler runHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Drops any other pending step so that only one chain advances dataposition at a time.
            runHandler.removeMessages(1);
            // Clearing the flag makes a running moveLooper thread leave its loops at the next
            // check.
            isRunOK = false;
            if (dataposition < dataList.size()) {

                DeviceNodeHisData now = dataList.get(dataposition);
                // A point is skipped when both its longitude and its latitude equal the last
                // drawn point's. A skipped point re-posts at once with no delay, so a run of
                // skipped points is passed over in a single burst.
                if (now.getLng() == currentLng && now.getLat() == currentLat) {
                    dataposition++;
                    runHandler.sendEmptyMessage(1);
                } else {
                    currentLng = now.getLng();
                    currentLat = now.getLat();
                    LatLng point = new LatLng(now.getLat(), now.getLng());
                    // The time text is set before the snapshot, so each marker's icon shows its
                    // own record's time.
                    coverTimeTv.setText(now.getRecordTime());
                    BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory
                            .fromBitmap(getBitmapFromView(markerLayoutView));
                    //构建MarkerOption，用于在地图上添加Marker
                    MarkerOptions option = new MarkerOptions().position(point).rotate(30)
                            .icon(bitmapDescriptor);

                    mBaiduMap.addOverlay(option);
                    // A single-record track adds no polyline point, which means no line is drawn
                    // at the end.
                    if (dataList.size() > 1) {
                        polylines.add(point);
                    }
                    Log.i("timedelayed", "-=-=" + dataposition);
                    dataposition++;
                    // A drawn point re-posts after 10 ms, so 100 distinct points take about one
                    // second to lay down.
                    runHandler.sendEmptyMessageDelayed(1, 10);
                }
            } else {
                //所有点添加完后，以第一个点为中心点，地图缩放到12级
                if (dataList.size() > 0) {
                    // The map is centred on the first record, not the last one drawn, at zoom 12.
                    LatLng p = new LatLng(dataList.get(0).getLat(),
                            dataList.get(0).getLng());
                    MapStatus.Builder builder = new MapStatus.Builder();
                    builder.target(p).zoom(12.0f);
                    mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));

                    // The main-looper handler is created here, once the first replay finishes, and
                    // is reused on later runs.
                    if (mHandler == null)
                        mHandler = new Handler(Looper.getMainLooper());

                    if (polylines.size() > 1) {
                        drawPolyLine();
                    }
                    runHandler.removeMessages(1);
                }
            }
            return false;
        }
    });


    @Override
    protected NEWDeviceHistoricalTrackPresenter loadPresenter() {
        return new NEWDeviceHistoricalTrackPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_device_his_track;
    }

    @Override
    protected void otherViewClick(View view) {

    }

    @Override
    protected void initData() {
        mPresenter.getDeviceInfo(deviceAddr);
    }

    @Override
    protected void initListener() {
        tv_select_node.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deviceNodeItemPopup.showDownForView(v);
            }
        });
        tv_select_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseTime();
            }
        });
        tv_set_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                multiplePop.showASTop(v);
            }
        });
    }

    @Override
    protected void initView() {

        bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.icon_gcoding);
        //得到对应的设备地址
        if (getIntent() != null) {
            // A missing extra leaves deviceAddr at 0; goActivity is the entry that puts this key.
            deviceAddr = getIntent().getIntExtra("deviceAddr", 0);
        }

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        markerLayoutView = inflater.inflate(R.layout.layout_map_market_view, null);
        coverTimeTv = markerLayoutView.findViewById(R.id.tv_time);

        hhmmDialog = new SelectHhmmDialog(this);
        tvDeviceName = findViewById(R.id.tv_device_name);
        tv_select_node = findViewById(R.id.tv_select_node);
        tv_select_data = findViewById(R.id.tv_select_data);
        tv_set_v = findViewById(R.id.tv_set_v);
        mMapView = findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.getUiSettings().setCompassEnabled(true);//罗盘效果
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        // 显示缩放控件
        mMapView.showZoomControls(true);

        // The node list popup is 300 dp tall; its data arrives later in factorsSuccess.
        deviceNodeItemPopup = new NEWDeviceNodeItemPopup(this, LinearLayout.LayoutParams.WRAP_CONTENT, SystemUtil.dip2px(this, 300));
        deviceNodeItemPopup.setItemOnClickListener(new NEWDeviceNodeItemPopup.OnItemOnClickListener() {
            @Override
            public void onItemClick(TermBean term, int position) {
                selectedNode = term;
                tv_select_node.setText(term.getTermName());
            }
        });
        multiplePop = new MultiplePop(this, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        //加速 按钮点击回调
        multiplePop.setOnClickListener(new MultiplePop.OnClickListener() {
            @Override
            public void onItemClick(int multiple) {
                NEWDeviceHistoricalTrackActivity.this.velocityMultiple = multiple;
                // Both popup callbacks set the same state, so the two kinds of choice act alike.
                // The new distance only affects stepping in moveLooper, not the marker replay.
                distance = velocityMultiple * DISTANCE_LITTLE;
                tv_set_v.setText("x" + String.valueOf(multiple));
            }

            @Override
            public void onButtonClick(int multiple) {
                NEWDeviceHistoricalTrackActivity.this.velocityMultiple = multiple;
                distance = velocityMultiple * DISTANCE_LITTLE;
                tv_set_v.setText("x" + String.valueOf(multiple));
            }
        });
    }

    /**
     * 获取设备信息成功回调
     *
     * @param deviceBeans
     */
    @Override
    public void devicesSuccess(List<NewDeviceBean> deviceBeans) {
        // The replay state is reset here as well, so an older index cannot carry over to a new
        // device.
        dataposition = 0;
        currentLng = -1000;
        currentLat = -1000;
        // Only the first device of the result is used. With an empty list, mDevice keeps its
        // earlier value and no node request is sent if that value is null.
        if (deviceBeans.size() > 0) mDevice = deviceBeans.get(0);
        if (mDevice != null) {
            tvDeviceName.setText(mDevice.getDeviceName());
            //将与此从机有关的所有节点
            mPresenter.getDeviceNodes(deviceAddr);
        }
    }

    @Override
    public void devicesFail(String error) {
        toast(error);
    }


    /**
     * 获取 节点 成功回调，
     *
     * @param factors
     */
    @Override
    public void factorsSuccess(List<FactorBean> factors) {
        // This assumes devicesSuccess has already set mDevice, since the factor request is sent
        // only from there.
        mDevice.setFactors(factors);

        //从结果中得到具体的节点对应的data
        Map<String, TermBean> termBeanMap = new HashMap<>();//存放 设备地址_NodeId=对应的节点
        // The device's node list is rebuilt from scratch on every call, so repeated results do not
        // pile up.
        mDevice.setTermBeans(new ArrayList<TermBean>());
        mDevice.getTermBeans().clear();

        if (mDevice.getFactors() != null) {
            TermBean termBean;
            List<TermBean.NodedataBean> nodedataBeans;
            for (FactorBean factorBean : mDevice.getFactors()) {
                // Factors are grouped by the key "deviceAddr_nodeId". For example, factors
                // (5,1,Temp), (5,1,Hum) and (5,2,Temp) give two nodes: one with two entries and
                // one with one entry.
                if (termBeanMap.get(factorBean.getDeviceAddr() + "_" + factorBean.getNodeId()) != null) {
                    //存在相同的NodeID 在原有的基础上添加即可
                    termBean = termBeanMap.get(factorBean.getDeviceAddr() + "_" + factorBean.getNodeId());
                    //此node 已存在
                    nodedataBeans = termBean.getNodedata();
                    TermBean.NodedataBean nodedataBean = new TermBean.NodedataBean();
                    // Every entry starts neutral: grey, no alarm, no message. Its value is set to
                    // the factor name.
                    nodedataBean.setAlarmColor("808080");//颜色
                    nodedataBean.setAlarmMsg("");//报警信息
                    nodedataBean.setAlarm(false);//系统是否报警
                    nodedataBean.setRegisterid(factorBean.getRegisterId());//节点的id
                    nodedataBean.setName(factorBean.getFactorName());//节点的名字
                    nodedataBean.setValue(factorBean.getFactorName());//节点的值
                    nodedataBeans.add(nodedataBean);//节点参数添加
                } else {
                    //不存在相同的NodeId，
                    termBean = new TermBean();
                    nodedataBeans = new ArrayList<>();//每个节点的数据
                    TermBean.NodedataBean nodedataBean = new TermBean.NodedataBean();
                    nodedataBean.setAlarmColor("808080");//颜色
                    nodedataBean.setAlarmMsg("");//报警信息
                    nodedataBean.setAlarm(false);//系统是否报警
                    nodedataBean.setRegisterid(factorBean.getRegisterId());//节点的id
                    nodedataBean.setName(factorBean.getFactorName());//节点的名字
                    nodedataBean.setValue(factorBean.getFactorName());//节点的值
                    nodedataBeans.add(nodedataBean);//唯一的一个节点参数添加
                    termBean.setOnline(false);
                    termBean.setId(factorBean.getNodeId());
                    // The display name is the device name followed by the node id, so node 2 of
                    // "Pump" shows as "Pump2".
                    termBean.setTermName(mDevice.getDeviceName() + termBean.getId());//名字替换
                    termBean.setNodedata(nodedataBeans);
                    termBeanMap.put(factorBean.getDeviceAddr() + "_" + factorBean.getNodeId(), termBean);

                }
            }
        }

        //添加到集合中去
        for (String key : termBeanMap.keySet()) {
            // HashMap iteration order is unspecified, so the node order, and with it the default
            // first node below, need not follow node ids.
            mDevice.getTermBeans().add(termBeanMap.get(key));
        }

        datas.clear();
        datas.addAll(mDevice.getTermBeans());
        // The first node is preselected so that a time query can run without an explicit node
        // choice.
        if (mDevice.getTermBeans().size() > 0) {
            tv_select_node.setText(mDevice.getTermBeans().get(0).getTermName());//默认显示第一个节点
            selectedNode = mDevice.getTermBeans().get(0);
        }
        deviceNodeItemPopup.setDatas(datas);
    }

    @Override
    public void factorsFail(String error) {

    }

    /**
     * 设备节点历史数据成功回调，开始获取点和画点
     *
     * @param data
     */
    @Override
    public void deviceHistoricalTrackSuccess(List<DeviceNodeHisData> data) {
        // Resetting the index and the sentinels before the replay makes the first new record
        // always drawn.
        dataposition = 0;
        currentLng = -1000;
        currentLat = -1000;
        // Clearing the map removes the previous run's markers and line, and polylines is emptied
        // to match.
        mBaiduMap.clear();
        polylines.clear();
        dataList.clear();
        dataList.addAll(data);
        isRunOK = false;
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);//移除移动动画的消息
        // A non-empty result restarts the runHandler chain from index 0; an empty one only shows a
        // toast.
        if (data.size() > 0) {
            runHandler.removeMessages(1);
            runHandler.sendEmptyMessage(1);
        } else {
            Toast.makeText(this, getString(R.string.query_data_is_0), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void deviceHistoricalTrackFail(String error) {
        toast(error);
    }

    /**
     * 选择时间的弹出框
     */
    private void chooseTime() {
        // The dialog is refilled with the range from TimeUtil on every open.
        hhmmDialog.setData(TimeUtil.getStartOrEndTime(0), TimeUtil.getStartOrEndTime(1));
        hhmmDialog.setListener(new DialogListener() {
            @Override
            public void onDialogExecute(Object... values) {
                // The selected item is expected as "begin~end", and the two halves become the
                // query bounds.
                String[] times = hhmmDialog.getSelectedItem().split("~");
                beginTime = times[0];
                endTime = times[1];
                //判断当前结束时间是否大于开始时间
                if (DateUtil.StringDateTime(beginTime).getTime() <
                        DateUtil.StringDateTime(endTime).getTime()) {
                    // With no node selected, a valid range sends no query and gives no feedback.
                    if (selectedNode != null) {
                        mPresenter.getDeviceNodeHistoryData(deviceAddr, selectedNode.getId(), beginTime, endTime);//开始查询点数据
                    }
                } else {
                    // An equal or reversed range reopens the dialog and shows an error, so the
                    // user can pick again.
                    hhmmDialog.show();
                    Utils.errorDialog(NEWDeviceHistoricalTrackActivity.this, NEWDeviceHistoricalTrackActivity.this.getString(R.string.select_time_error));
                }
            }
        });
        hhmmDialog.show();
    }

    /**
     * 绘制关键点之间的连线，用于移动
     */
    private void drawPolyLine() {
        // Uses every distinct point collected by runHandler, so this is called only once that
        // chain ends with at least two points.
        PolylineOptions ooPolyline = new PolylineOptions().points(polylines)
                .width(10)
                .customTexture(mGreenTexture)
                .dottedLine(true);
        mPolyline = (Polyline) mBaiduMap.addOverlay(ooPolyline);
    }

    /***
     * 得到一个角度
     *
     * @param index
     * @return
     */
    private double getAngle(int index) {
        // Reads the points of the drawn polyline, so drawPolyLine must have run. An index whose
        // next point does not exist throws.
        if ((index + 1) < mPolyline.getPoints().size()) {
            return getAngle(mPolyline.getPoints().get(index), mPolyline.getPoints().get(index + 1));
        }
        throw new RuntimeException("index out of bonds");
    }

    /**
     * 获取角度
     * @param fromPoint
     * @param toPoint
     * @return
     */
    private double getAngle(LatLng fromPoint, LatLng toPoint) {
        //假设地图上热点o(0,0), a，b，c第一象限的任意三点，且x轴平行于纬度线，y轴平行于经度线
        double slope = getSlope(fromPoint, toPoint);
        // Same longitude gives 0 for due north and 180 otherwise; identical points also fall here
        // and give 180.
        if (slope == Double.MAX_VALUE) {
            if (toPoint.latitude > fromPoint.latitude) {
                return 0;
            } else {
                return 180;
            }
        }
        // Same latitude gives -90 heading east and 90 heading west.
        if (slope == 0) {
            if (toPoint.longitude > fromPoint.longitude) {
                return -90;
            } else {
                return 90;
            }
        }
        float deltaAngle = 0;
        //判断是否在同一侧
        if ((toPoint.latitude - fromPoint.latitude) * slope < 0) {
            deltaAngle = 180;
        }

        // Example: from (0,0) to (1,1) the slope is 1, so atan gives 45 and the result is 45-90 =
        // -45. To (-1,-1) the latitude change times the slope is negative, so 180 is added and the
        // result is 135.
        double radians = Math.atan(slope);
        return 180 * (radians / Math.PI) + deltaAngle - 90;
    }

    //根据点和斜率算取截距
    private double getInterception(double slope, LatLng point) {
        // The line through the point is latitude = slope * longitude + intercept; moveLooper
        // inverts it to get longitude from latitude.
        return point.latitude - slope * point.longitude;
    }


    //计算斜率
    private double getSlope(LatLng fromPoint, LatLng toPoint) {
        // Double.MAX_VALUE stands for a vertical segment, and every caller checks for that exact
        // value.
        if (toPoint.longitude == fromPoint.longitude) {
            return Double.MAX_VALUE;
        }
        return (toPoint.latitude - fromPoint.latitude) / (toPoint.longitude - fromPoint.longitude);

    }

    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时执行mMapView. onPause ()，实现地图生命周期管理
        mMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //在activity执行onSaveInstanceState时执行mMapView.onSaveInstanceState (outState)，实现地图生命周期管理
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isRunOK = false;
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);//移除移动动画的消息
        runHandler.removeCallbacksAndMessages(null);
        mGreenTexture.recycle();
        bitmap.recycle();
        mBaiduMap.clear();
        mMapView.onDestroy();
    }

    /**
     * Distinct positions in drawing order, filled by runHandler and read by drawPolyLine and
     * moveLooper.
     */
    List<LatLng> polylines = new ArrayList<>();//连线的点
    /**
     * Run flag shared between the main thread and the moveLooper thread; every reset on the main
     * thread clears it.
     */
    boolean isRunOK = true;
    TextView coverTimeTv;

    /**
     * 获取X方向移动的距离
     */
    private double getXMoveDistance(double slope) {
        // Vertical and horizontal segments move the full distance along their single axis.
        if (slope == Double.MAX_VALUE || slope == 0) {
            return distance;
        }
        // Longitude part of a step of length distance along the slope. For slope 2 and distance
        // 0.00002 it is about 0.0000089, and the latitude part is about 0.0000179; their squares
        // add to distance squared.
        return Math.abs((distance * 1 / slope) / Math.sqrt(1 + 1 / (slope * slope)));
    }

    /**
     * 获取移动距离
     *
     * @param slope
     * @return
     */
    private double getYMoveDistance(double slope) {
        if (slope == Double.MAX_VALUE || slope == 0) {
            return distance;
        }
        // Latitude part of the same step; for slope 1 both parts are distance divided by the
        // square root of 2.
        return Math.abs((distance * slope) / Math.sqrt(1 + slope * slope));
    }

    /**
     * Walks a point along each consecutive polyline segment in steps of distance. It sleeps
     * TIME_INTERVAL ms per step and restarts from the first segment until isRunOK is cleared.
     */
    public void moveLooper() {
        new Thread() {

            @Override
            public void run() {
                // The flag is set inside the new thread, so a reset made before the thread starts
                // running is overwritten.
                isRunOK = true;
                while (isRunOK) {
                    for (int i = 0; i <
                            polylines.size() - 1; i++) {
                        if (!isRunOK) {
                            return;
                        }
                        final LatLng startPoint = polylines.get(i);
                        final LatLng endPoint = polylines.get(i + 1);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mMapView == null) {
                                    //地图被销毁后
                                    return;
                                }
                            }
                        });

                        // Step signs are chosen so that subtracting them moves from the start
                        // point toward the end point: a positive latitude step when heading south,
                        // a positive longitude step when heading west.
                        double slope = getSlope(startPoint, endPoint);
                        //是否属于X轴向上移动
                        boolean isYAdd = startPoint.latitude > endPoint.latitude;
                        //是否属于y轴向右移动
                        boolean isAddX = startPoint.longitude > endPoint.longitude;
                        //获取截距
                        double intercept = getInterception(slope, startPoint);
                        //获取X Y 方向上的距离变化
                        double xMoveDistance = isAddX ? getXMoveDistance(slope) : -1 * getXMoveDistance(slope);
                        double yMoveDistance = isYAdd ? getYMoveDistance(slope) : -1 * getYMoveDistance(slope);

                        double j = startPoint.latitude;
                        double k = startPoint.longitude;
                        // Each axis continues while its comparison with the end point still
                        // matches the starting direction. For sloped segments only j changes, so
                        // latitude alone ends the walk.
                        while (!((j > endPoint.latitude) ^ isYAdd) && !((k > endPoint.longitude) ^ isAddX)) {
                            if (!isRunOK) {
                                return;
                            }
                            LatLng latLng = null;
                            if (slope == Double.MAX_VALUE) {
                                latLng = new LatLng(j, k);
                                j = j - yMoveDistance;
                            } else if (slope == 0) {
                                k = k - xMoveDistance;
                                latLng = new LatLng(j, k);
                            } else {
                                // Longitude is derived from the current latitude through the
                                // segment's line, which keeps the point on the segment.
                                latLng = new LatLng(j, (j - intercept) / slope);
                                j = j - yMoveDistance;
                            }
                            // A computed (0,0) point skips the post and the sleep, so it passes
                            // without delay.
                            if (latLng.latitude == 0 && latLng.longitude == 0) {

                            } else {
                                //位置移动
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mMapView == null) {
                                            //地图被销毁后
                                            return;
                                        }

                                    }
                                });
                                try {
                                    //动画线程每次休眠 TIME_INTERVAL 毫秒，这个值越小，刷新率越高，效果越流畅。
                                    Thread.sleep(TIME_INTERVAL);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                }
            }
        }.start();
    }

    /**
     * The view is measured with no size limits and laid out at its measured size, so the bitmap
     * matches its content. The old cache is discarded first so the new time text is captured.
     */
    private Bitmap getBitmapFromView(View view) {
        view.destroyDrawingCache();
        view.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.setDrawingCacheEnabled(true);
        return view.getDrawingCache();
    }

    /**
     * Starting point for this screen: the device address is passed under the "deviceAddr" key that
     * initView reads.
     */
    public static void goActivity(Activity activity, int deviceAddr) {
        Intent intent = new Intent(activity, NEWDeviceHistoricalTrackActivity.class);
        intent.putExtra("deviceAddr", deviceAddr);
        activity.startActivity(intent);
    }
}
