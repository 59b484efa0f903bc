package com.elvovia.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elvovia.ad.internal.AdController;
import com.elvovia.ad.internal.ad.AdData;

import java.util.List;

/** A native ad: the app lays out its texts, icons and main view, and registers them. */
public class FiveAdNative implements FiveAdInterface {
    /** Receives a bitmap on the main thread; null when it cannot be read. */
    public interface LoadImageCallback {
        void onImageLoad(@Nullable Bitmap bitmap);
    }

    @NonNull
    private final AdController controller;

    public FiveAdNative(@NonNull Context context, @NonNull String slotId) {
        // true means three resources are fetched: 0 the creative, 1 the icon, 2 the information
        // icon.
        controller = new AdController(context, this, slotId, true);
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

    @Nullable
    private AdData ad() {
        // loadedAd is set when the request succeeds, before resources arrive. The getters below
        // can return data while the state is still LOADING.
        return controller.loadedAd == null ? null : controller.loadedAd.ad;
    }

    @Nullable
    public String getAdTitle() {
        return ad() == null ? null : ad().title;
    }

    @Nullable
    public String getDescriptionText() {
        return ad() == null ? null : ad().description;
    }

    @Nullable
    public String getButtonText() {
        return ad() == null ? null : ad().buttonText;
    }

    @Nullable
    public String getAdvertiserName() {
        return ad() == null ? null : ad().advertiserName;
    }

    @Nullable
    public CreativeType getCreativeType() {
        return ad() == null ? null : ad().creativeType;
    }

    /** The creative's view once loaded: an image, or the movie player. */
    @Nullable
    public View getAdMainView() {
        // null until the creative is ready.
        return controller.mainView;
    }

    public void loadIconImageAsync(@NonNull LoadImageCallback callback) {
        // Before the request succeeds the callback gets null right away.
        controller.loadImage(1, callback);
    }

    public void loadInformationIconImageAsync(@NonNull LoadImageCallback callback) {
        controller.loadImage(2, callback);
    }

    /** Measures mainView and reports a tap on any of clickViews as a click. */
    public void registerViews(
            @NonNull View mainView, @Nullable View privacyInformationIconView, @NonNull List<View> clickViews) {
        // Measuring begins only once the ad is LOADED and mainView is attached to a window.
        controller.track(mainView, clickViews, privacyInformationIconView);
    }
}
