/*
 * Binds fascicle articles from a Realm-backed list into article cards. Each card gets a styled
 * date header, an image or a text fallback, and badges for several images or for video.
 * onBindViewHolder does all the work: it reads the header state for the position from strip,
 * builds headers through editTitle, picks the first usable image URI for Glide, and falls back to
 * replacingText when there is none. onViewRecycled undoes visibility changes that binding makes
 * only in some branches. A tap on the image reports the bound position to the SelectItemCallback
 * set through setSelectItemCallback.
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
import ru.rg.newsreader.service.realm.RealmArticle;
import ru.rg.newsreader.utils.SystemUtil;
import ru.rg.newsreader.view.SquareTextView;

/**
 * Shows fascicle articles. The date header is built once per position and cached in strip and
 * stripData, so later binds of that position reuse it until the data set changes.
 */
public class RealmFascicleViewAdapter
        extends RealmRecyclerViewAdapter<RealmArticle> {

    protected Context context;

    /**
     * Receives the position of a tapped image; it must be set before the first tap, since onClick
     * calls it without a check.
     */
    protected SelectItemCallback itemCallback;
    /**
     * Header state per adapter position: absent means not yet built, 2 means show the header
     * cached in stripData, 1 means hide the header.
     */
    private Map<Integer, Integer> strip = new HashMap<>();
    private Map<Integer, Spannable> stripData = new HashMap<>();

    /**
     * Header colours, reloaded from resources at the start of every bind because editTitle reads
     * them.
     */
    private int title_Color;
    private int title_time_Color;

    int current_broadside = 0;

    public RealmFascicleViewAdapter(Context context) {
        this.context = context;
        // A changed data set may hold other articles at the cached positions.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                strip.clear();
                stripData.clear();
            }
        });
    }

    public void setSelectItemCallback(SelectItemCallback itemCallback) {
        this.itemCallback = itemCallback;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets the same article layout.
        View v = LayoutInflater.from(context)
                .inflate(R.layout.item_article, parent, false);
        return new DataViewHolder(v);
    }

    /**
     * Holds the card's views, looked up once per inflated layout; both latest-news titles start
     * hidden.
     */
    class DataViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout itemArticleLayout = (RelativeLayout) itemView.findViewById(R.id.item_article_layout);
        TextView title;
        View shadow;
        TextView date;
        ImageView img, imgVideo, imgMany;
        SquareTextView imageReplaceText;
        TextView haveNews;
        TextView haveNewsSecond;

        public DataViewHolder(View view) {
            super(view);
            // The font is created from the asset for every new holder and applied to the whole
            // item layout.
            Typeface font = Typeface.createFromAsset(App.getAppContext().getAssets(), App.getAppContext().getString(R.string.russian_news_font));
            SystemUtil.setFont(itemArticleLayout, font);
            shadow = itemView.findViewById(R.id.shadow);
            title = (TextView) itemView.findViewById(R.id.article_title);
            img = (ImageView) itemView.findViewById(R.id.article_image);
            imgVideo = (ImageView) itemView.findViewById(R.id.article_image_camera);
            imgMany = (ImageView) itemView.findViewById(R.id.article_image_many);
            date = ((TextView) itemView.findViewById(R.id.article_date));
            imageReplaceText = (SquareTextView) itemView.findViewById(R.id.article_text_without_image);
            haveNews = (TextView) itemView.findViewById(R.id.latestNewsTitle_1);
            haveNewsSecond = (TextView) itemView.findViewById(R.id.latestNewsTitle_2);
            haveNewsSecond.setVisibility(View.GONE);
            haveNews.setVisibility(View.GONE);
        }
    }

    /**
     * Resets views that onBindViewHolder changes only in some branches, so a reused holder starts
     * with title and date shown and with the shadow and fallback text hidden.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        ((DataViewHolder) holder).shadow.setVisibility(View.GONE);
        ((DataViewHolder) holder).imageReplaceText.setVisibility(View.GONE);
        ((DataViewHolder) holder).title.setVisibility(View.VISIBLE);
        ((DataViewHolder) holder).date.setVisibility(View.VISIBLE);

        super.onViewRecycled(holder);
    }


    /**
     * Styles a date header. The first 11 characters take the title colour and the first 10 are
     * bold. The time colour runs from index 12 to the length of the unparsed title, so the text
     * from getParsedDate must be at least that long.
     */
    private Spannable editTitle(String title) {
        Spannable titleColor = new SpannableString(SystemUtil.getParsedDate(title));
        titleColor.setSpan(new ForegroundColorSpan(title_Color), 0, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        titleColor.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        titleColor.setSpan(new ForegroundColorSpan(title_time_Color), 12, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return titleColor;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final RealmArticle dataItem = getItem(position);
        // Loaded before editTitle runs, because it reads these fields.
        title_Color = App.getAppContext().getResources().getColor(R.color.title_Color);
        title_time_Color = App.getAppContext().getResources().getColor(R.color.white);

        ((DataViewHolder) holder).title.setText(dataItem.getTitle());

        // An empty broadside means the article gets no header at all; getFascBroadside must not
        // return null here.
        if (!dataItem.getFascBroadside().equals("")) {
            String title = SystemUtil.formatFascicleDate(dataItem.getFascDate(), dataItem.getFascBroadside());
            // First bind of this position: build the header, show it, and cache a separately built
            // copy under state 2 for later binds.
            if (strip.get(position) == null) {
                ((DataViewHolder) holder).date.setText(editTitle(title));
                strip.put(position, 2);
                stripData.put(position, editTitle(title));
                ((DataViewHolder) holder).date.setVisibility(View.VISIBLE);
            } else if (strip.get(position) == 1) {
                ((DataViewHolder) holder).date.setVisibility(View.GONE);
            } else if (strip.get(position) == 2) {
                ((DataViewHolder) holder).date.setVisibility(View.VISIBLE);
                ((DataViewHolder) holder).date.setText(stripData.get(position));
            }
            // The top row always shows a freshly built header, whatever the cached state says.
            if (position == 0) {
                ((DataViewHolder) holder).date.setText(editTitle(title));
                ((DataViewHolder) holder).date.setVisibility(View.VISIBLE);
            }
        } else {
            ((DataViewHolder) holder).date.setVisibility(View.GONE);
        }

        // Image choice: the main image if present, else the first entry of the image list, else
        // null.
        String img = null;

        if (dataItem.getMainImage() != null) {
            img = dataItem.getMainImage().getUri();
        } else if (!dataItem.getImages().isEmpty()) {
            img = dataItem.getImages().get(0).getUri();
        }

        ImageView imgMany = ((DataViewHolder) holder).imgMany;
        ImageView imgVideo = ((DataViewHolder) holder).imgVideo;

        // The multi-image badge needs at least two images. The shadow behind the badges is only
        // switched on here and is hidden again in onViewRecycled.
        if ((dataItem.getImages() != null) && (dataItem.getImages().size() > 1)) {
            imgMany.setVisibility(View.VISIBLE);
            ((DataViewHolder) holder).shadow.setVisibility(View.VISIBLE);
        } else {
            imgMany.setVisibility(View.GONE);
        }
        if ((dataItem.getVideos() != null) && (!dataItem.getVideos().isEmpty())) {
            imgVideo.setVisibility(View.VISIBLE);
            ((DataViewHolder) holder).shadow.setVisibility(View.VISIBLE);
        } else {
            imgVideo.setVisibility(View.GONE);
        }

        // Without an image the card shows a text block instead: title and date are hidden, and
        // replacingText supplies the date, title and body.
        if (img == null) {
            ((DataViewHolder) holder).title.setVisibility(View.GONE);
            ((DataViewHolder) holder).date.setVisibility(View.GONE);
            ((DataViewHolder) holder).imageReplaceText.setVisibility(View.VISIBLE);

            ((DataViewHolder) holder).imageReplaceText
                    .setText(replacingText(dataItem.getFascDate(),
                            dataItem.getTitle(), dataItem.getText(),
                            dataItem.getFascBroadside()));
        } else {
            ((DataViewHolder) holder).imageReplaceText.setVisibility(View.GONE);
        }

        ((DataViewHolder) holder).img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position captured when this holder was bound.
                itemCallback.onItemSelected(position);
            }
        });

        // Glide loads the chosen URI into the image view, cropped to fill it.
        Glide.with(context)
                .load(img)
                .centerCrop()
                .into(((DataViewHolder) holder).img);
    }

    @Override
    public int getItemViewType(int position) {
        final RealmArticle item = getItem(position);
        // Type 1 needs both a spiegel value of 1 and a main image; every other article is type 0.
        return item.getSpiegel() != 1 || item.getMainImage() == null ? 0 : 1;
    }

    /**
     * Builds the fallback text from three spanned parts joined with TextUtils.concat. The date is
     * at 0.9 size, the title at 1.25 and the body at normal size. The title's trailing newline
     * plus the body's leading one leave an empty line between them.
     */
    private CharSequence replacingText(String fascDate, String title, String newsText, String fascBroadside) {

        String dateReplace = SystemUtil.formatFascicleDate(fascDate, fascBroadside) + "\n";
        String titleReplace = title + "\n";
        String textReplace = "\n" + newsText;

        Spannable dateSpan = new SpannableString(dateReplace);
        dateSpan.setSpan(new RelativeSizeSpan(0.9f), 0, dateSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        Spannable titleSpan = new SpannableString(titleReplace);
        titleSpan.setSpan(new RelativeSizeSpan(1.25f), 0, titleReplace.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        Spannable textSpan = new SpannableString(textReplace);
        textSpan.setSpan(new RelativeSizeSpan(1.0f), 0, textSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return TextUtils.concat(dateSpan, titleSpan, textSpan);
    }

}
