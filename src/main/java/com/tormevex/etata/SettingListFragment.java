/*
 * Builds a user page from a layout. It holds navigation buttons to other screens, a sleep-timer
 * selector, sign-in status, a coin balance, an unread-message badge and a share entry. A Timer
 * posts refreshSignState to the handler every second until onDestroyView cancels it. Each onResume
 * runs refreshSignIn, which refreshes the sign state and user data. With a user logged in, this
 * shows the cached unread count and coins, then starts a message fetch and a profile pull. The
 * callbacks of those requests read the local stores again to redraw the views. Each time the view
 * is created, the fragment also registers comment handlers for four content keys with
 * CommentDataMan.
 */
package com.tormevex.etata;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.base.ActionEvent;
import com.tormevex.base.ActionListener;
import com.tormevex.base.IListener;
import com.tormevex.base.http.ThreadHelper;
import com.tormevex.base.util.DialogUtils;
import com.tormevex.comment.CommentDataMan;
import com.tormevex.comment.ItemCommentHandler;
import com.tormevex.ebase.basic.SystemSettingDataMan;
import com.tormevex.feedback.FeedbackLauncher;
import com.tormevex.listen.ListenMgr;
import com.tormevex.msg.MsgDataMan;
import com.tormevex.msg.MsgSQLDataMan;
import com.tormevex.quanzi.QuanziDataMan;
import com.tormevex.quanzi.UserProfile;
import com.tormevex.tradio.RadioMgr;
import com.tormevex.user.User;
import com.tormevex.user.UserDataMan;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SettingListFragment extends Fragment {
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Wires every button, loads the rotate animation, registers comment handlers and starts the
     * one-second refresh timer. It then refreshes the sign state and timer label once, so the page
     * is filled before the first tick.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wo, container, false);

        photoImage = (ImageView) view.findViewById(R.id.photoImage);
        nicknameLabel = (TextView) view.findViewById(R.id.settings_nickname_label);

        view.findViewById(R.id.woSettingBtn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Defaults to UserControlAcivity and switches to LoginActivity only when no user
                // is logged in.
                Intent intent = new Intent(getActivity(), UserControlAcivity.class);

                User user = UserDataMan.getUserDataMan().getUser();
                if (user == null) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                }

                startActivity(intent);
            }
        });

        view.findViewById(R.id.historyBtn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                HistoryLauncher.open(getActivity());
            }
        });

        view.findViewById(R.id.favorBtn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FavoriteLauncher.open(getActivity());
            }
        });

        view.findViewById(R.id.settingItemBtn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SystemCfgLauncher.open(getActivity());
            }
        });

        view.findViewById(R.id.wordbookBtn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                WordLibraryLauncher.open(getActivity());
            }
        });
        view.findViewById(R.id.favorDownloadBtn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DownloadActivity.open(getActivity());
            }
        });

        view.findViewById(R.id.feedBtn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FeedbackLauncher.open(getActivity());
            }
        });

        view.findViewById(R.id.marketBtn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MarketListActivity.class);
                intent.putExtra("fromThirdApp", false);
                startActivity(intent);
            }
        });

        timerButton = view.findViewById(R.id.timerBtn);
        timerButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                // The displayed order is cancel, 15, 30, 60, 90 and 120 minutes; a seventh "play
                // then close" entry is added only when a close time is already set. The callback's
                // value list depends on this order.
                List<String> list = new ArrayList<String>();

                list.add(getString(R.string.timerCancel));
                list.add(getString(R.string.timerMinu15));
                list.add(getString(R.string.timerMinu30));
                list.add(getString(R.string.timerMinuHour1));
                list.add(getString(R.string.timerMinuHour1Minu30));
                list.add(getString(R.string.timerMinuHour2));
                if (SystemSettingDataMan.getDataMan().getSettingCloseTime() != null)
                    list.add(getString(R.string.timerPlayThenClose));

                ListSelectDialog lid = new ListSelectDialog(getActivity(), list);
                lid.setOKCallback(new ActionListener() {
                    @Override
                    public void handle(ActionEvent event) {
                        // pos is the index of the tapped entry in the displayed list.
                        int pos = (Integer) event.getData();

                        ArrayList<String> list = new ArrayList<String>();

                        // Value list parallel to the displayed options: index 0 (cancel) maps to
                        // null, and e.g. pos 2 stores "30分钟".
                        list.add(null);
                        list.add("15分钟");
                        list.add("30分钟");
                        list.add("60分钟");
                        list.add("90分钟");
                        list.add("120分钟");
                        // pos 6, the optional seventh entry, also stores null, like cancel; any
                        // pos of 7 or more leaves the setting unchanged.
                        if (pos < 7)
                            SystemSettingDataMan.getDataMan().setSettingCloseTime(pos < 6 ? list.get(pos) : null);

                        // The label is redrawn after every choice, so it shows the stored value or
                        // the default text when it was cleared.
                        SettingListFragment.this.refreshTimerText();
                    }
                });

                lid.show();
            }
        });

        signText = (TextView) view.findViewById(R.id.signText);
        signInfoText = (TextView) view.findViewById(R.id.signInfoText);
        jifenText = (TextView) view.findViewById(R.id.jifenText);

        signText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SigninLauncher.open(getActivity());
            }
        });

        timerText = (TextView) view.findViewById(R.id.timerText);
        timerText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Tapping the timer label opens the same selection dialog as the timer button.
                timerButton.performClick();
            }
        });

        msgButton = view.findViewById(R.id.msgBtn);
        msgButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                User user = UserDataMan.getUserDataMan().getUser();
                // The message screen opens only for a logged-in user; otherwise the tap does
                // nothing.
                if (user != null) {
                    MsgsActivity.open(getActivity());
                }
            }
        });

        view.findViewById(R.id.jifenBtn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                User user = UserDataMan.getUserDataMan().getUser();
                if (user != null) {
                    // Like messages, the coin screen opens only for a logged-in user.
                    ETApi.getETApi().toJifenActivity(getActivity());
                }
            }
        });

        msgNumText = (TextView) view.findViewById(R.id.msgNum);
        // Both fields refer to the same TextView, so setMsgBadge, clearMsgBadge and
        // showUnreadCount all write to one badge.
        unreadBadge = msgNumText;

        final View shareButton = view.findViewById(R.id.shareBtn);
        shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                String title = "这款免费英语app，在哪都能听";
                String content = "拷贝www.app-download.example打开下载,  " + title + " ^-^";
                // In the variant chosen by Constants.isTrueEnglish, the share text uses the name
                // from TrueEnglish instead of the default title.
                if (Constants.isTrueEnglish())
                    content = "拷贝www.app-download.example打开下载,  " + TrueEnglish.getTestEnglishName() + " ^-^";

                // The same content string is passed for both text arguments, with the download URL
                // from Constants.
                DialogUtils.showSharePlatform(SettingListFragment.this.getActivity(), title, content, content, Constants.getApkDownUrl());
            }
        });

        rotateAnimation = AnimationUtils.loadAnimation(
                getActivity(), R.anim.play_rotate);

        // A linear interpolator keeps the rotation at a constant speed, with no speeding up or
        // slowing down.
        rotateAnimation.setInterpolator(new LinearInterpolator());

        // Runs on each onCreateView, so the four handlers are registered again whenever the view
        // is rebuilt.
        registerCommentHandlers();

        refreshTimer = new Timer();

        // The task runs on the Timer thread, so it only posts refreshSignState to the handler,
        // where the views are touched; it keeps running until onDestroyView cancels it.
        refreshTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        refreshSignState();
                    }
                });
            }
        }, 0, 1000);

        refreshSignState();
        refreshTimerText();

        return view;
    }

    private void showJifen(String openid) {
        // Reads the profile already cached by QuanziDataMan; null (not pulled yet) leaves the coin
        // text as it was.
        UserProfile profile = QuanziDataMan.getDataMan().getUserProfile(openid);
        if (profile != null) {
            // For example, 3 gold and 5 silver coins show as "3 个金币   5 个银币".
            jifenText.setText(profile.getGoldCoins() + " 个金币   " + profile.getSilverCoins() + " 个银币");
        }
    }

    private void loadProfile(final String openid) {
        // After a successful pull the coin text is redrawn from the cache; a failed pull leaves it
        // as it was.
        QuanziDataMan.getDataMan().pullProfile(openid, new IListener.SimpleListener() {
            @Override
            public void onEvent(ActionEvent event) {
                if (event.isSuccess()) {
                    showJifen(openid);
                }
            }
        });
    }

    final void refreshSignState() {
        boolean isSign = SigninDataMan.getDataMan().isSigned();
        final int continuousDays = SigninDataMan.getDataMan().getContinuousDays();
        // Exactly one of the two views is visible: the sign-in prompt before signing in, the
        // streak text after.
        if (isSign) {
            signText.setVisibility(View.GONE);
            signInfoText.setVisibility(View.VISIBLE);
        } else {
            signText.setVisibility(View.VISIBLE);
            signInfoText.setVisibility(View.GONE);
        }

        String txt = "你已经坚持了" + continuousDays + "天";

        // A streak of 0 shows a first-day message instead of the count; 4 would give "你已经坚持了4天".
        if (continuousDays == 0) {
            txt = "第一天开始啦，继续加油";
        }

        signInfoText.setText(txt);

    }

    final void refreshTimerText() {
        String timeText = SystemSettingDataMan.getDataMan().getSettingCloseTime();
        // Null means no sleep timer is set, so the default label is shown.
        if (timeText != null) {
            timerText.setText(timeText);
        } else {
            timerText.setText("定时关闭");
        }
    }

    private TextView signText;
    private TextView signInfoText;
    private TextView jifenText;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling stops further ticks, so refreshSignState is not posted once this view is
        // gone.
        refreshTimer.cancel();
    }

    private void registerCommentHandlers() {
        // Each handler answers listenNum with the listened count in the last ActionEvent argument.
        // A missing AlreadyListen counts as 0, and a null listener gets no event.
        CommentDataMan.getCommentDataMan().registerCommentHandler("book", new ItemCommentHandler() {

            @Override
            public void listenNum(IListener listener) {
                if (listener != null) {
                    AlreadyListen listen = ListenMgr.getListenMgr().getAlreadyListen(ALREADY_Tag.book);
                    int count = listen == null ? 0 : listen.getAlreadyListenCount();
                    listener.onEvent(new ActionEvent(0, 0, 0, 0, count));
                }
            }

            @Override
            public void comment(String id, int category, int catid, String msg, final IListener listener) {
                User user = UserDataMan.getUserDataMan().getUser();
                // A null user gives an empty nickname, and the comment is still sent with a null
                // user. A user with an empty nickname gets one built from getLoginWho, "游客" and
                // openId characters 4 to 7, which needs an openId of at least 8 characters or
                // substring throws.
                String nickname = user == null ? "" : user.getNickname();
                if (user != null && TextUtils.isEmpty(nickname)) {
                    nickname = user.getLoginWho() + "游客" + user.getOpenId().substring(4, 8);
                }

                // The type sent is Constants.TYPE_BOOK for this key; the result event from
                // CommentDataMan is passed unchanged to the caller's listener.
                CommentDataMan.getCommentDataMan().comment(id, Constants.TYPE_BOOK, catid, msg, user, nickname, new IListener.SimpleListener() {
                    public void onEvent(ActionEvent event) {
                        listener.onEvent(event);
                    }
                });
            }
        });

        // Same as the book handler, but uses the audio listen tag and Constants.TYPE_AUDIO.
        CommentDataMan.getCommentDataMan().registerCommentHandler("audio", new ItemCommentHandler() {

            @Override
            public void listenNum(IListener listener) {
                if (listener != null) {
                    AlreadyListen listen = ListenMgr.getListenMgr().getAlreadyListen(ALREADY_Tag.audio);
                    int count = listen == null ? 0 : listen.getAlreadyListenCount();
                    listener.onEvent(new ActionEvent(0, 0, 0, 0, count));
                }
            }

            @Override
            public void comment(String id, int category, int catid, String msg, final IListener listener) {
                User user = UserDataMan.getUserDataMan().getUser();
                String nickname = user == null ? "" : user.getNickname();
                if (user != null && TextUtils.isEmpty(nickname)) {
                    nickname = user.getLoginWho() + "游客" + user.getOpenId().substring(4, 8);
                }

                CommentDataMan.getCommentDataMan().comment(id, Constants.TYPE_AUDIO, catid, msg, user, nickname, new IListener.SimpleListener() {
                    public void onEvent(ActionEvent event) {
                        listener.onEvent(event);
                    }
                });
            }
        });

        // Same as the book handler, but uses the read listen tag and Constants.TYPE_READ.
        CommentDataMan.getCommentDataMan().registerCommentHandler("read", new ItemCommentHandler() {

            @Override
            public void listenNum(IListener listener) {
                if (listener != null) {
                    AlreadyListen listen = ListenMgr.getListenMgr().getAlreadyListen(ALREADY_Tag.read);
                    int count = listen == null ? 0 : listen.getAlreadyListenCount();
                    listener.onEvent(new ActionEvent(0, 0, 0, 0, count));
                }
            }

            @Override
            public void comment(String id, int category, int catid, String msg, final IListener listener) {
                User user = UserDataMan.getUserDataMan().getUser();
                String nickname = user == null ? "" : user.getNickname();
                if (user != null && TextUtils.isEmpty(nickname)) {
                    nickname = user.getLoginWho() + "游客" + user.getOpenId().substring(4, 8);
                }

                CommentDataMan.getCommentDataMan().comment(id, Constants.TYPE_READ, catid, msg, user, nickname, new IListener.SimpleListener() {
                    public void onEvent(ActionEvent event) {
                        listener.onEvent(event);
                    }
                });
            }
        });

        CommentDataMan.getCommentDataMan().registerCommentHandler("radio", new ItemCommentHandler() {

            @Override
            public void listenNum(IListener listener) {
                if (listener != null) {
                    // Unlike the other three keys, the radio count comes from InnerRadioMgr with
                    // GroupData.RADIO rather than from ListenMgr.
                    AlreadyListen listen = InnerRadioMgr.getRadioMgr().getAlreadyListen(GroupData.RADIO);
                    int count = listen == null ? 0 : listen.getAlreadyListenCount();
                    listener.onEvent(new ActionEvent(0, 0, 0, 0, count));
                }
            }

            @Override
            public void comment(String id, int category, int catid, String msg, final IListener listener) {
                User user = UserDataMan.getUserDataMan().getUser();
                String nickname = user == null ? "" : user.getNickname();
                if (user != null && TextUtils.isEmpty(nickname)) {
                    nickname = user.getLoginWho() + "游客" + user.getOpenId().substring(4, 8);
                }

                CommentDataMan.getCommentDataMan().comment(id, Constants.TYPE_RADIO, catid, msg, user, nickname, new IListener.SimpleListener() {
                    public void onEvent(ActionEvent event) {
                        listener.onEvent(event);
                    }
                });
            }
        });
    }

    /**
     * With a user, the cached unread count and coins are shown first, then the message fetch and
     * profile pull update them again when they succeed. Without a user, only the message button is
     * hidden; the coin text and badge keep their last values.
     */
    final void refreshUserData() {
        User user = UserDataMan.getUserDataMan().getUser();
        if (user != null) {
            msgButton.setVisibility(View.VISIBLE);
            showUnreadCount(user.getOpenId());

            showJifen(user.getOpenId());

            receiveMessages(user.getOpenId());
            loadProfile(user.getOpenId());
        } else {
            msgButton.setVisibility(View.GONE);
        }
    }

    public void updateMusicAnimation() {
        // While either player is playing, the animation is cleared and started again, so each call
        // restarts the rotation; otherwise any running rotation is stopped.
        if (rotateAnimation != null && (ListenMgr.isPlaying() || RadioMgr.isPlaying())) {
            photoImage.clearAnimation();
            photoImage.startAnimation(rotateAnimation);
        } else {
            if (rotateAnimation != null)
                photoImage.clearAnimation();
        }
    }

    ImageView photoImage;
    TextView nicknameLabel;

    private View timerButton;
    private TextView timerText;
    private TextView unreadBadge;

    View msgButton;

    Animation rotateAnimation;

    public void onProfileClick(View view) {
        ActicleOpener.openProfile(getActivity());
    }

    public void onFeedbackClick(View view) {
        FeedbackLauncher.open(getActivity());
    }

    private TextView msgNumText;

    /**
     * A num of 0 or less leaves the badge unchanged; e.g. 7 shows "7", and 150 shows "99+".
     */
    public void setMsgBadge(int num) {
        if (num >= 1) {
            String msg = String.valueOf(num);
            if (num > 99) {
                msg = "99+";
            }
            unreadBadge.setBackgroundResource(R.drawable.talkmsg_remind);
            unreadBadge.setText(msg);
        }
    }

    public void clearMsgBadge() {
        // Clears only the text; the badge's background and visibility stay as they were.
        unreadBadge.setText("");
    }

    public void onPause() {
        super.onPause();
        // Stops the rotation when paused; updateMusicAnimation has to run again to start it.
        if (rotateAnimation != null) {
            photoImage.clearAnimation();
        }
    }

    /**
     * Created with the fragment, so it posts to the looper of the thread that built the fragment;
     * the timer and refreshSignIn use it to reach the views.
     */
    Handler handler = new Handler();

    private void refreshSignIn() {
        // The task itself only posts the refresh to the handler, so both refresh methods run on
        // the handler's thread; ThreadHelper.run is also given the same handler.
        ThreadHelper.run(new Runnable() {
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        refreshSignState();
                        refreshUserData();
                    }
                });
            }
        }, handler);
    }

    public void onResume() {
        super.onResume();
        refreshSignIn();
    }

    private void receiveMessages(final String openId) {
        // Message categories are passed as one comma-separated string; on success the unread count
        // is read again from the local database.
        MsgDataMan.getDataMan().receiveMsgsFromUI("audio,radio,baike,book,read,person,followread,friend", new IListener.SimpleListener() {
            @Override
            public void onEvent(ActionEvent event) {
                if (event.isSuccess()) {
                    showUnreadCount(openId);
                }
            }
        });
    }

    final void showUnreadCount(String openId) {
        // The count comes from the local message database for this openId; below 1 hides the
        // badge, but the text is still set to the number.
        int num = MsgSQLDataMan.getDbDataManager().getUnReadedMsgNum(openId);
        if (num < 1) {
            msgNumText.setVisibility(View.GONE);
        } else {
            msgNumText.setVisibility(View.VISIBLE);
        }
        msgNumText.setText(String.valueOf(num));
    }

    /**
     * Created in onCreateView and cancelled in onDestroyView, so a rebuilt view gets a new Timer.
     */
    private Timer refreshTimer;
    private boolean loaded = false;

}
