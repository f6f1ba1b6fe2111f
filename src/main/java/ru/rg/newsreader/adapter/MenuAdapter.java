/*
 * Builds the navigation drawer list. Position 0 is a header and the last position is a footer;
 * positions 1 to data.size() map to topic index position - 1. The constructor records the indices
 * of the documents topic and the bookmarks topic, and getItemViewType uses them to give those two
 * rows their own layouts. Title clicks report the topic index through NavigationDrawerCallbacks,
 * and checkbox changes flip the topic's disabled flag and report the topic. The callbacks are
 * called without a null check, so setNavigationDrawerCallbacks has to run before the user can tap
 * a row.
 */
package ru.rg.newsreader.adapter;

import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import ru.rg.newsreader.App;
import ru.rg.newsreader.R;
import ru.rg.newsreader.data.Topic;
import ru.rg.newsreader.fragment.NavigationDrawerCallbacks;

public class MenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;
    private static final int TYPE_ITEM_DOCUMENTS = 3;
    private static final int TYPE_ITEM_BOOKMARKS = 4;

    /**
     * -100 can never equal position - 1, which is at least -1. If no topic has the documents or
     * bookmarks type, that view type is therefore never chosen.
     */
    private int mDocumentsTopicIndex = -100;
    private int mBookmarksTopicIndex = -100;

    private NavigationDrawerCallbacks mNavigationDrawerCallbacks;

    private List<Topic> data;
    /**
     * Static, so it is shared by every instance. It is set to true on any checkbox change and is
     * not reset anywhere in this class.
     */
    public static boolean disabled = false;


    public MenuAdapter(List<Topic> data) {
        this.data = data;
        // If several topics have the same type, the last matching index wins, because each match
        // overwrites the field.
        for (int i = 0; i < data.size(); i++) {
            Topic t = data.get(i);
            if (t.isDocumentsType()) {
                mDocumentsTopicIndex = i;
            } else if (t.isBookmarksType()) {
                mBookmarksTopicIndex = i;
            }
        }
    }


    public void setNavigationDrawerCallbacks(NavigationDrawerCallbacks navigationDrawerCallbacks) {
        mNavigationDrawerCallbacks = navigationDrawerCallbacks;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            return new VHItem(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_menu, parent, false));
        } else if (viewType == TYPE_ITEM_DOCUMENTS) {
            return new VHItemDocuments(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_menu_documents, parent, false));
        } else if (viewType == TYPE_ITEM_BOOKMARKS) {
            return new VHItemBookmarks(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_menu_bookmarks, parent, false));
        } else if (viewType == TYPE_HEADER) {
            return new VHHeader(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_menu_header, parent, false));
        } else if (viewType == TYPE_FOOTER) {
            return new VHFooter(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_menu_footer, parent, false));
        }
        // This is reached only for a viewType that getItemViewType never returns.
        throw new RuntimeException("there is no type that matches the type "
                + viewType + " + make sure your using types correctly");
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof VHItem) {

            // The adapter position is shifted by one for the header; position 1 reads data.get(0).
            Topic dataItem = getItem(position - 1);

            ((VHItem) holder).title.setText(dataItem.getTitle());
            ((VHItem) holder).title.setOnClickListener(new ClickListener(position, ((VHItem) holder).check));

            ((VHItem) holder).check.setChecked(!dataItem.isDisabled());

            // The first topic, at position 1, gets a different checkbox drawable and a plain click
            // listener in place of a check-change listener, so toggling it never changes its
            // disabled flag.
            if (position == 1) {
                ((VHItem) holder).check.setButtonDrawable(R.drawable.check_menu_selector_eagle);
                ((VHItem) holder).check.setOnClickListener(new ClickListener(position));
            } else {
                ((VHItem) holder).check.setButtonDrawable(R.drawable.check_menu_selector);
                ((VHItem) holder).check.setOnCheckedChangeListener(new CheckListener(dataItem, position));
            }

            // Only adapter position 9, the ninth topic, gets its bottom line resized to
            // height_divider.
            if(position == 9) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ((VHItem) holder).line.getLayoutParams();
                params.height = (int) App.getAppContext().getResources().getDimension(R.dimen.height_divider);
                ((VHItem) holder).line.setLayoutParams(params);
            }
        } else if (holder instanceof VHItemDocuments) {
            Topic dataItem = getItem(position - 1);
            ((VHItemDocuments) holder).title.setText(dataItem.getTitle());
            ((VHItemDocuments) holder).title.setOnClickListener(new ClickListener(position));
        } else if (holder instanceof VHItemBookmarks) {
            Topic dataItem = getItem(position - 1);
            ((VHItemBookmarks) holder).title.setText(dataItem.getTitle());
            ((VHItemBookmarks) holder).title.setOnClickListener(new ClickListener(position));
        }

    }


    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Listeners are cleared so that a recycled holder cannot report its old position or topic.
        // This also lets the setChecked call in onBindViewHolder run before the new CheckListener
        // is attached without firing the previous one.
        if (holder instanceof VHItem) {
            ((VHItem) holder).check.setOnClickListener(null);
            ((VHItem) holder).check.setOnCheckedChangeListener(null);
            ((VHItem) holder).title.setOnClickListener(null);
        } else if (holder instanceof VHItemDocuments) {
            ((VHItemDocuments) holder).title.setOnClickListener(null);
        } else if (holder instanceof VHItemBookmarks) {
            ((VHItemBookmarks) holder).title.setOnClickListener(null);
        }
        super.onViewRecycled(holder);
    }


    @Override
    public int getItemCount() {
        // For example, 12 topics give 14 rows: header at 0, topics at 1 to 12, footer at 13.
        return data.size() + 2; //topics + header + footer
    }


    @Override
    public int getItemViewType(int position) {
        // Header and footer are checked first, so the special topic indices only apply to rows in
        // between.
        if (position == 0) {
            return TYPE_HEADER;
        } else if (position == getItemCount() - 1) {
            return TYPE_FOOTER;
        } else if (position - 1 == mDocumentsTopicIndex) {
            return TYPE_ITEM_DOCUMENTS;
        } else if (position - 1 == mBookmarksTopicIndex) {
            return TYPE_ITEM_BOOKMARKS;
        }
        return TYPE_ITEM;
    }


    class VHHeader extends RecyclerView.ViewHolder {
        public VHHeader(View itemView) {
            super(itemView);
        }
    }

    class VHFooter extends RecyclerView.ViewHolder {
        public VHFooter(View itemView) {
            super(itemView);
        }
    }

    class VHItem extends RecyclerView.ViewHolder {

        TextView title;
        CheckBox check;
        View check_click;
        View line;

        public VHItem(View itemView) {
            super(itemView);
            check = (CheckBox) itemView.findViewById(R.id.check_text);
            title = (TextView) itemView.findViewById(R.id.text_title);

            // A Typeface is loaded from assets for every holder created.
            Typeface font = Typeface.createFromAsset(App.getAppContext().getAssets(), App.getAppContext().getString(R.string.russian_news_font));
            title.setTypeface(font);
            line = itemView.findViewById(R.id.view_bottom_line);
            check_click = itemView.findViewById(R.id.checkbox_click);
            // The wider checkbox_click area forwards taps to the CheckBox. performClick toggles
            // it, which fires whichever listener onBindViewHolder attached.
            check_click.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    check.performClick();
                }
            });
        }
    }

    class VHItemDocuments extends RecyclerView.ViewHolder {

        TextView title;

        public VHItemDocuments(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.text_title);

            Typeface font = Typeface.createFromAsset(App.getAppContext().getAssets(), App.getAppContext().getString(R.string.russian_news_font_bold));
            title.setTypeface(font);
        }
    }

    class VHItemBookmarks extends RecyclerView.ViewHolder {

        TextView title;

        public VHItemBookmarks(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.text_title);

            Typeface font = Typeface.createFromAsset(App.getAppContext().getAssets(), App.getAppContext().getString(R.string.russian_news_font));
            title.setTypeface(font);
        }
    }


    /**
     * Takes a data index, not an adapter position; callers subtract 1 first.
     */
    private Topic getItem(int position) {
        return data.get(position);
    }

    class ClickListener implements View.OnClickListener {

        int position;
        CheckBox checkBox;

        public ClickListener(int position) {
            // Stores the data index, for example 0 for adapter position 1. This is the value
            // passed to onTopicItemSelected.
            this.position = position - 1;
        }

        public ClickListener(int position, CheckBox checkBox) {
            this(position);
            this.checkBox = checkBox;
        }

        @Override
        public void onClick(View v) {
            // Only plain topic titles pass a CheckBox. Tapping such a title checks the box first,
            // which can re-enable the topic through its CheckListener, and then reports the
            // selection.
            if (checkBox != null) {
                checkBox.setChecked(true);
            }
            mNavigationDrawerCallbacks.onTopicItemSelected(position);
        }

    }

    private class CheckListener implements CompoundButton.OnCheckedChangeListener {

        private Topic topic;
        private int position;

        public CheckListener(Topic topic, int position) {
            this.topic = topic;
            this.position = position;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The Topic object from the adapter's list is changed in place before the callback
            // receives it.
            disabled = true;
            topic.setDisabled(!isChecked);
            mNavigationDrawerCallbacks.onTopicDisabledItemChecked(topic);
        }

    }

}
