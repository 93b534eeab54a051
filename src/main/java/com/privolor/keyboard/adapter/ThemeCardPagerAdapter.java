package com.privolor.keyboard.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.privolor.keyboard.data.ThemeCardData;
import com.privolor.keyboard.theme.hellfireanimatedkeyboard.R;

import java.util.List;

public class ThemeCardPagerAdapter extends PagerAdapter {

    List<ThemeCardData> cards;

    /**
     * Static, so all instances on one screen share one pool. The first card's helper and card,
     * captured by the anonymous subclass, create every pooled view, including later ones.
     */
    static ViewPool viewCache;

    /**
     * The context the pooled views were made in; a new one, as on a recreated Activity, gets a
     * new pool.
     */
    static Context viewCacheContext;

    public ThemeCardPagerAdapter(List<ThemeCardData> cards  ) {

        this.cards = cards;
    }


    @Override
    public float getPageWidth(int position) {

        // Each page takes 500/600 ≈ 0.83 of the pager width, so part of the next card shows beside
        // the current one.
        return 500f/600f;
    }


    @Override
    public int getCount() {
        if (cards == null)
            return 0;
        return cards.size();
    }


    @Override
    public Object instantiateItem(ViewGroup container,
                                  int position) {

        ThemeCardData card = getCard(position);
        Log.d("ThemeCardPagerAdapter", "instantiateItem " + card.getThemeName() + " " + position + " " );
        GenericAdapter.ViewHelper viewHelper = card.getViewHelper();
        // Builds the pool on the first call for each context, before acquire needs it. Later calls
        // just log the time taken.
        preloadViews(card, container);
        View view = viewCache.acquire(container);
        viewHelper.mapView(view, card);
        // Marks views that came from the pool, so destroyItem returns only those.
        view.setId(R.id.cardPageId);
        container.addView(view, 0);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position,
                            Object object) {
        View v = (View)object;
        if(v.getId() == R.id.cardPageId) {
            // The view goes back to the pool and is then removed from the container, so a later
            // acquire can hand it out again.
            viewCache.release(v);
        }
        container.removeView(v);
    }

    public void preloadViews(final ThemeCardData card, final ViewGroup container)
    {
        long start = System.currentTimeMillis();
        final GenericAdapter.ViewHelper viewHelper = card.getViewHelper();

        if( viewCache == null || viewCacheContext != container.getContext()) {
            viewCacheContext = container.getContext();
            viewCache = new ViewPool(View.class) {
                @Override
                public View create(ViewGroup container) {
                    return this.createView(container);
                }

                @Override
                public void release(View object) {
                    super.release(object);
                    Log.d("ThemeCardPagerAdapter", "put view " +object+" count " + this.size());
                }


                @Override
                public View createView(ViewGroup container) {
                    Log.d("ThemeCardPagerAdapter", "runWhenCacheEmpty()  count " + this.size());

                    return viewHelper.initView(container, card);
                }
            };
            // Ten views are inflated up front so the first pages reuse them instead of inflating
            // while paging.
            for (int i = 0;i < 10;  i++) {
                viewCache.release(viewCache.createView(container));
            }
        }
        long end = System.currentTimeMillis();
        Log.d("ThemeCardPagerAdapter","initViewCache took "+(end - start));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public ThemeCardData getCard(int i){
        return cards.get(i);
    }
}
