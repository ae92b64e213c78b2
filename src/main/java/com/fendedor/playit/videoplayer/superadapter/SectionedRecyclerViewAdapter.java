/*
 * Flattens sections into one adapter position space, where each section takes one header slot
 * followed by its items. Subclasses supply the section sizes and the two binders; getItemViewType
 * and onBindViewHolder map each flat position back to a section and an offset through locate.
 * locate walks the sections from the start on every call.
 */
package com.fendedor.playit.videoplayer.superadapter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

// Sectioned adapter: each section is one header (view type -2) followed by its items
public abstract class SectionedRecyclerViewAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    public static final int VIEW_TYPE_HEADER = -2;
    public static final int VIEW_TYPE_ITEM = -1;

    public abstract int getSectionCount();

    public abstract int getItemCount(int section);

    public abstract void onBindHeaderViewHolder(VH holder, int section);

    public abstract void onBindViewHolder(VH holder, int section, int relativePosition, int absolutePosition);

    public abstract int getSelectedItemCount();

    public abstract List getSelectedItems();

    @Override
    public int getItemCount() {
        int count = 0;
        for (int s = 0; s < getSectionCount(); s++) {
            // The extra 1 is the header slot, so sizes 2 and 3 give 3 + 4 = 7 positions.
            count += 1 + getItemCount(s);
        }
        return count;
    }

    // {section, position in section (-1 = header), item index without headers}
    private int[] locate(int position) {
        int items = 0;
        for (int s = 0; s < getSectionCount(); s++) {
            int size = getItemCount(s);
            // Within a section, 0 is the header and 1..size are items; with sizes 2 and 3, flat
            // position 5 skips section 0's 3 slots and lands on section 1, item 1, overall item 3.
            if (position <= size) {
                return new int[]{s, position - 1, items + position - 1};
            }
            position -= 1 + size;
            items += size;
        }
        // Positions past the end yield all -1, which getItemViewType reads as a header.
        return new int[]{-1, -1, -1};
    }

    @Override
    public int getItemViewType(int position) {
        return locate(position)[1] == -1 ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        int[] at = locate(position);
        if (at[1] == -1) {
            onBindHeaderViewHolder(holder, at[0]);
        } else {
            onBindViewHolder(holder, at[0], at[1], at[2]);
        }
    }
}
