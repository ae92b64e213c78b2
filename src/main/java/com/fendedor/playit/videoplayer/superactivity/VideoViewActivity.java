/*
 * Plays one video full screen from the path in the "medium" extra with a MediaController. Playback
 * restarts from the beginning on completion, and the position is kept across onPause and onResume.
 * The "videoType" extra selects the shared list ("fav", "other" or "moment") that CUSTOM_LIST
 * refers to, and "videoPos" picks the entry whose favorite state the two icons show. The icons
 * toggle that state through superDBHelper, and one icon is hidden whenever the other is shown.
 */
package com.fendedor.playit.videoplayer.superactivity;

import android.database.sqlite.SQLiteConstraintException;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.fendedor.playit.videoplayer.R;
import com.fendedor.playit.videoplayer.supermodel.superCustomMedia;
import com.fendedor.playit.videoplayer.superutils.superConstants;
import com.fendedor.playit.videoplayer.superutils.superDBHelper;
import com.fendedor.playit.videoplayer.superutils.superGlobal;

import java.io.File;
import java.util.ArrayList;

public class VideoViewActivity extends AppCompatActivity {

    String type,dVideoPath,dVideoName;
    /**
     * Playback time in milliseconds saved in onPause and sought to in onResume.
     */
    int stopPosition;
    /**
     * The assignment in onCreate shares the selected list object rather than copying it.
     */
    public ArrayList<superCustomMedia> CUSTOM_LIST = new ArrayList<>();
    VideoView videoView;
    ImageView ivFav,ivUnFav;
    /**
     * Index into CUSTOM_LIST taken from "videoPos", 0 when the extra is absent.
     */
    int position = 0;
    public superDBHelper dSuperDBHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.superactivity_videoview);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        dSuperDBHelper = new superDBHelper(VideoViewActivity.this);
        dVideoPath = getIntent().getStringExtra("medium");
        position = getIntent().getIntExtra("videoPos",0);
        type = getIntent().getStringExtra("videoType");

        // Any other type leaves CUSTOM_LIST empty, so the favorite check below is skipped and the
        // icons keep their layout visibility.
        if (type.equals("fav"))
        {
            CUSTOM_LIST = superGlobal.FAVOURITE_LIST;
        }
        else if (type.equals("other"))
        {
            CUSTOM_LIST = superConstants.VIDEO_LIST;
        }
        else if (type.equals("moment"))
        {
            CUSTOM_LIST = superConstants.MOMENT_LIST;
        }
        dVideoName = new File(dVideoPath).getName();

        videoView = findViewById(R.id.videoView);
        ivFav = findViewById(R.id.ivFav);
        ivUnFav= findViewById(R.id.ivUnFav);

        try {
            // An exception here, such as a position beyond the list, calls finish(). That only
            // schedules the close, so the rest of onCreate still runs.
            if (CUSTOM_LIST.size() > 0) {
                if (dSuperDBHelper.getFavoriteData(CUSTOM_LIST.get(position).getMediaId())) {
                    ivUnFav.setVisibility(View.GONE);
                    ivFav.setVisibility(View.VISIBLE);
                } else {
                    ivUnFav.setVisibility(View.VISIBLE);
                    ivFav.setVisibility(View.GONE);
                }
            }
        }
        catch (Exception e)
        {
            finish();
        }



        final MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);
        final Uri uri = Uri.parse(dVideoPath);
        videoView.setMediaController(mediaController);
        videoView.setVideoURI(uri);
        videoView.requestFocus();
        videoView.start();
        // Reloads the same URI and starts it again, so the video loops until the activity is left.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                if (videoView != null) {
                    videoView.setMediaController(mediaController);
                }
                videoView.setVideoURI(uri);
                videoView.start();
            }
        });

        // Removes the favorite only if the database still marks it, then swaps the icons.
        ivFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try
                {
                    if (dSuperDBHelper.getFavoriteData(CUSTOM_LIST.get(position).getMediaId())) {

                        dSuperDBHelper.removeFromFavorite(CUSTOM_LIST.get(position).getMediaId());

                        ivUnFav.setVisibility(View.VISIBLE);
                        ivFav.setVisibility(View.GONE);
                    }
                }
                catch (SQLiteConstraintException se)
                {
                    se.printStackTrace();
                }

            }
        });

        // Adds the whole media object only if it is not already a favorite. An out-of-range
        // position is caught and ignored.
        ivUnFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try
                {
                    if (CUSTOM_LIST!=null) {


                        if (!dSuperDBHelper.getFavoriteData(CUSTOM_LIST.get(position).getMediaId())) {

                            dSuperDBHelper.addToFavorite(CUSTOM_LIST.get(position));

                            ivUnFav.setVisibility(View.GONE);
                            ivFav.setVisibility(View.VISIBLE);
                        }
                    }
                }
                catch (SQLiteConstraintException se)
                {
                    se.printStackTrace();
                } catch (IndexOutOfBoundsException e) {

                }

            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // The position is saved before pausing; any failure is swallowed.
            stopPosition = videoView.getCurrentPosition();
            videoView.pause();
        } catch (Exception e) {
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            videoView.seekTo(stopPosition);
            videoView.start();
        } catch (Exception e) {
        }
    }
}
