/*
 * Shows one collection passed in through the launching intent: a list header with its image,
 * title, download count, category, description and entry count, and a paged comment list below it.
 * onCreate builds the header, wires the buttons and fills the header from the collection. The
 * first onResume loads the collection's entries (cache first, then network) and the first page of
 * comments. Comments come in pages of twenty through loadQueryMore; onRefresh and
 * commentOkListener reset the page counter and clear the list before reloading. Tapping a comment
 * row posts message 10 to handler, which turns the publish view into a reply to that comment.
 */
package com.tormevex.tools.etata;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.http.ThreadHelper;
import com.tormevex.base.util.ImageManager;
import com.tormevex.base.util.ReflectionUtil;
import com.tormevex.base.util.ToastUtils;
import com.tormevex.base.view.CollapsibleTextView;
import com.tormevex.base.view.EListView;
import com.tormevex.base.view.SwListDialog;
import com.tormevex.comment.Comment;
import com.tormevex.comment.CommentAdapter;
import com.tormevex.comment.CommentDataMan;
import com.tormevex.comment.CommentForwardHelper;
import com.tormevex.comment.QuickAddCommentDialog;
import com.tormevex.comment.SuperCommentActivity;
import com.tormevex.ebase.data.ListenActicle;
import com.tormevex.ebase.data.TataActicle;
import com.tormevex.ebook.R;
import com.tormevex.listen.DownloadMgr;
import com.tormevex.listen.DownloadUtils;
import com.tormevex.listen.FileDownload;
import com.tormevex.listen.ListenDataMan;
import com.tormevex.tools.imageviewer.ImageViewerActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * publishView and initPubishView are not declared here, so they come from SuperCommentActivity;
 * getTargetId and getSource report this collection's id and the source "menu".
 */
public class NewTataCollectionDetailActivity extends SuperCommentActivity implements SwipeRefreshLayout.OnRefreshListener, EListView.IXListViewListener {

    TextView saveBtn;
    /**
     * Read from the "collection" extra in onCreate; most methods dereference it without a null
     * check, so the extra must be present.
     */
    TataActicle collection;
    TextView bookCommentNumText;
    private TextView readBtn;
    TextView chapterNumText;
    private View detailContainer;
    private CollapsibleTextView descText;
    View commentHeader;
    EListView mListView;
    private TextView mainCatagoryText;
    private TextView downloadText;
    private TextView titleText;
    SwipeRefreshLayout mSwipeLayout;
    TextView commentBtn;
    CommentAdapter mAdapter;

    private ImageView mainImage;

    private boolean isFirst = true;

    /**
     * Half of the comment page size: loadQueryMore requests LOAD_SIZE*2 = 20 comments per call.
     */
    private static int LOAD_SIZE = 10;

    List<TataActicle> items = new ArrayList<TataActicle>();
    /**
     * Comments backing mAdapter, shared with handler and the long-click listener, which map list
     * positions to indexes here.
     */
    List<Comment> list = new ArrayList<Comment>();

    private String channel = "index";
    private int from = 0;

    /**
     * Set by handler when a comment row is tapped; position then holds that comment's index, and
     * it stays -1 before the first tap.
     */
    boolean isReply;
    /**
     * Number of comment pages loaded so far; loadQueryMore derives its start offset from it.
     */
    int page = 0;
    int position = -1;

    /**
     * The collection travels as a Serializable extra because onCreate reads it back with
     * getSerializableExtra.
     */
    public static void toNewTataCollectionDetailActivity(Activity curActivity, TataActicle collection) {
        Intent intent = new Intent(curActivity, NewTataCollectionDetailActivity.class);
        intent.putExtra("collection", collection);
        curActivity.startActivity(intent);
        curActivity.overridePendingTransition(R.anim.base_open_in_anim,R.anim.base_open_out_anim);
    }

