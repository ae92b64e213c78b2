/*
 * Backs a list view of media thumbnails drawn from the shared superConstants.PHOTO_LIST, and marks
 * picked cells while the album activity's action mode is active. Selection is kept in two places:
 * a per-position boolean array that getView reads, and a sparse map of checked positions.
 * resetData must run before toggleSelection, or before getView in action mode, because it creates
 * both. Each cell loads its image through Glide, and every selection change calls
 * notifyDataSetChanged to redraw.
 */
package com.fendedor.playit.videoplayer.superadapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.fendedor.playit.videoplayer.R;
import com.fendedor.playit.videoplayer.superactivity.superAlbumItemActivity;
import com.fendedor.playit.videoplayer.superutils.superConstants;

public class AdapterAlbumItem extends BaseAdapter {

    Context dContext;
    /**
     * Indexed by list position and sized to PHOTO_LIST at the moment resetData runs.
     */
    public boolean[] dItemChecked;
    private SparseBooleanArray dSelectedItemsIds;

    public AdapterAlbumItem(Context context) {
        dContext = context;
    }

    @Override
    public int getCount() {
        return (superConstants.PHOTO_LIST.size());
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Updates both selection stores for one position. Checked adds it to the sparse map and
     * unchecked deletes it, so the map only holds true entries.
     */
    public void toggleSelection(int position, boolean checked) {
        dItemChecked[position] = checked;
        if (checked) {
            dSelectedItemsIds.put(position, checked);
        } else {
            dSelectedItemsIds.delete(position);
        }
        notifyDataSetChanged();
    }

    /**
     * Empties only the sparse map; the boolean array keeps its values until resetData replaces it.
     */
    public void removeSelection() {
        dSelectedItemsIds.clear();
        notifyDataSetChanged();
    }

    public void resetData() {
        dItemChecked = new boolean[superConstants.PHOTO_LIST.size()];
        dSelectedItemsIds = new SparseBooleanArray();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(dContext).inflate(R.layout.superadapter_album_item, null);
            holder = new ViewHolder();

            holder.dImgView = convertView.findViewById(R.id.imgView);
            holder.dImgVideo = convertView.findViewById(R.id.imgVideo);
            holder.dLlSelected = convertView.findViewById(R.id.llSelected);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (superConstants.PHOTO_LIST.size() > 0) {
            // Outside action mode the overlay is hidden whatever the array holds, so the array is
            // read only while selecting.
            if (superAlbumItemActivity.dActionMode == null) {
                holder.dLlSelected.setVisibility(View.GONE);
            } else {
                if (dItemChecked[position]) {
                    holder.dLlSelected.setVisibility(View.VISIBLE);
                } else {
                    holder.dLlSelected.setVisibility(View.GONE);
                }
            }

            holder.dImgVideo.setVisibility(View.GONE);

            // override(300, 300) has Glide decode each thumbnail at 300 by 300 pixels instead of
            // the source size.
            Glide.with(dContext)
                    .load(superConstants.PHOTO_LIST.get(position).getMediaPath())
                    .placeholder(R.drawable.placeholder)
                    .override(300, 300)
                    .into(holder.dImgView);
        }

        return convertView;
    }

    public class ViewHolder {
        ImageView dImgVideo;
        RelativeLayout dLlSelected;
        ImageView dImgView;
    }
}
