/*
 * Full-screen pager over one of several shared photo lists, chosen by the image_type extra, with
 * favourite toggles and delete. CUSTOM_LIST is assigned that list object itself, not a copy, so
 * deleting removes the item from the list superConstants or superGlobal holds. position tracks the
 * shown page and drives the title, favourite icons, delete and video playback. setPage syncs the
 * toolbar and icons with the favourite table whenever the page changes or the activity resumes.
 */
package com.fendedor.playit.videoplayer.superactivity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.fendedor.playit.videoplayer.R;
import com.fendedor.playit.videoplayer.superadapter.SlideAdapter;
import com.fendedor.playit.videoplayer.superfragment.superAlbumFragment;
import com.fendedor.playit.videoplayer.supermodel.superCustomMedia;
import com.fendedor.playit.videoplayer.superutils.superAppUtils;
import com.fendedor.playit.videoplayer.superutils.superConstants;
import com.fendedor.playit.videoplayer.superutils.superDBHelper;
import com.fendedor.playit.videoplayer.superutils.superDialogDismiss;
import com.fendedor.playit.videoplayer.superutils.superGlobal;

import java.util.ArrayList;

public class superShowImageActivity extends AppCompatActivity implements View.OnClickListener {

    ViewPager viewPager;
    public Toolbar toolbar;
    SlideAdapter slideAdapter;
    ImageView ivFav, ivUnFav, ivDelete;
    String type;
    /**
     * Index into CUSTOM_LIST of the page shown; starts from the INT_position extra.
     */
    int position = 0;
    /**
     * onCreate replaces it with a shared list; this empty list remains only for any other type.
     */
    public ArrayList<superCustomMedia> CUSTOM_LIST = new ArrayList<>();
    public superDBHelper dSuperDBHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.superactivity_showimage);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        dSuperDBHelper = new superDBHelper(superShowImageActivity.this);
        position = getIntent().getIntExtra(superConstants.INT_position, 0);
        type = getIntent().getStringExtra("image_type");

        // Precondition: the image_type extra is present, since equals is called on it directly.
        if (type.equals("moment")) {
            CUSTOM_LIST = superConstants.MOMENT_LIST;
        } else if (type.equals("album")) {
            CUSTOM_LIST = superConstants.PHOTO_LIST;
        } else if (type.equals("recent")) {
            CUSTOM_LIST = superConstants.RECENT_IMAGES;
        } else if (type.equals("fav")) {
            CUSTOM_LIST = superGlobal.FAVOURITE_LIST;
        }

        ivFav = findViewById(R.id.ivFav);
        ivUnFav = findViewById(R.id.ivUnFav);
        ivDelete = findViewById(R.id.ivDelete);

        viewPager = findViewById(R.id.vpImages);
        slideAdapter = new SlideAdapter(this, CUSTOM_LIST, this);
        viewPager.setAdapter(slideAdapter);
        // Set before the listener is added, so the first jump does not reach onPageSelected; the
        // setPage call in onResume covers the first page.
        viewPager.setCurrentItem(position);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                position = i;
                setPage();
            }
        });

        ivFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icons swap only when the table agreed, which keeps the icon shown in step
                // with the stored favourite.
                if (dSuperDBHelper.getFavoriteData(CUSTOM_LIST.get(position).getMediaId())) {
                    dSuperDBHelper.removeFromFavorite(CUSTOM_LIST.get(position).getMediaId());
                    ivUnFav.setVisibility(View.VISIBLE);
                    ivFav.setVisibility(View.GONE);
                }
            }
        });

        ivUnFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!dSuperDBHelper.getFavoriteData(CUSTOM_LIST.get(position).getMediaId())) {
                    dSuperDBHelper.addToFavorite(CUSTOM_LIST.get(position));
                    ivUnFav.setVisibility(View.GONE);
                    ivFav.setVisibility(View.VISIBLE);
                }
            }
        });

        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(superShowImageActivity.this, R.style.CustomDialog);
                dialog.setContentView(R.layout.superdialog_delete);
                ((TextView) dialog.findViewById(R.id.txtWarning)).setText("Are you sure to delete this file?");
                dialog.findViewById(R.id.tvCopyCancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        superDialogDismiss.dismissWithCheck(dialog);
                    }
                });
                dialog.findViewById(R.id.txtDialogConfirm).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        superDialogDismiss.dismissWithCheck(dialog);
                        deleteImage();
                    }
                });
                dialog.show();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        setPage();
    }

    public void setPage() {
        // Counts from one, e.g. position 0 of 12 reads "1 OF 12".
        getSupportActionBar().setTitle((position + 1) + " OF " + CUSTOM_LIST.size());
        // ivFav shows for a stored favourite and ivUnFav otherwise; tapping either flips it.
        if (dSuperDBHelper.getFavoriteData(CUSTOM_LIST.get(position).getMediaId())) {
            ivUnFav.setVisibility(View.GONE);
            ivFav.setVisibility(View.VISIBLE);
        } else {
            ivUnFav.setVisibility(View.VISIBLE);
            ivFav.setVisibility(View.GONE);
        }
    }

    public void deleteImage() {
        // Everything below runs only when superAppUtils.deleteFile reports success; on failure the
        // list and page stay as they were.
        if (superAppUtils.deleteFile(superShowImageActivity.this, CUSTOM_LIST.get(position))) {
            // Drops any favourite row for the deleted media id.
            dSuperDBHelper.removeFromFavorite(CUSTOM_LIST.get(position).getMediaId());
            // After this removal position may equal the new size; it is clamped below.
            CUSTOM_LIST.remove(position);
            // Reloads photo and album data through superAppUtils before notifying the album
            // adapter, when one exists.
            superAppUtils.fetchPhotoData(superShowImageActivity.this);
            superAppUtils.fetchAlbum(superShowImageActivity.this);
            if (superAlbumFragment.adapterNew != null) {
                superAlbumFragment.adapterNew.notifyDataSetChanged();
            }
            superGlobal.isUpdateAlbumList = true;
            Toast.makeText(superShowImageActivity.this, "Delete successful", Toast.LENGTH_SHORT).show();
            // With nothing left to show, the activity closes, since setPage would read past the
            // end of the list.
            if (CUSTOM_LIST.size() <= 0) {
                finish();
                return;
            }
            // Deleting the last page moves back one, e.g. position 4 in a list now of size 4
            // becomes 3. Any other position stays and now shows the next photo.
            position = Math.min(position, CUSTOM_LIST.size() - 1);
            // Notifies the pager's adapter before moving to position, so the pager uses the shrunk
            // count.
            slideAdapter.notifyDataSetChanged();
            viewPager.setCurrentItem(position);
            setPage();
        } else {
            Toast.makeText(superShowImageActivity.this, "Can't delete", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View view) {
        // The activity is handed to SlideAdapter as its third argument; only clicks on a view with
        // id ivVideo react here.
        if (view.getId() == R.id.ivVideo) {
            // VideoViewActivity reads the favourite row from its list at videoPos
            String videoType = type;
            // For lists other than moment and fav, the current list is copied in order into
            // superConstants.VIDEO_LIST and the type becomes "other", so videoPos indexes that
            // copy.
            if (!type.equals("moment") && !type.equals("fav")) {
                videoType = "other";
                superConstants.VIDEO_LIST.clear();
                superConstants.VIDEO_LIST.addAll(CUSTOM_LIST);
            }
            Intent intent = new Intent(superShowImageActivity.this, VideoViewActivity.class);
            intent.putExtra("medium", CUSTOM_LIST.get(position).getMediaPath());
            intent.putExtra("videoPos", position);
            intent.putExtra("videoType", videoType);
            startActivity(intent);
        }
    }
}
