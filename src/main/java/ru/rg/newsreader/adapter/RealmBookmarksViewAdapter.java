/*
 * Shows bookmarked RealmArticle rows using a single view type and no loader cell. Items whose obj
 * kind is "doc" show a two-line title only. Other items show a one-line title and a shortened text
 * subtitle. A tap on the row reports the adapter position through the SelectItemCallback that was
 * set with setSelectItemCallback.
 */
package ru.rg.newsreader.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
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
 * Адаптер для реалма  закладок{@link RealmArticle}
 *
 */
public class RealmBookmarksViewAdapter extends RealmRecyclerViewAdapter<RealmArticle> {

    protected Context context;
    protected SelectItemCallback itemCallback;

    public RealmBookmarksViewAdapter(Context context) {
        this.context = context;
    }

    public void setSelectItemCallback(SelectItemCallback itemCallback) {
        this.itemCallback = itemCallback;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new DataViewHolder(LayoutInflater.from(context).inflate(R.layout.item_bookmark, viewGroup, false));
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Title and subtitle are hidden on recycle; onBindViewHolder makes the title visible again
        // and decides whether the subtitle is shown.
        if (holder instanceof RealmBookmarksViewAdapter.DataViewHolder) {
            ((DataViewHolder) holder).title.setVisibility(View.GONE);
            ((DataViewHolder) holder).subtitle.setVisibility(View.GONE);
        }
        super.onViewRecycled(holder);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final DataViewHolder vh = (DataViewHolder) viewHolder;

        RealmArticle dataItem = getItem(position);

        vh.title.setVisibility(View.VISIBLE);
        vh.title.setText(dataItem.getTitle());

        if(dataItem.getObjKind().equals("doc")) {
            vh.title.setLines(2);
            vh.subtitle.setVisibility(View.GONE);
        } else {
            vh.title.setLines(1);
            vh.subtitle.setVisibility(View.VISIBLE);

            //обрезаем длинный текст
            String text = dataItem.getText();
            // Only text longer than 300 characters is cut, to its first 280. A 350-character text
            // becomes 280 characters, while a 300-character text stays whole.
            vh.subtitle.setText(text.length() > 300 ? text.substring(0,280) : text);
        }

        vh.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener captures the position passed at bind time.
                itemCallback.onItemSelected(position);
            }
        });
    }

    @Override
    protected boolean needLoaderCell() {
        // Returning false means no loader row is ever requested.
        return false;
    }



    @Override
    public int getItemViewType(int position) {
        return 0;
    }



    class DataViewHolder extends RecyclerView.ViewHolder {
        /**
         * Field initializers run after super(view) has set itemView, so this lookup sees the
         * inflated view.
         */
        final RelativeLayout itemLayout = (RelativeLayout)itemView.findViewById(R.id.item_bookmark_layout);
        final TextView title;
        final TextView subtitle;

        public DataViewHolder(View view) {
            super(view);

            Typeface font = Typeface.createFromAsset(App.getAppContext().getAssets(), App.getAppContext().getString(R.string.russian_news_font));
            // The font is applied to the whole item layout before the title and subtitle views are
            // looked up.
            SystemUtil.setFont(itemLayout, font);

            title = (TextView) itemView.findViewById(R.id.title);
            subtitle = (TextView) itemView.findViewById(R.id.subtitle);
        }
    }

}
