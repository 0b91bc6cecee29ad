/*
 * Loads a device node's history and converts each record into the older DeviceNodeHisData shape.
 * It also fetches one device's info and its factor list, all through the inherited httpService.
 * Each method subscribes a CommonSubscriber to a call composed with a CommonTransformer and
 * reports only through the listener it was given, so results arrive after the method returns. The
 * history conversion keeps at most the first two data entries of a record and puts them in the
 * temperature and humidity slots by position. Device info, a single bean from the service, is
 * handed over as a one-element list.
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

public class NEWDeviceHistoricalTrackModel extends BaseModel {
    /**
     * get device node history data
     * @param deviceID the device address
     * @param nodeID the node id
     * @param startTime start time for history data
     * @param endTime end time for history data
     * @param deviceNodeHisDataHint hint for get device history data
     */
    public void getDeviceNodeHisData(int deviceID, int nodeID, String startTime,
                                     String endTime, final DeviceNodeHisDataHint deviceNodeHisDataHint){
        // startTime and endTime go to the service as given; this method does no parsing or range
        // checking of them.
        httpService.getnewDeviceNodeHistory(deviceID,nodeID,startTime,endTime).compose(new CommonTransformer<>())
                .subscribe(new CommonSubscriber<List<NEWDeviceNodeHisData>>(SampleApplication.getmContext()){
            @Override
            public void onNext(List<NEWDeviceNodeHisData> deviceNodeHisDatas) {

                // One output item is built for each input record, in the same order, so the list
                // sent to successInfo has the same size as the service's list; an empty input
                // gives an empty list.
                List<DeviceNodeHisData> list = new ArrayList<>();
                for(NEWDeviceNodeHisData record:deviceNodeHisDatas){
                    DeviceNodeHisData hisData = new DeviceNodeHisData();
                    hisData.setID(record.getRecordId());
                    hisData.setDeviceID(record.getDeviceAddr());
                    hisData.setNodeID(record.getNodeId());
                    // Tem and Hum start at 0.0, so a record whose data list has fewer than two
                    // entries still carries a number in both slots; the matching text fields are
                    // left unset in that case.
                    hisData.setTem(0.0);
                    hisData.setHum(0.0);
                    hisData.setLat(record.getLat());
                    hisData.setLng(record.getLng());
                    hisData.setText("");
                    // Node type, text and device name are fixed to 1, "" and "" rather than read
                    // from the record.
                    hisData.setNodeType(1);
                    hisData.setDeviceName("");
                    // The raw record time is kept as the timestamp, and DateUtil.formatDatetime
                    // turns the same value into the display field.
                    hisData.setRecordTimeStamp(record.getRecordTime());
                    hisData.setRecordTime(DateUtil.formatDatetime(record.getRecordTime()));

                    // Position alone decides the slot: entry 0 fills tem and temString, entry 1
                    // fills hum and humString, and any further entries are ignored. For three
                    // entries with values 21.5, 60 and 3, tem is 21.5, hum is 60 and the 3 is
                    // dropped; with a single entry, hum stays 0.0.
                    for(int i = 0;i<record.getData().size();i++) {
                        if(i==0) {
                            hisData.setTem(record.getData().get(i).getValue());
                            hisData.setTemString(record.getData().get(i).getText());
                        }else if(i==1) {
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
     * the History Data state listener
     */
    public interface DeviceNodeHisDataHint{
        void successInfo(List<DeviceNodeHisData> deviceNodeHisData);
        void failInfo(String errorInfo);
    }

    /**
     * get the Device Info
     * @param deviceID
     * @param devicesInfoHint
     */
    public void getDeviceInfo(int deviceID, final DevicesInfoHint  devicesInfoHint){

        httpService.getDeviceInfo(deviceID) .compose(new CommonTransformer<>())
                .subscribe(new CommonSubscriber<NewDeviceBean>(SampleApplication.getmContext()){
            @Override
            public void onNext(NewDeviceBean deviceInfoBeen) {
                // The single bean is wrapped in a new list of exactly one element, so a listener
                // that takes a device list gets one entry for each successful call.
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
     * Devices  Info listener
     */
    public interface DevicesInfoHint{
        void successInfo(List<NewDeviceBean> devicesInfos);
        void failInfo(String errorInfo);
    }


    /**
     * get the device factor data
     * @param addr
     * @param deviceFactorsInfoHint
     */
    public void getDeviceFactor(int addr,final DeviceFactorsInfoHint deviceFactorsInfoHint){
        // The factor list is handed to the listener as delivered, with the same request and
        // callbacks as getDeviceFactor in the other models.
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
     * the Device factor listener
     */
    public interface DeviceFactorsInfoHint{
        void successInfo(List<FactorBean>  factorBeen);
        void failInfo(String errorInfo);
    }

    /**
     * 删除历史记录回调
     */
    public interface DelHistoryHint{
        void successInfo(String result);
        /**
         * successInfo receives the result text.
         */
        void failInfo(String errorInfo);
    }
}
