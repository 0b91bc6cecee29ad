/*
 * Callback for a click on a tree node, with its list position.
 */
package dornera.com.fbenvironmentcloudcontrol.treelist;

public interface OnTreeNodeClickListener {
    void onClick(Node node, int position);
}
