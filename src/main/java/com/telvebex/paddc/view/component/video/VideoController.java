/*
 * Renders video into a SurfaceView through an owned MediaPlayer and exposes it to a
 * MediaController. setVideoPath stores the source and starts asynchronous preparation, after which
 * the prepared listener and any controller are attached. The surface callback ties the player to
 * the surface: creation sets the player's display, and destruction hides the controller and
 * releases the player, so the next creation builds and prepares a new one. onMeasure shrinks one
 * side to keep the video's aspect ratio.
 */
package com.telvebex.paddc.view.component.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.MediaController;

public class VideoController extends SurfaceView implements MediaController.MediaPlayerControl {
    /**
     * A null path makes setDataSource throw, which prepareMediaPlayer only logs.
     */
    public String path;
    public MediaPlayer.OnPreparedListener preparedListener;
    /**
     * Intrinsic video size for onMeasure; when either side is zero or below, measuring keeps the
     * default sizes.
     */
    public int videoWidth;
    public int videoHeight;
    public SurfaceHolder surfaceHolder;
    public SurfaceHolder.Callback surfaceCallback;
    public MediaPlayer mediaPlayer = null;
    public boolean seekBackwardAllowed;
    public boolean seekForwardAllowed;
    public boolean pauseAllowed = false;
    public MediaController mediaController;

    public VideoController(Context context) {
        super(context);
        init();
    }

    public VideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideoController(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    public void pause() {
        mediaPlayer.reset();
    }

    @Override
    public boolean canPause() {
        return pauseAllowed;
    }

    @Override
    public boolean canSeekBackward() {
        return seekBackwardAllowed;
    }

    @Override
    public boolean canSeekForward() {
        return seekForwardAllowed;
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    @Override
    public int getBufferPercentage() {
        return 0;
    }

    public final void attachMediaController() {
        // Runs from both prepareMediaPlayer and setMediaController, so the wiring happens
        // whichever of the two comes last.
        if (mediaPlayer != null && mediaController != null) {
            mediaController.setMediaPlayer(this);
            // Anchors to the parent when it is a View, falling back to this view itself.
            View anchorView = this.getParent() instanceof View ? (View)this.getParent() : this;
            mediaController.setAnchorView(anchorView);
            mediaController.setEnabled(true);
        }
    }

    public final void init() {
        // 初始化视图
        surfaceCallback = new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                surfaceHolder = holder;
                // init creates the player eagerly, so the first surface creation normally takes
                // this branch; openIfSurfaceReady then returns at once because a player exists,
                // leaving preparation to setVideoPath.
                if (VideoController.getMediaPlayer(VideoController.this) != null) {
                    VideoController.getMediaPlayer(VideoController.this).setDisplay(surfaceHolder);
                    VideoController.this.openIfSurfaceReady();
                } else {
                    // After surfaceDestroyed released the player, a fresh one is created and
                    // prepared from the stored path before the display is set.
                    VideoController.openVideo(VideoController.this);
                    VideoController.getMediaPlayer(VideoController.this).setDisplay(surfaceHolder);
                }

            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Cleared first so openIfSurfaceReady will not prepare against a destroyed
                // surface.
                surfaceHolder = null;
                if (VideoController.getMediaController(VideoController.this) != null) {
                    VideoController.getMediaController(VideoController.this).hide();
                }

                VideoController.releasePlayer(VideoController.this, true);
            }

        };
        videoWidth = 0;
        getHolder().addCallback(surfaceCallback);
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
        // Created eagerly so setOnCompletionListener has a player to attach to before any path is
        // set.
        mediaPlayer = new MediaPlayer();
    }


