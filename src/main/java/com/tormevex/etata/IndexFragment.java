/*
 * Builds the Home list and fills it first from the articles cached under "index", then asks the
 * server. A non-empty answer replaces the rows, but only while the fragment is still attached.
 * Tapping a row passes the article to ActicleOpener.
 */
package com.tormevex.etata;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.ebase.data.TataActicle;

import java.util.ArrayList;
import java.util.List;

/** The Home tab: the index rows, from the cache first and then from the server. */
public class IndexFragment extends Fragment {
    private ArticleAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = (ListView) inflater.inflate(R.layout.index_fragment, container, false);
        adapter = new ArticleAdapter(getActivity(), new ArrayList<TataActicle>());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getArticle may return null for a position that has no article behind it.
                TataActicle aty = adapter.getArticle(position);
                // a divider (and a row of children, which open by themselves) isn't an item
                if (aty != null && aty.getId() != -1) {
                    ActicleOpener.open(aty, getActivity());
                }
            }
        });
        // The cached rows show at once, so the list is not blank while the request is pending.
        adapter.setArticles(ConverterOwner.getDataMan().loadArticles("index"));
        ConverterOwner.getDataMan().listIndexActicles(new HttpModuleHandleListener() {
            @Override
            public void onComplete(Object tag, Object result) {
                List<TataActicle> acticles = (List<TataActicle>) result;
                // getActivity is null once the fragment is detached. An empty answer leaves the
                // cached rows in place.
                if (getActivity() != null && !acticles.isEmpty()) {
                    adapter.setArticles(acticles);
                }
            }

            // A failure keeps whatever the cache showed.
            @Override
            public void onFail(Object tag, String message) {
            }
        });
        return list;
    }
}
