package com.elvovia.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.elvovia.ad.FiveAd;
import com.elvovia.ad.FiveAdConfig;
import com.elvovia.ad.FiveAdFormat;
import com.elvovia.ad.internal.base_url.BaseUrlProvider;
import com.elvovia.adserver.AdServerStub;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.EnumSet;
import java.util.function.BooleanSupplier;

/**
 * The host's part that the MoPub SDK and the device do at run time: one ad server stand-in, the
 * SDK pointed at it, activities, and a clock that moves.
 */
public final class Host {
    /** The inventory's movie length, which a real player would read from the file. */
    public static final int MOVIE_DURATION_MS = 4000;
    /**
     * Given both to FiveAdConfig and to the adapter's extras.
     */
    @NonNull
    public static final String APP_ID = "app-1001";
    /**
     * Set once under the class lock. waitForRequests reads it directly, so server() must have run
     * first.
     */
    private static AdServerStub server;

    private Host() {
    }

    /** Starts the stand-in and initializes the SDK against it, once per run. */
    @NonNull
    public static synchronized AdServerStub server() throws IOException {
        if (server == null) {
            server = AdServerStub.start();
            FiveAdConfig config = new FiveAdConfig(APP_ID);
            config.formats = EnumSet.of(FiveAdFormat.CUSTOM_LAYOUT);
            config.baseUrlProvider = urls(server.baseUrl());
            FiveAd.initialize(RuntimeEnvironment.getApplication(), config);
        }
        // Set on every call. Robolectric's MediaPlayer then reports a 4000 ms duration for any
        // source, with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(
                (DataSource source) -> new ShadowMediaPlayer.MediaInfo(MOVIE_DURATION_MS, 0));
        return server;
    }

    /** Every server at the same base URL. */
    @NonNull
    public static BaseUrlProvider urls(@NonNull String baseUrl) {
        // Each method parses baseUrl again, so every caller gets its own builder to append to.
        return new BaseUrlProvider() {
            @NonNull @Override public Uri.Builder adUrl() { return Uri.parse(baseUrl).buildUpon(); }
            @NonNull @Override public Uri.Builder adCheckUrl() { return adUrl(); }
            @NonNull @Override public Uri.Builder dataUrl() { return adUrl(); }
            @NonNull @Override public Uri.Builder beaconUrl() { return adUrl(); }
            @NonNull @Override public Uri.Builder logUrl() { return adUrl(); }
        };
    }

    @NonNull
    public static Activity activity() {
        // setup() takes the activity through create, start and resume, so content views get
        // attached to a window.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Runs the main thread until the condition holds, for at most ten seconds of real time. */
    public static void waitUntil(@NonNull BooleanSupplier condition) throws InterruptedException {
        // The deadline uses real time, because idle() does not move the looper's clock.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Runs what is due now without moving the clock. The short sleep lets worker threads
            // post their results.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /** Lets ms of device time pass on the main thread, in steps that give the workers time too. */
    public static void advance(long ms) throws InterruptedException {
        // ms is rounded up to whole 100 ms steps, matching MEASURE_INTERVAL_MS. For example, 250
        // becomes 300 ms in three steps.
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
    }

    /** The text of a TextView under root. */
    @NonNull
    public static String text(@NonNull View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The size of an ImageView's bitmap, e.g. "48x48". */
    @NonNull
    public static String size(@NonNull ImageView view) {
        // Throws if the drawable is missing or is not a BitmapDrawable.
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return bitmap.getWidth() + "x" + bitmap.getHeight();
    }

    /** Waits until the stand-in has received at least n requests for the path. */
    public static void waitForRequests(@NonNull String path, int n) throws InterruptedException {
        waitUntil(() -> server.requests(path).size() >= n);
    }
}
