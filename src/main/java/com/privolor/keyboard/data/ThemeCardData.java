/*
 * Describes one theme preview card for the generic adapter, drawn by a single static ViewHelper.
 * The card's image comes from a custom URL if one is set, or else from the ThemeAttrib preview
 * name; either way it is loaded with Picasso from the config server's images path. Tapping the
 * card or the Get It button reports the theme short name and position to OnClickTheme. mapView
 * also tints an overlay while the card is touched, and it hides the "+" marker when position
 * equals count.
 */
package com.privolor.keyboard.data;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.privolor.keyboard.adapter.GenericAdapter;
import com.privolor.keyboard.theme.hellfireanimatedkeyboard.R;
import com.privolor.keyboard.theme.ui.view.ResizableImageView;

public class ThemeCardData implements GenericAdapter.Item {

	private static final boolean DEBUG_POPULARITY = false;

	/**
	 * Created lazily and shared by every card; the helper is a static nested class holding no card
	 * state, so all data comes from the item passed to mapView.
	 */
	private static ViewHelper sViewHelper;

	ThemeAttrib themeAttrib;
	private int position;
	private int count;

	private String imgUrl;
	OnClickTheme onClickTheme;

	/**
	 * Passed to ResizableImageView in mapView; both are 0 unless setImageExpectedSize was called.
	 */
	int imageExpectedWidth;
	int imageExpectedHeight;

	private static final String TAG = "ThemeCardData";
	private final int screenWidth;
	
	public ThemeCardData(Context appContext, ThemeAttrib themeAttrib, OnClickTheme onClickTheme) {
		this.themeAttrib = themeAttrib;
		this.onClickTheme = onClickTheme;
		screenWidth = appContext.getResources().getDisplayMetrics().widthPixels;
	}

    /**
     * A custom URL wins over the theme preview; with neither set, it returns null and the card is
     * hidden.
     */
    private String getImageUrl() {

		if (imgUrl != null) { // custom url
			return imgUrl;
		} else if (themeAttrib == null) {
			return null;
		}

		return themeAttrib.preview;
	}

	public int getCount() {
		return count;
	}

	public float getRating() {
		// Falls back to 4.5 when there is no ThemeAttrib.
		return (themeAttrib == null) ? 4.5f : themeAttrib.rating;
	}

	public String getThemeName() {

		// A null name leaves the card itself without a click listener in mapView.
		return themeAttrib == null ? null : themeAttrib.shortname;
	}

	public int getThemePosition() {
		return position;
	}

	@Override
	public GenericAdapter.ViewHelper getViewHelper() {

		if (sViewHelper == null) {
			sViewHelper = new ViewHelper();
		}

		return sViewHelper;
	}

	public static interface OnClickTheme {
		public void onClickTheme(String shortName, int position);

	}

	public static interface OnClickCategory {
		public void onClickCategory(String categoryName);
	}

	/**
	 *
	 * @param count theme count in the collection
	 */
	public void setCount(int count) {
		this.count = count;
	}

	public void setImageExpectedSize(int width, int height) {
		imageExpectedWidth = width;
		imageExpectedHeight = height;
	}

	// overrides the theme attrib's preview image
	public void setImageUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	/**
	 * Returns this so it can be chained after the constructor.
	 */
	public ThemeCardData setPosition(int position) {
		this.position = position;
		return this;
	}

	public static class ViewHelper implements GenericAdapter.ViewHelper {

		public class ViewHolder {
			public View rootView;
			public ImageView imgThumbnail;
			public ImageView imgThumbnailResizable;
			public ProgressBar progressBar;
			public View cardView;
			public View txtPlus;
			public TextView txtPopularity;
			public View viewOverlay;
			public TextView txtRating;
			public View btnGetIt;

			public ViewHolder(ViewGroup parent) {
				rootView = LayoutInflater.from(parent.getContext()).inflate(getLayoutResourceId(), parent, false);
				imgThumbnail = (ImageView) rootView.findViewById(R.id.imgThumbnail);
				progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
				cardView = rootView.findViewById(R.id.cardView);
				txtRating = (TextView) rootView.findViewById(R.id.txtRatingNumber);
				txtPopularity = (TextView) rootView.findViewById(R.id.txtPopularity);
				viewOverlay = rootView.findViewById(R.id.pressedOverlay);
				imgThumbnailResizable = (ResizableImageView) rootView.findViewById(R.id.imgThumbnailResizable);
				btnGetIt = rootView.findViewById(R.id.btnGetIt);

				txtPlus = rootView.findViewById(R.id.txtPlus);
			}
		}

