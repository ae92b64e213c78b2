/*
 * Scroll listener for AbsListView whose two callbacks ignore their arguments, so attaching it
 * changes nothing about the list.
 */
package com.fendedor.playit.videoplayer.superutils;

import android.widget.AbsListView;

public class GridScroll implements AbsListView.OnScrollListener {


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
