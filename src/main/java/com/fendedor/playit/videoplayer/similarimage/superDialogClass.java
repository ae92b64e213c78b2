/*
 * Gathers the navigation and dialog helpers for the duplicate-photo screens, all driven by the
 * Context and Activity given to the constructor. The two screen methods finish any scanning,
 * duplicate or preview activity still held in static fields. They then start the target screen
 * with FLAG_ACTIVITY_NEW_TASK, finish the calling activity and play a fade transition. The static
 * sort methods reorder each group's image list through superFunctions. The three dialog methods
 * read superFunctions.getTabSelected() to choose between the Exact (tab 0) and Similar lists, and
 * clear or reset that shared static state before handing off to deletion, listeners or navigation.
 */
package com.fendedor.playit.videoplayer.similarimage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendedor.playit.videoplayer.R;

import java.util.List;

/**
 * superDialogClass.java : This class is used for showing different dialog boxes and for other work.
 *
 */
public class superDialogClass {
    /**
     * Used to load font assets and passed on to superDeleteSingle, while activity hosts the
     * dialogs and starts and finishes screens, so both must be set before any instance method
     * runs.
     */
    Context context;
    Activity activity;

    int tempCount;
    int tempIndex;

    /**
     * Both references are kept as given with no null check, so a null activity fails at the first
     * dialog or navigation call.
     */
    public superDialogClass(Context con, Activity act) {
        this.context = con;
        this.activity = act;
    }

    /**
     * Method responsible for scanning images and showing duplicates.
     */
    public void ScanDuplicatePhotoScreen() {
        // Checking whether the scanning screen is already open
        // and if it is open then close it.
        if (superScanningActivity.scan_activity != null)
            superScanningActivity.scan_activity.finish();
        // Checking whether the preview screen is already open
        // and if it is opened then close it.
        if (superDuplicatePreviewActivity.preview_activity != null)
            superDuplicatePreviewActivity.preview_activity.finish();
        // Starting the scanning activity.
        Intent scanscreen = new Intent(activity, superScanningActivity.class);
        // setFlags replaces every flag on this Intent with NEW_TASK, whereas
        // ShowDuplicatePhotoScreen uses addFlags; on a freshly built Intent both give the same
        // result.
        scanscreen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(scanscreen);
        // Finishing the current activity.
        activity.finish();
        // The transition is requested right after startActivity and finish, which is where Android
        // applies it, so the fade covers leaving this screen for the scanning screen.
        activity.overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }

    /**
     * Method will be used for showing duplicates after scanning.
     */
    public void ShowDuplicatePhotoScreen() {
        // Checking whether the Show duplicate activity is already
        // open and if open then close it.
        if (superDuplicateActivity.show_duplicate_activity != null)
            superDuplicateActivity.show_duplicate_activity.finish();
        // Checking whether the preview activity is already open
        // and if open then close it.
        if (superDuplicatePreviewActivity.preview_activity != null)
            superDuplicatePreviewActivity.preview_activity.finish();
        // Starting the SHow Duplicate Activity
        Intent showduplicate = new Intent(activity, superDuplicateActivity.class);
        showduplicate.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // These extras tell superDuplicateActivity which pop-up and tab to use; the two
        // superFunctions values are read at launch, so later changes to those fields do not reach
        // the started screen.
        showduplicate.putExtra("memoryPopUpAndRecoverPopUp", "showRecoverPopUp");
        showduplicate.putExtra("tS", "similar");
        showduplicate.putExtra("showSimilarRegainedPopUpExact", superFunctions.SHOW_REGAIN_POP_UP_ONLY_ON_SCAN_EXACT);
        showduplicate.putExtra("showSimilarRegainedPopUpSimilar", superFunctions.SHOW_REGAIN_POP_UP_ONLY_ON_SCAN_SIMILAR);
        activity.startActivity(showduplicate);
        // Closing the current activity.
        activity.finish();
        activity.overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }


    /**
     * Applies superFunctions.sortByDateAscending to every group's image list and stores it back on
     * its group; group order is untouched, the same outer list is returned, a null list comes back
     * as null and an empty list returns at once.
     */
    public static List<superGrpData> sortByDateAscending(List<superGrpData> dup) {
        if (dup != null) {
            for (int i = 0; i < dup.size(); i++) {
                List<superImageItem> individualGroup = dup.get(i).getIndividualGrpOfDupes();
                superFunctions.sortByDateAscending(individualGroup);
                // Setting the list back means the group holds the sorted list whether the helper
                // reorders in place or returns its work through the same reference.
                dup.get(i).setIndividualGrpOfDupes(individualGroup);
            }
        }
        return dup;
    }

    /**
     * Method used for sorting the contents in descending order of date and time.
     *
     * @param dup
     * @return
     */
    public static List<superGrpData> sortByDateDescending(List<superGrpData> dup) {
        // Same per-group pattern as sortByDateAscending, using the descending date sort from
        // superFunctions.
        if (dup != null) {
            for (int i = 0; i < dup.size(); i++) {
                List<superImageItem> individualGroup = dup.get(i).getIndividualGrpOfDupes();
                superFunctions.sortByDateDescending(individualGroup);
                dup.get(i).setIndividualGrpOfDupes(individualGroup);
            }
        }
        return dup;
    }

