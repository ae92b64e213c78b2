/*
 * Turns vertical RecyclerView scrolling into hide and show calls. It adds up dy only in the
 * direction that would flip the current state, and switches once that total passes 25 pixels. Both
 * hooks are empty here.
 */
package com.fendedor.playit.videoplayer.superutils;

import androidx.recyclerview.widget.RecyclerView;

public class MyRecyclerScroll  extends RecyclerView.OnScrollListener {

    private boolean isVisible = true;

    private static final float MINIMUM = 25;
    int scrollDist = 0;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // The check runs before this call's dy is added, so the switch happens one callback late:
        // dy 20 then 10 reaches 30, and hide fires on the third call.
        if (isVisible && scrollDist > MINIMUM) {
            hide();
            scrollDist = 0;
            isVisible = false;
        } else if (!isVisible && scrollDist < -MINIMUM) {
            show();
            scrollDist = 0;
            isVisible = true;
        }

        if ((isVisible && dy > 0) || (!isVisible && dy < 0)) {
            scrollDist += dy;
        }
    }

    public void show() {
    }

    public void hide() {
    }



}
