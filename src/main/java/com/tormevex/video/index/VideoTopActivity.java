/*
 * Lists the followable video sources under their headings. The adapter is built once in onCreate
 * over a list this screen owns, and the data is requested again in every onResume. Each return to
 * the screen therefore fetches the list anew.
 */
package com.tormevex.video.index;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.base.ETActivity;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.util.ToastUtils;
import com.tormevex.video.R;
import com.tormevex.video.VideoDataMan;

import java.util.ArrayList;
import java.util.List;

/** The video sources to follow, under their category headings; loaded each time the screen shows. */
public class VideoTopActivity extends ETActivity {
    private final List<VideoSubscription> items = new ArrayList<VideoSubscription>();
    private VideoTopAdapter<VideoSubscription> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_list);
        ((TextView) findViewById(R.id.videoListTitle)).setText("视频");
        adapter = new VideoTopAdapter<VideoSubscription>(this, items);
        ((ListView) findViewById(R.id.videoList)).setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only the first. Each answer is handed to the adapter's
        // addActicles, and a failure only shows its message.
        VideoDataMan.getDataMan().listVideoSubscriptions(new HttpModuleHandleListener() {
            @Override
            public void onComplete(Object tag, Object result) {
                adapter.addActicles((List<VideoSubscription>) result);
            }

            @Override
            public void onFail(Object tag, String message) {
                ToastUtils.show(VideoTopActivity.this, message);
            }
        });
    }
}
