package dornera.com.fbenvironmentcloudcontrol.bean;

import java.util.List;

/**
 * One row of the print table: its cells and whether it is chosen for printing.
 */
public class CellsBean {

    /**
     * The row's cells, one per column of the print table.
     */
    private List<CellChildBean> values;
    /**
     * A new row starts unselected, because a boolean field defaults to false.
     */
    private boolean selected;

    public List<CellChildBean> getValues() {
        return values;
    }

    public void setValues(List<CellChildBean> values) {
        this.values = values;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
