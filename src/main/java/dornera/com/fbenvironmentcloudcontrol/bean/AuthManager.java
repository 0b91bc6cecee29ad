/*
 * Holds one process-wide set of permission flags, one static boolean per permission code.
 * initAuthManager rebuilds the whole set from a list of code strings, the isHas getters read
 * single flags, and listToString formats them as text. Because everything is static, every caller
 * shares the same state, and each flag reads false until the first initAuthManager call.
 */
package dornera.com.fbenvironmentcloudcontrol.bean;

import java.util.List;

/**
 * 角色权限
 */
public class AuthManager {
    /**
     * One flag per code in the switch below; adding a permission means a field, a reset in the
     * chained assignment, a case and a getter.
     */
    private static boolean hasDeviceNew;
    private static boolean hasDeviceScan;
    private static boolean hasDeviceEdit;
    private static boolean hasDeviceDelete;
    private static boolean hasSystemSetting;
    private static boolean hasDataSync;
    private static boolean hasAlarmSetting;
    private static boolean hasExportConfig;
    private static boolean hasImportConfig;
    private static boolean hasOrg;
    private static boolean hasQueryHistoryData;
    private static boolean hasQueryAlarmData;
    private static boolean hasUserManager;
    private static boolean hasDataEdit;
    private static boolean hasDeviceCoefficientEdit;


    /**
     * Clears every flag, then sets those in the list, so a shorter list given later takes away
     * earlier rights. Codes are matched case-sensitively, and unknown codes are ignored. A null
     * list throws.
     */
    public static void initAuthManager(List<String> authList){
        // Chained assignment sets all fifteen flags false in one statement, so an empty list
        // leaves every right revoked.
        hasDeviceNew = hasDeviceScan = hasDeviceEdit = hasDeviceDelete = hasSystemSetting = hasDataSync
                = hasAlarmSetting = hasExportConfig = hasImportConfig = hasOrg = hasQueryHistoryData
                = hasQueryAlarmData = hasUserManager = hasDataEdit = hasDeviceCoefficientEdit = false;
        // Duplicate codes only set the same flag again, so order and repetition in the list do not
        // matter.
        for(String authCode:authList){
            // Switching on a String hashes it and then compares with equals; a null element in the
            // list throws NullPointerException here.
            switch (authCode){
                case "DeviceNew":
                    // Each case only sets a flag to true and nothing in the loop clears one, which
                    // is why the reset above must come first.
                    hasDeviceNew = true;
                    break;
                case "DeviceScan":
                    hasDeviceScan = true;
                    break;
                case "DeviceEdit":
                    hasDeviceEdit = true;
                    break;
                case "DeviceDelete":
                    hasDeviceDelete = true;
                    break;
                case "SystemSetting":
                    hasSystemSetting = true;
                    break;
                case "DataSync":
                    hasDataSync = true;
                    break;
                case "AlarmSetting":
                    hasAlarmSetting = true;
                    break;
                case "ExportConfig":
                    hasExportConfig = true;
                    break;
                case "ImportConfig":
                    hasImportConfig = true;
                    break;
                case "Org":
                    hasOrg = true;
                    break;
                case "QueryHistoryData":
                    hasQueryHistoryData = true;
                    break;
                case "QueryAlarmData":
                    hasQueryAlarmData = true;
                    break;
                case "UserManager":
                    hasUserManager = true;
                    break;
                case "DataEdit":
                    hasDataEdit = true;
                    break;
                case "DeviceCoefficientEdit":
                    hasDeviceCoefficientEdit = true;
                    break;
            }
        }
    }


    /**
     * 获取 是否具备权限hasDeviceNew
     */
    public static boolean isHasDeviceNew() {
        // Returns the value left by the last initAuthManager call, or false if it has never run;
        // the other getters below behave the same way.
        return hasDeviceNew;
    }
    /**
     * 获取 是否具备权限DeviceScan
     */
    public static boolean isHasDeviceScan() {
        return hasDeviceScan;
    }
    /**
     * 获取 是否具备权限DeviceEdit
     */
    public static boolean isHasDeviceEdit() {
        return hasDeviceEdit;
    }
    /**
     * 获取 是否具备权限DeviceDelete
     */
    public static boolean isHasDeviceDelete() {
        return hasDeviceDelete;
    }
    /**
     * 获取 是否具备权限SystemSetting
     */
    public static boolean isHasSystemSetting() {
        return hasSystemSetting;
    }
    /**
     * 获取 是否具备权限DataSync
     */
    public static boolean isHasDataSync() {
        return hasDataSync;
    }
    /**
     * 获取 是否具备权限AlarmSetting
     */
    public static boolean isHasAlarmSetting() {
        return hasAlarmSetting;
    }
    /**
     * 获取 是否具备权限ExportConfig
     */
    public static boolean isHasExportConfig() {
        return hasExportConfig;
    }

    /**
     * 获取 是否具备权限ImportConfig
     */
    public static boolean isHasImportConfig() {
        return hasImportConfig;
    }

    /**
     * 获取 是否具备权限Org
     */
    public static boolean isHasOrg() {
        return hasOrg;
    }

    /**
     * 获取 是否具备权限QueryHistoryData
     */
    public static boolean isHasQueryHistoryData() {
        return hasQueryHistoryData;
    }

    /**
     * 获取 是否具备权限QueryAlarmData
     */
    public static boolean isHasQueryAlarmData() {
        return hasQueryAlarmData;
    }
    /**
     * 获取 是否具备权限DataEdit
     */
    public static boolean isHasDataEdit() {
        return hasDataEdit;
    }
    /**
     * 获取 是否具备权限UserManager
     */
    public static boolean isHasUserManager() {
        return hasUserManager;
    }
    /**
     * 获取 是否具备权限DeviceCoefficientEdit
     */
    public static boolean isHasDeviceCoefficientEdit() {
        return hasDeviceCoefficientEdit;
    }

    /**
     * Joins Code:value pairs with slashes for the flags from DeviceNew through UserManager in
     * field order; with only DeviceNew granted the text starts DeviceNew:true/DeviceScan:false/
     * and ends UserManager:false.
     */
    public static String listToString(){
        String str = "";
        str += "DeviceNew:"+hasDeviceNew+"/";
        str += "DeviceScan:"+hasDeviceScan+"/";
        str += "DeviceEdit:"+hasDeviceEdit+"/";
        str += "DeviceDelete:"+hasDeviceDelete+"/";
        str += "SystemSetting:"+hasSystemSetting+"/";
        str += "DataSync:"+hasDataSync+"/";
        str += "AlarmSetting:"+hasAlarmSetting+"/";
        str += "ExportConfig:"+hasExportConfig+"/";
        str += "ImportConfig:"+hasImportConfig+"/";
        str += "Org:"+hasOrg+"/";
        str += "QueryHistoryData:"+hasQueryHistoryData+"/";
        str += "QueryAlarmData:"+hasQueryAlarmData+"/";
        // The final pair carries no trailing slash, so splitting the result on '/' yields thirteen
        // entries.
        str += "UserManager:"+hasUserManager;
        return str;
    }

}
