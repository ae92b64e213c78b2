/*
 * Adapter over the shared static list superConstants.RECENT_IMAGES. Each row shows a thumbnail,
 * and a video icon is added for video entries. Rows are recycled through a ViewHolder stored as
 * the view's tag. When the list is empty, getCount makes the supplied no-media layout visible.
 */
package com.fendedor.playit.videoplayer.superadapter;

import android.content.Context;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.fendedor.playit.videoplayer.R;
import com.fendedor.playit.videoplayer.superutils.superConstants;

public class superRecentAdapter extends BaseAdapter {

    Context context;
    public boolean[] itemChecked;
    public SparseBooleanArray mSelectedItemsIds;
    LinearLayout llNomedia;

    public superRecentAdapter(Context context, LinearLayout llNomedia) {
        this.context = context;
        this.llNomedia = llNomedia;
    }

    /**
     * Caches the thumbnail and video-icon views of a recycled row.
     */
    public class ViewHolder {
        ImageView ivVideoicon;
        ImageView ivVideothumb;
    }

    @Override
    public int getCount() {
        // getCount has a side effect: it shows the no-media layout when the list is empty, but
        // nothing in this class hides it again.
        if (superConstants.RECENT_IMAGES.size() == 0) {
            llNomedia.setVisibility(View.VISIBLE);
        }
        return superConstants.RECENT_IMAGES.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;

        // New rows are inflated and tagged with their holder; recycled rows take their holder back
        // from the tag.
        if (convertView == null) {
            // The row is inflated with a null parent, so the root layout parameters from XML are
            // not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.recentmain_item, null);
            holder = new ViewHolder();
            holder.ivVideothumb = convertView.findViewById(R.id.imgView);
            holder.ivVideoicon = convertView.findViewById(R.id.imgVideo);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (superConstants.RECENT_IMAGES.size() > 0) {
            try {
                // The entry's media type is compared with MediaStore's video constant. Both
                // branches load the same path at 250x250, and only the icon's visibility differs.
                if (superConstants.RECENT_IMAGES.get(position).getMediaType() == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
                    holder.ivVideoicon.setVisibility(View.VISIBLE);
                    Glide.with(context)
                            .load(superConstants.RECENT_IMAGES.get(position).getMediaPath())
                            .placeholder(R.drawable.placeholder)
                            .override(250, 250)
                            .into(holder.ivVideothumb);
                } else {
                    holder.ivVideoicon.setVisibility(View.GONE);
                    Glide.with(context)
                            .load(superConstants.RECENT_IMAGES.get(position).getMediaPath())
                            .placeholder(R.drawable.placeholder)
                            .override(250, 250)
                            .into(holder.ivVideothumb);
                }
            } catch (Exception e) {

            }

        }
        return convertView;
    }

}
