package com.privolor.keyboard.adapter;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A generic adapter to handle the different views.
 * To add a new kind of view, create a new {@code ViewHelper}
 * and add an item that returns it.
 */
public class GenericAdapter extends BaseAdapter {

    /**
     * Maps each ViewType ordinal to a dense view-type index from 0 to uniqueTypeCount-1, or to -1
     * when no item has that type. It is rebuilt on every getViewTypeCount call.
     */
    private int[] typeIndexes;
    private int uniqueTypeCount;



    public interface Item
    {

        ViewHelper getViewHelper();
    }

    public Item getItemAt(int position)
    {
        return items == null ? null : items.get(position);
    }

    public interface ViewHelper
    {
        enum ViewType
        {
            ThemeCard, ThemeCardRow, ThemeCardCarousel,  BannerAd
        }
        View initView(ViewGroup parent,Item item);
        ViewType getViewHolderType();
        void mapView(View view, Item item);
    }

    List<Item> items;

    public GenericAdapter(List<Item> items) {
        this.items = items;
    }

    public int getCount() {
        return items == null ? 0 : items.size();
    }

    public Object getItem(int position) {
        return getItemAt(position);
    }

    public long getItemId(int position) {
        return position;
    }


    @Override
    public int getItemViewType(int position)
    {
        // Uses the indexes built by getViewTypeCount. The value must be below the count it
        // returned, because the list keeps one recycle bin per type; items added after an empty
        // list was counted have no index yet, and their views are not recycled.
        return items == null ? 0 : typeIndexes == null ? IGNORE_ITEM_VIEW_TYPE : typeIndexes[getItemAt(position).getViewHelper().getViewHolderType().ordinal()];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Item item = getItemAt(position);
        ViewHelper viewHelper = item.getViewHelper();
        // The list only passes back a view of the same view type, so initView runs just for new
        // rows. mapView always runs, so a reused view shows this item's data.
        if(convertView == null)
            convertView = viewHelper.initView( parent,  item );
        viewHelper.mapView(convertView, item);
       return convertView;
    }

    @Override
    public int getViewTypeCount()
    {
        // With no items, typeIndexes is not built; getItemViewType then returns 0 for no list and
        // IGNORE_ITEM_VIEW_TYPE for items added later. A list takes no count below 1, so an
        // empty one counts 1 too.
        if( items == null || items.isEmpty())
            return 1;
        uniqueTypeCount = 0;
        typeIndexes = new int[ViewHelper.ViewType.values().length];
        for (int i = 0; i < typeIndexes.length; i++) {
            typeIndexes[i] = -1;
        }

        if( typeIndexes.length <= 1)
            return 1;

        // Indexes follow the order in which types first appear. For example, items BannerAd,
        // ThemeCard, BannerAd give BannerAd→0 and ThemeCard→1, with a count of 2.
        for(Item item : items ){
            if( typeIndexes[item.getViewHelper().getViewHolderType().ordinal()] < 0)
            {
                typeIndexes[item.getViewHelper().getViewHolderType().ordinal()] = uniqueTypeCount;
                uniqueTypeCount++;
            }
        }
        Log.d("GenericAdapter","getViewTypeCount found unique "+uniqueTypeCount);
        return uniqueTypeCount;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        Log.d("GenericAdapter","notifyDataSetChanged ");
    }
}
