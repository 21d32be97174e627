/*
 * Loads the click-read index once in onCreate, groups the returned books by their edition label
 * and hands the resulting rows to the list adapter. A LinkedHashMap keeps the editions in the
 * order in which their first book arrives. For example, books A(X), B(Y), C(X) give two rows: X
 * with A and C, then Y with B. The desc view shows when the index is empty or the request fails,
 * and is hidden otherwise.
 */
package com.tormevex.diandu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.tormevex.base.ETActivity;
import com.tormevex.base.http.HttpModuleHandleListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The textbook mall: the textbook index as one row an edition, each with its first books. */
public class XiaoXueJiaoCaiClickReadActivity extends ETActivity {
    private final List<JiaoCaiDianDuCategory> items = new ArrayList<JiaoCaiDianDuCategory>();
    private XiaoXueJiaoCaiClickReadAdapter<JiaoCaiDianDuCategory> mAdapter;

    public static void open(Context context) {
        Intent intent = new Intent(context, XiaoXueJiaoCaiClickReadActivity.class);
        // Starting an activity from a context that is not an Activity, such as the application,
        // needs FLAG_ACTIVITY_NEW_TASK, or the platform throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xiaoxue_jiaocai_mall);
        mAdapter = new XiaoXueJiaoCaiClickReadAdapter<JiaoCaiDianDuCategory>(this, items);
        ((ListView) findViewById(R.id.xListView)).setAdapter(mAdapter);
        XiaoxueDataMan.getDataMan().listDianDuIndex(new HttpModuleHandleListener() {
            @Override
            public void onComplete(Object tag, Object result) {
                Map<String, JiaoCaiDianDuCategory> editions = new LinkedHashMap<String, JiaoCaiDianDuCategory>();
                // The result is cast to a list of DianDu, so any other result type fails here with
                // a ClassCastException.
                for (DianDu book : (List<DianDu>) result) {
                    if (!editions.containsKey(book.getTypeLabel())) {
                        // The edition label serves as both the shown type and the keyword that
                        // "more" passes on.
                        editions.put(book.getTypeLabel(), new JiaoCaiDianDuCategory(book.getTypeLabel(), book.getTypeLabel()));
                    }
                    editions.get(book.getTypeLabel()).getDatas().add(book);
                }
                findViewById(R.id.desc).setVisibility(editions.isEmpty() ? View.VISIBLE : View.GONE);
                mAdapter.addDatas(new ArrayList<JiaoCaiDianDuCategory>(editions.values()));
            }

            @Override
            public void onFail(Object tag, String message) {
                findViewById(R.id.desc).setVisibility(View.VISIBLE);
            }
        });
    }
}
