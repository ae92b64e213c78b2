/*
 * Shows every item of a ListAdapter side by side in one LinearLayout inside a
 * HorizontalScrollView, with no view recycling. setAdapter moves the observer from the old adapter
 * to the new one and rebuilds the row. Later change or invalidation notices from the adapter
 * rebuild it again through the same fillItems.
 */
package com.fendedor.playit.videoplayer.superwidget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

// Horizontal scrolling row of the adapter's views, refilled when its data changes
public class HorizontalListView extends HorizontalScrollView {
    /**
     * The scroll view's single child, since a HorizontalScrollView takes only one; LinearLayout
     * defaults to horizontal orientation, so the items form a row.
     */
    private final LinearLayout dLlItems;
    private ListAdapter dAdapter;
    private final DataSetObserver dObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillItems();
        }

        @Override
        public void onInvalidated() {
            fillItems();
        }
    };

    public HorizontalListView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        dLlItems = new LinearLayout(context);
        addView(dLlItems);
    }

    public void setAdapter(ListAdapter adapter) {
        if (dAdapter != null) {
            dAdapter.unregisterDataSetObserver(dObserver);
        }
        dAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dObserver);
        }
        fillItems();
    }

    private void fillItems() {
        // Each rebuild discards every old view and calls getView once per item with a null
        // convertView.
        dLlItems.removeAllViews();
        for (int i = 0; dAdapter != null && i < dAdapter.getCount(); i++) {
            dLlItems.addView(dAdapter.getView(i, null, dLlItems));
        }
    }
}
