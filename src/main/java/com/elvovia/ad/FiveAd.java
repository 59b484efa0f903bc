/*
 * Holds the single SDK instance and the shared parts that every ad reaches through getInstance:
 * clock, worker pool, HTTP client, storage, disk cache, ad cache, OMID manager, context manager
 * and handle registry. initialize builds the instance from the application context and the config,
 * activates the OMID manager, and only then publishes it in the volatile field, so getInstance
 * never returns a half-built object. setMediaUserAttribute does nothing but log until then;
 * afterwards it queues a task on the worker pool.
 */
package com.elvovia.ad;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elvovia.ad.internal.BeaconSerializer;
import com.elvovia.ad.internal.bgtask.MediaUserAttributeTask;
import com.elvovia.ad.internal.bgtask.WorkerPool;
import com.elvovia.ad.internal.cache.AdCache;
import com.elvovia.ad.internal.context.AdContextManager;
import com.elvovia.ad.internal.context.AdHandleRegistry;
import com.elvovia.ad.internal.http.HttpClient;
import com.elvovia.ad.internal.http.connection.HttpConnector;
import com.elvovia.ad.internal.media_user_attribute.MediaUserAttribute;
import com.elvovia.ad.internal.omid.OmidManager;
import com.elvovia.ad.internal.storage.CacheStore;
import com.elvovia.ad.internal.storage.Storage;
import com.elvovia.ad.internal.util.Clock;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The SDK's entry point: {@link #initialize} builds its parts once and keeps them. */
public final class FiveAd {
    private static final int SDK_VERSION = 10000;
    @Nullable
    private static volatile FiveAd instance;

    @NonNull public final Context context;
    @NonNull public final FiveAdConfig config;
    @NonNull public final Logger logger = new Logger();
    @NonNull public final Clock clock = new Clock();
    @NonNull public final WorkerPool workerPool = new WorkerPool(2, clock, logger);
    @NonNull public final HttpClient httpClient = new HttpClient(new HttpConnector());
    @NonNull public final BeaconSerializer beaconSerializer;
    @NonNull public final Storage storage;
    @NonNull public final CacheStore cacheStore;
    @NonNull public final SdkConfig sdkConfig;
    @NonNull public final AdCache adCache = new AdCache();
    @NonNull public final OmidManager omidManager;
    @NonNull public final AdContextManager adContextManager;
    @NonNull public final AdHandleRegistry adHandleRegistry = new AdHandleRegistry();
    /** Runs resource fetches and loads off the main thread. */
    @NonNull public final ExecutorService cacheExecutor = Executors.newSingleThreadExecutor();

    /**
     * Field initializers run before this body, so clock, workerPool, httpClient and logger are
     * already set when later parts receive them. Storage must be built before omidManager and
     * adContextManager, which take it.
     */
    private FiveAd(@NonNull Context context, @NonNull FiveAdConfig config) {
        this.context = context;
        this.config = config;
        beaconSerializer = new BeaconSerializer(config);
        storage = new Storage(context);
        // The disk cache lives in a folder named com.elvovia.ad under the app's cache directory.
        cacheStore = new CacheStore(new File(context.getCacheDir(), "com.elvovia.ad"));
        sdkConfig = new SdkConfig(httpClient, config.baseUrlProvider, logger);
        omidManager = new OmidManager(context, storage, workerPool, httpClient, logger);
        adContextManager = new AdContextManager(config, adCache, storage, omidManager, clock);
    }

    /** Builds the SDK once; later calls keep the first configuration. No request is sent here. */
    public static synchronized void initialize(@NonNull Context context, @NonNull FiveAdConfig config) {
        // Checked under the class lock; a second call with another config is ignored, not merged.
        if (instance == null) {
            // The application context is kept, so an Activity passed in is not held for the SDK's
            // lifetime.
            FiveAd fiveAd = new FiveAd(context.getApplicationContext(), config);
            // OMID is activated before the instance is published, so nothing that reaches the SDK
            // through getInstance finds an inactive manager.
            fiveAd.omidManager.activate();
            instance = fiveAd;
        }
    }

    public static boolean isInitialized() {
        return instance != null;
    }

    /** The SDK, or null before {@link #initialize}. */
    @Nullable
    public static FiveAd getInstance() {
        return instance;
    }

    public static int getSdkVersion() {
        return SDK_VERSION;
    }

    /**
     * Sends an attribute of the app's user; it is kept once the server accepts it. Before
     * {@link #initialize} it is only logged.
     */
    public static void setMediaUserAttribute(@NonNull String key, @NonNull String value) {
        // Read once into a local, so the null check and the enqueue use the same instance.
        FiveAd fiveAd = instance;
        if (fiveAd == null) {
            new Logger().logMessage("media user attribute " + key + " ignored: SDK not initialized");
            return;
        }
        // The task gets storage so it can keep the attribute after the server accepts it.
        fiveAd.workerPool.enqueue(new MediaUserAttributeTask(
                new MediaUserAttribute(key, value), fiveAd.beaconSerializer, fiveAd.httpClient, fiveAd.storage));
    }
}
