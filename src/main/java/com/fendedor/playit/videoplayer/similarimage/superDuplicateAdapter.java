/*
 * Binds one group of duplicate images to grid cells, each showing a thumbnail loaded through
 * Universal Image Loader, the file size and a check box. Tapping a thumbnail opens
 * superDuplicatePreviewActivity for that image. Checking or unchecking a box updates the image's
 * flag, adds it to or removes it from the current tab's static deletion list and size total in
 * superFunctions, and notifies the superMarkedListener. It also keeps the parent group check box
 * and the group's flag in step. A group may never have every image checked: the last one is
 * refused with a Snackbar and unchecked again.
 */
package com.fendedor.playit.videoplayer.similarimage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fendedor.playit.videoplayer.R;

import java.util.Date;
import java.util.List;

/**
 * One adapter serves the group at group_set_position inside groups; app_data is that group's image
 * list, and each superImageItem flag is what a rebound row shows as its check state.
 */
public class superDuplicateAdapter extends ArrayAdapter {
    public List<superImageItem> app_data;
    public superMarkedListener marked_listener;
    public CheckBox parent_checkbox;//Parent Group CheckBox
    public Activity grid_activity;
    public Context mContext;
    /**
     * Refreshed on every getCount call and sent to the preview screen, so it holds the size from
     * the latest count.
     */
    public int total_number_Of_files_inSet = 0;
    public int group_set_position;
    Typeface regular_typeface;
    Typeface condensed_typeface;
    private DisplayImageOptions imageloader_options;
    private LayoutInflater layout_inflater;
    private ImageLoader image_loader;
    List<superGrpData> groups;

    public superDuplicateAdapter(int position, List<superGrpData> list, superMarkedListener marked_listener, Context con, Activity activity,
                                 List<superImageItem> new_data, CheckBox parent_checkbox, ImageLoader image_loader,
                                 DisplayImageOptions imageloader_options) {
        super(con, 0, new_data);
        this.mContext = con;
        this.grid_activity = activity;
        this.groups = list;
        this.group_set_position = position;
        this.marked_listener = marked_listener;
        this.image_loader = image_loader;
        this.imageloader_options = imageloader_options;
        this.app_data = new_data;
        this.parent_checkbox = parent_checkbox;
        // Typefaces are read from assets once per adapter instead of once per row.
        layout_inflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        regular_typeface = Typeface.createFromAsset(mContext.getAssets(), superHelper.roboto_regular_font);
        condensed_typeface = Typeface.createFromAsset(mContext.getAssets(), superHelper.roboto_condense_font);
    }

    @Override
    public int getCount() {
        total_number_Of_files_inSet = app_data.size();
        return total_number_Of_files_inSet;
    }

    @Override
    public Object getItem(int arg0) {
        // Returns the boxed position itself rather than the superImageItem, so code that needs the
        // image must read app_data.
        return arg0;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        final superImageItem image = app_data.get(position);

        // A new row gets a ViewHolder stored as its tag; a recycled row reuses its holder, and its
        // check state is reset from the item's flag near the end of this method.
        if (convertView == null) {
            convertView = layout_inflater.inflate(R.layout.superitem_duplicate, parent, false);
            holder = new ViewHolder(convertView);

            holder.checkIndividual.setChecked(image.isImageCheckBox());
            holder.checkIndividual.setTag(position);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.ivSize.setText(superFunctions.getStringSizeLengthFile(image.getSizeOfTheFile()));
        holder.ivSize.setTypeface(condensed_typeface);

        // Listeners are set on every bind, so a recycled row acts on its current position rather
        // than the one it was first inflated for.
        holder.ivDuplicate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                superImageItem image = app_data.get(position);
                superGeneral.logmsg("Image path : " + image.getImage() + " Date and Time: " + new Date(image.getDateAndTime()));
                Intent i = new Intent(mContext, superDuplicatePreviewActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("imageItem", image);
                i.putExtras(mBundle);
                i.putExtra("totalNumberOfFiles", total_number_Of_files_inSet);
                // The image is passed as a Serializable extra together with the group size, so the
                // preview screen receives a copy, not the object held in app_data.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                grid_activity.startActivity(i);
                grid_activity.overridePendingTransition(R.anim.fadein, R.anim.fadeout);
            }
        });
        final ViewHolder viewHolder = holder;
        // The check-change listener only installs a click listener that captures the new
        // isChecked. On a tap, CompoundButton toggles first, which runs this, and then calls the
        // click listener, so the work below sees the value the box just took. Calls to setChecked
        // from code only replace the click listener and change no lists.
        holder.checkIndividual.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                buttonView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            int size = getCount();
                            final superImageItem image = app_data.get(position);
                            image.setImageCheckBox(isChecked);

