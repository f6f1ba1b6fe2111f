/*
 * Full-screen variant of the picture page that reuses the parent's caption, counter and image
 * loading and adds a tap-to-hide overlay. Each tap on the image flips state, hiding or showing the
 * caption block, the gradient and the counter. A picture scroll event with state 0 or 1 brings the
 * overlay back and resets state. The activity's two arrow views are hidden, and the close button
 * calls the activity's back handling.
 */
package ru.rg.newsreader.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.otto.Subscribe;

import ru.rg.newsreader.R;
import ru.rg.newsreader.service.PictureScrollEvent;
import ru.rg.newsreader.service.data.Image;

public class PagerPictureFullFragment extends PagerPictureFragment {

	private ImageView nextPhotoArrow, prevPhotoArrow, fppImageView;

	private View gradient;

	private TextView ffpTextCount, ffpTextTitle;

	private View fpClose;

	private RelativeLayout placeholderLayout;

	/**
	 * True while the overlay is hidden by a tap.
	 */
	private boolean state = false;

	public static Fragment instantiateWithArgs(Context context, Image _image) {
		PagerPictureFullFragment fragment = (PagerPictureFullFragment) instantiate(context, PagerPictureFullFragment.class.getName());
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

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_page_full_picture, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Runs the parent's caption, counter and click setup on this layout, which uses the same
		// title and count view ids.
		super.onViewCreated(view, savedInstanceState);

		// The arrows are looked up in the activity rather than in this page, and both are hidden.
		nextPhotoArrow = (ImageView) getActivity().findViewById(R.id.img_prev);
		prevPhotoArrow = (ImageView) getActivity().findViewById(R.id.img_next);

		fppImageView = (ImageView) view.findViewById(R.id.fpp_image);

		fppImageView.setOnClickListener(imageHideListener);

		gradient = (View) view.findViewById(R.id.gradient);

		placeholderLayout = (RelativeLayout) view.findViewById(R.id.block);

		ffpTextCount = (TextView) view.findViewById(R.id.fpp_text_count);
		ffpTextTitle = (TextView) view.findViewById(R.id.fpp_text_title);

		nextPhotoArrow.setVisibility(View.GONE);
		prevPhotoArrow.setVisibility(View.GONE);

		fpClose = view.findViewById(R.id.ffpClose);
		fpClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();

			}
		});

	}

	View.OnClickListener imageHideListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (!state) {
				makeBlockInvisible();
				state = true;
			} else {
				makeBlockVisible();
				state = false;
			}
		}
	};

	public void makeBlockInvisible() {
		placeholderLayout.setVisibility(View.GONE);
		ffpTextCount.setVisibility(View.GONE);
		ffpTextTitle.setVisibility(View.GONE);
		gradient.setVisibility(View.GONE);
	}

	public void makeBlockVisible() {
		placeholderLayout.setVisibility(View.VISIBLE);
		// Keeps the parent's rule that the counter shows only for sets of more than one image.
		if (image.getTotal() > 1) ffpTextCount.setVisibility(View.VISIBLE);
		ffpTextTitle.setVisibility(View.VISIBLE);
		gradient.setVisibility(View.VISIBLE);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Reselects the caption on start as well as on resume.
		text.setSelected(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		text.setSelected(true);
	}

	/**
	 * Overrides the parent's handler, so this version is the one that runs for bus events. Both
	 * state 1 and state 0 restore the overlay and reset state before setting the caption's
	 * selection.
	 */
	@Override
	@Subscribe
	public void onScrollEvent(PictureScrollEvent psEvent) {
		if (psEvent.getScrollState() == 1) {
			makeBlockVisible();
			state = false;
			text.setSelected(false);
		}
		if (psEvent.getScrollState() == 0) {
			makeBlockVisible();
			state = false;
			text.setSelected(true);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

}
