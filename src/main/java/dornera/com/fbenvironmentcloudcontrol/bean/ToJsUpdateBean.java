package dornera.com.fbenvironmentcloudcontrol.bean;

import java.util.List;

/**
 * One chart series handed to the chart pages as JSON: name, type and [timeMs, value] pairs.
 */
public class ToJsUpdateBean {

    private String name;
    private String type;
    /**
     * Each entry is {timeMs, value}, which Gson writes as a two-element JSON array.
     */
    private List<Number[]> data;

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setData(List<Number[]> data) {
        this.data = data;
    }
}
