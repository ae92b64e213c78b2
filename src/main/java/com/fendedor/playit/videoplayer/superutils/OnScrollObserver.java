/*
 * Reports scroll direction once per change by comparing the first visible item index with its
 * value on the previous callback. Rising calls onScrollDown and falling calls onScrollUp. The
 * control flag blocks repeats until the direction flips.
 */
package com.fendedor.playit.videoplayer.superutils;

import android.widget.AbsListView;

public abstract class OnScrollObserver implements AbsListView.OnScrollListener {
    boolean control = true;
    int last = 0;
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        if (firstVisibleItem < last && !control) {
            //when scrolling up
            onScrollUp();
            control = true;
        } else if (firstVisibleItem > last && control) {
            onScrollDown();
            control = false;
        }

        last = firstVisibleItem;

    }
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
    public abstract void onScrollDown();
    public abstract void onScrollUp();
}
