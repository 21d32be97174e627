/*
 * Shows a user's circle home page: a header with avatar, name, counts and a follow button, above a
 * list of messages. Messages are read page by page from a local database at the offset `from`,
 * then newer ones are pulled from the server, put at the head, saved under the same key, and
 * followed by a fetch of their "ups" for the whole list. The first `onResume` starts both the
 * message load and the header summary fetch. After that, swipe refresh re-pulls both, and list
 * load-more reads the next database page. `list`, `from`, `userId` and `indexUserId` are the state
 * shared by these callbacks.
 */
package com.tormevex.quanzi;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.base.ETActivity;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.util.ImageManager;
import com.tormevex.base.util.ImageUtils;
import com.tormevex.base.util.ToastUtils;
import com.tormevex.base.view.EListView;
import com.tormevex.comment.CommentForwardHelper;
import com.tormevex.tools.imageviewer.ImageViewerActivity;
import com.tormevex.user.User;
import com.tormevex.user.UserDataMan;
import com.tormevex.user.UserForwardHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The EListView's own pull refresh is turned off in onCreate, so a top refresh comes only from
 * SwipeRefreshLayout (onRefresh) and a bottom load comes from EListView (onLoadMore).
 */
public class QuanziIndexActivity extends ETActivity implements SwipeRefreshLayout.OnRefreshListener, EListView.IXListViewListener {
    /**
     * Number of rows read from the local database per page in loadOldData.
     */
    private static int LOAD_SIZE = 20;
    TextView userName;
    View listViewBtn;
    SwipeRefreshLayout mSwipeLayout;
    QuanziMsgAdapter mAdapter;
    private EListView mListView;
    private TextView fatienum, huitienum, friendnum, tofriendnum, commentNum, addFriendBtn;
    private View headerView;
    private ImageView userImage, headBgImage;
    private Long menuId;
    private String menuName;
    TextView desc;
    /**
     * True until the first onResume, which then does the full initial load.
     */
    private boolean firstFlag = true;
    /**
     * Id of the profile owner taken from the summary; it stays null until pullIndexInfo succeeds,
     * and the comment button refuses to open until then.
     */
    Long indexUserId;
    private View userEditIcon;
    /**
     * Taken from the "userId" intent extra; refreshHeadDetail sets it to null once the summary
     * says this is the viewer's own page.
     */
    String userId;

    public QuanziIndexActivity() {
    }

    public QuanziIndexActivity(int type) {
        this.type = type;
    }

    Handler handler = new Handler();

    private int type = 1;
    private int index = 0;
    /**
     * Number of messages now shown, used as the offset for the next database read; both database
     * pages and server pulls advance it.
     */
    int from = 0;

    /**
     * Keys the cached messages by viewer and viewed user: openId "abc" and userId "42" give
     * "user-abc-42"; with no logged-in user it is "user--42", and a null userId concatenates as
     * "user-abc-null".
     */
    final String getQuanziIndexKey(String userId) {
        User user = UserDataMan.getUserDataMan().getUser();
        return "user-" + (user != null ? user.getOpenId() : "") + "-" + userId;
    }

    /**
     * Appends one database page, advances `from`, fetches ups for that page, and then always
     * starts a server pull as well.
     */
    private void loadOldData() {
        List<QuanziMsg> oldMsgs = QuanziHSQLDataMan.getDbDataManager().listQuanziMsg(getQuanziIndexKey(userId), from, LOAD_SIZE);
        if (oldMsgs != null && oldMsgs.size() > 0) {
            refreshPullData(oldMsgs);
            from += oldMsgs.size();
        }

        // An empty page means the cache has nothing past `from`, so the list footer stops offering
        // load-more.
        if (oldMsgs.size() < 1) {
            mListView.setPullLoadEnable(false);
        }

        // Ends the footer's loading state whether or not rows were found.
        mListView.stopLoadMore();

        // Ups are requested only for this page; the returned Map is merged into the adapter and
        // redrawn.
        QuanziDataMan.getDataMan().pullQuanziMsgUps(oldMsgs, new HttpModuleHandleListener() {
            @Override
            public void onFail(Object id, String err) {
            }

            @Override
            public void onComplete(Object id, Object result) {
                mAdapter.addCommentUps((Map) result);
                mAdapter.notifyDataSetChanged();
            }
        });

        onLoad(userId);
    }

