/*
 * Binds each group from the scan to a row with a caption, a group check box and a photo grid. Each
 * bind builds a new superDuplicateAdapter for the grid. That adapter gets the group index, the
 * whole group list, the listener, the row's check box and the shared image loader and options. The
 * grid's height is the photo count rounded up to whole rows times the cell size, e.g. 7 photos
 * give (7 + 2) / 3 = 3 rows.
 */
package com.fendedor.playit.videoplayer.similarimage;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fendedor.playit.videoplayer.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/** The groups of duplicates, each a check box and a grid of its photos (superDuplicateAdapter). */
public class superDuplicateGrpAdapter extends RecyclerView.Adapter<superDuplicateGrpAdapter.GroupHolder> {
    /**
     * Columns assumed when sizing the grid's height.
     */
    static final int COLUMNS = 3;
    Context context;
    Activity activity;
    List<superGrpData> groups;
    superMarkedListener markedListener;
    ImageLoader imageLoader;
    DisplayImageOptions options;

    public superDuplicateGrpAdapter(Context con, Activity act, List<superGrpData> groups, superMarkedListener listener,
                                    ImageLoader imageLoader, DisplayImageOptions options) {
        this.context = con;
        this.activity = act;
        this.groups = groups;
        this.markedListener = listener;
        this.imageLoader = imageLoader;
        this.options = options;
    }

    @Override
    public GroupHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GroupHolder(LayoutInflater.from(context).inflate(R.layout.superitem_duplicate_group, parent, false));
    }

    @Override
    public void onBindViewHolder(GroupHolder holder, int position) {
        superGrpData group = groups.get(position);
        List<superImageItem> photos = group.getIndividualGrpOfDupes();
        // Position is zero-based, so the first row holding three photos reads "Group 1: 3 photos".
        holder.txtGroup.setText("Group " + (position + 1) + ": " + photos.size() + " photos");
        // Set from the stored group flag on every bind, since a recycled row still shows the
        // previous group's state.
        holder.checkGroup.setChecked(group.isGroupSetCheckBox());
        holder.gridGroup.setAdapter(new superDuplicateAdapter(position, groups, markedListener, context, activity, photos,
                holder.checkGroup, imageLoader, options));
        // the grid does not scroll inside the list: it is as tall as its rows
        holder.gridGroup.getLayoutParams().height = (photos.size() + COLUMNS - 1) / COLUMNS
                * context.getResources().getDimensionPixelSize(R.dimen.similar_cell);
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    /**
     * Caches the three views of one group row.
     */
    static class GroupHolder extends RecyclerView.ViewHolder {
        TextView txtGroup;
        CheckBox checkGroup;
        GridView gridGroup;

        GroupHolder(View view) {
            super(view);
            txtGroup = view.findViewById(R.id.txtGroup);
            checkGroup = view.findViewById(R.id.checkGroup);
            gridGroup = view.findViewById(R.id.gridGroup);
        }
    }
}
