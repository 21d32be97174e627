/*
 * Adapts a list of bookmarks using the same row layout as the table of contents. Each row shows
 * the chapter title with its page, and the selected bookmark is coloured.
 */
package com.tormevex.ebook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/** The bookmarks: one row each, its chapter's title and its page. */
public class BookMarksAdapter<T> extends ArrayAdapter<T> {
    public BookMarksAdapter(Context context, List<T> items) {
        super(context, 0, items);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.ebook_chapter_row, parent, false);
        }
        // The cast requires the list to hold BookMark items.
        BookMark mark = (BookMark) getItem(position);
        TextView title = (TextView) view.findViewById(R.id.title);
        // The page index starts at 0, so a bookmark with index 2 shows as 第3页.
        title.setText(mark.getChapterTitle() + "  第" + (mark.getBookMarkIndex() + 1) + "页");
        title.setTextColor(mark.isSelected() ? getContext().getResources().getColor(R.color.main_color) : 0xFF888888);
        return view;
    }
}
