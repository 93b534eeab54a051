/*
 * Tests VolleyManager.doStringRequest against a local HTTP server and a silent socket. A fresh
 * cached response is answered before the call returns. An entry aged by an hour goes back to the
 * network, where the stopped server makes it fail. A server that accepts the connection but never
 * replies yields an error on the main thread no sooner than eight seconds. Listeners append to
 * lists, and the main looper is pumped until they fill.
 */
package com.privolor.keyboard.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import com.android.volley.Cache;
import com.android.volley.VolleyError;
import com.privolor.keyboard.Looping;

import configserver.ConfigServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VolleyManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void freshCacheAnswersAtOnceAndAnHourOldOneGoesToTheNetwork() throws Exception {
        ConfigServer server = new ConfigServer();
        String url = server.url() + "getconfig.php?app=volleytest";
        List<String> bodies = new ArrayList<>();
        List<VolleyError> errors = new ArrayList<>();
        // The first request reaches the server and fills Volley's cache for this URL.
        VolleyManager.doStringRequest(url, context, bodies::add, errors::add, "test");
        Looping.until(() -> !bodies.isEmpty());
        server.stop();

        // the server is gone, so only the cache can answer, before the call returns
        VolleyManager.doStringRequest(url, context, bodies::add, errors::add, "test");
        assertEquals(2, bodies.size());
        assertEquals(bodies.get(0), bodies.get(1));

        Cache cache = VolleyManager.getInstance(context).getRequestQueue().getCache();
        Cache.Entry entry = cache.get(url);
        // Moving the entry's server date back by 60 × 60 × 1000 = 3,600,000 ms makes it an hour
        // old. The next request then goes to the network instead of the cache.
        entry.serverDate -= 60 * 60 * 1000;
        cache.put(url, entry);
        VolleyManager.doStringRequest(url, context, bodies::add, errors::add, "test");
        Looping.until(() -> !errors.isEmpty());
        // With the server gone, the refresh brings one error and no second copy of the cached
        // body.
        assertEquals(2, bodies.size());
        assertEquals(1, errors.size());
    }

    @Test
    public void aServerThatDoesNotAnswerFailsAfterEightSecondsOnTheMainThread() throws Exception {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        // The socket is bound with a backlog of one but never accepts or answers, so the request
        // can end only by timing out.
        try (ServerSocket silent = new ServerSocket(0, 1, loopback)) {
            String url = "http://" + loopback.getHostAddress() + ":" + silent.getLocalPort() + "/getconfig.php";
            long start = System.currentTimeMillis();
            List<Long> failedAfter = new ArrayList<>();
            List<Boolean> onMainThread = new ArrayList<>();
            // No success listener is given. The error listener records the elapsed time and
            // whether it ran on the main looper.
            VolleyManager.doStringRequest(url, context, null, error -> {
                failedAfter.add(System.currentTimeMillis() - start);
                onMainThread.add(Looper.myLooper() == Looper.getMainLooper());
            }, "test");
            Looping.until(() -> !failedAfter.isEmpty());
            // An elapsed time of at least 8000 ms shows the request waited eight seconds or more
            // before failing.
            assertTrue(failedAfter.get(0) >= 8000);
            assertTrue(onMainThread.get(0));
        }
    }
}
