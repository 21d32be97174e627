/*
 * Adapts a list of books to the edition grid, inflating a cover-and-title row for each book, or
 * reusing the row the list passes back. A tap starts XiaoxuePageActicleActivity with the book as a
 * Serializable extra under "book".
 */
package com.tormevex.diandu;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.base.util.ImageManager;

import java.util.List;

/** The grid of an edition's books, cover and title; a tap on a book opens its page list. */
public class XiaoxueDianDuCategoryAdapter<T> extends ArrayAdapter<T> {
    /**
     * The same list that was handed to ArrayAdapter, so clearing and refilling it in addAll
     * changes what the adapter shows before notifyDataSetChanged.
     */
    private final List<T> items;

    public XiaoxueDianDuCategoryAdapter(Context context, List<T> items) {
        super(context, 0, items);
        this.items = items;
    }

    /** Replaces the books shown. */
    public void addAll(List<T> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.diandu_book_mall_item_row, parent, false);
        }
        // getItem is cast to DianDu, so T must be DianDu even though the class is generic.
        final DianDu book = (DianDu) getItem(position);
        ((TextView) view.findViewById(R.id.title)).setText(book.getTitle());
        ImageManager.bindImage((ImageView) view.findViewById(R.id.mainimage), book.getImgUrl());
        // The listener is set again on every bind; otherwise a reused row would open the book it
        // showed before.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), XiaoxuePageActicleActivity.class);
                intent.putExtra("book", book);
                getContext().startActivity(intent);
            }
        });
        return view;
    }
}
