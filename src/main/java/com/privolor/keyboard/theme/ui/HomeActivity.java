/*
 * Builds the home screen from the theme config. A bare ListView becomes the content view, and
 * ConfigManager's callback turns the recommended themes into theme cards held in one carousel row.
 * The activity listens to both the cards and the carousel. A card tap opens that theme's store
 * page. A category tap replaces the carousel with a flat list of the cards kept in the cards
 * field, so it shows the cards from the last showRecommended.
 */
package com.privolor.keyboard.theme.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ListView;

import com.privolor.keyboard.adapter.GenericAdapter;
import com.privolor.keyboard.data.CarouselThemeCardData;
import com.privolor.keyboard.data.ConfigManager;
import com.privolor.keyboard.data.ConfigResponse;
import com.privolor.keyboard.data.ThemeAttrib;
import com.privolor.keyboard.data.ThemeCardData;
import com.privolor.keyboard.theme.ResponseCallback;
import com.privolor.keyboard.theme.hellfireanimatedkeyboard.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The home screen: the config's recommended themes as one carousel row of theme cards.
 */
public class HomeActivity extends Activity implements ThemeCardData.OnClickTheme, ThemeCardData.OnClickCategory {

    private ListView listView;
    /**
     * Holds the cards built by the last showRecommended call, which onClickCategory turns into one
     * row each.
     */
    private List<ThemeCardData> cards = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listView = new ListView(this);
        setContentView(listView);

        // The callback may fire at once with a stored config or later when the request answers. An
        // empty config has no recommended themes, so the list is left without an adapter.
        ConfigManager.get().onAvailableRequest(this, new ResponseCallback<ConfigResponse>() {
            @Override
            public void onResult(ConfigResponse config) {
                if (config.hasRecommended()) {
                    showRecommended(config.recommended);
                }
            }
        });
    }

    private void showRecommended(List<ThemeAttrib> themes) {
        cards = new ArrayList<>();
        for (ThemeAttrib theme : themes) {
            // Positions run from 1, so the last card has position == count and shows no "+".
            ThemeCardData card = new ThemeCardData(getApplicationContext(), theme, this).setPosition(cards.size() + 1);
            // Each card also gets the total. For example, with 4 themes the fourth card gets
            // position 4 and count 4.
            card.setCount(themes.size());
            cards.add(card);
        }
        // init(this) makes the activity the carousel's category listener, which is also what makes
        // the carousel's more button visible.
        CarouselThemeCardData carousel = new CarouselThemeCardData(cards).init(this);
        carousel.setCategory(getString(R.string.recommended));
        // A one-item adapter, so the whole screen is a single carousel row.
        listView.setAdapter(new GenericAdapter(Collections.<GenericAdapter.Item>singletonList(carousel)));
    }

    @Override
    public void onClickTheme(String shortName, int position) {
        startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + ConfigManager.THEME_WAVE_PACKAGE_PREFIX + "." + shortName)));
    }

    @Override
    public void onClickCategory(String categoryName) {
        // A fresh adapter over a new ArrayList of the same cards gives one row per card. Building
        // that ArrayList also widens the element type to GenericAdapter.Item.
        listView.setAdapter(new GenericAdapter(new ArrayList<GenericAdapter.Item>(cards)));
    }
}
