/*
 * A FrameLayout that is its own ad. It leaves loading and state to an AdController built with
 * isNative false, and registers itself as both the measured view and its only click view. The
 * controller then adds the creative inside it, and a tap anywhere on it counts as a click.
 */
package com.elvovia.ad;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elvovia.ad.internal.AdController;

import java.util.Collections;

/** An ad view: it shows the creative once loaded, measures itself and reports a tap as a click. */
public class FiveAdCustomLayout extends FrameLayout implements FiveAdInterface {
    @NonNull
    private final AdController controller;

    public FiveAdCustomLayout(@NonNull Context context, @NonNull String slotId) {
        super(context);
        controller = new AdController(context, this, slotId, false);
        controller.track(this, Collections.singletonList(this), null);
    }

    @Override
    public void setListener(@Nullable FiveAdListener listener) {
        controller.listener = listener;
    }

    @Override
    public void loadAdAsync() {
        controller.loadAdAsync();
    }

    @NonNull
    @Override
    public FiveAdState getState() {
        return controller.state;
    }

    @NonNull
    @Override
    public String getSlotId() {
        return controller.slotId;
    }
}
