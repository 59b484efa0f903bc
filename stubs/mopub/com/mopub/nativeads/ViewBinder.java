// Part of the stand-in for the MoPub SDK (the host program that loads the adapter), written from the adapter's calls.
package com.mopub.nativeads;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** Names a native ad layout and the ids of its views (0 = no such view). */
public class ViewBinder {
    @LayoutRes public final int layoutId;
    @IdRes public final int titleId;
    @IdRes public final int textId;
    @IdRes public final int callToActionId;
    @IdRes public final int iconImageId;
    @IdRes public final int privacyInformationIconImageId;
    @IdRes public final int sponsoredTextId;
    /** Extra name to view id. */
    @NonNull public final Map<String, Integer> extras;

    private ViewBinder(@NonNull Builder builder) {
        layoutId = builder.layoutId;
        titleId = builder.titleId;
        textId = builder.textId;
        callToActionId = builder.callToActionId;
        iconImageId = builder.iconImageId;
        privacyInformationIconImageId = builder.privacyInformationIconImageId;
        sponsoredTextId = builder.sponsoredTextId;
        extras = Collections.unmodifiableMap(new HashMap<>(builder.extras));
    }

    /** Builds a ViewBinder; ids not set stay 0. */
    public static final class Builder {
        @LayoutRes private final int layoutId;
        @IdRes private int titleId;
        @IdRes private int textId;
        @IdRes private int callToActionId;
        @IdRes private int iconImageId;
        @IdRes private int privacyInformationIconImageId;
        @IdRes private int sponsoredTextId;
        @NonNull private final Map<String, Integer> extras = new HashMap<>();

        /** Starts a binder for this layout. */
        public Builder(@LayoutRes int layoutId) {
            this.layoutId = layoutId;
        }

        /** The title's TextView id. */
        @NonNull
        public Builder titleId(@IdRes int id) {
            titleId = id;
            return this;
        }

        /** The text's TextView id. */
        @NonNull
        public Builder textId(@IdRes int id) {
            textId = id;
            return this;
        }

        /** The call-to-action TextView id. */
        @NonNull
        public Builder callToActionId(@IdRes int id) {
            callToActionId = id;
            return this;
        }

        /** The icon's ImageView id. */
        @NonNull
        public Builder iconImageId(@IdRes int id) {
            iconImageId = id;
            return this;
        }

        /** The privacy-information icon's ImageView id. */
        @NonNull
        public Builder privacyInformationIconImageId(@IdRes int id) {
            privacyInformationIconImageId = id;
            return this;
        }

        /** The sponsored TextView id. */
        @NonNull
        public Builder sponsoredTextId(@IdRes int id) {
            sponsoredTextId = id;
            return this;
        }

        /** The view id for the named extra. */
        @NonNull
        public Builder addExtra(@NonNull String name, @IdRes int id) {
            extras.put(name, id);
            return this;
        }

        /** A ViewBinder with the ids set so far. */
        @NonNull
        public ViewBinder build() {
            return new ViewBinder(this);
        }
    }
}
