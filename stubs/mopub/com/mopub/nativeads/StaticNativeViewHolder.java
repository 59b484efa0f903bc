// Part of the stand-in for the MoPub SDK (the host program that loads the adapter), written from the adapter's calls.
package com.mopub.nativeads;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** The views of a native ad layout, looked up once by a ViewBinder's ids. */
public class StaticNativeViewHolder {
    @NonNull public final View mainView;
    @Nullable public final TextView titleView;
    @Nullable public final TextView textView;
    @Nullable public final TextView callToActionView;
    @Nullable public final ImageView iconImageView;
    @Nullable public final ImageView privacyInformationIconImageView;
    @Nullable public final TextView sponsoredTextView;

    private StaticNativeViewHolder(@NonNull View view, @NonNull ViewBinder binder) {
        mainView = view;
        titleView = find(view, binder.titleId);
        textView = find(view, binder.textId);
        callToActionView = find(view, binder.callToActionId);
        iconImageView = find(view, binder.iconImageId);
        privacyInformationIconImageView = find(view, binder.privacyInformationIconImageId);
        sponsoredTextView = find(view, binder.sponsoredTextId);
    }

    /** Looks up each of the binder's views under the given root; an id of 0 gives null. */
    @NonNull
    public static StaticNativeViewHolder fromViewBinder(@NonNull View view, @NonNull ViewBinder viewBinder) {
        // A view of the wrong type throws ClassCastException here; MoPub catches it and returns an
        // empty holder.
        return new StaticNativeViewHolder(view, viewBinder);
    }

    @Nullable
    private static <V extends View> V find(@NonNull View root, int id) {
        return id == 0 ? null : root.<V>findViewById(id);
    }
}
