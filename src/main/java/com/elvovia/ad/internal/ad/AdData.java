/*
 * Parses one ad object from the server's JSON, filling every field and list in the constructor. A
 * missing ad_id, creative_type, resource_key, impression_beacon or view_beacon throws
 * JSONException. Optional keys fall back to zero, an empty string, null or an empty list. A
 * creative type or condition enum the SDK does not know throws DetailedErrorException through
 * BeaconCondition.parseEnum. findFormatConfig then chooses which parsed config applies to a slot.
 */
package com.elvovia.ad.internal.ad;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elvovia.ad.CreativeType;
import com.elvovia.ad.internal.ad.beacon.BeaconCondition;
import com.elvovia.ad.internal.ad.beacon.EventBeacon;
import com.elvovia.ad.internal.ad.beacon.TrackingBeacon;
import com.elvovia.ad.internal.ad.format_config.FormatConfig;
import com.elvovia.ad.internal.exception.DetailedErrorException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** One ad as the server describes it. */
public class AdData {
    @NonNull
    public final String adId;
    @NonNull
    public final CreativeInfo creativeInfo;
    public final int maxActiveCount;
    /** The time after which the ad may no longer be shown. */
    public final long expiresAtMs;
    @NonNull
    public final CreativeType creativeType;
    @NonNull
    public final Long movieDurationMs;
    @NonNull
    public final String resourceKey;
    @Nullable
    public final String title;
    @Nullable
    public final String description;
    @Nullable
    public final String buttonText;
    @Nullable
    public final String advertiserName;
    @Nullable
    public final String clickUrl;
    @NonNull
    public final List<FormatConfig> formatConfigs = new ArrayList<>();
    @NonNull
    public final EventBeacon impressionBeacon;
    @NonNull
    public final EventBeacon viewBeacon;
    @NonNull
    public final List<TrackingBeacon> trackingBeacons = new ArrayList<>();
    @NonNull
    public final List<EventBeacon> eventBeacons = new ArrayList<>();
    @NonNull
    public final List<OmidVerification> omidVerifications = new ArrayList<>();

    /** A measurement script the OMID session loads; params may be null. */
    public static class OmidVerification {
        @NonNull
        public final String url;
        @NonNull
        public final String vendor;
        @Nullable
        public final String params;

        public OmidVerification(@NonNull String url, @NonNull String vendor, @Nullable String params) {
            this.url = url;
            this.vendor = vendor;
            this.params = params;
        }
    }

    /** Reads the ad JSON of the server; fetchedAtMs plus ttl_ms gives the expiry. */
    public AdData(@NonNull JSONObject json, long fetchedAtMs)
            throws JSONException, DetailedErrorException {
        adId = json.getString("ad_id");
        // optString gives "" when ccid is absent, so the creative info never holds null.
        creativeInfo = new CreativeInfo(json.optString("ccid"));
        maxActiveCount = json.optInt("max_active_count");
        // For example, an ad fetched at 1000 with ttl_ms 60000 expires at 61000. A missing ttl_ms
        // counts as 0, so the ad expires at its fetch time.
        expiresAtMs = fetchedAtMs + json.optLong("ttl_ms");
        creativeType = BeaconCondition.parseEnum(CreativeType.class, json.getString("creative_type"));
        // optLong gives 0 when the key is absent, so a non-movie ad gets 0 here, never null,
        // despite the boxed type.
        movieDurationMs = json.optLong("movie_duration_ms");
        resourceKey = json.getString("resource_key");
        title = text(json, "title");
        description = text(json, "description");
        buttonText = text(json, "button_text");
        advertiserName = text(json, "advertiser_name");
        clickUrl = text(json, "click_url");
        JSONArray a = json.optJSONArray("format_configs");
        // A missing array leaves the list empty. Each entry must have slot_ids, or a JSONException
        // fails the whole ad.
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONArray ids = a.getJSONObject(i).getJSONArray("slot_ids");
            List<String> slotIds = new ArrayList<>();
            for (int j = 0; j < ids.length(); j++) {
                slotIds.add(ids.getString(j));
            }
            formatConfigs.add(new FormatConfig(slotIds));
        }
        // Both beacon objects are required, but their condition is not. Without one, the
        // EventBeacon carries a null condition.
        impressionBeacon = new EventBeacon("impression", condition(json.getJSONObject("impression_beacon")));
        viewBeacon = new EventBeacon("view", condition(json.getJSONObject("view_beacon")));
        // The same variable a is reused for each optional array. Each loop guards against null on
        // its own.
        a = json.optJSONArray("tracking_beacons");
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONObject b = a.getJSONObject(i);
            trackingBeacons.add(new TrackingBeacon(b.getString("url"), condition(b)));
        }
        a = json.optJSONArray("event_beacons");
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONObject b = a.getJSONObject(i);
            eventBeacons.add(new EventBeacon(b.getString("event"), condition(b)));
        }
        a = json.optJSONArray("omid_verifications");
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONObject v = a.getJSONObject(i);
            omidVerifications.add(
                    new OmidVerification(v.getString("url"), v.getString("vendor"), text(v, "params")));
        }
    }

    @Nullable
    private static String text(@NonNull JSONObject json, @NonNull String key) {
        // isNull is true both for a missing key and for JSON null, so either gives Java null
        // rather than the text "null". Numbers and booleans come back as their text.
        return json.isNull(key) ? null : json.optString(key, null);
    }

    @Nullable
    private static BeaconCondition condition(@NonNull JSONObject beacon)
            throws DetailedErrorException {
        JSONObject c = beacon.optJSONObject("condition");
        // A beacon object without a condition gets null. A condition that is present but carries
        // an unknown media or timing value throws instead.
        return c == null ? null : BeaconCondition.parse(c);
    }

    /** The ad's format config that lists the slot, or null when none does. */
    @Nullable
    public static FormatConfig findFormatConfig(@NonNull AdData ad, @NonNull String slotId) {
        // The first match in server order wins, so a slot listed in two configs gets the earlier
        // one.
        for (FormatConfig c : ad.formatConfigs) {
            if (c.slotIds.contains(slotId)) {
                return c;
            }
        }
        return null;
    }
}
