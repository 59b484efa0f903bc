/*
 * Runs one ad's life. loadAdAsync queues an AdRequestTask; the task's worker-thread onSuccess or
 * onFailure posts back to the main handler. On success the controller starts cache fetches, three
 * for native ads and one otherwise. When the last fetch arrives, the creative becomes an ImageView
 * or a SurfaceView with a MediaPlayer, and the state turns LOADED. Measuring starts once the ad is
 * LOADED and its tracked view is attached, whichever comes last. A self-reposting runnable then
 * feeds the visible ratio and movie position to a BeaconTracker every 100 ms. The tracker's
 * callbacks send beacons through the worker pool and mirror playback to the OMID session.
 */
package com.elvovia.ad.internal;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elvovia.ad.CreativeType;
import com.elvovia.ad.FiveAd;
import com.elvovia.ad.FiveAdCustomLayout;
import com.elvovia.ad.FiveAdFormat;
import com.elvovia.ad.FiveAdInterface;
import com.elvovia.ad.FiveAdListener;
import com.elvovia.ad.FiveAdNative;
import com.elvovia.ad.FiveAdState;
import com.elvovia.ad.TaskCallback;
import com.elvovia.ad.internal.ad.AdData;
import com.elvovia.ad.internal.ad.beacon.BeaconCondition;
import com.elvovia.ad.internal.ad.beacon.EventBeacon;
import com.elvovia.ad.internal.ad.beacon.TrackingBeacon;
import com.elvovia.ad.internal.beacon.AdBeacon;
import com.elvovia.ad.internal.beacon.BeaconSource;
import com.elvovia.ad.internal.beacon.BeaconTracker;
import com.elvovia.ad.internal.beacon.BeaconTrackerListener;
import com.elvovia.ad.internal.beacon.ViewabilityBeacons;
import com.elvovia.ad.internal.bgtask.AdBeaconTask;
import com.elvovia.ad.internal.bgtask.AdRequestTask;
import com.elvovia.ad.internal.bgtask.BackgroundTask;
import com.elvovia.ad.internal.bgtask.ErrorBeaconTask;
import com.elvovia.ad.internal.bgtask.VastBeaconTask;
import com.elvovia.ad.internal.context.ContextInfo;
import com.elvovia.ad.internal.context.LoadedAd;
import com.elvovia.ad.internal.omid.OmidReflector;
import com.elvovia.ad.internal.omid.OmidSession;
import com.elvovia.ad.internal.storage.CacheFetcher;
import com.elvovia.ad.internal.storage.CacheTaskFactory;

import java.io.IOException;
import java.util.List;

/**
 * The engine behind one FiveAdCustomLayout or FiveAdNative: loads it, shows and measures its
 * creative, plays a movie, and sends its beacons. Everything but the task callbacks runs on the
 * main thread.
 */
