/*
 * Binds the news feed into article cards and, when more pages exist, a trailing loader footer.
 * needLoaderCell checks whether the last article carries a nextPage value; getItemViewType and
 * onBindViewHolder both use it to treat the last position as the footer. For article rows,
 * onBindViewHolder formats the date header through editTitle and chooses an image for Glide or the
 * replacingText fallback. On the first pager page it turns positions 7 and 8 into a paired set of
 * cards, with margins from drawBillet. onViewRecycled resets visibilities on article holders only,
 * and image taps go to the SelectItemCallback.
 */
package ru.rg.newsreader.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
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
import ru.rg.newsreader.service.realm.RealmArticle;
import ru.rg.newsreader.utils.SystemUtil;
import ru.rg.newsreader.view.SquareTextView;

public class RealmNewsViewAdapter
        extends RealmRecyclerViewAdapter<RealmArticle> {

    /**
     * Checked per position before the video badge is set; while a position has an entry, its badge
     * keeps whatever visibility the holder already had.
     */
    private Map<Integer, String> cameraList = new HashMap<>();
    /**
     * Divider width in pixels, reloaded on each bind; drawBillet uses it as the inner margin of
     * the paired cards.
     */
    private int newsDividerSize;
    /**
     * Header colours, resolved in onCreateViewHolder, so they are set before any article row is
     * bound and editTitle reads them.
     */
    private int title_Color;
    private int title_time_Color;
    protected Context context;

    protected SelectItemCallback itemCallback;


    public RealmNewsViewAdapter(final Context context) {
        this.context = context;
    }

    public void setSelectItemCallback(final SelectItemCallback itemCallback) {
        this.itemCallback = itemCallback;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // Type 2 is the loader footer from getItemViewType; types 0 and 1 share the article
        // layout.
        if (viewType == 2) {
            return new VHFooter(LayoutInflater.from(parent.getContext()).inflate(R.layout.pull_refresh_footer, parent, false));
        } else {
            View v = LayoutInflater.from(context)
                    .inflate(R.layout.item_article, parent, false);
            title_Color = v.getResources().getColor(R.color.title_Color);
            title_time_Color = v.getResources().getColor(R.color.white);
            return new DataViewHolder(v);
        }
    }

    /**
     * Keeps the card's views plus the image's original layout params, which every bind restores
     * before deciding on pair styling.
     */
    class DataViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout itemArticleLayout = (RelativeLayout) itemView.findViewById(R.id.item_article_layout);
        TextView title;
        View shadow;
        TextView date;
        ImageView img, imgVideo, imgMany;
        SquareTextView imageReplaceText;
        TextView latestNewsTitle_1, latestNewsTitle_2;
        View leftLane, rightLane;
        ViewGroup.LayoutParams imgParams;

        public DataViewHolder(final View view) {

            super(view);
            Typeface font = Typeface.createFromAsset(App.getAppContext().getAssets(), App.getAppContext().getString(R.string.russian_news_font));
            SystemUtil.setFont(itemArticleLayout, font);
            leftLane = itemView.findViewById(R.id.leftLane);
            rightLane = itemView.findViewById(R.id.rightLane);
            shadow = itemView.findViewById(R.id.shadow);
            title = (TextView) itemView.findViewById(R.id.article_title);
            img = (ImageView) itemView.findViewById(R.id.article_image);
            // Saved so that margins set by drawBillet can be undone when the holder is reused at
            // another position.
            imgParams = img.getLayoutParams();
            imgMany = (ImageView) itemView.findViewById(R.id.article_image_many);
            imageReplaceText = (SquareTextView) itemView.findViewById(R.id.article_text_without_image);
            imgVideo = (ImageView) itemView.findViewById(R.id.article_image_camera);
            date = ((TextView) itemView.findViewById(R.id.article_date));
            date.setTypeface(font);
            latestNewsTitle_1 = (TextView) itemView.findViewById(R.id.latestNewsTitle_1);
            latestNewsTitle_2 = (TextView) itemView.findViewById(R.id.latestNewsTitle_2);
            latestNewsTitle_2.setVisibility(View.GONE);
            latestNewsTitle_1.setVisibility(View.GONE);

        }
    }

    class VHFooter extends RecyclerView.ViewHolder {
        public VHFooter(final View itemView) {
            super(itemView);

        }
    }

    @Override
    public void onViewRecycled(final RecyclerView.ViewHolder holder) {
        // Footer holders have none of these views, and the cast to DataViewHolder would fail on
        // them.
        if (!(holder instanceof VHFooter)) {
            ((DataViewHolder) holder).shadow.setVisibility(View.GONE);
            ((DataViewHolder) holder).imageReplaceText.setVisibility(View.GONE);
            ((DataViewHolder) holder).title.setVisibility(View.VISIBLE);
            ((DataViewHolder) holder).date.setVisibility(View.VISIBLE);
        }
        super.onViewRecycled(holder);
    }

    /**
     * A header containing a dash goes through getParsedDate and is styled like the fascicle
     * header. The title colour covers the first 11 characters, bold the first 10, and the time
     * colour runs from index 12 to the end, so the parsed text must be at least 12 characters. Any
     * other header is drawn wholly in the time colour.
     */
    private Spannable editTitle(final String title) {
        Spannable titleColor;
        if (title.contains("-")) {
            titleColor = new SpannableString(SystemUtil.getParsedDate(title));
            titleColor.setSpan(new ForegroundColorSpan(title_Color), 0, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            titleColor.setSpan(new StyleSpan(Typeface.BOLD), 0, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            titleColor.setSpan(new ForegroundColorSpan(title_time_Color), 12, titleColor.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            titleColor = new SpannableString(title);
            titleColor.setSpan(new ForegroundColorSpan(title_time_Color), 0, titleColor.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return titleColor;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Uses the same footer test as getItemViewType, so the holder here is a VHFooter and is
        // left untouched.
        if (needLoaderCell() && position >= getItemCount() - 1) {
            //это ячейка-лоадер, ничего не делаем
        } else {

            final RealmArticle dataItem = getItem(position);

            newsDividerSize = (int) App.getAppContext().getResources().getDimension(R.dimen.news_divider_size);


            // The header text comes from the article's UTC timestamp and is the same string
            // editTitle styles.
            final String title = SystemUtil.formatDate(dataItem.getDatetimeUTC());


            ((DataViewHolder) holder).date.setText(editTitle(title));
            ((DataViewHolder) holder).title.setText(dataItem.getTitle());
            ((DataViewHolder) holder).latestNewsTitle_1.setVisibility(View.GONE);
            ((DataViewHolder) holder).latestNewsTitle_2.setVisibility(View.GONE);

            String img = null;

            // Main image first, then the first entry of the image list; a null result leads to the
            // text fallback below.
            if (dataItem.getMainImage() != null) {
                img = dataItem.getMainImage().getUri();
            } else if (!dataItem.getImages().isEmpty()) {
                img = dataItem.getImages().get(0).getUri();
            }

            ImageView imgMany = ((DataViewHolder) holder).imgMany;
            ImageView imgVideo = ((DataViewHolder) holder).imgVideo;

            // Two or more images show the multi-image badge and the shadow; onViewRecycled hides
            // the shadow again.
            if (dataItem.getImages() != null && dataItem.getImages().size() > 1) {
                imgMany.setVisibility(View.VISIBLE);
                ((DataViewHolder) holder).shadow.setVisibility(View.VISIBLE);
            } else {
                imgMany.setVisibility(View.GONE);
            }

            // When cameraList has no entry, the video badge and shadow are shown for an article
            // with at least one video and the badge is hidden otherwise.
            if (cameraList.get(position) == null) {
                if ((dataItem.getVideos() != null) && (!dataItem.getVideos().isEmpty())) {
                    imgVideo.setVisibility(View.VISIBLE);
                    ((DataViewHolder) holder).shadow.setVisibility(View.VISIBLE);
                } else {
                    imgVideo.setVisibility(View.GONE);
                }
            }

            // No image: title and date give way to a text block from replacingText.
            if (img == null) {
                ((DataViewHolder) holder).title.setVisibility(View.GONE);
                ((DataViewHolder) holder).date.setVisibility(View.GONE);
                ((DataViewHolder) holder).imageReplaceText.setVisibility(View.VISIBLE);
                ((DataViewHolder) holder).imageReplaceText.setText(replacingText(dataItem.getDatetimeUTC(), dataItem.getTitle(), dataItem.getText()));
            } else {
                ((DataViewHolder) holder).imageReplaceText.setVisibility(View.GONE);
            }
            // On the first pager page, positions 7 and 8 form a pair of cards. Each gets its own
            // latest-news title, a lane view and a margin on its inner side; other rows have none.
            ((DataViewHolder) holder).leftLane.setVisibility(View.GONE);
            ((DataViewHolder) holder).rightLane.setVisibility(View.GONE);
            ((DataViewHolder) holder).img.setLayoutParams(((DataViewHolder) holder).imgParams);
            // Pair styling depends on the pager's current page, read from PagerFragment at bind
            // time, so rows bound on other pages keep the plain layout.
            if (PagerFragment.getCurrentPagePosition() == 0) {
                if (position == 7) {
                    ((DataViewHolder) holder).latestNewsTitle_1.setVisibility(View.VISIBLE);
                    ((DataViewHolder) holder).img.setLayoutParams(drawBillet(position));
                    ((DataViewHolder) holder).leftLane.setVisibility(View.VISIBLE);
                }
                if (position == 8) {
                    ((DataViewHolder) holder).latestNewsTitle_2.setVisibility(View.VISIBLE);
                    ((DataViewHolder) holder).img.setLayoutParams(drawBillet(position));
                    ((DataViewHolder) holder).rightLane.setVisibility(View.VISIBLE);
                }
            }


            ((DataViewHolder) holder).img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Uses the position from this bind; itemCallback must be set before a tap.
                    itemCallback.onItemSelected(position);
                }
            });

            Glide.with(context)
                    .load(img)
                    .centerCrop()
                    .into(((DataViewHolder) holder).img);
        }
    }

    /**
     * Builds full-width params with one inner margin only: position 7 gets newsDividerSize on the
     * right and position 8 gets it on the left. With a 10 px divider, 7 gets a right margin of 10
     * and 8 a left margin of 10; any other position gets no margins.
     */
    private RelativeLayout.LayoutParams drawBillet(final int position) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        if (position == 7) {
            lp.setMargins(0, 0, newsDividerSize, 0);
        } else if (position == 8) {
            lp.setMargins(newsDividerSize, 0, 0, 0);
        }
        return lp;
    }


    /**
     * Article count of the backing realm adapter, 0 when none is set.
     */
    public int getAdapterItemCount() {
        return getRealmAdapter() != null ? getRealmAdapter().getCount() : 0;
    }

    @Override
    protected boolean needLoaderCell() {
        // True only when the list holds articles and the last one has a non-empty nextPage; a null
        // adapter or an empty list gives false.
        if (getRealmAdapter() != null && getRealmAdapter().getCount() > 0) {
            RealmArticle lastArticle = getItem(getRealmAdapter().getCount() - 1);
            if (lastArticle.getNextPage() != null && lastArticle.getNextPage().length() > 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getItemViewType(final int position) {
        if (needLoaderCell() && position >= getItemCount() - 1) {
            //это ячейка-лоадер
            return 2;
        } else {
            final RealmArticle item = getItem(position);
            // Type 1 needs spiegel 1 and a main image; all other articles are type 0.
            return item.getSpiegel() != 1 || item.getMainImage() == null ? 0 : 1;
        }

    }

    /**
     * Builds the fallback text: the formatted date, then the title, then the body, sized 0.9, 1.25
     * and 1.0 with an empty line before the body. A formatted date longer than 6 characters goes
     * through getParsedDate; a shorter one is kept as formatDate returned it.
     */
    private CharSequence replacingText(final String date, final String title, final String newsText) {
        String dateReplace = SystemUtil.formatDate(date);
        String titleReplace = title;
        if (dateReplace.length() > 6) {
            dateReplace = SystemUtil.getParsedDate(dateReplace) + "\n";
        }
        else {
            dateReplace = SystemUtil.formatDate(date) + "\n";
        }
        titleReplace += "\n";
        Spannable dateSpan = new SpannableString(dateReplace);
        dateSpan.setSpan(new RelativeSizeSpan(0.9f), 0, dateSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        Spannable titleSpan = new SpannableString(titleReplace);
        titleSpan.setSpan(new RelativeSizeSpan(1.25f), 0, titleReplace.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        String text = "\n" + newsText;
        Spannable span = new SpannableString(text);
        span.setSpan(new RelativeSizeSpan(1.0f), 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return TextUtils.concat(dateSpan, titleSpan, span);
    }

}
