/*
 * Displays a timeline grid in which Header entries (date and location) split runs of ContentItem
 * thumbnails, choosing the row layout by the runtime type of each list element. Thumbnails load
 * through Glide, with a play icon for .mp4 paths and a selection overlay for checked items. Each
 * item's model is stored as its view tag, so the shared click and long-click listeners can tell
 * which item was touched. placeFilter builds a reduced list of matching items under their headers
 * and, like filterNewData, hands it to setModels of the base class.
 */
package com.fendedor.playit.videoplayer.superadapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.fendedor.playit.videoplayer.R;
import com.fendedor.playit.videoplayer.supermodel.ContentItem;
import com.fendedor.playit.videoplayer.supermodel.Header;
import com.fendedor.playit.videoplayer.supermodel.ListItems;
import com.fendedor.playit.videoplayer.superwidget.superSquareFrameLayout;
import com.fendedor.playit.videoplayer.superwidget.superSquareImageView;

import java.util.ArrayList;

public class superSubPlaceAdapterSuper extends superAnimatedRecyclerAdapter<ListItems,RecyclerView.ViewHolder> {

    Context context;
    ArrayList<ListItems> images;
    ArrayList<ListItems> items;
    View.OnLongClickListener longClickListener;
    View.OnClickListener listener;

    public static final int TYPE_HEADER = 0;
    public static final int TYPE_ITEM = 1;

    public superSubPlaceAdapterSuper(Context context, ArrayList<ListItems> images, View.OnLongClickListener longClickListener, View.OnClickListener listener) {
        super(images);
        this.context = context;
        this.images = images;
        // Both fields refer to the list given to the constructor; binding, view types and the
        // count read images.
        this.items = images;
        this.longClickListener = longClickListener;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_HEADER) {
            View v = inflater.inflate(R.layout.placeadapter_time_line_header,parent,false);
            return new VHHeader(v);
        }
        View v = inflater.inflate(R.layout.placesubadapter_time_line,parent,false);
        return new VHItem(v);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The holder's class follows getItemViewType, so the element at this position matches the
        // cast to Header or ContentItem.
        if (holder instanceof VHHeader) {
            Header item = (Header) images.get(position);
            VHHeader VHheader = (VHHeader)holder;
            VHheader.txtTitle.setText(item.getDate());
            VHheader.tvLocate.setText(item.getLocation());


        } else if (holder instanceof VHItem) {

            VHItem VHitem = (VHItem)holder;
            VHitem.llBucket.setVisibility(View.GONE);


            ContentItem m = (ContentItem) images.get(position);

            // Paths are compared in lower case, so ".MP4" also counts as video. Images are decoded
            // at most 200 by 200 pixels, while videos load without that limit and show the play
            // overlay. thumbnail(0.5f) shows a half-resolution preview first.
            if (!m.getAl_imagepath().toLowerCase().endsWith(".mp4")) {
                Glide.with(context)
                        .load(m.getAl_imagepath())
                        .thumbnail(0.5f)
                        .apply(new RequestOptions().diskCacheStrategyOf(DiskCacheStrategy.ALL).override(200,200))
                        .into(VHitem.ivSplash);
                VHitem.imgVideo.setVisibility(View.GONE);
            } else {
                Glide.with(context)
                        .load(m.getAl_imagepath())
                        .thumbnail(0.5f)
                        .apply(new RequestOptions().diskCacheStrategyOf(DiskCacheStrategy.ALL))
                        .into(VHitem.ivSplash);
                VHitem.imgVideo.setVisibility(View.VISIBLE);
            }

            // Both branches set visibility because holders are recycled; without the else, an
            // overlay left visible from a checked item would show on an unchecked one.
            if(m.isChecked()){
                VHitem.llSelected.setVisibility(View.VISIBLE);
            }else{
                VHitem.llSelected.setVisibility(View.GONE);
            }

            // With the model as the tag, listeners get the ContentItem from view.getTag(). The
            // same click listener serves both the tile and its selection overlay.
            VHitem.frmAlbum.setTag(m);
            VHitem.frmAlbum.setOnLongClickListener(longClickListener);
            VHitem.frmAlbum.setOnClickListener(listener);

            VHitem.llSelected.setTag(m);
            VHitem.llSelected.setOnClickListener(listener);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return isPositionHeader(position) ? TYPE_HEADER : TYPE_ITEM;
    }

