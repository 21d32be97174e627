/*
 * Shows a grid of read-along items limited to one category, the value saved through XiaoxueDataMan
 * as the jiaocai category. Data comes from two places: the cached JSON preference, read on the
 * first resume and again after a category is picked, and a pull-to-refresh request to
 * listDianDuIndex. Both paths go through refreshPullData. It rebuilds the category options from
 * the full list and then filters that list in place before handing it to the grid adapter. The
 * title button opens a dialog built on the same optionItems list, and picking an option saves the
 * category and filters the cached data again.
 */
package com.tormevex.diandu;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.base.ETActivity;
import com.tormevex.base.ETMan;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.util.ReflectionUtil;
import com.tormevex.base.view.EListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Pull-to-refresh is the only path in this class that requests fresh data from the network.
 */
public class XiaoxueJiaoCaiDianDuByCategoryActivity extends ETActivity implements SwipeRefreshLayout.OnRefreshListener,
        EListView.IXListViewListener {

    /**
     * Holds a GridView, not a ListView; it shows the filtered items through mAdapter.
     */
    private GridView mListView;
    private TextView titleText;

    /**
     * Grid adapter; refreshPullData hands it only the items that survived filterCategory.
     */
    private XiaoxueDianDuCategoryAdapter<DianDu> mAdapter;

    SwipeRefreshLayout mSwipeLayout;
    /**
     * Opens the category dialog; it is made visible once any list with at least one item arrives,
     * and nothing in this class hides it again.
     */
    private View listViewBtn;
    /**
     * The cache is read only on the first onResume.
     */
    private boolean isFirst = true;

    /**
     * One distinct type label offered in the category dialog. isChecked is always created false;
     * the dialog's check mark comes from the saved category instead.
     */
    class OptionItem {
        public String value;
        public boolean isChecked;

        public OptionItem(String value, boolean isChecked) {
            this.value = value;
            this.isChecked = isChecked;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.xiaoxue_bycategory_index);
        listViewBtn = findViewById(R.id.listViewBtn);
        listViewBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCategoryDialog();
            }
        });
        mListView = (GridView) findViewById(R.id.list);
        // Starts empty; rows appear only after refreshPullData runs on the first resume, on
        // refresh or after a category pick.
        mAdapter = new XiaoxueDianDuCategoryAdapter(this, new ArrayList());
        mListView.setAdapter(mAdapter);

        titleText = (TextView) findViewById(R.id.titleText);

        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(R.color.main_color, android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_dark);

        TextView switchBtn = (TextView) findViewById(R.id.switchBtn);
        // The switch button is hidden on this screen.
        switchBtn.setVisibility(View.GONE);
    }

    /**
     * Distinct type labels of the last unfiltered list, rebuilt on every refreshPullData call; the
     * dialog's OptionAdapter holds this same list object, so it shows whatever was last collected.
     */
    private List<OptionItem> optionItems = new ArrayList<OptionItem>();

    /**
     * Builds a new dialog on each click; builder.show() creates and displays it, so the listeners
     * below attach to a dialog already on screen.
     */
    private void showCategoryDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.xiaoxue_jiaocai_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        final AlertDialog dialog = builder.show();

        view.findViewById(R.id.textView_sex_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        ListView xListView = (ListView) view.findViewById(R.id.xListView);
        final OptionAdapter adapter = new OptionAdapter(this, optionItems);
        xListView.setAdapter(adapter);

        view.findViewById(R.id.textView_sex_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm button only updates the title from the saved category; it does not
                // filter the grid again.
                refreshCategory();
                dialog.dismiss();
            }
        });

        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // getItem returns null for a position outside optionItems, so such a tap does
                // nothing.
                OptionItem item = adapter.getItem(position);
                if (item != null) {
                    // The category is saved before loadCache so that filterCategory, reached
                    // through loadCache and refreshPullData when cached data exists, filters by
                    // the new choice. No network request is made here.
                    XiaoxueDataMan.getDataMan().saveJiaocaiCategory(item.value);
                    dialog.dismiss();
                    loadCache();
                    refreshCategory();
                }
            }
        });
    }


    /**
     * Shows the saved category as the screen title; called after cache loads and from the dialog.
     */
    public void refreshCategory() {
        String category = XiaoxueDataMan.getDataMan().getJiaocaiCategory();
        titleText.setText(category);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshDatas();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Runs on every onResume, but the isFirst guard limits it to the first, so returning to the
     * screen keeps the grid as it was.
     */
    public void refreshDatas() {
        if (isFirst) {
            isFirst = false;
            loadCache();
            refreshCategory();
        }
    }

    /**
     * Parses the JSON stored under the preference key with the shared Gson into a HashMap, and
     * ReflectionUtil builds DianDu objects from it. An empty value skips the update. Any exception
     * from parsing or refreshing is logged as a warning and leaves the grid as it was.
     */
    public void loadCache() {
        try {
            String data = XiaoxueDataMan.getPref("xuexiao_index_diandu", "");
            if (!TextUtils.isEmpty(data)) {
                List<DianDu> list = ReflectionUtil.fillMapByReflect(DianDu.class, ETMan.getMananger().getGson().fromJson(data, HashMap.class));
                refreshPullData(list);
            }
        } catch (Exception e) {
            Log.w("cache", e);
        }
    }

    @Override
    public void onRefresh() {
        onLoad();
    }

    @Override
    public void onLoadMore() {

    }

    private void onLoad() {
        // The spinner is turned on here and off in both callbacks, so a failed request does not
        // leave it spinning.
        mSwipeLayout.setRefreshing(true);

        XiaoxueDataMan.getDataMan().listDianDuIndex(new HttpModuleHandleListener() {
            @Override
            public void onFail(Object tag, String exceptin) {
                mSwipeLayout.setRefreshing(false);
            }

            @Override
            public void onComplete(Object tag, Object result) {
                // listDianDuIndex caches the response as it came. A null list is ignored by
                // refreshPullData.
                List<DianDu> list = (List) result;
                // An empty list is only logged, then still reaches refreshPullData, which clears
                // optionItems and passes an empty list to the adapter.
                if (list == null || list.size() == 0) {
                    Log.i("index", "no more content");
                }
                refreshPullData(list);
                mSwipeLayout.setRefreshing(false);
            }
        });

    }

    /**
     * Options must be collected before filtering, because filterCategory shrinks this same list in
     * place. The button is shown when the unfiltered list has items. addAll replaces what the
     * adapter shows.
     */
    public void refreshPullData(List dataList) {
        // A null list changes nothing, not even the options.
        if (dataList != null) {
            List<DianDu> dList = dataList;
            if (dList.size() > 0) {
                listViewBtn.setVisibility(View.VISIBLE);
            }

            resetOptionItems(dList);

            // Example: labels [A, B, a] with saved category A leave [A, a] in dList, since the
            // match ignores case.
            filterCategory(dList);
            mAdapter.addAll(dList);
        }
    }

    /**
     * Keeps the items whose type label matches the saved category, ignoring case, in their
     * original order.
     */
    private void filterCategory(List<DianDu> dList) {
        String category = XiaoxueDataMan.getDataMan().getJiaocaiCategory();
        List<DianDu> filterList = new ArrayList<DianDu>();
        for (int j = 0; j < dList.size(); j++) {
            String cat = dList.get(j).getTypeLabel();
            if (category.equalsIgnoreCase(cat)) {
                filterList.add(dList.get(j));
            }
        }
        // Clearing and refilling keeps the same list object, which refreshPullData then hands to
        // the adapter.
        dList.clear();
        dList.addAll(filterList);
    }

    /**
     * Adds one option per distinct type label, in first-seen order; the HashSet only records
     * labels already added. Labels that differ only in case become separate options, so A then a
     * gives two, while filterCategory treats them as one.
     */
    private void resetOptionItems(List<DianDu> dList) {
        optionItems.clear();
        Set<String> keySet = new HashSet<>();
        for (DianDu dianDu : dList) {
            String typeLabel = dianDu.getTypeLabel();
            if (!keySet.contains(typeLabel)) {
                keySet.add(typeLabel);
                OptionItem item = new OptionItem(typeLabel, false);
                optionItems.add(item);
            }
        }
    }

    /**
     * Inserts a title item, a new XiaoxueCategoryItem with only its title set, before each run of
     * consecutive items that share a category, compared ignoring case. Example: categories [A, A,
     * B] become [title A, A, A, title B, B]. An empty list is left as it is.
     */
    public void fixListMenu(List<XiaoxueCategoryItem> dataList) {

        if (dataList.size() >= 1) {
            String c = dataList.get(0).getCategory();
            XiaoxueCategoryItem cat = new XiaoxueCategoryItem();
            cat.setTitle(c);
            // After this insert, index 1 holds the first item, whose category is already c, so the
            // loop below starts at index 2.
            dataList.add(0, cat);

            // insert a title item before each new category
            for (int i = 2; i < dataList.size(); i++) {
                XiaoxueCategoryItem item = dataList.get(i);
                String cc = item.getCategory();
                if (!cc.equalsIgnoreCase(c)) {
                    c = cc;

                    XiaoxueCategoryItem to = new XiaoxueCategoryItem();
                    to.setTitle(c);
                    dataList.add(i, to);

                    // After inserting at i, the item that began the new run sits at i+1; this
                    // increment plus the loop's own moves past it, since its category already
                    // equals c.
                    i++;
                }
            }

            // Copies every item in order, title items included, then refills dataList from the
            // copy.
            List<XiaoxueCategoryItem> dts = new ArrayList<XiaoxueCategoryItem>();
            for (XiaoxueCategoryItem item : dataList) {
                if (item.getCategory() == null) {
                    dts.add(item);
                } else {
                    dts.add(item);
                }
            }

            dataList.clear();
            dataList.addAll(dts);
        }
    }

    /**
     * Backs the category dialog with the shared optionItems list rather than ArrayAdapter's own
     * storage, which starts empty with resource 0. That is why getCount and getItem are
     * overridden; rows come from getView.
     */
    class OptionAdapter extends ArrayAdapter {

        private List<OptionItem> items;

        public OptionAdapter(Context context, List<OptionItem> items) {
            super(context, 0);
            this.items = items;
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public OptionItem getItem(int position) {
            // Out-of-range positions give null instead of throwing; the dialog's click handler
            // checks for it.
            if (position < 0 || position >= getCount()) return null;
            return items.get(position);
        }


        class ViewHolder {
            TextView title;
            ImageView checkBtn;
            View topSeparator;

        }

        /**
         * Inflates a new row without attaching it; parent supplies only the layout parameters.
         */
        public View createView(int position, ViewGroup parent) {
            final OptionItem item = items.get(position);
            LayoutInflater inflater = LayoutInflater.from(getContext());
            return inflater.inflate(R.layout.diandu_option_check_row, parent, false);
        }

        @Override
        public int getItemViewType(int position) {
            return 1;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        public void addAll(List<OptionItem> list) {
            this.items.clear();
            this.items.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final OptionItem item = getItem(position);
            // Read on every bind, so a newly saved category shows on the next redraw.
            String category = XiaoxueDataMan.getDataMan().getJiaocaiCategory();
            View view = convertView;
            if (view == null) {
                view = createView(position, parent);

                ViewHolder holder = new ViewHolder();
                if (view != null) {
                    holder.title = (TextView) view.findViewById(R.id.title);
                    holder.checkBtn = (ImageView) view.findViewById(R.id.checkBtn);
                    view.setTag(holder);
                }
            }
            if (view != null) {
                ViewHolder holder = (ViewHolder) view.getTag();
                if (holder.title != null) {
                    holder.title.setText(item.value);
                }

                if (category.equalsIgnoreCase(item.value)) {
                    holder.checkBtn.setVisibility(View.VISIBLE);
                } else {
                    holder.checkBtn.setVisibility(View.GONE);
                }

            }
            return view;
        }

        /**
         * Empties the shared optionItems list without notifying the view, unlike addAll.
         */
        @Override
        public void clear() {
            this.items.clear();
        }
    }
}
