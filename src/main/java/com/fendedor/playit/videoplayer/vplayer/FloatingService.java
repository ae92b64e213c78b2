/*
 * Plays a local video in a small draggable window drawn over other apps, run as a started service.
 * onCreate adds the overlay window and its drag and tap handling. Each onStartCommand reads the
 * video path, start position and list index from the intent, binds the views, builds a fresh
 * ExoPlayer and wires the play, pause, close, return and seek controls. A runnable pushes the play
 * position into the seek bar once a second while playback is requested. Leaving through close,
 * back or screen-size first saves the position and percentage through DbHelper, and onDestroy
 * clears the running flag, removes the window and releases the player.
 */
package com.fendedor.playit.videoplayer.vplayer;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.fendedor.playit.videoplayer.R;

import java.io.File;
import java.util.Calendar;

public class FloatingService extends Service {

    /**
     * Root of the overlay layout; stays null if onCreate fails before inflating, which
     * onStartCommand checks.
     */
    public View mFloatingView;

    private DbHelper mDbHelper;
    /**
     * Holds the service-running flag, set true on create and on each start and false on destroy.
     */
    private QueryManager mSessionManager;

    public ImageView mImg_pause, mImg_play;
    private ImageView mImg_close, mImg_back, mImg_screenSize;
    public RelativeLayout mRl_controller;
    private RelativeLayout mRl_Container;
    public LinearLayout mLl_volume;

    private TextView mTvTitle;
    public SeekBar mSeekBar;
    private SeekBar mSeekBarVolume;

    private PlayerView mPlayerView;
    /**
     * Rebuilt on each start by initPlayerInService and released there and in onDestroy; it is null
     * between release and rebuild, which the play and pause handlers check.
     */
    public SimpleExoPlayer mSimpleExoPlayer;
    private FrameLayout mFrameLayout;
    private TrackSelector mTrackSelector;

    public WindowManager mWindowManager;
    /**
     * Window position of the overlay; x and y are pixel offsets from the top-left corner, and the
     * drag handler rewrites them.
     */
    public WindowManager.LayoutParams params;

    /**
     * Video path from the intent; it supplies the title, the playback Uri and the substring
     * matched against saved rows in dbOperation.
     */
    private String mCurrentUrl;
    private int mCurrentPercentage;
    /**
     * Start position in milliseconds, read from the "video_duration" extra, defaulting to 0.
     */
    private long mCurrentPlayPosition;
    private DataSource.Factory mDataFactory;

    public AudioManager audioManager;
    private int volume_level;

    private boolean isFullWidth;
    /**
     * Screen size in pixels, read once in onCreate.
     */
    private int mDeviceWidth, mDeviceHeight;
    /**
     * Measured width of the overlay; it can be 0 until the first layout, after which the getVto
     * listener sets it.
     */
    public int defaultPlayerWidth;

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // The helpers must exist before the running flag is written two lines below.
            initObject();
            getDeviceScreenSize();
            mSessionManager.setIsServiceRunning(true);
            // Inflated without a parent because the window manager, not a view group, hosts it.
            mFloatingView = LayoutInflater.from(this).inflate(R.layout.hdmxplayerfloating_service_layout, null);

