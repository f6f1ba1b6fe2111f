/*
 * Lists document RealmArticle rows, each showing a styled block with the publish date and the
 * title. When the last article has a non-empty next page value, the last adapter position is
 * treated as a footer of view type 2 that is inflated but never filled. When there is no next
 * page, the last data row shows its bottom line instead. needLoaderCell reads the base adapter's
 * Realm data on every call, so the view type and bind logic follow the current data.
 */
package ru.rg.newsreader.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ru.rg.newsreader.App;
import ru.rg.newsreader.R;
import ru.rg.newsreader.service.realm.RealmArticle;
import ru.rg.newsreader.utils.SystemUtil;

/**
 * Адаптер для реалма {@link RealmArticle}
 *
 */
public class RealmDocsViewAdapter extends RealmRecyclerViewAdapter<RealmArticle> {

    protected Context context;
    protected SelectItemCallback itemCallback;

    public void setSelectItemCallback(SelectItemCallback itemCallback) {
        this.itemCallback = itemCallback;
    }

    public RealmDocsViewAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // View type 2 comes from getItemViewType only for the loader position.
        if (i == 2) {
            return new VHFooter(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.pull_refresh_footer, viewGroup, false));
        }
        return new DataViewHolder(LayoutInflater.from(context).inflate(R.layout.item_document, viewGroup, false));
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Any holder other than the footer is a DataViewHolder. Its bottom line is hidden here so
        // it does not carry over to a row that is not last.
        if (!(holder instanceof VHFooter)) {
            ((DataViewHolder) holder).dateAndTitle.setVisibility(View.GONE);
            ((DataViewHolder) holder).bottomLine.setVisibility(View.GONE);
        }
        super.onViewRecycled(holder);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final boolean needLoaderCell = needLoaderCell();

        // The footer position has no article to bind, so it is skipped.
        if ((needLoaderCell && position >= getItemCount() - 1)) {
            return;
        }

        RealmArticle dataItem = getItem(position);

        ((DataViewHolder) viewHolder).dateAndTitle.setVisibility(View.VISIBLE);
        ((DataViewHolder) viewHolder).dateAndTitle.setText(replacingText(dataItem.getPublishDate(), dataItem.getTitle()));

        ((DataViewHolder) viewHolder).itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemCallback.onItemSelected(position);
            }
        });

        // The bottom line is shown only on the final row, and only when no loader footer follows
        // it.
        if (!needLoaderCell && position == getItemCount() - 1) {
            ((DataViewHolder) viewHolder).bottomLine.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected boolean needLoaderCell() {
        // With no Realm adapter or no items, the answer is false and no footer appears.
        if (getRealmAdapter() != null) {
            int count = getRealmAdapter().getCount();
            if (count > 0) {
                // The last stored article decides whether more pages exist; for example, with
                // count 20 this is getItem(19).
                RealmArticle lastArticle = getItem(count - 1);
                // A null or empty next page means there is nothing more to load.
                if (lastArticle.getNextPage() != null && lastArticle.getNextPage().length() > 0)
                    return true;
            }
        }
        return false;
    }


    @Override
    public int getItemViewType(int position) {
        // For example, if getItemCount returns 11 and a next page exists, position 10 gets type 2
        // and positions 0 to 9 get type 0.
        return needLoaderCell() && position >= getItemCount() - 1 ? 2 : 0;
    }


    class VHFooter extends RecyclerView.ViewHolder {
        public VHFooter(View itemView) {
            super(itemView);
        }
    }


    class DataViewHolder extends RecyclerView.ViewHolder {
        final RelativeLayout itemLayout = (RelativeLayout)itemView.findViewById(R.id.item_document_layout);
        final TextView dateAndTitle;
        final View bottomLine;

        public DataViewHolder(View view) {
            super(view);

            Typeface font = Typeface.createFromAsset(App.getAppContext().getAssets(), App.getAppContext().getString(R.string.russian_news_font));
            SystemUtil.setFont(itemLayout, font);

            dateAndTitle = (TextView) itemView.findViewById(R.id.article_text_without_image);
            bottomLine = itemView.findViewById(R.id.view_bottom_line);
        }
    }

    /**
     * Builds the text as three pieces: a line with the published label and the date at 0.9 size, a
     * lone newline at 0.4 size that leaves a short gap, and the title at 1.25 size.
     */
    private CharSequence replacingText(String publishDate, String title) {
        String translation = App.getAppContext().getString(R.string.published);
        // The trailing newline ends the date line, so the gap span that follows adds an extra,
        // shorter line.
        String replace = String.format("%s %s\n", translation, publishDate);

        Spannable spannDate = new SpannableString(replace);
        spannDate.setSpan(new RelativeSizeSpan(0.9f), 0, spannDate.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        Spannable spannTitle = new SpannableString(title);
        spannTitle.setSpan(new RelativeSizeSpan(1.25f), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        Spannable s = new SpannableString("\n");
        s.setSpan(new RelativeSizeSpan(0.4f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return TextUtils.concat(spannDate, s, spannTitle);
    }

}
