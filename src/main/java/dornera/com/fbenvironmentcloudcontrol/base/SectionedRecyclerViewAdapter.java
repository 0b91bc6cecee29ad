/*
 * Maps RecyclerView's flat positions to section rows. setupIndices builds three parallel arrays
 * holding each position's section, its index within the section and its view type. getItemCount,
 * getItemViewType and onBindViewHolder each call it first, and it rebuilds only when
 * sectionForPosition is null. The observer set up in the constructor nulls that array on
 * onChanged, so data changes must be announced with notifyDataSetChanged(); the item-range notify
 * calls leave the old tables in place. onCreateViewHolder and onBindViewHolder send each row to
 * the subclass's header, item or footer hooks by its type.
 */
package dornera.com.fbenvironmentcloudcontrol.base;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * Base of the sectioned lists: each section is a header, then its items, then a footer if it has
 * one. The flat positions are worked out again after every notifyDataSetChanged().
 */
public abstract class SectionedRecyclerViewAdapter<H extends RecyclerView.ViewHolder, VH extends RecyclerView.ViewHolder, F extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Negative view types, one per row kind; getItemViewType only ever returns one of these three.
     */
    protected static final int TYPE_SECTION_HEADER = -1;
    protected static final int TYPE_SECTION_FOOTER = -2;
    protected static final int TYPE_ITEM = -3;

    /** Per flat position: its section, its index in the section (-1 for header and footer) and its type. */
    private int[] sectionForPosition;
    private int[] positionWithinSection;
    private int[] typeForPosition;
    private int count;

    public SectionedRecyclerViewAdapter() {
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // Only this array is cleared, because setupIndices checks just this one and
                // refills all three together.
                sectionForPosition = null;
            }
        });
    }

    private void setupIndices() {
        if (sectionForPosition != null) {
            return;
        }
        // The first pass sizes the arrays and the second fills them; with no sections count stays
        // 0. Take two sections: the first has 2 items and a footer, the second 1 item and no
        // footer. Then count = (1+2+1) + (1+1+0) = 6, and positions 0 to 5 become header 0, items
        // 0 and 1 of section 0, footer 0, header 1, and item 0 of section 1.
        count = 0;
        for (int s = 0; s < getSectionCount(); s++) {
            count += 1 + getItemCountForSection(s) + (hasFooterInSection(s) ? 1 : 0);
        }
        sectionForPosition = new int[count];
        positionWithinSection = new int[count];
        typeForPosition = new int[count];
        int index = 0;
        for (int s = 0; s < getSectionCount(); s++) {
            set(index++, s, -1, TYPE_SECTION_HEADER);
            for (int i = 0; i < getItemCountForSection(s); i++) {
                set(index++, s, i, TYPE_ITEM);
            }
            if (hasFooterInSection(s)) {
                set(index++, s, -1, TYPE_SECTION_FOOTER);
            }
        }
    }

    private void set(int index, int section, int position, int type) {
        sectionForPosition[index] = section;
        positionWithinSection[index] = position;
        typeForPosition[index] = type;
    }

    @Override
    public int getItemCount() {
        setupIndices();
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        setupIndices();
        return typeForPosition[position];
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_SECTION_HEADER) {
            return onCreateSectionHeaderViewHolder(parent, viewType);
        } else if (viewType == TYPE_SECTION_FOOTER) {
            return onCreateSectionFooterViewHolder(parent, viewType);
        }
        return onCreateItemViewHolder(parent, viewType);
    }

    /**
     * The casts rely on the subclass creating an H for headers and an F for footers, which
     * onCreateViewHolder asks for by type.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        setupIndices();
        int section = sectionForPosition[position];
        if (typeForPosition[position] == TYPE_SECTION_HEADER) {
            onBindSectionHeaderViewHolder((H) holder, section);
        } else if (typeForPosition[position] == TYPE_SECTION_FOOTER) {
            onBindSectionFooterViewHolder((F) holder, section);
        } else {
            // Items get their index within the section; headers and footers get only the section.
            onBindItemViewHolder((VH) holder, section, positionWithinSection[position]);
        }
    }

    protected abstract int getSectionCount();

    protected abstract int getItemCountForSection(int section);

    protected abstract boolean hasFooterInSection(int section);

    protected abstract H onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType);

    protected abstract F onCreateSectionFooterViewHolder(ViewGroup parent, int viewType);

    protected abstract VH onCreateItemViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindSectionHeaderViewHolder(H holder, int section);

    protected abstract void onBindSectionFooterViewHolder(F holder, int section);

    protected abstract void onBindItemViewHolder(VH holder, int section, int position);
}