    private boolean isPositionHeader(int position) {
        return images.get(position) instanceof Header;
    }

    class VHItem extends RecyclerView.ViewHolder {

        superSquareImageView ivSplash;
        ImageView imgVideo;
        RelativeLayout llSelected;
        LinearLayout llBucket;
        superSquareFrameLayout frmAlbum;

        public VHItem(View itemView) {
            super(itemView);

            ivSplash = itemView.findViewById(R.id.ivSplash);
            imgVideo = itemView.findViewById(R.id.imgVideo);
            llSelected = itemView.findViewById(R.id.llSelected);
            llBucket = itemView.findViewById(R.id.llBucket);
            frmAlbum = itemView.findViewById(R.id.frmAlbum);
        }
    }

    class VHHeader extends RecyclerView.ViewHolder {

        TextView txtTitle;
        TextView tvLocate;

        public VHHeader(View itemView) {
            super(itemView);
            txtTitle = itemView.findViewById(R.id.txtHeader);
            tvLocate = itemView.findViewById(R.id.tvLocate);

        }
    }
    @Override
    public int getItemCount() {
        return images.size();
    }

    public void filterNewData(ArrayList<ListItems> passfiltered){
        setModels(passfiltered);
    }

    /**
     * Keeps each ContentItem whose path contains the query, ignoring case, and puts the nearest
     * Header before it in model ahead of it. That header is skipped when its date equals that of
     * the previous match's header. An empty query restores the full model. Example: [H(Jan),
     * a.jpg, b.mp4, H(Feb), c.jpg] with "jpg" gives [H(Jan), a.jpg, H(Feb), c.jpg]; b.mp4 is
     * dropped and Jan appears once.
     */
    public void placeFilter(ArrayList<ListItems> model, String query) {
        if(query.isEmpty()){
            setModels(model);
            return;
        }
        ArrayList<ListItems> filteredList = new ArrayList<>();


        Header lastHeader = null;
        for (int i = 0; i < model.size(); i++) {


            Header newLatHeader=null;
            if (model.get(i) instanceof ContentItem) {
                if (((ContentItem) model.get(i)).getAl_imagepath().toLowerCase().contains(query.toLowerCase())) {

                    if(lastHeader==null){
                        newLatHeader=null;
                        // Scans every index but keeps only Headers before i, so the last one kept
                        // is the closest header above the match.
                        for (int j = 0; j < model.size(); j++) {
                            if (j < i && model.get(j) instanceof Header) {
                                newLatHeader = (Header) model.get(j);
                            }
                        }
                    }else{
                        newLatHeader=null;
                        for (int j = 0; j < model.size(); j++) {
                            if (j < i && model.get(j) instanceof Header) {
                                newLatHeader = (Header) model.get(j);
                            }
                        }
                    }

                    if(lastHeader==null){
                        filteredList.add(newLatHeader);
                    }else {
                        // Headers are compared by date only, so consecutive matches under two
                        // headers with the same date but different locations get a single header.
                        if (!(lastHeader.getDate()).equals(newLatHeader.getDate())) {
                            filteredList.add(newLatHeader);
                        }
                    }

                    filteredList.add(model.get(i));

                }
                // newLatHeader is reset every pass and set only for a matching item, so lastHeader
                // holds the header of the most recent match and non-matching items leave it
                // unchanged.
                if(newLatHeader!=null){
                    lastHeader = newLatHeader;
                }
            }


        }
        setModels(filteredList);
    }

}
