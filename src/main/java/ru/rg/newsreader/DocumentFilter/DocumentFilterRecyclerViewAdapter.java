/*
 * A RecyclerView adapter that draws the filter rows. It picks a layout and holder by row type and
 * binds checked states and dates from the TEMP preferences. Taps are forwarded to the listener,
 * which updates the preferences, and then every row is redrawn. A redraw of all rows is needed
 * because one change can alter other rows. For example, choosing "any" unchecks the other types,
 * and the switch dims and enables the date rows.
 */
package ru.rg.newsreader.DocumentFilter;

import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.List;

import ru.rg.newsreader.App;
import ru.rg.newsreader.AppPreferences;
import ru.rg.newsreader.R;
import ru.rg.newsreader.utils.SystemUtil;

public class DocumentFilterRecyclerViewAdapter
        extends RecyclerView.Adapter<DocumentFilterRecyclerViewAdapter.BaseViewHolder> {

    /**
     * Held by reference, not copied; positions index straight into this list.
     */
    private final List<DocumentFilterContent.DocumentFilterItem> mValues;
    private final DocumentFilterFragment.OnListFragmentInteractionListener mListener;

    public DocumentFilterRecyclerViewAdapter(List<DocumentFilterContent.DocumentFilterItem> items, DocumentFilterFragment.OnListFragmentInteractionListener listener) {
        mValues = items;
        mListener = listener;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        BaseViewHolder holder;

        // viewType is the item type from getItemViewType; any type not matched above falls through
        // to the date-picker layout.
        if (viewType == DocumentFilterContent.TYPE_TITLE_ITEM) {
            view = LayoutInflater.from(parent.getContext())
                                 .inflate(R.layout.fragment_document_filter_content_title, parent, false);
            holder = new BaseViewHolder(view);
        }
        else if (viewType == DocumentFilterContent.TYPE_CHECKBOX_ITEM) {
            view = LayoutInflater.from(parent.getContext())
                                 .inflate(R.layout.fragment_document_filter_content_checkbox, parent, false);
            holder = new CheckboxViewHolder(view);
        }
        else if (viewType == DocumentFilterContent.TYPE_SWITCH_ITEM) {
            view = LayoutInflater.from(parent.getContext())
                                 .inflate(R.layout.fragment_document_filter_content_switch, parent, false);
            holder = new SwitchViewHolder(view);
        }
        else {   // viewType == DocumentFilterContent.TYPE_DATEPICKER_ITEM
            view = LayoutInflater.from(parent.getContext())
                                 .inflate(R.layout.fragment_document_filter_content_datepicker, parent, false);
            holder = new DatePickerViewHolder(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, int position) {
        holder.mItem = mValues.get(position);

        // Every row type, headings included, has a title view with id title in its layout.
        holder.mTitleView.setText(mValues.get(position).title);

        if (holder.mItem.type == DocumentFilterContent.TYPE_CHECKBOX_ITEM) {
            ((CheckboxViewHolder)holder).mCheckBox.setChecked(holder.mItem.isFilterEnabled());

            // The whole row is clickable, not only the checkbox.
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (null != mListener) {
                        // Notify the active callbacks interface (the activity, if the fragment is attached to
                        // one) that an item has been selected.
                            mListener.onListFragmentInteraction(holder.mItem);
                            // Rebinds every row, because toggling one type can also flip the "Все
                            // типы" row.
                            notifyDataSetChanged();
                    }
                }
            });
        }
        else if (holder.mItem.type == DocumentFilterContent.TYPE_SWITCH_ITEM) {
            ((SwitchViewHolder)holder).mSwitch.setChecked(holder.mItem.isFilterEnabled());

            ((SwitchViewHolder)holder).mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (null != mListener) {
                        // Notify the active callbacks interface (the activity, if the fragment is attached to
                        // one) that an item has been selected.
                        mListener.onListFragmentInteraction(holder.mItem);
                        // Rebinding updates the date rows' opacity and clickability to match the
                        // new switch state.
                        notifyDataSetChanged();
                    }
                }
            });
        }
        else if (holder.mItem.type == DocumentFilterContent.TYPE_DATEPICKER_ITEM) {

            // Date rows are dimmed to half opacity while the TEMP date filter is off.
            boolean isDatesFilterEnabled = AppPreferences.getAppSettings().getBoolean(AppPreferences.Settings.DOC_DATES_FILTER_ENABLED_TEMP.key(),
                                                                                      false);
            ((DatePickerViewHolder)holder).mDate.setAlpha(isDatesFilterEnabled ? 1.0f : 0.5f);
            holder.mTitleView.setAlpha(isDatesFilterEnabled ? 1.0f : 0.5f);

            String date;
            if (holder.mItem.filter_kind.equals(DocumentFilterContent.FILTER_DATE_START)) {
                date = AppPreferences.getAppSettings().getString(AppPreferences.Settings.DOC_DATES_FILTER_START_DATE_TEMP.key(),
                                                                 SystemUtil.getCurrentDateAsYYYYMMDD());
            }
            else {
                date = AppPreferences.getAppSettings().getString(AppPreferences.Settings.DOC_DATES_FILTER_END_DATE_TEMP.key(),
                                                                 SystemUtil.getCurrentDateAsYYYYMMDD());
            }

            ((DatePickerViewHolder)holder).mDate.setText(SystemUtil.getRusDateFromYYYYMMDD(date));

            // A click handler is attached only while the date filter is on.
            if (isDatesFilterEnabled) {
                holder.mView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (null != mListener) {
                            // Notify the active callbacks interface (the activity, if the fragment is attached to
                            // one) that an item has been selected.
                            mListener.onListFragmentInteraction(holder.mItem);
                            notifyDataSetChanged();
                        }
                    }
                });
            }
        }
    }

    /**
     * Clears the handlers so a reused holder does not act for the item it showed before. For
     * switches this also keeps setChecked in the next bind from firing the old listener.
     */
    @Override
    public void onViewRecycled(BaseViewHolder holder) {
        holder.mView.setOnClickListener(null);

        if (holder instanceof SwitchViewHolder) {
            ((SwitchViewHolder)holder).mSwitch.setOnCheckedChangeListener(null);
        }

        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the item's own type code, which onCreateViewHolder branches on.
        return mValues.get(position).type;
    }

    public class BaseViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mTitleView;
        /**
         * Replaced on every bind; the click handlers read it through the holder, so they always
         * act on the currently bound item.
         */
        public DocumentFilterContent.DocumentFilterItem mItem;

        /**
         * Each holder loads the font from assets and applies it to its whole view tree; the cast
         * requires every row layout's root to be a ViewGroup.
         */
        public BaseViewHolder(View view) {
            super(view);
            mView = view;
            mTitleView = (TextView) view.findViewById(R.id.title);

            Typeface font = Typeface.createFromAsset(App.getAppContext().getAssets(), App.getAppContext().getString(R.string.russian_news_font));
            SystemUtil.setFont((ViewGroup)mView, font);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + mTitleView.getText() + "'";
        }
    }

    public class CheckboxViewHolder extends BaseViewHolder {
        public final CheckBox mCheckBox;

        public CheckboxViewHolder(View view) {
            super(view);
            mCheckBox = (CheckBox) view.findViewById(R.id.checkbox_view);
        }
    }

    public class SwitchViewHolder extends BaseViewHolder {
        public final SwitchCompat mSwitch;

        public SwitchViewHolder(View view) {
            super(view);
            mSwitch = (SwitchCompat) view.findViewById(R.id.switch_view);
        }
    }

    public class DatePickerViewHolder extends BaseViewHolder {
        public final TextView mDate;

        public DatePickerViewHolder(View view) {
            super(view);
            mDate = (TextView) view.findViewById(R.id.date);
        }
    }
}
