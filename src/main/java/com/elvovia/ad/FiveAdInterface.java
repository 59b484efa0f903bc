package com.elvovia.ad;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** What every ad object of the SDK offers. */
public interface FiveAdInterface {
    void setListener(@Nullable FiveAdListener listener);

    /** Starts loading on the main thread. The result reaches the listener. */
    void loadAdAsync();

    @NonNull
    FiveAdState getState();

    @NonNull
    String getSlotId();
}
