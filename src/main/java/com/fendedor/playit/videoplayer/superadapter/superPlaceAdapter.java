/*
 * RecyclerView adapter over a list that mixes place albums and ad entries; the view type depends
 * on whether an entry is an AdLocation. Place rows show the city, an item count, a cover image and
 * a selection overlay. Their clicks go to the listeners supplied by the caller, with the position
 * stored as the view's tag. Ad rows are bound with their card hidden. filterNewData swaps in a new
 * list and posts the refresh to the UI thread.
 */
package com.fendedor.playit.videoplayer.superadapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.fendedor.playit.videoplayer.R;
import com.fendedor.playit.videoplayer.supermodel.AdLocation;
import com.fendedor.playit.videoplayer.supermodel.PlacesAlbum;
import com.fendedor.playit.videoplayer.supermodel.PlacesAlbums;
import com.fendedor.playit.videoplayer.superwidget.superSquareFrameLayout;
import com.fendedor.playit.videoplayer.superwidget.superSquareImageView;

import java.util.ArrayList;
import java.util.List;

public class superPlaceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View-type values returned by getItemViewType and checked in onCreateViewHolder.
     */
    public int TYPE_PLACE = 0;
    public int TYPE_AD = 1;
    Activity context;
    ArrayList<PlacesAlbums> placesAlbums;
    ArrayList<PlacesAlbums> placeItem = null;
    View.OnLongClickListener longClickListener;
    View.OnClickListener listener;

    public superPlaceAdapter(List<PlacesAlbums> list, Activity activity, View.OnClickListener onClickListener) {
        this.context = activity;
        // The raw cast requires the given list to be an ArrayList at runtime, or a
        // ClassCastException is thrown.
        placesAlbums = (ArrayList) list;
        placeItem = placesAlbums;
        listener = onClickListener;
    }

    public superPlaceAdapter(List<PlacesAlbums> list, Activity activity, View.OnClickListener onClickListener, View.OnLongClickListener onLongClickListener) {
        this.context = activity;
        placesAlbums = (ArrayList) list;
        placeItem = placesAlbums;
        this.listener = onClickListener;
        // Only this constructor sets a long-click listener; with the other one, the long-click
        // listener set on frmAlbum is null.
        this.longClickListener = onLongClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The inflater is taken from the activity's system service.
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (viewType == TYPE_AD) {
            return new VHAd(layoutInflater.inflate(R.layout.placead_item_main, viewGroup, false));
        }
        // Every type other than TYPE_AD gets the place-row layout.
        return new superPllaceHolder(layoutInflater.inflate(R.layout.placeadapter_time_line, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof superPllaceHolder) {
            // Every entry that is not an ad must be a PlacesAlbum, or this cast throws.
            final PlacesAlbum placesAlbum = (PlacesAlbum) placesAlbums.get(i);
            superPllaceHolder superPllaceholder = (superPllaceHolder) viewHolder;
            // All visibilities are reset on each bind because holders are recycled between rows.
            superPllaceholder.llCreate.setVisibility(View.GONE);
            superPllaceholder.ivSplash.setVisibility(View.VISIBLE);
            superPllaceholder.tvCount.setVisibility(View.VISIBLE);
            superPllaceholder.imgVideo.setVisibility(View.GONE);
            if (placesAlbum.isChecked) {
                superPllaceholder.llSelected.setVisibility(View.VISIBLE);
            } else {
                superPllaceholder.llSelected.setVisibility(View.GONE);
            }
            String imagePath = "";
            superPllaceholder.tvFolder.setText(placesAlbum.getdCity());
            // The count and cover are chosen as follows. With no image list, the stored count and
            // cover are used. With a non-empty list, its size and the first image's path are used.
            // With an empty list, the row shows 0 items and imagePath stays empty.
            if (placesAlbum.getPlacesImages() == null) {
                superPllaceholder.tvCount.setText("(" + placesAlbum.getCount() + " items)");
                imagePath = placesAlbum.getdCover();
            } else if (placesAlbum.getPlacesImages().size() != 0) {
                superPllaceholder.tvCount.setText("(" + placesAlbum.getPlacesImages().size() + " items)");
                imagePath = placesAlbum.getPlacesImages().get(0).getPath();
            } else {
                superPllaceholder.tvCount.setText("(0 items)");
            }
            Glide.with(context).load(imagePath).apply(new RequestOptions().centerCrop().placeholder(R.drawable.placeholder)).into(superPllaceholder.ivSplash);

            // The position is stored as a tag so that the shared listener can find which entry was
            // tapped.
            superPllaceholder.frmAlbum.setTag(i);
            superPllaceholder.frmAlbum.setOnClickListener(listener);
            superPllaceholder.frmAlbum.setOnLongClickListener(longClickListener);

            // The selection overlay uses the same click listener and tag as the album frame.
            superPllaceholder.llSelected.setTag(i);
            superPllaceholder.llSelected.setOnClickListener(listener);
        } else if (viewHolder instanceof VHAd) {
            final VHAd vhAd = (VHAd) viewHolder;
            // The ad row's card is hidden, so ad slots show no content.
            vhAd.frmAlbum.setVisibility(View.GONE);
        }
    }

    public int getItemCount() {
        return placesAlbums.size();
    }

    public int getItemViewType(int position) {
        if (isPostionAd(position)) {
            return TYPE_AD;
        }
        return TYPE_PLACE;
    }

    /**
     * An entry is an ad slot exactly when it is an AdLocation.
     */
    private boolean isPostionAd(int position) {
        return placesAlbums.get(position) instanceof AdLocation;
    }

    /**
     * Ids are plain positions, so they are not stable across data changes.
     */
    public long getItemId(int i) {
        return i;
    }

    /**
     * Replaces the list reference without copying it. The refresh runs through runOnUiThread, so
     * this can be called from a background thread.
     */
    public void filterNewData(ArrayList<PlacesAlbums> arrayList) {
        placesAlbums = arrayList;
        context.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    class VHAd extends RecyclerView.ViewHolder {
        CardView frmAlbum;
        ImageView ivAppIcon;

        public VHAd(View view) {
            super(view);
            ivAppIcon = view.findViewById(R.id.ivAppIcon);
            frmAlbum = view.findViewById(R.id.frmAlbum);
        }
    }

    public class superPllaceHolder extends RecyclerView.ViewHolder {
        ImageView imgVideo;
        superSquareImageView ivSplash;
        RelativeLayout llCreate;
        RelativeLayout llSelected;
        LinearLayout llBucket;
        TextView tvCount;
        TextView tvFolder;
        superSquareFrameLayout frmAlbum;

        public superPllaceHolder(View view) {
            super(view);
            ivSplash = view.findViewById(R.id.ivSplash);
            imgVideo = view.findViewById(R.id.imgVideo);
            llSelected = view.findViewById(R.id.llSelected);
            llCreate = view.findViewById(R.id.llCreat);
            llBucket = view.findViewById(R.id.llBucket);
            tvFolder = view.findViewById(R.id.tvFolderName);
            tvCount = view.findViewById(R.id.tvCount);
            frmAlbum = view.findViewById(R.id.frmAlbum);
        }
    }
}