		@Override
		public ViewType getViewHolderType() {
			return ViewHelper.ViewType.ThemeCard;
		}

		@Override
		public View initView(ViewGroup parent, GenericAdapter.Item item) {

			ViewHolder holder = new ViewHolder(parent);
			// mapView gets the holder back through getTag.
			holder.rootView.setTag(holder);

			return holder.rootView;
		}

		@Override
		public void mapView(View root, GenericAdapter.Item item) {

			final ViewHolder viewHolder = (ViewHolder) root.getTag();
			final Context context = root.getContext();

			final ThemeCardData cardData = (ThemeCardData) item;

			// Both custom URLs and preview names are treated as paths under the server's images
			// folder, so a preview "fire.png" loads from the server base plus "images/fire.png".
			String imgUrl = cardData.getImageUrl() == null ? null : ConfigManager.CONFIG_SERVER_URL + "images/" + cardData.getImageUrl();

			viewHolder.txtRating.setText(String.valueOf(cardData.getRating()));

			ImageView imgThumbnail = viewHolder.imgThumbnailResizable;
			if (imgThumbnail instanceof ResizableImageView) {
				((ResizableImageView) imgThumbnail).setExpectedSize(cardData.imageExpectedWidth, cardData.imageExpectedHeight);
			}

			if (imgUrl != null) {

				viewHolder.cardView.setVisibility(View.VISIBLE);
				// The spinner shows until Picasso reports either success or an error.
				viewHolder.progressBar.setVisibility(View.VISIBLE);

				imgThumbnail.setVisibility(View.VISIBLE);
				// Tagging requests with the context groups them, so Picasso can pause or cancel
				// all of one screen's loads by that tag.
				Picasso.with(context).load(imgUrl)
						.tag(context)
                        .into(imgThumbnail, new Callback() {
                            @Override
                            public void onError() {
                                viewHolder.progressBar.setVisibility(View.GONE);
                            }

                            @Override
                            public void onSuccess() {
                                viewHolder.progressBar.setVisibility(View.GONE);
                            }
                        });
			} else {
				// INVISIBLE rather than GONE, so an imageless card still takes up its place in the
				// layout.
				viewHolder.cardView.setVisibility(View.INVISIBLE);
			}

			if ( (cardData.onClickTheme != null) && (cardData.getThemeName() != null)) {
				viewHolder.cardView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Checked again because the listener runs later, when the tap happens.
						if (cardData.onClickTheme != null) {
							cardData.onClickTheme.onClickTheme(cardData.getThemeName(), cardData.getThemePosition());
						}
					}
				});
			} else { // a reused view drops the previous card's click
				viewHolder.cardView.setOnClickListener(null);
			}

			viewHolder.cardView.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View view, MotionEvent event) {

					Log.d(TAG, "onTouch " + event);

					// DOWN and MOVE show the pressed tint, and any other action, such as UP or
					// CANCEL, clears it.
					if (event.getAction() == MotionEvent.ACTION_DOWN 
							|| event.getAction() == MotionEvent.ACTION_MOVE) {
						viewHolder.viewOverlay.setBackgroundColor(view.getContext().getResources().getColor(R.color.overlay_pressed));
					} else {
						viewHolder.viewOverlay.setBackgroundColor(view.getContext().getResources().getColor(R.color.overlay_not_pressed));
					}
					// Returning false lets the event carry on to the click listener, so the tint
					// does not swallow taps.
					return false;
				}
			});

			// handle get it button
			if (viewHolder.btnGetIt != null) {
				// Only layouts that contain a Get It button get this listener; it reports the same
				// name and position as a tap on the card.
				viewHolder.btnGetIt.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						if (cardData.onClickTheme != null) {
							cardData.onClickTheme.onClickTheme(cardData.getThemeName(), cardData.getThemePosition());
						}
					}
				});
			}

			if (viewHolder.txtPlus != null) { // hide the "+" on the last card
				// The "+" is hidden only when the position equals the count, so the last card must
				// be given position == count. A reused view shows it again on any other card.
				if (cardData.getThemePosition() == cardData.getCount()) {
					viewHolder.txtPlus.setVisibility(View.INVISIBLE);
				} else {
					viewHolder.txtPlus.setVisibility(View.VISIBLE);
				}
			}
		}



		/**
		 * Card layout inflated by ViewHolder.
		 */
		public int getLayoutResourceId() {

			return R.layout.home_page_theme_card;
		}

	}

}
