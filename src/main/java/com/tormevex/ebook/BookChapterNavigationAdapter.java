/*
 * Adapts a book's chapter list for the table of contents. It reuses a row view when the list
 * offers one and colours each title by the chapter's selected flag.
 */
package com.tormevex.ebook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tormevex.ebase.data.BookChapter;

import java.util.List;

/** The table of contents: one row a chapter, the chapter being read in the main colour. */
public class BookChapterNavigationAdapter<T> extends ArrayAdapter<T> {
    public BookChapterNavigationAdapter(Context context, List<T> items) {
        super(context, 0, items);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.ebook_chapter_row, parent, false);
        }
        // The cast means the list passed in must hold BookChapter items, whatever T is declared
        // as.
        BookChapter chapter = (BookChapter) getItem(position);
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText(chapter.getTitle());
        // Unselected rows get a fixed grey, written as an opaque ARGB value.
        title.setTextColor(chapter.isSelected() ? getContext().getResources().getColor(R.color.main_color) : 0xFF888888);
        return view;
    }
}
