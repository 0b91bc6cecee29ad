/*
 * Holds a head and a tail text block, given at construction or set later; the getters turn null or
 * empty into an empty string so callers never receive null.
 */
package dornera.com.fbenvironmentcloudcontrol.bean;

import android.text.TextUtils;

/**
 * 类描述 :   打印配置
 */
public class PrintConfigBean {

    private String headOther;
    private String tailOther;

    public PrintConfigBean(String headOther, String tailOther) {
        this.headOther = headOther;
        this.tailOther = tailOther;
    }


    public String getHeadOther() {
        // TextUtils.isEmpty is true for null or length 0, so a null field is replaced by "" and
        // stored back.
        if (TextUtils.isEmpty(headOther)) {
            headOther = "";
        }
        return headOther;
    }

    public void setHeadOther(String headOther) {
        this.headOther = headOther;
    }

    public String getTailOther() {
        if (TextUtils.isEmpty(tailOther)) {
            tailOther = "";
        }
        return tailOther;
    }

    public void setTailOther(String tailOther) {
        this.tailOther = tailOther;
    }
}
