/*
 * Holds the views of one inflated native ad layout. The standard fields come from a
 * StaticNativeViewHolder built with the wrapped ViewBinder, and a separate lookup adds the
 * container that receives the SDK's video view. The renderer builds one holder per view through
 * fromViewBinder and reads the views through the getters.
 */
package com.mopub.nativeads;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class FiveNativeViewHolder {
    @NonNull private final View mainView;
    @NonNull private final StaticNativeViewHolder mpViewHolder;
    /**
     * Null when the layout has no view with the binder's video container id; the renderer then
     * skips attaching a video.
     */
    @Nullable private final ViewGroup videoViewContainer;

    protected FiveNativeViewHolder(@NonNull final StaticNativeViewHolder mpViewHolder,
                                   @Nullable final ViewGroup videoViewContainer) {
        this.mpViewHolder = mpViewHolder;
        this.mainView = mpViewHolder.mainView;
        this.videoViewContainer = videoViewContainer;
    }

    @NonNull
    public View getMainView() {
        return mainView;
    }

    @Nullable
    public TextView getTitleView() {
        return mpViewHolder.titleView;
    }

    @Nullable
    public TextView getTextView() {
        return mpViewHolder.textView;
    }

    @Nullable
    public TextView getCallToActionView() {
        return mpViewHolder.callToActionView;
    }

    @Nullable
    public ImageView getIconImageView() {
        return mpViewHolder.iconImageView;
    }

    @Nullable
    public ImageView getPrivacyInformationIconImageView() {
        return mpViewHolder.privacyInformationIconImageView;
    }

    @Nullable
    public TextView getSponsoredTextView() {
        return mpViewHolder.sponsoredTextView;
    }

    @Nullable
    public ViewGroup getVideoViewContainer() {
        return videoViewContainer;
    }

    public static FiveNativeViewHolder fromViewBinder(@NonNull final View view,
                                                      @NonNull final FiveViewBinder viewBinder) {
        final StaticNativeViewHolder mpViewHolder =
                StaticNativeViewHolder.fromViewBinder(view, viewBinder.getMpViewBinder());

        // The found view is cast to ViewGroup, so the id must name a ViewGroup or this assignment
        // throws ClassCastException.
        final ViewGroup videoViewContainer = view.findViewById(viewBinder.getVideoViewContainerId());

        return new FiveNativeViewHolder(mpViewHolder, videoViewContainer);
    }
}
