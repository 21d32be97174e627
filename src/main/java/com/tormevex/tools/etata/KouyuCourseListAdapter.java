/*
 * Adapts a list of TataActicle entries for a grid in which each non-header position shows two
 * courses: the entry itself and the entry stored in its right field. Entries with id -1 are
 * headers. They use a separate layout, and tapping one opens the course list for that header's
 * type. Other positions fill a left slot and a right slot, each hidden when its entry has no
 * title. Taps route through openTarget, which picks the screen from the entry's type.
 */
package com.tormevex.tools.etata;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.baike.BaikeDetailActivity;
import com.tormevex.base.util.ImageManager;
import com.tormevex.base.util.ReflectionUtil;
import com.tormevex.ebase.data.Radio;
import com.tormevex.ebase.data.TataActicle;
import com.tormevex.ebook.AbstractListAdapter;
import com.tormevex.ebook.BookDetailActivity;
import com.tormevex.etata.R;
import com.tormevex.listen.ListenerBrowserActivity;
import com.tormevex.read.ReadBrowserActivity;
import com.tormevex.tradio.RadioNewBrowserActivity;

import java.util.List;
import java.util.Map;

public class KouyuCourseListAdapter<T> extends AbstractListAdapter<TataActicle> {

    /**
     * title, mainimage and p1 belong to the left slot, title2, mainimage2 and p2 to the right
     * slot, and item is the header's tap area.
     */
    class ViewHolder {
        TextView title;
        ImageView mainimage;
        TextView title2;
        ImageView mainimage2;
        View p1;
        View p2;
        View item;

    }

    public KouyuCourseListAdapter(Context context, List<TataActicle> acticles) {
        super(context, acticles);
    }

    public View createView(int position, ViewGroup parent) {
        TataActicle currentObject = items.get(position);
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        View view = null;
        if (isHead(currentObject)) {
            view = layoutInflater.inflate(R.layout.book_top_category_row, parent, false);
        } else {
            view = layoutInflater.inflate(R.layout.kouyu_course_item, parent, false);
        }
        return view;
    }

    public int getItemViewType(int position) {
        // There is no range check, so the position must be valid. Type 0 is a header and type 1 is
        // a course row. The values must match createView and stay below getViewTypeCount.
        int i = 0;
        TataActicle book = items.get(position);
        if (isHead(book)) {
            i = 0;
        } else {
            i = 1;
        }
        return i;

    }

    // Items with id -1 are category header rows
    private boolean isHead(TataActicle book) {
        return book.getId() == -1;
    }


    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder holder = null;
        // Views are looked up and tagged only on inflation. Reusing the tagged holder from
        // convertView works because the grid hands back only views of the same type.
        if (convertView == null) {
            view = this.createView(position, parent);
            holder = new ViewHolder();
            if (view != null) {
                holder.title = (TextView) view.findViewById(R.id.title);
                holder.mainimage = (ImageView) view.findViewById(R.id.mainimage);

                holder.title2 = (TextView) view.findViewById(R.id.title2);
                holder.mainimage2 = (ImageView) view.findViewById(R.id.mainimage2);
                holder.p1 = view.findViewById(R.id.p1);
                holder.p2 = view.findViewById(R.id.p2);
                holder.item = view.findViewById(com.tormevex.read.R.id.item);
                view.setTag(holder);
            }
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        final TataActicle bookItem = (TataActicle) getItem(position);
        if (view != null) {

            // Each grid row shows two entries: the item itself and its right neighbour
            final TataActicle leftItem = bookItem;
            // rightItem is null whenever the entry's right field is unset. In that case the right
            // slot is left empty below.
            final TataActicle rightItem = bookItem.right != null ? bookItem.right : null;
            if (isHead(bookItem)) {
                if (holder.item != null) {
                    // The header's type and title select and label the category screen. The cast
                    // requires the adapter's context to be an Activity.
                    holder.item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TataForwardHelper.toKouyuCategoryActicleActivity((Activity) getContext(), bookItem.getType(), bookItem.getTitle());
                        }
                    });
                }
                if (holder.title != null && bookItem.getTitle() != null) {
                    holder.title.setText(bookItem.getTitle());
                }
            } else {
                if (holder.title != null && leftItem != null) {
                    holder.title.setText(leftItem.getTitle());
                }
                if (holder.mainimage != null) {
                    // The left slot is shown only when its entry has a title. Otherwise p1 becomes
                    // INVISIBLE, which keeps its space so the row's layout does not shift.
                    if (leftItem != null && leftItem.getTitle() != null) {
                        ImageManager.bindImage(holder.mainimage, leftItem.getImgUrl());
                        holder.p1.setVisibility(View.VISIBLE);
                    } else {
                        holder.p1.setVisibility(View.INVISIBLE);
                    }
                }
                if (holder.title2 != null && rightItem != null) {
                    holder.title2.setText(rightItem.getTitle());
                }
                if (holder.mainimage2 != null) {
                    // Without a right entry, or when the right entry has no title, p2 is hidden
                    // and the row shows a single course.
                    if (rightItem != null && rightItem.getTitle() != null) {
                        ImageManager.bindImage(holder.mainimage2, rightItem.getImgUrl());
                        holder.p2.setVisibility(View.VISIBLE);
                    } else {
                        holder.p2.setVisibility(View.INVISIBLE);
                    }
                }
                if (holder.p1 != null && leftItem != null) {
                    // Listeners are set on every bind. This replaces those left by the row a
                    // recycled view showed earlier, so a tap opens the current entry.
                    holder.p1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openTarget(leftItem);
                        }
                    });
                }
                if (holder.p2 != null && rightItem != null) {
                    holder.p2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openTarget(rightItem);
                        }
                    });
                }
            }
        }

        return view;
    }

    public void addBooks(List<TataActicle> acticles) {
        // The list is emptied before the null check. A null argument leaves it empty with no
        // notification. Any other list replaces the contents and notifies.
        items.clear();
        if (acticles != null) {
            items.addAll(acticles);
            notifyDataSetChanged();
        }
    }

    final void openTarget(TataActicle acticle) {
        if (acticle == null) return;
        // Listen entries open by id with no follow-read check, and tataMenu entries are handed
        // whole to the menu screen. The listen, book and tataMenu branches cast the context to
        // Activity, so the adapter must be built with an Activity.
        if (acticle.isListen()) {
            try {
                ListenerBrowserActivity.openById(acticle.getId(), (Activity) getContext());
            } catch (Exception e) {
                ListenerBrowserActivity.openById(acticle.getId(), (Activity) getContext());
            }
        } else if (acticle.isBook()) {
            BookDetailActivity.openBookDetail(acticle.getId(), (Activity) getContext());
        } else if (acticle.isRead()) {
            ReadBrowserActivity.open(acticle.getId(), getContext());
        } else if (acticle.isBike()) {
            try {
                // Any exception from opening the baike screen is swallowed, and nothing opens.
                BaikeDetailActivity.open(acticle.getId(), getContext());
            } catch (Exception e) {
            }
        } else if (acticle.isRadio()) {
            try {
                // The target is a map, copied into a Radio as the activity does. A failure is
                // printed, and nothing opens.
                RadioNewBrowserActivity.open((Radio) ReflectionUtil.fillObjectByReflect(Radio.class, (Map<String, Object>) acticle.getTarget()), getContext());
            } catch (Exception e) {
                System.out.println(e);
            }
        }  else if(acticle.isTataMenu()){
            try {
                String.valueOf(acticle.getId());
                TataForwardHelper.toNewTataActicleMennuActivity((Activity) getContext(), acticle);
            } catch (Exception e) {
            }
        }
    }

}
