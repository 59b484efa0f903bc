// Part of the stand-in for the MoPub SDK (the host program that loads the adapter), written from the adapter's calls.
package com.mopub.nativeads;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

/** Helpers renderers use to put an ad's fields into views. */
public final class NativeRendererHelper {
    private NativeRendererHelper() {
    }

    /** Sets the text of the view, if any; a null text empties it. */
    public static void addTextView(@Nullable TextView textView, @Nullable String text) {
        if (textView != null) {
            textView.setText(text == null ? "" : text);
        }
    }

    /** Sets the call-to-action button's text; a null text empties it. */
    public static void addCtaButton(@NonNull TextView ctaView, @NonNull View mainView,
                                    @Nullable String callToAction) {
        // mainView is ignored in this stub; MoPub also makes a click on the button perform a click
        // on mainView.
        addTextView(ctaView, callToAction);
    }

    /** Sets the sponsored view's text, if there is a view; a null text empties it. */
    public static void addSponsoredView(@Nullable String sponsored, @Nullable TextView sponsoredView) {
        addTextView(sponsoredView, sponsored);
    }

    /** For each extra whose view id is found under mainView: a TextView gets a String extra as its text. */
    public static void updateExtras(@Nullable View mainView, @NonNull Map<String, Integer> extrasIds,
                                    @NonNull Map<String, Object> extras) {
        if (mainView == null) {
            return;
        }
        for (Map.Entry<String, Integer> entry : extrasIds.entrySet()) {
            View view = mainView.findViewById(entry.getValue());
            Object extra = extras.get(entry.getKey());
            if (view instanceof TextView && extra instanceof String) {
                ((TextView) view).setText((String) extra);
            }
        }
    }
}
