package com.tormevex.ebook;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/** A list adapter over a list that the caller hands in and keeps; subclasses draw the rows. */
public abstract class AbstractListAdapter<T> extends BaseAdapter {
    private final Context context;
    protected List<T> items;

    public AbstractListAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void clear() {
        items.clear();
    }
}
