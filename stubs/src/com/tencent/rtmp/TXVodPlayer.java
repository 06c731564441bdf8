// Stand-in for the Tencent LiteAV VOD player (com.tencent.rtmp), written for this project: a renderer is not rebuilt.
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * Plays nothing: it keeps a play position against a fixed stand-in duration and tells its listener,
 * on the main thread, what a real player would report for that position.
 * <ul>
 * <li>startPlay(url): 2013 (prepared) after {@link #PREPARE_DELAY_MS}; playback then starts by
 * itself only with auto-play on (the default), otherwise it waits for resume().</li>
 * <li>each start of playback (resume, auto-play, or resume after the end, which plays again from 0):
 * 2004 (begin); the first time after startPlay also 2009 (resolution, EVT_PARAM1/EVT_PARAM2 =
 * 720x1280, portrait) and 2003 (first frame); then 2005 (progress) at once and every
 * {@link #PROGRESS_INTERVAL_MS} with EVT_PLAY_PROGRESS / EVT_PLAY_DURATION in seconds and the _MS
 * variants in milliseconds.</li>
 * <li>at the end of the duration (system property txvod.duration.ms, default 15000): a last 2005 at
 * the full duration, then 2006 (end).</li>
 * <li>pause() and stopPlay() end all events; events already queued for the listener are dropped.</li>
 * </ul>
 * Every event carries a Bundle, never null.
 */
public class TXVodPlayer {
    static final long PREPARE_DELAY_MS = 200;
    static final long PROGRESS_INTERVAL_MS = 500;
    static final long DEFAULT_DURATION_MS = 15000;

    private static final int PLAY_EVT_RCV_FIRST_I_FRAME = 2003;
    private static final int PLAY_EVT_PLAY_BEGIN = 2004;
    private static final int PLAY_EVT_PLAY_PROGRESS = 2005;
    private static final int PLAY_EVT_PLAY_END = 2006;
    private static final int PLAY_EVT_CHANGE_RESOLUTION = 2009;
    private static final int PLAY_EVT_VOD_PLAY_PREPARED = 2013;
    private static final int VIDEO_WIDTH = 720;
    private static final int VIDEO_HEIGHT = 1280;

    private enum State { IDLE, PREPARING, PREPARED, PLAYING, PAUSED, ENDED }

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final long durationMs;

    private ITXVodPlayListener listener;
    private TXVodPlayConfig config;
    private boolean autoPlay = true;
    private int renderRotation;
    private int renderMode;
    private TXCloudVideoView playerView;
    private boolean mute;
    private String url;

    private State state = State.IDLE;
    private boolean playWhenPrepared;
    private boolean firstFrameShown;
    /** Position when not playing; while playing, the position at playStartUptime. */
    private long positionMs;
    private long playStartUptime;
    /** Bumped by startPlay and stopPlay: pending work of an earlier load is dropped. */
    private int loadGen;
    /** Bumped whenever playback starts or stops: pending playback events are dropped. */
    private int playGen;

    public TXVodPlayer(Context context) {
        this.context = context;
        long d = DEFAULT_DURATION_MS;
        try {
            d = Long.parseLong(System.getProperty("txvod.duration.ms", String.valueOf(DEFAULT_DURATION_MS)).trim());
        } catch (NumberFormatException ignored) {
        }
        this.durationMs = d > 0 ? d : DEFAULT_DURATION_MS;
    }

    public void setVodListener(ITXVodPlayListener listener) {
        this.listener = listener;
    }

    public void setConfig(TXVodPlayConfig config) {
        this.config = config;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setRenderRotation(int rotation) {
        this.renderRotation = rotation;
    }

    public void setRenderMode(int mode) {
        this.renderMode = mode;
    }

    public void setPlayerView(TXCloudVideoView view) {
        this.playerView = view;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    /** Loads the url; returns 0, or -1 (and no events) for an empty url. */
    public int startPlay(String playUrl) {
        reset();
        if (playUrl == null || playUrl.trim().isEmpty()) {
            return -1;
        }
        url = playUrl;
        state = State.PREPARING;
        playWhenPrepared = autoPlay;
        final int gen = loadGen;
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (gen == loadGen && state == State.PREPARING) {
                    onPrepared();
                }
            }
        }, PREPARE_DELAY_MS);
        return 0;
    }

    /** Stops and forgets the current url; no events follow. There is no frame to clear. */
    public int stopPlay(boolean clearLastFrame) {
        reset();
        url = null;
        return 0;
    }

    public void pause() {
        if (state == State.PLAYING) {
            positionMs = currentPosition();
            state = State.PAUSED;
            playGen++;
        } else if (state == State.PREPARING) {
            playWhenPrepared = false;
        }
    }

    public void resume() {
        switch (state) {
            case PREPARING:
                playWhenPrepared = true;
                break;
            case PREPARED:
            case PAUSED:
                startPlayback();
                break;
            case ENDED:
                positionMs = 0;
                startPlayback();
                break;
            default:
                break;
        }
    }

    /** Moves the play position to the given second (clamped to the duration). */
    public void seek(int seconds) {
        if (state == State.IDLE) {
            return;
        }
        long target = Math.max(0, Math.min(durationMs, seconds * 1000L));
        positionMs = target;
        if (state == State.PLAYING) {
            playStartUptime = SystemClock.uptimeMillis();
        } else if (state == State.ENDED && target < durationMs) {
            state = State.PAUSED;
        }
    }

    private void reset() {
        loadGen++;
        playGen++;
        state = State.IDLE;
        positionMs = 0;
        firstFrameShown = false;
        playWhenPrepared = false;
    }

    private long currentPosition() {
        if (state != State.PLAYING) {
            return positionMs;
        }
        return Math.min(durationMs, positionMs + (SystemClock.uptimeMillis() - playStartUptime));
    }

    private void onPrepared() {
        final int gen = loadGen;
        state = State.PREPARED;
        dispatch(PLAY_EVT_VOD_PLAY_PREPARED, new Bundle());
        // The listener may have resumed, paused, stopped or restarted this player meanwhile.
        if (gen == loadGen && state == State.PREPARED && playWhenPrepared) {
            startPlayback();
        }
    }

    private void startPlayback() {
        state = State.PLAYING;
        playGen++;
        playStartUptime = SystemClock.uptimeMillis();
        final int gen = playGen;
        final boolean first = !firstFrameShown;
        firstFrameShown = true;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!playing(gen)) return;
                dispatch(PLAY_EVT_PLAY_BEGIN, new Bundle());
                if (first) {
                    if (!playing(gen)) return;
                    Bundle size = new Bundle();
                    size.putInt("EVT_PARAM1", VIDEO_WIDTH);
                    size.putInt("EVT_PARAM2", VIDEO_HEIGHT);
                    dispatch(PLAY_EVT_CHANGE_RESOLUTION, size);
                    if (!playing(gen)) return;
                    dispatch(PLAY_EVT_RCV_FIRST_I_FRAME, new Bundle());
                }
                tick(gen);
            }
        });
    }

    private boolean playing(int gen) {
        return gen == playGen && state == State.PLAYING;
    }

    /** Reports the position; at the end reports the end, otherwise schedules the next report. */
    private void tick(final int gen) {
        if (!playing(gen)) return;
        long pos = currentPosition();
        if (pos >= durationMs) {
            positionMs = durationMs;
            state = State.ENDED;
            playGen++;
            final int endGen = playGen;
            dispatch(PLAY_EVT_PLAY_PROGRESS, progress(durationMs));
            if (endGen == playGen && state == State.ENDED) {
                dispatch(PLAY_EVT_PLAY_END, new Bundle());
            }
            return;
        }
        dispatch(PLAY_EVT_PLAY_PROGRESS, progress(pos));
        if (!playing(gen)) return;
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                tick(gen);
            }
        }, Math.min(PROGRESS_INTERVAL_MS, durationMs - pos));
    }

    private Bundle progress(long pos) {
        Bundle b = new Bundle();
        b.putInt("EVT_PLAY_PROGRESS", (int) (pos / 1000));
        b.putInt("EVT_PLAY_DURATION", (int) (durationMs / 1000));
        b.putInt("EVT_PLAY_PROGRESS_MS", (int) pos);
        b.putInt("EVT_PLAY_DURATION_MS", (int) durationMs);
        return b;
    }

    private void dispatch(int event, Bundle param) {
        ITXVodPlayListener l = listener;
        if (l != null) {
            l.onPlayEvent(this, event, param);
        }
    }
}
