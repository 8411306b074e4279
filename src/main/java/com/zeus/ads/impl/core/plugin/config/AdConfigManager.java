/*
 * Keeps the raw adPositions array and builds AdConfig objects from it on every lookup, with no
 * caching. getAdConfigs finds a position by zeusPosId and type text. toAdConfigs converts that
 * position's ads and drops any entry whose platform or type name is unknown.
 */
package com.zeus.ads.impl.core.plugin.config;

import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.log.api.LogUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad positions of the config's "adPositions":
 * {"zeusPosId","type","ads":[{"platform","type","posId","title","desc"}]}.
 */
public class AdConfigManager {
    private static final String TAG = AdConfigManager.class.getName();

    /**
     * Null until init runs, and init accepts null as well.
     */
    private static JSONArray sPositions;

    public static void init(JSONArray positions) {
        LogUtils.d(TAG, "[ad positions init] " + positions);
        sPositions = positions;
    }

    /**
     * Returns the platform ads, in config order, of the first position with this zeusPosId and
     * type; null when there are none.
     */
    public static List<AdConfig> getAdConfigs(String zeusPosId, AdType type) {
        // With no positions the loop never runs and the result is null.
        for (int i = 0; sPositions != null && i < sPositions.length(); i++) {
            JSONObject position = sPositions.optJSONObject(i);
            // Both keys must match. For example, zeusPosId p1 with AdType.VIDEO matches only an
            // entry whose type is "VIDEO", and a second p1 VIDEO entry further on is never
            // reached.
            if (position.optString("zeusPosId").equals(zeusPosId)
                    && position.optString("type").equals(String.valueOf(type))) {
                return toAdConfigs(position.optJSONArray("ads"));
            }
        }
        return null;
    }

    private static List<AdConfig> toAdConfigs(JSONArray ads) {
        List<AdConfig> configs = new ArrayList<>();
        for (int i = 0; ads != null && i < ads.length(); i++) {
            JSONObject ad = ads.optJSONObject(i);
            try {
                // valueOf throws IllegalArgumentException for a name outside the enum, such as a
                // lower-case name. That entry is logged and skipped, and the rest are still
                // converted.
                configs.add(new AdConfig(AdPlatform.valueOf(ad.optString("platform")),
                        AdType.valueOf(ad.optString("type")),
                        ad.optString("posId"),
                        ad.optString("title"),
                        ad.optString("desc")));
            } catch (IllegalArgumentException e) {
                LogUtils.w(TAG, "[unknown ad platform or type] " + ad);
            }
        }
        // An empty list becomes null, so callers only need to test for null. For example, two ads
        // both with platform OTHER give null, not an empty list.
        return configs.isEmpty() ? null : configs;
    }
}
