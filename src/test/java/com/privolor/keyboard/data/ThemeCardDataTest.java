package com.privolor.keyboard.data;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThemeCardDataTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void cardWithoutPreviewKeepsItsSpaceAndShowsRating() {
        ThemeAttrib attrib = new ThemeAttrib();
        attrib.shortname = "fire";
        attrib.rating = 3.5f;
        ThemeCardData card = new ThemeCardData(context, attrib, null);

        View view = card.getViewHelper().initView(new FrameLayout(context), card);
        card.getViewHelper().mapView(view, card);
        ThemeCardData.ViewHelper.ViewHolder holder = (ThemeCardData.ViewHelper.ViewHolder) view.getTag();

        assertEquals(View.INVISIBLE, holder.cardView.getVisibility());
        assertEquals("3.5", holder.txtRating.getText().toString());
    }
}
