/*
 * Parses the server's media config JSON into a list of slot configurations and an optional OMID JS
 * library URL. A missing slots array, or a missing formats array or slot_id in any slot, makes
 * getJSONArray or getString throw JSONException, so no partial config is returned.
 */
package com.elvovia.ad.internal.media_config;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elvovia.ad.FiveAdFormat;
import com.elvovia.ad.internal.ad.beacon.BeaconCondition;
import com.elvovia.ad.internal.exception.DetailedErrorException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/** The app's configuration from the server: its slots and the OMID JS library URL. */
public class MediaConfig {
    @NonNull
    public final List<SlotConfig> slotConfigs;
    @Nullable
    public final String omidJsUrl;

    public MediaConfig(@NonNull List<SlotConfig> slotConfigs, @Nullable String omidJsUrl) {
        this.slotConfigs = slotConfigs;
        this.omidJsUrl = omidJsUrl;
    }

    /** Reads {"slots":[{"slot_id","formats","native_api_allowed"}],"omid_js_url"}. */
    @NonNull
    public static MediaConfig parse(@NonNull JSONObject json)
            throws JSONException, DetailedErrorException {
        List<SlotConfig> slots = new ArrayList<>();
        JSONArray array = json.getJSONArray("slots");
        for (int i = 0; i < array.length(); i++) {
            JSONObject s = array.getJSONObject(i);
            // Because this is an EnumSet, a format name listed twice for a slot is kept once.
            EnumSet<FiveAdFormat> formats = EnumSet.noneOf(FiveAdFormat.class);
            JSONArray f = s.getJSONArray("formats");
            for (int j = 0; j < f.length(); j++) {
                formats.add(BeaconCondition.parseEnum(FiveAdFormat.class, f.getString(j)));
            }
            // native_api_allowed is optional: optBoolean yields false when the key is absent or
            // not a boolean.
            slots.add(new SlotConfig(
                    s.getString("slot_id"), formats, s.optBoolean("native_api_allowed")));
        }
        // isNull is true both for a missing key and for JSON null, so either case gives a null URL
        // instead of optString returning the text "null".
        return new MediaConfig(
                slots, json.isNull("omid_js_url") ? null : json.optString("omid_js_url", null));
    }
}
