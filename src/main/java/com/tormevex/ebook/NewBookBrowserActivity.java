/*
 * Shows a book one chapter at a time in three web views that hold the previous, current and next
 * chapter, and swaps their roles when the reader crosses a chapter edge. The static open helpers
 * find the book and chapter in the cache or over the network, then start this activity with both
 * as intent extras. onCreate wires the toolbar, the chapter and bookmark drawer, the language
 * switch, the font size popup and the doodle layer. A touch listener on each web view decides
 * whether a drag turns a page, a chapter or the toolbar. A JavaScript bridge posts events that
 * EventBus hands back to main-thread handlers. curHtmlPage (chapter index), curPage (page inside
 * that chapter) and lastPageFlingTime are shared by the touch, paging and word-lookup code.
 */
package com.tormevex.ebook;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.DrawerLayout.DrawerListener;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.tormevex.base.ETNoCloseActivity;
import com.tormevex.base.NewsPopupWindow;
import com.tormevex.base.util.FileUploadUtil;
import com.tormevex.base.util.ToastUtils;
import com.tormevex.base.view.tuya.Doodle;
import com.tormevex.base.view.tuya.MyRelativeLayout;
import com.tormevex.base.view.tuya.ScreenShotUtils;
import com.tormevex.base.view.tuya.SuspendButtonLayout;
import com.tormevex.base.view.tuya.TuYaController;
import com.tormevex.comment.CommentForwardHelper;
import com.tormevex.ebase.basic.GlobalHelper;
import com.tormevex.ebase.store.HistoryStore;
import com.tormevex.ebase.data.Book;
import com.tormevex.ebase.data.BookChapter;
import com.tormevex.ebase.data.Note;
import com.tormevex.ebook.data.BookDataMan;
import com.tormevex.ebook.data.BookInfo;
import com.tormevex.ebook.data.SystemDataMan;
import com.tormevex.rtranslate.WordLookupDialog;
import com.tormevex.rtranslate.WordQuery;
import com.tormevex.share.ShareDialog;
import com.tormevex.stat.graph.StatGraph;
import com.tormevex.user.UserDataMan;
import com.tormevex.user.UserForwardHelper;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reports its reading statistics through getStatType and getStatValue, which the ETNoCloseActivity
 * base presumably reads; both depend on book being set in onCreate.
 */
public class NewBookBrowserActivity extends ETNoCloseActivity {

	/**
	 * Drawer tab that shows bookMarksList and hides navigationList; assigned in
	 * initLeftDrawLayout.
	 */
	TextView shuqian;
	/**
	 * Drawer tab that shows navigationList and reloads bookmarks; assigned in initLeftDrawLayout.
	 */
	TextView mulu;
	/**
	 * The three language buttons. The button for the active languageType is hidden, so each
	 * visible one switches to another content variant.
	 */
	private TextView cnType;
	private TextView enType;
	private TextView biType;
	private LinearLayout mEpubLinearLayout;
	/**
	 * Shows "current/total" for pages inside the current chapter; it is looked up again on every
	 * initAndRefreshData call.
	 */
	private TextView pageInfo;
	private TextView chapterInfo;
	private View commentBtn;
	private View bookBackgroundPanel;

	/**
	 * Button that enters doodle mode. initAuth hides it when users are not supported, so initTuYa
	 * must assign it first.
	 */
	View tuya;
	/**
	 * Replaced on every getHeadView call, so after initChaptertDrawer it and headTitleRL refer to
	 * the header of the bookmark list, the one refreshDayOrNight recolors.
	 */
	private View book_chapter_header;
	private RelativeLayout headTitleRL;
	private TextView bannerTitle;
	ImageView addBookMarkBtn;
	View addComment;
	private View pageBtn;
	private View titleContainer;
	private View bottomContainer;
	private View bgPanel;
	View wordSizeBtn;
    private ToggleButton TB_little, TB_meduim, TB_big, TB_bigger;
    private View webviewContainer;
    private View left_drawer_LL;
	
	/**
	 * Both come from Serializable intent extras in onCreate. The chapter shown is chosen by
	 * curHtmlPage, which is read from the saved position, not from this field.
	 */
	Book book;
	BookChapter chapter;


	/**
	 * One instance is registered under the name "readBrowserApi" in all three web views, so their
	 * JavaScript calls share the same handlers.
	 */
	ReadBrowserApi readBrowserApi;

	/**
	 * Slide animations played by showToolbar and hideToolbar just before the visibility changes.
	 */
	private Animation showTopInAnim, hideTopOutAnim;
	private Animation showBottomInAnim, hideBottomOutAnim;
	private boolean isShare;


	// 显示的字体大小
	NewsPopupWindow wordSizePopupWindow;

	// 夜间或者白天
	private View yejianmoshi;
	/**
	 * Assigned in initLeftDrawLayout. refreshDayOrNight dereferences it, so that init must run
	 * first, as it does in onCreate.
	 */
	private RelativeLayout pageSettings;
	ImageView nightDayModelImage;


    /**
     * Resumes a book at the chapter saved as its last position. If the saved index is outside the
     * chapter list, get throws, the exception is swallowed and the first chapter stays selected.
     * For example, with 5 chapters, lastPos 3 opens chapter index 3, while lastPos 10 falls back
     * to index 0. waitListener must not be null when book is null.
     */
    public static void open(final Book book, final Activity mAct,
			final WaitListener waitListener) {
		if (book == null) {
			waitListener.fail();
		} else {
			BookInfo bookInfo = BookDataMan.getBookDataMan().getlocalBookInfo(String.valueOf(book.getId()));
			BookChapter bookChapter = book.getChapters().get(0);
			int lastPosition = 0;
			if (bookInfo != null) {
				lastPosition = bookInfo.getLastPos();
				try {
					bookChapter = book.getChapters().get(lastPosition);
				} catch (Exception e) {
				}

			}
			openByBookChapterId(book, bookChapter, mAct, waitListener);

		}
	}

	// 通过chapterId 打开章节
	public static void openByBookAndChapterId(final Long bookId,
			final Long chapterId, final Activity mAct, final View bookBrowserBtn,
			final WaitListener waitListener) {
		if (bookId != null) {
			final Book mBook = BookDataMan.getBookDataMan().getCacheBook(
					bookId);
			if (mBook != null) {
				// The cached book is used directly. Only on a cache miss does the book get pulled
				// by id, asynchronously.
				BookDataMan
						.getBookDataMan()
						.markBookPosition(String.valueOf(mBook.getId()),
								mBook.pos(chapterId), 0, 0);
				open(mBook, mAct, waitListener);
			} else {
				// Async fetch. The position is marked with the fetched book's pos(chapterId)
				// before open, for the same reason as the cached path.
				BookDataMan.getBookDataMan().pullBookByBookId(bookId,
						new DataListener<Book>() {

							@Override
							public void responseData(Book aBook) {
								if (aBook != null) {
									BookDataMan
											.getBookDataMan()
											.markBookPosition(
													String.valueOf(bookId),
													aBook.pos(chapterId), 0, 0);
									open(aBook, mAct, waitListener);
								} else {

									// A null book and a "no data" answer both reach the caller
									// only as fail().
									waitListener.fail();

								}

							}

							@Override
							public void responseNoData() {

								waitListener.fail();
							}
						});
			}

		}
	}

	/**
	 * Convenience overload for callers that do not need to know the outcome; both callbacks do
	 * nothing.
	 */
	public static void openByBookId(final Long bookId, final Activity mAct,
			final View bookBrowserBtn) {
		openByBookId(bookId, mAct, bookBrowserBtn, new WaitListener() {
			@Override
			public void success() {

			}

			@Override
			public void fail() {

			}
		});
	}

	// 根据bookId打开全书
	public static void openByBookId(final Long bookId, final Activity mAct,
			final View bookBrowserBtn, final WaitListener waitListener) {
		if (bookId != null) {
			Book book = BookDataMan.getBookDataMan().getCacheBook(bookId);
			if (book != null) {
				open(book, mAct, waitListener);
			} else {
				BookDataMan.getBookDataMan().pullBookByBookId(bookId,
						new DataListener<Book>() {

							@Override
							public void responseData(Book aBook) {
								if (aBook != null) {
									open(aBook, mAct, waitListener);
								} else {
									waitListener.fail();
								}
							}

							@Override
							public void responseNoData() {
								waitListener.fail();
							}
						});
			}
		}

	}

	
	
	
	/**
	 * Passes the book and chapter as Serializable extras, which onCreate reads back with
	 * getSerializableExtra, so both types must stay Serializable. Every open helper ends here.
	 */
	public static void openBookChapterActivity(Book book,
			BookChapter bookChapter, Activity act) {
		Intent intent = new Intent(act, NewBookBrowserActivity.class);
		intent.putExtra("book", book);
		intent.putExtra("chapter", bookChapter);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Started for a result with request code 0, followed by the custom open transition.
		act.startActivityForResult(intent, 0);
		act.overridePendingTransition(R.anim.ebook_open_in_anim, R.anim.ebook_open_out_anim);

	}
	
	
	//获取下一章节的内容
	public void openBynNextBookChapterId(final Book book,
			final BookChapter bookChapter, final NewBookWebView webview) {
		if (book == null && bookChapter == null)
			return;
		// The cache is keyed by book id and chapter, and an empty string counts as a miss, the
		// same as null.
		String chapterContent = BookDataMan.getBookDataMan()
				.getCacheChapterContent(book.getId(), bookChapter);
		if (!TextUtils.isEmpty(chapterContent)) {
			webview.loadBookData(chapterContent);
		} else {
			BookDataMan.getBookDataMan().pullBookChapterByUrl(
					bookChapter.getChapter(),
					new DataListener<BookChapter>() {

						@Override
						public void responseData(BookChapter aBookChapter) {
							// Null or empty results leave the web view unchanged; responseNoData
							// does nothing either.
							if (aBookChapter != null) {
								String currentChapterContent = getCurrentChapterContent(aBookChapter);
								if (!TextUtils.isEmpty(currentChapterContent)) {
									webview.loadBookData(currentChapterContent);
								}
							}
						}

						@Override
						public void responseNoData() {

						}
					});
		}
	}
	
