/*
 * Feeds a ViewPager with one page per media item: a zoomable PhotoView plus a video badge shown
 * only for MediaStore video entries. The same click listener goes on both the image and the badge,
 * so the caller tells them apart by the clicked view. filterNewData swaps the list, and because
 * every page reports POSITION_NONE, the pager rebuilds all pages from the new list.
 */
package com.fendedor.playit.videoplayer.superadapter;

import android.content.Context;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.fendedor.playit.videoplayer.R;
import com.fendedor.playit.videoplayer.supermodel.superCustomMedia;

import java.util.ArrayList;

public class SlideAdapter extends PagerAdapter {

    public Context context;
    View.OnClickListener listener;
    public ArrayList<superCustomMedia> IMAGES;
    private int pos = 0;
    private LayoutInflater inflater;

    public SlideAdapter(Context context, ArrayList<superCustomMedia> list, View.OnClickListener clickListener) {
        this.context = context;
        this.IMAGES = list;
        this.listener = clickListener;

        inflater = LayoutInflater.from(context);
    }

    public void destroyItem(ViewGroup viewGroup, int i, Object obj) {
        viewGroup.removeView((View) obj);
    }

    public int getCount() {
        return IMAGES.size();
    }

    public Object instantiateItem(ViewGroup viewGroup, int i) {
        View imageLayout = inflater.inflate(R.layout.item_slide_pager, viewGroup, false);

        PhotoView imageView = imageLayout.findViewById(R.id.image);
        ImageView ivVideo = imageLayout.findViewById(R.id.ivVideo);

        imageView.setOnClickListener(listener);

        if (IMAGES.get(i).getMediaType() == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
            ivVideo.setVisibility(View.VISIBLE);
        } else {
            ivVideo.setVisibility(View.GONE);
        }

        Glide.with(context)
                .load(IMAGES.get(i).getMediaPath())
                .into(imageView);

        ivVideo.setOnClickListener(listener);

        // The inflated page is itself the key handed back to the pager, which isViewFromObject
        // matches by equality. The tag keeps its position.
        viewGroup.addView(imageLayout, 0);
        imageLayout.setTag(i);
        return imageLayout;
    }

    public boolean isViewFromObject(View view, Object obj) {
        return view.equals(obj);
    }

    /**
     * No pager state is kept: restoreState ignores its input and saveState returns null, so pages
     * are rebuilt from IMAGES.
     */
    public void restoreState(Parcelable parcelable, ClassLoader classLoader) {
    }

    public Parcelable saveState() {
        return null;
    }

    public void filterNewData(ArrayList<superCustomMedia> list) {
        IMAGES = list;
        notifyDataSetChanged();
    }

    /**
     * Reporting that no page keeps its place makes notifyDataSetChanged destroy and re-instantiate
     * every page.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
