/*
 * Shows a swipeable pager of zoomable images, one page per album entry, each loaded from the
 * entry's path with Glide into a PhotoView. Every page shares the click listener passed in.
 * filterNewData swaps the backing list and makes the pager rebuild its pages.
 */
package com.fendedor.playit.videoplayer.superadapter;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.github.chrisbanes.photoview.PhotoView;
import com.fendedor.playit.videoplayer.R;
import com.fendedor.playit.videoplayer.supermodel.AllImageAlbum;

import java.util.ArrayList;

public class superSlideAdapter extends PagerAdapter {
    private int pos=0;
    View.OnClickListener listener;
    private ArrayList<AllImageAlbum> IMAGES;
    private LayoutInflater inflater;
    private Context context;

    public superSlideAdapter(Context context, ArrayList<AllImageAlbum> IMAGES, View.OnClickListener listener) {
        this.context = context;
        this.IMAGES = IMAGES;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }
    @Override
    public int getCount() {
        return IMAGES.size();
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        View imageLayout = inflater.inflate(R.layout.sliding_image, view, false);

        PhotoView imageView = imageLayout.findViewById(R.id.image);
        imageView.setOnClickListener(listener);

        Glide.with(context).load(IMAGES.get(position).getPath()).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).into(imageView);

        view.addView(imageLayout, 0);
        imageLayout.setTag(position);
        return imageLayout;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }


    public void filterNewData(ArrayList<AllImageAlbum> passfiltered){
        IMAGES = passfiltered;
        notifyDataSetChanged();

    }
}
