/*
 * Builds the URLs that beacons, error logs and media user attributes are sent to, without sending
 * anything itself. Each method takes a fresh builder from the config's BaseUrlProvider, appends
 * one path segment and then adds query parameters. The ad beacon and error paths share
 * appendContext, so both carry the app, slot and request ids of the load.
 */
package com.elvovia.ad.internal;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.elvovia.ad.FiveAdConfig;
import com.elvovia.ad.internal.beacon.AdBeacon;
import com.elvovia.ad.internal.beacon.BeaconSource;
import com.elvovia.ad.internal.context.ContextInfo;
import com.elvovia.ad.internal.media_user_attribute.MediaUserAttribute;

/** Turns beacons and attributes into the full URLs they are sent to. */
public class BeaconSerializer {
    @NonNull
    public final FiveAdConfig config;

    public BeaconSerializer(@NonNull FiveAdConfig config) {
        this.config = config;
    }

    /** GET beaconUrl()/beacon with the ad, the request and the event. */
    @NonNull
    public String serializeAdBeacon(@NonNull AdBeacon beacon) {
        // appendContext runs before the ad fields, so app_id, slot_id and request_id come first in
        // the query, ahead of ad_id and event.
        Uri.Builder b = config.baseUrlProvider.beaconUrl().appendPath("beacon");
        appendContext(b, beacon.context);
        return b.appendQueryParameter("ad_id", beacon.ad.adId)
                .appendQueryParameter("ccid", beacon.ad.creativeInfo.getCcid())
                .appendQueryParameter("event", beacon.event)
                .appendQueryParameter("value_ms", Long.toString(beacon.valueMs))
                .build().toString();
    }

    /** POST logUrl()/error; the error description is the body. */
    @NonNull
    public String serializeErrorBeacon(@NonNull BeaconSource source) {
        Uri.Builder b = config.baseUrlProvider.logUrl().appendPath("error");
        appendContext(b, source.context);
        // The internal numeric code is sent, not the public one, so SERVER_ERROR goes out as
        // code=12 even though listeners see NETWORK_ERROR.
        b.appendQueryParameter("code", Integer.toString(source.error.code.value))
                .appendQueryParameter("elapsed_ms", Long.toString(source.elapsedMs));
        // Each optional field is added only when set, so a null ad, auto-play flag or duration
        // leaves its parameter out instead of sending the text "null".
        if (source.ad != null) {
            b.appendQueryParameter("ad_id", source.ad.adId);
        }
        if (source.isAutoPlay != null) {
            b.appendQueryParameter("auto_play", source.isAutoPlay.toString());
        }
        if (source.durationMs != null) {
            b.appendQueryParameter("duration_ms", source.durationMs.toString());
        }
        return b.build().toString();
    }

    /** GET beaconUrl()/attribute with the attribute's key and value. */
    @NonNull
    public String serializeMediaUserAttribute(@NonNull MediaUserAttribute attribute) {
        // An attribute has no slot or request, so app_id is taken from the config instead of a
        // ContextInfo.
        return config.baseUrlProvider.beaconUrl().appendPath("attribute")
                .appendQueryParameter("app_id", String.valueOf(config.appId))
                .appendQueryParameter("key", attribute.key)
                .appendQueryParameter("value", attribute.value)
                .build().toString();
    }

    private static void appendContext(@NonNull Uri.Builder b, @NonNull ContextInfo context) {
        b.appendQueryParameter("app_id", String.valueOf(context.appId))
                .appendQueryParameter("slot_id", context.slotId)
                .appendQueryParameter("request_id", context.requestId);
    }
}
