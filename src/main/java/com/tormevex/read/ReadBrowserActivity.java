/*
 * Shows one reading article in a WebView and wires its page scripts to native note, comment,
 * share, favourite and word-lookup features. The static open methods fetch the full article
 * through ReadDataMan and only then start the activity with it as the "news" extra. onCreate reads
 * that extra into the news field, which almost every handler below uses. onCreate then wraps the
 * content in a styled head and loads it; each finished page load injects bundled scripts. Script
 * calls arrive through ReadBrowserApi and are reposted on the default EventBus, so the
 * onEventMainThread overloads handle them on the UI thread. Reading time is measured from
 * lastActiveTime, set in onCreate and onResume, up to onPause.
 */
package com.tormevex.read;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.ConsoleMessage;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.tormevex.base.UserConfig;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.util.Md5Util;
import com.tormevex.base.util.ToastUtils;
import com.tormevex.comment.CommentDataMan;
import com.tormevex.comment.CommentForwardHelper;
import com.tormevex.comment.SuperCommentActivity;
import com.tormevex.share.ShareDialog;
import com.tormevex.ebase.store.HistoryStore;
import com.tormevex.ebase.basic.GlobalHelper;
import com.tormevex.ebase.data.Note;
import com.tormevex.ebase.data.ReadActicle;
import com.tormevex.rtranslate.WordLookupDialog;
import com.tormevex.rtranslate.WordQuery;
import com.tormevex.stat.graph.StatGraph;

import de.greenrobot.event.EventBus;

import java.io.InputStream;
import java.util.HashMap;

/**
 * Extends SuperCommentActivity, which supplies initPubishView and publishView; the getters at the
 * end report the article id, the "read" source tag and stat values.
 */
public class ReadBrowserActivity extends SuperCommentActivity {
    /**
     * Static, so it is shared by every instance and outlives any one activity; it is called after
     * every finish() once setFinishListener has set it.
     */
    private static ReadFinishListener finishListener;
    WebView mWebView;
    ReadBrowserActivity.ReadBrowserApi readBrowserApi;
    ReadActicle news;
    View shareToTopicBtn;
    TextView commentBtn;
    private View moreBtn;
    private boolean isFirst = true;
    /**
     * Start in milliseconds of the current visible span; onPause turns the gap since this moment
     * into seconds read.
     */
    private long lastActiveTime = 0;

    public ReadBrowserActivity() {
    }

    /**
     * Does nothing when id or context is null. Otherwise the activity starts only in the success
     * callback, so it always shows the server's copy of the article. An Activity context gets
     * startActivityForResult and a custom transition; any other context uses a plain
     * startActivity.
     */
    public static void open(Long id, final Context context) {
        if (id != null && context != null) {
            ReadDataMan.getReadDataMan().listArticle(id, new HttpModuleHandleListener() {
                public void onComplete(Object request, Object result) {
                    Intent intent = new Intent(context, ReadBrowserActivity.class);
                    ReadActicle news = (ReadActicle) result;
                    intent.putExtra("id", String.valueOf(news.getTitle()));
                    intent.putExtra("title", news.getTitle());
                    // onCreate reads this serializable extra into news; without it onCreate would
                    // fail at the first news access.
                    intent.putExtra("news", news);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (context instanceof Activity) {
                        Activity activity = (Activity) context;
                        activity.startActivityForResult(intent, 0);
                        activity.overridePendingTransition(R.anim.base_open_in_anim, R.anim.base_open_out_anim);
                    } else {
                        context.startActivity(intent);
                    }
                    // Stored after launch so openLast can reopen this article later.
                    ReadDataMan.getReadDataMan().saveLastReadActicle((ReadActicle) result);
                }

                public void onFail(Object request, String errMsg) {
                    // On failure only a toast appears and no screen opens.
                    ToastUtils.show("无法获取数据");
                }
            });
        }
    }

