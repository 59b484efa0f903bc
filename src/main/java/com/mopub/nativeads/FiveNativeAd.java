/*
 * Adapts one loaded FiveAdNative to MoPub's native ad model. The text getters and image loaders
 * delegate straight to the SDK object, and registerViewForInteraction hands the rendered views to
 * it so it can track taps. The renderer calls these methods while filling a layout. The custom
 * event that created the ad uses an AdEventNotifier to forward the SDK's click and impression
 * callbacks into BaseNativeAd's notify methods. The extras map starts empty and no code here adds
 * to it, so getExtra returns null for every key unless a caller fills the map returned by
 * getExtras.
 */
package com.mopub.nativeads;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elvovia.ad.CreativeType;
import com.elvovia.ad.FiveAdNative;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FiveNativeAd extends BaseNativeAd
        implements FiveNativeAdProps {

    @NonNull
    private final FiveAdNative fiveAd;

    @NonNull
    private final Map<String, Object> extras;

    public FiveNativeAd(@NonNull FiveAdNative fiveAd) {

        this.fiveAd = fiveAd;
        this.extras = new HashMap<>();
    }

    @NonNull
    @Override
    public String getTitle() {
        return fiveAd.getAdTitle();
    }

    @Nullable
    @Override
    public String getText() {
        return fiveAd.getDescriptionText();
    }

    @Nullable
    @Override
    public String getCallToAction() {
        return fiveAd.getButtonText();
    }

    @Nullable
    @Override
    public String getSponsored() {
        return fiveAd.getAdvertiserName();
    }

    @Nullable
    @Override
    public Object getExtra(@NonNull final String key) {
        return extras.get(key);
    }

    @NonNull
    @Override
    public Map<String, Object> getExtras() {
        return extras;
    }

    /**
     * Prepare, clear and destroy do nothing here because view binding and click tracking go to the
     * SDK through registerViewForInteraction instead.
     */
    @Override
    public void prepare(@NonNull final View view) {
        // No-op
    }

    @Override
    public void clear(@NonNull final View view) {
        // No-op
    }

    @Override
    public void destroy() {
        // No-op
    }

    public boolean isVideoAd() {
        // True only for the MOVIE creative type; every other creative type gives false.
        return fiveAd.getCreativeType() == CreativeType.MOVIE;
    }

    @NonNull
    public View getVideoView() {
        return fiveAd.getAdMainView();
    }

    /**
     * Returns at once; the bitmap is set on the given ImageView only when the SDK's callback
     * fires, which may come after rendering has finished.
     */
    public void loadIconImageAsync(@NonNull final ImageView imageView) {
        fiveAd.loadIconImageAsync(new FiveAdNative.LoadImageCallback() {
            @Override
            public void onImageLoad(Bitmap bitmap) {
                imageView.setImageBitmap(bitmap);
            }
        });
    }

    public void loadInformationIconImageAsync(@NonNull final ImageView imageView) {
        fiveAd.loadInformationIconImageAsync(new FiveAdNative.LoadImageCallback() {
            @Override
            public void onImageLoad(Bitmap bitmap) {
                imageView.setImageBitmap(bitmap);
            }
        });
    }

    public void registerViewForInteraction(@NonNull final View mainView,
            @Nullable final View privacyInformationIconView, @NonNull final List<View> clickingViews) {
        fiveAd.registerViews(mainView, privacyInformationIconView, clickingViews);
    }

    /**
     * Each call builds a new notifier around this ad; the custom event keeps the one it gets when
     * the load succeeds.
     */
    public AdEventNotifier getEventNotifier() {
        return new FiveNativeAd.AdEventNotifier(this);
    }

    public static class AdEventNotifier {
        private final FiveNativeAd adAdapter;

        public AdEventNotifier(final FiveNativeAd adAdapter) {
            this.adAdapter = adAdapter;
        }

        public void notifyAdClicked() {
            adAdapter.notifyAdClicked();
        }

        public void notifyAdImpressed() {
            adAdapter.notifyAdImpressed();
        }
    }
}