            //Create the layout params for the floating window
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
                params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            else
                params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);

            //Specify the view position
            params.gravity = Gravity.TOP | Gravity.LEFT;        //Initially view will be added to top-left corner
            // The window type is TYPE_PHONE before VERSION_CODES.O and TYPE_APPLICATION_OVERLAY
            // from then on, and FLAG_NOT_FOCUSABLE keeps key input with the app underneath; with
            // top-left gravity the window starts 100 px below the top edge.
            params.x = 0;
            params.y = 100;

            //Add the view to the window
            mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            // If adding the view throws, the catch below shows a toast and the view has no parent,
            // which onStartCommand detects.
            if (mWindowManager != null)
                mWindowManager.addView(mFloatingView, params);

            // Drags the window on move, and treats a press released within MAX_CLICK_DURATION ms
            // as a tap that toggles the controls.
            mFloatingView.findViewById(R.id.root_container).setOnTouchListener(new View.OnTouchListener() {
                private int initialX;
                private int initialY;
                private float initialTouchX;
                private float initialTouchY;

                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // Remembers the window position and the raw screen touch point so that
                            // moves are applied as offsets from this press.
                            startClickTime = Calendar.getInstance().getTimeInMillis();
                            initialX = params.x;
                            initialY = params.y;
                            initialTouchX = event.getRawX();
                            initialTouchY = event.getRawY();
                            return true;
                        case MotionEvent.ACTION_UP:
                            float x = event.getRawX();
                            float y = event.getRawY();
                            long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                            // A release under 150 ms after the press counts as a tap, even if the
                            // finger moved a little.
                            if (clickDuration < MAX_CLICK_DURATION) {
                                if (checkVisibilityOfUi()) {

                                    mRl_controller.setVisibility(View.GONE);
                                    // mIsFirstClicked is false on the first tap, so the volume row
                                    // keeps its layout visibility; every later tap toggles it
                                    // together with the controller.
                                    if (mIsFirstClicked) {
                                        mLl_volume.setVisibility(View.GONE);
                                    }
                                } else {
                                    mRl_controller.setVisibility(View.VISIBLE);
                                    if (mIsFirstClicked) {
                                        mLl_volume.setVisibility(View.VISIBLE);
                                    }
                                }
                                mIsFirstClicked = true;
                            }
                            return true;
                        case MotionEvent.ACTION_MOVE:
                            // New position is the press-time position plus the finger's travel;
                            // for example, a window at x=0 pressed at raw x=200 and moved to 260
                            // gives x=60.
                            params.x = initialX + (int) (event.getRawX() - initialTouchX);
                            params.y = initialY + (int) (event.getRawY() - initialTouchY);
                            mWindowManager.updateViewLayout(mFloatingView, params);
                            return true;
                        default:
                            return false;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Helper.showToast(getApplicationContext(), "Some error occurs");
        }
    }

    private void getDeviceScreenSize() {
        try {
            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            if (windowManager != null)
                windowManager.getDefaultDisplay().getMetrics(metrics);
            // If the window manager is null, the metrics stay unfilled.
            mDeviceWidth = metrics.widthPixels;
            mDeviceHeight = metrics.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
            Helper.showToast(getApplicationContext(), "Some Error Occurs");
        }
    }

    private void initObject() {
        mDbHelper = new DbHelper(getApplicationContext());
        mSessionManager = new QueryManager(getApplicationContext());
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * List index of the current video, handed back to ActivityPlayer when returning.
     */
    public int mCurrentPlayIndex;

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // the window could not be added (e.g. no overlay permission): no player without a window to stop it
        if (mFloatingView == null || mFloatingView.getParent() == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        // Width is read right away and again by the layout listener, because the first read can
        // return 0 before the window is measured.
        getVto();
        defaultPlayerWidth = mFloatingView.getMeasuredWidth();

        mSessionManager.setIsServiceRunning(true);
        // Without extras, the previous path, position and index are kept.
        if (intent != null && intent.getExtras() != null) {
            mCurrentUrl = intent.getStringExtra("video_url");
            mCurrentPlayPosition = intent.getLongExtra("video_duration", 0);
            mCurrentPlayIndex = intent.getIntExtra("v_position", 0);
        }
        mFrameLayout = mFloatingView.findViewById(R.id.fl_floating);
        mPlayerView = mFloatingView.findViewById(R.id.exo_popUp_playerView);
        mRl_controller = mFloatingView.findViewById(R.id.rl_control_popUp);
        mRl_Container = mFloatingView.findViewById(R.id.root_container);

        mImg_back = mFloatingView.findViewById(R.id.img_backToActivity_popUp);
        mImg_screenSize = mFloatingView.findViewById(R.id.img_screenSize_popUp);
        mImg_play = mFloatingView.findViewById(R.id.img_play_popUp);
        mImg_pause = mFloatingView.findViewById(R.id.img_pause_popUp);
        mImg_close = mFloatingView.findViewById(R.id.img_close_popUp);
        mTvTitle = mFloatingView.findViewById(R.id.tv_floating_name);
        mSeekBar = mFloatingView.findViewById(R.id.seek_popUp);
        mSeekBarVolume = mFloatingView.findViewById(R.id.seek_volume_popUp);
        mLl_volume = mFloatingView.findViewById(R.id.ll_volume_seek);


        // These calls use the views bound above, so they must come after the findViewById lines.
        getCurrentVolumeSet();
        initPlayerInService();
        initClick();
        // Controls start hidden; the first tap on the window shows them.
        hideController();

        return START_NOT_STICKY;
    }

    private void getCurrentVolumeSet() {
        try {
            mSeekBarVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Progress is used directly as the music stream volume index, and the 0 flags
                    // show no system volume UI.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });

            if (audioManager != null)
                this.volume_level = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            // At level 0 the bar keeps its layout value.
            if (this.volume_level > 0) {
                this.mSeekBarVolume.setProgress(this.volume_level);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when the controller is VISIBLE; INVISIBLE counts as hidden.
     */
    public boolean checkVisibilityOfUi() {
        if (mRl_controller.getVisibility() != View.GONE && mRl_controller.getVisibility() == View.VISIBLE) {
            return true;
        } else
            return false;

    }

    // Records the floating view's width once it has been laid out
    private void getVto() {
        mFloatingView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        // Removed on its first call, so the width is recorded once for each getVto
                        // call.
                        mFloatingView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        defaultPlayerWidth = mFloatingView.getMeasuredWidth();
                    }
                });
    }

    private void hideController() {
        mRl_controller.setVisibility(View.GONE);
    }

    private void initClick() {
        mImg_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when playback is paused, then swaps the play icon for pause.
                if (mSimpleExoPlayer != null && !mSimpleExoPlayer.getPlayWhenReady()) {
                    mSimpleExoPlayer.setPlayWhenReady(true);
                    mImg_play.setVisibility(View.GONE);
                    mImg_pause.setVisibility(View.VISIBLE);
                }
            }
        });

        mImg_screenSize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Progress is saved before stopSelf, because onDestroy then releases the player
                // that dbOperation reads.
                dbOperation();
                Intent intent = new Intent(getApplicationContext(), ActivityPlayer.class);
                intent.putExtra("FROM", "popUp");
                intent.putExtra("video_position_service", mCurrentPlayIndex);
                // NEW_TASK is required to start an activity from a Service context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                // Stopping the service makes onDestroy remove the overlay and release its player.
                stopSelf();
            }
        });

        mImg_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dbOperation();
                Intent intent = new Intent(getApplicationContext(), ActivityPlayer.class);
                intent.putExtra("FROM", "popUp");
                intent.putExtra("video_position_service", mCurrentPlayIndex);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                stopSelf();
            }
        });

        mImg_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSimpleExoPlayer != null && mSimpleExoPlayer.getPlayWhenReady()) {
                    mSimpleExoPlayer.setPlayWhenReady(false);
                    mImg_play.setVisibility(View.VISIBLE);
                    mImg_pause.setVisibility(View.GONE);
                }
            }
        });

        mImg_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves progress and stops; onDestroy then removes the window and releases the
                // player.
                dbOperation();
                stopSelf();
            }
        });

    }

    public int getProgressPercentage(long currentDuration, long totalDuration) {
        Double percentage = 0.0;
        // Both times are cut to whole seconds first; for example, 45,500 ms of 180,000 ms gives 45
        // / 180 * 100 = 25.
        long currentSeconds = (int) (currentDuration / 1000);
        long totalSeconds = (int) (totalDuration / 1000);
        // If the total is under one second, the floating-point division is by zero, so intValue
        // yields 0 for NaN or Integer.MAX_VALUE for infinity.
        percentage = (((double) currentSeconds / totalSeconds) * 100);
        return percentage.intValue();
    }

    public void dbOperation() {
        try {
            // Reads the live player, so it must run before releasePlayer; a null player throws and
            // is caught below.
            mCurrentPercentage = getProgressPercentage(mSimpleExoPlayer.getCurrentPosition(), mSimpleExoPlayer.getDuration());
            DbModel dbModel = new DbModel();
            // Finds the first saved row whose name contains the current path and copies its id
            // into an update with the new position and percentage; if none matches, the DbModel
            // passed to updateData stays unset.
            for (DbModel model : mDbHelper.getAllDurationFiles()) {
                if (model.getName() != null && model.getName().contains(mCurrentUrl)) {
                    dbModel.setName(mCurrentUrl);
                    dbModel.setDuration(mSimpleExoPlayer.getCurrentPosition());
                    dbModel.setId(model.getId());
                    dbModel.setPercentage(mCurrentPercentage);
                    break;
                }
            }
            mDbHelper.updateData(dbModel);


        } catch (Exception e) {
            e.printStackTrace();
            Helper.showToast(getApplicationContext(), "Some error Occurs");
        }
    }

    private void initPlayerInService() {
        try {
            releasePlayer(); // a second start (another video floated) replaces the player
            // File is used only to take the last path segment as the title.
            File file = new File(mCurrentUrl);
            mTvTitle.setText(file.getName());
            mTrackSelector = new DefaultTrackSelector(new AdaptiveTrackSelection.Factory());
            mDataFactory = new DefaultDataSourceFactory(getApplicationContext(), Util.getUserAgent(getApplicationContext(), "SongShakes"), new DefaultBandwidthMeter());
            Uri uri = Uri.parse(mCurrentUrl);
            mSimpleExoPlayer = new SimpleExoPlayer.Builder(this).setTrackSelector(mTrackSelector).build();
            mPlayerView.setPlayer(mSimpleExoPlayer);
            // Prepared with the position reset, then seekTo moves to the saved start before
            // playback begins.
            mSimpleExoPlayer.prepare(buildMediaSource(uri), true, false);
            mSimpleExoPlayer.seekTo(this.mCurrentPlayPosition);
            mSimpleExoPlayer.setPlayWhenReady(true);
            initProgress();
        } catch (Exception e) {
            e.printStackTrace();
            Helper.showToast(getApplicationContext(), "some error Occurs");
        }
    }

    private MediaSource buildMediaSource(Uri uri) {
        // Plays the path as one progressive media file, with the container detected by the default
        // extractors.
        return new ProgressiveMediaSource.Factory(mDataFactory, new DefaultExtractorsFactory()).createMediaSource(MediaItem.fromUri(uri));
    }

    private void initProgress() {
        try {
            if (mSimpleExoPlayer != null) {
                mSimpleExoPlayer.addListener(new Player.EventListener() {
                    @Override
                    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

                    }

                    @Override
                    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
                        // Any track change hides the play icon, since playback starts on its own.
                        mImg_play.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingChanged(boolean isLoading) {

                    }

                    @Override
                    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                        if (playbackState == Player.STATE_READY) {
                            // Seek bar range is the duration in milliseconds, so progress and
                            // seekTo share units; each READY state posts another tick.
                            mSeekBar.setMax((int) mSimpleExoPlayer.getDuration());
                            mSeekBar.postDelayed(onEverySecond, 1000);
                        } else {
                            if (playbackState == Player.STATE_ENDED) {
                                if (mSimpleExoPlayer != null) {
                                    // At the end, playback returns to the default position of
                                    // window 0 while playWhenReady keeps its value.
                                    mSimpleExoPlayer.seekTo(0, C.TIME_UNSET);
                                }
                            }
                        }
                    }

                    @Override
                    public void onRepeatModeChanged(int repeatMode) {

                    }

                    @Override
                    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

                    }

                    @Override
                    public void onPlayerError(ExoPlaybackException error) {

                    }

                    @Override
                    public void onPositionDiscontinuity(int reason) {

                    }

                    @Override
                    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

                    }

                    @Override
                    public void onSeekProcessed() {

                    }
                });
            }
            mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only user drags seek; the updates from onEverySecond report fromUser as
                    // false and are ignored.
                    if (fromUser) {
                        if (mSimpleExoPlayer != null) {
                            mSimpleExoPlayer.seekTo(progress);
                        }
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Helper.showToast(getApplicationContext(), "some error Occurs");
        }
    }

    // Moves the seek bar to the current position once a second while playing
    public Runnable onEverySecond = new Runnable() {
        @Override
        public void run() {
            try {
                if (mSimpleExoPlayer != null) {
                    if (mSeekBar != null && mSimpleExoPlayer.getPlayWhenReady()) {
                        mSeekBar.setProgress((int) mSimpleExoPlayer.getCurrentPosition());
                    }
                    // Reposts itself only while playback is requested; after a pause, the next
                    // READY state restarts the ticks.
                    if (mSimpleExoPlayer.getPlayWhenReady()) {
                        mSeekBar.postDelayed(onEverySecond, 1000);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Helper.showToast(getApplicationContext(), "Some Error Occurs");
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Started-only service; returning null means clients cannot bind.
        return null;
    }

    private void releasePlayer() {
        if (mSimpleExoPlayer != null) {
            // Frees the player's resources, and the null lets later checks see that no player
            // exists.
            mSimpleExoPlayer.release();
            mSimpleExoPlayer = null;
            mTrackSelector = null;
        }
    }

    /**
     * Longest press-to-release time in ms that still counts as a tap on the window.
     */
    private static final int MAX_CLICK_DURATION = 150;
    /**
     * False until the first tap; the touch handler reads and sets it.
     */
    public boolean mIsFirstClicked;
    public long startClickTime;

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Cleared first, so the flag is reset even if removing the view throws.
            mSessionManager.setIsServiceRunning(false);
            if (mFloatingView != null)
                mWindowManager.removeView(mFloatingView);
            releasePlayer();
        } catch (Exception e) {
            e.printStackTrace();
            Helper.showToast(getApplicationContext(), "Some error Occurs");
        }
    }
}
