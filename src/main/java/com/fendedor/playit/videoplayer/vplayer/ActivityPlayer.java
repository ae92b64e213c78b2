package com.fendedor.playit.videoplayer.vplayer;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.fendedor.playit.videoplayer.superactivity.VideoViewActivity;
import com.fendedor.playit.videoplayer.superutils.superGlobal;

/**
 * The player the video screens start: it hands the video on to VideoViewActivity, the project's player, with the
 * extras that one reads. "VIDEO_LIST" plays superConstants.VIDEO_LIST at "video_position"; "SINGAL" plays
 * "video_path" from the favourites list.
 */
public class ActivityPlayer extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, VideoViewActivity.class);
        if ("SINGAL".equals(getIntent().getStringExtra("FROM"))) {
            String path = getIntent().getStringExtra("video_path");
            int position = 0;
            for (int i = 0; i < superGlobal.FAVOURITE_LIST.size(); i++) {
                if (superGlobal.FAVOURITE_LIST.get(i).getMediaPath().equals(path)) {
                    position = i;
                }
            }
            intent.putExtra("medium", path).putExtra("videoPos", position).putExtra("videoType", "fav");
        } else {
            intent.putExtra("medium", getIntent().getStringExtra("medium"))
                    .putExtra("videoPos", getIntent().getIntExtra("video_position", 0))
                    .putExtra("videoType", "other");
        }
        startActivity(intent);
        finish();
    }
}