                            // Counts the checked images in this group, including the one just
                            // checked; on uncheck the count is forced to 0.
                            int checkedCount = 0;
                            if (image.isImageCheckBox()) {

                                for (int i = 0; i < getCount(); i++) {
                                    superImageItem item = app_data.get(i);
                                    if (item.isImageCheckBox()) {
                                        checkedCount++;
                                    }
                                }
                                // An image joins the deletion list only while at least one image
                                // in the group stays unchecked; the all-checked case falls through
                                // to the Snackbar. Tab 1 feeds the Similar list and size, tab 0
                                // the Exact ones.
                                if (checkedCount != size) {
                                    if (superFunctions.getTabSelected() == 1) {
                                        superFunctions.file_To_Be_Deleted_Similar.add(image);
                                        superFunctions.addSizeSimilar(image.getSizeOfTheFile());
                                        marked_listener.updateMarkedSimilar();
                                    } else if (superFunctions.getTabSelected() == 0) {
                                        superFunctions.file_To_Be_Deleted_Exact.add(image);
                                        superFunctions.addSizeExact(image.getSizeOfTheFile());
                                        marked_listener.updateMarkedExact();
                                    }
                                    parent_checkbox.setChecked(true);
                                    groups.get(group_set_position).setGroupSetCheckBox(true);
                                }
                            } else {

                                if (superFunctions.getTabSelected() == 1) {
                                    superFunctions.file_To_Be_Deleted_Similar.remove(image);
                                    superFunctions.subSizeSimilar(image.getSizeOfTheFile());
                                    marked_listener.updateMarkedSimilar();
                                } else if (superFunctions.getTabSelected() == 0) {
                                    superFunctions.file_To_Be_Deleted_Exact.remove(image);
                                    superFunctions.subSizeExact(image.getSizeOfTheFile());
                                    marked_listener.updateMarkedExact();
                                }

                                checkedCount = 0;
                            }

                            // For a group of 3: checking one gives a count of 1, below 2, so the
                            // parent box is cleared. A second gives 2, so it is set. The third
                            // gives 3, is never added and triggers the Snackbar. Unchecking gives
                            // 0, clearing the parent box for groups of two or more.
                            if (checkedCount < size - 1) {
                                parent_checkbox.setChecked(false);
                                groups.get(group_set_position).setGroupSetCheckBox(false);
                            } else {
                                parent_checkbox.setChecked(true);
                                groups.get(group_set_position).setGroupSetCheckBox(true);
                            }

                            // A group may not have every photo marked for deletion
                            if (size == checkedCount) {
                                // The Snackbar is anchored to the tapped box; its action adds
                                // nothing beyond the dismissal a Snackbar performs when its action
                                // is tapped.
                                final Snackbar snackbar = Snackbar.make(buttonView, "All photos of the same group cannot be selected.", Snackbar.LENGTH_LONG);
                                snackbar.setAction("GET IT", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                    }
                                });
                                snackbar.show();
                                // The flag is cleared and the box unchecked; since the refused
                                // image was never added to the deletion list or size total,
                                // nothing has to be removed.
                                image.setImageCheckBox(false);
                                viewHolder.checkIndividual.setChecked(false);
                            } else {
                                image.setImageCheckBox(isChecked);
                            }
                        } catch (Exception e) {
                            // Any exception is only printed, leaving lists and boxes in whatever
                            // state the steps before it reached.
                            e.printStackTrace();
                        }
                    }

                });
            }
        });

        if (holder.ivDuplicate != null) {
            final superImageItem imageItem = app_data.get(position);
            //SET IMAGE PATH TO SHOW IMAGE IN GRID VIEW
            String imagePath = ("file://" + Uri.decode(imageItem.getImage().trim()));
            if (imagePath != null) {
                Log.e("Image Path ::", imagePath);
                image_loader.displayImage(imagePath, holder.ivDuplicate, imageloader_options);
            } else {
                Log.e("Image Path ::", "Path Null...");
                Drawable drawable = holder.ivDuplicate.getContext().getResources().getDrawable(R.drawable.rsz_empty_photo);
                holder.ivDuplicate.setImageDrawable(drawable);
            }
            // Setting the box from the item's flag on every bind stops a recycled row from showing
            // another image's state; the check-change listener it fires only installs a click
            // listener.
            holder.checkIndividual.setChecked(imageItem.isImageCheckBox());
        }

        return convertView;
    }

    /**
     * Caches a row's three child views so findViewById runs once per inflated row.
     */
    class ViewHolder {
        ImageView ivDuplicate;
        CheckBox checkIndividual;
        TextView ivSize;

        ViewHolder(View view) {
            ivDuplicate = view.findViewById(R.id.ivDuplicate);
            checkIndividual = view.findViewById(R.id.checkIndividual);
            ivSize = view.findViewById(R.id.ivSize);
        }
    }
}