    /**
     * Cached entries are shown at once, then replaced by the network result. A null or empty
     * result keeps what is already there, so the count text stays at the cached count or at
     * "0个条目". Both callbacks stop the swipe spinner.
     */
    private void loadMenus() {
        final String targetId = String.valueOf(collection.getId());
        List<TataActicle> ls = TataDataMan.getDataMan().loadCacheByMenu(targetId);
        if(ls != null && ls.size() > 0){
            items.clear();
            items.addAll(ls);
            chapterNumText.setText(ls.size() + "个条目");
        }
        TataDataMan.getDataMan().listTataActicleById(targetId, new HttpModuleHandleListener() {
            @Override
            public void onFail(Object tag, String errMsg) {
                mSwipeLayout.setRefreshing(false);
            }

            @Override
            public void onComplete(Object tag, Object result) {
                List<TataActicle> acticles = (List<TataActicle>) result;
                if (acticles != null && acticles.size() > 0) {
                    items.clear();
                    items.addAll(acticles);
                    chapterNumText.setText(acticles.size() + "个条目");
                }
                mSwipeLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Inflated against the list so it gets matching layout params, but not attached, since
     * onCreate adds it with addHeaderView. The fields assigned here are used by initData, so this
     * must run first.
     */
    private View getHeaderView(ViewGroup parent) {
        View vi = LayoutInflater.from(this).inflate(com.tormevex.etata.R.layout.tata_menu_detail_head, parent, false);

        mainImage = (ImageView) vi.findViewById(com.tormevex.etata.R.id.mainImage);
        titleText = (TextView) vi.findViewById(com.tormevex.etata.R.id.titleText);
        downloadText = (TextView) vi.findViewById(com.tormevex.etata.R.id.downloadText);
        mainCatagoryText = (TextView) vi.findViewById(com.tormevex.etata.R.id.mainCatagoryText);
        chapterNumText = (TextView) vi.findViewById(com.tormevex.etata.R.id.chapterNumText);
        saveBtn = (TextView) vi.findViewById(com.tormevex.etata.R.id.saveBtn);
        readBtn = (TextView) vi.findViewById(com.tormevex.read.R.id.readBtn);
        detailContainer = vi.findViewById(com.tormevex.etata.R.id.detailContainer);
        commentHeader = vi.findViewById(com.tormevex.etata.R.id.commentHeader);
        bookCommentNumText = (TextView) vi.findViewById(com.tormevex.etata.R.id.bookCommentNumText);

        // Placeholder until loadMenus reports the real entry count.
        chapterNumText.setText("0个条目");

        // Both this button and catalogBtn open the same entry list screen for the collection.
        readBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String targetId = String.valueOf(collection.getId());
                TataForwardHelper.toTataCollectionListActivity(NewTataCollectionDetailActivity.this, targetId, collection.getTitle());
            }
        });



        vi.findViewById(com.tormevex.etata.R.id.catalogBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String targetId = String.valueOf(collection.getId());
                TataForwardHelper.toTataCollectionListActivity(NewTataCollectionDetailActivity.this, targetId, collection.getTitle());

            }
        });

