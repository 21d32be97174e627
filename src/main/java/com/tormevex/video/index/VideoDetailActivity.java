/*
 * Shows one article's detail screen. A header holds the title, author, content, audio player and
 * the comment, share and favorite controls, plus an embedded video view for video articles, and a
 * list of related videos sits below it. open sends listen-type articles with a numeric target id
 * to a separate browser; every other article is passed to this activity as the "news" extra.
 * onCreate builds the header and list, initContent stores the article locally and sets the
 * favorite icon, and onResume reloads the comment count every time but the related videos only
 * once. Pull-to-refresh reloads both, and a static listener, when set, is told whenever any
 * instance finishes.
 */
package com.tormevex.video.index;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tormevex.baike.BaikeHSQLDataMan;
import com.tormevex.base.ETActivity;
import com.tormevex.base.ETApplication;
import com.tormevex.base.http.HttpCommonListener;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.util.ImageManager;
import com.tormevex.base.view.CollapsibleTextView;
import com.tormevex.comment.CommentDataMan;
import com.tormevex.comment.CommentForwardHelper;
import com.tormevex.ebase.basic.GlobalHelper;
import com.tormevex.ebase.data.BaikeActicle;
import com.tormevex.publish.view.PublishAudioPlayer;
import com.tormevex.video.MediaView;
import com.tormevex.video.NativeResponse;
import com.tormevex.video.R;
import com.tormevex.video.VideoActicle;
import com.tormevex.video.VideoAdRenderer;
import com.tormevex.video.VideoDataMan;
import com.tormevex.video.ViewBinder;
import com.tormevex.video.listen.VideoListenerPowerBrowser;

import java.util.ArrayList;
import java.util.List;

public class VideoDetailActivity extends ETActivity implements SwipeRefreshLayout.OnRefreshListener {


    /**
     * Static, so one listener is shared by every instance and stays set until setFinishListener
     * replaces it.
     */
    private static BaikeFinishListener finishListener;
    private ListView list;
    private VideoSmallCardAdapter adapter;
    /**
     * Shared by reference with the adapter. refreshRelatedVideos changes this list and then
     * notifies the adapter.
     */
    List<BaikeActicle> items = new ArrayList<BaikeActicle>();
    SwipeRefreshLayout mSwipeLayout;
    /**
     * Article read from the "news" extra. The header handlers and network calls all read it.
     */
    BaikeActicle news;

    private CollapsibleTextView contentView;
    private RelativeLayout headview;
    TextView commentText;
    View shareBtn;
    ImageView favorBtn;
    private TextView commentCounttextView;

    public static void open(BaikeActicle item, Context context) {
        if (item.isVideoListen()) {
            try {
                // A target id that is not numeric throws here. The exception is swallowed and the
                // method falls through to open this detail screen instead.
                Long id = Long.parseLong(item.getTargetId());
                VideoListenerPowerBrowser.openById(id, item, context);
                return;
            } catch (NumberFormatException e) {

            }
        }

        Intent intent = new Intent(context, VideoDetailActivity.class);
        intent.putExtra("news", item);
        // An Activity context is started for result with request code 0 and the custom transition.
        // Any other context needs FLAG_ACTIVITY_NEW_TASK, because it has no task to start the
        // activity in.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, 0);
            ((Activity) context).overridePendingTransition(R.anim.base_open_in_anim, R.anim.base_open_out_anim);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The result is set up front, so the caller receives RESULT_OK however the screen is
        // closed.
        setResult(Activity.RESULT_OK);
        try {
            // Window features must be requested before setContentView, which is why this comes
            // first. A failure is swallowed so the screen still opens.
            getWindow().requestFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
            getWindow().setFeatureInt(Window.FEATURE_INDETERMINATE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);
        } catch (Exception e) {

        }
        news = (BaikeActicle) getIntent().getSerializableExtra("news");

        setContentView(R.layout.video_detail);

        // The list field is still null at this point, so the header is inflated unattached and
        // returned as its own root. It is attached to the list later through addHeaderView.
        headview = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.video_detail_head, list);

