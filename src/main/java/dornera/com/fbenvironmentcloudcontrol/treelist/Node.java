package dornera.com.fbenvironmentcloudcontrol.treelist;

import java.util.ArrayList;
import java.util.List;

/**
 * One entry of a tree list: its id, its parent's id, a name and a bean of any type. The parent,
 * children and level are filled in by {@link TreeRecyclerAdapter} when it builds the tree.
 */
public class Node<B> {
    private String id;
    /**
     * This value is matched against other nodes' ids. A pId that matches no id makes the node a
     * root.
     */
    private String pId;
    private String name;
    private B bean;
    private boolean checked;
    private boolean expand;
    /** -1 means no expand icon, as for a leaf. */
    private int icon = -1;
    /**
     * These are package-private so the adapter can relink them. Each build clears them and sets
     * them again.
     */
    Node parent;
    List<Node> children = new ArrayList<>();

    public Node(String id, String pId, String name, B bean) {
        this.id = id;
        this.pId = pId;
        this.name = name;
        this.bean = bean;
    }

    public String getId() {
        return id;
    }

    String getpId() {
        return pId;
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }

    void setIcon(int icon) {
        this.icon = icon;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    boolean isExpand() {
        return expand;
    }

    void setExpand(boolean expand) {
        this.expand = expand;
    }

    /**
     * Counts the parents above the node: a root is 0, its child 1, a grandchild 2. It walks up on
     * every call.
     */
    int getLevel() {
        return parent == null ? 0 : parent.getLevel() + 1;
    }

    /**
     * This is only accurate after the adapter has linked children. Before that, every node counts
     * as a leaf.
     */
    boolean isLeaf() {
        return children.isEmpty();
    }

    /** A node shows when every node above it is expanded. */
    boolean isShown() {
        return parent == null || (parent.isExpand() && parent.isShown());
    }
}