    /**
     * Method used for sorting the photos in ascending order of their sizes.
     *
     * @param dup
     * @return
     */
    public static List<superGrpData> sortBySizeAscending(List<superGrpData> dup) {
        if (dup != null) {
            for (int i = 0; i < dup.size(); i++) {
                List<superImageItem> individualGroup = dup.get(i).getIndividualGrpOfDupes();
                // Only the images inside each group are reordered by size; the order of the groups
                // themselves stays as given.
                superFunctions.sortBySizeAscending(individualGroup);
                dup.get(i).setIndividualGrpOfDupes(individualGroup);
            }
        }
        return dup;
    }

    /**
     * Method used for sorting the photos in descending order of their sizes.
     *
     * @param dup
     * @return
     */
    public static List<superGrpData> sortBySizeDescending(List<superGrpData> dup) {
        if (dup != null) {
            for (int i = 0; i < dup.size(); i++) {
                List<superImageItem> individualGroup = dup.get(i).getIndividualGrpOfDupes();
                superFunctions.sortBySizeDescending(individualGroup);
                dup.get(i).setIndividualGrpOfDupes(individualGroup);
            }
        }
        return dup;
    }

    /**
     * Method used for showing a dialog box for asking the user for confirmation of deletion of exact and similar duplicate images.
     *
     * @param message
     */
    public void ConformDeleteDialog(String message, final superDeleteListenr superDeleteListenr) {
        // Builds a title-less dialog from superdialog_confirm; Delete removes the current tab's
        // marked preview images through superDeleteSingle, and Cancel clears them.
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.superdialog_confirm);

        Button img_Btn_Yes = dialog.findViewById(R.id.dialog_conform_btn_yes);
        Button img_Btn_No = dialog.findViewById(R.id.dialog_conform_btn_no);

        TextView txt_header = dialog.findViewById(R.id.dialog_conform_txt_header);
        TextView txt_msg = dialog.findViewById(R.id.dialog_conform_txt_message);

        // The font is loaded from assets on every call and applied to both buttons and both texts.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), superHelper.roboto_regular_font);

        img_Btn_Yes.setTypeface(typeface);
        img_Btn_No.setTypeface(typeface);
        txt_header.setTypeface(typeface);
        txt_msg.setTypeface(typeface);

        txt_header.setText(superFunctions.DELETE_ALERT_TITLE);
        txt_msg.setText(message);
        img_Btn_Yes.setText("Delete");
        img_Btn_No.setText("Cancel");

