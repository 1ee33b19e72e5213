/*
 * A TextureView that plays a URL through an AliPlayer into a Surface built from its own
 * SurfaceTexture, and that implements the control interface an AliMediaController drives. The view
 * registers itself as the player's listener. Each callback records timing and buffering figures,
 * reports them through PlayTracker with the track id and name, then passes the event to an
 * optional outside listener and to the controller. openUrl begins a session and resets its
 * counters. releasePlayer tears down the surface and the player, and a new player is created once
 * a surface becomes available again. With caching on, the video rotation is kept in a small file
 * per URL in the cache directory.
 */
package com.quabevo.hymvideoview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.nativeclass.CacheConfig;
import com.aliyun.player.source.UrlSource;
import com.yy.util.util.Base64Utils;
import com.yy.util.util.YYKit;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class AliTextureVideoView extends TextureView implements TextureView.SurfaceTextureListener,
        IPlayer.OnCompletionListener,
        IPlayer.OnErrorListener,
        IPlayer.OnInfoListener ,
        IPlayer.OnLoadingStatusListener,
        IPlayer.OnPreparedListener,
        IPlayer.OnRenderingStartListener,
        IPlayer.OnStateChangedListener,
        IPlayer.OnVideoSizeChangedListener,
        AliMediaController.MediaPlayerControl{

    /**
     * Event codes passed to PlayTracker, one for each playback milestone this view reports.
     */
    public static final int EVENT_OPEN = 1;
    public static final int EVENT_PREPARED = 2;
    public static final int EVENT_START = 3;
    public static final int EVENT_PAUSE = 4;
    public static final int EVENT_STOP = 5;
    public static final int EVENT_COMPLETION = 6;
    public static final int EVENT_RENDER_START = 7;
    public static final int EVENT_LOOP = 8;
    public static final int EVENT_LOADING = 9;
    public static final int EVENT_SEEK = 10;

    public static final int EVENT_PLAY_URL = 1;
    private final static String TAG = "AliTextureVideoView";

    /**
     * Kept so releasePlayer can release the texture and the Surface that wraps it; both are
     * cleared when TextureView destroys the texture.
     */
    private SurfaceTexture mSurfaceTexture;
    private Surface mSurface;
    protected AliPlayer player;
    private String currentUrl;
    /**
     * Last state code received in onStateChanged, starting at 0. start, pause, isCanStart and
     * touch handling all read it.
     */
    private int playerState = 0;

    private IPlayer.OnCompletionListener mOnCompletionListener;
    private IPlayer.OnPreparedListener mOnPreparedListener;
    private IPlayer.OnErrorListener mOnErrorListener;
    private IPlayer.OnInfoListener mOnInfoListener;

    private IPlayer.OnRenderingStartListener mOnRenderingStartListener;
    private IPlayer.OnLoadingStatusListener mOnLoadingStatusListener;
    private IPlayer.OnStateChangedListener mOnStateChangedListener;

    /**
     * Cached from the player's CurrentPosition info events rather than queried, and reset to 0 by
     * stopPlayer.
     */
    private long currentPosition;
    /**
     * Buffering statistics for the current session. openUrl clears them, a loop restart reports
     * and clears them, and onLoadingBegin and onLoadingEnd accumulate them.
     */
    private int bufferingCount = 0;
    private long loadingStartTime = 0;
    private long totalLoadingTime = 0;
    /**
     * Timestamps used to measure the prepare latency and the time from auto-play start to first
     * rendered frame.
     */
    private long prepareStartTime = 0;
    private long autoPlayStartTime = 0;

    /**
     * Attached to every tracking call; -1 and an empty name are sent until setTrackInfo is called.
     */
    private int trackId = -1;
    private String trackName = "";

    /**
     * Returned by the canPause and canSeek methods; they start false and are set true only in
     * onPrepared.
     */
    private boolean pausable;
    private boolean seekBackwardable;
    private boolean seekForwardable;
    /**
     * Filled on the first openUrl with caching enabled and kept for later opens. The rotation file
     * helpers need it enabled and with a non-empty directory.
     */
    private CacheConfig cacheConfig;
    private AliMediaController mediaController;

    public void setTrackInfo(int id, String name) {
        this.trackId = id;
        this.trackName = name;
    }

    /**
     * The three- and four-argument constructors both wire the view and create the player; the
     * shorter ones delegate here.
     */
    public AliTextureVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupView();
        initPlayer();
    }

    /**
     * The four-argument TextureView constructor exists only from API 21.
     */
    @TargetApi(21)
    public AliTextureVideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setupView();
        initPlayer();
    }

    public AliTextureVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AliTextureVideoView(Context context) {
        this(context, null);
    }

    private void setupView() {
        // The view listens to its own texture so the player's Surface follows the texture's
        // lifetime.
        setSurfaceTextureListener(this);
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
    }

    /**
     * Builds a player from the application context and registers this view for prepared, error,
     * loading, state, completion, info and rendering-start callbacks, so the overriding methods
     * below receive them. It is also called again from onSurfaceTextureAvailable after
     * releasePlayer has cleared the player.
     */
    public void initPlayer() {
        player = AliPlayerFactory.createAliPlayer(getContext().getApplicationContext());
        player.enableLog(true);
        player.setOnPreparedListener(this);
        player.setOnErrorListener(this);
        player.setOnLoadingStatusListener(this);
        player.setOnStateChangedListener(this);
        player.setOnCompletionListener(this);
        player.setOnInfoListener(this);
        player.setOnRenderingStartListener(this);
        player.setConfig(YYKit.getPlayConfig(player));

    }

    /**
     * Set the AliMediaController to control the media
     *
     * @param controller the AliMediaController
     */
    public void setAliMediaController(AliMediaController controller) {
        mediaController = controller;
        // A new controller starts hidden and gets this view as its player, so its buttons call
        // start, pause and seekTo here.
        if (mediaController != null) {
            mediaController.hide();
            mediaController.setMediaPlayer(this);
        }
    }

    public void setLooping(boolean looping) {
        if (player != null) {
            player.setLoop(looping);
        }
    }

    public void setRenderRotate(IPlayer.RotateMode degree) {
        if (player != null) {
            player.setRotateMode(degree);
        }
    }

    public void setVideoScalingMode(IPlayer.ScaleMode scaleMode) {
        if (player != null) {
            player.setScaleMode(scaleMode);
        }
    }


    /**
     * Each setter holds a single outside listener and replaces any earlier one; the callbacks skip
     * it when it is null.
     */
    public void setOnPreparedListener(IPlayer.OnPreparedListener l) {
        this.mOnPreparedListener = l;
    }

    public void setOnCompletionListener(IPlayer.OnCompletionListener l) {
        this.mOnCompletionListener = l;
    }

    public void setOnInfoListener(IPlayer.OnInfoListener l) {
        this.mOnInfoListener = l;
    }

    public void setOnErrorListener(IPlayer.OnErrorListener l) {
        this.mOnErrorListener = l;
    }



    public void setOnRenderingStartListener(IPlayer.OnRenderingStartListener l) {
        this.mOnRenderingStartListener = l;
    }

    public void setOnLoadingStatusListener(IPlayer.OnLoadingStatusListener l) {
        this.mOnLoadingStatusListener = l;
    }

    public void setOnStateChangedListener(IPlayer.OnStateChangedListener l) {
        this.mOnStateChangedListener = l;
    }

    public int getPlayerState() {
        return playerState;
    }

    /**
     * True only for state codes 2 and 4.
     */
    public boolean isCanStart() {
        return (playerState == 2 || playerState == 4);
    }

    //--------------------------------------------------------------------------
    // Playback control used by AliMediaController
    //--------------------------------------------------------------------------
    @Override
    public void start() {
        // Does nothing after releasePlayer. In a playable state it reports a start and resumes.
        // Otherwise it reopens the last URL with the player's current loop flag and caching on,
        // which starts playback again through auto-play.
        if (null == player) return;
        Log.e(TAG, "start ");
        if (isInPlayableState()) {
            PlayTracker.trackEvent(trackId, trackName, currentUrl, EVENT_START);
            player.start();
        } else if(currentUrl != null) {
            openUrl(currentUrl, player.isLoop(), true);
        }
    }

    @Override
    public void pause() {
        if (null == player) return;
        Log.e(TAG, "pause ");
        // The pause event is reported only from state 3. The player is told to pause in any state.
        if (playerState == 3 ) {
            PlayTracker.trackEvent(trackId, trackName, currentUrl, EVENT_PAUSE);
        }
        player.pause();
    }

    @Override
    public long getDuration() {
        if (player != null) {
            return player.getDuration();
        }
        return 0;
    }

    @Override
    public long getCurrentPosition() {
        return currentPosition;
    }

    @Override
    public void seekTo(long msec) {
        if (this.player != null) {
            // Accurate mode seeks to the exact position asked for, not only to the nearest key
            // frame.
            this.player.seekTo(msec, IPlayer.SeekMode.Accurate);
        }

    }

    @Override
    public boolean canPause() {
        return pausable;
    }

    @Override
    public boolean canSeekBackward() {
        return seekBackwardable;
    }

    @Override
    public boolean canSeekForward() {
        return seekForwardable;
    }

    @Override
    public void destroy() {
        // The controller's destroy request runs the full release path.
        releasePlayer();
    }

    public void releasePlayer() {
        if (this.player != null) {
            // The player is detached from the Surface before the Surface and texture are released.
            // Only then is it stopped, which reports the stop event, and released. Afterwards
            // player is null, so the control methods return early.
            this.player.setSurface(null);
            if (mSurface != null) {
                mSurface.release();
                mSurface = null;
            }

            if (mSurfaceTexture != null) {
                mSurfaceTexture.release();
                mSurfaceTexture = null;
            }
            stopPlayer();
            this.player.release();
            player = null;
        }
    }

    /**
     * Excludes state codes 0, -1, 1, 5, 6 and 7; any other code, such as 2, 3 or 4, counts as
     * playable.
     */
    private boolean isInPlayableState() {
        return playerState != 0
                && playerState != -1
                && playerState != 1
                && playerState != 5
                && playerState != 6
                && playerState != 7;
    }

    /**
     * play url
     *
     * @param url play the url
     */
    public void openUrl(String url, boolean isLooping, boolean enableCache) {
        // Every open starts a fresh session: the buffering count and loading total restart at zero
        // before the new source is set.
        totalLoadingTime = 0;
        bufferingCount = 0;
        currentUrl = url;
        UrlSource urlSource = new UrlSource();
        urlSource.setUri(url);
        player.setLoop(isLooping);
        // Auto-play is always on, so playback begins right after preparation without a call to
        // start. The player then sends AutoPlayStart, which onInfo reports.
        player.setAutoPlay(true);
        player.setDataSource(urlSource);

        if (enableCache) {
            if (cacheConfig == null) {
                cacheConfig = YYKit.getPlayCacheConfig();
            }
            player.setCacheConfig(cacheConfig);
        }
        // Taken just before prepare so onPrepared can measure the latency. For example, 10,000 ms
        // here and 10,450 ms there reports 450.
        prepareStartTime = System.currentTimeMillis();
        player.prepare();
        PlayTracker.trackEvent(trackId, trackName, currentUrl, EVENT_OPEN);
        if (mediaController != null) {
            mediaController.showLoading();
        }

    }

    /**
     * stop play
     */
    public void stopPlayer() {
        // Reports the session's buffering figures before position and player are reset;
        // releasePlayer also goes through here.
        PlayTracker.trackEventWithBuffering(trackId, trackName, currentUrl, EVENT_STOP, bufferingCount, totalLoadingTime);
        currentPosition = 0;
        if (player != null) {
            player.stop();
        }
    }
    //--------------------------------------------------------------------------
    // TO CALLBACK
    //--------------------------------------------------------------------------

    /**
     *   The player is played complete.
     */
    @Override
    public void onCompletion() {
        // Completion is reported with the session's buffering totals, which are not reset here.
        PlayTracker.trackEventWithBuffering(trackId, trackName, currentUrl, EVENT_COMPLETION, bufferingCount, totalLoadingTime);
        if (mOnCompletionListener != null) {
            mOnCompletionListener.onCompletion();
        }

        if (mediaController != null) {
            mediaController.onPlayerCompleted();
        }
    }

    @Override
    public void onPrepared() {
        long distance = System.currentTimeMillis() - prepareStartTime;
        PlayTracker.trackEventWithDuration(trackId, trackName, currentUrl, EVENT_PREPARED, distance);
        // Pause and seeking become allowed once a source is prepared, and the controller is
        // enabled at the same moment.
        seekForwardable = seekBackwardable = pausable = true;
        if (mediaController != null) {
            mediaController.onPlayerPrepared();
            mediaController.setEnabled(true);
        }

        if (mOnPreparedListener != null) {
            mOnPreparedListener.onPrepared();
        }
        Log.e(TAG, "onPrepared ");
    }

    @Override
    public void onError(ErrorInfo error) {
        // The error code's enum name is sent as the error type, with message and extra joined into
        // one text.
        PlayTracker.trackError(trackId, trackName, currentUrl, error.getCode().name(), "Msg:" + error.getMsg() + "  Extra:" + error.getExtra());
        if (mOnErrorListener != null) {
            mOnErrorListener.onError(error);
        }

        if (mediaController != null) {
            mediaController.onPlayerError();
        }

    }

    @Override
    public void onInfo(InfoBean bean) {
        if (mOnInfoListener != null) {
            mOnInfoListener.onInfo(bean);
        }
        // AutoPlayStart marks the time from which onRenderingStart measures the delay to first
        // frame.
        if (bean.getCode() == InfoCode.AutoPlayStart) {
            autoPlayStartTime = System.currentTimeMillis();
            PlayTracker.trackEvent(trackId, trackName, currentUrl, EVENT_START );

        } else if (bean.getCode() == InfoCode.CurrentPosition) {
            currentPosition = bean.getExtraValue();
        } else if (bean.getCode() == InfoCode.LoopingStart) {
            PlayTracker.trackEventWithBuffering(trackId, trackName, currentUrl, EVENT_LOOP, bufferingCount, totalLoadingTime);
            bufferingCount = 0;
            totalLoadingTime = 0;

            // Rotation is reapplied only when the mode is back at 0, which leaves a rotation
            // already in force untouched.
            if (player.getRotateMode() == IPlayer.RotateMode.ROTATE_0) {
                applySavedRotation();
            }
        }

    }

    /**
     * Reads the rotation saved for the current URL and applies it. It acts only when the player
     * reports 0 degrees and the file exists. For example, a file holding "270" gives ROTATE_270,
     * while any value other than 90, 180 or 270 leaves the mode unchanged.
     */
    private void applySavedRotation() {
        if (cacheConfig == null || !cacheConfig.mEnable || TextUtils.isEmpty(cacheConfig.mDir)) {
            return;
        }
        int degrees = player.getVideoRotation();
        String rotationFileDir = cacheConfig.mDir;
        String rotationFileName = getRotationInfoName();
        File file = new File(rotationFileDir, rotationFileName);

        if (degrees == 0 && file.exists()) {
            FileInputStream inputStream = null;
            try {
                inputStream = new FileInputStream(file);

                // The file holds only a short decimal number, so one read of up to 32 bytes gets
                // all of it.
                byte[] bytes = new byte[32];
                int len = inputStream.read(bytes);
                if (len != -1) {
                    String rotation = new String(bytes, 0, len);
                    int rotationValue = Integer.valueOf(rotation);
                    switch (rotationValue) {
                        case 90:
                            player.setRotateMode(IPlayer.RotateMode.ROTATE_90);
                            break;
                        case 180:
                            player.setRotateMode(IPlayer.RotateMode.ROTATE_180);
                            break;
                        case 270:
                            player.setRotateMode(IPlayer.RotateMode.ROTATE_270);
                            break;
                    }
                }
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }

    @Override
    public void onRenderingStart() {
        // Delay from auto-play start to first frame. If AutoPlayStart never arrived, the timestamp
        // is still 0 and the value is the full clock time.
        long delay = System.currentTimeMillis() - autoPlayStartTime;
        PlayTracker.trackEventWithDuration(trackId, trackName, currentUrl, EVENT_RENDER_START, delay);
        if (mOnRenderingStartListener != null) {
            mOnRenderingStartListener.onRenderingStart();
        }
        if (mediaController != null) {
            mediaController.hideLoading();
        }

        if (player != null) {
            // The mode is reset to 0 before saving and applying. With a reported rotation of 90,
            // saveRotation writes "90" and applySavedRotation skips it. With a reported 0 and a
            // saved file, the saved rotation is applied.
            player.setRotateMode(IPlayer.RotateMode.ROTATE_0);

            saveRotation();
            applySavedRotation();
            // When the player already reports itself muted, mute is set on it again once frames
            // appear.
            if (player.isMute()) {
                setMute(true);
            }
        }
    }

    /**
     * Writes the player's reported rotation in degrees as decimal text, replacing any earlier
     * file. A rotation of 0 writes nothing and keeps an existing file.
     */
    private void saveRotation() {
        if (cacheConfig == null || !cacheConfig.mEnable || TextUtils.isEmpty(cacheConfig.mDir)) {
            return;
        }
        int degrees = player.getVideoRotation();
        String rotationFileDir = cacheConfig.mDir;
        String rotationFileName = getRotationInfoName();
        File file = new File(rotationFileDir, rotationFileName);

        if (degrees != 0) {
            try {
                if (file.exists()) {
                    file.delete();
                }
                file.createNewFile();
                FileOutputStream outputStream = new FileOutputStream(file);
                outputStream.write(String.valueOf(degrees).getBytes());
                outputStream.flush();
                outputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private String getRotationInfoName() {
        // The file name is the Base64 form of the URL's bytes plus ".rotation", so each URL has
        // its own file in the cache directory.
        String url = Base64Utils.encode(currentUrl.getBytes());
        url += ".rotation";
        return url;
    }

    public void setMute(boolean enable) {
        if (player != null) {
            player.setMute(enable);

        }
    }

    @Override
    public void onLoadingBegin() {
        // Count is raised first, so bufferingCount equals 1 during the first stall, and only that
        // stall is reported as a loading event.
        bufferingCount += 1;
        loadingStartTime = System.currentTimeMillis();
        //1st buffering record the event
        if (bufferingCount == 1) {
            PlayTracker.trackEvent(trackId, trackName, currentUrl, EVENT_LOADING);
        }

        if (mOnLoadingStatusListener != null) {
            mOnLoadingStatusListener.onLoadingBegin();
        }
        if (mediaController != null) {
            mediaController.showLoading();
        }

    }

    @Override
    public void onLoadingProgress(int percent, float kbps) {
        if (mOnLoadingStatusListener != null) {
            mOnLoadingStatusListener.onLoadingProgress(percent, kbps);
        }
    }



    @Override
    public void onLoadingEnd() {
        // Each stall adds its own length to the total. For stalls of 300 ms and 500 ms the total
        // is 800. Because the count is still 1 when the first stall ends, only that 300 ms is
        // reported as first buffering.
        long delta = System.currentTimeMillis() - loadingStartTime;
        totalLoadingTime += delta;

        //first buffering record the event
        if (bufferingCount == 1) {
            PlayTracker.trackFirstBuffering(trackId, trackName, currentUrl, delta);
        }
        if (mOnLoadingStatusListener != null) {
            mOnLoadingStatusListener.onLoadingEnd();
        }
        if (mediaController != null) {
            mediaController.hideLoading();
        }

    }

    /**
     * invoke when onStateChanged
     *
     * @param newState
     */
    @Override
    public void onStateChanged(int newState) {
        // The state is stored before any listener runs, so a listener that calls start or pause
        // sees the new state.
        this.playerState = newState;

        if (mOnStateChangedListener != null) {
            mOnStateChangedListener.onStateChanged(newState);
        }
        if (mediaController != null) {
            mediaController.onPlayerStateChanged(newState);
        }


    }

    @Override
    public void onVideoSizeChanged(int width, int height) {

    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {

        // A Surface is made for each new texture and handed to the player. A player is created
        // first if releasePlayer had cleared it, and redraw puts the current frame on the new
        // surface.
        mSurfaceTexture = surface;
        mSurface = new Surface(surface);
        // 创建一个Surface
        if (player == null) {
            initPlayer();
        }
        player.setSurface(mSurface);
        player.redraw();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        if (player != null) {
            // Redraw after a size change so the frame is drawn at the new dimensions.
            player.redraw();
        }

    }


    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // The player leaves the surface, which is released here; returning true lets TextureView
        // release the SurfaceTexture. A later attach brings a new one.
        if (player != null) {
            player.setSurface(null);
        }
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        mSurfaceTexture = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches toggle the controller only in a playable state. Returning false leaves the
        // gesture unclaimed by this view.
        if (isInPlayableState() && mediaController != null) {
            toggleController();
        }
        return false;
    }

    /**
     * Toggle the AliMediaController visibility
     */
    private void toggleController() {
        if (mediaController.isShowing()) {// The AliMediaController is visible
            mediaController.hide();
        } else {
            mediaController.show();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Exceptions thrown by the TextureView's own detach handling are caught and logged, not
        // allowed to propagate.
        try {
            super.onDetachedFromWindow();
        } catch (Exception e) {
            if (e != null) {
                Log.e(TAG, e.getMessage());
            }
        }
    }

    public void setVolume(float volume) {
        if (player != null) {
            player.setVolume(volume);;
        }

    }
}
