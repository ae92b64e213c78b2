/*
 * Builds a playlist of media paths from the intent, plays it in ExoPlayer and keeps a resume
 * position per video in DbHelper. onCreate fills mVideoList and mCurrentPlayIndex, initPlayer
 * turns each path into a progressive source starting at that index, and openVideo seeks the
 * current item to its stored position at start and on every item change. ResumeDialog callbacks
 * choose resume or restart and can save that choice as the default in QueryManager. onPause writes
 * the position back, and the pop-up button hands the list, URL, position and index to
 * FloatingService.
 */
package com.fendedor.playit.videoplayer.vplayer;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fendedor.playit.videoplayer.R;
import com.fendedor.playit.videoplayer.superutils.superConstants;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import java.io.File;
import java.util.ArrayList;

/**
 * The full-screen player. "FROM" = "VIDEO_LIST" plays superConstants.VIDEO_LIST from "video_position", "SINGAL" plays
 * "video_path", "popUp" continues the list kept by QueryManager at "video_position_service" where the pop-up left it.
 */
public class ActivityPlayer extends AppCompatActivity implements ResumeDialog.ResumeDialogListener, ResumeDialog.ResumeDialogListenerDismiss {

    private DbHelper mDbHelper;
    private QueryManager mSessionManager;
    private PlayerView mPlayerView;
    public SimpleExoPlayer mSimpleExoPlayer;
    private ArrayList<DbModel> mVideoList = new ArrayList<>();
    /**
     * Index into both mVideoList and the player's playlist, which are built in the same order, so
     * one index serves both.
     */
    public int mCurrentPlayIndex;
    private String mCurrentUrl;
    /**
     * Stored row of the current video, or null if it has none; openVideo and onPause refresh it,
     * and the resume button reads its duration.
     */
    private DbModel mCurrentModel;
    /**
     * Set by the dialog's checkbox; while true, pressing resume or restart stores that button's
     * text as the default.
     */
    private boolean mIsRemember;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hdmxplayeractivity_player);
        mDbHelper = new DbHelper(getApplicationContext());
        mSessionManager = new QueryManager(getApplicationContext());
        mPlayerView = findViewById(R.id.exo_playerView);
        String from = getIntent().getStringExtra("FROM");
        if ("popUp".equals(from)) {
            mVideoList = mSessionManager.getVideoDataList();
            mCurrentPlayIndex = getIntent().getIntExtra("video_position_service", 0);
        } else if ("VIDEO_LIST".equals(from)) {
            // the list's "ad" placeholders are no videos: the tapped one's index is counted without them
            for (int i = 0; i < superConstants.VIDEO_LIST.size(); i++) {
                // Example: with entries [v0, ad, v1] and video_position 2, the check runs before
                // v1 is added, so the index becomes mVideoList.size() = 1.
                if (i == getIntent().getIntExtra("video_position", 0)) mCurrentPlayIndex = mVideoList.size();
                if (!superConstants.VIDEO_LIST.get(i).getMediaPath().equals("ad")) addVideo(superConstants.VIDEO_LIST.get(i).getMediaPath());
            }
        } else {
            addVideo(getIntent().getStringExtra("video_path"));
        }
        initPlayer();
        // Returning from the pop-up always resumes without the dialog; other starts follow the
        // stored default choice.
        openVideo("popUp".equals(from) ? "Resume" : mSessionManager.getDefault());
        findViewById(R.id.img_popUp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list travels through QueryManager rather than the intent and is read back
                // from there in the popUp branch above.
                mSessionManager.setVideoDataList(mVideoList);
                Intent intent = new Intent(getApplicationContext(), FloatingService.class);
                intent.putExtra("video_url", mCurrentUrl);
                intent.putExtra("video_duration", mSimpleExoPlayer.getCurrentPosition());
                intent.putExtra("v_position", mCurrentPlayIndex);
                startService(intent);
                finish();
            }
        });
    }

    private void addVideo(String path) {
        DbModel model = new DbModel();
        // Only the name is set, and it holds the path that initPlayer parses as a URI and
        // getStoredModel matches.
        model.setName(path);
        mVideoList.add(model);
    }

    private void initPlayer() {
        DefaultDataSourceFactory dataFactory = new DefaultDataSourceFactory(getApplicationContext());
        ArrayList<MediaSource> sources = new ArrayList<>();
        for (DbModel model : mVideoList) {
            sources.add(new ProgressiveMediaSource.Factory(dataFactory, new DefaultExtractorsFactory()).createMediaSource(MediaItem.fromUri(Uri.parse(model.getName()))));
        }
        mSimpleExoPlayer = new SimpleExoPlayer.Builder(this).build();
        mPlayerView.setPlayer(mSimpleExoPlayer);
        // Starts at position 0 of the chosen item; openVideo then seeks to a stored position if
        // there is one.
        mSimpleExoPlayer.setMediaSources(sources, mCurrentPlayIndex, 0);
        mSimpleExoPlayer.prepare();
        mSimpleExoPlayer.setPlayWhenReady(true);
        mSimpleExoPlayer.addListener(new Player.EventListener() {
            @Override
            public void onMediaItemTransition(MediaItem mediaItem, int reason) {
                // Keeps the index in step with the player before that item's resume position is
                // looked up.
                mCurrentPlayIndex = mSimpleExoPlayer.getCurrentWindowIndex();
                openVideo(mSessionManager.getDefault());
            }
        });
    }

    // The current video starts from 0 ("Start over") or at its stored position ("Resume"; "Ask" waits there for ResumeDialog)
    private void openVideo(String choice) {
        mCurrentUrl = mVideoList.get(mCurrentPlayIndex).getName();
        mCurrentModel = getStoredModel();
        // No stored row, a stored position of 0 or a restart choice all leave playback at the
        // start.
        if (mCurrentModel == null || mCurrentModel.getDuration() == 0 || choice.equals("Start over")) return;
        mSimpleExoPlayer.seekTo(mCurrentPlayIndex, mCurrentModel.getDuration());
        if (choice.equals("Ask")) {
            // Playback waits while the dialog shows; the onClicked(String) callback sets it
            // playing again.
            mSimpleExoPlayer.setPlayWhenReady(false);
            Bundle bundle = new Bundle();
            bundle.putString("video_title", new File(mCurrentUrl).getName());
            ResumeDialog dialog = new ResumeDialog();
            dialog.setArguments(bundle);
            dialog.show(getSupportFragmentManager(), "resume");
        }
    }

    private DbModel getStoredModel() {
        for (DbModel model : mDbHelper.getAllDurationFiles()) {
            // Linear scan over every stored row, matching the exact path string.
            if (mCurrentUrl.equals(model.getName())) return model;
        }
        return null;
    }

    @Override
    public void onClicked(View v) {
        // The checkbox only records whether to remember; it triggers no seek.
        if (v.getId() == R.id.cb_resume_dialog) {
            mIsRemember = ((CheckBox) v).isChecked();
            return;
        }
        // Any view other than the resume text restarts the current item from 0.
        mSimpleExoPlayer.seekTo(mCurrentPlayIndex, v.getId() == R.id.tv_res_resume_dialog ? mCurrentModel.getDuration() : 0);
        // The clicked view's text becomes the default later passed to openVideo, which compares it
        // with "Start over" and "Ask".
        if (mIsRemember) mSessionManager.setDefault(((TextView) v).getText().toString());
    }

    @Override
    public void onClicked(String message) {
        mSimpleExoPlayer.setPlayWhenReady(true);
    }

    // Stores the resume point of the current video: its row is inserted the first time, updated after
    @Override
    protected void onPause() {
        super.onPause();
        long position = mSimpleExoPlayer.getCurrentPosition();
        // Example: 30 000 ms into a 120 000 ms video gives 100.0 * 30000 / 120000 = 25.
        int percentage = (int) (100.0 * position / mSimpleExoPlayer.getDuration());
        // Re-read from the database, because an earlier pause may already have inserted the row.
        mCurrentModel = getStoredModel();
        if (mCurrentModel == null) {
            mDbHelper.insertData(mCurrentUrl, position, percentage);
        } else {
            mCurrentModel.setDuration(position);
            mCurrentModel.setPercentage(percentage);
            mDbHelper.updateData(mCurrentModel);
        }
        mSimpleExoPlayer.setPlayWhenReady(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the player's resources; it is not used after this.
        mSimpleExoPlayer.release();
    }
}
