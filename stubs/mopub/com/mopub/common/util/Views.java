// Part of the stand-in for the MoPub SDK (the host program that loads the adapter), written from the adapter's calls.
package com.mopub.common.util;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

/** View helpers. */
public final class Views {
    private Views() {
    }

    /** Removes the view from its parent ViewGroup, if it has one. */
    public static void removeFromParent(@Nullable View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