        img_Btn_Yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tab 1 uses the Similar preview list and group, tab 0 the Exact ones; any other
                // tab value deletes nothing but still closes the dialog. The outcome is reported
                // through the given superDeleteListenr.
                if (superFunctions.getTabSelected() == 1) {
                new superDeleteSingle(context, activity).deleteImage(superFunctions.file_To_Be_Deleted_Preview_Similar, superFunctions.getGroupOfDuplicatesSimilar(), superDeleteListenr);
                } else if (superFunctions.getTabSelected() == 0) {
                    new superDeleteSingle(context, activity).deleteImage(superFunctions.file_To_Be_Deleted_Preview_Exact, superFunctions.getGroupOfDuplicatesExact(), superDeleteListenr);
                }
                dialog.dismiss();
            }
        });
        img_Btn_No.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling empties the current tab's preview deletion list, so a later
                // confirmation starts with no marked images.
                if (superFunctions.getTabSelected() == 1) {
                    superFunctions.file_To_Be_Deleted_Preview_Similar.clear();
                } else if (superFunctions.getTabSelected() == 0) {
                    superFunctions.file_To_Be_Deleted_Preview_Exact.clear();
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Method for showing information dialog for information regarding aforementioned part.
     *
     * @param heading
     * @param description
     */
    public void MemoryRecoverInfoDialog(String heading, String description) {
        // Reuses the confirm layout as a one-button information dialog that shows heading and
        // description on separate lines.
        final Dialog lastDialogScreen = new Dialog(activity);
        lastDialogScreen.requestWindowFeature(Window.FEATURE_NO_TITLE);
        lastDialogScreen.setContentView(R.layout.superdialog_confirm);
        Button img_Btn_Yes = lastDialogScreen.findViewById(R.id.dialog_conform_btn_yes);
        Button img_Btn_No = lastDialogScreen.findViewById(R.id.dialog_conform_btn_no);
        TextView txt_header = lastDialogScreen.findViewById(R.id.dialog_conform_txt_header);
        TextView txt_msg = lastDialogScreen.findViewById(R.id.dialog_conform_txt_message);
        Typeface typeface = Typeface.createFromAsset(activity.getAssets(), superHelper.roboto_regular_font);
        img_Btn_Yes.setTypeface(typeface);
        img_Btn_No.setTypeface(typeface);
        txt_header.setTypeface(typeface);
        txt_msg.setTypeface(typeface);
        txt_header.setText("Information");
        txt_msg.setText(heading + "\n" + description);
        img_Btn_Yes.setText("Ok");
        img_Btn_No.setText("Cancel");
        // With Cancel hidden, Ok is the only button; the dialog can still be dismissed by back or
        // an outside touch, which skips the clearing below.
        img_Btn_No.setVisibility(View.GONE);
        img_Btn_Yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike ConformDeleteDialog, any tab other than 0 counts as the Similar tab here.
                // The preview list is cleared before ShowDuplicatePhotoScreen relaunches the
                // duplicate screen and finishes this activity.
                if (superFunctions.getTabSelected() != 0) {
                    superFunctions.file_To_Be_Deleted_Preview_Similar.clear();
                    ShowDuplicatePhotoScreen();
                } else {
                    superFunctions.file_To_Be_Deleted_Preview_Exact.clear();
                    ShowDuplicatePhotoScreen();
                }
                lastDialogScreen.dismiss();
            }
        });
        img_Btn_No.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lastDialogScreen.dismiss();
            }
        });
        lastDialogScreen.show();
    }

    /**
     * Method for informing user about the fact that new screen will be opened for duplicate images after recover.
     */
    public void MemoryRecoveredInfoDialog(String heading, String description, String photocount, double payble_amount, final superMarkedListener supermarkedlistener) {
        // Shows the rescan layout stretched to full screen width. Close resets the current tab's
        // marked files and refreshes the listener's counts. Rescan also zeroes the duplicate total
        // and starts a new scan.
        final Dialog lastDialogScreen = new Dialog(activity);
        lastDialogScreen.requestWindowFeature(Window.FEATURE_NO_TITLE);
        lastDialogScreen.setContentView(R.layout.superdialog_rescan);
        lastDialogScreen.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView txt_msg = lastDialogScreen.findViewById(R.id.tvMessage);
        ImageView txt_Btn_Close = lastDialogScreen.findViewById(R.id.tvClose);
        TextView txt_Btn_Rescan = lastDialogScreen.findViewById(R.id.tvRescan);
        txt_msg.setText(heading + "\n" + description);
        txt_Btn_Close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (superFunctions.getTabSelected() != 0) {
                    // The count is taken before clear(), so photosCleanedSimilar gets the number
                    // of files that were marked; read afterwards it would always be 0.
                    int photoCount = superFunctions.file_To_Be_Deleted_Similar.size();
                    superFunctions.file_To_Be_Deleted_Similar.clear();
                    // The size total and regained-memory text are reset together with the list, so
                    // none of the three keeps values from the finished deletion.
                    superFunctions.size_Of_File_Similar = 0L;
                    superFunctions.setMemoryRegainedSimilar("");
                    supermarkedlistener.updateMarkedSimilar();
                    // The listener gets the current duplicate total from superFunctions, which
                    // this Close branch leaves unchanged.
                    supermarkedlistener.updateDuplicateFoundSimilar(superFunctions.getTotalDuplicatesSimilar());
                    supermarkedlistener.photosCleanedSimilar(photoCount);
                } else {
                    int photoCount = superFunctions.file_To_Be_Deleted_Exact.size();
                    superFunctions.file_To_Be_Deleted_Exact.clear();
                    superFunctions.size_Of_File_Exact = 0L;
                    superFunctions.setMemoryRegainedExact("");
                    supermarkedlistener.updateMarkedExact();
                    supermarkedlistener.updateDuplicateFoundExact(superFunctions.getTotalDuplicatesExact());
                    supermarkedlistener.photosCleanedExact(photoCount);
                }
                lastDialogScreen.dismiss();
            }
        });

        txt_Btn_Rescan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (superFunctions.getTabSelected() != 0) {
                    int photoCount = superFunctions.file_To_Be_Deleted_Similar.size();
                    superFunctions.file_To_Be_Deleted_Similar.clear();
                    superFunctions.size_Of_File_Similar = 0L;
                    superFunctions.setMemoryRegainedSimilar("");
                    // Rescan zeroes the duplicate total because ScanDuplicatePhotoScreen starts a
                    // fresh scan. It skips the marked and duplicates-found listener calls that
                    // Close makes.
                    superFunctions.setTotalDuplicatesSimilar(0);
                    supermarkedlistener.photosCleanedSimilar(photoCount);
                    ScanDuplicatePhotoScreen();
                } else {
                    int photoCount = superFunctions.file_To_Be_Deleted_Exact.size();
                    superFunctions.file_To_Be_Deleted_Exact.clear();
                    superFunctions.size_Of_File_Exact = 0L;
                    superFunctions.setMemoryRegainedExact("");
                    superFunctions.setTotalDuplicatesExact(0);
                    supermarkedlistener.photosCleanedExact(photoCount);
                    ScanDuplicatePhotoScreen();
                }
                lastDialogScreen.dismiss();
            }
        });
        lastDialogScreen.show();
    }
}
