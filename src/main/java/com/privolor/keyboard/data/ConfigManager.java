/*
 * Builds the config request URL from this app's short name and the sorted short names of the other
 * installed theme packages. It fetches that URL with Volley and saves any non-empty reply through
 * ConfigResponse. onAvailableRequest is the entry point: it first gives any saved reply to the
 * callback, then always refreshes from the network. It passes the callback on to the request only
 * if nothing was delivered from storage, so the callback gets one result per call. The singleton's
 * installedShortNames list is cleared and refilled each time a URL is built.
 */
package com.privolor.keyboard.data;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.privolor.keyboard.network.VolleyManager;
import com.privolor.keyboard.theme.ResponseCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ConfigManager {
    /**
     * Created on the first get() call and returned by every later call.
     */
    private static ConfigManager _instance;

    /**
     * Matched anywhere in a package name, not only at its start; getShortName strips it together
     * with the dot that follows it.
     */
    public static String THEME_WAVE_PACKAGE_PREFIX = "com.privolor.keyboard.theme";
    /**
     * Base address of the config server, which also serves the theme preview images.
     */
    public static String CONFIG_SERVER_URL = "https://api.themes-config.example/";
    /**
     * The same list object is returned by fetchInstalledThemes and refilled on each call, so
     * callers that keep or sort it must copy it first.
     */
    List<String> installedShortNames = new ArrayList<>();

    private static final String TAG = "ConfigManager";

    /**
     * Parses the reply and saves it only when it is non-empty, so a reply that fails to parse
     * never overwrites a good saved copy; the callback still receives the empty result.
     */
    private void doConfigRequest(final Context context,
                                 final ResponseCallback<ConfigResponse> callback) {

        String url = getUrl(context);
        VolleyManager.doStringRequest(url, context, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "onResponse " + response);

                        ConfigResponse configResponse = ConfigResponse.fromJsonString(response);

                        if (!configResponse.isEmpty()) {
                            // json not empty: save json, then deliver result
                            configResponse.save(context);
                        }
                        if (callback != null) {
                            callback.onResult(configResponse);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (callback != null) {
                            // On a network error the callback gets an empty ConfigResponse instead
                            // of nothing, so callers test isEmpty.
                            callback.onResult(new ConfigResponse());
                        }
                    }
                }, "getconfig.php");
    }

    private ConfigManager() {
    }

    public static ConfigManager get() {
        if (_instance == null) {
            _instance = new ConfigManager();
        }

        return _instance;
    }

    /**
     * Scans every installed application for the theme prefix, skipping this app itself and any
     * short name containing "getjar".
     */
    protected List<String> fetchInstalledThemes(Context context) {
        installedShortNames.clear();

        final PackageManager pm = context.getPackageManager();
        List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
        for (ApplicationInfo packageInfo : packages) {

            if (packageInfo.packageName.contains(THEME_WAVE_PACKAGE_PREFIX)) {

                String shortName = getShortName(packageInfo.packageName);
                // Compared by short name so that the request lists only the other themes.
                if (shortName.equals(getShortName(context.getPackageName())))
                    continue;

                if (shortName.contains("getjar"))
                    continue;

                installedShortNames.add(shortName);
            }
        }

        return installedShortNames;
    }

    protected String getShortName(String packageName) {

        // Strips the prefix and its dot, e.g. "com.privolor.keyboard.theme.fire" becomes "fire".
        return packageName.replace(THEME_WAVE_PACKAGE_PREFIX + ".", "");
    }

    /**
     * For example, app short name "fire" with "ice" and "aqua" installed gives
     * "getconfig.php?app=fire&local=aqua,ice" after the server base; a package without the prefix
     * is passed through unchanged as its own short name.
     */
    public String getUrl(Context context) {

        String installedLocal = installedThemesString(context);

        // dynamically decide which theme for config
        String url = CONFIG_SERVER_URL + "getconfig.php" +
                "?app=" + getShortName(context.getPackageName())
                + installedLocal;
        Log.d(TAG, "getUrl " + url);

        return url;
    }

    /**
     * Returns "" when no other themes are installed, and otherwise "&local=" followed by the
     * sorted names joined with commas; sorting keeps the URL the same whatever order
     * PackageManager lists them in.
     */
    protected String installedThemesString(Context context) {

        String result = "";

        StringBuffer localParam = new StringBuffer();
        localParam.append("&local=");

        List<String> names = new ArrayList<>();
        // Copies the names so that sorting does not reorder the shared installedShortNames list.
        names.addAll(fetchInstalledThemes(context));

        if (names.size() == 0) {
            result = "";
        } else {

            Collections.sort(names, new Comparator<String>() {
                @Override
                public int compare(String s1, String s2) {
                    return s1.compareTo(s2);
                }
            });

            for (int i = 0; i < names.size(); i++) {
                localParam.append(names.get(i));
                // Adds a comma between names but none after the last one.
                if (i < names.size() - 1)
                    localParam.append(",");
            }

            result = localParam.toString();
        }

        return result;
    }

    public void onAvailableRequest(Context context, final ResponseCallback<ConfigResponse> callback) {
        // saved response exists:

        boolean returned = false;

        ConfigResponse savedConfigResponse = ConfigResponse.load(context);
        // A saved reply is shown at once, before the network request finishes.
        if (!savedConfigResponse.isEmpty()) {
            returned = true;
            if (callback != null) {
                callback.onResult(savedConfigResponse);
            }
        }

        // The request always runs to refresh the saved copy; with a null callback, its result is
        // only saved.
        doConfigRequest(context, returned ? null : callback);
    }

}
