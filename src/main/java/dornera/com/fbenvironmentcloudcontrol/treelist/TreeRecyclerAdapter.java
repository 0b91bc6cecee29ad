package dornera.com.fbenvironmentcloudcontrol.treelist;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the tree lists: links the nodes by id and parent id, expands them down to the given
 * level and shows the nodes whose parents are expanded, indented by level. A row click folds or
 * unfolds it and is reported to the {@link OnTreeNodeClickListener}.
 */
public abstract class TreeRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected Context mContext;
    /** Every node, in tree order. */
    private List<Node> mAllNodes = new ArrayList<>();
    /** The nodes shown, in tree order. */
    private List<Node> mNodes = new ArrayList<>();
    private int defaultExpandLevel;
    private int iconClose = -1;
    private int iconOpen = -1;
    private OnTreeNodeClickListener onTreeNodeClickListener;

    public TreeRecyclerAdapter(RecyclerView mTree, Context context, List<Node> datas, int defaultExpandLevel,
                               int iconClose, int iconOpen) {
        // The four-argument constructor already built the tree without icons. It is built again so
        // the icons set here apply.
        this(mTree, context, datas, defaultExpandLevel);
        this.iconClose = iconClose;
        this.iconOpen = iconOpen;
        buildTree();
    }

    public TreeRecyclerAdapter(RecyclerView mTree, Context context, List<Node> datas, int defaultExpandLevel) {
        this.mContext = context;
        this.defaultExpandLevel = defaultExpandLevel;
        // A copy: the caller may clear and refill its own list, then hand it to addData.
        mAllNodes.addAll(datas);
        buildTree();
    }

    public abstract void onBindViewHolder(Node node, RecyclerView.ViewHolder holder, int position);

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final Node node = mNodes.get(position);
        // The indent is 20 dp per level. At density 2.0, a level-3 node is padded 3 × 40 = 120 px.
        int indent = (int) (20 * mContext.getResources().getDisplayMetrics().density);
        holder.itemView.setPadding(node.getLevel() * indent, 0, 0, 0);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a parent folds. A leaf click is still reported below.
                if (!node.isLeaf()) {
                    node.setExpand(!node.isExpand());
                    refresh();
                }
                // The listener runs after the fold, so for a parent it sees the new expand state.
                if (onTreeNodeClickListener != null) {
                    onTreeNodeClickListener.onClick(node, holder.getAdapterPosition());
                }
            }
        });
        onBindViewHolder(node, holder, position);
    }

    @Override
    public int getItemCount() {
        return mNodes.size();
    }

    public void setOnTreeNodeClickListener(OnTreeNodeClickListener onTreeNodeClickListener) {
        this.onTreeNodeClickListener = onTreeNodeClickListener;
    }

    /** Checks the node alone: every other node is unchecked. */
    protected void setOneChecked(Node node, boolean checked) {
        for (Node n : mAllNodes) {
            n.setChecked(false);
        }
        node.setChecked(checked);
        notifyDataSetChanged();
    }

    /**
     * This scans every node, hidden ones too, in tree order.
     */
    public List<Node> getSelectedNode() {
        List<Node> selected = new ArrayList<>();
        for (Node n : mAllNodes) {
            if (n.isChecked()) {
                selected.add(n);
            }
        }
        return selected;
    }

    /** The adapter's own list of every node; changes to it show after addData. */
    public List<Node> getAllNodes() {
        return mAllNodes;
    }

    public void addData(List<Node> nodes) {
        // New nodes are merged and the whole tree is relinked, so a new node can attach under an
        // existing parent.
        mAllNodes.addAll(nodes);
        buildTree();
        notifyDataSetChanged();
    }

    /** Links parents and children, puts the nodes in tree order and expands the first levels. */
    private void buildTree() {
        // Links are cleared first; otherwise a rebuild from addData would add each child to its
        // parent twice.
        for (Node n : mAllNodes) {
            n.parent = null;
            n.children.clear();
        }
        List<Node> roots = new ArrayList<>();
        for (Node n : mAllNodes) {
            // The first node whose id equals pId becomes the parent when ids repeat. A node never
            // becomes its own parent. Every id must be non-null, or equals throws.
            for (Node p : mAllNodes) {
                if (p != n && p.getId().equals(n.getpId())) {
                    n.parent = p;
                    p.children.add(n);
                    break;
                }
            }
            if (n.parent == null) {
                roots.add(n);
            }
        }
        // The order is depth-first, with each parent directly followed by its subtree, which is
        // the row order. Nodes in a parent cycle reach no root and are dropped here.
        List<Node> ordered = new ArrayList<>();
        for (Node root : roots) {
            addInOrder(root, ordered);
        }
        mAllNodes.clear();
        mAllNodes.addAll(ordered);
        for (Node n : mAllNodes) {
            // This is reapplied on every build, so addData undoes the user's folds. With level 1,
            // only roots are expanded, so roots and their children show.
            n.setExpand(n.getLevel() < defaultExpandLevel);
        }
        refresh();
    }

    private void addInOrder(Node node, List<Node> ordered) {
        ordered.add(node);
        // children is a raw List, hence the cast.
        for (Object child : node.children) {
            addInOrder((Node) child, ordered);
        }
    }

    /**
     * Rebuilds the shown rows from mAllNodes. It must run after any change to expand state.
     */
    private void refresh() {
        mNodes.clear();
        for (Node n : mAllNodes) {
            // Leaves get -1. Parents get iconOpen or iconClose, which stay -1 unless the
            // six-argument constructor set them.
            n.setIcon(n.isLeaf() ? -1 : n.isExpand() ? iconOpen : iconClose);
            if (n.isShown()) {
                mNodes.add(n);
            }
        }
        notifyDataSetChanged();
    }
}
