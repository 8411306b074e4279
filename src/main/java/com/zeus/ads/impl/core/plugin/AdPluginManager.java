/*
 * Builds the ad plug-ins named in the config and holds them, one per AdPlatform. init creates each
 * entry's class through its no-argument constructor, calls IAdPlugin.init with the context and app
 * id, then stores the plug-in under getAdPlatform. getAdPlugins hands out the live map itself, so
 * callers see later additions and can change it.
 */
package com.zeus.ads.impl.core.plugin;

import android.content.Context;

import com.zeus.ads.api.entity.AdInitParams;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.IAdPlugin;
import com.zeus.log.api.LogUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Makes the ad plug-ins listed in the config and keeps them by platform.
 */
public class AdPluginManager {
    private static final String TAG = AdPluginManager.class.getName();
    private static final AdPluginManager sInstance = new AdPluginManager();

    /**
     * LinkedHashMap keeps the order in which each platform was first added. Replacing a platform's
     * plug-in keeps that original position.
     */
    private final Map<AdPlatform, IAdPlugin> adPlugins = new LinkedHashMap<>();

    public static AdPluginManager getInstance() {
        return sInstance;
    }

    /**
     * Makes each plug-in of the config's "adPlugins" by its "class" name and inits it with its
     * "appId". A class already made in this process is skipped.
     */
    public void init(Context context, JSONArray plugins) {
        if (plugins == null) {
            LogUtils.w(TAG, "[ad plugins config is null] ");
            return;
        }
        for (int i = 0; i < plugins.length(); i++) {
            JSONObject pluginConfig = plugins.optJSONObject(i);
            String className = pluginConfig.optString("class");
            // Matches the exact runtime class name, so calling init twice with the same list makes
            // nothing new. A plug-in whose init threw was never stored, so it is tried again.
            if (isMade(className)) {
                LogUtils.d(TAG, "[ad plugin already made] " + className);
                continue;
            }
            try {
                // Needs a declared no-argument constructor the caller can access. A missing class,
                // a missing or inaccessible constructor, or a class that is not an IAdPlugin all
                // land in the catch below.
                IAdPlugin plugin = (IAdPlugin) Class.forName(className).getDeclaredConstructor().newInstance();
                plugin.init(context, new AdInitParams(pluginConfig.optString("appId")));
                // The plug-in is stored only after its init returns. A later plug-in reporting the
                // same platform replaces this one in the map.
                adPlugins.put(plugin.getAdPlatform(), plugin);
                LogUtils.i(TAG, "[ad plugin made] " + plugin.getAdPlatform() + "=" + className);
            } catch (Exception e) {
                LogUtils.e(TAG, "[ad plugin make failed] " + className, e);
            }
        }
    }

    private boolean isMade(String className) {
        for (IAdPlugin plugin : adPlugins.values()) {
            if (plugin.getClass().getName().equals(className)) {
                return true;
            }
        }
        return false;
    }

    public Map<AdPlatform, IAdPlugin> getAdPlugins() {
        return adPlugins;
    }
}
