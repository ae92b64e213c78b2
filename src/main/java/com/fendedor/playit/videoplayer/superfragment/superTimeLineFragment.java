/*
 * Shows device media as a sectioned, scrolling timeline, with a horizontal strip above it for
 * items modified since a stored "recent" time. FetchTimeLineData gathers data into its own lists
 * in the background, then on the main thread copies them into the static lists in superConstants
 * that MomentAdapterSuper reads from. A long press starts an action mode, and the adapter records
 * selections in two ways: dItemChecked holds a flag per MOMENT_LIST index, and selectedItems
 * supplies the count for the title. The share, move, copy, delete and private tasks walk
 * dItemChecked, act on each checked item, drop handled items from MOMENT_LIST in onPostExecute and
 * then refetch. Move and copy write into dParentName, which openCopyDialog sets before either task
 * starts.
 */
package com.fendedor.playit.videoplayer.superfragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.github.silvestrpredko.dotprogressbar.DotProgressBar;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.Snackbar;
import com.sardari.anim_utils.AnimUtils;
import com.sardari.anim_utils.Techniques;
import com.fendedor.playit.videoplayer.ApplicationClass;
import com.fendedor.playit.videoplayer.R;
import com.fendedor.playit.videoplayer.fastscroll.FastScrollRecyclerView;
import com.fendedor.playit.videoplayer.superactivity.superRecentActivity;
import com.fendedor.playit.videoplayer.superactivity.superShowImageActivity;
import com.fendedor.playit.videoplayer.superadapter.SectionedRecyclerViewAdapter;
import com.fendedor.playit.videoplayer.superadapter.superFolderAdapter;
import com.fendedor.playit.videoplayer.superadapter.superRecentAdapter;
import com.fendedor.playit.videoplayer.supermodel.superCustomMedia;
import com.fendedor.playit.videoplayer.superutils.MyRecyclerScroll;
import com.fendedor.playit.videoplayer.superutils.superAppUtils;
import com.fendedor.playit.videoplayer.superutils.superConstants;
import com.fendedor.playit.videoplayer.superutils.superDBHelper;
import com.fendedor.playit.videoplayer.superutils.superDialogDismiss;
import com.fendedor.playit.videoplayer.superutils.superRandomStringGenerator;
import com.fendedor.playit.videoplayer.superutils.superSharedPref;
import com.fendedor.playit.videoplayer.superwidget.HorizontalListView;
import com.fendedor.playit.videoplayer.superwidget.OnSwipeTouchListener;