	// 通过bookChapterId打开章节,通过URl进行获取返回结果
	public static void openByBookChapterId(final Book book,
			final Long bookChapterId, final Activity act,
			final WaitListener waitListener) {
		// Reports fail() only when both book and id are null; otherwise the request goes out.
		if (book == null && bookChapterId == null) {
			waitListener.fail();
		} else {
			BookDataMan.getBookDataMan().pullBookChapterByUrl(bookChapterId,
					new DataListener<BookChapter>() {

						@Override
						public void responseData(BookChapter aBookChapter) {
							if (aBookChapter != null) {
								openBookChapterActivity(book, aBookChapter, act);
								waitListener.success();
							} else {

								waitListener.fail();

							}
						}

						@Override
						public void responseNoData() {
							waitListener.fail();
						}
					});

		}

	}
	

	/**
	 * Opens at once when the chapter's content is cached. Otherwise it pulls the chapter and opens
	 * with the fetched copy, which carries the content.
	 */
	public static void openByBookChapterId(Book book, BookChapter chapter,
			Activity act, WaitListener waitListener) {
		if (book == null && chapter == null) {
			waitListener.fail();
		} else {

			String content = BookDataMan.getBookDataMan()
					.getCacheChapterContent(book.getId(), chapter);
			if (!TextUtils.isEmpty(content)) {
				openBookChapterActivity(book, chapter, act);
				waitListener.success();
			} else {
				BookDataMan.getBookDataMan().pullBookChapterByUrl(
						chapter.getChapter(),
						new DataListener<BookChapter>() {

							@Override
							public void responseData(BookChapter result) {
								if (result != null) {
									openBookChapterActivity(book, result, act);
									waitListener.success();
								} else {
									waitListener.fail();
								}
							}

							@Override
							public void responseNoData() {
								waitListener.fail();
							}
						});
			}

		}
	}

	/**
	 * Opens the chapter in a new activity and finishes act, the caller activity. This is how
	 * reloadCurrentChapter and jumpToChapter restart the reader. Their listeners finish only in
	 * success, but on the cached path this method reports through fail(), so act.finish() here is
	 * what closes the old screen.
	 */
	public static void openByBookChapterIdWithClose(Book book,
			BookChapter chapter, Activity act, WaitListener waitListener) {
		if (book == null && chapter == null)
			return;
		String chapterContent = BookDataMan.getBookDataMan()
				.getCacheChapterContent(book.getId(), chapter);
		if (!TextUtils.isEmpty(chapterContent)) {
			// Copies the cached text into the chapter, so it travels in the intent extra.
			chapter.setContent(chapterContent);
			openBookChapterActivity(book, chapter, act);
			act.finish();
			if (waitListener != null) {
				waitListener.fail();
			}
		} else {
			BookDataMan.getBookDataMan().pullBookChapterByUrl(
					chapter.getChapter(),
					new DataListener<BookChapter>() {

						@Override
						public void responseData(BookChapter aBookChapter) {
							if (aBookChapter != null) {
								// Calls itself with the fetched chapter, so the cache check runs
								// again and, on a hit, the same open-and-finish path is taken.
								openByBookChapterIdWithClose(book,
										aBookChapter, act, waitListener);
							} else {
								if (waitListener != null)
									waitListener.fail();
							}
						}

						@Override
						public void responseNoData() {
							if (waitListener != null)
								waitListener.fail();
						}
					});
		}
	}
	/**
	 * Built while the activity is constructed, so its posts run on the main thread. That is what
	 * lets worker threads touch the dialog and show toasts through it.
	 */
	Handler waitHandler = new Handler();

	/**
	 * Posts the work instead of calling the dialog directly, so it can be called from the upload
	 * threads; progressDialog is created in onCreate.
	 */
	final void showLoadingView(final String message) {
		waitHandler.post(new Runnable() {
			@Override
			public void run() {
				progressDialog.setMessage(message);
				progressDialog.show();
			}
		});
	}