    private List<QuanziMsg> list = new ArrayList<>();


    /**
     * Re-requests ups for every message in `list`, for example after new messages were put at the
     * head.
     */
    final void refreshQuanziMsgUps() {
        QuanziDataMan.getDataMan().pullQuanziMsgUps(list, new HttpModuleHandleListener() {
            @Override
            public void onFail(Object id, String err) {
            }

            @Override
            public void onComplete(Object id, Object result) {
                mAdapter.addCommentUps((Map) result);
                mAdapter.notifyDataSetChanged();
            }
        });
    }


    /**
     * On success it puts the pulled messages at the head and caches them under the same key used
     * for database reads. It then hides the empty-list button, stops the swipe spinner and
     * refreshes ups. On failure it only shows the empty text and stops the spinner.
     */
    private void onLoad(final String userId) {
        QuanziDataMan.getDataMan().pullQuanziMsg(userId, new HttpModuleHandleListener() {
            @Override
            public void onFail(Object id, String err) {
                desc.setText("当前列表没有内容");

                mSwipeLayout.setRefreshing(false);
            }

            @Override
            public void onComplete(Object id, Object result) {
                List<QuanziMsg> comments = (List<QuanziMsg>) result;
                if (comments != null) {
                    if (comments.size() > 0) {
                        ToastUtils.show("刷新" + comments.size() + "条信息");
                    }

                    refreshPullDataAtHead(comments);

                    // Pulled messages are counted into `from`, so the next database read starts
                    // past as many rows as are now on screen.
                    from += comments.size();

                    QuanziHSQLDataMan.getDbDataManager().saveActicles(comments, getQuanziIndexKey(userId));
                }

                // refreshPullDataAtHead may have just made this button visible; this line runs
                // after it, so the button is gone after every successful pull.
                listViewBtn.setVisibility(View.GONE);

                mSwipeLayout.setRefreshing(false);

                refreshQuanziMsgUps();
            }
        });
    }

    public void clearData() {
        mAdapter.clear();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Does not notify the adapter itself; the redraw comes from the ups callback that onLoad
     * starts afterwards.
     */
    public void refreshPullDataAtHead(List<QuanziMsg> comments) {
        if (comments != null && comments.size() >= 1) {
            listViewBtn.setVisibility(View.VISIBLE);
            mAdapter.addAllAtHead(comments);
        }
    }

    public void refreshPullData(List<QuanziMsg> list) {
        if (list != null && list.size() >= 1) {
            listViewBtn.setVisibility(View.VISIBLE);
            mAdapter.addAll(list);
            mAdapter.notifyDataSetChanged();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quanzi_index);

        // May be null when the extra is absent; the reply button treats empty or "null" as the
        // viewer's own page.
        this.userId = getIntent().getStringExtra("userId");
        this.listViewBtn = findViewById(R.id.noListViewBtn);
        this.desc = (TextView) findViewById(R.id.desc);

        this.mListView = (EListView) findViewById(R.id.xListView);
        this.mAdapter = new QuanziMsgAdapter(this, list);

        this.headerView = LayoutInflater.from(this).inflate(R.layout.quanzi_head, null);
        this.userImage = (ImageView) headerView.findViewById(R.id.userImage);
        this.userName = (TextView) headerView.findViewById(R.id.userName);

        this.fatienum = (TextView) headerView.findViewById(R.id.fatienum);
        this.huitienum = (TextView) headerView.findViewById(R.id.huitienum);
        this.friendnum = (TextView) headerView.findViewById(R.id.friendnum);
        this.tofriendnum = (TextView) headerView.findViewById(R.id.tofriendnum);
        this.commentNum = (TextView) headerView.findViewById(R.id.commentNum);

        headerView.findViewById(R.id.myfatieBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommentForwardHelper.toMyCommentActivity(QuanziIndexActivity.this, "audio,radio,baike,book,read,followread,person,menu", userId);
            }
        });

