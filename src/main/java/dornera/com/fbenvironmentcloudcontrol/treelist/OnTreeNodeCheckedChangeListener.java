package dornera.com.fbenvironmentcloudcontrol.treelist;

/**
 * Reports a tree node's checked state change together with its list position.
 */
public interface OnTreeNodeCheckedChangeListener {
    void onCheckChange(Node nodes, int position, boolean isChecked);
}
