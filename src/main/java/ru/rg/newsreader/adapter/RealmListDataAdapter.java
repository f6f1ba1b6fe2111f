/*
 * Shows articles from a Realm-backed list as RecyclerView rows followed by one footer row.
 * getItemCount adds the footer slot, getItemViewType gives the last position the footer type, and
 * onCreateViewHolder inflates the footer or the article layout to match. onBindViewHolder fills
 * article rows with a styled date, title, image and badges, or with a text card when there is no
 * image. onViewRecycled undoes the visibility changes that binding makes. The colours read in
 * onCreateViewHolder are used by editTitle, and RecyclerView creates a holder before it binds one.
 */
package ru.rg.newsreader.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.Map;

import ru.rg.newsreader.App;
import ru.rg.newsreader.R;
import ru.rg.newsreader.fragment.PagerFragment;
import ru.rg.newsreader.service.realm.RealmData;
import ru.rg.newsreader.utils.SystemUtil;
import ru.rg.newsreader.view.SquareTextView;

public class RealmListDataAdapter extends RealmRecyclerViewAdapter<RealmData>  {
	public static final int TYPE_PREMIUM = 1;
	private static final int TYPE_ITEM = 0;
	private static final int TYPE_FOOTER = 2;
	protected Context context;
	protected SelectItemCallback itemCallback;
	private RelativeLayout.LayoutParams lp;
	/**
	 * Read in onBindViewHolder: a position with an entry here leaves the video badge as its holder
	 * already had it.
	 */
	private Map<Integer, String> cameraList = new HashMap<>();
	private int title_Color;
	private int title_time_Color;
	private int newsDividerSize;

	public RealmListDataAdapter(Context context) {
		this.context = context;
	}

	public interface SelectItemCallback {
		void onItemSelected(int pos);
	}

	public void setSelectItemCallback(final SelectItemCallback itemCallback) {
		this.itemCallback = itemCallback;
	}