public class AdController implements TaskCallback, BeaconTrackerListener, CacheFetcher.Callback,
        View.OnAttachStateChangeListener {
    /** How often the visible ratio and the movie position are measured. */
    public static final long MEASURE_INTERVAL_MS = 100;

    @NonNull public final Context context;
    @NonNull public final FiveAdInterface owner;
    @NonNull public final String slotId;
    public final boolean isNative;
    /**
     * Worker and cache callbacks are posted through this handler, so the fields below are changed
     * on the main thread.
     */
    @NonNull public final Handler handler = new Handler(Looper.getMainLooper());
    @Nullable public FiveAdListener listener;
    /**
     * Moves from NOT_LOADED to LOADING in loadAdAsync, then to LOADED in loaded or to ERROR in
     * fail.
     */
    @NonNull public FiveAdState state = FiveAdState.NOT_LOADED;
    @Nullable private ContextInfo info;
    @Nullable private AdRequestTask task;
    /**
     * Taken from the task once the request succeeds; until then loadImage answers null.
     */
    @Nullable public LoadedAd loadedAd;
    @Nullable public View mainView;
    @Nullable private BeaconTracker tracker;
    @Nullable private MediaPlayer player;
    /**
     * Set by track, which may run before or after loading.
     */
    @Nullable private View measuredView;
    @Nullable private View privacyIconView;
    private long loadStartMs;
    /**
     * The number of cache fetches still outstanding; onCacheFetched counts it down and goes on at
     * zero.
     */
    private int pendingResources;
    /**
     * measuring keeps a single measure loop running; shown makes the OMID session start only on
     * the first show; sessionFinished makes finish run once; prepared, started and completed
     * follow the player.
     */
    private boolean measuring, shown, sessionFinished, prepared, started, completed;
    @NonNull
    private final Runnable measure = new Runnable() {
        @Override
        public void run() {
            // Measures, then posts itself again, so it runs every MEASURE_INTERVAL_MS until
            // onViewDetachedFromWindow removes it.
            measure();
            handler.postDelayed(this, MEASURE_INTERVAL_MS);
        }
    };

    public AdController(
            @NonNull Context context, @NonNull FiveAdInterface owner, @NonNull String slotId, boolean isNative) {
        this.context = context;
        this.owner = owner;
        this.slotId = slotId;
        this.isNative = isNative;
    }

    public void loadAdAsync() {
        FiveAd fiveAd = FiveAd.getInstance();
        // Only NOT_LOADED and ERROR may load, so a failed ad can retry; a LOADING or LOADED ad
        // gets INVALID_STATE.
        if (fiveAd == null || state == FiveAdState.LOADING || state == FiveAdState.LOADED) {
            if (listener != null) {
                listener.onFiveAdError(owner, FiveAdListener.ErrorCode.INVALID_STATE);
            }
            return;
        }
        state = FiveAdState.LOADING;
        // Start time, used for the elapsed load time that error beacons report.
        loadStartMs = fiveAd.clock.currentTimeMs();
        // Native ads also ask for CUSTOM_LAYOUT; isNative is set separately on the request info.
        info = fiveAd.adContextManager.createAdRequest(slotId, FiveAdFormat.CUSTOM_LAYOUT, true, true);
        info.isNative = isNative;
        task = new AdRequestTask(fiveAd, info, this);
        enqueue(task);
    }

    @Override
    public void onSuccess() {
        // Runs on a worker thread; the post moves the rest of loading onto the main thread.
        handler.post(this::fetchResources);
    }

    @Override
    public void onFailure() {
        // Falls back to SERVER_ERROR when the task recorded no error of its own.
        handler.post(() -> fail(task.error != null ? task.error : new AdError(ErrorCode.SERVER_ERROR)));
    }

    private void fetchResources() {
        loadedAd = task.loadedAd;
        AdData ad = loadedAd.ad;
        tracker = new BeaconTracker(ad, fiveAd().logger, this);
        // Native ads fetch resources 0, 1 and 2: the creative, plus the icon and information icon
        // that loadImage reads at indexes 1 and 2. Other ads fetch only 0.
        pendingResources = isNative ? 3 : 1;
        for (int i = 0; i < pendingResources; i++) {
            fiveAd().cacheExecutor.execute(factory().createCacheFetcher(i, handler, this));
        }
    }

    @Override
    public void onCacheFetched(int dataSourceIndex) {
        // Drops callbacks once the ad has failed or loaded. Otherwise it goes on only when the
        // count reaches zero; a native ad counts 3, 2, 1, 0 and acts on the third callback.
        if (state != FiveAdState.LOADING || --pendingResources > 0) {
            return;
        }
        // Resource 0 is the creative: a movie is played from its cache file, an image is decoded
        // as a bitmap.
        if (loadedAd.ad.creativeType == CreativeType.MOVIE) {
            createPlayer();
        } else {
            loadImage(0, bitmap -> {
                if (bitmap == null) {
                    fail(new AdError(ErrorCode.CONTENT_UNAVAILABLE, "creative is no image"));
                    return;
                }
                ImageView image = new ImageView(context);
                image.setImageBitmap(bitmap);
                loaded(image);
            });
        }
    }

    @Override
    public void onCacheFetchFailed(int dataSourceIndex, @NonNull AdError error) {
        // A fetch failure after the state has left LOADING, such as a second fetch failing after
        // the first, is dropped, so fail runs once per load.
        if (state == FiveAdState.LOADING) {
            fail(new AdError(ErrorCode.CONTENT_UNAVAILABLE, error.getDescription()));
        }
    }

    /**
     * Stores the view, stamps the load time and marks the ad LOADED. For a FiveAdCustomLayout
     * owner it adds the view at full size; native apps take it through getAdMainView.
     */
    private void loaded(@NonNull View view) {
        mainView = view;
        loadedAd.setTimestamp(fiveAd().clock.currentTimeMs());
        state = FiveAdState.LOADED;
        if (owner instanceof FiveAdCustomLayout) {
            ((FiveAdCustomLayout) owner).addView(view, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (listener != null) {
            listener.onFiveAdLoad(owner);
        }
        // Covers a view that was tracked and attached before the load finished; otherwise track or
        // onViewAttachedToWindow starts measuring later.
        if (measuredView != null && measuredView.isAttachedToWindow()) {
            startMeasuring();
        }
    }

    /**
     * Logs the error and queues an error beacon with the elapsed load time, then passes the public
     * code to the listener. A load started at 1000 that fails at 1350 reports 350.
     */
    private void fail(@NonNull AdError error) {
        state = FiveAdState.ERROR;
        FiveAd fiveAd = fiveAd();
        fiveAd.logger.logError(error);
        enqueue(new ErrorBeaconTask(
                new BeaconSource(loadedAd, info, error, info.isVideoAutoPlay,
                        fiveAd.clock.currentTimeMs() - loadStartMs),
                fiveAd.beaconSerializer, fiveAd.httpClient, fiveAd.logger));
        if (listener != null) {
            listener.onFiveAdError(owner, error.code.publicCode);
        }
    }

    /** Loads resource i from the cache and decodes it; the callback gets null without one. */
    public void loadImage(int index, @NonNull FiveAdNative.LoadImageCallback callback) {
        // Before a successful request there is no resource key, so the callback gets null at once,
        // on the calling thread.
        if (loadedAd == null) {
            callback.onImageLoad(null);
            return;
        }
        // The bytes are read on cacheExecutor and the loader is given the handler for its
        // callback; missing or unreadable bytes become a null bitmap.
        fiveAd().cacheExecutor.execute(factory().createCacheLoader(index, handler, (i, data) -> {
            Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
            callback.onImageLoad(bitmap);
        }));
    }

    /** Measures view while it is attached, and reports a tap on any of clickViews as a click. */
    public void track(@NonNull View view, @NonNull List<View> clickViews, @Nullable View privacyIcon) {
        // A later call replaces the measured view and the privacy icon.
        measuredView = view;
        privacyIconView = privacyIcon;
        for (View v : clickViews) {
            // Replaces any click listener the views had; onClick ignores taps before LOADED.
            v.setOnClickListener(clicked -> onClick());
        }
        view.addOnAttachStateChangeListener(this);
        // Covers views registered after the load that are already on screen.
        if (state == FiveAdState.LOADED && view.isAttachedToWindow()) {
            startMeasuring();
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull View v) {
        if (state == FiveAdState.LOADED) {
            startMeasuring();
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull View v) {
        // Stops the measure loop before anything else, so no measure runs on a detached view.
        measuring = false;
        handler.removeCallbacks(measure);
        if (player != null && player.isPlaying()) {
            pause();
        }
        OmidSession session = loadedAd == null ? null : loadedAd.omidSession;
        // The session is finished only if it was started on the first show, and only once; a later
        // attach starts measuring again but no new session.
        if (session != null && shown && !sessionFinished) {
            sessionFinished = true;
            session.finish();
        }
    }

    private void startMeasuring() {
        // Both attaching and loading can call this; the flag keeps a single measure runnable in
        // the loop.
        if (measuring) {
            return;
        }
        measuring = true;
        if (!shown) {
            shown = true;
            if (loadedAd.omidSession != null) {
                loadedAd.omidSession.start(measuredView, privacyIconView);
            }
        }
        handler.post(measure);
    }

    private void measure() {
        double ratio = visibleRatio(measuredView);
        tracker.onViewableUpdate(fiveAd().clock.currentTimeMs(), ratio);
        // Image ads, and movies that are not prepared or have finished, stop after the viewability
        // update.
        if (player == null || !prepared || completed) {
            return;
        }
        if (player.isPlaying()) {
            tracker.onMoviePosition(player.getCurrentPosition());
            // Playback needs at least half the view visible: below 0.5 a playing movie pauses; at
            // 0.5 or more a paused or unstarted one plays.
            if (ratio < 0.5) {
                pause();
            }
        } else if (ratio >= 0.5) {
            player.start();
            // The first start reports onFiveAdStart and OMID mediaStart with the duration; later
            // starts after a pause count as resumes.
            if (!started) {
                started = true;
                if (listener != null) {
                    listener.onFiveAdStart(owner);
                }
                if (loadedAd.omidSession != null) {
                    loadedAd.omidSession.mediaStart(player.getDuration());
                }
            } else {
                if (listener != null) {
                    listener.onFiveAdResume(owner);
                }
                media(OmidReflector.resumeMethod);
            }
        }
    }

    /** The visible share of the view's area, 0 when it is not shown. */
    private static double visibleRatio(@NonNull View view) {
        Rect rect = new Rect();
        // The long multiplication keeps width times height from overflowing int.
        long area = (long) view.getWidth() * view.getHeight();
        // Hidden, zero-size or fully clipped views count as 0.
        if (!view.isShown() || area == 0 || !view.getGlobalVisibleRect(rect)) {
            return 0;
        }
        // Capped at 1.0. A 400x200 view whose visible rect is 400x100 gives 40000 / 80000 = 0.5.
        return Math.min(1.0, (double) rect.width() * rect.height() / area);
    }

    private void createPlayer() {
        MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(fiveAd().cacheStore.file(loadedAd.ad.resourceKey, 0).getPath());
        } catch (IOException | RuntimeException e) {
            // The player is released before failing, so it frees its resources.
            mp.release();
            fail(new AdError(ErrorCode.PLAYER_ERROR, e));
            return;
        }
        // The player is set only once it has a data source, so measure never sees one without it.
        player = mp;
        // measure waits for this flag before starting playback.
        mp.setOnPreparedListener(p -> prepared = true);
        mp.setOnCompletionListener(p -> {
            completed = true;
            // The tracker gets the final duration before OMID hears complete and the listener
            // hears view-through.
            tracker.onMovieDuration(p.getDuration());
            media(OmidReflector.completeMethod);
            if (listener != null) {
                listener.onFiveAdViewThrough(owner);
            }
        });
        mp.setOnInfoListener((p, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                media(OmidReflector.bufferStartMethod);
                if (listener != null) {
                    listener.onFiveAdStall(owner);
                }
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                media(OmidReflector.bufferFinishMethod);
                if (listener != null) {
                    listener.onFiveAdRecover(owner);
                }
            }
            // Returning false leaves the event unhandled here.
            return false;
        });
        mp.setOnErrorListener((p, what, extra) -> {
            if (listener != null) {
                listener.onFiveAdError(owner, FiveAdListener.ErrorCode.PLAYER_ERROR);
            }
            // Returning true marks the error as handled, so MediaPlayer does not follow it with a
            // completion callback.
            return true;
        });
        SurfaceView surface = new SurfaceView(context);
        surface.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(@NonNull SurfaceHolder holder) {
                // The display is set only while the surface exists.
                mp.setDisplay(holder);
            }

            @Override
            public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
                mp.setDisplay(null);
            }
        });
        // Preparation is asynchronous, so the ad counts as loaded with the surface before the
        // movie is ready.
        mp.prepareAsync();
        loaded(surface);
    }

    private void pause() {
        // Tells the tracker the movie stopped, then reports the pause to OMID and the listener.
        player.pause();
        tracker.onMovieStopped();
        media(OmidReflector.pauseMethod);
        if (listener != null) {
            listener.onFiveAdPause(owner);
        }
    }

    private void onClick() {
        // Taps before loading or after an error do nothing.
        if (state != FiveAdState.LOADED) {
            return;
        }
        sendBeacon("click", 0);
        if (listener != null) {
            listener.onFiveAdClick(owner);
        }
        if (loadedAd.omidSession != null) {
            loadedAd.omidSession.adUserInteraction();
        }
        if (loadedAd.ad.clickUrl != null) {
            try {
                // NEW_TASK is needed because the context need not be an Activity. When no app
                // handles the URL, the exception is logged and the click still counts.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(loadedAd.ad.clickUrl))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (ActivityNotFoundException e) {
                fiveAd().logger.logException(e);
            }
        }
    }

    @Override
    public void onImpression(long valueMs) {
        sendBeacon("impression", valueMs);
        if (loadedAd.omidSession != null) {
            loadedAd.omidSession.impressionOccurred();
        }
        // Only image ads raise onFiveAdImpressionImage; movie impressions still send the beacon
        // and the OMID impression.
        if (loadedAd.ad.creativeType == CreativeType.IMAGE && listener != null) {
            listener.onFiveAdImpressionImage(owner);
        }
    }

    @Override
    public void onView(long valueMs) {
        sendBeacon("view", valueMs);
    }

    @Override
    public void onConditionFired(@NonNull BeaconTracker tracker, long valueMs, @NonNull BeaconCondition condition) {
        AdData ad = loadedAd.ad;
        // One condition can match several tracking beacons, each sent to its own URL; event
        // beacons go out under their own event names.
        for (TrackingBeacon beacon : ad.trackingBeacons) {
            if (condition.equals(beacon.condition)) {
                enqueue(new VastBeaconTask(beacon.url, fiveAd().httpClient));
            }
        }
        for (EventBeacon beacon : ad.eventBeacons) {
            if (condition.equals(beacon.condition)) {
                sendBeacon(beacon.event, valueMs);
            }
        }
        // The three viewability conditions also send beacons with fixed names.
        if (condition.equals(ViewabilityBeacons.ZERO_VIEWABILITY)) {
            sendBeacon("viewability_0", valueMs);
        } else if (condition.equals(ViewabilityBeacons.HALF_VIEWABILITY)) {
            sendBeacon("viewability_50", valueMs);
        } else if (condition.equals(ViewabilityBeacons.FULL_VIEWABILITY)) {
            sendBeacon("viewability_100", valueMs);
        }
        // Quartile conditions belong to this tracker, so they are compared with its fields.
        if (condition.equals(tracker.firstQuartile)) {
            media(OmidReflector.firstQuartileMethod);
        } else if (condition.equals(tracker.midpoint)) {
            media(OmidReflector.midpointMethod);
        } else if (condition.equals(tracker.thirdQuartile)) {
            media(OmidReflector.thirdQuartileMethod);
        }
    }

    private void media(@Nullable java.lang.reflect.Method method) {
        if (loadedAd.omidSession != null) {
            loadedAd.omidSession.media(method);
        }
    }

    /**
     * Needs loadedAd and info, so it runs only after a successful request; the worker pool sends
     * the beacon.
     */
    private void sendBeacon(@NonNull String event, long valueMs) {
        FiveAd fiveAd = fiveAd();
        enqueue(new AdBeaconTask(new AdBeacon(loadedAd.ad, info, event, valueMs),
                fiveAd.beaconSerializer, fiveAd.httpClient));
    }

    private static void enqueue(@NonNull BackgroundTask task) {
        fiveAd().workerPool.enqueue(task);
    }

    @NonNull
    private CacheTaskFactory factory() {
        // Builds a new factory on each call, keyed by the loaded ad's resource key.
        return new CacheTaskFactory(fiveAd().cacheStore, loadedAd.ad.resourceKey, fiveAd().sdkConfig);
    }

    /** Only called once loading began, which needs an initialized SDK. */
    @NonNull
    private static FiveAd fiveAd() {
        return FiveAd.getInstance();
    }
}
