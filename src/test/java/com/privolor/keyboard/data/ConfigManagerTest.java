/*
 * Tests ConfigManager against a local HTTP config server. Each test starts the server fresh, and
 * its address is written into the static CONFIG_SERVER_URL. The tests cover the first fetch and
 * its storage, the request URL built from installed sibling themes, a stored config delivered at
 * once and then refreshed, and a request that fails. ConfigManager is reached through get(), and
 * configs are saved and loaded through the context. Results reach the main looper, which the tests
 * pump with Looping.until.
 */
package com.privolor.keyboard.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.privolor.keyboard.Looping;
import com.privolor.keyboard.theme.ResponseCallback;

import configserver.ConfigServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConfigManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<ConfigResponse> results = new ArrayList<>();
    /**
     * Every delivered config is appended here, so the list's size counts how often the callback
     * fired.
     */
    private final ResponseCallback<ConfigResponse> callback = results::add;
    private ConfigServer server;

    @Before
    public void startServer() throws Exception {
        server = new ConfigServer();
        // This is a static field, so every ConfigManager request made during the test goes to this
        // server's port.
        ConfigManager.CONFIG_SERVER_URL = server.url();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void firstCallDeliversAndStoresTheServersConfig() throws Exception {
        ConfigManager.get().onAvailableRequest(context, callback);
        // Delivery happens on the main looper, so the looper is pumped until a result arrives.
        Looping.until(() -> !results.isEmpty());

        ConfigResponse config = results.get(0);
        assertEquals("hellfirepremiumkeyboard", config.premium_app_name);
        assertEquals(4, config.recommended.size());
        assertEquals("neonanimatedkeyboard", config.recommended.get(0).shortname);
        // Matching JSON strings show that the fetched config was saved and loads back with the
        // same content.
        assertEquals(config.toJsonString(), ConfigResponse.load(context).toJsonString());
    }

    @Test
    public void requestNamesTheOtherInstalledThemesSorted() {
        // With no sibling theme installed, the URL names only the app's own short name.
        assertEquals(server.url() + "getconfig.php?app=hellfireanimatedkeyboard", ConfigManager.get().getUrl(context));

        // Four packages are installed: two sibling themes out of order, one foreign package and
        // getjarkeyboard. The expected URL lists only neonanimatedkeyboard and
        // oceananimatedkeyboard, sorted.
        for (String name : new String[] {"com.privolor.keyboard.theme.oceananimatedkeyboard", "com.other.app",
                "com.privolor.keyboard.theme.getjarkeyboard", "com.privolor.keyboard.theme.neonanimatedkeyboard"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = name;
            shadowOf(context.getPackageManager()).installPackage(info);
        }
        assertEquals(server.url() + "getconfig.php?app=hellfireanimatedkeyboard&local=neonanimatedkeyboard,oceananimatedkeyboard",
                ConfigManager.get().getUrl(context));
    }

    @Test
    public void storedConfigComesAtOnceAndTheRequestOnlyRefreshesIt() throws Exception {
        // A saved config whose only value is cdn plays the part of one stored by an earlier run.
        ConfigResponse.fromJsonString("{\"cdn\":\"stored/\"}").save(context);

        ConfigManager.get().onAvailableRequest(context, callback);
        // The stored config is delivered during onAvailableRequest itself, before any looper
        // pumping.
        assertEquals(1, results.size());
        assertEquals("stored/", results.get(0).cdn);

        // The network answer replaces the stored config, and cdn becomes images/. Yet results
        // still holds one entry, so the refresh does not fire the callback again.
        Looping.until(() -> ConfigResponse.load(context).hasRecommended());
        assertEquals("images/", ConfigResponse.load(context).cdn);
        assertEquals(1, results.size());
    }

    @Test
    public void serverDownDeliversAnEmptyConfig() throws Exception {
        // With the server stopped the request fails. The callback still fires, with an empty
        // config, and the empty config is also what gets stored.
        server.stop();

        ConfigManager.get().onAvailableRequest(context, callback);
        Looping.until(() -> !results.isEmpty());

        assertTrue(results.get(0).isEmpty());
        assertTrue(ConfigResponse.load(context).isEmpty());
    }
}
