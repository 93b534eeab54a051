/*
 * Runs HomeActivity end to end against a local config server. The recommended carousel appears
 * with four themes, and a card's get-it button opens its store page. The more button turns the
 * carousel into one row per card. A recreated activity inflates its own card views. The server URL
 * and the log stream are static settings, set first and reset in finally.
 */
package com.privolor.keyboard.theme.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.privolor.keyboard.Looping;
import com.privolor.keyboard.data.ConfigManager;
import com.privolor.keyboard.theme.hellfireanimatedkeyboard.R;

import configserver.ConfigServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** The start job; the README's start command runs it, with the app's log shown. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * Reads a card's rating text, which the test uses to tell cards apart since all share one
     * layout.
     */
    private static String rating(View card) {
        return ((TextView) card.findViewById(R.id.txtRatingNumber)).getText().toString();
    }

    @Test
    public void homeShowsTheRecommendedThemesAndOpensTheirStorePages() throws Exception {
        // Sends the app's log output to standard output while the test runs.
        ShadowLog.stream = System.out;
        ConfigServer server = new ConfigServer();
        ConfigManager.CONFIG_SERVER_URL = server.url();
        try {
            ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
            HomeActivity activity = controller.get();
            // The content root holds only the ListView set in onCreate.
            ListView list = (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            // The carousel row exists only after the config callback, so the looper is pumped
            // until it appears.
            Looping.until(() -> list.getChildCount() > 0);

            View row = list.getChildAt(0);
            assertEquals("Recommended", ((TextView) row.findViewById(R.id.txtCategoryName)).getText().toString());
            ViewPager pager = (ViewPager) row.findViewById(R.id.viewPager);
            // The server's recommended list has four themes, so the pager's adapter reports four
            // pages.
            assertEquals(4, pager.getAdapter().getCount());
            Looping.until(() -> pager.getChildCount() > 0);
            View neon = null;
            // Only some pages exist as children, so the loop finds the card rated 4.4 instead of
            // trusting an index.
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (rating(pager.getChildAt(i)).equals("4.4")) {
                    neon = pager.getChildAt(i);
                }
            }

            neon.findViewById(R.id.btnGetIt).performClick();
            Intent store = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            // The store URI joins the package prefix and the neon theme's short name.
            assertEquals("market://details?id=com.privolor.keyboard.theme.neonanimatedkeyboard", store.getDataString());

            // More replaces the carousel with one row per card: four rows, the second rated 4.2.
            row.findViewById(R.id.btnMore).performClick();
            assertEquals(4, list.getAdapter().getCount());
            Looping.until(() -> list.getChildCount() > 1);
            assertEquals("4.2", rating(list.getChildAt(1)));

            // as on rotation: the new screen's cards are its own views, none from the old screen
            HomeActivity recreated = controller.recreate().get();
            ListView newList = (ListView) ((ViewGroup) recreated.findViewById(android.R.id.content)).getChildAt(0);
            Looping.until(() -> newList.getChildCount() > 0);
            ViewPager newPager = (ViewPager) newList.getChildAt(0).findViewById(R.id.viewPager);
            Looping.until(() -> newPager.getChildCount() > 0);
            // The page's context is the recreated activity, so its views were inflated anew and
            // not carried over from the old screen.
            assertSame(recreated, newPager.getChildAt(0).getContext());
        } finally {
            // The server and the static log stream are reset even when an assertion fails.
            server.stop();
            ShadowLog.stream = null;
        }
    }
}
