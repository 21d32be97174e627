/*
 * Shows one reading category's articles. The ReadCategory in the "menu" extra supplies a category
 * string that keys both the local cache and the server request. The cached articles go into the
 * adapter first, then the server's list is added when the request answers. A tap opens the tapped
 * article in ReadBrowserActivity, and the desc line carries the empty-list note.
 */
package com.tormevex.read;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.base.ETActivity;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.ebase.data.ReadActicle;
import com.tormevex.ebase.data.ReadCategory;

import java.util.ArrayList;
import java.util.List;

/** The articles of a category (the "menu" extra): the cached ones first, then the server's. */
public class ReadListActivity extends ETActivity {
    ReadIndexListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.read_list_activity);
        // Precondition: the starter must put a ReadCategory under "menu", because its category is
        // read straight away.
        ReadCategory menu = (ReadCategory) getIntent().getSerializableExtra("menu");
        ((TextView) findViewById(R.id.titleText)).setText(menu.getCategory());
        final TextView desc = (TextView) findViewById(R.id.desc);
        ListView list = (ListView) findViewById(R.id.xListView);
        // Starts empty so the cache and the server answer can both be added to the same adapter
        // afterwards.
        mAdapter = new ReadIndexListAdapter(this, new ArrayList<ReadActicle>());
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ReadBrowserActivity.open(mAdapter.getItem(position), ReadListActivity.this);
            }
        });
        // The cache fills the list before the request below is sent, so something can show while
        // the server is slow.
        mAdapter.addAll(ReadDataMan.getReadDataMan().loadCacheByMenu(menu.getCategory()));
        ReadDataMan.getReadDataMan().listActicleByMenu(menu.getCategory(), new HttpModuleHandleListener() {
            @Override
            public void onComplete(Object tag, Object result) {
                // The cast relies on the handler delivering a List<ReadActicle> for this request.
                mAdapter.addAll((List<ReadActicle>) result);
                // The note is cleared only when the adapter holds something, whether it came from
                // the cache or from this answer.
                desc.setText(mAdapter.getCount() == 0 ? "当前列表没有内容" : "");
            }

            @Override
            public void onFail(Object tag, String message) {
                // On failure the note is set even when cached articles are still showing.
                desc.setText("当前列表没有内容");
            }
        });
    }
}