        headerView.findViewById(R.id.toMyfatieBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Replies received can only be listed for the viewer's own page; any other userId
                // gets a toast instead.
                if (TextUtils.isEmpty(userId) || "null".equalsIgnoreCase(userId)) {
                    CommentForwardHelper.toToMyCommentActivity(QuanziIndexActivity.this, "audio,radio,baike,book,read,followread,person,menu", userId);
                } else {
                    ToastUtils.show("不能查看ta的回帖");
                }
            }
        });

        headerView.findViewById(R.id.myFriendBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                QuanziForwardHelper.toQuanziMyFriendActivity(QuanziIndexActivity.this, userId);
            }
        });

        headerView.findViewById(R.id.hisFriendBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                QuanziForwardHelper.toQuanziHisFriendActivity(QuanziIndexActivity.this, userId);
            }
        });

        headerView.findViewById(R.id.commentBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Silently does nothing when no one is logged in.
                if (UserDataMan.getUserDataMan().getUser() == null) {
                    return;
                }
                if (indexUserId != null) {
                    CommentForwardHelper.toCommentActivity(QuanziIndexActivity.this, indexUserId, userName.getText().toString(), "person");
                } else {
                    ToastUtils.show("暂未获取主页信息");
                }
            }
        });


        this.addFriendBtn = (TextView) headerView.findViewById(R.id.addFriendBtn);
        this.userEditIcon = headerView.findViewById(R.id.userEditIcon);
        // No-op placeholder; initUserInfo or refreshHeadDetail replaces it once an avatar URL is
        // known.
        userImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        this.headBgImage = (ImageView) headerView.findViewById(R.id.mainimage);

        // The header must be added before setAdapter so it scrolls as the first row of the list.
        mListView.addHeaderView(headerView);
        mListView.setAdapter(mAdapter);
        mListView.setPullRefreshEnable(false);
        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(this);


        TextView titleText = (TextView) findViewById(R.id.titleText);
        if (menuName != null) {
            titleText.setText(menuName);
        }

        mSwipeLayout = (SwipeRefreshLayout) this.findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(R.color.main_color,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_dark);

        headBgImage.setImageBitmap(ImageUtils.readBitMap(this, R.drawable.quanzi_head_bg));

        initUserInfo();
    }


    /**
     * Fills the header from the logged-in user as a first guess, before the server summary
     * arrives; without a login the screen closes.
     */
    private void initUserInfo() {
        final User user = UserDataMan.getUserDataMan().getUser();
        if (user == null) {
            ToastUtils.show("请先登录，才能看ta的个人主页");
            this.finish();
        } else {
            if (!TextUtils.isEmpty(user.getHeadImgUrl())) {
                ImageManager.bindCircleImage(userImage, user.getHeadImgUrl(), 1000);
                userImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only URLs starting with "http", in any case, are opened in the image
                        // viewer.
                        if (!TextUtils.isEmpty(user.getHeadImgUrl()) && user.getHeadImgUrl().toLowerCase().startsWith("http")) {
                            ImageViewerActivity.open(QuanziIndexActivity.this, user.getHeadImgUrl());
                        }
                    }
                });
            }

            if (!TextUtils.isEmpty(user.getNickname())) {
                userName.setText(user.getNickname());
            }
        }
    }

    /**
     * Fetches the header summary. Failures are ignored, and the call is repeated on refresh and
     * after each follow change.
     */
    final void pullIndexInfo() {
        QuanziDataMan.getDataMan().pullMyIndex(userId, new HttpModuleHandleListener() {
            @Override
            public void onFail(Object id, String err) {

            }

            @Override
            public void onComplete(Object id, Object result) {
                IndexSummary summary = (IndexSummary) result;
                if (summary != null) {
                    refreshHeadDetail(summary);
                }
            }
        });
    }


    /**
     * Fills the counts and overwrites the name and avatar when the summary has them. It records
     * the owner's id, and switches the header into edit mode when the page is the viewer's own.
     */
    final void refreshHeadDetail(final IndexSummary summary) {
        fatienum.setText(String.valueOf(summary.getMyCommentCount()));
        huitienum.setText(String.valueOf(summary.getToMyCommentCount()));
        friendnum.setText(String.valueOf(summary.getFriendCount()));
        tofriendnum.setText(String.valueOf(summary.getToFriendCount()));
        commentNum.setText(String.valueOf(summary.getPersonCommentCount()));

        if (!TextUtils.isEmpty(summary.getUserName())) {
            userName.setText(summary.getUserName());
        }

        if (!TextUtils.isEmpty(summary.getUserPhotoUrl())) {
            ImageManager.bindCircleImage(userImage, summary.getUserPhotoUrl(), 1000);
            userImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!TextUtils.isEmpty(summary.getUserPhotoUrl()) && summary.getUserPhotoUrl().toLowerCase().startsWith("http")) {
                        ImageViewerActivity.open(QuanziIndexActivity.this, summary.getUserPhotoUrl());
                    }
                }
            });
        }

        // Type 0 shows "已关注" (followed) in white and type 1 shows "关注" (follow) in red; any other
        // type leaves the button as it was.
        if (summary.getType() == 0 || summary.getType() == 1) {
            addFriendBtn.setVisibility(View.VISIBLE);
            if (summary.getType() == 0) {
                addFriendBtn.setText("已关注");
                addFriendBtn.setTextColor(Color.WHITE);
            } else {
                addFriendBtn.setText("关注");
                addFriendBtn.setTextColor(0xffbe1029);
            }
            bindAddFriend(summary);
        }

        indexUserId = summary.getUserId();

        // Runs after the follow block, so a self summary hides the button even if type was 0 or 1.
        if (summary.self()) {
            addFriendBtn.setVisibility(View.GONE);
            userEditIcon.setVisibility(View.VISIBLE);
            userName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserForwardHelper.toUserEditActivity(QuanziIndexActivity.this);
                }
            });
            userEditIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserForwardHelper.toUserEditActivity(QuanziIndexActivity.this);
                }
            });

            // Clearing userId makes later pulls, cache keys and the reply button treat this as the
            // viewer's own page.
            userId = null;
        }
        // Stores the viewer's own id as reported by the summary.
        UserDataMan.getUserDataMan().bindUser(summary.getSelfUserId());
    }

    /**
     * The click uses the type of the summary it was bound with; after a successful unfollow or
     * follow, pullIndexInfo rebinds it with the new type.
     */
    private void bindAddFriend(final IndexSummary summary) {
        addFriendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (summary.getType() == 0) {
                    QuanziDataMan.getDataMan().deleteFriend(String.valueOf(summary.getUserId()), new HttpModuleHandleListener() {
                        @Override
                        public void onFail(Object id, String err) {

                        }

                        @Override
                        public void onComplete(Object id, Object m) {
                            pullIndexInfo();
                        }
                    });
                } else {
                    QuanziDataMan.getDataMan().addFriend(String.valueOf(summary.getUserId()), new HttpModuleHandleListener() {
                        @Override
                        public void onFail(Object id, String err) {

                        }

                        @Override
                        public void onComplete(Object id, Object m) {
                            pullIndexInfo();
                        }
                    });
                }
            }
        });
    }

    /**
     * Page analytics start here and end in onPause. Later resumes reload only when the list is
     * still empty, so returning from another screen does not append duplicates.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("indexfragment");

        if (firstFlag) {
            firstFlag = false;
            loadOldData();
            pullIndexInfo();
        } else if (list.size() < 1) {
            loadOldData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("indexfragment");
    }

    @Override
    public void onLoadMore() {
        loadOldData();
    }

    /**
     * Top refresh re-pulls the newest messages to the head and updates the header counts.
     */
    @Override
    public void onRefresh() {
        onLoad(userId);
        pullIndexInfo();
    }
}
