/*
 * Shows articles from a Realm-backed list as RecyclerView rows without a footer. A date strip
 * appears only above rows whose fasc_broadside value differs from the last value that showed a
 * strip. onBindViewHolder makes that choice on a position's first bind and caches it in strip and
 * stripData, so scrolling back repeats it. The observer registered in the constructor clears both
 * caches and nextFasc when the data set changes.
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
import ru.rg.newsreader.service.realm.RealmData;
import ru.rg.newsreader.utils.SystemUtil;
import ru.rg.newsreader.view.SquareTextView;

public class RealmListLatestAdapter extends RealmRecyclerViewAdapter<RealmData> {
	protected Context context;
	protected SelectItemCallback itemCallback;
	private int title_Color;
	private int title_time_Color;
	// per position: 1 = date strip hidden, 2 = date strip shown
	private Map<Integer, Integer> strip = new HashMap<>();
	/**
	 * Styled strip text for positions cached as 2, reused on later binds.
	 */
	private Map<Integer, Spannable> stripData = new HashMap<>();
	private int fasc = 1;
	/**
	 * Value of the last row that showed a strip; it is 0 after a reset.
	 */
	private int nextFasc = 0;

	public RealmListLatestAdapter(Context context) {
		this.context = context;
		// A changed data set may hold other articles at the cached positions, so the decisions
		// start again.
		registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
			// Only notifyDataSetChanged reaches onChanged, so range notifications such as
			// notifyItemInserted leave the caches in place.
			@Override
			public void onChanged() {
				strip.clear();
				stripData.clear();
				nextFasc = 0;
			}
		});
	}

	public interface SelectItemCallback {
		void onItemSelected(int pos);
	}

	public void setSelectItemCallback(final SelectItemCallback itemCallback) {
		this.itemCallback = itemCallback;
	}


	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Every view type inflates the same article layout.
		View v = LayoutInflater.from(context).inflate(R.layout.item_article, parent, false);
		RecyclerView.ViewHolder holder = new DataViewHolder(v);
		return holder;
	}

	@Override
	public void onViewRecycled(RecyclerView.ViewHolder holder) {
		((DataViewHolder) holder).shadow.setVisibility(View.GONE);
		((DataViewHolder) holder).imageReplaceText.setVisibility(View.GONE);
		((DataViewHolder) holder).title.setVisibility(View.VISIBLE);
		((DataViewHolder) holder).date.setVisibility(View.VISIBLE);
		super.onViewRecycled(holder);
	}

	/**
	 * Always goes through getParceDate, with fixed offsets: 0 to 10 in the title colour, 0 to 9
	 * bold, and 12 onward in R.color.white at 90% size. The result must be at least 12 characters
	 * long, or setSpan throws.
	 */
	private Spannable editTitle(final String title) {
		Spannable title_temp = new SpannableString(SystemUtil.getParceDate(title));
		title_temp.setSpan(new ForegroundColorSpan(title_Color), 0, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		title_temp.setSpan(new StyleSpan(Typeface.BOLD), 0, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		title_temp.setSpan(new ForegroundColorSpan(title_time_Color), 12, title_temp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		title_temp.setSpan(new RelativeSizeSpan(0.9f), 12, title_temp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return title_temp;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		final RealmData dataItem = getItem(position);
		// Read again on every bind because editTitle, called below, uses them.
		title_Color = App.getAppContext().getResources().getColor(R.color.title_Color);
		title_time_Color = App.getAppContext().getResources().getColor(R.color.white);

		((DataViewHolder) holder).title.setText(dataItem.getTitle());
		// An empty value hides the strip and skips the cache. A non-empty one must parse as a
		// decimal int, or Integer.parseInt throws NumberFormatException.
		if (!dataItem.getFasc_broadside().equals("")) {
			String title = SystemUtil.formatDate(dataItem.getDate(), dataItem.getFasc_date(), dataItem.getFasc_broadside());
			// The show or hide decision is made on the first bind of a position and cached in
			// strip and stripData, so later binds repeat it until the data set changes. The result
			// depends on bind order, because nextFasc holds the last value that showed a strip.
			// nextFasc starts at 0, so the first non-zero value always shows a strip.
			if (strip.get(position) == null) {
				// Binding rows 0, 1 and 2 with values 5, 5 and 6 in that order: row 0 shows its
				// strip (5 differs from 0), row 1 hides it (it equals 5), and row 2 shows it (6
				// differs from 5). Bound as 2, 1, 0 after a reset, rows 2 and 1 both show a strip
				// and row 0 would hide its strip, except for the position 0 rule below.
				fasc = Integer.parseInt(dataItem.getFasc_broadside());
				if (fasc == nextFasc) {
					((DataViewHolder) holder).date.setVisibility(View.GONE);
					strip.put(position, 1);
				} else {
					((DataViewHolder) holder).date.setText(editTitle(title));
					nextFasc = Integer.parseInt(dataItem.getFasc_broadside());
					strip.put(position, 2);
					stripData.put(position, editTitle(title));
					((DataViewHolder) holder).date.setVisibility(View.VISIBLE);
				}
			} else if (strip.get(position) == 1) {
				((DataViewHolder) holder).date.setVisibility(View.GONE);
			} else if (strip.get(position) == 2) {
				((DataViewHolder) holder).date.setVisibility(View.VISIBLE);
				((DataViewHolder) holder).date.setText(stripData.get(position));
			}

			// Position 0 always shows its strip, whatever the cache holds, so the list never
			// starts without a date.
			if (position == 0) {
				((DataViewHolder) holder).date.setText(editTitle(title));
				((DataViewHolder) holder).date.setVisibility(View.VISIBLE);
			}
		} else {
			((DataViewHolder) holder).date.setVisibility(View.GONE);
		}
		// The main image wins, the first of the images list comes next, and img stays null when
		// both are absent.
		String img = null;
		if (dataItem.getMainImage() != null) {
			img = dataItem.getMainImage().getUri();
		} else if (!dataItem.getImages().isEmpty())
			img = dataItem.getImages().get(0).getUri();

		ImageView imgMany = ((DataViewHolder) holder).imgMany;
		ImageView imgVideo = ((DataViewHolder) holder).imgVideo;
		if (dataItem.getImages() != null && dataItem.getImages().size() > 1) {
			imgMany.setVisibility(View.VISIBLE);
			((DataViewHolder) holder).shadow.setVisibility(View.VISIBLE);
		} else {
			imgMany.setVisibility(View.GONE);
		}
		// The shadow stays on once either badge has shown it, until onViewRecycled turns it off.
		if (dataItem.getVideos() != null && !dataItem.getVideos().isEmpty()) {
			imgVideo.setVisibility(View.VISIBLE);
			((DataViewHolder) holder).shadow.setVisibility(View.VISIBLE);
		} else {
			imgVideo.setVisibility(View.GONE);
		}
		// Without an image the date strip is hidden too, even when the cache says to show it, and
		// the text card takes the place of title and date.
		if (img == null) {
			((DataViewHolder) holder).title.setVisibility(View.GONE);
			((DataViewHolder) holder).date.setVisibility(View.GONE);
			((DataViewHolder) holder).imageReplaceText.setVisibility(View.VISIBLE);
			((DataViewHolder) holder).imageReplaceText.setText(replacingText(dataItem.getDate(), dataItem.getTitle(), dataItem.getText()));
		} else {
			((DataViewHolder) holder).imageReplaceText.setVisibility(View.GONE);
		}

		((DataViewHolder) holder).img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reports the position captured at bind time.
				itemCallback.onItemSelected(position);
			}
		});
		Glide
				.with(context)
				.load(img)
				.centerCrop()
				.into(((DataViewHolder) holder).img);
	}

	/**
	 * Builds the card text as date at 70% size, title at 85% and body at 70%. A formatted date
	 * longer than 6 characters goes through getParceDate first.
	 */
	private CharSequence replacingText(String date, String titles, String text) {
		String dateReplace = SystemUtil.formatDate(date);
		String dateTimeReplace, titleReplace, textReplace;
		if (dateReplace.length() > 6) {
			dateTimeReplace = SystemUtil.getParceDate(dateReplace) + "\n";
		} else {
			dateTimeReplace = SystemUtil.formatDate(date) + "\n";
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

	@Override
	public int getItemCount() {
		// With no footer the count equals the article count, or 0 when there is no Realm adapter.
		return (getRealmAdapter() != null) ? getRealmAdapter().getCount() : 0;
	}

	@Override
	public int getItemViewType(int position) {
		// Each item's getSpiegel value is its view type, which keeps separate recycle pools even
		// though the layout is the same.
		return getItem(position).getSpiegel();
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
		/**
		 * Field initializers run after super(view), so itemView is already set here.
		 */
		RelativeLayout itemArticleLayout = (RelativeLayout) itemView.findViewById(R.id.item_article_layout);


		public DataViewHolder(final View view) {
			super(view);
			Typeface font = Typeface.createFromAsset(App.getAppContext().getAssets(), App.getAppContext().getString(R.string.russian_news_fonts));
			SystemUtil.setFont(itemArticleLayout, font);
			shadow = (View) itemView.findViewById(R.id.shadow);
			title = (TextView) itemView.findViewById(R.id.article_title);
			img = (ImageView) itemView.findViewById(R.id.article_image);
			imgVideo = (ImageView) itemView.findViewById(R.id.article_image_camera);
			imgMany = (ImageView) itemView.findViewById(R.id.article_image_many);
			date = (TextView) itemView.findViewById(R.id.article_date);
			imageReplaceText = (SquareTextView) itemView.findViewById(R.id.imageReplace);
			haveNews = (TextView) itemView.findViewById(R.id.haveNews);
			haveNewsSecond = (TextView) itemView.findViewById(R.id.haveNews_2);
			// Both badges start hidden, and this holder has no lane views, so rows are never drawn
			// as pairs here.
			haveNewsSecond.setVisibility(View.GONE);
			haveNews.setVisibility(View.GONE);
		}
	}
}