    /**
     * 准备播放资源
     */
    public final void prepareMediaPlayer() {
        if (this.mediaPlayer == null) {
            // 创建MediaPlayer
            this.mediaPlayer = new MediaPlayer();
        } else {
            // reset returns a reused player to the idle state, the only state in which
            // setDataSource is allowed.
            this.mediaPlayer.reset();
        }

        try {
            this.mediaPlayer.setDataSource(this.path);
            // prepareAsync returns at once; the prepared listener is called when the source is ready.
            this.mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // On a failed source, such as a null path or an IOException, preparation stops here,
            // so neither the prepared listener nor the controller is attached.
            Log.e("VideoController", "Failed to open video source", e);
            return;
        }

        this.mediaPlayer.setOnPreparedListener(this.preparedListener);

        this.attachMediaController();
    }

    /**
     * Static accessors the anonymous surface callback uses to reach this view's player and
     * controller.
     */
    public static MediaPlayer getMediaPlayer(VideoController videoController) {
        return videoController.mediaPlayer;
    }

    public static MediaController getMediaController(VideoController videoController) {
        return videoController.mediaController;
    }

    public static void openVideo(VideoController videoController) {
        videoController.prepareMediaPlayer();
    }

    /**
     * 设置播放器地址
     * @param path 视频文件地址(Url or 本地文件)
     */
    public void setVideoPath(String path) {
        this.path = path;
        this.prepareMediaPlayer();
        // Relayout and redraw after the source changes so onMeasure runs again with the current
        // video dimensions.
        this.requestLayout();
        this.invalidate();
        this.requestFocus();
    }

    public static void releasePlayer(VideoController videoController, boolean evenIfReused) {
        videoController.releaseMediaPlayer(evenIfReused);
    }
    
    public final void releaseMediaPlayer(boolean evenIfReused) {
        if (mediaPlayer != null) {
            // Reset, release, then null: getCurrentPosition and getDuration return 0 afterwards,
            // and the next surfaceCreated takes the openVideo branch.
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void openIfSurfaceReady() {
        // Prepares only when a surface exists and no player does.
        if (this.surfaceHolder == null) {
            return;
        }
        if (this.mediaPlayer != null) {
            return;
        }

        this.prepareMediaPlayer();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize gives the video size for an unspecified spec and the spec's size
        // otherwise. Example: 1000x1000 with 1920x1080 video gives w=1,920,000 > h=1,080,000, so
        // height becomes 1000*1080/1920 = 562 by integer division, measuring 1000x562.
        int width = getDefaultSize(this.videoWidth, widthMeasureSpec);
        int height = getDefaultSize(this.videoHeight, heightMeasureSpec);
        int w;
        int h;
        if (this.videoWidth > 0 && this.videoHeight > 0) {
            w = height * this.videoWidth;
            h = width * this.videoHeight;
            if (w > h) {
                height = width * this.videoHeight / this.videoWidth;
            } else if (w < h) {
                width = height * this.videoWidth / this.videoHeight;
            }
        }

        this.setMeasuredDimension(width, height);
    }

    @Override
    public int getCurrentPosition() {
        return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public int getDuration() {
        return mediaPlayer != null ? mediaPlayer.getDuration() : 0;
    }

    @Override
    public boolean isPlaying() {
        return false;
    }

    @Override
    public void seekTo(int i) {
        this.mediaPlayer.seekTo(i);
    }

    @Override
    public void start() {

    }

    public void setMediaController(MediaController mediaController) {
        // Hides the controller being replaced before the new one is attached.
        if (this.mediaController != null) {
            this.mediaController.hide();
        }

        this.mediaController = mediaController;
        this.attachMediaController();
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener onCompletionListener) {
        // Applies only to the current player; with none the listener is dropped, and a player
        // created later by prepareMediaPlayer does not get it.
        if (this.mediaPlayer != null) {
            this.mediaPlayer.setOnCompletionListener(onCompletionListener);
        }
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener onPreparedListener) {
        // Stored only; prepareMediaPlayer applies it, so set it before setVideoPath for the first
        // preparation to report back.
        this.preparedListener = onPreparedListener;
    }
}
