/*
 * Callback for a tree node's check change, with its list position.
 */
package dornera.com.fbenvironmentcloudcontrol.treelist;

public interface OnTreeNodeCheckedChangeListener {
    void onCheckChange(Node node, int position, boolean isChecked);
}
