/*
 * Narrows the generic pool to Views, so pooled objects come from createView, which each subclass
 * implements to build one inside the container.
 */
package com.privolor.keyboard.adapter;

import android.view.View;
import android.view.ViewGroup;

public abstract class ViewPool extends ObjectPool<View> {



    public ViewPool(Class<View> type) {
        super( type);
    }


    /**
     * Empty-pool and cleared-reference cases in acquire land here.
     */
    @Override
    public View  create(ViewGroup container)
    {
        return createView( container);
    }
    public abstract View createView(ViewGroup container );
}
