/*
 * Builds the list rows for textbook categories. Each row shows the category title, a horizontal
 * strip of at most three book covers and a button. Tapping a book opens DianDuMainTabActivity for
 * it; the button opens XiaoXueJiaoCaiClickReadCategoryActivity with the category's type and
 * keyword. The rows come from a list held directly by the adapter, not from ArrayAdapter's own
 * storage. getCount and getItem read that list, and addDatas replaces its contents.
 */
package com.tormevex.diandu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormevex.base.util.ImageManager;

import java.util.List;

public class XiaoXueJiaoCaiClickReadAdapter<T> extends ArrayAdapter<JiaoCaiDianDuCategory> {
    /**
     * This is the caller's list itself, so addDatas clears and refills the list the caller passed
     * in.
     */
    private List<JiaoCaiDianDuCategory> items;

    class ViewHolder {
        ImageView mainimage;
        LinearLayout bookContainer;
        TextView title;
        TextView label1, label2;
        View moreBtn;
    }

    public XiaoXueJiaoCaiClickReadAdapter(Context context, List<JiaoCaiDianDuCategory> mitems) {
        // The resource id is 0 because getView inflates its own rows.
        super(context, 0);
        items = mitems;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public JiaoCaiDianDuCategory getItem(int position) {
        return items.get(position);
    }

    public View createView(int pos, ViewGroup parent) {
        return LayoutInflater.from(getContext()).inflate(R.layout.xiaoxue_jiaocai_mall_row, parent, false);
    }

    @SuppressLint("NewApi")
    public void setOverScrollMode(HorizontalScrollView scrollView) {
        scrollView.setOverScrollMode(HorizontalScrollView.OVER_SCROLL_NEVER);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled row already holds its ViewHolder in its tag.
        if (view == null) {
            view = createView(position, parent);
            holder = new ViewHolder();
            if (view != null) {
                holder.title = (TextView) view.findViewById(R.id.title);
                holder.bookContainer = (LinearLayout) view
                        .findViewById(R.id.bookContainer);
                holder.moreBtn = view.findViewById(R.id.item);
                HorizontalScrollView scrollerView = (HorizontalScrollView) view.findViewById(R.id.horizon_listview);
                // Hides the strip's scrollbar and overscroll effect; setOverScrollMode needs API
                // 9, hence the NewApi suppression.
                scrollerView.setHorizontalScrollBarEnabled(false);
                setOverScrollMode(scrollerView);
                view.setTag(holder);
            }
        }
        final JiaoCaiDianDuCategory item = getItem(position);
        if (view != null) {
            holder = (ViewHolder) view.getTag();
            holder.title.setText(item.showType());
            // The book strip is rebuilt on every bind because a recycled row may still show
            // another category's books.
            initalBook(holder.bookContainer, item);
            // A fresh listener on each bind captures this row's item, not the item the row showed
            // before.
            holder.moreBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    XiaoXueJiaoCaiClickReadCategoryActivity.open(item.showType(), item.getKeyword(), getContext());
                }
            });
        }
        return view;
    }

    private void initalBook(LinearLayout bookContainer, JiaoCaiDianDuCategory jiaoCaiDianDuCategory) {
        if (jiaoCaiDianDuCategory != null) {
            // Clears the books left from the previous bind.
            bookContainer.removeAllViews();
            List<DianDu> books = jiaoCaiDianDuCategory.getDatas();
            LayoutInflater mInflater = LayoutInflater.from(getContext());
            int i = 0;
            // 最多显示三本书
            for (final DianDu book : books) {
                View view = mInflater.inflate(R.layout.diandu_book_mall_item_row, bookContainer, false);
                TextView title = ((TextView) view.findViewById(R.id.title));
                title.setText(book.getTitle());
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
                // setMargins takes pixels, so the gap is 3 px on each side at every density.
                params.setMargins(3, 0, 3, 0);
                view.setLayoutParams(params);
                bookContainer.addView(view);
                ImageView images = (ImageView) view.findViewById(R.id.mainimage);
                ImageManager.bindImage(images, book.getImgUrl());
                if (view != null) {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DianDuMainTabActivity.open(book, getContext());
                        }
                    });
                }
                // The check comes after adding, so i = 0 and i = 1 each add a book, and the third
                // book is added before the loop breaks at i = 2.
                if (i >= 2) break;
                i++;
            }
        }
    }

    /**
     * With null the list is emptied; the list view is told of the change either way.
     */
    public void addDatas(List<JiaoCaiDianDuCategory> list) {
        // Cleared before adding, so the list is replaced, not appended to.
        this.items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }
}