    /**
     * Same flow as the id-based open, but only the given article's id is used, to fetch it again.
     * The caller is always an Activity, so the result-returning start and transition always apply.
     */
    public static void open(ReadActicle acticle, final Activity activity) {
        if (acticle != null && activity != null) {
            ReadDataMan.getReadDataMan().listArticle(acticle.getId(), new HttpModuleHandleListener() {
                public void onComplete(Object request, Object result) {
                    Intent intent = new Intent(activity, ReadBrowserActivity.class);
                    ReadActicle news = (ReadActicle) result;
                    intent.putExtra("id", String.valueOf(news.getTitle()));
                    intent.putExtra("title", news.getTitle());
                    intent.putExtra("news", news);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivityForResult(intent, 0);
                    activity.overridePendingTransition(R.anim.base_open_in_anim, R.anim.base_open_out_anim);
                    ReadDataMan.getReadDataMan().saveLastReadActicle((ReadActicle) result);
                }

                public void onFail(Object request, String errMsg) {
                    ToastUtils.show("无法获取数据");
                }
            });
        }
    }

    /**
     * The stored article only provides an id; its content is fetched again through open.
     */
    public static void openLast(Activity activity) {
        if (activity != null) {
            ReadActicle acticle = ReadDataMan.getReadDataMan().getLastReadActicle();
            if (acticle == null) {
                ToastUtils.show("你还没有看过文章呢");
            } else {
                open(acticle, activity);
            }
        }
    }

    /**
     * Puts a head with a UTF-8 charset, a fixed-scale viewport and the loadFont CSS in front of
     * data, which is expected to be body markup. The article's raw URL is the base, so relative
     * links and images resolve against the original page.
     */
    public void loadData(String data) {
        String head = "<head>\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">\n<meta name=\"viewport\" content=\"width=device-width; initial-scale=1.0; minimum-scale=1.0; maximum-scale=1.0\"/>\n<style type='text/css'> \n<!--\n\n" + this.loadFont() + "\n-->\n </style>\n</head>\n";
        String html = head + data;
        this.mWebView.loadDataWithBaseURL(news.getRawUrl(), html, "text/html", "utf-8", null);
    }

    public String loadFont() {
        String font = "body {";
        font = font + "font-family:'palatino';";
        font = font + "line-height:36px;";
        font = font + "font-size:18px;";
        font = font + "padding:12px;";
        font = font + "}\n";
        font = font + "@font-face {";
        font = font + "font-family: 'palatino';";
        font = font + "font-style: normal;";
        font = font + "font-weight: normal;";
        font = font + "src: url('file:///android_asset/palatino.ttf') ;}\n";
        return font;
    }

    /**
     * The View parameter matches the signature of a layout onClick handler; the method only closes
     * the screen.
     */
    public void loginBack(View view) {
        this.finish();
    }

