/*
 * Holds the config server's JSON reply, which Gson maps to and from the fields by name. The last
 * non-empty reply is kept in the default shared preferences under a single key. Blank input and
 * parse failures produce an empty instance rather than null, so callers test isEmpty.
 */
package com.privolor.keyboard.data;

import android.content.Context;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.List;

public class ConfigResponse {
    public List<ThemeAttrib> recommended;
    public String premium_app_name;
    public String cdn;
    public String live_wallpaper;

    public static final String PREF_KEY_RESPONSE = "config_response";

    // called after grabbing json response
    public static ConfigResponse fromJsonString(String jsonString) {

        ConfigResponse result = new ConfigResponse();
        Gson gson = new GsonBuilder().create();

        try {
            // Gson returns null for blank input, and an exception leaves the empty instance
            // created above in place.
            result = gson.fromJson(jsonString, ConfigResponse.class);

            if (result == null) {
                result = new ConfigResponse();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    // loads the saved response
    public static ConfigResponse load(Context context) {
        // When nothing has been saved, the empty string yields an empty instance.
        return fromJsonString(PreferenceManager.getDefaultSharedPreferences(context)
                .getString(PREF_KEY_RESPONSE, ""));
    }

    public boolean hasCdn() {
        return cdn != null;
    }

    public boolean hasLiveWallpaper() {
        return live_wallpaper != null;
    }

    public boolean hasPremiumApp() {
        return premium_app_name != null;
    }

    public boolean hasRecommended() {
        return recommended != null;
    }

    /**
     * Ignores live_wallpaper, so a reply carrying only live_wallpaper counts as empty and is
     * neither saved nor treated as a result.
     */
    public boolean isEmpty() {
        return !hasPremiumApp() && !hasCdn() && !hasRecommended();
    }

    public void save(Context context) {
        if (!isEmpty()) {
            PreferenceManager.getDefaultSharedPreferences(context)
                    .edit().putString(PREF_KEY_RESPONSE, toJsonString()).apply();
        }
    }

    public String toJsonString() {

        Gson gson = new GsonBuilder().create();
        // Stays "" if serialization throws.
        String result = "";
        try {
            result = gson.toJson(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public String toString() {
        return toJsonString();
    }

}
