/*
 * Carries one device node's data as a serializable holder: identifiers, display names and icon,
 * temperature and humidity values with their min/max limits, two numbered ranges, the a1/a2/b1/b2
 * doubles, switch labels and control values, alarm and notification settings, and a list of nested
 * RegularsBean entries. Every accessor reads or writes one field directly, with no validation,
 * defaults or derived values, so whatever a caller or deserializer stores comes back unchanged.
 * Implementing Serializable lets a whole node, including its regulars list, be passed as
 * serialized data.
 */
package dornera.com.fbenvironmentcloudcontrol.bean;

import java.io.Serializable;
import java.util.List;

/**
 * @description：设备信息实体类
 */
public class DeviceNode implements Serializable {

    /**
     * Two separate integer identifiers are kept, id and devId; nothing in this class links them,
     * so callers must set each one they rely on.
     */
    private int id;
    private int devId;
    private String termname;
    private String icon;
    private String tempName;
    private String tag1;
    private String tag2;
    private String humName;
    /**
     * No constructor or initializer assigns these fields, so numbers start at 0, booleans at false
     * and references at null; a 0 reading cannot be told apart from one that was never set.
     */
    private float temp;
    private float humidity;
    private int nodeType;
    private int level;
    private int pos;
    /**
     * Each min/max pair is stored independently; no setter checks that min is not above max, so a
     * reversed pair is kept exactly as given.
     */
    private float tempMin;
    private float tempMax;
    private float humMin;
    private float humMax;
    private int digits;
    private double a1;
    private double a2;
    private double b1;
    private double b2;
    private float range1Min;
    private float range1Max;
    private float range2Min;
    private float range2Max;
    private boolean attr1;
    private boolean attr2;
    private String switchOnText;
    private String switchOffText;
    /**
     * control1 and control2 are separate from the control10, control11, control20 and control21
     * fields declared further down; each of the six has its own getter and setter and none is
     * derived from another.
     */
    private int control1;
    private int control2;

    /**
     * These accessors appear before their fields are declared; Java lets a field be referenced
     * anywhere in its class, so the order has no effect.
     */
    public int getControl10() {
        return control10;
    }

    public void setControl10(int control10) {
        this.control10 = control10;
    }

    public int getControl20() {
        return control20;
    }

    public void setControl20(int control20) {
        this.control20 = control20;
    }

    public int getControl11() {
        return control11;
    }

    public void setControl11(int control11) {
        this.control11 = control11;
    }

    public int getControl21() {
        return control21;
    }

    public void setControl21(int control21) {
        this.control21 = control21;
    }

    private int control11;
    private int control21;
    private int control10;
    private int control20;
    private int switchAlarmType;

    /**
     * The sms and email content strings stay null until set; their getters return null rather than
     * an empty string, unlike the defaulting getters in PrintConfigBean.
     */
    private String smsContent;
    private String emailContent;

    private int smsType;
    private int emailType;

    /**
     * The three notification flags and the overall enabled flag are independent booleans; nothing
     * in this class makes enabled gate the others.
     */
    private boolean smsEnabled;
    private boolean callEnabled;
    private boolean emailEnabled;

    private boolean enabled;

    /**
     * Returns the stored list reference itself, so changes a caller makes through it are seen by
     * this node; it is null until setRegulars is called.
     */
    public List<RegularsBean> getRegulars() {
        return regulars;
    }

    /**
     * Keeps the given reference without copying it; passing null clears the list.
     */
    public void setRegulars(List<RegularsBean> regulars) {
        this.regulars = regulars;
    }

    private List<RegularsBean> regulars;

    public double getA1() {
        return a1;
    }

    public void setA1(double a1) {
        this.a1 = a1;
    }

    public double getA2() {
        return a2;
    }

    public void setA2(double a2) {
        this.a2 = a2;
    }

    public boolean isAttr1() {
        return attr1;
    }

    public void setAttr1(boolean attr1) {
        this.attr1 = attr1;
    }

    public boolean isAttr2() {
        return attr2;
    }

    public void setAttr2(boolean attr2) {
        this.attr2 = attr2;
    }

    public double getB1() {
        return b1;
    }

    public void setB1(int b1) {
        this.b1 = b1;
    }

    public double getB2() {
        return b2;
    }

    public void setB2(int b2) {
        this.b2 = b2;
    }

    public boolean isCallEnabled() {
        return callEnabled;
    }

    public void setCallEnabled(boolean callEnabled) {
        this.callEnabled = callEnabled;
    }

    public int getControl1() {
        return control1;
    }

    public void setControl1(int control1) {
        this.control1 = control1;
    }

    public int getControl2() {
        return control2;
    }

    public void setControl2(int control2) {
        this.control2 = control2;
    }

    public int getDevId() {
        return devId;
    }

    public void setDevId(int devId) {
        this.devId = devId;
    }

    public int getDigits() {
        return digits;
    }

