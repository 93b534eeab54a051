/*
 * Tests how a theme card binds to its row view: preview visibility and rating text, the preview
 * download and its sizing, the touch overlay and tap reports, and the plus marker. Every card gets
 * rating 3.5 and a listener that records name@position in taps. inflate builds the view with the
 * card's view helper. bind fills that view with mapView and returns the ViewHolder that mapView
 * leaves in the view's tag, so the tests reach the child views directly.
 */
package com.privolor.keyboard.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.privolor.keyboard.Looping;
import com.privolor.keyboard.theme.hellfireanimatedkeyboard.R;

import configserver.ConfigServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ThemeCardDataTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> taps = new ArrayList<>();

    private ThemeCardData card(String shortname, String preview, int position, int count) {
        ThemeAttrib attrib = new ThemeAttrib();
        attrib.shortname = shortname;
        attrib.preview = preview;
        attrib.rating = 3.5f;
        // setPosition returns the card, so it chains, while setCount is a separate call. For
        // example, card("fire", "fire.png", 2, 3) is the second of three cards.
        ThemeCardData card = new ThemeCardData(context, attrib, (name, at) -> taps.add(name + "@" + at)).setPosition(position);
        card.setCount(count);
        return card;
    }

    private ThemeCardData.ViewHelper.ViewHolder bind(View view, ThemeCardData card) {
        card.getViewHelper().mapView(view, card);
        return (ThemeCardData.ViewHelper.ViewHolder) view.getTag();
    }

    private View inflate(ThemeCardData card) {
        return card.getViewHelper().initView(new FrameLayout(context), card);
    }

    @Test
    public void cardWithoutPreviewKeepsItsSpaceAndShowsRating() {
        ThemeCardData card = card("fire", null, 1, 2);
        ThemeCardData.ViewHelper.ViewHolder holder = bind(inflate(card), card);

        // Without a preview the card view is INVISIBLE rather than GONE, so the row keeps its
        // space while the rating still shows as 3.5.
        assertEquals(View.INVISIBLE, holder.cardView.getVisibility());
        assertEquals("3.5", holder.txtRating.getText().toString());
    }

    @Test
    public void previewLoadsFromTheServerAtTheExpectedSize() throws Exception {
        ConfigServer server = new ConfigServer();
        // The card's preview is fetched from this server, so the static URL must point at it
        // before binding.
        ConfigManager.CONFIG_SERVER_URL = server.url();
        try {
            ThemeCardData card = card("neonanimatedkeyboard", "neon.png", 1, 2);
            // 240 by 175 is the expected preview size, and ResizableImageView then derives its
            // height from its width in that ratio.
            card.setImageExpectedSize(240, 175);
            ThemeCardData.ViewHelper.ViewHolder holder = bind(inflate(card), card);
            // Right after binding the preview is still loading, so the progress bar is visible.
            assertEquals(View.VISIBLE, holder.progressBar.getVisibility());

            // The bar turns GONE once the image request completes on the main looper.
            Looping.until(() -> holder.progressBar.getVisibility() == View.GONE);
            assertEquals(View.GONE, holder.progressBar.getVisibility());
            assertNotNull(holder.imgThumbnailResizable.getDrawable());

            // Measured at an exact width of 480 with at most 1000 of height, the view sets its
            // height to 480 × 175 / 240 = 350.
            holder.imgThumbnailResizable.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
            assertEquals(350, holder.imgThumbnailResizable.getMeasuredHeight());
        } finally {
            // The server is stopped in finally, so its port is released even when an assertion
            // fails.
            server.stop();
        }
    }

    @Test
    public void touchShowsTheOverlayAndTapsReportTheTheme() {
        ThemeCardData card = card("fire", "fire.png", 2, 3);
        ThemeCardData.ViewHelper.ViewHolder holder = bind(inflate(card), card);

        // ACTION_DOWN switches the overlay to the pressed colour and ACTION_UP restores the
        // not-pressed colour. Both are set as ColorDrawable backgrounds.
        holder.cardView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(context.getColor(R.color.overlay_pressed), ((ColorDrawable) holder.viewOverlay.getBackground()).getColor());
        holder.cardView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(context.getColor(R.color.overlay_not_pressed), ((ColorDrawable) holder.viewOverlay.getBackground()).getColor());

        // A click on the card and a click on the get-it button each report the short name with
        // position 2.
        holder.cardView.performClick();
        holder.btnGetIt.performClick();
        assertEquals(List.of("fire@2", "fire@2"), taps);
    }

    @Test
    public void plusIsHiddenOnTheLastCardOnlyAlsoOnAReusedView() {
        ThemeCardData last = card("fire", null, 2, 2);
        View view = inflate(last);
        // The last card, position 2 of 2, hides its plus as INVISIBLE. Binding a non-last card
        // onto that same view shows the plus again, so each bind sets the plus's visibility both
        // ways.
        assertEquals(View.INVISIBLE, bind(view, last).txtPlus.getVisibility());
        assertEquals(View.VISIBLE, bind(view, card("ice", null, 1, 2)).txtPlus.getVisibility());
    }
}
