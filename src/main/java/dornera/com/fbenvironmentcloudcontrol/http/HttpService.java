/*
 * Declares the app's REST endpoints as a Retrofit interface. They cover login, the trial user,
 * devices, device groups, factors, real-time and history data, alarm records, relays and cameras.
 * Every method returns an RxJava Observable of BaseHttpResult wrapping the payload type, so
 * callers subscribe to send the request and then unwrap the data from the shared result envelope.
 * Reads are GET calls whose arguments become query parameters, while writes are form-encoded POST
 * calls whose arguments become form fields. Most device calls are keyed by the integer deviceAddr,
 * and factors and alarm records by string IDs.
 */
package dornera.com.fbenvironmentcloudcontrol.http;

import java.util.List;

import dornera.com.fbenvironmentcloudcontrol.base.BaseHttpResult;
import dornera.com.fbenvironmentcloudcontrol.bean.DeviceTotalStatusData;
import dornera.com.fbenvironmentcloudcontrol.bean.VisitorBean;
import dornera.com.fbenvironmentcloudcontrol.newbean.FactorBean;
import dornera.com.fbenvironmentcloudcontrol.newbean.GroupBean;
import dornera.com.fbenvironmentcloudcontrol.newbean.NEWAlarmInfo;
import dornera.com.fbenvironmentcloudcontrol.newbean.NEWDeviceCameraBean;
import dornera.com.fbenvironmentcloudcontrol.newbean.NEWDeviceNodeHisData;
import dornera.com.fbenvironmentcloudcontrol.newbean.NEWRealTimeDataBean;
import dornera.com.fbenvironmentcloudcontrol.newbean.NewDeviceBean;
import dornera.com.fbenvironmentcloudcontrol.newbean.NewRelayBean;
import dornera.com.fbenvironmentcloudcontrol.newbean.NewUserBean;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * No path starts with a slash, so each path resolves against the base URL of the Retrofit instance
 * that creates this interface. Retrofit leaves a null query or field value out of the request.
 * Passing null for the Integer nodeId in getnewDeviceNodeHistory, or for the Byte enabled in
 * updatenewDeviceFactorConfig, therefore sends no such parameter. The batch alarm calls take all
 * record IDs in one String field, so the caller must join them in the form the server expects. The
 * POST writes report their outcome as BaseHttpResult<Boolean>.
 */
public interface HttpService {
    //用户登录
    @FormUrlEncoded
    @POST("app/user/login")
    Observable<BaseHttpResult<NewUserBean>> newlogin(@Field("loginName") String userName, @Field("loginPassword") String password);
    //获取试用用户信息
    @GET("app/user/getTrialUser")
    Observable<BaseHttpResult<VisitorBean>> visitorUserLogin();
    //获取指定设备信息
    @GET("app/device/getDeviceByDeviceAddr")
    Observable<BaseHttpResult<NewDeviceBean>> getDeviceInfo(@Query("deviceAddr")int deviceAddr);
    //根据设备地址获取继电器列表
    @GET("app/relay/relayListByDeviceAddr")
    Observable<BaseHttpResult<List<NewRelayBean>>> getnewDeviceForRelay(@Query("deviceAddr")int deviceAddr);
    //获取设备列表
    @GET("app/device/deviceList")
    Observable<BaseHttpResult<List<NewDeviceBean>>> getnewDevices();
    //获取指定监视器因子列表
    @GET("app/factor/factorListByDeviceAddr")
    Observable<BaseHttpResult<List<FactorBean>>> getDeviceForFactor(@Query("deviceAddr") int deviceAddr);
    //设备因子配置
    @FormUrlEncoded
    @POST("app/factor/updateFactor")
    Observable<BaseHttpResult<Boolean>> updatenewDeviceFactorConfig(@Field("factorId") String factorId, @Field("deviceAddr") int deviceAddr, @Field("nodeId") int nodeId, @Field("factorName") String factorName,
                                                                  @Field("factorIcon") String factorIcon, @Field("coefficient") float coefficient,
                                                                  @Field("offset") float offset, @Field("alarmDelay") int alarmDelay,
                                                                  @Field("alarmRate") int alarmRate, @Field("digits") int digits, @Field("unit") String unit,
                                                                  @Field("sort") int sort,@Field("enabled") Byte enabled);
    //设备配置修改
    @FormUrlEncoded
    @POST("app/device/updateDevice")//修改
    Observable<BaseHttpResult<Boolean>> updatenewDeviceConfig(@Field("deviceAddr") int deviceAddr, @Field("deviceName") String deviceName, @Field("savedatainterval") int saveInterval, @Field("offlineinterval") int offlineTime
            ,@Field("alarmSwitch") int alarmSwitch,@Field("alarmRecord") byte alarmRecord,@Field("useMarkLocation") boolean useMarkLocation);

