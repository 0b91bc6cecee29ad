/*
 * Loads a device node's history and maps each record into the older DeviceNodeHisData shape, and
 * also fetches one device's info and its factor list, all through the inherited httpService. Each
 * method subscribes a CommonSubscriber to a call composed with a CommonTransformer and reports
 * only through the listener passed in. The history mapping differs from a purely positional one:
 * the first data entry goes to the temperature or humidity slot by its registerId, and the second
 * always goes to humidity. The hasTem and hasHum flags mark which slots were filled from data.
 * Device info comes back as a one-element list.
 */
package dornera.com.fbenvironmentcloudcontrol.newmodel;

import java.util.ArrayList;
import java.util.List;

import dornera.com.fbenvironmentcloudcontrol.app.SampleApplication;
import dornera.com.fbenvironmentcloudcontrol.base.BaseModel;
import dornera.com.fbenvironmentcloudcontrol.bean.DeviceNodeHisData;
import dornera.com.fbenvironmentcloudcontrol.exception.ApiException;
import dornera.com.fbenvironmentcloudcontrol.newbean.FactorBean;
import dornera.com.fbenvironmentcloudcontrol.newbean.NEWDeviceNodeHisData;
import dornera.com.fbenvironmentcloudcontrol.newbean.NewDeviceBean;
import dornera.com.fbenvironmentcloudcontrol.subscriber.CommonSubscriber;
import dornera.com.fbenvironmentcloudcontrol.transformer.CommonTransformer;
import dornera.com.fbenvironmentcloudcontrol.util.DateUtil;

public class NEWDeviceNodeHisDataModel extends BaseModel {
    /**
     * get HistoricalData
     * @param deviceID
     * @param nodeID
     * @param startTime
     * @param endTime
     * @param deviceNodeHisDataHint
     */
    public void getDeviceNodeHisData(int deviceID, Integer nodeID, String startTime,
                                     String endTime, final DeviceNodeHisDataHint deviceNodeHisDataHint){
        httpService.getnewDeviceNodeHistory(deviceID,nodeID,startTime,endTime).compose(new CommonTransformer<>())
                .subscribe(new CommonSubscriber<List<NEWDeviceNodeHisData>>(SampleApplication.getmContext()){
            @Override
            public void onNext(List<NEWDeviceNodeHisData> deviceNodeHisDatas) {

                // One output item is built for each input record, in the same order; an empty
                // service list gives an empty list to successInfo.
                List<DeviceNodeHisData> list = new ArrayList<>();
                for(NEWDeviceNodeHisData record:deviceNodeHisDatas){
                    DeviceNodeHisData hisData = new DeviceNodeHisData();
                    hisData.setID(record.getRecordId());
                    hisData.setDeviceID(record.getDeviceAddr());
                    hisData.setNodeID(record.getNodeId());
                    // Both values default to 0.0. This method sets hasTem and hasHum only when the
                    // loop fills a slot and never sets them false, so a listener should read the
                    // flags to tell a real 0.0 from the default.
                    hisData.setTem(0.0);
                    hisData.setHum(0.0);
                    hisData.setLat(record.getLat());
                    hisData.setLng(record.getLng());
                    // Text, node type and device name are fixed values here, not taken from the
                    // record.
                    hisData.setText("");
                    hisData.setNodeType(1);
                    hisData.setDeviceName("");
                    hisData.setRecordTimeStamp(record.getRecordTime());
                    // The raw time is kept as the timestamp, and DateUtil.formatDatetime produces
                    // the display form of the same value.
                    hisData.setRecordTime(DateUtil.formatDatetime(record.getRecordTime()));

                    // Only the first two entries are read; any entry after index 1 is ignored.
                    for(int i = 0;i<record.getData().size();i++) {
                        if(i==0) {
                            // For entry 0, registerId 1 or 3 selects the temperature slot and
                            // registerId 2 the humidity slot; any other registerId leaves both
                            // slots at their 0.0 defaults for this entry. For example, an entry
                            // with registerId 3 and value 18.2 gives tem 18.2 and hasTem true.
                            if(record.getData().get(i).getRegisterId()==1||
                                    record.getData().get(i).getRegisterId()==3) {
                                /**
                                 * 温度因子
                                 */
                                hisData.setHasTem(true);
                                hisData.setTem(record.getData().get(i).getValue());
                                hisData.setTemString(record.getData().get(i).getText());
                            }else if(record.getData().get(i).getRegisterId()==2){
                                /**
                                 * 湿度因子
                                 */
                                hisData.setHasHum(true);
                                hisData.setHum(record.getData().get(i).getValue());
                                hisData.setHumString(record.getData().get(i).getText());
                            }
                        }else if(i==1) {
                            /**
                             * 湿度因子
                             */
                            hisData.setHasHum(true);
                            // Entry 1 fills humidity without checking its registerId. If entry 0
                            // also had registerId 2, its value is overwritten: for entries
                            // (registerId 2, value 55) then (value 60), hum ends as 60.
                            hisData.setHum(record.getData().get(i).getValue());
                            hisData.setHumString(record.getData().get(i).getText());
                        }
                    }
                    list.add(hisData);
                }

                deviceNodeHisDataHint.successInfo(list);

            }

            @Override
            protected void onError(ApiException ex) {
                super.onError(ex);
                deviceNodeHisDataHint.failInfo(ex.message);
            }
        });
    }

    /**
     * device History data listener
     */
    public interface DeviceNodeHisDataHint{
        void successInfo(List<DeviceNodeHisData> deviceNodeHisData);
        void failInfo(String errorInfo);
    }


    /**
     * get device info
     * @param addr
     * @param devicesInfoHint
     */
    public void getDeviceInfo(int addr , final DevicesInfoHint  devicesInfoHint){

        httpService.getDeviceInfo(addr) .compose(new CommonTransformer<>())
                .subscribe(new CommonSubscriber<NewDeviceBean>(SampleApplication.getmContext()){
            @Override
            public void onNext(NewDeviceBean deviceInfoBeen) {
                // The single device bean is wrapped in a new one-element list before it reaches
                // the listener.
                List<NewDeviceBean> list = new ArrayList<>();
                list.clear();
                list.add(deviceInfoBeen);
                devicesInfoHint.successInfo(list);
            }

            @Override
            protected void onError(ApiException ex) {
                super.onError(ex);
                devicesInfoHint.failInfo(ex.message);
            }
        });
    }

    /**
     * device info listener
     */
    public interface DevicesInfoHint{
        void successInfo(List<NewDeviceBean> devicesInfos);
        void failInfo(String errorInfo);
    }


    /**
     * 获取设备因子信息
     * @param addr
     * @param deviceFactorsInfoHint
     */
    public void getDeviceFactor(int addr,final DeviceFactorsInfoHint deviceFactorsInfoHint){
        // The factor list is passed to the listener as delivered; a failure gives failInfo the
        // ApiException message after super.onError has run.
        httpService.getDeviceForFactor(addr).compose(new CommonTransformer<>())
                .subscribe(new CommonSubscriber<List<FactorBean>>(SampleApplication.getmContext()){
            @Override
            public void onNext(List<FactorBean> factors) {
                deviceFactorsInfoHint.successInfo(factors);

            }

            @Override
            protected void onError(ApiException ex) {
                super.onError(ex);
                deviceFactorsInfoHint.failInfo(ex.message);
            }
        });
    }

    /**
     * 设备因子信息监听
     */
    public interface DeviceFactorsInfoHint{
        void successInfo(List<FactorBean>  factorBeen);
        void failInfo(String errorInfo);
    }

}