    /**
     * Reads the whole asset into memory and runs it in the current page through a javascript: URL.
     * Failures are shown as a toast and are not rethrown.
     */
    public void loadCatchWordJs(WebView webview) {
        try {
            InputStream is = webview.getContext().getAssets().open("scripts/read_catchword.js");
            byte[] jsByte = new byte[is.available()];
            is.read(jsByte);
            is.close();
            String js = new String(jsByte, "utf-8");
            webview.loadUrl("javascript:" + js);
        } catch (Exception e) {
            Toast.makeText(webview.getContext(), "add tranJs error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Injects the bundled jQuery. loadInitial calls this first, so initial.js runs with jQuery
     * already present.
     */
    public void loadBasic(WebView webview) {
        try {
            InputStream is = webview.getContext().getAssets().open("scripts/jquery-1.4.4.min.js");
            byte[] jsByte = new byte[is.available()];
            is.read(jsByte);
            is.close();
            String js = new String(jsByte, "utf-8");
            webview.loadUrl("javascript:" + js);
        } catch (Exception e) {
            Toast.makeText(webview.getContext(), "add tranJs error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Injection order per page load is jQuery, then initial.js, then (from onPageFinished)
     * read_catchword.js.
     */
    public void loadInitial(WebView webview) {
        this.loadBasic(webview);

        try {
            InputStream is = webview.getContext().getAssets().open("scripts/initial.js");
            byte[] jsByte = new byte[is.available()];
            is.read(jsByte);
            is.close();
            String js = new String(jsByte, "utf-8");
            webview.loadUrl("javascript:" + js);
        } catch (Exception e) {
            Toast.makeText(webview.getContext(), "add tranJs error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set at the start, so a caller that used startActivityForResult receives RESULT_OK
        // however this screen closes.
        this.setResult(RESULT_OK);

        try {
            // requestFeature has to come before setContentView. If the window refuses the feature,
            // the exception is swallowed and the page opens without a progress bar.
            this.getWindow().requestFeature(Window.FEATURE_PROGRESS);
            this.getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);
        } catch (Exception e) {
            ;
        }

        this.setContentView(R.layout.read_browser);
        View titleSeparator = this.findViewById(R.id.title_separator);
        // The separator is shown only below API 21.
        if(Build.VERSION.SDK_INT < 21) {
            titleSeparator.setVisibility(View.VISIBLE);
        }else {
            titleSeparator.setVisibility(View.GONE);
        }

        View commentNumIcon = this.findViewById(R.id.commentNumIcon);
        this.commentBtn = (TextView)this.findViewById(R.id.commentBtn);
        // The text button and the icon both open the comment screen for this article with source
        // "read".
        this.commentBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                CommentForwardHelper.toCommentActivity(ReadBrowserActivity.this, news.getId(), news.getTitle(), "read");
            }
        });
        commentNumIcon.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                CommentForwardHelper.toCommentActivity(ReadBrowserActivity.this, news.getId(), news.getTitle(), "read");
            }
        });
        // refreshCommentNum checks the same flag, so when comments are off, nothing is fetched for
        // the hidden button.
        if(!ReadConfig.supportComment) {
            commentNumIcon.setVisibility(View.GONE);
            this.commentBtn.setVisibility(View.GONE);
        }

        Bundle extras = this.getIntent().getExtras();
        this.news = (ReadActicle)this.getIntent().getSerializableExtra("news");
        this.mWebView = (WebView)this.findViewById(R.id.webview);
        this.mWebView.setHorizontalScrollBarEnabled(false);
        this.mWebView.setVerticalScrollBarEnabled(true);
        WebSettings webSettings = this.mWebView.getSettings();
        this.readBrowserApi = new ReadBrowserActivity.ReadBrowserApi();
        // WebView calls these methods on its own background thread rather than the UI thread,
        // which is why ReadBrowserApi reposts through EventBus instead of touching views.
        this.mWebView.addJavascriptInterface(this.readBrowserApi, "readBrowserApi");
        webSettings.setJavaScriptEnabled(true);
        // Registered before any page exists, so callbacks from the first load's scripts are
        // delivered; paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
        this.shareToTopicBtn = this.findViewById(R.id.shareToTopicBtn);
        this.shareToTopicBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // The share dialog receives the title, a content URL built from the article id and
                // app name, the image URL and the id as a Long.
                ShareDialog dialog = new ShareDialog(ReadBrowserActivity.this, news.getTitle(), "read", "http://server.example/readapi/api.s?h=QueryReadContentHandler&id=" + news.getId() + "&product=" + UserConfig.APP_NAME, news.getImgUrl(), Long.valueOf(news.getId()));
                dialog.show(shareToTopicBtn, 0, 0, 0);
            }
        });
        if(!ReadConfig.supportShare) {
            this.shareToTopicBtn.setVisibility(View.GONE);
        }

        TextView titleText = (TextView)this.findViewById(R.id.titleText);
        titleText.setText(this.news.getTitle());
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(false);
        this.moreBtn = this.findViewById(R.id.moreBtn);
        // For any non-null URL without the escape marker, shouldOverrideUrlLoading returns true.
        // Nothing here then loads that URL, so the WebView stays on the article.
        this.mWebView.setWebViewClient(new WebViewClient() {
            // Links carrying the escape marker are left to the WebView itself.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return url != null && !url.contains("view_escape_identify=1");
            }

            // Always returns null, so every resource loads normally; the only effect is logging
            // each requested URL.
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                System.out.println("shouldInterceptRequest:" + url);
                url.endsWith("cj_all_picture.png");
                return null;
            }

            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            // Scripts are injected after every page finishes loading, so they run against the
            // loaded article document.
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loadInitial(view);
                loadCatchWordJs(view);
            }
        });
        this.mWebView.setWebChromeClient(new WebChromeClient() {
            // The window progress feature uses a 0 to 10000 scale, so the 0 to 100 value is
            // multiplied by 100; for example, 45 becomes 4500. The title reads "Loading..." until
            // progress reaches 100, then shows the page URL.
            public void onProgressChanged(WebView view, int progress) {
                ReadBrowserActivity.this.setTitle("Loading...");
                ReadBrowserActivity.this.setProgress(progress * 100);
                if(progress == 100) {
                    ReadBrowserActivity.this.setTitle(view.getUrl());
                }
            }

            // Returning false leaves console messages to the default handling.
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                return false;
            }
        });
        final ImageView favorBtn = (ImageView)this.findViewById(R.id.favorBtn);
        // Toggles the stored favourite and switches the icon to match the new state.
        favorBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if(!ReadDataMan.getReadDataMan().containFavor(news)) {
                    ReadDataMan.getReadDataMan().saveFavorReadActicle(news);
                    favorBtn.setImageResource(R.drawable.read_listenfavored);
                } else {
                    ReadDataMan.getReadDataMan().removeFavor(news);
                    favorBtn.setImageResource(R.drawable.read_listenfavor);
                }

            }
        });
        // The starting icon reflects whether this article is already stored as a favourite.
        if(ReadDataMan.getReadDataMan().containFavor(this.news)) {
            favorBtn.setImageResource(R.drawable.read_listenfavored);
        } else {
            favorBtn.setImageResource(R.drawable.read_listenfavor);
        }

        TextView commentBtn = (TextView)this.findViewById(R.id.commentBtn);
        commentBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                CommentForwardHelper.toCommentActivity(ReadBrowserActivity.this, news.getId(), news.getTitle(), "read");
            }
        });
        // Content is loaded before cookie sync starts and the publish view is set up.
        this.loadData(this.news.getContent());
        this.enableCookies();
        // The base class builds the publish view for the "read" source; it starts hidden.
        this.initPubishView("read");
        this.publishView.setVisibility(View.GONE);
        this.saveHistoryRead();
        // HistoryStore saves at once, while ReadDataMan history and the read report wait for the
        // delayed post in saveHistoryRead.
        HistoryStore.getInstance().save(this.news);
        this.lastActiveTime = System.currentTimeMillis();
    }

    /**
     * The Handler is bound to the calling thread (the UI thread from onCreate), so the 100 ms post
     * runs after onCreate returns. Any exception from saving or reporting is swallowed so it
     * cannot close the screen.
     */
    public void saveHistoryRead() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                try {
                    ReadDataMan.getReadDataMan().saveHistoryReadActicle(news);
                    ReadDataMan.getReadDataMan().report(String.valueOf(news.getId()), "1");
                } catch (Exception e) {
                    ;
                }

            }
        }, 100L);
    }

    /**
     * Called from every onResume, so the count is refreshed after returning from the comment
     * screen. The result is cast to String and used as the button text; on failure the old text
     * stays.
     */
    private void refreshCommentNum() {
        if(ReadConfig.supportComment) {
            CommentDataMan.getCommentDataMan().listCommentSummary(this.news.getId(), "read", new HttpModuleHandleListener() {
                public void onComplete(Object request, Object result) {
                    commentBtn.setText((String)result);
                }

                public void onFail(Object request, String errMsg) {
                }
            });
        }
    }

    /**
     * Unregisters so EventBus holds no reference to the destroyed activity.
     */
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Empty or null text only shows a toast. Otherwise newlines and tabs become spaces and the
     * ends are trimmed, so " a\nb\t" becomes "a b". The note then targets this article with type
     * "read" and its title.
     */
    public void showNote(String extractContent) {
        if(TextUtils.isEmpty(extractContent)) {
            ToastUtils.show("该笔记不支持点评");
        } else {
            extractContent = extractContent.replace("\n", " ").replace("\t", " ").trim();
            Note temp = new Note();
            temp.setContent(extractContent);
            temp.setTargetId(String.valueOf(this.news.getId()));
            temp.setTargetType("read");
            temp.setTargetTitle(this.news.getTitle());
            GlobalHelper.openNote(ReadBrowserActivity.this, temp);
        }

    }

    /**
     * One trailing comma is dropped, so "12,34," becomes "12,34"; empty input does nothing. The
     * result is put unquoted into the addCommentStat call, so it must already be a valid
     * JavaScript value. Failures are ignored.
     */
    public void showNoteInfo(String targetIds) {
        if(!TextUtils.isEmpty(targetIds)) {
            if(targetIds.endsWith(",")) {
                targetIds = targetIds.substring(0, targetIds.length() - 1);
            }

            CommentDataMan.getCommentDataMan().listCommentStatByTargetId(targetIds, new HttpModuleHandleListener() {
                public void onComplete(Object request, Object result) {
                    mWebView.loadUrl("javascript:window.readerController.addCommentStat(" + result + "); void 0");
                }

                public void onFail(Object request, String errMsg) {
                }
            });
        }

    }

    /**
     * Receives the Integer that hideTranslate posts; only 8 hides the catchWord result, and other
     * integers are ignored.
     */
    public void onEventMainThread(Integer what) {
        if(8 == what) {
            this.mWebView.loadUrl("javascript:window.catchWord.hideResult(); void 0");
        }
    }

    /**
     * The dialog is anchored to the WebView, and closing it clears the word result in the page.
     * Each lookup also records a "lookup-word" page stat with the word and an empty map.
     */
    private void showWordlookupDialog(WordQuery wordQuery) {
        WordLookupDialog dialog = new WordLookupDialog(this, wordQuery);
        dialog.showShare(this.mWebView, 0, 0, 0);
        dialog.setDismissWindow(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                mWebView.loadUrl("javascript:window.catchWord.hideResult(); void 0");
            }
        });
        HashMap pairs = new HashMap();
        StatGraph.doPageStat(this, "lookup-word", wordQuery.getWord(), pairs);
    }

    /**
     * Receives the WordQuery that showTranslate posts from the script thread; this overload runs
     * on the UI thread, where showing a dialog is allowed.
     */
    public void onEventMainThread(WordQuery wordQuery) {
        this.showWordlookupDialog(wordQuery);
    }

    /**
     * Type 10 comes from ReadBrowserApi.showNote and 11 from showNoteInfo. Types 0 and 1, posted
     * by play and addLine, match neither of these branches.
     */
    public void onEventMainThread(ReadBrowserActivity.EventData eventData) {
        if(eventData.type == 10) {
            this.showNote(eventData.data);
        } else if(eventData.type == 11) {
            this.showNoteInfo(eventData.data);
        } else if(!TextUtils.isEmpty(eventData.level) && eventData.level.split(",").length < 2) {
            ;
        }

    }

    /**
     * createInstance must run before getInstance is used in onResume and onPause; onCreate calls
     * this before either of them.
     */
    private void enableCookies() {
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().startSync();
    }

    /**
     * Duration is in whole seconds, truncated: a gap of 65,900 ms is saved as 65. Each pause saves
     * its own span, so an interrupted read produces several records. Errors while saving are
     * swallowed before cookie sync stops.
     */
    protected void onPause() {
        super.onPause();

        try {
            long now = System.currentTimeMillis();
            int duration = (int)((now - this.lastActiveTime) / 1000L);
            ReadDataMan.getReadDataMan().saveHistoryReadArticleStat(String.valueOf(this.news.getId()), duration);
        } catch (Exception e) {
            ;
        }

        CookieSyncManager.getInstance().stopSync();
    }

    /**
     * Restarts the timer, so time spent in the background is not counted by the next onPause.
     */
    protected void onResume() {
        super.onResume();
        CookieSyncManager.getInstance().startSync();
        this.refreshCommentNum();
        if(this.isFirst) {
            this.isFirst = false;
        }

        this.lastActiveTime = System.currentTimeMillis();
    }

    /**
     * The listener runs after super.finish and receives this activity as its Context.
     */
    public void finish() {
        super.finish();
        if(finishListener != null) {
            finishListener.finish(this);
        }

    }

    public String getTargetId() {
        return String.valueOf(this.news.getId());
    }

    public String getSource() {
        return "read";
    }

    public static void setFinishListener(ReadFinishListener finishListener) {
        ReadBrowserActivity.finishListener = finishListener;
    }

    public String getStatType() {
        return "read_browser";
    }

    /**
     * Joins id and title with a dash, for example "42-Some title".
     */
    public String getStatValue() {
        return this.news.getId() + "-" + this.news.getTitle();
    }

    /**
     * Carries a script call across EventBus to the UI thread. type holds the call kind (0 play, 1
     * addLine, 10 showNote, 11 showNoteInfo), data holds the text or ids, and level is set only
     * for notes and lines.
     */
    class EventData {
        String data;
        String level;
        int type;

        EventData() {
        }
    }

    public interface ReadFinishListener {
        void finish(Context context);
    }

    /**
     * Every method here runs on the WebView's script thread, so each one posts an event instead of
     * touching views; only md5 answers the script directly.
     */
    @SuppressLint({"JavascriptInterface"})
    class ReadBrowserApi {
        public ReadBrowserApi() {
        }

        @JavascriptInterface
        public void play(String url, String id) {
            ReadBrowserActivity.EventData event = ReadBrowserActivity.this.new EventData();
            event.type = 0;
            event.data = id;
            EventBus.getDefault().post(event);
        }

        @JavascriptInterface
        public void showNote(String extractContent, String level) {
            ReadBrowserActivity.EventData event = ReadBrowserActivity.this.new EventData();
            event.type = 10;
            event.data = extractContent;
            event.level = level;
            EventBus.getDefault().post(event);
        }

        @JavascriptInterface
        public void showNoteInfo(String targetIds) {
            ReadBrowserActivity.EventData event = ReadBrowserActivity.this.new EventData();
            event.type = 11;
            event.data = targetIds;
            EventBus.getDefault().post(event);
        }

        @JavascriptInterface
        public String md5(String str) {
            // Uses the same newline, tab and trim rules as the activity's showNote, so page
            // scripts can derive keys from text in the same form. Null input gives an empty
            // string, and the digest is lowercased.
            return str == null?"":Md5Util.MD5(str.replace("\n", " ").replace("\t", " ").trim()).toLowerCase();
        }

        @JavascriptInterface
        public void addLine(String extractContent, String level) {
            ReadBrowserActivity.EventData event = ReadBrowserActivity.this.new EventData();
            event.type = 1;
            event.data = extractContent;
            event.level = level;
            EventBus.getDefault().post(event);
        }

        @JavascriptInterface
        public void showTranslate(String word, String sentence, String x, String y) {
            // The coordinates are passed on as strings, exactly as the script sent them.
            WordQuery wordquery = new WordQuery();
            wordquery.setWord(word);
            wordquery.setX(x);
            wordquery.setY(y);
            wordquery.setSentence(sentence);
            EventBus.getDefault().post(wordquery);
        }

        @JavascriptInterface
        public void hideTranslate() {
            // The 8 is autoboxed to an Integer, so onEventMainThread(Integer) receives it.
            EventBus.getDefault().post(8);
        }
    }
}
