/*
 * Shows one gallery image, passed in through the arguments, with a caption built from its title
 * and authors and a counter of its place in the set. instantiateWithArgs stores the Image in a
 * Bundle that onCreate reads back. onViewCreated builds the caption and counter, and
 * onActivityCreated starts the Picasso load. Between onResume and onPause the fragment is
 * registered on the bus, where picture scroll events deselect the caption during one scroll state
 * and reselect it in another.
 */
package ru.rg.newsreader.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import ru.rg.newsreader.App;
import ru.rg.newsreader.R;
import ru.rg.newsreader.service.PictureScrollEvent;
import ru.rg.newsreader.service.SingletonBus;
import ru.rg.newsreader.service.data.Image;

public class PagerPictureFragment extends Fragment {

	protected static final String BUNDLE_IMAGE_OBJECT = "bundle_image_object";

	protected Image image;
	protected TextView text;
	private int textColorUnderPicture;
	/**
	 * Prefix placed before the author names; its first occurrence in the caption marks where the
	 * author colour starts.
	 */
	private static final String PHOTO = "Фото: ";
	private Handler handler = new Handler();

	public static Fragment instantiateWithArgs(Context context, Image _image) {
		PagerPictureFragment fragment = (PagerPictureFragment) instantiate(context, PagerPictureFragment.class.getName());
		Bundle args = new Bundle();
		args.putParcelable(BUNDLE_IMAGE_OBJECT, _image);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			image = (Image) args.getParcelable(BUNDLE_IMAGE_OBJECT);
		}
		textColorUnderPicture = getActivity().getResources().getColor(R.color.textColorUnderPicture);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_page_picture, null);
	}

	/**
	 * Unregisters from the bus, pairing the register in onResume, so scroll events stop reaching a
	 * paused page.
	 */
	@Override
	public void onPause() {
		super.onPause();
		text.setSelected(false);
		SingletonBus.getInstance().unregister(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		Typeface font = Typeface.createFromAsset(App.getAppContext().getAssets(), App.getAppContext().getString(R.string.russian_news_font));

		text = (TextView) view.findViewById(R.id.fpp_text_title);

		// узнаем какой фотограф и прикладываем цвет к этому фотографу
		text.setTypeface(font);
		// Empty parts drop out, and the title gets a trailing space only when present. For
		// example, title "Sunset" and author "X" give "Sunset Фото: X", coloured from index 7 to
		// the end.
		String title = (TextUtils.isEmpty(image.getTitle()) ? "" : image.getTitle() + " ");
		String authors = (TextUtils.isEmpty(image.getAuthors()) ? "" : PHOTO + image.getAuthors().toString());
		String allText = title + authors;
		Spannable span = new SpannableString(allText);
		if (allText.contains(PHOTO)) {
			int startIndex = allText.indexOf(PHOTO);
			span.setSpan(new ForegroundColorSpan(textColorUnderPicture), startIndex, allText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		text.setText(span);
		text.setSelected(true);

		TextView textCount = (TextView) view.findViewById(R.id.fpp_text_count);
		textCount.setText(image.getIndex() + " из " + image.getTotal());
		textCount.setTypeface(font);
		// The counter, for example "2 из 5", is hidden for single-image sets.
		textCount.setVisibility(image.getTotal() > 1 ? View.VISIBLE : View.GONE);

		// The tap handler casts the parent to PagerDataItemFragment, so a nested page relies on
		// that parent; a page without a parent gets no click handler.
		if (getParentFragment() != null) view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((PagerDataItemFragment) getParentFragment()).showPhotoActivity();

				((App) getActivity().getApplication()).trackInterfaceEvent("photo_fullscreen");
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		final ImageView imageView = (ImageView) getView().findViewById(R.id.fpp_image);
		// Stops when there is no URI, no image view or no activity. The drawable is then cleared
		// so no earlier picture shows while Picasso loads.
		if (image.getUri() == null || imageView == null || getActivity() == null) return;
		imageView.setImageDrawable(null);
		if (getActivity() != null) handler.post(new Runnable() {

			@Override
			public void run() {

				// Posted so the load starts after this lifecycle callback returns, and only while
				// the fragment is still attached.
				if (getActivity() != null)
					Picasso.with(getActivity()).load(image.getUri()).into(imageView);

			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		text.setSelected(true);
		SingletonBus.getInstance().register(this);
	}

	@Subscribe
	public void onScrollEvent(PictureScrollEvent psEvent) {
		// State 1 deselects the caption and state 0 reselects it; other values change nothing.
		if (psEvent.getScrollState() == 1) {
			text.setSelected(false);
		}
		if (psEvent.getScrollState() == 0) {
			text.setSelected(true);
		}
	}

}