	/**
	 * Uploads the doodle picture to the file server on the calling (worker) thread: the address
	 * the server gives it ("file0" of a "200" answer), or null when the upload fails.
	 */
	final String uploadTuYaImage(File f, Map<String, String> params) {
		try {
			// Any failure, whether network, I/O or a reply that is not JSON, ends in the catch and
			// gives null. The caller treats that the same as a non-200 code.
			JSONObject result = new JSONObject(FileUploadUtil.uploadSubmit("http://files.example/filesystem/file.s",
					params, new File[] { f }));
			// optString turns a numeric code into text too, so both 200 and "200" in the reply
			// yield the file address.
			return "200".equals(result.optString("code")) ? result.optString("file0") : null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** A failed upload's toast, shown on the main thread. */
	final void uploadFailed(final String message) {
		waitHandler.post(new Runnable() {
			@Override
			public void run() {
				ToastUtils.show(message);
			}
		});
	}

	/**
	 * Also posted, so when a worker calls showLoadingView and then this method, the main queue
	 * runs show before dismiss. The isShowing check makes repeated calls harmless.
	 */
	final void dismissLoadingView() {
		waitHandler.post(new Runnable() {
			@Override
			public void run() {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
		});
	}

	@Override
	public String getStatType() {
		return "page_view_times";
	}

	@Override
	public String getStatValue() {
		return flingPageStat + "-" + book.getId() + "-" + book.getTitle();
	}

	/**
	 * Outcome callback of the open helpers. Some paths call neither method, such as a null bookId
	 * in openByBookId.
	 */
	public static interface WaitListener {
		void success();

		void fail();
	}

	private SpannableString msp = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 屏幕常亮
		// Start of the first visible interval; adjustHoverTime adds it to hoverTime on pause.
		startTime = System.currentTimeMillis();
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.ebook_newbookbrowser);
		bookBackgroundPanel = findViewById(R.id.bookBackgroundPanel);//背景
		progressDialog = new ProgressDialog(this);
		titleContainer = findViewById(R.id.titleContainer);
		bottomContainer = findViewById(R.id.bottomContainer);
		bannerTitle = (TextView) findViewById(R.id.bannerTitle);
		pageBtn = findViewById(R.id.pageBtn);
		readBrowserApi = new ReadBrowserApi();

		showTopInAnim = AnimationUtils.loadAnimation(this,
				R.anim.abc_slide_in_top);
		hideTopOutAnim = AnimationUtils.loadAnimation(this,
				R.anim.abc_slide_out_top);
		showBottomInAnim = AnimationUtils.loadAnimation(this,
				R.anim.abc_slide_in_bottom);
		hideBottomOutAnim = AnimationUtils.loadAnimation(this,
				R.anim.abc_slide_out_bottom);
		// Registers the onEventMainThread handlers that receive what the JavaScript bridge posts.
		// onDestroy unregisters them.
		EventBus.getDefault().register(this);

		wordSizeBtn = findViewById(R.id.wordSizeBtn);
		wordSizeBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The popup is shown at offset 0,0; the 45 dp height argument is passed along to
				// showWordSizeWindow.
				showWordSizeWindow(v, 0, 0, UIHelper.dip2px(
						NewBookBrowserActivity.this, 45));

			}
		});
		left_drawer_LL = findViewById(R.id.left_drawer_LL);
		webviewContainer = findViewById(R.id.webviewContainer);//中间部分
		
		yejianmoshi = findViewById(R.id.yejianmoshi);
		nightDayModelImage = (ImageView) findViewById(R.id.nightDayModelImage);
		//夜间模式
		 yejianmoshi.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A mode of 0 becomes 3, and any other value becomes 0. refreshNightDay then
					// reapplies the mode to the three web views and the surrounding chrome.
					if(SystemDataMan.getSystemDataMan().getDayNight()==0) {
						SystemDataMan.getSystemDataMan().setDayNight(3);
						
					} else {
						SystemDataMan.getSystemDataMan().setDayNight(0);
					}
					 refreshNightDay();
				}
		});


		// The book extra is required: getId is called on it right away.
		book = (Book) getIntent().getSerializableExtra("book");
		chapter = (BookChapter) getIntent().getSerializableExtra("chapter");
		// The language variant is stored per book, so each book reopens in the language last
		// chosen for it.
		languageType = BookDataMan.getBookDataMan().getLanguageType(book.getId());

		// The chapter to show is the saved last position. The open helpers that take a chapter id
		// mark that position before starting this activity.
		curHtmlPage = getHistoryViewPage();
		addBookMarkBtn = (ImageView) findViewById(R.id.addBookMarkBtn);
		addBookMarkBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles a bookmark for the current chapter and page. curPage is truncated, so
				// 2.0 becomes page 2. After adding or removing, the drawer list is reloaded from
				// storage so it matches the icon.
				if (addBookMarkBtn.getVisibility() == View.VISIBLE) {
					BookMark bookMark = BookMarkDataMan.getBookDataMan()
							.getBookMark(String.valueOf(book.getId()), curHtmlPage, (int)curPage);
					if (bookMark == null) {
						ReadMarkPageStore.getInstance().addPageNo(book,
								curHtmlPage, (int)curPage);
						addBookMarkBtn
								.setImageResource(R.drawable.ebook_bookbrowser_shuqianed);
					} else {
						ReadMarkPageStore.getInstance().removePageNo(
								bookMark.getBookId(),
								bookMark.getChapterIndex(),
								bookMark.getBookMarkIndex());
						addBookMarkBtn
								.setImageResource(R.drawable.ebook_bookbrowser_shuqian);

					}
					loadBookMarks();
					bookMarksAdapter.notifyDataSetChanged();

				}

			}
		});

		// The page button and the bottom bar both toggle the toolbar.
		findViewById(R.id.pageBtn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleToolbar();
			}
		});
		findViewById(R.id.bottomBar).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleToolbar();
			}
		});

		commentBtn = findViewById(R.id.commentBtn);
		commentBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The comment target is the current chapter's getChapter() value with type
				// "bookchapter", so comments attach to the chapter, not the book.
				String _title = book.chapterTitle(curHtmlPage);
				final BookChapter bookchapter = book
						.chapterByIndex(curHtmlPage);
				CommentForwardHelper.toCommentActivity(
						NewBookBrowserActivity.this, bookchapter.getChapter(),
						_title, "bookchapter");
				StatGraph.doPageStat(NewBookBrowserActivity.this,
						"bookbrowser_commentbtn","" + book.getId(), getStatMap());
			}
		});
		
		addComment = findViewById(R.id.addComment);
		addComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final BookChapter bookchapter = book.chapterByIndex(curHtmlPage);
				String _title = book.chapterTitle(curHtmlPage);
				CommentForwardHelper.toCommentActivity(
						NewBookBrowserActivity.this, bookchapter.getChapter(),
						_title, "bookchapter");
				// Same action as commentBtn, but logged under a different statistic key.
				StatGraph.doPageStat(NewBookBrowserActivity.this,
						"focus_word_addcom","" + book.getId(), getStatMap());
			}
		});
		// 书贴按钮
		findViewById(R.id.bookDetailBtn).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// The detail screen replaces this reader; finish removes it from the back
						// stack.
						BookDetailActivity.openById(book.getId(),
								NewBookBrowserActivity.this);
						finish();
					}
				});
		// initChaptertDrawer creates the adapters that refreshDrawerData and initAndRefreshData
		// use. initAndRefreshData assigns the three web views. initLeftDrawLayout assigns
		// pageSettings, mulu and shuqian. refreshDayOrNight needs all of these. initTuYa assigns
		// tuya before initAuth hides it, and initwordSizePopWindow assigns the toggle buttons
		// before it reads the saved size.
		initCatch();
		enableCookies();
		initChaptertDrawer();
		refreshDrawerData();
		initAndRefreshData();
		initLeftDrawLayout();
        refreshDayOrNight();
        initLanguageSwitch();
        initTuYa();
        initwordSizePopWindow();
        initAuth();
        // Records the opened book in reading history.
        HistoryStore.getInstance().addBook(book);
	}



    /*
    屏蔽对应的功能
     */
    private void initAuth(){
        // When users are not supported, it hides the two comment entries and the doodle button;
        // nothing else is disabled here.
        if(!BookConfig.isSupportUser){
            commentBtn.setVisibility(View.GONE);
            tuya.setVisibility(View.GONE);
            addComment.setVisibility(View.GONE);
        }
    }




	//切换白天和夜间模式   但是分别切换webview刷新
	 final void refreshNightDay() {
		 mCurEpubWebView.refreshNightDay();
		 mPreEpubWebview.refreshNightDay();
		 mNextEpubWebview.refreshNightDay();
		 refreshDayOrNight();
	}
	
	
	/**
	 * Looks up the same four views that onCreate already assigned, replacing them with the same
	 * references.
	 */
	private void initCatch() {
		titleContainer = findViewById(R.id.titleContainer);
		bottomContainer = findViewById(R.id.bottomContainer);
		bannerTitle = (TextView) findViewById(R.id.bannerTitle);
		pageBtn = findViewById(R.id.pageBtn);
	}
	

	/**
	 * Selects which content getter getCurrentChapterContent uses: 0 for getContent, 1 for
	 * getChContent, 2 for getBiContent.
	 */
	int languageType = 0;
	private boolean isCatchModel = false;

	/**
	 * Anchors the lookup popup to the current web view. Closing it runs a script that removes the
	 * highlighted word in that view.
	 */
	private void showWordlookupDialog(final WordQuery wordQuery) {
		WordLookupDialog wordLookupDialog = new WordLookupDialog(this,
				wordQuery);
		wordLookupDialog.showShare(mCurEpubWebView, 0, 0, 0);
		wordLookupDialog.setDismissWindow(new DismissWindow() {

			@Override
			public void dismiss() {
				mCurEpubWebView
						.loadUrl("javascript:window.distoryHighLightWordClass(); void 0");
			}
		});
	}

	/**
	 * Falls back to getContent when the chosen variant is empty. For example, languageType 2 with
	 * an empty getBiContent returns getContent. Values other than 0, 1 and 2 also return
	 * getContent.
	 */
	final String getCurrentChapterContent(BookChapter bookChapter) {
		if (languageType == 0) {
			return bookChapter.getContent();
		} else if (languageType == 1) {
			if (!TextUtils.isEmpty(bookChapter.getChContent())) {
				return bookChapter.getChContent();
			} else {
				return bookChapter.getContent();
			}
		} else if (languageType == 2) {
			if (!TextUtils.isEmpty(bookChapter.getBiContent())) {
				return bookChapter.getBiContent();
			} else {
				return bookChapter.getContent();
			}
		}
		return bookChapter.getContent();

	}

	/**
	 * Each button hides itself, shows the button of the language being left, reloads the chapter
	 * and stores the new type. The stored type is written right after the reload is started. The
	 * new activity reads it in its onCreate, which runs only after this click handler returns.
	 */
	private void initLanguageSwitch() {
		enType = (TextView) findViewById(R.id.enType);
		cnType = (TextView) findViewById(R.id.cnType);
		biType = (TextView) findViewById(R.id.biType);

		enType.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				enType.setVisibility(View.GONE);
				if (languageType == 1) {
					cnType.setVisibility(View.VISIBLE);
				} else if (languageType == 2) {
					biType.setVisibility(View.VISIBLE);
				}
				languageType = 0;
				reloadCurrentChapter();
				BookDataMan.getBookDataMan().updateLanguageType(book.getId(),
						languageType);
			}
		});
		cnType.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				cnType.setVisibility(View.GONE);
				if (languageType == 0) {
					enType.setVisibility(View.VISIBLE);
				} else if (languageType == 2) {
					biType.setVisibility(View.VISIBLE);
				}
				languageType = 1;
				reloadCurrentChapter();
				BookDataMan.getBookDataMan().updateLanguageType(book.getId(),
						languageType);
			}
		});
		biType.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				biType.setVisibility(View.GONE);
				if (languageType == 0) {
					enType.setVisibility(View.VISIBLE);
				} else if (languageType == 1) {
					cnType.setVisibility(View.VISIBLE);
				}
				languageType = 2;
				reloadCurrentChapter();
				BookDataMan.getBookDataMan().updateLanguageType(book.getId(),
						languageType);
			}
		});

		// Starting visibility: English is offered whenever it is not active, and the other two
		// only when the current chapter has that variant. For example, with type 0 and a chapter
		// that has Chinese text but no bilingual text, only cnType shows.
		enType.setVisibility(View.GONE);
		cnType.setVisibility(View.GONE);
		biType.setVisibility(View.GONE);

		if (languageType != 0) {
			enType.setVisibility(View.VISIBLE);
		}

		BookChapter chapter = book.chapterByIndex(curHtmlPage);
		if (languageType != 1 && !TextUtils.isEmpty(chapter.getChContent())) {
			cnType.setVisibility(View.VISIBLE);
		}
		if (languageType != 2 && !TextUtils.isEmpty(chapter.getBiContent())) {
			biType.setVisibility(View.VISIBLE);
		}

	}
	
	/**
	 * Reopens the current chapter in a fresh activity, so the new languageType takes effect in
	 * every web view. openByBookChapterIdWithClose finishes this activity on the cached path.
	 */
	final void reloadCurrentChapter() {
		openByBookChapterIdWithClose(book, book.chapterByIndex(curHtmlPage),
				NewBookBrowserActivity.this, new WaitListener() {

					@Override
					public void success() {
						NewBookBrowserActivity.this.finish();
					}

					@Override
					public void fail() {

					}
				});
	}


	// 刷新白天和夜间模式  目录左拉抽屉     动态调整左侧颜色
	private void refreshDayOrNight() {
		View drawDivider = findViewById(R.id.divider_drawLayout);
		View titleDivider = findViewById(R.id.divider_titleContainer);

		if (SystemDataMan.getSystemDataMan().getDayNight() == 0) {
			nightDayModelImage
					.setImageResource(R.drawable.ebook_bookbrowser_yejian);
			titleContainer.setBackgroundColor(0xFFFFFFFF);
			bottomContainer.setBackgroundColor(0xFFF1F1F1);
			webviewContainer.setBackgroundColor(0xFFF0EBE5);
			pageSettings.setBackgroundColor(0xFFFFFFFF);
			headTitleRL.setBackgroundColor(0xFFFFFFFF);
			mulu.setTextColor(getResources().getColor(R.color.main_color));
			shuqian.setTextColor(Color.parseColor("#ff333333"));
			drawDivider.setBackgroundColor(0xFFFFFFFF);
			titleDivider.setBackgroundColor(0xFFE1E1E1);
			left_drawer_LL.setBackgroundColor(0xFFFFFFFF);
			 mCurEpubWebView.setBackgroundColor(0xFFFFFFFF);
			 mPreEpubWebview.setBackgroundColor(0xFFFFFFFF);
			 mNextEpubWebview.setBackgroundColor(0xFFFFFFFF);
			 book_chapter_header.setBackgroundColor(0xFFFFFFFF);
			 bookBackgroundPanel.setBackgroundColor(0xFFEEEEEE);
			
		} else {
			nightDayModelImage
					.setImageResource(R.drawable.ebook_bookbrowser_rijian);
			titleContainer.setBackgroundColor(0xFF1B1B1B);
			bottomContainer.setBackgroundColor(0xFF1B1B1B);
			webviewContainer.setBackgroundColor(0xFF2B2B2B);
			pageSettings.setBackgroundColor(0xFF2B2B2B);
			headTitleRL.setBackgroundColor(0xFF2B2B2B);
			drawDivider.setBackgroundColor(0xFF2B2B2B);
			titleDivider.setBackgroundColor(0xFF2B2B2B);
			mulu.setTextColor(getResources().getColor(R.color.main_color));
			shuqian.setTextColor(Color.parseColor("#4d4d4d"));
			left_drawer_LL.setBackgroundColor(0xFF2B2B2B);
			 mCurEpubWebView.setBackgroundColor(0xFF2B2B2B);
			 mPreEpubWebview.setBackgroundColor(0xFF2B2B2B);
			 mNextEpubWebview.setBackgroundColor(0xFF2B2B2B);
			 book_chapter_header.setBackgroundColor(0xFF2B2B2B);
			 bookBackgroundPanel.setBackgroundColor(0xFF2B2B2B);
			
		}
		
		
		
	}

	// 跳转到章节
	public void jumpToChapter(Book book, final BookChapter bookChapter,
			final View bookBrowserBtn) {
		openByBookChapterIdWithClose(book, bookChapter,
				NewBookBrowserActivity.this, new WaitListener() {
					@Override
					public void success() {
						NewBookBrowserActivity.this.finish();
					}

					@Override
					public void fail() {

					}
				});
	}

	DrawerLayout drawer_layout;

	// 初始化左侧滑抽屉
	private void initLeftDrawLayout() {
		// Until the drawer listener runs, the lock mode is whatever the layout declares.
		drawer_layout = (DrawerLayout) findViewById(R.id.drawer_layout);
		pageSettings = (RelativeLayout)findViewById(R.id.pageSettings);
		mulu = (TextView) findViewById(R.id.mulu);
		shuqian = (TextView) findViewById(R.id.shuqian);
		
		mulu.setTextColor(getResources().getColor(R.color.main_color));//默认目录颜色
		mulu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mulu.setTextColor(getResources().getColor(R.color.main_color));
				shuqian.setTextColor(Color.parseColor("#888888"));
				loadBookMarks();
				navigationList.setVisibility(View.VISIBLE);
				bookMarksList.setVisibility(View.GONE);
			}
		});
		
		shuqian.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				shuqian.setTextColor(getResources().getColor(R.color.main_color));
				mulu.setTextColor(Color.parseColor("#888888"));
				navigationList.setVisibility(View.GONE);
				bookMarksList.setVisibility(View.VISIBLE);
			}
		});

		// The drawer is unlocked while open and locked closed after closing. isDrawLayout mirrors
		// this state so the back key closes the drawer first.
		drawer_layout.setDrawerListener(new DrawerListener() {
			@Override
			public void onDrawerStateChanged(int arg0) {

			}

			@Override
			public void onDrawerSlide(View arg0, float arg1) {

			}

			@Override
			public void onDrawerOpened(View arg0) {
				drawer_layout.setDrawerLockMode(
						DrawerLayout.LOCK_MODE_UNLOCKED,
						Gravity.START & Gravity.LEFT);
				isDrawLayout = true;
			}

			@Override
			public void onDrawerClosed(View arg0) {
				drawer_layout.setDrawerLockMode(
						DrawerLayout.LOCK_MODE_LOCKED_CLOSED,
						Gravity.START & Gravity.LEFT);
				isDrawLayout = false;
			}
		});
	}
	

	
	/**
	 * Chapter index saved for this book, or 0 when nothing has been saved yet.
	 */
	private int getHistoryViewPage() {
		BookInfo bookInfo = BookDataMan.getBookDataMan().getlocalBookInfo(String.valueOf(book.getId()));
		if (bookInfo != null) {
			return bookInfo.getLastPos();
		} else {
			return 0;
		}
	}
	

	/**
	 * 左侧 左拉抽屉   目录还有书签
	 */
	ListView navigationList;
	ListView bookMarksList;
	BookChapterNavigationAdapter<BookChapter> navigationAdapter;
	BookMarksAdapter<BookMark> bookMarksAdapter;
	private List<BookChapter> navigationItems = new ArrayList<BookChapter>();
	private List<BookMark> bookMarksItems = new ArrayList<BookMark>();

	// 抽屉列表的头部
	public View getHeadView() {
		book_chapter_header = LayoutInflater.from(this).inflate(
				R.layout.ebook_book_chapter_header, navigationList, false);
		headTitleRL = (RelativeLayout) book_chapter_header.findViewById(R.id.headTitleRL);
		if (SystemDataMan.getSystemDataMan().getDayNight() == 0) {
			headTitleRL.setBackgroundColor(0xFFFFFFFF);
		} else {
			headTitleRL.setBackgroundColor(0xFF2B2B2B);
		}
		return book_chapter_header;
	}

	private void initChaptertDrawer() {
		navigationList = (ListView) findViewById(R.id.navigationList);// 左侧目录
		navigationList.addHeaderView(getHeadView());

		navigationAdapter = new BookChapterNavigationAdapter<BookChapter>(this,
				navigationItems);
		navigationList.setAdapter(navigationAdapter);
		navigationList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View bookBrowserBtn,
					int position, long id) {
				// Position 0 is the header. Tapping position 3, for example, shows chapter index 2
				// in this activity.
				if (position >= 1) {
					jumpToChapter(position-1);
				}
				drawer_layout.closeDrawers();

			}
		});

		// 初始化书签,并且在headview加一个标题
		bookMarksList = (ListView) findViewById(R.id.bookMarksList);
		View headView = getHeadView();
		bookMarksList.addHeaderView(headView);
		((TextView) headView.findViewById(R.id.title)).setText("书签");
		bookMarksAdapter = new BookMarksAdapter<BookMark>(this, bookMarksItems);
		bookMarksList.setAdapter(bookMarksAdapter);
		bookMarksList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View bookBrowserBtn,
					int position, long id) {
				// Only the bookmark's chapter is restored; jumpToChapter resets curPage to 0, so
				// the saved page index only drives the highlighted row.
				if (position >= 1) {
					BookMark bookMark = bookMarksItems.get(position - 1);
					jumpToChapter(bookMark.getChapterIndex());
					selectMarkItem(position - 1);
				}
				drawer_layout.closeDrawers();
			}
		});
	}
	
	
	
	/**
	 * Rebuilds all three web views around the new index through initAndRefreshData. This is how
	 * drawer taps and chapter wrap-around move without restarting the activity.
	 */
	public void jumpToChapter(int newChapterIndex) {
		curHtmlPage = newChapterIndex;
		curPage = 0;
		initAndRefreshData();
	}

	
	// 选中一个items
	public void selectBookItem(BookChapter selectItem) {
		if (selectItem == null) {
			return;
		}
		List<BookChapter> bookItems = navigationItems;
		for (BookChapter item : bookItems) {
			if (item.equals(selectItem)) {
				item.setSelected(true);
			} else {
				item.setSelected(false);
			}
		}
		navigationAdapter.notifyDataSetChanged();
	}

	// j将相对应的chapter章节选中
	public void selectBookItem(int selectPosition) {
		List<BookChapter> bookItems = navigationItems;
		for (int index = 0; index < bookItems.size(); index++) {
			if (index == selectPosition) {
				bookItems.get(index).setSelected(true);
			} else {
				bookItems.get(index).setSelected(false);
			}
		}
		navigationAdapter.notifyDataSetChanged();
	}

	// 将相对应的书签选中
	public void selectMarkItem(int selectPosition) {
		List<BookMark> bookMarks = bookMarksItems;
		for (int index = 0; index < bookMarks.size(); index++) {
			if (index == selectPosition) {
				bookMarks.get(index).setSelected(true);
			} else {
				bookMarks.get(index).setSelected(false);
			}
		}
		bookMarksAdapter.notifyDataSetChanged();
	}

	// 刷新左抽屉的数据，章节数据和书签数据
	public void refreshDrawerData() {
		navigationItems.clear();
		navigationItems.addAll(book.getChapters());
		navigationAdapter.notifyDataSetChanged();
		loadBookMarks();
	}

	/**
	 * Also refills in place for the same reason, then notifies the adapter so the bookmark drawer
	 * redraws.
	 */
	final void loadBookMarks() {
		// 获取书签
		List<BookMark> bookMarks = BookMarkDataMan.getBookDataMan()
				.getBookMarks(String.valueOf(book.getId()));
		bookMarksItems.clear();
		bookMarksItems.addAll(bookMarks);
		bookMarksAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		// Undoes the window flags set in onCreate.
		getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN);// 屏幕
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 屏幕常亮
		// Child views are removed before each web view is destroyed. Any exception during teardown
		// is ignored, so unregistering from EventBus still runs.
		try {
			if (mCurEpubWebView != null) {
				mCurEpubWebView.removeAllViews();
				mCurEpubWebView.destroy();
				mCurEpubWebView = null;
			}

			if (mPreEpubWebview != null) {
				mPreEpubWebview.removeAllViews();
				mPreEpubWebview.destroy();
				mPreEpubWebview = null;
			}

			if (mNextEpubWebview != null) {
				mNextEpubWebview.removeAllViews();
				mNextEpubWebview.destroy();
				mNextEpubWebview = null;
			}
		} catch (Exception e) {

		}
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {// 按手机上任意键都会触发
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isDrawLayout) {
				isDrawLayout = false;
				drawer_layout.closeDrawers();
				return false;
			}
			try {
				// If back() throws, the exception is swallowed and the next check runs.
				if (mDoodle.back())
					return false;
			} catch (Exception e) {
			}
			if (suspendButtonLayout.getVisibility() == View.VISIBLE) {
				cancleTuYaShare();
				return false;
			}

			if (titleContainer.getVisibility() == View.VISIBLE) {
				toggleToolbar();
				return false;
			}

		}
		return super.onKeyDown(keyCode, event);
	}

	boolean isFirstPlay;

	/**
	 * EventBus calls this on the main thread for every EventCommand. Only a body click, which the
	 * bridge's bodyClick posts, does something here.
	 */
	public void onEventMainThread(EventCommand eventCommand) {

		if (eventCommand != null && eventCommand.isBodyClick()) {
			toggleToolbar();
		}
	}

	/**
	 * A word tap within 300 ms of the last page flip is treated as part of the flip, and the
	 * result is hidden in the page. For example, a tap 250 ms after a flip is hidden, and one at
	 * 400 ms opens the dialog.
	 */
	public void onEventMainThread(WordQuery wordQuery) {
		if ((System.currentTimeMillis() - lastPageFlingTime) < 300) {
			mCurEpubWebView
					.loadUrl("javascript:window.catchWord.hideResult(); void 0");
		} else {
			toggleTime = System.currentTimeMillis();
			showWordlookupDialog(wordQuery);
			hideToolbar();
		}
	}

	// 显示和隐藏title
	final void toggleToolbar() {
		if (titleContainer.getVisibility() == View.GONE) {
			showToolbar();

		} else {
			hideToolbar();
		}
	}

	/**
	 * toggleTime is updated even when the toolbar is already hidden. The animations start before
	 * the views become GONE, so the slide-out still plays.
	 */
	final void hideToolbar() {
		toggleTime = System.currentTimeMillis();
		if (titleContainer.getVisibility() == View.GONE)
			return;
		titleContainer.startAnimation(hideTopOutAnim);
		bottomContainer.startAnimation(hideBottomOutAnim);
		titleContainer.setVisibility(View.GONE);
		bottomContainer.setVisibility(View.GONE);
	}

	private void showToolbar() {
		toggleTime = System.currentTimeMillis();
		if (titleContainer.getVisibility() == View.VISIBLE)
			return;
		titleContainer.startAnimation(showTopInAnim);
		bottomContainer.startAnimation(showBottomInAnim);
		titleContainer.setVisibility(View.VISIBLE);
		bottomContainer.setVisibility(View.VISIBLE);
	}

	/**
	 * flingPageStat gets MOVE_TO_LEFT after a move to the previous chapter and MOVE_TO_RIGHT after
	 * a move to the next one. It is reset to 0 on each press and reported by getStatValue.
	 */
	public static final int MOVE_TO_LEFT = 0, MOVE_TO_RIGHT = 1,
			MOVE_NO_RESULT = 4;
	int flingPageStat = 0;

	private void enableCookies() {

    }

	/**
	 * startTime marks the start of the current visible interval, and hoverTime sums those
	 * intervals across pauses.
	 */
	long startTime = 0, finishLoadInterval = 0, activeTime = 0, hoverTime = 0;

	@Override
	protected void onPause() {
		super.onPause();
		// Stops the shared media player so audio does not continue while the reader is in the
		// background.
		SystemDataMan.getSystemDataMan().getMediaPlayer().stop();

		adjustHoverTime();
	}

	/**
	 * Adds the time since startTime and moves startTime forward. For example, startTime 1000 and a
	 * current time of 6000 add 5000 ms and leave startTime at 6000.
	 */
	private void adjustHoverTime() {
		long curTime = System.currentTimeMillis();
		long addTime = curTime - startTime;
		startTime = curTime;
		hoverTime = hoverTime + addTime;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new interval starts on each resume, so time spent paused is not counted.
		startTime = System.currentTimeMillis();
	}

	/**
	 * Event posted by the JavaScript bridge. type decides the kind: each is* method compares it
	 * with a fixed string, and only isBodyClick ignores case.
	 */
	class EventCommand {
		public String type;
		public String name;

		public boolean isLevelLabel() {
			return "level".equals(type);
		}

		public boolean isCustomLabel() {
			return "custom".equals(type);
		}

		public boolean isTypeLabel() {
			return "type".equals(type);
		}

		public boolean isSource() {
			return "source".equals(type);
		}

		public boolean isBodyClick() {
			return "bodyclick".equalsIgnoreCase(type);
		}

		public boolean isTranslateLine() {
			return "translateline".equals(type);
		}

		public EventCommand(String type, String name) {
			this.type = type;
			this.name = name;
		}
	}

	/**
	 * Methods called from page scripts. WebView runs them off the main thread, so they only build
	 * objects and post them to EventBus, and the main-thread handlers do the UI work.
	 */
	@SuppressLint("JavascriptInterface")
	class ReadBrowserApi {
		public ReadBrowserApi() {
		}

		@JavascriptInterface
		public boolean isCanCatchWord() {
			// Word catching is allowed only 600 ms or more after the last page flip. For example,
			// a flip at t gives false at t + 500 and true at t + 600.
			return (System.currentTimeMillis() - lastPageFlingTime) >= 600;
		}

		@JavascriptInterface
		public void bodyClick() {
			EventCommand eventCommand = new EventCommand("bodyclick",
					"bodyclick");
			EventBus.getDefault().post(eventCommand);
		}

		@JavascriptInterface
		public void openSourceUrl() {
			EventCommand eventCommand = new EventCommand("source", "source");
			EventBus.getDefault().post(eventCommand);
		}

		@JavascriptInterface
		public void openLabels(String labelName, String type) {
			EventCommand eventCommand = new EventCommand(type, labelName);
			EventBus.getDefault().post(eventCommand);
		}

		@JavascriptInterface
		public void hideTranslate() {
			EventBus.getDefault().post(8);
		}

		/**
		 * Coordinates arrive from the script as strings and are passed to WordQuery unparsed. The
		 * query reaches onEventMainThread(WordQuery) on the main thread.
		 */
		@JavascriptInterface
		public void showTranslate(final String word, final String sentence,
				final String x, final String y) {
			WordQuery wordQuery = new WordQuery();
			wordQuery.setWord(word);
			wordQuery.setX(x);
			wordQuery.setY(y);
			wordQuery.setSentence(sentence);
			EventBus.getDefault().post(wordQuery);
		}
	}

	/**
	 * MODE_MOVE is set 250 ms after a press. Only then does ACTION_MOVE turn pages, and each turn
	 * resets it to MODE_NONE.
	 */
	static final int MODE_NONE = 0, MODE_MOVE = 1;
	/**
	 * Written by the touch listener and read by the bridge's isCanCatchWord on a WebView thread,
	 * hence volatile.
	 */
	volatile long lastPageFlingTime = 0;
	private Long lastTouchTime = 0L;
	private boolean isToucheMove = false;
	/**
	 * Role fields for the three web views. changePage rotates them, and initAndRefreshData resets
	 * them to their layout ids.
	 */
	NewBookWebView mCurEpubWebView = null;
	private NewBookWebView mPreEpubWebview = null;
	private NewBookWebView mNextEpubWebview = null;
	private int scrollWidth = 0;
	int mTotalPage = 0;
	int mDirection = MOVE_NO_RESULT;
	int mMode = MODE_NONE;
	int startX = 0;
	int distance = 0, scorllFinalX = 0;
	private VelocityTracker mVelocityTracker = null;
	Handler handler = new Handler();

	/**
	 * Directions for changePage. Both move a whole chapter, not a page inside one.
	 */
	private final static int NEXT_PAGE = 0, PRE_PAGE = 1;

	final void addVelocityTrackerEvent(MotionEvent event) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
	}

	// 获取手指在屏幕拖动的速度
	final int getTouchVelocityX() {
		int velocityX = 0;
		if (mVelocityTracker == null) {
			return velocityX;
		} else {
			mVelocityTracker.computeCurrentVelocity(1000);
			velocityX = (int) mVelocityTracker.getXVelocity();
			velocityX = Math.abs(velocityX);
			return velocityX;
		}
	}

	/**
	 * Y of the last press. It is compared with blockWidth, which is derived from the screen width,
	 * to choose the gesture band.
	 */
	private float touchY;

	// 显示字体大小的框
	public void showWordSizeWindow(View v, int xoff, int yoff, int height) {
		wordSizePopupWindow.showAtLocation(v, Gravity.NO_GRAVITY, xoff, yoff);
		wordSizePopupWindow.setFocusable(true);
		wordSizePopupWindow.setOutsideTouchable(true);
		wordSizePopupWindow.update();
	}

	/**
	 * A tap on the popup's background closes it. The four toggles store sizes 0 to 3 through
	 * changeFontSize, and refreshChangeSize then checks the toggle that matches the saved size.
	 */
	private void initwordSizePopWindow() {
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.rtranslate_word_size_pop, null);
		wordSizePopupWindow = new NewsPopupWindow(contentView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		wordSizePopupWindow.setAnimationStyle(R.style.default_dialog_show);
		wordSizePopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));

		contentView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				wordSizePopupWindow.dismiss();
			}
		});

		TB_little = (ToggleButton) contentView.findViewById(R.id.TB_little);
		TB_little.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				changeFontSize(0);
			}
		});
		TB_meduim = (ToggleButton) contentView.findViewById(R.id.TB_meduim);
		TB_meduim.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				changeFontSize(1);
			}
		});

		TB_big = (ToggleButton) contentView.findViewById(R.id.TB_big);
		TB_big.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				changeFontSize(2);
			}
		});

		TB_bigger = (ToggleButton) contentView.findViewById(R.id.TB_bigger);
		TB_bigger.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				changeFontSize(3);
			}
		});
		refreshChangeSize();
	}
	
	/**
	 * Stores the size first, because each web view's refreshFontSize picks up the stored value.
	 */
	final void changeFontSize(int size) {
		SystemDataMan.getSystemDataMan().setBookFontSize(size);
		mCurEpubWebView.refreshFontSize();
		mPreEpubWebview.refreshFontSize();
		mNextEpubWebview.refreshFontSize();
	}
	
	
	/**
	 * The default branch checks the medium toggle for any stored value outside 0 to 3.
	 */
	private void refreshChangeSize() {
		switch (SystemDataMan.getSystemDataMan().getBookFontSize()) {
		case 0:{
			TB_little.setChecked(true);
			TB_little.setTextColor(Color.parseColor("#333333"));
			break;
		}
		case 1:{
			TB_meduim.setChecked(true);
			TB_meduim.setTextColor(Color.parseColor("#333333"));
			break;
			
		}
		case 2:{
			TB_big.setChecked(true);
			TB_big.setTextColor(Color.parseColor("#999999"));
			break;
			
		}
		case 3:{
			TB_bigger.setChecked(true);
			TB_bigger.setTextColor(Color.parseColor("#999999"));
			break;
		}
		default:{
			TB_meduim.setChecked(true);
			TB_meduim.setTextColor(Color.parseColor("#333333"));
			break;
		}
			
		}
		
		
	}

	/**
	 * True for 200 ms after the last page flip.
	 */
	public boolean isMoving() {
		return System.currentTimeMillis() - lastPageFlingTime < 200;
	}

	/**
	 * Looks up the three web views by id again, which undoes any role swap from changePage. It
	 * makes the current one visible, hides the others and reloads the chapters around curHtmlPage.
	 * For example, with curHtmlPage 0 and 5 chapters, chapter 0 goes to the current view and
	 * chapter 1 to the next view, and the previous view is not loaded.
	 */
	private void initAndRefreshData() {
		// curPage is reset here, so callers that land on another page read it back from the web
		// view afterwards.
		curPage = 0;
		bannerTitle.setText(book.getTitle()); // 设置标题
		htmlSize = book.getChapters().size();// 设置总章节
		pageInfo = (TextView) findViewById(R.id.pageInfo);
		chapterInfo = (TextView) findViewById(R.id.chapterInfo);
		mCurEpubWebView = (NewBookWebView) findViewById(R.id.webview);
		mCurEpubWebView.setAct(this);
		mCurEpubWebView.setVisibility(View.VISIBLE);
		
		mCurEpubWebView.setSuccessListener(new NewBookWebView.SuccessListerer(){

			@Override
			public void onSuccess() {
				// In doodle mode, the drawing surface is resized to the new page, using the
				// content height scaled by UIHelper's density value.
				if(isTuYa) {
					mDoodle.init(mCurEpubWebView.getWidth(), mCurEpubWebView.getContentHeight()*(int)UIHelper.getScreenDensityDpi());
					mDoodle.setAllowDraw(true);
					mDoodle.setVisibility(View.VISIBLE);
				}
			}
			
		});

		mPreEpubWebview = (NewBookWebView) findViewById(R.id.webviewprev);
		mPreEpubWebview.setVisibility(View.GONE);
		mPreEpubWebview.setAct(this);

		mNextEpubWebview = (NewBookWebView) findViewById(R.id.webviewnext);
		mNextEpubWebview.setAct(this);
		mNextEpubWebview.setVisibility(View.GONE);

		// initWebView runs on each rebuild, so touch listeners and the bridge are set again on
		// views that already have them.
		initWebView(mPreEpubWebview);
		initWebView(mCurEpubWebView);
		initWebView(mNextEpubWebview);
		preLoadHtml(mCurEpubWebView, curHtmlPage);
		if (curHtmlPage + 1 < htmlSize) {
			preLoadHtml(mNextEpubWebview, curHtmlPage + 1);
		}
		if (curHtmlPage - 1 >= 0) {
			preLoadHtml(mPreEpubWebview, curHtmlPage - 1); // 上一章
		}

		if (SystemDataMan.getSystemDataMan().getDayNight() == 0) {
			nightDayModelImage
					.setImageResource(R.drawable.ebook_bookbrowser_yejian);//这里白天模式
			webviewContainer.setBackgroundColor(0xFFF0EBE5);
		} else {
			nightDayModelImage
					.setImageResource(R.drawable.ebook_bookbrowser_rijian);//夜间模式
			webviewContainer.setBackgroundColor(0xFF2B2B2B);
		}

		refreshPageInfo();
		selectBookItem(book.chapterByIndex(curHtmlPage));
	}

	/**
	 * curPage is the 0-based page inside the chapter, cast to int wherever it is shown or stored.
	 * curHtmlPage is the chapter index, and htmlSize is the number of chapters.
	 */
	double mCurX = 0;
	double curPage = 0;
	int curHtmlPage = 0;
	int htmlSize = 0;
	ProgressDialog progressDialog = null;

	/**
	 * Shows the 1-based page against the view's total. For example, curPage 2 with 7 pages gives
	 * "3/7". It also saves the position, updates the bookmark icon and hides the toolbar. Any
	 * exception skips the remaining steps quietly.
	 */
	void refreshPageInfo() {
		try {
			int currentPageNo = (int) (curPage + 1);
			int windowSize = mCurEpubWebView.getTotalPage();
			final String pageInfoTxt = currentPageNo + "/" + windowSize;
			final String pageInfoTxtsave = currentPageNo + "/" + windowSize;

			pageInfo.setText(pageInfoTxt);
			String chapterInfoTxt = "第" + (curHtmlPage + 1) + "/" + htmlSize
					+ "章";
			String chapterTitle = book.chapterTitle(curHtmlPage);

			if (chapterTitle != null) {
				chapterTitle = chapterTitle.trim();
			}
			chapterInfo.setText(chapterTitle);
			// The saved position is written on every refresh, so reopening the book resumes at
			// this chapter and page.
			BookDataMan.getBookDataMan().markBookPosition(String.valueOf(book.getId()), curHtmlPage, (int) curPage, 0);
			if (BookMarkDataMan.getBookDataMan().containBookMarks(
					String.valueOf(book.getId()), curHtmlPage, (int)curPage)) {
				addBookMarkBtn
						.setImageResource(R.drawable.ebook_bookbrowser_shuqianed);
			} else {
				addBookMarkBtn
						.setImageResource(R.drawable.ebook_bookbrowser_shuqian);
			}
			hideToolbar();
		} catch (Exception e) {
		}
	}

	// 翻页以后刷新数据，加载到下一章
	final void changePage(int direction) {
		NewBookWebView currentView = mCurEpubWebView;
		NewBookWebView nextView = mNextEpubWebview;
		NewBookWebView preView = mPreEpubWebview;
		if (direction == NEXT_PAGE) {// 下一张
			this.mCurEpubWebView = nextView;
			this.mPreEpubWebview = currentView;
			this.mNextEpubWebview = preView;
			nextView.setVisibility(View.VISIBLE);
			currentView.setVisibility(View.GONE);
			preView.setVisibility(View.GONE);
			curHtmlPage = curHtmlPage + 1;
			int preLoadPage = curHtmlPage + 1;
			// At the last chapter nothing is preloaded, and the spare view keeps its old content.
			if (preLoadPage <= (htmlSize - 1)) {
				preLoadHtml(mNextEpubWebview, curHtmlPage + 1);
			}
		} else if (direction == PRE_PAGE) {// 上一章
			this.mCurEpubWebView = preView;
			this.mPreEpubWebview = nextView;
			this.mNextEpubWebview = currentView;
			preView.setVisibility(View.VISIBLE);
			currentView.setVisibility(View.GONE);
			nextView.setVisibility(View.GONE);
			curHtmlPage = curHtmlPage - 1;
			int preLoadPage = curHtmlPage - 1;
			if (preLoadPage >= 0) {
				preLoadHtml(mPreEpubWebview, preLoadPage); // 进行上一页预加载
			}
		}
		curPage = 0;
		refreshPageInfo();
		selectBookItem(book.chapterByIndex(curHtmlPage));
	}

	// 预加载webview 下一页和上一页
	private void preLoadHtml(NewBookWebView newWebview, int nextPageIndex) {
		if (book == null || nextPageIndex >= book.getChapters().size()
				|| nextPageIndex < 0) {
			return;
		}
		BookChapter nextChapter = book.chapterByIndex(nextPageIndex);
		openBynNextBookChapterId(book, nextChapter, newWebview);
		String content = getCurrentChapterContent(nextChapter);
		if (!TextUtils.isEmpty(content)) {
			newWebview.loadBookData(content);
		}
	}

	
	
	
	/**
	 * Mirrors the drawer state for the back key; it is set by the drawer listener.
	 */
	boolean isDrawLayout = false;
	SuspendButtonLayout suspendButtonLayout;
	MyRelativeLayout myRelativeLayout;
	
	// 关闭分享功能
		final void cancleTuYaShare() {
			isTuYa = false;
			mDoodle.setVisibility(View.GONE);
			suspendButtonLayout.setVisibility(View.GONE);
			myRelativeLayout.setDispatch(false);
		}
		
	
    private boolean isTuYa;
	Doodle mDoodle;
	/**
	 * The doodle button shows the drawing surface and the floating panel and switches
	 * myRelativeLayout into doodle dispatch. Share, save and close on that panel map to the
	 * methods below.
	 */
	private void initTuYa() {
		tuya=findViewById(R.id.tuya);
		tuya.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isTuYa=true;
				if(isTuYa==true){
					mDoodle.setVisibility(View.VISIBLE);
				    suspendButtonLayout.setVisibility(View.VISIBLE);
				    myRelativeLayout.setDispatch(true);
				}
			}
		});
		    myRelativeLayout=(MyRelativeLayout) findViewById(R.id.myRelativeLayout);
        	mDoodle=(Doodle) findViewById(R.id.doodle_surfaceview);
        	// Stroke width is 5 dp, converted to pixels.
        	mDoodle.setSize(UIHelper.dip2px(this, 5));
        	myRelativeLayout.setDoodle(mDoodle);
        	// The controller is given the doodle view and is not kept in a field.
        	TuYaController mTuyaController=new TuYaController(this,mDoodle);//涂鸦控制对象 
            suspendButtonLayout=(SuspendButtonLayout) findViewById(R.id.layout);
        	suspendButtonLayout.setOnSuspendListener(new SuspendListener(){
				@Override
				public void onClickColorBtn() {
				}
				@Override
				public void onClickShareBtn() {
					shareTuYaImage();
				}
				@Override
				public void onClickCloseBtn() {
					 cancleTuYaShare();
				}
				@Override
				public void OnClickSaveBtn() {
					saveToBookNote();
				}
			});
	}
	
	/**
	 * Hides the floating panel so the screenshot does not include it, saves a composite picture
	 * and uploads it for sharing. The panel comes back at once, because the upload runs on its own
	 * thread.
	 */
	final void shareTuYaImage() {
		suspendButtonLayout.setVisibility(View.GONE);// 避免截图到背景层
		Bitmap tuYaBitMap = getTuYaBitMap();
		// The file name is the title with path separators replaced, plus the 1-based chapter and
		// page. For example, title "A/B" at chapter index 2, page 0 gives "A_B_第3章_第1页.png".
		String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/tatatuya/" + book.getTitle().replace(File.separatorChar, '_') + "_第" + (curHtmlPage + 1) + "章_第" + ((int) curPage + 1) + "页" + ".png";
		
		if (!new File(path).exists()) {
			// mkdir creates only the last directory, so the external storage root must already
			// exist.
			new File(path).getParentFile().mkdir();
		}
		String subject = "_第" + (curHtmlPage + 1) + "章_第" + ((int) curPage + 1) + "页";
		ScreenShotUtils.shotBitmap(NewBookBrowserActivity.this, tuYaBitMap, path);
		uploadAndShareImage(path,subject);
		
		suspendButtonLayout.setVisibility(View.VISIBLE);//展示出分享按钮
		
	}
	// 将涂鸦层画到屏幕截图上
	private Bitmap getTuYaBitMap() {
		Bitmap result = ScreenShotUtils.takeScreenShot(NewBookBrowserActivity.this);
		new Canvas(result).drawBitmap(mDoodle.getBitmap(), 0, 0, new Paint());
		return result;
	}
	
	/**
	 * Uploads the picture on a new thread. On success it builds a note whose target is the book
	 * and whose content is the uploaded address, then opens the note screen on the main thread.
	 * The loading dialog is dismissed whether the upload worked or not.
	 */
	public void uploadAndSaveNoteImage(String path,String title){
		
		try {
			if (path == null) {
				ToastUtils.show("图片不能为空");
			} else {
				File f = new File(path);

				HashMap params = new HashMap();
				new Thread(new Runnable() {
					@Override
					public void run() {
						// The dialog calls are posted to waitHandler, so they are valid from this
						// worker thread.
						showLoadingView("正在保存笔记，请稍等");
						String imgUrl = uploadTuYaImage(f, params);
						if (imgUrl == null) {
							uploadFailed("保存笔记失败");
						} else {
							// the note's target is the book, its content the uploaded picture
							final Note note = new Note();
							note.setTargetId(String.valueOf(book.getId()));
							note.setTargetType("book");
							note.setTargetTitle(book.getTitle() + title);
							note.setContent(imgUrl);
							waitHandler.post(new Runnable() {
								@Override
								public void run() {
									GlobalHelper.openNote(NewBookBrowserActivity.this, note);
								}
							});
						}
						dismissLoadingView();
					}
				}).start();
			}
		} catch (Exception e) {
			e.printStackTrace();
			dismissLoadingView();
		}
	}
	
	/**
	 * Requires a signed-in user; otherwise it asks the user to sign in and stops. Unlike sharing,
	 * it saves only the doodle bitmap, without the screenshot behind it.
	 */
	final void saveToBookNote() {
		if(UserDataMan.getUserDataMan().getUser() == null) {
			ToastUtils.show("请先登录，再保存笔记");
			UserForwardHelper.toThirdLoginActivity(this);
			return;
		}
		
		String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/tatatuya/" + book.getTitle().replace(File.separatorChar, '_') + "_第" + (curHtmlPage + 1) + "章_第" + ((int) curPage + 1) + "页" + ".png";
		String title = "_第" + (curHtmlPage + 1) + "章_第" + ((int) curPage + 1) + "页";
		ScreenShotUtils.shotBitmap(NewBookBrowserActivity.this, mDoodle.getBitmap(), path);
		uploadAndSaveNoteImage(path, title);
		
		// Logged with the book id and the chapter and page label.
		StatGraph.doPageStat(this, "save_book_note", book.getId()+ "-" + title, getStatMap());
	}
	

	
	
	/**
	 * Same upload path as uploadAndSaveNoteImage. On success, the share dialog gets the title with
	 * the chapter and page label and the uploaded address as both picture and link, anchored to
	 * the doodle view.
	 */
	public void uploadAndShareImage(String path,String subject){
		
		try {
			if (path == null) {
				ToastUtils.show("图片不能为空");
			} else {
				File f = new File(path);

				HashMap params = new HashMap();
				new Thread(new Runnable() {
					@Override
					public void run() {
						showLoadingView("正在上传图片，请稍等");
						final String imgUrl = uploadTuYaImage(f, params);
						if (imgUrl == null) {
							uploadFailed("分享失败");
						} else {
							waitHandler.post(new Runnable() {
								@Override
								public void run() {
									new ShareDialog(NewBookBrowserActivity.this, book.getTitle() + subject, "book", imgUrl, imgUrl,
											book.getId()).show(mDoodle, 0, 0, 0);
								}
							});
						}
						dismissLoadingView();
					}
				}).start();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			dismissLoadingView();
		}
	}
	

	/**
	 * 初始化webview
	 * 
	 * @param myWebView 需要初始化的webview
	 */
	private void initWebView(NewBookWebView myWebView) {
		final int screenWidth = UIHelper.getScreenWidth(this);
		// 监听事件
		final int blockWidth = screenWidth / 3;
		// A transparent background lets webviewContainer's day or night color show through.
		myWebView.setBackgroundColor(0x00000000);
		myWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		myWebView.clearCache(true);
		myWebView.clearHistory();
		myWebView.getSettings().setDomStorageEnabled(true); 
		myWebView.getSettings().setDatabaseEnabled(true); 
		
		myWebView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only NewBookWebView instances are handled; any other view falls through without
				// consuming the event.
				NewBookWebView curWebview = null;
				if (v instanceof NewBookWebView) {
					curWebview = (NewBookWebView) v;
				}

				if (curWebview == null)
					return false;

				final int evX = (int) event.getX();
				// Each press resets the gesture state. The delayed task then arms MODE_MOVE and
				// rebases mCurX to the press x, so offsets are measured from where the finger went
				// down.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					mMode = MODE_NONE;
					touchY = event.getY();// 触屏的Y坐标
					mCurX = evX;
					flingPageStat = 0;
					mDirection = MOVE_NO_RESULT;
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							mMode = MODE_MOVE;
							mCurX = evX;
						}
					}, 250);
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					mMode = MODE_NONE;
				}
				if (event.getAction() == MotionEvent.ACTION_MOVE) {// 判断屏幕上下左右滑动
					if (mMode == MODE_MOVE) {
						// A drag is read only after the 250 ms delay set on ACTION_DOWN, so quick
						// taps never turn pages. If the press started at y <= blockWidth, the drag
						// turns whole chapters at once. For example, on a 1080 px wide screen that
						// band is the top 360 px. In the next band, down to 720 px, the drag toggles
						// the toolbar. Below that, the drag first turns pages inside the chapter and
						// changes chapter only at the first or last page.
						int offset = (int) (evX - mCurX);
						// 三分之一屏幕
						if (touchY <= blockWidth) {
							// 一般情况
							if (Math.abs(offset) < 5) {
								// Moves under 5 px in either direction are consumed without
								// acting. An offset of 3, for example, does nothing.
								return true;
							}
							if (offset > 0) {// 向右移动为上一张
								mMode = MODE_NONE;
								lastPageFlingTime = System.currentTimeMillis();
								// Going backward from a chapter after the first moves to the
								// previous chapter by rotating the views.
								if (curHtmlPage > 0) {
									startX = (int) event.getX();// 手指按下时候的x坐标
									changePage(PRE_PAGE);
									flingPageStat = MOVE_TO_LEFT;
									return true;
								} else {// 已在第一章时跳到最后一章
									lastPageFlingTime = System
											.currentTimeMillis();
									mDirection = MOVE_NO_RESULT;
									drawer_layout.closeDrawers();
									// Wraps from the first chapter to the last. The requested page
									// is the total pages times UIHelper's screen width, minus one
									// width; for 5 pages and 1080 this is 4320. curPage is read
									// back after the rebuild, because initAndRefreshData resets it
									// to 0.
									curHtmlPage = book.getChapters().size() - 1;
									mCurEpubWebView.setCurrentPage(
											mCurEpubWebView.getTotalPage()
													* UIHelper.getScreenWidth(
															getApplicationContext(),
															1.0f)
													- UIHelper
															.getScreenWidth(
																	getApplicationContext(),
																	1.0f));
									initAndRefreshData();
									curPage = mCurEpubWebView.getCurrentPage();
									return true;
								}
							} else {// 向左滑动为下一张
								mMode = MODE_NONE;
								mDirection = MOVE_NO_RESULT;
								lastPageFlingTime = System.currentTimeMillis();
								if (curHtmlPage + 1 <= (book.getChapters()
										.size() - 1)) {
									startX = (int) event.getX();// 手指按下时候的x坐标
									changePage(NEXT_PAGE);
									flingPageStat = MOVE_TO_RIGHT;
									return true;
								} else {
									mDirection = MOVE_NO_RESULT;
									// Going forward from the last chapter wraps to chapter 0 at
									// page 0.
									curHtmlPage = 0;
									drawer_layout.closeDrawers();
									mCurEpubWebView.setCurrentPage(0);
									initAndRefreshData();
									curPage = mCurEpubWebView.getCurrentPage();
									return true;
								}

							}

						} else if (touchY < screenWidth - blockWidth) {
							// Drags in the middle band only show or hide the toolbar.
							toggleToolbar();
						} else {
							// 一般情况
							if (Math.abs(offset) < 5) {
								return true;
							}
							
							if (offset > 0) {// 向右移动为上一张
								mMode = MODE_NONE;
								// In the bottom band, the chapter changes only from the first
								// page. Otherwise the page script steps one page back.
								if (mCurEpubWebView.isFirstPage()) {
									lastPageFlingTime = System.currentTimeMillis();
									if (curHtmlPage > 0) {
										startX = (int) event.getX();// 手指按下时候的x坐标
										changePage(PRE_PAGE);
										flingPageStat = MOVE_TO_LEFT;
										return true;
									} else {// 已在第一章时跳到最后一章
										lastPageFlingTime = System
												.currentTimeMillis();
										mDirection = MOVE_NO_RESULT;
										drawer_layout.closeDrawers();
										curHtmlPage = book.getChapters().size() - 1;
										mCurEpubWebView.setCurrentPage(mCurEpubWebView.getTotalPage()*UIHelper.getScreenWidth(
														getApplicationContext(),
														1.0f) - UIHelper.getScreenWidth(
																	getApplicationContext(),
																	1.0f));
										initAndRefreshData();
										curPage = mCurEpubWebView.getCurrentPage();
										return true;
									}
								} else {
									// Steps inside a chapter are limited to one per 200 ms, so a
									// long drag does not skip several pages.
									if ((System.currentTimeMillis() - lastPageFlingTime) < 200)
										return true;
									lastPageFlingTime = System
											.currentTimeMillis();
									mCurEpubWebView
											.loadUrl("javascript: window.catchWord.hideResult(); window.pageSkip(-1); void 0");
									// curPage is updated locally to match the script's pageSkip,
									// and is not read back from the page.
									curPage--;
								}
							} else {// 向左滑动为下一张

								mMode = MODE_NONE;
								mDirection = MOVE_NO_RESULT;

								// The last-page test uses the content height against the screen
								// height. Only then does a forward drag change chapter; otherwise
								// the script steps one page forward.
								if (mCurEpubWebView.isLastPage(
										"totalPage",
										mCurEpubWebView.getContentHeight(),
										UIHelper.getScreenHeight(NewBookBrowserActivity.this))) {
									lastPageFlingTime = System
											.currentTimeMillis();
									
									if (curHtmlPage + 1 <= (book
											.getChapters().size() - 1)) {
										startX = (int) event.getX();// 手指按下时候的x坐标
										changePage(NEXT_PAGE);
										flingPageStat = MOVE_TO_RIGHT;
										return true;
									} else {
										mDirection = MOVE_NO_RESULT;
										curHtmlPage = 0;
										drawer_layout.closeDrawers();
										mCurEpubWebView.setCurrentPage(0);
										initAndRefreshData();
										curPage = mCurEpubWebView.getCurrentPage();
										return true;
									}

								} else {
									if ((System.currentTimeMillis() - lastPageFlingTime) < 200)
										return true;
									lastPageFlingTime = System
											.currentTimeMillis();
									mCurEpubWebView
											.loadUrl("javascript: window.catchWord.hideResult(); window.pageSkip(1); void 0");
									curPage++;
								}
							}
							// Reached only after a step inside a chapter; chapter changes refresh
							// through changePage or initAndRefreshData.
							refreshPageInfo();
						}

					}

				}

				// Returning false lets the WebView handle the event too, so presses and moves
				// still reach the page for text selection and word taps.
				return false;
			}
		});

		// 添加js接口
		myWebView.addJavascriptInterface(readBrowserApi, "readBrowserApi");
	}

	/**
	 * Time of the last show, hide or word lookup, updated by hideToolbar, showToolbar and
	 * onEventMainThread(WordQuery).
	 */
	long toggleTime = 0;
	private int verticalMinDistance = 20;
	private int minVelocity = 0;

	/**
	 * Pager adapter over a fixed fragment list. Every page has the same title, and positions past
	 * the end give null.
	 */
	private class mFragmentPagerAdapter extends FragmentStatePagerAdapter {
		Map<Integer, Fragment> cacheFragment = new HashMap<Integer, Fragment>();
		private List<Fragment> mFragments;

		public mFragmentPagerAdapter(FragmentManager fm, List<Fragment> mFragments) {
			super(fm);
			this.mFragments = mFragments;
		}

		@Override
		public Fragment getItem(int position) {
			if (position >= mFragments.size()) {
				return null;
			}
			return mFragments.get(position);
		}

		@Override
		public int getCount() {
			return mFragments.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return "test";
		}
	}
}
