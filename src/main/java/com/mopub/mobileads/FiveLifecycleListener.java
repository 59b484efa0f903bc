package com.mopub.mobileads;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.mopub.common.LifecycleListener;

/**
 * The banner's activity life cycle listener. The ad measures its own visibility, so pausing and
 * resuming the activity needs no work here.
 */
public class FiveLifecycleListener implements LifecycleListener {
    /**
     * Left empty on purpose. See the class comment before adding work to either callback.
     */
    @Override
    public void onResume(@NonNull Activity activity) {
    }

    @Override
    public void onPause(@NonNull Activity activity) {
    }
}
