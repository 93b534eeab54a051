/*
 * Tests how a carousel row binds: the pager's height, the category header, and the more button.
 * Each test inflates a row and binds it through the carousel's own view helper, then checks the
 * child views.
 */
package com.privolor.keyboard.data;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.privolor.keyboard.theme.hellfireanimatedkeyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CarouselThemeCardDataTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * initView inflates the row into a throwaway parent, and mapView then fills it, so the tests
     * see a bound row.
     */
    private View bind(CarouselThemeCardData carousel) {
        View view = carousel.getViewHelper().initView(new FrameLayout(context), carousel);
        carousel.getViewHelper().mapView(view, carousel);
        return view;
    }

    @Test
    public void pagerHeightFollowsThePreviewRatio() {
        View view = bind(new CarouselThemeCardData(new ArrayList<ThemeCardData>()));

        // The page width is five sixths of the screen width. The plus width comes off it, and the
        // rest is scaled by 175/240. For example, with a 480 px screen and a 20 px plus this gives
        // 400, then 380 × 175 / 240 = 277.
        int pageWidth = (int) (context.getResources().getDisplayMetrics().widthPixels * 500f / 600f);
        int plusWidth = context.getResources().getDimensionPixelSize(R.dimen.plus_width);
        assertEquals((int) ((pageWidth - plusWidth) * 175f / 240f),
                view.findViewById(R.id.viewPager).getLayoutParams().height);
    }

    @Test
    public void headerNamesTheCategoryAndMoreReportsIt() {
        List<String> clicked = new ArrayList<>();
        // A method reference that collects category names serves as the listener passed to init.
        CarouselThemeCardData carousel = new CarouselThemeCardData(new ArrayList<ThemeCardData>()).init(clicked::add);
        carousel.setCategory("Recommended");
        View view = bind(carousel);

        assertEquals("Recommended", ((TextView) view.findViewById(R.id.txtCategoryName)).getText().toString());
        // Both the more button and the whole header report the category name, so the two clicks
        // give two entries.
        view.findViewById(R.id.btnMore).performClick();
        view.findViewById(R.id.categoryHeader).performClick();
        assertEquals(List.of("Recommended", "Recommended"), clicked);
    }

    @Test
    public void noCategoryHidesTheHeaderAndNoListenerHidesMore() {
        CarouselThemeCardData carousel = new CarouselThemeCardData(new ArrayList<ThemeCardData>());
        // Without setCategory the header is GONE. Binding the same carousel again after setting a
        // category shows the header, so each bind sets the header's visibility anew.
        assertEquals(View.GONE, bind(carousel).findViewById(R.id.categoryHeader).getVisibility());

        carousel.setCategory("Recommended");
        View view = bind(carousel);
        assertEquals(View.VISIBLE, view.findViewById(R.id.categoryHeader).getVisibility());
        // init was never called, so there is no listener, and the more button stays hidden even
        // though the header shows.
        assertEquals(View.GONE, view.findViewById(R.id.btnMore).getVisibility());
    }
}
