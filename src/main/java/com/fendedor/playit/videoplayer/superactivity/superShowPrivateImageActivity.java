/*
 * Shows the shared PRIVATE_IMAGE_LIST as a swipeable pager of full images, opening at the index
 * passed in the "pos" intent extra and keeping the screen on while it is open. The adapter
 * inflates one page per index, loads that entry's new path with Glide and removes the page view
 * when the pager discards it. The list is read live on every adapter call, so it needs to be
 * filled before this activity starts.
 */
package com.fendedor.playit.videoplayer.superactivity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.fendedor.playit.videoplayer.R;
import com.fendedor.playit.videoplayer.superutils.superConstants;

public class superShowPrivateImageActivity extends AppCompatActivity {

    ViewPager viewPager;
    int position = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.superactivity_show_private);
        // A missing extra falls back to the first image; ViewPager clamps an index past the end to
        // the last page.
        position = getIntent().getIntExtra("pos", 0);

        viewPager = findViewById(R.id.vpImages);
        viewPager.setAdapter(new PrivateSlideAdapter());
        viewPager.setCurrentItem(position);
    }

    private class PrivateSlideAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return superConstants.PRIVATE_IMAGE_LIST.size();
        }

        @Override
        public Object instantiateItem(ViewGroup viewGroup, int i) {
            View itemView = LayoutInflater.from(superShowPrivateImageActivity.this).inflate(R.layout.item_slide_pager, viewGroup, false);
            Glide.with(superShowPrivateImageActivity.this)
                    .load(superConstants.PRIVATE_IMAGE_LIST.get(i).getMediaNewPath())
                    .into((ImageView) itemView.findViewById(R.id.image));
            // The page view itself is returned as the page key, which is why isViewFromObject can
            // match it by plain equality.
            viewGroup.addView(itemView, 0);
            itemView.setTag(i);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup viewGroup, int i, Object obj) {
            viewGroup.removeView((View) obj);
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view.equals(obj);
        }
    }
}
