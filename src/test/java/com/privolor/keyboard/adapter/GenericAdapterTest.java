/*
 * Robolectric tests of GenericAdapter's view types and row reuse, with theme cards and a carousel
 * as items. One test shows that an empty adapter still reports one view type and that it reads
 * items added later to the list it was built on. The other shows that cards and carousels get
 * different types and that a card row passed back as convertView is reused and rebound.
 */
package com.privolor.keyboard.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.privolor.keyboard.data.CarouselThemeCardData;
import com.privolor.keyboard.data.ThemeAttrib;
import com.privolor.keyboard.data.ThemeCardData;
import com.privolor.keyboard.theme.hellfireanimatedkeyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GenericAdapterTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds a card with a fixed short name, the given rating, no preview and no click listener.
     */
    private ThemeCardData card(float rating) {
        ThemeAttrib attrib = new ThemeAttrib();
        attrib.shortname = "theme";
        attrib.rating = rating;
        return new ThemeCardData(context, attrib, null);
    }

    @Test
    public void anEmptyListStillHasOneViewTypeAndShowsItemsAddedLater() {
        List<GenericAdapter.Item> items = new ArrayList<>();
        GenericAdapter adapter = new GenericAdapter(items);
        // ListView refuses an adapter that reports fewer than one view type, so even an empty
        // adapter must count one.
        assertEquals(1, adapter.getViewTypeCount());
        ListView list = new ListView(context);
        list.setAdapter(adapter);

        // The item is added to the list the adapter was built on, and after notifyDataSetChanged
        // the adapter shows it.
        items.add(card(4.0f));
        adapter.notifyDataSetChanged();
        // A ListView creates its child rows only during layout, so an explicit 480 by 800 measure
        // and layout is needed before counting children.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals(1, list.getChildCount());
    }

    @Test
    public void eachKindHasItsOwnViewTypeAndAReusedRowShowsItsNewItem() {
        GenericAdapter adapter = new GenericAdapter(Arrays.<GenericAdapter.Item>asList(
                card(4.0f), new CarouselThemeCardData(new ArrayList<ThemeCardData>()), card(2.5f)));
        FrameLayout parent = new FrameLayout(context);

        // Three items but two kinds: both cards share one type and the carousel has the other.
        assertEquals(2, adapter.getViewTypeCount());
        assertNotEquals(adapter.getItemViewType(0), adapter.getItemViewType(1));
        assertEquals(adapter.getItemViewType(0), adapter.getItemViewType(2));

        View row = adapter.getView(0, null, parent);
        // The first card's row, passed as convertView for the third item, comes back as the same
        // view, now showing rating 2.5 instead of 4.0.
        assertSame(row, adapter.getView(2, row, parent));
        assertEquals("2.5", ((TextView) row.findViewById(R.id.txtRatingNumber)).getText().toString());
    }
}
