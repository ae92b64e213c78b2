/*
 * Base RecyclerView adapter that turns its held list into a target list in place and sends one
 * notification per change, so RecyclerView can animate each step. setModels runs removals first,
 * then insertions, then moves. After the first two passes the held list has the same items as the
 * target, so the last pass only reorders them. Items are matched with equals, through contains and
 * indexOf.
 */
package com.fendedor.playit.videoplayer.superadapter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class superAnimatedRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * The list passed to the constructor is kept by reference, so every edit made here also
     * changes the caller's list.
     */
    protected List<T> models;


    protected superAnimatedRecyclerAdapter(List<T> models) {
        this.models = models;
    }

    public void setModels(List<T> models) {
        applyAndAnimateRemovals(models);
        applyAndAnimateAdditions(models);
        applyAndAnimateMovedItems(models);
    }


    private T removeItem(int position) {
        final T model = models.remove(position);
        notifyItemRemoved(position);
        return model;
    }


    private void addItem(int position, T model) {
        models.add(position, model);
        notifyItemInserted(position);
    }

    private void moveItem(int fromPosition, int toPosition) {
        final T model = models.remove(fromPosition);
        models.add(toPosition, model);
        notifyItemMoved(fromPosition, toPosition);
    }

    private void applyAndAnimateRemovals(List<T> filterModels) {
        // The loop runs from the end so that removing an item does not shift the indices still to
        // be visited.
        for (int i = models.size() - 1; i >= 0; i--) {
            final T model = models.get(i);
            if (!filterModels.contains(model)) {
                removeItem(i);
            }
        }
    }

    private void applyAndAnimateAdditions(List<T> filterModels) {
        // Each missing item is inserted at its target index. Example: held [A, C] and target [A,
        // B, C] inserts B at 1.
        for (int i = 0, count = filterModels.size(); i < count; i++) {
            final T model = filterModels.get(i);
            if (!models.contains(model)) {
                addItem(i, model);
            }
        }
    }

    private void applyAndAnimateMovedItems(List<T> filterModels) {
        // Each target item is moved into its index, working from the end of the target list; items
        // already in place are skipped.
        for (int toPosition = filterModels.size() - 1; toPosition >= 0; toPosition--) {
            final T model = filterModels.get(toPosition);
            final int fromPosition = models.indexOf(model);
            if (fromPosition >= 0 && fromPosition != toPosition) {
                moveItem(fromPosition, toPosition);
            }
        }
    }
}
