/*
 * Lists video folders in a vertical RecyclerView. On creation it empties the shared video lists in
 * superConstants, runs the video and folder fetches on the calling thread, builds the adapter and
 * hides the spinner. Every onResume, including the one right after creation, and every swipe
 * refresh start FetchAlbumData, which repeats the clear-and-fetch in the background and rebuilds
 * the adapter afterwards. The adapter sits in a static field that each rebuild replaces.
 */
package com.fendedor.playit.videoplayer.superfragment;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.silvestrpredko.dotprogressbar.DotProgressBar;
import com.fendedor.playit.videoplayer.R;
import com.fendedor.playit.videoplayer.superadapter.superVideoAlbumAdapter;
import com.fendedor.playit.videoplayer.superutils.superAppUtils;
import com.fendedor.playit.videoplayer.superutils.superConstants;
import com.fendedor.playit.videoplayer.superwidget.CustomLinearlayoutManager;

public class superVideoFolderFragment extends Fragment {
    public static superVideoAlbumAdapter dAdapterNew;
    public RecyclerView dGridView;
    DotProgressBar progress;
    SwipeRefreshLayout swipeTime;
    /**
     * Passed to every adapter built in loadData.
     */
    LinearLayout llNomedia;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.superfragment_album2, container, false);

        dGridView = rootView.findViewById(R.id.gvAlbum);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dGridView.setNestedScrollingEnabled(true);
        }
        progress = rootView.findViewById(R.id.progress);
        llNomedia = rootView.findViewById(R.id.llNomedia);
        progress.setVisibility(View.VISIBLE);
        swipeTime = rootView.findViewById(R.id.swipeAlbum);
        swipeTime.setEnabled(true);
        swipeTime.setOnRefreshListener(() -> new FetchAlbumData().execute());
        // The lists are emptied before the fetch calls, so their results do not stack on an
        // earlier load; a failure in either call is printed, and the adapter is still built from
        // whatever the lists hold.
        try {
            superConstants.VIDEO_ALBUM_LIST.clear();
            superConstants.VideoList.clear();

            superAppUtils.fetchVideoData(getActivity());
            superAppUtils.fetchVideoAlbum(getActivity());

        } catch (Exception e) {
            e.printStackTrace();
        }

        loadData();
        if (progress.getVisibility() == View.VISIBLE) {
            progress.setVisibility(View.GONE);
        }
        if (swipeTime.isRefreshing()) {
            swipeTime.setRefreshing(false);
        }
        return rootView;

    }

    /**
     * Unlike superAlbumFragment, this method makes no view-type choice: it builds a vertical list
     * with adapter mode 1. Any exception is swallowed and leaves the previous adapter attached.
     */
    public void loadData() {
        try {
            if (getActivity() != null) {
                dGridView.setLayoutManager(new CustomLinearlayoutManager(getContext(), RecyclerView.VERTICAL, false));
                dAdapterNew = new superVideoAlbumAdapter(getActivity(), 1, llNomedia);
                dGridView.setAdapter(dAdapterNew);

            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches on each resume, so the list is rebuilt from a fresh fetch every time the
        // screen comes back.
        new FetchAlbumData().execute();
    }

    /**
     * Does the clear-and-fetch in the background; onPostExecute then rebuilds the adapter on the
     * main thread and stops both the spinner and the refresh indicator.
     */
    private class FetchAlbumData extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected Void doInBackground(Void... arg0) {

            try {
                superConstants.VIDEO_ALBUM_LIST.clear();
                superConstants.VideoList.clear();
                superAppUtils.fetchVideoData(getActivity());
                superAppUtils.fetchVideoAlbum(getActivity());

            } catch (Exception ep) {
                ep.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            loadData();
            if (progress.getVisibility() == View.VISIBLE) {
                progress.setVisibility(View.GONE);
            }
            if (swipeTime.isRefreshing()) {
                swipeTime.setRefreshing(false);
            }
        }
    }
}