import java.io.File;
import java.text.DecimalFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class superTimeLineFragment extends Fragment implements OnClickListnerMoment {
    /**
     * Static and shared, so it outlives a single view. It is non-null while selection mode is
     * active, and onRowClicked and onBindViewHolder use it to choose between selecting a row and
     * opening it. onDestroyActionMode sets it back to null.
     */
    public static ActionMode actionMode;
    /**
     * Has whole-second resolution, so a format-then-parse round trip drops milliseconds.
     * FetchTimeLineData works on a clone of this instance rather than this one.
     */
    static SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.US);
    /**
     * When true, onResume rebuilds both adapters from the lists already loaded instead of starting
     * a fetch. It is set back to false at the end of every onResume.
     */
    private static boolean RESUME_FROM_ACTIVITY = false;
    /**
     * Target directory for MoveMultiple and CopyMultiple. openCopyDialog sets it, either from a
     * chosen folder or from a newly created album, before it offers the move/copy choice.
     */
    public String dParentName;
    public FastScrollRecyclerView dRvTimeLine;
    LinearLayout dLlAdview;
    public MomentAdapterSuper dTimeLineAdapterNew;
    SwipeRefreshLayout swipeTime;
    ProgressBar progress;
    LinearLayout llNomedia;
    DotProgressBar dotProgress;
    HorizontalListView hlistRecent;
    superRecentAdapter superRecentAdapter;
    /**
     * Lower bound for the recent-items filter, truncated to whole seconds in onResume.
     */
    Date startDate;
    /**
     * Rewritten by FetchTimeLineData on each item it checks, holding the current time formatted
     * with sdf.
     */
    String endDateText;
    CardView cardRecent;
    RelativeLayout llTop;
    private ActionModeCallback actionModeCallback;

    /**
     * Builds the per-row action sheet. Each action first marks the row as selected with
     * toggleSelection(position, true), because the batch tasks find their items only through
     * dItemChecked and would otherwise act on nothing.
     */
    public void bottoomsheetdialog(int position, Context context) {
        BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(context);
        View sheetView = LayoutInflater.from(context).inflate(R.layout.bottomsheet, null);
        mBottomSheetDialog.setContentView(sheetView);

        try {
            TextView vname = sheetView.findViewById(R.id.videoname);
            // The title is the text after the last '/', so "/storage/DCIM/a.mp4" shows "a.mp4",
            // and a path with no '/' shows whole because lastIndexOf gives -1. If the position is
            // out of range, the exception is swallowed and the layout's own text stays.
            vname.setText(superConstants.MOMENT_LIST.get(position).getMediaPath().substring(superConstants.MOMENT_LIST.get(position).getMediaPath().lastIndexOf("/") + 1));
        } catch (Exception e) {

        }
        LinearLayout llPrivate = sheetView.findViewById(R.id.bb1);
        llPrivate.setOnClickListener(v -> {
            toggleSelection(position, true);
            new AddPrivateMultiple().execute();
            mBottomSheetDialog.dismiss();
        });

        LinearLayout llShare = sheetView.findViewById(R.id.bb2);
        llShare.setOnClickListener(v -> {
            toggleSelection(position, true);
            new ShareMultiple().execute();
            mBottomSheetDialog.dismiss();
        });

        LinearLayout llCopyMove = sheetView.findViewById(R.id.bb3);
        llCopyMove.setOnClickListener(v -> {
            toggleSelection(position, true);
            openCopyDialog();
            mBottomSheetDialog.dismiss();
        });

        LinearLayout llDelete = sheetView.findViewById(R.id.bb4);
        llDelete.setOnClickListener(v -> {
            toggleSelection(position, true);
            new DeleteMultiple().execute();
            mBottomSheetDialog.dismiss();
        });

        // create() builds the dialog's window so that show() has one to display.
        mBottomSheetDialog.create();
        mBottomSheetDialog.show();

    }

    @Override
    public void onRowClicked(int position) {
        // In selection mode the row's state is flipped; selectedItems.get returns false for a row
        // that was never selected, so the first tap selects it. Outside selection mode the viewer
        // opens with the MOMENT_LIST index and the type tag "moment". Any exception, such as a
        // missing adapter, is swallowed and the tap does nothing.
        try {
            if (actionMode != null) {
                toggleSelection(position, !dTimeLineAdapterNew.selectedItems.get(position));
            } else {
                Intent intent = new Intent(getContext(), superShowImageActivity.class);
                intent.putExtra(superConstants.INT_position, position);
                intent.putExtra("image_type", "moment");
                startActivity(intent);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onRowLongClicked(int position) {
        // Long presses from the adapter end up here, both from the per-row listener and from the
        // holder's own.
        enableActionMode(position);
    }

    @Override
    public void bottoomsheetdialog(int position) {
        // Passes the fragment's context to the two-argument form.
        bottoomsheetdialog(position, getContext());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Views are looked up before anything uses them. llTop is assigned after the scroll
        // listener is created, which still works because the listener reads the field only when a
        // scroll event arrives.
        View rootView = inflater.inflate(R.layout.superfragment_time_line, container, false);
        dRvTimeLine = rootView.findViewById(R.id.rvTimeLine);
        dotProgress = rootView.findViewById(R.id.dotProgress);
        llNomedia = rootView.findViewById(R.id.llNomedia);
        // show() does nothing, so once hide() has run the top strip stays GONE. hide() starts a
        // slide-out and sets GONE straight away rather than in onEnd.
        dRvTimeLine.setOnScrollListener(new MyRecyclerScroll() {
            @Override
            public void show() {


            }

            @Override
            public void hide() {


                AnimUtils.with(Techniques.SlideOutUp).delay(0).duration(1000)
                        .onEnd(animator -> {

                        }).playOn(llTop);
                llTop.setVisibility(View.GONE);
            }
        });
        cardRecent = rootView.findViewById(R.id.cardRecent);
        llTop = rootView.findViewById(R.id.llTop);
        hlistRecent = rootView.findViewById(R.id.hlistRecent);
        // The recent card starts hidden; FetchTimeLineData shows it only when it finds recent
        // items.
        cardRecent.setVisibility(View.GONE);
        // Swiping right slides the card and reveals the remove button, swiping left slides it back
        // and hides the button, and a tap opens the full recent screen.
        hlistRecent.setOnTouchListener(new OnSwipeTouchListener(getActivity()) {
            @Override
            public void onSwipeRight() {
                super.onSwipeRight();
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.swipe_right);
                cardRecent.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                cardRecent.startAnimation(animation);
                rootView.findViewById(R.id.tvRemoverecent).setVisibility(View.VISIBLE);
            }

            @Override
            public void onSwipeLeft() {
                super.onSwipeLeft();
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.swipe_left);
                cardRecent.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                cardRecent.startAnimation(animation);
                rootView.findViewById(R.id.tvRemoverecent).setVisibility(View.GONE);
            }

            @Override
            public void onClick() {
                super.onClick();
                startActivity(new Intent(getActivity(), superRecentActivity.class));
            }

        });


        // Plays a bounce on the top strip and sets it GONE only when the animation ends.
        rootView.findViewById(R.id.tvRemoverecent).setOnClickListener(v -> {


            AnimUtils.with(Techniques.BounceIn).delay(0).duration(500)
                    .onEnd(animator -> llTop.setVisibility(View.GONE)).playOn(llTop);

        });


        // setNestedScrollingEnabled exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            dRvTimeLine.setNestedScrollingEnabled(true);

        dLlAdview = rootView.findViewById(R.id.llAdview);
        progress = rootView.findViewById(R.id.progress);
        swipeTime = rootView.findViewById(R.id.swipeTime);
        // Pull to refresh reruns the whole fetch; FetchTimeLineData.onPostExecute stops the
        // spinner.
        swipeTime.setOnRefreshListener(() -> new FetchTimeLineData().execute());

        // Created before loadData, because enableActionMode hands this callback to
        // startSupportActionMode.
        actionModeCallback = new ActionModeCallback();

        // Attaches adapters built from whatever the static lists hold now, so earlier data shows
        // until the first fetch ends.
        loadData();

        return rootView;
    }

    /**
     * The new adapter's dItemChecked is sized from MOMENT_LIST at this moment. The recent adapter
     * receives llNomedia, which it can show or hide.
     */
    public void loadData() {
        dTimeLineAdapterNew = new MomentAdapterSuper(getActivity(), this);

        dRvTimeLine.setAdapter(dTimeLineAdapterNew);

        superRecentAdapter = new superRecentAdapter(getContext(), llNomedia);
        hlistRecent.setAdapter(superRecentAdapter);
        // With no recent items, the "no media" view is made visible; nothing here hides it again.
        if (superConstants.RECENT_IMAGES.size() == 0) {
            llNomedia.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Integer.parseInt throws NumberFormatException if the stored "GridColumn" value is null
        // or not a whole number, which ends onResume at this point.
        int c = Integer.parseInt(superSharedPref.getSharedPrefData(getActivity(), "GridColumn"));

        try {
            // Detaches the children of the old layout manager before it is replaced. On the first
            // resume there may be no manager yet, and the resulting exception is swallowed.
            dRvTimeLine.getLayoutManager().removeAllViews();
        } catch (Exception e) {

        }
        // With no item animator, the notifyDataSetChanged calls that follow rebind rows without
        // change animations.
        dRvTimeLine.setItemAnimator(null);
        dRvTimeLine.setLayoutManager(new LinearLayoutManager(getContext()));

        // The round trip truncates the stored time to whole seconds: 10:15:30.750 becomes
        // 10:15:30.000. This matches file times, which FetchTimeLineData truncates the same way
        // before comparing.
        startDate = sdf.parse(sdf.format(superSharedPref.getRecentTime(getContext())), new ParsePosition(0));
        // A normal resume refetches everything. A resume flagged by RESUME_FROM_ACTIVITY only
        // rebuilds the adapters, so selections and stale holders are dropped without reloading
        // media.
        if (!RESUME_FROM_ACTIVITY) {
            new FetchTimeLineData().execute();
        } else {

            if (dTimeLineAdapterNew != null) {
                // Clears recycled holders so that none bound by the old adapter are reused by the
                // new one.
                dRvTimeLine.getRecycledViewPool().clear();

                dTimeLineAdapterNew = new MomentAdapterSuper(getContext(), this);

                dRvTimeLine.setAdapter(dTimeLineAdapterNew);
                dTimeLineAdapterNew.notifyDataSetChanged();
            }
            if (superRecentAdapter != null) {
                superRecentAdapter = new superRecentAdapter(getContext(), llNomedia);
                hlistRecent.setAdapter(superRecentAdapter);

                dTimeLineAdapterNew.notifyDataSetChanged();
            }

        }
        // Reset so that the next resume fetches again unless the flag is set anew.
        RESUME_FROM_ACTIVITY = false;
        if (superConstants.RECENT_IMAGES.size() == 0) {
            llNomedia.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * Refetches each time the page becomes visible to the user, which can overlap with the fetch
     * that onResume starts.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            new FetchTimeLineData().execute();
        }
    }

    /**
     * Starts the action mode only once. AppCompat calls onCreateActionMode during
     * startSupportActionMode, and that calls resetData, so the row toggled next becomes the only
     * selection.
     */
    private void enableActionMode(int position) {
        if (actionMode == null) {
            actionMode = ((AppCompatActivity) getActivity())
                    .startSupportActionMode(actionModeCallback);
        }
        // selectedItems.get returns false for a row that is absent, so a first long press selects
        // the row and a second one on the same row deselects it.
        toggleSelection(position, !dTimeLineAdapterNew.selectedItems.get(position));
    }

    /**
     * Updates both selection stores in the adapter, then keeps the action mode in step: it is
     * finished when nothing is left selected, and its title shows the count otherwise.
     */
    public void toggleSelection(int position, boolean value) {
        dTimeLineAdapterNew.toggleSelection(position, value);
        int count = dTimeLineAdapterNew.getSelectedItemCount();

        if (count == 0) {
            try {
                // finish() leads to onDestroyActionMode, which clears selectedItems and also nulls
                // actionMode. If actionMode is already null, the NullPointerException is
                // swallowed.
                actionMode.finish();
                actionMode = null;
            } catch (Exception e) {

            }
        } else {
            // The title is the count, for example "3" for three selected rows. invalidate() asks
            // the callback to prepare the menu again.
            actionMode.setTitle(String.valueOf(count));
            actionMode.invalidate();
        }
    }

    /**
     * A two-step chooser. The first dialog lists folders from VideoList, or lets the user create a
     * new album. The second dialog picks Move or Copy. Both paths set dParentName before the task
     * starts, and the tasks act on the rows already checked in dItemChecked.
     */
    public void openCopyDialog() {
        final Dialog dialog = new Dialog(getActivity(), R.style.CustomDialog);
        dialog.setContentView(R.layout.superdialog_move_copy);
        dialog.setCancelable(false);
        ((TextView) dialog.findViewById(R.id.tvCopyTitle)).setText("Copy To");
        dialog.findViewById(R.id.tvCopyCancel).setOnClickListener(v -> superDialogDismiss.dismissWithCheck(dialog));
        GridView mGridView = dialog.findViewById(R.id.lvFolder);
        mGridView.setAdapter(new superFolderAdapter(getActivity(), superConstants.VideoList));
        mGridView.setOnItemClickListener((parent, view, position, id) -> {
            superDialogDismiss.dismissWithCheck(dialog);
            // Takes the chosen item's folder: "/sdcard/Movies/x.mp4" gives "/sdcard/Movies".
            dParentName = new File(superConstants.VideoList.get(position).getMediaPath()).getParent();

            // Not cancelable, so the only ways out are Cancel, Move or Copy. Each of these
            // dismisses it.
            final Dialog dialogDel = new Dialog(getActivity());
            dialogDel.setContentView(R.layout.superdialog_momentpopup);
            dialogDel.setCancelable(false);
            dialogDel.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialogDel.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogDel.show();
            View tvCancel = dialogDel.findViewById(R.id.cardCancel);
            tvCancel.setOnClickListener(v -> dialogDel.dismiss());
            View tvMove = dialogDel.findViewById(R.id.tvMove);
            tvMove.setOnClickListener(v -> {

                new MoveMultiple().execute();

                dialogDel.dismiss();
            });
            View tvCopy = dialogDel.findViewById(R.id.tvCopy);
            tvCopy.setOnClickListener(v -> {

                new CopyMultiple().execute();

                dialogDel.dismiss();
            });

        });

        dialog.findViewById(R.id.tvCreateNew).setOnClickListener(v -> {
            superDialogDismiss.dismissWithCheck(dialog);
            final Dialog dialogNew = new Dialog(getActivity(), R.style.CustomDialog);
            dialogNew.setContentView(R.layout.superdialog_create_new);
            final EditText txtNewAlbum = dialogNew.findViewById(R.id.txtNewAlbum);

            dialogNew.findViewById(R.id.tvCopyCancel).setOnClickListener(view -> superDialogDismiss.dismissWithCheck(dialogNew));

            dialogNew.findViewById(R.id.txtDialogConfirm).setOnClickListener(view -> {

                String text = txtNewAlbum.getText().toString();

                // Only an empty name is refused; a name made of spaces passes and becomes a folder
                // name.
                if (!text.isEmpty()) {
                    File folder = new File(superAppUtils.createGalleryDirectory(), text);
                    // A folder that already exists under the gallery directory is reused as it is.
                    if (!folder.exists()) {
                        folder.mkdir();
                    }
                    // The new album's absolute path becomes the target for the move or copy.
                    dParentName = folder.getAbsolutePath();
                    superDialogDismiss.dismissWithCheck(dialogNew);
                    final Dialog dialogDel = new Dialog(getActivity());
                    dialogDel.setContentView(R.layout.superdialog_momentpopup);
                    dialogDel.setCancelable(false);
                    dialogDel.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    dialogDel.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialogDel.show();
                    View tvCancel = dialogDel.findViewById(R.id.cardCancel);
                    tvCancel.setOnClickListener(v1 -> dialogDel.dismiss());
                    View tvMove = dialogDel.findViewById(R.id.tvMove);
                    tvMove.setOnClickListener(v12 -> {

                        new MoveMultiple().execute();

                        dialogDel.dismiss();
                    });
                    View tvCopy = dialogDel.findViewById(R.id.tvCopy);
                    tvCopy.setOnClickListener(v13 -> {

                        new CopyMultiple().execute();

                        dialogDel.dismiss();
                    });
                } else {
                    // Focus and the error message stay on the field, and the dialog stays open so
                    // the user can type a name.
                    txtNewAlbum.requestFocus();
                    txtNewAlbum.setError("Album name can not be empty!");
                }
            });
            dialogNew.show();

        });
        dialog.show();

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Collects a share URI for each checked row in the background, then hands the list to the
     * share helper on the main thread.
     */
    public class ShareMultiple extends AsyncTask<Void, Void, Void> {
        Dialog dialog;
        /**
         * A raw list holding Uri objects, handed as it is to shareMultipleFile.
         */
        ArrayList shareList = new ArrayList<>();

        private ShareMultiple() {

        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            dialog = new Dialog(getActivity(), R.style.CustomDialog);
            dialog.setContentView(R.layout.superdialog_progress);
            dialog.setCancelable(false);
            dialog.show();
            // Cleared in case an instance runs again; AsyncTask does not allow that, so here it
            // starts empty anyway.
            shareList.clear();
        }

        @Override
        public Void doInBackground(Void... params) {
            // Index i of dItemChecked matches index i of MOMENT_LIST. A row whose index is out of
            // range throws, is logged, and the loop moves on to the next one.
            for (int i = 0; i < dTimeLineAdapterNew.dItemChecked.length; i++) {
                try {
                    if (dTimeLineAdapterNew.dItemChecked[i]) {
                        File file = new File(superConstants.MOMENT_LIST.get(i).getMediaPath());

                        try {
                            shareList.add(FileProvider.getUriForFile(
                                    getActivity(),
                                    getActivity().getPackageName() + ".provider", file));
                        } catch (Exception e) {
                            e.printStackTrace();
                            shareList.add(Uri.fromFile(file));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            superDialogDismiss.dismissWithCheck(dialog);
            // Leaving selection mode clears selectedItems only; the URIs were already built from
            // dItemChecked.
            if (actionMode != null) {
                actionMode.finish();
            }
            superAppUtils.shareMultipleFile(getActivity(), shareList);
        }
    }

    /**
     * Moves each checked file by copying it into dParentName and then deleting the original. Only
     * originals that were deleted are dropped from the list and from favorites.
     */
    private class MoveMultiple extends AsyncTask<Void, Void, Void> {
        Dialog dialog;
        superDBHelper superDbHelper;
        ArrayList<superCustomMedia> removed = new ArrayList<>(); // leave MOMENT_LIST with a notify in onPostExecute

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Opened here and closed in onPostExecute, so its lifetime matches the task.
            superDbHelper = new superDBHelper(getActivity());

            dialog = new Dialog(getActivity(), R.style.CustomDialog);
            dialog.setContentView(R.layout.superdialog_progress);
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        public Void doInBackground(Void... params) {
            try {
                // Walks from the end of the array. Removal from MOMENT_LIST waits until
                // onPostExecute, so index i keeps pointing at the same item for the whole loop.
                for (int i = dTimeLineAdapterNew.dItemChecked.length - 1; i >= 0; i--) {
                    if (dTimeLineAdapterNew.dItemChecked[i]) {
                        File file = new File(superConstants.MOMENT_LIST.get(i).getMediaPath());

                        File newFile = new File(dParentName, file.getName());
                        // A file that is already in the target folder, for example one moved into
                        // its own folder, is skipped untouched.
                        if (newFile.getAbsolutePath().equals(file.getAbsolutePath())) {

                        } else {
                            // The original is deleted only after the copy reports success and the
                            // new file exists. If the delete then fails, the file exists in both
                            // places and stays in the list.
                            if (superAppUtils.copyFileToOther(file.getAbsolutePath(), newFile.getAbsolutePath())) {
                                if (newFile.exists()) {
                                    superAppUtils.refreshMediaStore(getActivity(), newFile);
                                    boolean success = superAppUtils.deleteFile(getActivity(), superConstants.MOMENT_LIST.get(i));

                                    if (success) {
                                        // Drops the favorite entry keyed by the media id, since
                                        // the old path no longer exists.
                                        superDbHelper.removeFromFavorite(superConstants.MOMENT_LIST.get(i).getMediaId());
                                        removed.add(superConstants.MOMENT_LIST.get(i));
                                    }

                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            superDbHelper.close();
            // removeAll runs on the main thread, right before the adapter is told about the
            // change.
            superConstants.MOMENT_LIST.removeAll(removed);
            dTimeLineAdapterNew.notifyDataSetChanged();
            if (actionMode != null) {
                actionMode.finish();
            }
            // Reloads the photo, album and video lists and refreshes the video-folder adapter so
            // that other screens see the move. Any exception, such as that static adapter being
            // null, is swallowed.
            try {
                superAppUtils.fetchPhotoData(getActivity());
                superAppUtils.fetchAlbum(getActivity());
                superConstants.VIDEO_ALBUM_LIST.clear();
                superConstants.VideoList.clear();
                superAppUtils.fetchVideoData(getActivity());
                superAppUtils.fetchVideoAlbum(getActivity());
                superVideoFolderFragment.dAdapterNew.notifyDataSetChanged();
            } catch (Exception e) {

            }
            // Refetches so that the sections and the recent strip match the files now on disk.
            new FetchTimeLineData().execute();
            superDialogDismiss.dismissWithCheck(dialog);
            Toast.makeText(getActivity(), "Move successful", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A sectioned adapter over the static lists. superSectionList gives the number of sections and
     * the rows in each, and the absolute position passed to onBindViewHolder indexes MOMENT_LIST.
     * dItemChecked drives the selected overlay and the batch tasks; selectedItems drives the count
     * and the activated state.
     */
    public class MomentAdapterSuper extends SectionedRecyclerViewAdapter<MomentAdapterSuper.MomentHolder> {
        public boolean[] dItemChecked;
        public Context dContext;
        public SparseBooleanArray selectedItems;
        public OnClickListnerMoment listener;

        public MomentAdapterSuper(Context context, OnClickListnerMoment listener) {
            dContext = context;
            this.listener = listener;
            // Its length is MOMENT_LIST's size when the adapter is built. resetData resizes it,
            // and toggleSelection resizes it only when the length is zero.
            dItemChecked = new boolean[superConstants.MOMENT_LIST.size()];
            selectedItems = new SparseBooleanArray();
        }

        @Override
        public int getSectionCount() {
            return superConstants.superSectionList.size();
        }

        /**
         * Returns the row count for one section, and shows the "no media" view when there are no
         * sections. On any exception it logs the error and returns the section number itself as
         * the count.
         */
        @Override
        public int getItemCount(int section) {
            try {
                if (superConstants.superSectionList.size() == 0) {
                    llNomedia.setVisibility(View.VISIBLE);
                }
                return superConstants.superSectionList.get(section).getItemCount();
            } catch (Exception e) {
                e.printStackTrace();
                return section;
            }
        }

        @Override
        public void onBindHeaderViewHolder(MomentHolder holder, int section) {
            try {
                // A header shows its section's timestamp text; an out-of-range section is
                // swallowed and leaves the text as it was.
                holder.dTxtHeader.setText(superConstants.superSectionList.get(section).getTimestamp());
            } catch (Exception e) {

            }

        }

        @Override
        public void onBindViewHolder(MomentHolder holder, final int section, int relativePosition, final int position) {
            // Holders are not recycled, so a getvideoduration task started for this row writes
            // into a view that no other row will take over.
            holder.setIsRecyclable(false);

            if (holder instanceof MomentHolder) {
                try {
                    // Glide loads the thumbnail straight from the file path.
                    Glide.with(dContext)
                            .load(superConstants.MOMENT_LIST.get(position).getMediaPath())
                            .into(holder.dImgView);

                    // The overlay shows only in selection mode and only for rows flagged in
                    // dItemChecked.
                    if (actionMode == null) {
                        holder.llSelected.setVisibility(View.GONE);
                    } else {
                        if (dItemChecked[position]) {
                            holder.llSelected.setVisibility(View.VISIBLE);
                        } else {
                            holder.llSelected.setVisibility(View.GONE);
                        }
                    }
                    holder.itemView.setOnClickListener(v -> listener.onRowClicked(position));

                    // The "more" button opens the same action layout as bottoomsheetdialog, but in
                    // a plain untitled Dialog. resetData runs first, so the chosen action applies
                    // to this row alone.
                    holder.more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Replaces both selection stores without notifying, dropping any
                            // earlier checks before this row is marked.
                            resetData();
                            final Dialog mBottomSheetDialog = new Dialog(dContext);
                            mBottomSheetDialog.setCancelable(true);
                            mBottomSheetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            mBottomSheetDialog.setContentView(R.layout.bottomsheet);

                            try {
                                TextView vname = mBottomSheetDialog.findViewById(R.id.videoname);
                                vname.setText(superConstants.MOMENT_LIST.get(position).getMediaPath().substring(superConstants.MOMENT_LIST.get(position).getMediaPath().lastIndexOf("/") + 1));

                            } catch (Exception e) {

                            }
                            LinearLayout llPrivate = mBottomSheetDialog.findViewById(R.id.bb1);
                            LinearLayout llShare = mBottomSheetDialog.findViewById(R.id.bb2);
                            LinearLayout llCopyMove = mBottomSheetDialog.findViewById(R.id.bb3);
                            LinearLayout llDelete = mBottomSheetDialog.findViewById(R.id.bb4);


                            llPrivate.setOnClickListener(view -> {
                                toggleSelection(position, true);
                                new AddPrivateMultiple().execute();
                                mBottomSheetDialog.dismiss();
                            });

                            llShare.setOnClickListener(view -> {
                                toggleSelection(position, true);
                                new ShareMultiple().execute();
                                mBottomSheetDialog.dismiss();
                            });

                            llCopyMove.setOnClickListener(view -> {
                                toggleSelection(position, true);
                                openCopyDialog();
                                mBottomSheetDialog.dismiss();
                            });

                            llDelete.setOnClickListener(view -> {
                                toggleSelection(position, true);
                                new DeleteMultiple().execute();
                                mBottomSheetDialog.dismiss();
                            });


                            mBottomSheetDialog.show();
                        }
                    });
                    // Replaces the holder's own long-click listener on item rows. It starts
                    // selection and shows this row's overlay at once, without waiting for a
                    // rebind.
                    holder.itemView.setOnLongClickListener(v -> {

                        listener.onRowLongClicked(position);
                        v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                        holder.llSelected.setVisibility(View.VISIBLE);
                        return true;
                    });

                    // The activated state follows selectedItems; positions that were never put
                    // there read as false.
                    holder.llSelected.setActivated(selectedItems.get(position, false));
                    File f = new File(superConstants.MOMENT_LIST.get(position).getMediaPath());
                    // File.length() returns 0 for a file that is missing, which takes the
                    // zero-byte path below.
                    long bytes = f.length();
                    // convert bytes into kilobytes
                    long kb = bytes / 1024;
                    // convert kilobytes into megabytes
                    long mb = kb / 1024;
                    // convert into gb
                    double gb = mb / 1024d;
                    // df always prints two decimals, for example "1.50"; d prints a whole number,
                    // for example "2".
                    DecimalFormat df = new DecimalFormat("#.00");
                    DecimalFormat d = new DecimalFormat("#");

                    int kbComparedToOne;
                    // Sorts kb into three cases: less than 1, exactly 1, or more than 1.
                    if (Long.valueOf(kb).compareTo(1L) > 0) {
                        kbComparedToOne = 1; // kb > 1
                    } else if (Long.valueOf(kb)
                            .compareTo(1L) == 0) {
                        kbComparedToOne = 0; // kb == 1
                    } else {
                        kbComparedToOne = -1; // kb < 1
                    }

                    // Below 1 KB: 700 bytes gives kb 0, so the text is "700 B". A zero-byte file
                    // matches none of the four branches: its size text is left as it was, and the
                    // code falls through to the duration step.
                    if (kbComparedToOne < 0 && bytes != 0) {
                        holder.vsize.setText(bytes + " B");
                        holder.v_duration.setVisibility(View.GONE);
                        new getvideoduration(holder.v_duration, position).execute();
                        holder.vname.setText(superConstants.MOMENT_LIST.get(position).getMediaPath().substring(superConstants.MOMENT_LIST.get(position).getMediaPath().lastIndexOf("/") + 1));
                        return;
                    } else if (kbComparedToOne >= 0 && kb < 1024) {

                        holder.vsize.setText(kb + " KB");
                        holder.v_duration.setVisibility(View.GONE);
                        new getvideoduration(holder.v_duration, position).execute();
                        holder.vname.setText(superConstants.MOMENT_LIST.get(position).getMediaPath().substring(superConstants.MOMENT_LIST.get(position).getMediaPath().lastIndexOf("/") + 1));
                        return;
                    } else if (kb >= 1024 && !(mb >= 1024)) {

                        // mb is a long, so the remainder is 0 and the whole-number format is used.
                        if (mb % 1 == 0) {
                            holder.vsize.setText(d.format(mb) + " MB");
                        } else {
                            holder.vsize.setText(df.format(mb) + " MB");
                        }

                        holder.v_duration.setVisibility(View.GONE);
                        new getvideoduration(holder.v_duration, position).execute();
                        holder.vname.setText(superConstants.MOMENT_LIST.get(position).getMediaPath().substring(superConstants.MOMENT_LIST.get(position).getMediaPath().lastIndexOf("/") + 1));
                        return;
                    } else if (mb >= 1024) {

                        if (gb % 1 == 0) {
                            holder.vsize.setText(d.format(gb) + " GB");
                        } else {
                            holder.vsize.setText(df.format(gb) + " GB");
                        }

                    }

                    // A duration cached on the media object is shown first, but the lines that
                    // follow hide the view and look the duration up again.
                    if (superConstants.MOMENT_LIST.get(position).getDuration() != null && !superConstants.MOMENT_LIST.get(position).getDuration().equalsIgnoreCase("")) {
                        holder.v_duration.setText(superConstants.MOMENT_LIST.get(position).getDuration());
                        holder.vname.setText(superConstants.MOMENT_LIST.get(position).getMediaPath().substring(superConstants.MOMENT_LIST.get(position).getMediaPath().lastIndexOf("/") + 1));

                    }

                    // The duration view stays hidden until the task's onPostExecute makes it
                    // visible with the result.
                    holder.v_duration.setVisibility(View.GONE);
                    new getvideoduration(holder.v_duration, position).execute();

                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception returns before the name is set below, so the row keeps
                    // whatever name text it had.
                    return;
                }
                try {
                    holder.vname.setText(superConstants.MOMENT_LIST.get(position).getMediaPath().substring(superConstants.MOMENT_LIST.get(position).getMediaPath().lastIndexOf("/") + 1));
                } catch (Exception e) {

                }

            }
        }


        @Override
        public MomentHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Headers and items share one holder class. Fields whose ids are absent from the
            // inflated layout stay null, and the try blocks in the bind methods catch the
            // resulting exceptions.
            return new MomentHolder(LayoutInflater.from(parent.getContext())
                    .inflate(viewType != VIEW_TYPE_HEADER ? R.layout.superadapter_time_line : R.layout.superadapter_time_line_header, parent, false));
        }

        /**
         * Sets the row's flag in dItemChecked and adds or removes its key in selectedItems. An
         * empty array is first sized from MOMENT_LIST, which covers an adapter built before the
         * data arrived. An out-of-range index is ignored for the array but is still recorded in
         * selectedItems. notifyDataSetChanged rebinds every row so the overlays update.
         */
        public void toggleSelection(int pos, boolean value) {
            if (dItemChecked.length == 0) {
                dItemChecked = new boolean[superConstants.MOMENT_LIST.size()];
            }
            try {

                dItemChecked[pos] = value;
            } catch (Exception e) {

            }


            if (value)
                selectedItems.put(pos, value);
            else
                selectedItems.delete(pos);

            notifyDataSetChanged();
        }

        /**
         * Clears only selectedItems; the flags in dItemChecked stay, so a task started just before
         * the action mode ends still finds its rows.
         */
        public void clearSelections() {
            selectedItems.clear();
            notifyDataSetChanged();
        }

        /**
         * Replaces both stores with empty ones sized to the current MOMENT_LIST, without
         * notifying.
         */
        public void resetData() {
            dItemChecked = new boolean[superConstants.MOMENT_LIST.size()];
            selectedItems = new SparseBooleanArray();
        }

        @Override
        public int getSelectedItemCount() {
            return selectedItems.size();
        }

        @Override
        public List getSelectedItems() {
            List items = new ArrayList(selectedItems.size());
            for (int i = 0; i < selectedItems.size(); i++) {
                items.add(selectedItems.keyAt(i));
            }
            return items;
        }

        /**
         * Reads one file's duration in the background and formats it as "mm:ss" or "hh:mm:ss" for
         * the row.
         */
        public final class getvideoduration extends AsyncTask<Void, Void, String> {
            int position;
            TextView v_duration;
            superCustomMedia media; // the row's own: MOMENT_LIST may change before the task ends

            public getvideoduration(TextView v_duration, int position) {

                this.v_duration = v_duration;
                this.position = position;
                // The media object is fetched here on the main thread, so an out-of-range position
                // throws when the task is constructed, not later in the background.
                this.media = superConstants.MOMENT_LIST.get(position);

            }


            @Override
            public String doInBackground(Void... params) {


                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(media.getMediaPath());
                    String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);


                    // If the metadata key is missing, String.valueOf turns null into "null",
                    // parseLong throws, and the catch returns null.
                    String metaDuration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    long timeInmillisec = Long.parseLong(String.valueOf(metaDuration));
                    if (time != null) {
                        int duration = Integer.parseInt(time);
                        // 3,725,000 ms is 62 whole minutes and 3725 seconds, so the text is
                        // "01:02:05": 62 − 60 gives 2 minutes, and 3725 − 3720 gives 5 seconds.
                        if (TimeUnit.MILLISECONDS.toHours(timeInmillisec) > 0) {
                            String hms = String.format(Locale.getDefault(), "%02d:%02d:%02d",
                                    TimeUnit.MILLISECONDS.toHours(timeInmillisec),
                                    TimeUnit.MILLISECONDS.toMinutes(timeInmillisec) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(timeInmillisec)),
                                    TimeUnit.MILLISECONDS.toSeconds(timeInmillisec) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeInmillisec)));
                            retriever.release();
                            return hms;
                        } else {

                            // Under an hour the minutes are not reduced: 185,000 ms gives 3
                            // minutes and 185 − 180 = 5 seconds, so the text is "03:05".
                            String hms = String.format(Locale.getDefault(), "%02d:%02d",
                                    TimeUnit.MILLISECONDS.toMinutes(timeInmillisec),
                                    TimeUnit.MILLISECONDS.toSeconds(timeInmillisec) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeInmillisec)));
                            retriever.release();
                            return hms;
                        }
                    } else {
                        retriever.release();
                        return "00:00";
                    }
                } catch (Exception e) {
                    try {
                        retriever.release(); // no duration, or a file it cannot open
                    } catch (Exception ignored) {
                    }
                    return null;
                }
            }

            @Override
            public void onPreExecute() {
                // Blanks any earlier text while the lookup runs.
                v_duration.setText("");

                super.onPreExecute();
            }

            @Override
            public void onPostExecute(String result) {

                // Caches the result on the media object, even when it is null. A null result makes
                // the TextView show no text.
                media.setDuration(result);
                v_duration.setVisibility(View.VISIBLE);
                v_duration.setText(result);

            }


        }

        /**
         * The long-click listener registered here stays in effect for header rows only;
         * onBindViewHolder replaces it on item rows.
         */
        public class MomentHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener {

            TextView dTxtHeader;
            ImageView dImgView;
            RelativeLayout llSelected;


            TextView vname, vsize, v_duration;
            ImageView more;

            public MomentHolder(View view) {
                super(view);
                dTxtHeader = view.findViewById(R.id.txtHeader);
                dImgView = view.findViewById(R.id.ivSplash);
                llSelected = view.findViewById(R.id.llSelected);


                vname = view.findViewById(R.id.vname);
                vsize = view.findViewById(R.id.vsize);
                v_duration = view.findViewById(R.id.v_duration);
                more = view.findViewById(R.id.more);

                view.setOnLongClickListener(this);
            }

            @Override
            public boolean onLongClick(View v) {
                // getAdapterPosition is the flat adapter position, headers included, and it is
                // passed on as the row position.
                listener.onRowLongClicked(getAdapterPosition());
                v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                return true;
            }


        }

    }

    /**
     * Loads all media and recent data off the main thread into the task's own lists. onPostExecute
     * then swaps those lists into the shared ones and refreshes the timeline, the recent card and
     * the progress views.
     */
    private class FetchTimeLineData extends AsyncTask<Void, Void, Void> {
        SimpleDateFormat sdf = (SimpleDateFormat) superTimeLineFragment.sdf.clone(); // its own: the fragment's is used on the main thread
        ArrayList<superCustomMedia> moments = new ArrayList<>(), recent = new ArrayList<>(); // fill the shared lists in onPostExecute

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            try {

                // The dot indicator shows only for the first fetch in the process, after which the
                // flag is cleared; later fetches show no indicator.
                if (ApplicationClass.firstProcessMoment) {
                    dotProgress.setVisibility(View.VISIBLE);
                    progress.setVisibility(View.GONE);
                    ApplicationClass.firstProcessMoment = false;
                } else {
                    dotProgress.setVisibility(View.GONE);
                    progress.setVisibility(View.GONE);
                }

            } catch (Exception e) {

            }


        }

        @Override
        public Void doInBackground(Void... params) {
            try {
                // fetchAllData fills CUSTOM_MEDIA_ARRAY_LIST, which is copied into moments;
                // MOMENT_LIST itself is replaced only on the main thread.
                superAppUtils.fetchAllData(getActivity());

                moments.addAll(superConstants.CUSTOM_MEDIA_ARRAY_LIST);

                // RECENT_MEDIA_ARRAY_LIST is cleared and then refilled by fetchRecentData before
                // it is filtered below.
                superConstants.RECENT_MEDIA_ARRAY_LIST.clear();
                superAppUtils.fetchRecentData(getActivity());
                superAppUtils.fetchRecentSection(getActivity());

                Date date;
                Date endDate;
                // Keeps items whose truncated last-modified time lies between startDate and now.
                // For example, with startDate 10:00:00 and now 10:30:15, a file modified at
                // 10:20:05.400 becomes 10:20:05 and is kept. If startDate is null, compareTo
                // throws and the catch ends the loop.
                for (superCustomMedia customMedia : superConstants.RECENT_MEDIA_ARRAY_LIST) {
                    date = sdf.parse(sdf.format(new Date(new File(customMedia.getMediaPath()).lastModified())));
                    // The end bound is recomputed for every item, so it moves forward during a
                    // long loop.
                    endDateText = sdf.format(Calendar.getInstance().getTime());
                    endDate = sdf.parse(endDateText);

                    if ((date.compareTo(startDate) >= 0) && (date.compareTo(endDate) <= 0)) {
                        recent.add(customMedia);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                // MOMENT_LIST is replaced here, on the main thread, before the sections are
                // rebuilt from it.
                superConstants.MOMENT_LIST.clear();
                superConstants.MOMENT_LIST.addAll(moments);
                superAppUtils.fetchSection(getActivity()); // the sections the adapter counts with
                superConstants.RECENT_IMAGES.clear();
                superConstants.RECENT_IMAGES.addAll(recent);

                if (dTimeLineAdapterNew != null) {
                    // The timeline is notified only when there is at least one item.
                    if (superConstants.MOMENT_LIST.size() > 0) {
                        dTimeLineAdapterNew.notifyDataSetChanged();
                    }
                }

                // With recent items, the card shows a fresh adapter. Without them, the card is
                // hidden and the "no media" view is shown.
                if (superConstants.RECENT_IMAGES.size() != 0) {
                    cardRecent.setVisibility(View.VISIBLE);
                    superRecentAdapter = new superRecentAdapter(getContext(), llNomedia);
                    hlistRecent.setAdapter(superRecentAdapter);
                } else {
                    cardRecent.setVisibility(View.GONE);
                    llNomedia.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {

            }

            // Stops the pull-to-refresh spinner, whichever call started the fetch.
            if (swipeTime != null) {
                swipeTime.setRefreshing(false);
            }
            if (progress.getVisibility() == View.VISIBLE) {
                progress.setVisibility(View.GONE);
            }
            if (dotProgress.getVisibility() == View.VISIBLE) {
                dotProgress.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Deletes each checked file, then removes the deleted items from favorites and from
     * MOMENT_LIST. It reloads the other media lists and refetches the timeline.
     */
    public class DeleteMultiple extends AsyncTask<Void, Void, Void> {
        Dialog dDialog;
        superDBHelper dSuperDbHelper;
        ArrayList<superCustomMedia> removed = new ArrayList<>(); // leave MOMENT_LIST with a notify in onPostExecute

        private DeleteMultiple() {

        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Opened here and closed in onPostExecute.
            dSuperDbHelper = new superDBHelper(getActivity());

            dDialog = new Dialog(getActivity(), R.style.CustomDialog);
            dDialog.setContentView(R.layout.super_dialog_delete);
            dDialog.setCancelable(false);
            dDialog.show();
        }

        @Override
        public Void doInBackground(Void... params) {

            try {
                // Walks from the end. Removal waits until onPostExecute, so each index still
                // matches MOMENT_LIST while the loop runs.
                for (int i = dTimeLineAdapterNew.dItemChecked.length - 1; i >= 0; i--) {
                    if (dTimeLineAdapterNew.dItemChecked[i]) {

                        // Only a successful delete drops the favorite entry and queues the item
                        // for removal; a failed one stays in the list.
                        boolean success = superAppUtils.deleteFile(getActivity(), superConstants.MOMENT_LIST.get(i));

                        if (success) {
                            dSuperDbHelper.removeFromFavorite(superConstants.MOMENT_LIST.get(i).getMediaId());
                            removed.add(superConstants.MOMENT_LIST.get(i));
                        }

                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            dSuperDbHelper.close();
            superConstants.MOMENT_LIST.removeAll(removed);
            dTimeLineAdapterNew.notifyDataSetChanged();
            if (actionMode != null) {
                actionMode.finish();
            }
            // Reloads the photo, album and video lists and the video-folder adapter, so other
            // screens drop the deleted files.
            superAppUtils.fetchPhotoData(getActivity());
            superAppUtils.fetchAlbum(getActivity());
            superConstants.VIDEO_ALBUM_LIST.clear();
            superConstants.VideoList.clear();
            superAppUtils.fetchVideoData(getActivity());
            superAppUtils.fetchVideoAlbum(getActivity());
            superVideoFolderFragment.dAdapterNew.notifyDataSetChanged();
            new FetchTimeLineData().execute();
            superDialogDismiss.dismissWithCheck(dDialog);
            Toast.makeText(getActivity(), "Delete successful", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Copies each checked file into dParentName and leaves MOMENT_LIST and favorites untouched,
     * since the originals stay where they are.
     */
    private class CopyMultiple extends AsyncTask<Void, Void, Void> {
        Dialog dialog;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            dialog = new Dialog(getActivity(), R.style.CustomDialog);
            dialog.setContentView(R.layout.superdialog_progress);
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        public Void doInBackground(Void... params) {
            try {
                for (int i = dTimeLineAdapterNew.dItemChecked.length - 1; i >= 0; i--) {
                    if (dTimeLineAdapterNew.dItemChecked[i]) {
                        File file = new File(superConstants.MOMENT_LIST.get(i).getMediaPath());

                        File newFile = new File(dParentName, file.getName());
                        // A file whose target path equals its own path is not copied, and a
                        // Snackbar reports that the paths are the same.
                        if (newFile.getAbsolutePath().equals(file.getAbsolutePath())) {
                            Snackbar.make(dRvTimeLine, "Opps!! Not Copied. Path are same.", Snackbar.LENGTH_LONG)
                                    .setAction("Okay", view -> {

                                    }).show();
                        } else {
                            // After a reported success, and only if the new file exists, the media
                            // store is refreshed so the copy is listed, and a Snackbar confirms
                            // it.
                            if (superAppUtils.copyFileToOther(file.getAbsolutePath(), newFile.getAbsolutePath())) {
                                if (newFile.exists()) {
                                    superAppUtils.refreshMediaStore(getActivity(), newFile);
                                    Snackbar.make(dRvTimeLine, "Copied Sucessfully.", Snackbar.LENGTH_LONG)
                                            .setAction("Okay", view -> {

                                            }).show();
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Ends selection mode, which clears selectedItems.
            if (actionMode != null) {
                actionMode.finish();
            }
            try {
                superAppUtils.fetchPhotoData(getActivity());
                superAppUtils.fetchAlbum(getActivity());
                superConstants.VIDEO_ALBUM_LIST.clear();
                superConstants.VideoList.clear();
                superAppUtils.fetchVideoData(getActivity());
                superAppUtils.fetchVideoAlbum(getActivity());
                superVideoFolderFragment.dAdapterNew.notifyDataSetChanged();
            } catch (Exception e) {

            }
            new FetchTimeLineData().execute();
            superDialogDismiss.dismissWithCheck(dialog);
        }

    }

    /**
     * Makes each checked file private: it copies the file to a hidden name in the same folder,
     * deletes the original, records the item in the private table and drops it from favorites and
     * from MOMENT_LIST.
     */
    public class AddPrivateMultiple extends AsyncTask<Void, Void, Void> {
        Dialog dDialog;
        superDBHelper dSuperDbHelper;
        ArrayList<superCustomMedia> removed = new ArrayList<>(); // leave MOMENT_LIST with a notify in onPostExecute

        private AddPrivateMultiple() {

        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            dSuperDbHelper = new superDBHelper(getActivity());
            dDialog = new Dialog(getActivity(), R.style.CustomDialog);
            dDialog.setContentView(R.layout.superdialog_progress);
            dDialog.setCancelable(false);
            dDialog.show();
        }

        @Override
        public Void doInBackground(Void... params) {
            try {
                for (int i = dTimeLineAdapterNew.dItemChecked.length - 1; i >= 0; i--) {
                    if (dTimeLineAdapterNew.dItemChecked[i]) {
                        File file = new File(superConstants.MOMENT_LIST.get(i).getMediaPath());
                        // The hidden copy sits in the original's folder, with a name from
                        // superRandomStringGenerator(30) and no extension.
                        File hideFile = new File(file.getParent() + File.separator + new superRandomStringGenerator(30).nextString());
                        if (superAppUtils.copyFileToOther(file.getAbsolutePath(), hideFile.getAbsolutePath())) {
                            if (hideFile.exists()) {
                                // The item is recorded as private only once the original is gone.
                                if (!superAppUtils.deleteFile(getActivity(), superConstants.MOMENT_LIST.get(i))) {
                                    hideFile.delete(); // the original stays public: no private copy of it
                                    continue;
                                }
                                // Stores the media item with the hidden file's absolute path.
                                dSuperDbHelper.addToPrivate(superConstants.MOMENT_LIST.get(i), hideFile.getAbsolutePath());
                                dSuperDbHelper.removeFromFavorite(superConstants.MOMENT_LIST.get(i).getMediaId());
                                removed.add(superConstants.MOMENT_LIST.get(i));
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            superDialogDismiss.dismissWithCheck(dDialog);
            dSuperDbHelper.close();
            superConstants.MOMENT_LIST.removeAll(removed);
            dTimeLineAdapterNew.notifyDataSetChanged();
            if (actionMode != null) {
                actionMode.finish();
            }
            try {
                // The fragment may be detached by the time the task ends, and then getActivity()
                // returns null.
                if (getActivity() != null) {
                    superAppUtils.fetchPhotoData(getActivity());
                    superAppUtils.fetchAlbum(getActivity());
                }
            } catch (Exception e) {

            }
            new FetchTimeLineData().execute();
            Toast.makeText(getActivity(), "Added to private", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Drives the selection toolbar: its menu starts the batch operations, and leaving it clears
     * selectedItems and nulls actionMode.
     */
    private class ActionModeCallback implements ActionMode.Callback {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Inflates the menu and clears any earlier selection, so every action mode starts with
            // nothing selected.
            mode.getMenuInflater().inflate(R.menu.menu_moment, menu);
            dTimeLineAdapterNew.resetData();
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false means nothing in the menu changed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            int itemId = item.getItemId();
            // The mode is finished straight away. onDestroyActionMode clears only selectedItems,
            // so the rows in dItemChecked stay checked for the copy or move chosen later in the
            // dialog.
            if (itemId == R.id.menu_Addto) {
                openCopyDialog();
                mode.finish();
            } else if (itemId == R.id.menu_delete) {
                // The warning shows the count before finish() clears selectedItems. After
                // confirmation, DeleteMultiple still finds the rows through dItemChecked.
                final Dialog dialogRemove = new Dialog(getActivity(), R.style.CustomDialog);
                dialogRemove.setContentView(R.layout.superdialog_delete);
                ((TextView) dialogRemove.findViewById(R.id.txtWarning)).setText("Are you sure to delete " + String.valueOf(dTimeLineAdapterNew.getSelectedItemCount()) + " files?");
                dialogRemove.findViewById(R.id.tvCopyCancel).setOnClickListener(v12 -> superDialogDismiss.dismissWithCheck(dialogRemove));
                dialogRemove.findViewById(R.id.txtDialogConfirm).setOnClickListener(v1 -> {

                    superDialogDismiss.dismissWithCheck(dialogRemove);
                    new DeleteMultiple().execute();
                });
                dialogRemove.show();
                mode.finish();

                return true;
            } else if (itemId == R.id.menu_private) {
                // The task reads dItemChecked in the background, which finish() leaves as it is.
                new AddPrivateMultiple().execute();
                mode.finish();

                return true;
            } else if (itemId == R.id.menu_share) {
                new ShareMultiple().execute();
                mode.finish();

                return true;
            }
            // Returning false means this item was not handled.
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Clears selectedItems and nulls the shared reference, so row taps open items again
            // instead of toggling them.
            dTimeLineAdapterNew.clearSelections();

            actionMode = null;
        }
    }
}