        saveBtn = (TextView) vi.findViewById(com.tormevex.etata.R.id.saveBtn);
        // The button's look and text change at once from the current favor state, and the stored
        // change is made on a background thread. Adding also saves the collection itself under its
        // id, while removing only drops the favor id.
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String targetId = String.valueOf(collection.getId());
                if (TingshuDataMan.getDataMan().isFavor(targetId)) {
                    saveBtn.setBackgroundResource(com.tormevex.etata.R.drawable.btn_round_bg_tushu_unsave);
                    saveBtn.setTextColor(getResources().getColor(com.tormevex.base.R.color.main_color));
                    ToastUtils.show("已书架中移除");
                    saveBtn.setText("加入书架");
                    ThreadHelper.run(new ThreadHelper.BackThreadListener() {
                        @Override
                        public void background() {
                            TingshuDataMan.getDataMan().removeFavor(targetId);
                        }
                    });
                } else {
                    saveBtn.setBackgroundResource(com.tormevex.etata.R.drawable.btn_round_bg_tushu);
                    saveBtn.setTextColor(getResources().getColor(com.tormevex.base.R.color.white));
                    ToastUtils.show("已添加到书架");
                    saveBtn.setText("移除书架");
                    ThreadHelper.run(new ThreadHelper.BackThreadListener() {
                        @Override
                        public void background() {
                            TingshuDataMan.getDataMan().addFavor(targetId);
                            TingshuDataMan.getDataMan().saveTingshuMenu(collection, targetId);
                        }
                    });
                }
            }
        });
        return vi;
    }


    /**
     * Queues every listen entry whose audio file is not on disk yet. An entry whose file exists is
     * only recorded in the download list if it is not there already, and it is not counted. count
     * therefore ends as the number of newly queued files.
     */
    private void toDownload() {
        final Handler hander = new Handler();
        int count = 0;
        for (final TataActicle acticle : items) {
            if(acticle.isListen()){
                // The entry's target must be a map of field values, which is copied into a new
                // ListenActicle by reflection.
                final ListenActicle listenActicle = (ListenActicle) ReflectionUtil.fillObjectByReflect(ListenActicle.class, (Map<String, Object>) acticle.getTarget());
                String mp3url = listenActicle.getMp3path();
                boolean isExist = ListenDataMan.getListenDataMan().containDownloadListen(listenActicle);
                if(FileDownload.isExistFile(mp3url)){
                    if(!isExist)
                        ListenDataMan.getListenDataMan().saveDownloadListen(listenActicle);
                    continue;
                }
                ListenDataMan.getListenDataMan().saveDownloadListen(listenActicle);
                // Starts are spaced by count*100 ms: the first new file starts at once and the
                // third after 200 ms.
                hander.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        DownloadUtils.cacheFile(listenActicle, NewTataCollectionDetailActivity.this);
                        DownloadMgr.getDownloadMgr().startListenDownload(NewTataCollectionDetailActivity.this, listenActicle);
                    }
                }, count *100);
                count++;
            }
        }
        if(count < 1){
            ToastUtils.show("暂无文件可以下载");
        }
        else {
            ToastUtils.show(count + "个文件已加入我的下载队列");
        }
    }

    /**
     * Message 10 carries a comment index in obj. isReply and position are set even when the index
     * is out of range, but the publish view is only filled with "回复<name> : " and opened for a
     * valid index.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 10){
                isReply = true;
                position = (Integer) msg.obj;
                if(position < list.size() && position >= 0){
                    Comment comment = list.get(position);
                    String name = comment.getFromLabel();
                    publishView.setText("回复" + name + " : ");
                    publishView.showInput();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.tormevex.etata.R.layout.tata_menu_detail);

        collection = (TataActicle) getIntent().getSerializableExtra("collection");

        mListView = (EListView) findViewById(com.tormevex.etata.R.id.xListView);
        mAdapter = new CommentAdapter(this, list, handler);
        // The header must be built before initData runs, because initData writes into its views.
        View headerView = getHeaderView(mListView);
        mListView.addHeaderView(headerView);
        // Pull-down refresh comes from the surrounding SwipeRefreshLayout instead; reaching the
        // bottom calls onLoadMore.
        mListView.setPullRefreshEnable(false);
        mListView.setPullLoadEnable(true);


        mListView.setAdapter(mAdapter);
        mListView.setXListViewListener(this);

        mSwipeLayout = (SwipeRefreshLayout) findViewById(com.tormevex.etata.R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(com.tormevex.base.R.color.main_color, com.tormevex.base.R.color.main_color,
                android.R.color.holo_orange_light, android.R.color.holo_red_dark);

        descText = (CollapsibleTextView) findViewById(com.tormevex.etata.R.id.descText);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions below 2 belong to the list's leading rows; position 5, for example,
                // becomes comment index 3. The upper bound is checked in handler.
                if (position - 2 >= 0) {
                    handler.sendMessage(handler.obtainMessage(10, position - 2));
                }
            }
        });

        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, final View view, int position, long id) {
                // header rows and the footer have no comment behind them
                if (position - 2 < 0 || position - 2 >= list.size()) {
                    return false;
                }
                final Comment comment = list.get(position - 2);
                if(comment == null){
                    return false;
                }
                // This local list shadows the items field; its only option, "回复", sits at index 0.
                List<String> items = new ArrayList<String>();
                items.add("回复");
                SwListDialog dialog = new SwListDialog(NewTataCollectionDetailActivity.this, items);
                dialog.setItemListener(new SwListDialog.ItemListener() {
                    @Override
                    public void click(int index, String name) {
                        if(index == 0){
                            String replyTitle = "回复" + comment.getFromLabel() + "：";
                            // The reply dialog gets the comment's target id, source and title,
                            // with the comment's own id as the one being answered; replyTitle is
                            // passed twice.
                            new QuickAddCommentDialog(NewTataCollectionDetailActivity.this, comment.getTargetId(), comment.getSource(), comment.getTargetTitle(), String.valueOf(comment.getId()), replyTitle, replyTitle).showShare(view, 0, 0, 0);
                        }
                    }
                });
                dialog.show();
                return true;
            }
        });

        // This icon and commentBtn both open the full comment screen for the collection with
        // source "menu".
        findViewById(com.tormevex.etata.R.id.commentIconBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommentForwardHelper.toCommentActivity(NewTataCollectionDetailActivity.this, collection.getId(), collection.getTitle(), "menu");
            }
        });

        final View view = findViewById(com.tormevex.etata.R.id.addCommentBtn);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A quick comment is filed against the collection itself, not against any comment.
                new QuickAddCommentDialog(NewTataCollectionDetailActivity.this, String.valueOf(collection.getId()), "menu", collection.getTitle()).showShare(view, 0, 0, 0);
            }
        });

        commentBtn = (TextView) findViewById(com.tormevex.etata.R.id.commentBtn);
        commentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommentForwardHelper.toCommentActivity(NewTataCollectionDetailActivity.this, collection.getId(), collection.getTitle(), "menu");
            }
        });


        // Runs after the header exists and fills it; the publish view is created next and hidden
        // until needed.
        initData();

        initPubishView("book");
        publishView.setVisibility(View.GONE);
        refreshCommentNum();
    }

    /**
     * The result is cast to a String and shown on commentBtn; on failure the button keeps its
     * previous text.
     */
    private void refreshCommentNum()  {
        CommentDataMan.getCommentDataMan().listCommentSummary(collection.getId(), "menu", new HttpModuleHandleListener() {
            @Override
            public void onFail(Object tag, String errMsg) {

            }
            @Override
            public void onComplete(Object tag, Object result) {
                String count = (String) result;
                commentBtn.setText("" + count);
            }
        });
    }

    @Override
    public void onLoadMore() {
        loadQueryMore();
    }

    /**
     * The start offset is page*20, so page 0 asks for comments 0 to 19 and page 2 starts at 40.
     * page advances only when the list holds comments after the append.
     */
    private void loadQueryMore() {
        int start = page * LOAD_SIZE*2;
        CommentDataMan.getCommentDataMan().listComment(collection.getId(), "menu", start, LOAD_SIZE*2, new HttpModuleHandleListener() {
            @Override
            public void onComplete(Object tag, Object result) {
                final List<Comment> cells = (List<Comment>) result;
                // A null result changes neither the list nor load-more; only the spinner and the
                // footer are stopped.
                if (cells != null) {
                    list.addAll(cells);
                    mAdapter.notifyDataSetChanged();
                    if (list.size() > 0) {
                        commentHeader.setVisibility(View.VISIBLE);
                        page++;
                    } else
                        commentHeader.setVisibility(View.GONE);
                    // An empty page means there is nothing more to load. Load-more stays off until
                    // onRefresh or a posted comment turns it back on.
                    if (cells.size() < 1)
                        mListView.setPullLoadEnable(false);
                }
                mSwipeLayout.setRefreshing(false);
                mListView.stopLoadMore();
            }
            @Override
            public void onFail(Object tag, String errMsg) {
                // Failure also stops both the swipe spinner and the footer, so neither stays busy.
                try {
                    mSwipeLayout.setRefreshing(false);
                } catch (Exception e) {
                }
                mListView.stopLoadMore();
            }
        });
    }

    /**
     * Used before a reload from page 0, so stale comments don't remain above the new first page.
     */
    public void clearData() {
        list.clear();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Appends data after the current comments; null or empty input leaves the list untouched.
     */
    public void refreshPullDataAtHead(List<Comment> data) {
        if (data != null && data.size() >= 1) {
            list.addAll(data);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Replaces the whole list with data, but null or empty input leaves the old comments in place.
     */
    public void refreshPullData(List<Comment> data) {
        if (data != null && data.size() >= 1) {
            list.clear();
            list.addAll(data);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns without change when there is no collection or id. The category is cleared when
     * missing, and the description falls back to "暂无介绍".
     */
    public void refreshBookDetailInfo() {
        if (collection == null || collection.getId() == null) {
            return;
        }
        if (!TextUtils.isEmpty(collection.getTitle())) {
            titleText.setText(collection.getTitle());
        }
        downloadText.setText(collection.getViewTimes() + "次下载");

        String cat = "";
        if(!TextUtils.isEmpty(collection.getTypeName())){
            cat = collection.getTypeName();
        }
        mainCatagoryText.setText(cat);

        String desc = "暂无介绍";
        if(!TextUtils.isEmpty(collection.getSubtitle())){
            desc = collection.getSubtitle();
        }
        descText.setDesc(desc, TextView.BufferType.NORMAL);
    }

    /**
     * Fills the header from the collection and sets the save button from the stored favor state,
     * matching the states the save button's click handler toggles between.
     */
    public void initData() {
        if (!TextUtils.isEmpty(collection.getTitle())) {
            titleText.setText(collection.getTitle());
        }

        ImageManager.bindImage(mainImage, collection.getImgUrl());
        mainImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check ignores case, so a link starting with "HTTPS" also opens the viewer;
                // other values do nothing.
                if(!TextUtils.isEmpty(collection.getImgUrl()) && collection.getImgUrl().toLowerCase().startsWith("http"))
                    ImageViewerActivity.open(NewTataCollectionDetailActivity.this, collection.getImgUrl());
            }
        });

        String bookId = String.valueOf(collection.getId());
        if (!TingshuDataMan.getDataMan().isFavor(bookId)) {
            saveBtn.setBackgroundResource(com.tormevex.etata.R.drawable.btn_round_bg_tushu_unsave);
            saveBtn.setTextColor(getResources().getColor(com.tormevex.base.R.color.main_color));
            saveBtn.setText("加入书架");
        } else {
            saveBtn.setBackgroundResource(com.tormevex.etata.R.drawable.btn_round_bg_tushu);
            saveBtn.setTextColor(getResources().getColor(com.tormevex.base.R.color.white));
            saveBtn.setText("移除书架");
        }

        // Fills the remaining header fields, which repeats the title set above.
        refreshBookDetailInfo();

    }

    @Override
    public void commentOkListener() {
        // After a new comment is posted, the list is reloaded from the first page so the comment
        // appears, and the count with it; later pages can be loaded again.
        page = 0;
        clearData();
        mListView.setPullLoadEnable(true);
        loadQueryMore();
        refreshCommentNum();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isFirst limits the entry and first-page loads to the first resume of this activity, so
        // coming back from the comment screen doesn't reload them.
        if (isFirst) {
            isFirst = false;

            loadMenus();
            page = 0;
            list.clear();
            loadQueryMore();
        }
    }

    @Override
    public void onRefresh() {
        // Resetting page and clearing the list makes loadQueryMore fetch page 0 again; load-more
        // is re-enabled because an empty page turns it off. The entries are not reloaded here, and
        // the spinner is stopped by the comment callbacks.
        page = 0;
        clearData();
        mListView.setPullLoadEnable(true);
        loadQueryMore();
    }

    @Override
    public String getTargetId() {
        return String.valueOf(collection.getId());
    }

    /**
     * Matches the "menu" source used in every comment request of this class.
     */
    @Override
    public String getSource() {
        return "menu";
    }

}
