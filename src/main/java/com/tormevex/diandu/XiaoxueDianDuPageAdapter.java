package com.tormevex.diandu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/** The pages of a book, one row a page, shown in the caller's list. */
public class XiaoxueDianDuPageAdapter extends ArrayAdapter<DianDuPage> {
    private final List<DianDuPage> items;

    public XiaoxueDianDuPageAdapter(Context context, List<DianDuPage> items) {
        super(context, android.R.layout.simple_list_item_1, items);
        this.items = items;
    }

    /** Replaces the pages shown. */
    public void addAll(List<DianDuPage> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        TextView row = (TextView) super.getView(position, view, parent);
        row.setText("第 " + (position + 1) + " 页");
        return row;
    }
}