	/**
	 * Any type other than TYPE_FOOTER, TYPE_ITEM or TYPE_PREMIUM alike, inflates the same article
	 * layout, but distinct type values still keep separate recycle pools.
	 */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder;
		if (viewType == TYPE_FOOTER) {
			holder = new VHFooter(LayoutInflater.from(parent.getContext()).inflate(R.layout.pull_refresh_footer, parent, false));
		} else {
			View v = LayoutInflater.from(context).inflate(R.layout.item_article, parent, false);
			title_Color = v.getResources().getColor(R.color.title_Color);
			title_time_Color = v.getResources().getColor(R.color.white);
			holder = new DataViewHolder(v);
		}
		return holder;
	}

	@Override
	public void onViewRecycled(RecyclerView.ViewHolder holder) {
		// Footer holders have nothing to reset, while article holders get back the default
		// visibility that binding may have changed for rows without an image or with badges.
		if (!(holder instanceof VHFooter)) {
			((DataViewHolder) holder).shadow.setVisibility(View.GONE);
			((DataViewHolder) holder).imageReplaceText.setVisibility(View.GONE);
			((DataViewHolder) holder).title.setVisibility(View.VISIBLE);
			((DataViewHolder) holder).date.setVisibility(View.VISIBLE);
		}
		super.onViewRecycled(holder);
	}

	class VHFooter extends RecyclerView.ViewHolder {
		public VHFooter(final View itemView) {
			super(itemView);
		}
	}

	/**
	 * Titles containing "-" are reformatted by getParceDate and styled at fixed offsets:
	 * characters 0 to 10 in the title colour, 0 to 9 bold, and 12 onward in R.color.white at 90%
	 * size, with index 11 left unstyled. The reformatted text must be at least 12 characters long,
	 * or setSpan throws IndexOutOfBoundsException. Titles without "-" are shown whole in
	 * R.color.white.
	 */
	private Spannable editTitle(final String title) {
		Spannable title_temp;
		if (title.contains("-")) {
			title_temp = new SpannableString(SystemUtil.getParceDate(title));
			title_temp.setSpan(new ForegroundColorSpan(title_Color), 0, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			title_temp.setSpan(new StyleSpan(Typeface.BOLD), 0, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			title_temp.setSpan(new ForegroundColorSpan(title_time_Color), 12, title_temp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			title_temp.setSpan(new RelativeSizeSpan(0.9f), 12, title_temp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			title_temp = new SpannableString(title);
			title_temp.setSpan(new ForegroundColorSpan(title_time_Color), 0, title_temp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return title_temp;
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
		// the last position is the footer
		if (position != getItemCount() - 1) {
			final RealmData dataItem = getItem(position);
			newsDividerSize = (int) App.getAppContext().getResources().getDimension(R.dimen.news_divider_size);

			// Whether the formatted date contains "-" decides which styling editTitle applies.
			String title = SystemUtil.formatDate(dataItem.getDate());
			((DataViewHolder) holder).date.setText(editTitle(title));
			((DataViewHolder) holder).title.setText(dataItem.getTitle());
			((DataViewHolder) holder).haveNews.setVisibility(View.GONE);
			((DataViewHolder) holder).haveNewsSecond.setVisibility(View.GONE);
			// The main image wins, the first of the images list comes next, and img stays null
			// when both are absent.
			String img = null;
			if (dataItem.getMainImage() != null) {
				img = dataItem.getMainImage().getUri();
			} else if (!dataItem.getImages().isEmpty())
				img = dataItem.getImages().get(0).getUri();

			ImageView imgMany = ((DataViewHolder) holder).imgMany;
			ImageView imgVideo = ((DataViewHolder) holder).imgVideo;
			// The shadow is only ever turned on here and in the video branch, and onViewRecycled
			// turns it off again.
			if (dataItem.getImages() != null && dataItem.getImages().size() > 1) {
				imgMany.setVisibility(View.VISIBLE);
				((DataViewHolder) holder).shadow.setVisibility(View.VISIBLE);
			} else {
				imgMany.setVisibility(View.GONE);
			}
			if (cameraList.get(position) == null) {
				if (dataItem.getVideos() != null && !dataItem.getVideos().isEmpty()) {
					imgVideo.setVisibility(View.VISIBLE);
					((DataViewHolder) holder).shadow.setVisibility(View.VISIBLE);
				} else {
					imgVideo.setVisibility(View.GONE);
				}
			}
			// Without an image the title and date are hidden and the square text view shows date,
			// title and body in their place, and onViewRecycled makes title and date visible
			// again.
			if (img == null) {
				((DataViewHolder) holder).title.setVisibility(View.GONE);
				((DataViewHolder) holder).date.setVisibility(View.GONE);
				((DataViewHolder) holder).imageReplaceText.setVisibility(View.VISIBLE);
				((DataViewHolder) holder).imageReplaceText.setText(replacingText(dataItem.getDate(), dataItem.getTitle(), dataItem.getText()));
			} else {
				((DataViewHolder) holder).imageReplaceText.setVisibility(View.GONE);
			}
			// On the first pager page, items 7 and 8 are drawn as a pair. Item 7 gets a right
			// margin and item 8 a left margin of newsDividerSize, each with a lane view on the
			// matching side. Other rows have neither.
			((DataViewHolder) holder).leftLane.setVisibility(View.GONE);
			((DataViewHolder) holder).rightLane.setVisibility(View.GONE);
			((DataViewHolder) holder).img.setLayoutParams(((DataViewHolder) holder).imgParams);
			if (PagerFragment.positionCurrentPage == 0) {
				if (position == 7) {
					((DataViewHolder) holder).haveNews.setVisibility(View.VISIBLE);
					((DataViewHolder) holder).img.setLayoutParams(drawBillet(position));
					((DataViewHolder) holder).leftLane.setVisibility(View.VISIBLE);
				}
				if (position == 8) {
					((DataViewHolder) holder).haveNewsSecond.setVisibility(View.VISIBLE);
					((DataViewHolder) holder).img.setLayoutParams(drawBillet(position));
					((DataViewHolder) holder).rightLane.setVisibility(View.VISIBLE);
				}
			}
			((DataViewHolder) holder).img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					// Reports the position captured at bind time; it is not read again when the
					// click happens.
					itemCallback.onItemSelected(position);
				}
			});
			// Runs for rows without an image too, with a null URI.
			Glide
					.with(context)
					.load(img)
					.centerCrop()
					.into(((DataViewHolder) holder).img);
		}
	}

	/**
	 * Builds new full-width params on each call and also keeps them in lp. With newsDividerSize at
	 * 4 px, item 7 gets a 4 px right margin and item 8 a 4 px left margin, and any other position
	 * gets no margins.
	 */
	private RelativeLayout.LayoutParams drawBillet(int position) {
		lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		if (position == 7) {
			lp.setMargins(0, 0, newsDividerSize, 0);
		} else if (position == 8) {
			lp.setMargins(newsDividerSize, 0, 0, 0);
		}
		return lp;
	}

	/**
	 * Builds the card text as date at 70% size, title at 85% and body at 70%, with a newline
	 * appended after the date and after the title. A formatted date longer than 6 characters goes
	 * through getParceDate, and a shorter one is used as formatDate returns it.
	 */
	private CharSequence replacingText(String dateTime, String titles, String text) {
		String dateReplace = SystemUtil.formatDate(dateTime);
		String dateTimeReplace, titleReplace, textReplace;
		if (dateReplace.length() > 6) {
			dateTimeReplace = SystemUtil.getParceDate(dateReplace) + "\n";
		} else {
			dateTimeReplace = SystemUtil.formatDate(dateTime) + "\n";
		}
		String name = titles;
		titleReplace = name + "\n";
		textReplace = text;

		Spannable title_temp = new SpannableString(dateTimeReplace);
		title_temp.setSpan(new RelativeSizeSpan(0.7f), 0, title_temp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		Spannable title_temp_2 = new SpannableString(titleReplace);
		title_temp_2.setSpan(new RelativeSizeSpan(0.85f), 0, titleReplace.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		Spannable title_temp_3 = new SpannableString(textReplace);
		title_temp_3.setSpan(new RelativeSizeSpan(0.7f), 0, title_temp_3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		return TextUtils.concat(title_temp, title_temp_2, title_temp_3);
	}

	/**
	 * With 10 articles this gives 11 positions and the footer at index 10. An empty or missing
	 * Realm adapter gives 0, so a footer never appears alone.
	 */
	@Override
	public int getItemCount() {
		// one extra item for the footer when there is data
		return (getRealmAdapter() != null) && (getRealmAdapter().getCount() != 0) ? getRealmAdapter().getCount() + 1 : 0;
	}

	/**
	 * The article count without the footer, and both branches give the same number. It needs a
	 * Realm adapter to be set.
	 */
	public int getAdapterItemCount() {
		return (getRealmAdapter().getCount() == 0) ? 0 : getRealmAdapter().getCount();
	}

	@Override
	public int getItemViewType(int position) {
		// The footer test comes first because the footer position has no item behind it. Every
		// other row uses its item's getSpiegel value as its type.
		return (position == (getItemCount() - 1)) ? TYPE_FOOTER : (getItem(position).getSpiegel());
	}

	class DataViewHolder extends RecyclerView.ViewHolder {
		TextView title;
		ImageView img;
		ImageView imgMany;
		ImageView imgVideo;
		TextView date;
		SquareTextView imageReplaceText;
		TextView haveNews;
		TextView haveNewsSecond;
		View shadow;
		View leftLane;
		View rightLane;
		ViewGroup.LayoutParams imgParams;
		/**
		 * Field initializers run after super(view), so itemView is already set when this lookup
		 * runs.
		 */
		RelativeLayout itemArticleLayout = (RelativeLayout) itemView.findViewById(R.id.item_article_layout);


		public DataViewHolder(final View view) {
			super(view);
			Typeface font = Typeface.createFromAsset(App.getAppContext().getAssets(), App.getAppContext().getString(R.string.russian_news_fonts));
			SystemUtil.setFont(itemArticleLayout, font);
			leftLane = (View) itemView.findViewById(R.id.leftLane);
			rightLane = (View) itemView.findViewById(R.id.rightLane);
			shadow = (View) itemView.findViewById(R.id.shadow);
			title = (TextView) itemView.findViewById(R.id.article_title);
			img = (ImageView) itemView.findViewById(R.id.article_image);
			// Saved so that each bind can restore the layout's own params after drawBillet has
			// replaced them for rows 7 and 8.
			imgParams = img.getLayoutParams();
			imgMany = (ImageView) itemView.findViewById(R.id.article_image_many);
			imageReplaceText = (SquareTextView) itemView.findViewById(R.id.imageReplace);
			imgVideo = (ImageView) itemView.findViewById(R.id.article_image_camera);
			date = (TextView) itemView.findViewById(R.id.article_date);
			date.setTypeface(font);
			haveNews = (TextView) itemView.findViewById(R.id.haveNews);
			haveNewsSecond = (TextView) itemView.findViewById(R.id.haveNews_2);
			haveNewsSecond.setVisibility(View.GONE);
			haveNews.setVisibility(View.GONE);
		}
	}
}