    public void setDigits(int digits) {
        this.digits = digits;
    }

    public String getEmailContent() {
        return emailContent;
    }

    public void setEmailContent(String emailContent) {
        this.emailContent = emailContent;
    }

    public boolean isEmailEnabled() {
        return emailEnabled;
    }

    public void setEmailEnabled(boolean emailEnabled) {
        this.emailEnabled = emailEnabled;
    }

    public int getEmailType() {
        return emailType;
    }

    public void setEmailType(int emailType) {
        this.emailType = emailType;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public float getHumMax() {
        return humMax;
    }

    public void setHumMax(float humMax) {
        this.humMax = humMax;
    }

    public float getHumMin() {
        return humMin;
    }

    public void setHumMin(float humMin) {
        this.humMin = humMin;
    }

    public String getHumName() {
        return humName;
    }

    public void setHumName(String humName) {
        this.humName = humName;
    }

    public float getHumidity() {
        return humidity;
    }

    public void setHumidity(float humidity) {
        this.humidity = humidity;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getNodeType() {
        return nodeType;
    }

    public void setNodeType(int nodeType) {
        this.nodeType = nodeType;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public float getRange1Max() {
        return range1Max;
    }

    public void setRange1Max(float range1Max) {
        this.range1Max = range1Max;
    }

    public float getRange1Min() {
        return range1Min;
    }

    public void setRange1Min(float range1Min) {
        this.range1Min = range1Min;
    }

    public float getRange2Max() {
        return range2Max;
    }

    public void setRange2Max(float range2Max) {
        this.range2Max = range2Max;
    }

    public float getRange2Min() {
        return range2Min;
    }

    public void setRange2Min(float range2Min) {
        this.range2Min = range2Min;
    }

    public String getSmsContent() {
        return smsContent;
    }

    public void setSmsContent(String smsContent) {
        this.smsContent = smsContent;
    }

    public boolean isSmsEnabled() {
        return smsEnabled;
    }

    public void setSmsEnabled(boolean smsEnabled) {
        this.smsEnabled = smsEnabled;
    }

    public int getSmsType() {
        return smsType;
    }

    public void setSmsType(int smsType) {
        this.smsType = smsType;
    }

    public int getSwitchAlarmType() {
        return switchAlarmType;
    }

    public void setSwitchAlarmType(int switchAlarmType) {
        this.switchAlarmType = switchAlarmType;
    }

    public String getSwitchOffText() {
        return switchOffText;
    }

    public void setSwitchOffText(String switchOffText) {
        this.switchOffText = switchOffText;
    }

    public String getSwitchOnText() {
        return switchOnText;
    }

    public void setSwitchOnText(String switchOnText) {
        this.switchOnText = switchOnText;
    }

    public String getTag1() {
        return tag1;
    }

    public void setTag1(String tag1) {
        this.tag1 = tag1;
    }

    public String getTag2() {
        return tag2;
    }

    public void setTag2(String tag2) {
        this.tag2 = tag2;
    }

    public float getTemp() {
        return temp;
    }

    public void setTemp(float temp) {
        this.temp = temp;
    }

    public float getTempMax() {
        return tempMax;
    }

    public void setTempMax(float tempMax) {
        this.tempMax = tempMax;
    }

    public float getTempMin() {
        return tempMin;
    }

    public void setTempMin(float tempMin) {
        this.tempMin = tempMin;
    }

    public String getTempName() {
        return tempName;
    }

    public void setTempName(String tempName) {
        this.tempName = tempName;
    }

    public String getTermname() {
        return termname;
    }

    public void setTermname(String termname) {
        this.termname = termname;
    }

    /**
     * One entry of a node's regulars list, holding an id, a number, a value, a text, a termid and
     * an alarm flag. It implements Serializable because Java serialization of a DeviceNode also
     * writes each element of its regulars list, and a non-serializable element would make that
     * write fail with NotSerializableException.
     */
    public static class RegularsBean implements Serializable {

        private boolean alarm;
        private int id;
        private int regularNo;
        private String regularText;
        private int regularValue;
        private int termid;

        /**
         * alarm defaults to false, so a new entry reads as not alarming until setAlarm(true) is
         * called.
         */
        public boolean isAlarm() {
            return alarm;
        }

        public void setAlarm(boolean alarm) {
            this.alarm = alarm;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getRegularNo() {
            return regularNo;
        }

        public void setRegularNo(int regularNo) {
            this.regularNo = regularNo;
        }

        public String getRegularText() {
            return regularText;
        }

        public void setRegularText(String regularText) {
            this.regularText = regularText;
        }

        public int getRegularValue() {
            return regularValue;
        }

        public void setRegularValue(int regularValue) {
            this.regularValue = regularValue;
        }

        public int getTermid() {
            return termid;
        }

        public void setTermid(int termid) {
            this.termid = termid;
        }
    }
}
