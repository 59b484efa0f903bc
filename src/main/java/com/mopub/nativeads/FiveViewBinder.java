/*
 * Extends MoPub's ViewBinder with the id of a video container view and is built through Builder;
 * the layout id and extras come from the wrapped binder.
 */
package com.mopub.nativeads;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import java.util.Map;

public class FiveViewBinder {
    @NonNull private final ViewBinder mpViewBinder;
    /**
     * Package-visible so the renderer can inflate the layout directly; the value is copied from
     * the wrapped binder at build time.
     */
    @LayoutRes /* package */ final int layoutId;
    @IdRes private final int videoViewContainerId;

    protected FiveViewBinder(@NonNull final FiveViewBinder.Builder builder) {
        layoutId = builder.mpViewBinder.layoutId;
        mpViewBinder = builder.mpViewBinder;
        videoViewContainerId = builder.videoViewContainerId;
    }

    @NonNull
    public ViewBinder getMpViewBinder() {
        return mpViewBinder;
    }

    @IdRes
    public int getVideoViewContainerId() {
        return videoViewContainerId;
    }

    @NonNull
    public Map<String, Integer> getExtras() {
        // Map from extra names to view ids, which the renderer passes to the helper that fills
        // views from ad extras.
        return mpViewBinder.extras;
    }

    public static class Builder {
        @NonNull final ViewBinder mpViewBinder;
        /**
         * Stays 0 unless setVideoViewContainerId is called.
         */
        @LayoutRes private int videoViewContainerId;

        public Builder(@NonNull final ViewBinder mpViewBinder) {
            this.mpViewBinder = mpViewBinder;
        }

        @NonNull
        public FiveViewBinder.Builder setVideoViewContainerId(@IdRes final int videoViewContainerId) {
            this.videoViewContainerId = videoViewContainerId;
            return this;
        }

        @NonNull
        public FiveViewBinder build() {
            return new FiveViewBinder(this);
        }
    }
}
