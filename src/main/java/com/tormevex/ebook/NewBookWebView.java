/*
 * Renders one chapter by wrapping its HTML in a page built from the current font-size and
 * day/night settings plus an injected script, loaded with an asset base URL. Changing either
 * setting reloads the same content, which also resets the current page to 0. Paging works on the
 * scroll position: the script scrolls by whole screens, and getTotalPage, isFirstPage and
 * isLastPage compare the scroll offset and view height with the content height scaled to pixels.
 * onPageFinished tells the listener once each load completes.
 */
package com.tormevex.ebook;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tormevex.ebook.data.SystemDataMan;

/**
 * Shows one chapter's text (HTML) in the reader's font size and day or night colours, with the
 * page script that the reader calls (window.pageSkip, window.catchWord.hideResult,
 * window.distoryHighLightWordClass) and that calls the reader's "readBrowserApi": a tap on a word
 * asks for its translation, a tap elsewhere toggles the toolbar.
 */
public class NewBookWebView extends WebView {
    public interface SuccessListerer {
        void onSuccess();
    }

    /**
     * Pixel sizes picked by the stored font-size index; an index outside 0 to 3 falls back to 17.
     */
    private static final int[] FONT_SIZES = {14, 17, 20, 23};
    /**
     * On a tap, the script finds the run of letters and apostrophes around the tapped point. It
     * clears the previous highlight, wraps the word in a highlighted span, and passes the word,
     * its surrounding text and the tap coordinates to readBrowserApi.showTranslate. A tap on no
     * word, or a tap while isCanCatchWord is false, goes to bodyClick instead. Clearing a
     * highlight unwraps the span and leaves its text in place.
     */
    private static final String SCRIPT = "<script>"
            + "window.pageSkip=function(n){window.scrollBy(0,n*window.innerHeight);};"
            + "window.catchWord={hideResult:function(){window.distoryHighLightWordClass();}};"
            + "window.distoryHighLightWordClass=function(){var h=document.querySelectorAll('.hl');"
            + "for(var i=0;i<h.length;i++){h[i].outerHTML=h[i].innerHTML;}};"
            + "document.addEventListener('click',function(e){"
            + "var r=document.caretRangeFromPoint?document.caretRangeFromPoint(e.clientX,e.clientY):null;"
            + "var n=r&&r.startContainer,t=n&&n.nodeType==3?n.data:'',s=r?r.startOffset:0,a=s,b=s;"
            + "while(a>0&&/[A-Za-z']/.test(t.charAt(a-1)))a--;while(b<t.length&&/[A-Za-z']/.test(t.charAt(b)))b++;"
            + "if(b>a&&readBrowserApi.isCanCatchWord()){window.distoryHighLightWordClass();"
            + "var w=document.createRange();w.setStart(n,a);w.setEnd(n,b);var sp=document.createElement('span');"
            + "sp.className='hl';w.surroundContents(sp);"
            + "readBrowserApi.showTranslate(t.substring(a,b),sp.parentNode.textContent,''+e.clientX,''+e.clientY);}"
            + "else{readBrowserApi.bodyClick();}});"
            + "</script>";

    private Activity act;
    private SuccessListerer successListener;
    private String content;
    private int currentPage;

    public NewBookWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (successListener != null) {
                    successListener.onSuccess();
                }
            }
        });
    }

    public void setAct(Activity act) {
        this.act = act;
    }

    public void setSuccessListener(SuccessListerer successListener) {
        this.successListener = successListener;
    }

    /** Shows this chapter text. */
    public void loadBookData(String content) {
        // A null content becomes empty, so refreshNightDay and refreshFontSize, which reload only
        // non-null content, work after any load.
        this.content = content == null ? "" : content;
        currentPage = 0;
        loadDataWithBaseURL("file:///android_asset/", page(), "text/html", "utf-8", null);
    }

    private String page() {
        SystemDataMan s = SystemDataMan.getSystemDataMan();
        int size = s.getBookFontSize();
        return "<html><head><meta name=\"viewport\" content=\"width=device-width\"><style>"
                + "body{margin:16px;line-height:1.6;background:transparent;font-size:"
                + FONT_SIZES[size >= 0 && size < FONT_SIZES.length ? size : 1] + "px;color:"
                + (s.getDayNight() == 0 ? "#333333" : "#999999") + ";}.hl{background:#FFD54F;}</style>"
                + SCRIPT + "</head><body>" + content + "</body></html>";
    }

    public void refreshNightDay() {
        if (content != null) {
            loadBookData(content);
        }
    }

    public void refreshFontSize() {
        if (content != null) {
            loadBookData(content);
        }
    }

    /** The number of screens the chapter takes, at least 1. */
    public int getTotalPage() {
        int height = getHeight();
        // getContentHeight is in CSS pixels, so it is scaled by the density before it is compared
        // with the view's height in pixels.
        int contentHeight = (int) (getContentHeight() * getResources().getDisplayMetrics().density);
        // Ceiling division: content 2500 px tall in a 1000 px view gives (2500 + 999) / 1000 = 3
        // pages.
        return height <= 0 || contentHeight <= height ? 1 : (contentHeight + height - 1) / height;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public boolean isFirstPage() {
        return getScrollY() <= 0;
    }

    /** Whether the screen shows the end of the chapter. */
    public boolean isLastPage(String key, int contentHeight, int screenHeight) {
        // The given content height is scaled by the density, and the end counts as shown once the
        // scroll offset plus the view height reaches it.
        return getScrollY() + getHeight() >= (int) (contentHeight * getResources().getDisplayMetrics().density);
    }
}