        player = (PublishAudioPlayer) headview.findViewById(R.id.fayin);
        TextView titleText = (TextView) headview.findViewById(R.id.titleText);
        titleText.setText(news.getTitle());

        commentText = (TextView) headview.findViewById(R.id.commentText);
        View commentBtn = headview.findViewById(R.id.commentBtn);
        // One listener serves both the comment button and the comment text, and both open the
        // comment screen for this article.
        OnClickListener commentListener = new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                CommentForwardHelper.toCommentActivity(VideoDetailActivity.this, news.getId(), news.getTitle(), "baike");
            }
        };
        commentBtn.setOnClickListener(commentListener);
        commentText.setOnClickListener(commentListener);

        shareBtn = headview.findViewById(R.id.shareBtn);
        favorBtn = (ImageView) headview.findViewById(R.id.favorBtn);
        favorBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ItemDetailHelper.toFavorite(VideoDetailActivity.this, news, view);
                // Re-reads the local favorite store after the toggle so the icon matches it.
                refreshFavor();
            }
        });
        list = (ListView) findViewById(R.id.commentList);
        adapter = new VideoSmallCardAdapter(this, items);
        // The header is added before setAdapter and marked not selectable.
        list.addHeaderView(headview, null, false);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The header takes position 0, so one is subtracted. Tapping the first related
                // video gives position 1, which maps to items[0].
                BaikeActicle item = items.get(position - 1);
                OpenActicleHelper.openById(item.getId(), VideoDetailActivity.this);
            }
        });


        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(R.color.main_color, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_dark);

        userIcon = (ImageView) headview.findViewById(R.id.userIcon);
        userNameText = (TextView) headview.findViewById(R.id.userName);
        if (!TextUtils.isEmpty(news.getPhotoUrl())) {
            ImageManager.bindCircleImage(userIcon, news.getPhotoUrl(), 100);
        }
        shareBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ItemDetailHelper.toShare(VideoDetailActivity.this, news, 2);
            }
        });
        GlobalHelper.bindToQuanziIndex(headview.findViewById(R.id.sourceBar), this, news.getUserId() + "");
        if (!TextUtils.isEmpty(news.getUserName())) {
            userNameText.setText(news.getUserName());
        }
        contentView = (CollapsibleTextView) headview.findViewById(R.id.content);
        // Must run after contentView is assigned on the line before, because loadData writes into
        // that view.
        loadData(news.getContent());
        commentCounttextView = (TextView) headview.findViewById(R.id.commentCounttextView);
        commentCounttextView.setTypeface(ETApplication.getRobotTypeFace(), Typeface.NORMAL);
        initContent();
    }


    /**
     * The icon reflects only whether the local database holds this article as a favorite.
     */
    private void refreshFavor() {
        if (!BaikeHSQLDataMan.getDbDataManager().isExistFavoriteActicle(news.getId())) {
            favorBtn.setImageResource(R.drawable.video_listenfavor);
        } else {
            favorBtn.setImageResource(R.drawable.video_listenfavored);
        }
    }

    private ImageView userIcon;
    private TextView userNameText;
    private PublishAudioPlayer player;

    private void initContent() {
        // Only video articles get the embedded player, built from the article's landing page,
        // image, title, id and author.
        if (news.isVideoType()) {
            VideoAdRenderer render = new VideoAdRenderer(new ViewBinder.Builder(R.layout.baike_head).
                    videoId(R.id.mediaView).mainImageId(R.id.mainimage).build());
            render.renderAdView((MediaView) findViewById(R.id.mediaView), new NativeResponse(new VideoActicle(news.getLandpage(),
                    news.getImgUrl(), news.getTitle(), news.getId(), news.getUserName())));
        }
        // Stores the article locally under the "detail" tag before the favorite icon is refreshed.
        BaikeHSQLDataMan.getDbDataManager().saveUniqueActicle(news, "detail");
        refreshFavor();
    }


    public void refreshRelatedVideos() {

        // Related videos are looked up by the article's source site.
        VideoDataMan.getDataMan().listVideoRelevant(news.getSourceSite(), new HttpModuleHandleListener() {
            @Override
            public void onComplete(Object tag, Object value) {
                // The callback value is cast unchecked to a list of articles. The list is replaced
                // rather than appended to, and the refresh spinner is stopped.
                List<BaikeActicle> itemList = (List<BaikeActicle>) value;
                items.clear();
                items.addAll(itemList);
                adapter.notifyDataSetChanged();
                mSwipeLayout.setRefreshing(false);
            }

            @Override
            public void onFail(Object tag, String reason) {
                // Stopping the spinner on failure is wrapped in a try, so any exception it throws
                // is swallowed.
                try {
                    mSwipeLayout.setRefreshing(false);
                } catch (Exception e) {

                }
            }
        });

    }

    /**
     * Turns "<br/>" and "<BR/>" into newlines; for example, "a<br/>b" becomes "a\nb". Other
     * spellings such as "<br>" are left as they are, and null is passed through unchanged.
     */
    public void loadData(String desc) {
        String descStr = desc;
        if (descStr != null) {
            descStr = descStr.replace("<br/>", "\n").replace("<BR/>", "\n");
        }
        contentView.setDesc(descStr, TextView.BufferType.NORMAL);
    }

    /**
     * Takes a View parameter, the signature that an android:onClick layout attribute can call.
     */
    public void loginBack(View v) {
        finish();
    }

    /**
     * Makes sure the related videos load only on the first resume, not every time the user returns
     * to this screen.
     */
    private boolean isFirst = true;

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the count is fresh after returning from the comment screen.
        refreshCommentNum();
        if (isFirst) {
            isFirst = false;
            refreshRelatedVideos();
        }
    }

    @Override
    public void finish() {
        super.finish();

        // The listener is called after the activity has already been told to finish.
        if (finishListener != null) {
            finishListener.finish(this);
        }
    }


    /**
     * Parses "count" from the JSON summary. Any count above 0 shows a badge labelled "回复", and 100
     * or more shows "99+": 150 gives "99+", 99 gives "99". A count of 0 hides the badge and labels
     * the text "点评". Failures are ignored.
     */
    private void refreshCommentNum() {
        CommentDataMan.getCommentDataMan().listCommentSummary(news.getId(), "baike", new HttpCommonListener() {
            @Override
            public void onComplete(long id, String result) {
                Log.d("debug", "Num:" + result);
                JSONObject jo = JSON.parseObject(result);
                if (jo != null) {
                    int commentCount = jo.getInteger("count");
                    if (commentCount > 0) {
                        commentCounttextView.setVisibility(View.VISIBLE);
                        commentText.setTextColor(0xFF3f51b5);
                        commentCounttextView.setText(commentCount >= 100 ? "99+" : String.valueOf(commentCount));
                        commentText.setText("回复");
                    } else {
                        commentText.setTextColor(0xFF3f51b5);
                        commentCounttextView.setVisibility(View.GONE);
                        commentText.setText("点评");
                    }
                }
            }

            @Override
            public void onFail(long id, String message) {
            }
        });
    }

    @Override
    public void onRefresh() {
        // The refresh spinner is stopped only by the related-videos callbacks, not by the comment
        // count.
        refreshRelatedVideos();
        refreshCommentNum();
    }

    public interface BaikeFinishListener {
        void finish(Context context);
    }

    public static void setFinishListener(BaikeFinishListener finishListener) {
        VideoDetailActivity.finishListener = finishListener;
    }

    /**
     * Fixed screen key for statistics, paired with getStatValue.
     */
    public String getStatType() {
        return "video_detail";
    }

    @Override
    public String getStatValue() {
        // Joins the id and the title into one string; for example, id 7 and title "Cat" give
        // "7Cat".
        return news.getId() + "" + news.getTitle();
    }
}
