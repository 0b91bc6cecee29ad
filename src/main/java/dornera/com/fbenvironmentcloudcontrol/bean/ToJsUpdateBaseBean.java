/*
 * Wraps a list of ToJsUpdateBean entries; the getter returns the stored list reference, which is
 * null until setToJsUpdateBeans is called.
 */
package dornera.com.fbenvironmentcloudcontrol.bean;

import java.util.List;

/**
 * 类描述 : 用来更新js数据的 基类
 */
public class ToJsUpdateBaseBean {


    private List<ToJsUpdateBean>toJsUpdateBeans;

    public List<ToJsUpdateBean> getToJsUpdateBeans() {
        return toJsUpdateBeans;
    }

    public void setToJsUpdateBeans(List<ToJsUpdateBean> toJsUpdateBeans) {
        this.toJsUpdateBeans = toJsUpdateBeans;
    }
}
