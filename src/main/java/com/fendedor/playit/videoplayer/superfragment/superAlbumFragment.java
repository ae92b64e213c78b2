/*
 * Shows albums in a RecyclerView, either as a two-column grid or as a vertical list, depending on
 * the view type stored in superSharedPref. On creation it empties the shared photo and album lists
 * in superConstants, runs the photo and album fetches on the calling thread, and builds the
 * adapter through loadData. A swipe refresh runs FetchAlbumData, which repeats the clear-and-fetch
 * off the main thread and rebuilds the adapter when it ends.
 */
package com.fendedor.playit.videoplayer.superfragment;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.silvestrpredko.dotprogressbar.DotProgressBar;
import com.fendedor.playit.videoplayer.R;
import com.fendedor.playit.videoplayer.superadapter.superAlbumAdapter;
import com.fendedor.playit.videoplayer.superutils.superAppUtils;
import com.fendedor.playit.videoplayer.superutils.superConstants;
import com.fendedor.playit.videoplayer.superutils.superSharedPref;
import com.fendedor.playit.videoplayer.superwidget.CustomGridlayoutManager;
import com.fendedor.playit.videoplayer.superwidget.CustomLinearlayoutManager;

public class superAlbumFragment extends Fragment {

    /**
     * Static, so it holds the adapter built most recently by any instance of this fragment; each
     * matching loadData call replaces it.
     */
    public static superAlbumAdapter adapterNew;
    public RecyclerView albumGrid;
    DotProgressBar progress;
    SwipeRefreshLayout swipeTime;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.superfragment_album, container, false);
        albumGrid = rootView.findViewById(R.id.gvAlbum);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            albumGrid.setNestedScrollingEnabled(true);
        }
        progress = rootView.findViewById(R.id.progress);
        // The spinner starts visible and is hidden at the end of loadData or in
        // FetchAlbumData.onPostExecute.
        progress.setVisibility(View.VISIBLE);
        swipeTime = rootView.findViewById(R.id.swipeAlbum);
        // Each pull starts a new FetchAlbumData task, and that task's onPostExecute stops the
        // refresh indicator.
        swipeTime.setOnRefreshListener(() -> new FetchAlbumData().execute());
        // The three lists are emptied before the fetch calls, so whatever those calls add does not
        // stack on an earlier load; photo data is fetched before albums.
        superConstants.PHOTO_ARRAY_LIST.clear();
        superConstants.PHOTO_LIST.clear();
        superConstants.superAlbumListNew.clear();
        superAppUtils.fetchPhotoData(getActivity());
        superAppUtils.fetchAlbum(getActivity());

        loadData();

        return rootView;
    }

    /**
     * Picks the layout manager and adapter from the stored view type: "grid" gives two columns and
     * adapter mode 0, "list" gives a vertical list and mode 1, and any other value leaves the
     * current adapter attached. Any exception is swallowed and skips the spinner hiding below, so
     * the spinner can stay visible.
     */
    public void loadData() {
        try {
            if (getActivity() != null) {
                if (superSharedPref.getViewtype(getActivity()).equals("grid")) {
                    albumGrid.setLayoutManager(new CustomGridlayoutManager(getActivity(), 2));
                    adapterNew = new superAlbumAdapter(getActivity(), 0);
                    albumGrid.setAdapter(adapterNew);
                } else if (superSharedPref.getViewtype(getContext()).equals("list")) {
                    albumGrid.setLayoutManager(new CustomLinearlayoutManager(getContext(), RecyclerView.VERTICAL, false));
                    adapterNew = new superAlbumAdapter(getActivity(), 1);
                    albumGrid.setAdapter(adapterNew);
                }
            }
            if (progress.getVisibility() == View.VISIBLE) {
                progress.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }


    /**
     * Runs the clear-and-fetch on a background thread, then rebuilds the adapter and stops both
     * indicators in onPostExecute on the main thread.
     */
    private class FetchAlbumData extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected Void doInBackground(Void... arg0) {

            try {
                superConstants.PHOTO_ARRAY_LIST.clear();
                superConstants.PHOTO_LIST.clear();
                superConstants.superAlbumListNew.clear();
                superAppUtils.fetchPhotoData(getActivity());
                superAppUtils.fetchAlbum(getActivity());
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
            if (swipeTime.isRefreshing())
                swipeTime.setRefreshing(false);
        }
    }


}
