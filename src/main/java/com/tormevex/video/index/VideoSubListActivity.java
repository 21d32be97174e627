/*
 * Shows one followed source's videos as big cards, fetched a page at a time through VideoDataMan
 * into a list the adapter holds. The page counter and the loading and ended flags are shared by
 * the scroll listener and the request callbacks. Together they keep at most one request in flight
 * and stop paging after an empty or failed page. The source and its picture come in the intent
 * that open builds.
 */
package com.tormevex.video.index;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.base.ETActivity;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.util.ImageManager;
import com.tormevex.base.util.ToastUtils;
import com.tormevex.ebase.data.BaikeActicle;
import com.tormevex.video.R;
import com.tormevex.video.VideoDataMan;

import java.util.ArrayList;
import java.util.List;

/**
 * One source's videos as big cards, a page at a time: reaching the end of the list loads the next
 * page, until a page comes empty (or fails); a card opens its detail.
 */
public class VideoSubListActivity extends ETActivity {
    private final List<BaikeActicle> items = new ArrayList<BaikeActicle>();
    private VideoBigCardAdapter adapter;
    private String userId;
    /**
     * The last page loaded: 0 before the first answer, so the first request asks for page 1.
     */
    private int page;
    private boolean loading;
    private boolean ended;

    public static void open(Activity activity, VideoSubscription item, String imgUrl) {
        Intent intent = new Intent(activity, VideoSubListActivity.class);
        intent.putExtra("subscription", item);
        intent.putExtra("imgUrl", imgUrl);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_list);
        VideoSubscription subscription = (VideoSubscription) getIntent().getSerializableExtra("subscription");
        ((TextView) findViewById(R.id.videoListTitle)).setText(subscription.getTitle());
        ImageView image = (ImageView) findViewById(R.id.videoListImage);
        image.setVisibility(View.VISIBLE);
        ImageManager.bindCircleImage(image, getIntent().getStringExtra("imgUrl"), 4);
        adapter = new VideoBigCardAdapter(this, items);
        ListView list = (ListView) findViewById(R.id.videoList);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VideoDetailActivity.open(adapter.getItem(position), VideoSubListActivity.this);
            }
        });
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                // Fires while the last row is visible, and total > 0 keeps the still-empty list
                // from firing. The repeats that onScroll sends while the end stays in view are
                // dropped by loadNextPage's flags.
                if (total > 0 && first + visible >= total) {
                    loadNextPage();
                }
            }
        });
        // Set before the first load, since loadNextPage reads it for every request.
        userId = subscription.getUserId();
        loadNextPage();
    }

    private void loadNextPage() {
        if (loading || ended) {
            return;
        }
        loading = true;
        VideoDataMan.getDataMan().listVideoByUser(userId, page + 1, new HttpModuleHandleListener() {
            @Override
            public void onComplete(Object tag, Object result) {
                List<BaikeActicle> videos = (List<BaikeActicle>) result;
                loading = false;
                // An empty page marks the end. For example, if pages 1 and 2 came with rows and
                // page 3 comes empty, ended is set and later scrolls do nothing.
                ended = videos.isEmpty();
                page++;
                adapter.updateTailNews(videos);
            }

            @Override
            public void onFail(Object tag, String message) {
                // A failure also ends paging, so reaching the end again does not retry; only a new
                // screen starts over from page 1.
                loading = false;
                ended = true;
                ToastUtils.show(VideoSubListActivity.this, message);
            }
        });
    }
}
