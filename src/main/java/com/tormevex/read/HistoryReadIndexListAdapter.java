/*
 * Backs a list of date strings with a list supplied by the caller, overriding count and item
 * lookup so ArrayAdapter's own storage plays no part. addAll swaps that list's contents in place
 * and notifies the view. getView inflates a row only when none is recycled, caches its title
 * TextView in a ViewHolder tag and fills it with the date.
 */
package com.tormevex.read;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class HistoryReadIndexListAdapter extends ArrayAdapter<String> {
    private List<String> items;

    public HistoryReadIndexListAdapter(Context ctx, List<String> items) {
        // Resource id 0 because rows are inflated in createView; the given list is kept by
        // reference, so later changes also reach the caller's list.
        super(ctx, 0);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public String getItem(int pos) {
        // Out-of-range positions, such as -1 from a header click, give null instead of throwing.
        return (pos >= 0 && pos < getCount()) ? items.get(pos) : null;
    }

    /**
     * Replaces rather than appends: clears first, then copies, then notifies.
     */
    public void addAll(List<String> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public View createView(int position, ViewGroup parent) {
        final String info = items.get(position);

        View rowView = LayoutInflater.from(getContext()).inflate(R.layout.read_indexlist_history_row, parent, false);

        return rowView;
    }


    @Override
    public int getItemViewType(int i) {
        if (i >= 0 && i < getCount()) {
            final String info = items.get(i);

            return 1;
        }
        return IGNORE_ITEM_VIEW_TYPE;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public View getView(int position, View rowView, ViewGroup parent) {
        final String date = getItem(position);

        // Only a fresh row gets a new holder; a recycled row keeps the one set when it was first
        // inflated.
        if (rowView == null) {
            rowView = createView(position, parent);
            ViewHolder viewHolder = new ViewHolder();
            if (rowView != null) {
                viewHolder.title = (TextView) rowView.findViewById(R.id.title);
                rowView.setTag(viewHolder);
            }
        }


        if (rowView != null) {
            ViewHolder viewHolder = (ViewHolder) rowView.getTag();

            if (viewHolder.title != null) {
                viewHolder.title.setText(date);
            }
        }


        return rowView;
    }


    /**
     * Holds the title view found once per inflated row, so recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView title;
    }
}