    //获取设备中所有因子实时数据(实时)
    @GET("app/data/realTimeData")
    Observable<BaseHttpResult<List<NEWRealTimeDataBean>>> getnewDeviceRealTimeData();
    //查看指定设备的所有因子实时数据
    @GET(" app/data/realTimeDataByDeviceAddr")
    Observable<BaseHttpResult<NEWRealTimeDataBean>> getnewDeviceRealTimeDataByDevAddress(@Query("deviceAddr") int deviceAddr);
    //获取设备状态统计数据
    @GET("app/data/deviceStatusSum")
    Observable<BaseHttpResult<DeviceTotalStatusData>> getnewDeviceTotalStatusData();
    /*
     * 设备节点历史数据
     * */
    @GET("app/data/historyList")
    Observable<BaseHttpResult<List<NEWDeviceNodeHisData>>> getnewDeviceNodeHistory(@Query("deviceAddr") int deviceAddr,@Query("nodeid") Integer nodeId,@Query("startTime") String startTime,@Query("endTime") String endTime);
    /*
     * 获取指定因子的配置
     * */
    @GET("app/factor/factorInfo")
    Observable<BaseHttpResult<FactorBean>> getFactorConfigById(@Query("factorId") String factorId);
    /*
    获取指定设备的历史告警记录
     */
    @GET("app/data/getAlarmRecords")
    Observable<BaseHttpResult<List<NEWAlarmInfo>>> getxinDeviceAlarmRecord(@Query("deviceAddr") int deviceAddr, @Query("factorId") String factorId, @Query("beginTime") String beginTime, @Query("endTime") String endTime);
    /*
    根据ID处理告警记录
     */
    @FormUrlEncoded
    @POST("app/data/handleAlarmRecord")
    Observable<BaseHttpResult<Boolean>> xinhandleAlarmRecordById(@Field("alarmRecordId") String alarmRecordId, @Field("handMsg") String handMsg);

    /*
     * 处理全部报警记录
     * */
    @FormUrlEncoded
    @POST("app/data/handleAlarmRecords")
    Observable<BaseHttpResult<Boolean>> xinhandleAlarmRecords(@Field("alarmRecords") String alarmRecordsIds, @Field("handMsg") String handMsg);

    /*
     * 根据数组的ID删除报警记录
     * */
    @FormUrlEncoded
    @POST("app/data/delAlarmRecords")
    Observable<BaseHttpResult<Boolean>> xindelAlarmRecordsById(@Field("alarmIds") String alarmIds);
    /*
   * 继电器开关
   * */
    @FormUrlEncoded
    @POST("app/deviceOperate/setRelay")
    Observable<BaseHttpResult<Boolean>> setxinDeviceForRelay(@Field("deviceAddr") int deviceAddr,@Field("opt") int opt,@Field("relayNo") int relayNo );
    /*
    获取指定设备的所有监控摄像头
     */
    @GET("app/sysDeviceCamera/cameraListByDeviceAddr")
    Observable<BaseHttpResult<List<NEWDeviceCameraBean>>> getxinDeviceCameras(@Query("deviceAddr") int deviceAddr);
    /*
    获取分组列表
     */
    @GET("app/group/groupList")
    Observable<BaseHttpResult<List<GroupBean>>> getDeviceGroup();
    /*
    获取某个分组下的所有设备监控列表
     */
    @GET("app/group/deviceListByGroupId")
    Observable<BaseHttpResult<List<NewDeviceBean>>>  getDevicesForGroupId(@Query("groupId") String groupId);
}
