/*
 * Describes one horizontal carousel row for the generic list adapter. It holds a list of
 * ThemeCardData, plus an optional category name and category click listener, and hands out one
 * shared ViewHelper that builds and fills the row. initView inflates the row, sizes the ViewPager
 * height from the parent width, and tags the root view with its holder. mapView later reads that
 * tag, installs a fresh ThemeCardPagerAdapter over the item's list, and shows or hides the header
 * and More button. Because of this, initView must have produced a view before mapView is called on
 * it.
 */
package com.privolor.keyboard.data;

import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privolor.keyboard.adapter.GenericAdapter;
import com.privolor.keyboard.adapter.ThemeCardPagerAdapter;
import com.privolor.keyboard.theme.hellfireanimatedkeyboard.R;

import java.util.List;

public class CarouselThemeCardData implements GenericAdapter.Item {

	/**
	 * Stored as given, not copied, and handed straight to the pager adapter in mapView.
	 */
	protected List<ThemeCardData> mThemeList;
	protected String categoryName;

	private ThemeCardData.OnClickCategory onClickNewCategory;

	private ThemeCardData.OnClickCategory onClickCategory;

	/**
	 * Created on the first getViewHelper call and reused by every carousel item; mapView reads all
	 * of its data from the item argument, so one helper serves any instance.
	 */
	private static ViewHelper sViewHelper;

	public CarouselThemeCardData(List<ThemeCardData> themeList) {
		mThemeList = themeList;
	}

	@Override
	public GenericAdapter.ViewHelper getViewHelper() {

		if (sViewHelper == null) {
			sViewHelper = new ViewHelper();
		}

		return sViewHelper;
	}

	/**
	 * Returns this so it can be chained after the constructor; the listener enables the More
	 * button in mapView only when a category name is also set.
	 */
	public CarouselThemeCardData init(ThemeCardData.OnClickCategory onClickCategory) {
		this.onClickCategory = onClickCategory;
		return this;
	}

	public void setCategory(String category) {
		categoryName = category;
	}

	public void setOnClickNewCategory(ThemeCardData.OnClickCategory onClickNewCategory) {
		this.onClickNewCategory = onClickNewCategory;
	}

	public class ViewHelper implements GenericAdapter.ViewHelper {

        private static final String TAG = "ViewHelperCarousel";

		/**
		 * Looks up the child views once per inflated row, so mapView does not search the hierarchy
		 * on each bind.
		 */
		public class ViewHolder {
			View rootView;
			ViewPager viewPager;
			RelativeLayout header;
			TextView txtCategoryName;
			Button btnMore;

			public ViewHolder(ViewGroup parent) {
				rootView = LayoutInflater.from(parent.getContext()).inflate(getLayoutResourceId(), parent, false);
				viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);

				header = (RelativeLayout) rootView.findViewById(R.id.categoryHeader);
				txtCategoryName = (TextView) rootView.findViewById(R.id.txtCategoryName);
				btnMore = (Button) rootView.findViewById(R.id.btnMore);
			}
		}

		@Override
		public ViewType getViewHolderType() {
			return ViewHelper.ViewType.ThemeCardCarousel;
		}

		@Override
		public View initView(ViewGroup parent, GenericAdapter.Item item) {

			ViewHolder holder = new ViewHolder(parent);
			// mapView gets the holder back through getTag, so a view that was not built here
			// cannot be bound.
			holder.rootView.setTag(holder);

            int parentWidth = parent.getWidth();
            Log.d(TAG, "parentWidth " + parentWidth);
            // A parent that has not been laid out yet reports width 0, so the screen width in
            // pixels is used instead.
            if (parentWidth == 0) {
                parentWidth = parent.getContext().getResources().getDisplayMetrics().widthPixels;
            }
            Log.d(TAG, "parentWidth now " + parentWidth);

			// The adapter gets no list; it is used only to ask for the page width fraction.
			ThemeCardPagerAdapter dummyAdapter = new ThemeCardPagerAdapter(null);

			// get images width for exact layout ratio
			int itemWidth = (int) (parentWidth * dummyAdapter.getPageWidth(0));

			// finalWidth: carousel images width without the plus view
			int finalWidth = itemWidth - parent.getContext().getResources().getDimensionPixelSize(R.dimen.plus_width);

			// keep the 240x175 preview aspect ratio
			int finalHeight =
                    (int) (finalWidth * 175.0F / 240.0F);

            // For example, a 1000 px parent with a page fraction of 0.8 and a plus width of 40 px
            // gives 800 - 40 = 760 px of width and 760 * 175 / 240 = 554 px of height; only the
            // height is forced here.
            holder.viewPager.getLayoutParams().height = finalHeight;


			return holder.rootView;
		}

		@Override
		public void mapView(View root, GenericAdapter.Item item) {

			ViewHolder holder = (ViewHolder) root.getTag();

			final CarouselThemeCardData carouselData = (CarouselThemeCardData) item;

			// create pager data
			ThemeCardPagerAdapter adapter = new ThemeCardPagerAdapter(carouselData.mThemeList);
			// A new adapter is built on every bind, so a recycled row always shows the current
			// item's themes.
			holder.viewPager.setAdapter(adapter);

			// Keeps one page on each side of the current page built.
			holder.viewPager.setOffscreenPageLimit(1);

			if (carouselData.categoryName != null) {

				holder.header.setVisibility(View.VISIBLE);
				holder.txtCategoryName.setText(carouselData.categoryName);

				// The same listener goes on the header and the button, so tapping either one
				// reports the category name.
				if (carouselData.onClickCategory != null) {

					holder.btnMore.setVisibility(View.VISIBLE);
					View.OnClickListener listener = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							carouselData.onClickCategory.onClickCategory(carouselData.categoryName);
						}
					};

					holder.header.setOnClickListener(listener);
					holder.btnMore.setOnClickListener(listener);

				} else { // no listener - hide button
					holder.btnMore.setVisibility(View.GONE);
					// Clears a listener left over from a recycled row; the header stays visible
					// but does nothing when tapped.
					holder.header.setOnClickListener(null);
				}

			} else { // no category - hide header
				holder.header.setVisibility(View.GONE);
			}

		}

		/**
		 * Row layout inflated by ViewHolder; it must contain the viewPager, categoryHeader,
		 * txtCategoryName and btnMore ids.
		 */
		public int getLayoutResourceId() {
			return R.layout.home_page_carousel_container;
		}

	};

}
