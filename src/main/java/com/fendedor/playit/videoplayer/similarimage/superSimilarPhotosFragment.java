/*
 * Lists groups of visually similar photos, lets the user mark copies and deletes the marked ones
 * after a confirmation dialog. SetData reads the similar-photo groups from superFunctions, orders
 * them by the stored sort preference, resets every checkbox and passes them to a group adapter
 * that gets this fragment as its listener. Marked photos and their byte total live in shared
 * static state in superFunctions, which setCheckBox clears and rebuilds and updateMarkedSimilar
 * shows. Deletion runs in superDeleteAsync, whose completion callback rebuilds the list through
 * SetData. The scroll position is saved on pause and restored on resume.
 */
package com.fendedor.playit.videoplayer.similarimage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fendedor.playit.videoplayer.R;
import com.fendedor.playit.videoplayer.superwidget.CustomLinearlayoutManager;

import java.util.ArrayList;
import java.util.List;

public class superSimilarPhotosFragment extends Fragment
        implements superDeleteListenr, superMarkedListener {
    /**
     * Static, so these views are reachable without an instance; onCreateView replaces them each
     * time the view is inflated.
     */
    public static RecyclerView recyler_similar_photos;
    public static TextView txt_similar_duplicates, txt_similar_marked;
    View rootView;
    ImageLoader imageLoader = superFunctions.getImageLoadingInstance();
    DisplayImageOptions displayOptions = superFunctions.getOptions();
    TextView noDuplicateText;
    RelativeLayout deleteLayout;
    Typeface robotoTypeface, condensedTypeface;
    Context context;
    Activity activity;
    /**
     * -1 in savedFirstPosition means no position has been saved yet, and onResume skips restoring
     * in that case.
     */
    int savedFirstPosition = -1;
    int savedOffset = -1;
    // Variable for grouping....
    List<superGrpData> groupList = new ArrayList<>();
    /**
     * Holds the sorted groups; setCheckBox and SetData change checkbox state on these same group
     * and photo objects rather than on copies.
     */
    List<superGrpData> sourceGroups = new ArrayList<>();
    CustomLinearlayoutManager layoutManager;
    //For deleting
    Dialog confirmDialog;
    Button yesButton, noButton;
    TextView headerText, messageText;
    String deleteText, messageString;
    superDuplicateGrpAdapter groupAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.superfragment_similarphotos, container, false);
        activity = getActivity();
        // The application context is used for fonts, toasts and the sort preference; the activity
        // is kept for starting and finishing screens.
        context = activity.getApplicationContext();

        robotoTypeface = Typeface.createFromAsset(getActivity().getAssets(), superHelper.roboto_regular_font);
        condensedTypeface = Typeface.createFromAsset(getActivity().getAssets(), superHelper.roboto_condense_font);
        // The loader is configured here, before SetData creates the adapter that receives it.
        superFunctions.configureImageLoader(imageLoader, getActivity());
        noDuplicateText = rootView.findViewById(R.id.tvNoduplicate);
        noDuplicateText.setTypeface(condensedTypeface);
        noDuplicateText.setVisibility(View.GONE);
        txt_similar_duplicates = rootView.findViewById(R.id.similar_txt_duplicatefound);
        txt_similar_duplicates.setTypeface(condensedTypeface);
        txt_similar_duplicates.setVisibility(View.GONE);
        txt_similar_marked = rootView.findViewById(R.id.similar_txt_marked);
        txt_similar_marked.setTypeface(condensedTypeface);
        recyler_similar_photos = rootView.findViewById(R.id.recycler_view_similar);

        // SetData touches the recycler view, noDuplicateText and context, so it must run after
        // they are assigned above.
        SetData();
        deleteLayout = rootView.findViewById(R.id.similar_rel_delete);
        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConformDeleteDialog();
            }
        });

        setHasOptionsMenu(true);
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (layoutManager != null) {
            savedFirstPosition = layoutManager.findFirstVisibleItemPosition();

            View firstVisibleView = recyler_similar_photos.getChildAt(0);
            // Offset is the first row's top relative to the list padding; with padding 8 and a row
            // whose top is at -32, the offset is -40, meaning that row is 40 pixels scrolled off.
            savedOffset = (firstVisibleView == null) ? 0 : (firstVisibleView.getTop() - recyler_similar_photos.getPaddingTop());
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // SetData or select-all may have put in a new layout manager since the pause; the saved
        // position is then applied to that new one.
        if (savedFirstPosition != -1 && layoutManager != null) {
            layoutManager.scrollToPositionWithOffset(savedFirstPosition, savedOffset);
        }
    }

    public void ConformDeleteDialog() {
        // A new dialog and new views are built on every call, so the button fields always refer to
        // the dialog currently shown.
        confirmDialog = new Dialog(getActivity());
        confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        confirmDialog.setContentView(R.layout.superdialog_confirm);
        yesButton = confirmDialog.findViewById(R.id.dialog_conform_btn_yes);
        noButton = confirmDialog.findViewById(R.id.dialog_conform_btn_no);
        headerText = confirmDialog.findViewById(R.id.dialog_conform_txt_header);
        messageText = confirmDialog.findViewById(R.id.dialog_conform_txt_message);

        Typeface robotoTheFont = Typeface.createFromAsset(context.getAssets(), superHelper.roboto_regular_font);
        yesButton.setTypeface(robotoTheFont);
        noButton.setTypeface(robotoTheFont);
        headerText.setTypeface(robotoTheFont);
        messageText.setTypeface(robotoTheFont);

        deleteText = "Delete";
        messageString = "Are you sure you want to delete the marked photos?";
        headerText.setText(deleteText);
        messageText.setText(messageString);
        yesButton.setText(deleteText);
        noButton.setText("Cancel");
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The marked list is checked at click time; when it is empty only a toast is
                // shown, and the dialog is dismissed in both cases.
                if (superFunctions.file_To_Be_Deleted_Similar.size() > 0) {
                    startSimilarDeletion();
                } else {
                    Toast.makeText(context, "Please select at least one photo.", Toast.LENGTH_SHORT).show();
                }
                confirmDialog.dismiss();
            }
        });

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();

            }
        });
        confirmDialog.show();

    }

    /**
     * Finishes the scanning and preview activities through their static references when they
     * exist, then opens the scanning screen and finishes the host activity with a fade.
     */
    private void HomeScreen() {
        if (superScanningActivity.scan_activity != null) {
            superScanningActivity.scan_activity.finish();
        }
        if (superDuplicatePreviewActivity.preview_activity != null) {
            superDuplicatePreviewActivity.preview_activity.finish();
        }
        activity.startActivity(new Intent(getActivity(), superScanningActivity.class));
        activity.finish();
        activity.overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }

    /**
     * The callbacks for exact matches do nothing here; this fragment reacts only to the
     * similar-photo callbacks.
     */
    @Override
    public void updateDuplicateFoundExact(int text) {

    }

    @Override
    public void photosCleanedExact(int value) {

    }

    @Override
    public void updateMarkedExact() {

    }

    @Override
    public void updateDuplicateFoundSimilar(int text) {

    }

    @Override
    public void updateMarkedSimilar() {
        // The count is the size of the shared marked list and the size text comes from
        // superFunctions, e.g. three marked photos give "Marked: 3 (" followed by that text and
        // ")".
        txt_similar_marked.setText("Marked: " + superFunctions.file_To_Be_Deleted_Similar.size() + " (" + superFunctions.sizeInString() + ")");
    }

    @Override
    public void photosCleanedSimilar(int value) {
    }

    @Override
    public void deletionResponseLister(Object object, boolean success, String message, Object unit) {
        // The list is rebuilt whatever the success flag says, and SetData re-reads the groups from
        // superFunctions and clears all marks through setCheckBox(false).
        SetData();
    }

    private void ScanScreen() {
        if (superScanningActivity.scan_activity != null) {
            superScanningActivity.scan_activity.finish();
        }
        if (superDuplicatePreviewActivity.preview_activity != null) {
            superDuplicatePreviewActivity.preview_activity.finish();
        }
        // Shared similar-photo state is reset before the scanning screen restarts, so the new scan
        // starts with no marks, zero size and zero totals.
        superFunctions.file_To_Be_Deleted_Similar.clear();
        superFunctions.size_Of_File_Similar = 0;
        superFunctions.ONE_TIME_POPUP = false;

        superFunctions.setMemoryRegainedSimilar("");
        superFunctions.setTotalDuplicatesSimilar(0);

        activity.startActivity(new Intent(getActivity(), superScanningActivity.class));
        activity.finish();
        activity.overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }

    private void SetData() {

        // If the stored preference matches none of the four constants, sourceGroups keeps its
        // previous value, which is an empty list on the first call.
        if (superFunctions.getSortBy(context).equalsIgnoreCase(superFunctions.DATE_UP)) {
            sourceGroups = superDialogClass.sortByDateDescending(superFunctions.getGroupOfDuplicatesSimilar());
        } else if (superFunctions.getSortBy(context).equalsIgnoreCase(superFunctions.DATE_DOWN)) {
            sourceGroups = superDialogClass.sortByDateAscending(superFunctions.getGroupOfDuplicatesSimilar());
        } else if (superFunctions.getSortBy(context).equalsIgnoreCase(superFunctions.SIZE_UP)) {
            sourceGroups = superDialogClass.sortBySizeDescending(superFunctions.getGroupOfDuplicatesSimilar());
        } else if (superFunctions.getSortBy(context).equalsIgnoreCase(superFunctions.SIZE_DOWN)) {
            sourceGroups = superDialogClass.sortBySizeAscending(superFunctions.getGroupOfDuplicatesSimilar());
        }


        // groupList gets the same group objects as sourceGroups; the adapter is fed setCheckBox's
        // result, not this list.
        groupList = new ArrayList<>();
        if (sourceGroups != null) {

            for (int i = 0; i < sourceGroups.size(); i++) {
                superGrpData superGrpData = sourceGroups.get(i);
                // Both branches of the inner loop clear the photo checkbox, so every group and
                // photo starts unmarked.
                superGrpData.setGroupSetCheckBox(false);
                ArrayList<superImageItem> photos = new ArrayList<>();

                for (int j = 0; j < superGrpData.getIndividualGrpOfDupes().size(); j++) {
                    superImageItem superImageItem = superGrpData.getIndividualGrpOfDupes().get(j);
                    if (j == 0) {
                        superImageItem.setImageCheckBox(false);
                        photos.add(superImageItem);
                    } else {
                        superImageItem.setImageCheckBox(false);
                        photos.add(superImageItem);

                    }
                }
                superGrpData.setIndividualGrpOfDupes(photos);
                groupList.add(superGrpData);

            }
        }
        Log.e("Similar ::", "Similar Images Size : " + String.valueOf(groupList.size()));
        try {
            // If sourceGroups were null, size() would throw and the catch below would show the
            // empty-state text.
            if (sourceGroups.size() > 0) {

                noDuplicateText.setVisibility(View.GONE);
                // setCheckBox(false) empties the shared marked list and size total before the
                // adapter is built, so the counter starts from zero.
                groupAdapter = new superDuplicateGrpAdapter(getActivity(), getActivity(),
                        setCheckBox(false), this, imageLoader, displayOptions);
                // A new layout manager comes with each rebuild, so the list starts at the top
                // until onResume restores a saved position.
                layoutManager = new CustomLinearlayoutManager(getActivity());
                recyler_similar_photos.setLayoutManager(layoutManager);
                recyler_similar_photos.setAdapter(groupAdapter);

            } else {
                noDuplicateText.setVisibility(View.VISIBLE);
                recyler_similar_photos.setAdapter(null);
                // Zeroing the size and refreshing the counter makes the empty screen show the
                // current marked-list count with a zero size.
                superFunctions.size_Of_File_Similar = 0;
                updateMarkedSimilar();
            }

        } catch (Exception ex) {
            noDuplicateText.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_similar_select, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Select and deselect rebuild the whole list through SimilarSelectAllAndDeselectAll; any
        // other item goes to the superclass.
        switch (item.getItemId()) {
            case R.id.menu_select:
                SimilarSelectAllAndDeselectAll(true);
                return true;
            case R.id.menu_deselect:
                SimilarSelectAllAndDeselectAll(false);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void SimilarSelectAllAndDeselectAll(boolean checked) {
        // A fresh adapter and layout manager replace the old ones, so the scroll position resets;
        // onPause later reads this new layout manager.
        groupAdapter = new superDuplicateGrpAdapter(context, activity, setCheckBox(checked), this, imageLoader, displayOptions);
        recyler_similar_photos = rootView.findViewById(R.id.recycler_view_similar);
        layoutManager = new CustomLinearlayoutManager(context);
        recyler_similar_photos.setLayoutManager(layoutManager);
        recyler_similar_photos.setAdapter(groupAdapter);
    }

    private void SimilarSortBy() {
        superGeneral.logmsg("Sort by in Similar!!!");
    }

    /**
     * Rebuilds the shared marked list from scratch. The first photo of each group is never marked;
     * every later photo follows ischecked. With groups of 3 and 2 photos and ischecked true, 2
     * plus 1 gives 3 marked photos, and the size total is the sum of those three file sizes.
     */
    private List<superGrpData> setCheckBox(boolean ischecked) {

        List<superGrpData> groupListUpdated = new ArrayList<>();
        // Clearing first means a call with false leaves nothing marked and a call with true never
        // adds a photo twice.
        superFunctions.file_To_Be_Deleted_Similar.clear();
        superFunctions.size_Of_File_Similar = 0;
        if (sourceGroups != null) {

            for (int i = 0; i < sourceGroups.size(); i++) {
                superGrpData superGrpData = sourceGroups.get(i);
                superGrpData.setGroupSetCheckBox(ischecked);
                ArrayList<superImageItem> photos = new ArrayList<>();

                for (int j = 0; j < superGrpData.getIndividualGrpOfDupes().size(); j++) {
                    superImageItem superImageItem = superGrpData.getIndividualGrpOfDupes().get(j);
                    if (j == 0) {
                        superImageItem.setImageCheckBox(false);
                        photos.add(superImageItem);
                    } else {
                        if (ischecked) {
                            superFunctions.file_To_Be_Deleted_Similar.add(superImageItem);
                            superFunctions.addSizeSimilar(superImageItem.getSizeOfTheFile());
                            // The counter is refreshed after each photo; with false it is
                            // refreshed too, showing a count of zero.
                            updateMarkedSimilar();
                        } else {
                            updateMarkedSimilar();
                        }
                        // The photo flag is set after the shared list is updated, so the adapter
                        // sees checkbox state that matches the marked list.
                        superImageItem.setImageCheckBox(ischecked);
                        photos.add(superImageItem);

                    }
                }
                superGrpData.setIndividualGrpOfDupes(photos);
                groupListUpdated.add(superGrpData);

            }
        }
        return groupListUpdated;
    }

    public void startSimilarDeletion() {
        // Exactly one marked photo selects the single-photo message and any other count selects
        // the plural one. The shared marked list and the full group list are passed, with this
        // fragment as the listener whose deletionResponseLister rebuilds the screen.
        if (superFunctions.file_To_Be_Deleted_Similar.size() == 1) {
            new superDeleteAsync(context, activity, superFunctions.DELETE_ALERT_MESSAGE_SIMILAR_SINGLE, superFunctions.file_To_Be_Deleted_Similar, superFunctions.getGroupOfDuplicatesSimilar(), this).execute();
        } else {
            new superDeleteAsync(context, activity, superFunctions.DELETE_ALERT_MESSAGE_SIMILAR, superFunctions.file_To_Be_Deleted_Similar, superFunctions.getGroupOfDuplicatesSimilar(), this).execute();

        }
    }
}
