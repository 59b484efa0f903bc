/*
 * Renders a FiveNativeAd into a layout described by a FiveViewBinder. createAdView inflates the
 * layout, and renderAdView finds or builds the view holder for that view. It then fills the text,
 * call-to-action, sponsor, video and image views and registers the clickable views with the SDK.
 * View holders are cached per inflated view, so a recycled view is looked up only once, and
 * supports limits the renderer to FiveNativeAd instances.
 */
package com.mopub.nativeads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mopub.common.util.Views;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

public class FiveNativeAdRenderer implements MoPubAdRenderer<FiveNativeAd> {
    /**
     * Weak keys let an entry go away once its view is no longer strongly reachable, so the cache
     * does not keep old layouts alive.
     */
    @NonNull
    private final WeakHashMap<View, FiveNativeViewHolder> lateViewHolderCache;
    @NonNull
    private final FiveViewBinder lateViewBinder;

    public FiveNativeAdRenderer(@NonNull final FiveViewBinder viewBinder) {
        lateViewBinder = viewBinder;
        lateViewHolderCache = new WeakHashMap<>();
    }

    @Override
    @NonNull
    public View createAdView(@NonNull final Context context, @Nullable final ViewGroup parent) {
        // attachToRoot is false, so parent only supplies layout params and the caller decides
        // where the view is added.
        return LayoutInflater.from(context).inflate(lateViewBinder.layoutId, parent, false);
    }

    @Override
    public void renderAdView(@NonNull final View view, @NonNull final FiveNativeAd ad) {
        final FiveNativeViewHolder viewHolder = getViewHolder(view);
        renderAdViewHolder(viewHolder, ad);
    }

    private void renderAdViewHolder(@NonNull final FiveNativeViewHolder viewHolder,
            @NonNull final FiveNativeAd ad) {
        // Collects the views that count as clicks: always the main view, plus the call-to-action
        // view when the layout has one, so a layout without a CTA view yields a list holding just
        // the main view.
        final List<View> clickingViews = new ArrayList<>();
        final View mainView = viewHolder.getMainView();
        mainView.setClickable(true);
        clickingViews.add(mainView);
        NativeRendererHelper.addTextView(viewHolder.getTitleView(), ad.getTitle());
        NativeRendererHelper.addTextView(viewHolder.getTextView(), ad.getText());

        final TextView callToActionView = viewHolder.getCallToActionView();
        if (callToActionView != null) {
            NativeRendererHelper.addCtaButton(callToActionView, mainView, ad.getCallToAction());
            clickingViews.add(callToActionView);
        }

        NativeRendererHelper.addSponsoredView(ad.getSponsored(), viewHolder.getSponsoredTextView());

        final ViewGroup videoViewContainer = viewHolder.getVideoViewContainer();
        if (videoViewContainer != null) {
            final View videoView = ad.getVideoView();
            // The container drops the video view of any ad rendered into it before, and the SDK's
            // video view leaves the parent it may have, or addView throws IllegalStateException.
            videoViewContainer.removeAllViews();
            Views.removeFromParent(videoView);
            videoViewContainer.addView(videoView);
        }

        final ImageView iconImageView = viewHolder.getIconImageView();
        // Both icons load asynchronously, so these image views may still be empty when this method
        // returns.
        if (iconImageView != null) {
            ad.loadIconImageAsync(iconImageView);
        }

        final ImageView privacyInformationIconImageView = viewHolder.getPrivacyInformationIconImageView();
        if (privacyInformationIconImageView != null) {
            ad.loadInformationIconImageAsync(privacyInformationIconImageView);
        }

        NativeRendererHelper.updateExtras(viewHolder.getMainView(), lateViewBinder.getExtras(),
            ad.getExtras());

        // Registration comes last, after every bound view is filled and the video view is
        // attached; the privacy icon argument is null when the layout lacks that view.
        ad.registerViewForInteraction(mainView, privacyInformationIconImageView, clickingViews);

        mainView.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean supports(@NonNull final BaseNativeAd nativeAd) {
        return nativeAd instanceof FiveNativeAd;
    }

    private FiveNativeViewHolder getViewHolder(@NonNull final View view) {
        // The first render of a view builds its holder with findViewById lookups and caches it;
        // later renders of the same view reuse that holder.
        final FiveNativeViewHolder viewHolder = lateViewHolderCache.get(view);
        if (viewHolder != null) {
            return viewHolder;
        }

        final FiveNativeViewHolder newViewHolder =
            FiveNativeViewHolder.fromViewBinder(view, lateViewBinder);
        lateViewHolderCache.put(view, newViewHolder);
        return newViewHolder;
    }
}
