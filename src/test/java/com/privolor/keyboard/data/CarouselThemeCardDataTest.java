package com.privolor.keyboard.data;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.privolor.keyboard.theme.hellfireanimatedkeyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CarouselThemeCardDataTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void pagerHeightFollowsThePreviewRatio() {
        CarouselThemeCardData carousel = new CarouselThemeCardData();
        View view = carousel.getViewHelper().initView(new FrameLayout(context), carousel);

        int pageWidth = (int) (context.getResources().getDisplayMetrics().widthPixels * 500f / 600f);
        int plusWidth = context.getResources().getDimensionPixelSize(R.dimen.plus_width);
        assertEquals((int) ((pageWidth - plusWidth) * 175f / 240f),
                view.findViewById(R.id.viewPager).getLayoutParams().height);
    }
}
