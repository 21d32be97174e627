package com.tormevex.tools.etata;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.baike.BaikeDetailActivity;
import com.tormevex.base.AdMgr;
import com.tormevex.base.ETActivity;
import com.tormevex.base.UserConfig;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.http.MonitorDataMan;
import com.tormevex.base.util.AndroidUtils;
import com.tormevex.base.util.DialogUtils;
import com.tormevex.base.util.ReflectionUtil;
import com.tormevex.base.util.ToastUtils;
import com.tormevex.base.view.BaseVisualizerView;
import com.tormevex.base.view.SwDialog;
import com.tormevex.base.http.SuperDataMan;
import com.tormevex.ebase.data.ListenActicle;
import com.tormevex.ebase.data.Radio;
import com.tormevex.ebase.data.TataActicle;
import com.tormevex.ebook.BookDetailActivity;
import com.tormevex.etata.R;
import com.tormevex.listen.DownloadMgr;
import com.tormevex.listen.DownloadUtils;
import com.tormevex.listen.FileDownload;
import com.tormevex.listen.ListenDataMan;
import com.tormevex.listen.ListenerBrowserActivity;
import com.tormevex.read.ReadBrowserActivity;
import com.tormevex.sdk.nativeads.NativeResponse;
import com.tormevex.sdk.nativeads.TataAdAdapter;
import com.tormevex.sdk.nativeads.TataNative;
import com.tormevex.sdk.nativeads.TataNativeAdPositioning;
import com.tormevex.sdk.nativeads.TataNativeAdRenderer;
import com.tormevex.sdk.nativeads.ViewBinder;
import com.tormevex.stat.graph.StatGraph;
import com.tormevex.tradio.RadioNewBrowserActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewTataActicleMenuActivity extends ETActivity implements SwipeRefreshLayout.OnRefreshListener{

	/**
	 * Holds only the real rows; the list view shows it through mAdAdapter, whose positions also
	 * count ad slots.
	 */
	NewTataActicleMenuAdapter mAdapter;
	private ListView mListView;
	SwipeRefreshLayout mSwipeLayout;
	private String category;

	private boolean firstFlag = true;
	TataAdAdapter mAdAdapter;
	View listViewBtn, setHeadBtn;
	/**
	 * String form of the collection id, used as the key for the cache, server, favor and history
	 * lookups.
	 */
	String code;
	ImageView downloadBtn;
	TextView favorBtn;
	BaseVisualizerView mBaseVisualizerView;
	TextView desc;

	/**
	 * Read from the intent extra "collection"; its title becomes the header text and its id
	 * becomes code.
	 */
	TataActicle collection;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		setContentView(R.layout.tatamenu_list_activity);
		collection = (TataActicle) getIntent().getSerializableExtra("collection");
		
		listViewBtn = findViewById(R.id.noListViewBtn);
		desc = (TextView) findViewById(R.id.desc);
		mListView = (ListView) findViewById(R.id.xListView);
		
		// items is initialised at its declaration, before onCreate runs, so passing it here makes
		// the adapter and this activity share the same list object.
		mAdapter = new NewTataActicleMenuAdapter(this, items);
		
		
		 // The positioning has to exist before TataAdAdapter is built, because it is passed to
		 // that constructor.
		 ttNativeAdPositioning = getClientPosition();
		mAdAdapter = new TataAdAdapter(this, mAdapter, ttNativeAdPositioning);
		
		TataNativeAdRenderer tataNativeAdRenderer = new TataNativeAdRenderer(new ViewBinder.Builder(R.layout.tata_menu_catalog_item_ad).titleId(R.id.title).textId(com.tormevex.user.R.id.subtitle).build());
		mAdAdapter.registerAdRenderer(tataNativeAdRenderer);

		// Impressions and clicks are reported the same way: the creative id goes to MonitorDataMan
		// and StatGraph under event names ending in impress or click.
		mAdAdapter.setNativeEventListener(new TataNative.TataNativeEventListener() {

			@Override
			public void onNativeImpression(View view, NativeResponse response) {
				String item_id = ""+response.getCreativeId();
				MonitorDataMan.getDataMan().transfer(item_id, "tatamenu-"+UserConfig.product+"-"+"impress");
				StatGraph.doPageStat(NewTataActicleMenuActivity.this, UserConfig.product+"-"+"tatamenu-"+"impress", item_id, new HashMap<String, Object>());
			}

			@Override
			public void onNativeClick(View view, NativeResponse response) {
				String item_id = ""+response.getCreativeId();
				MonitorDataMan.getDataMan().transfer(item_id, "tatamenu-"+UserConfig.product+"-"+"click");
				StatGraph.doPageStat(NewTataActicleMenuActivity.this, UserConfig.product+"-"+"tatamenu-"+"click", item_id, new HashMap<String, Object>());
			}
		});
		mListView.setAdapter(mAdAdapter);

		// code is set here but first used when onResume triggers onLoad, so it is ready before any
		// load.
		category = collection.getTitle();
		code = String.valueOf(collection.getId());

		TextView view = (TextView) findViewById(R.id.titleText);
		if (category != null)
			view.setText(category);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// list positions include ads; map back to the adapter's own position
				TataActicle item = mAdapter.getItem(mAdAdapter.getOriginalPosition(position));
				if (item != null)
					openTarget(item);
			}
		});

		downloadBtn = (ImageView) findViewById(R.id.downloadBtn);
		// The listener below is still attached, but the button starts hidden.
		downloadBtn.setVisibility(View.GONE);
		downloadBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			
				if(!AndroidUtils.checkNetwork(NewTataActicleMenuActivity.this)){
					ToastUtils.show("网络连接失败");
					return;
				}
				if (!DownloadMgr.downloadAllowed(NewTataActicleMenuActivity.this)) {
					DialogUtils.showConfirmNormalDia("确定打开2G/3G/4G网络下载开关吗？", "使用2G/3G/4G网络下载会消耗流量，请慎重设置", "打开下载开关", "取消下载", NewTataActicleMenuActivity.this, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							SuperDataMan.savePref(SuperDataMan.SETTING_2G, true);
							toDownload();
						}
					});
					return;
				}
				
				SwDialog swdialog = new SwDialog(NewTataActicleMenuActivity.this,"批量下载","你确定要下载所有的音频资源?");
				swdialog.setOkListener(new SwDialog.DialogListener() {
					
					@Override
					public void handle() {
						toDownload();
					}
				});
				swdialog.show();
			}
		});

		mSwipeLayout = (SwipeRefreshLayout)findViewById(R.id.swipe_container);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeResources(com.tormevex.base.R.color.main_color, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_red_dark);

		favorBtn = (TextView) findViewById(com.tormevex.ebook.R.id.favorBtn);
		
		favorBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each tap flips the favor state; adding also saves the collection under code so
				// it can be listed later.
				if(!TingshuDataMan.getDataMan().isFavor(code)){
					TingshuDataMan.getDataMan().addFavor(code);
					favorBtn.setText("取消课程");
					ToastUtils.show("已添加到收藏");
					TingshuDataMan.getDataMan().saveTingshuMenu(collection, code);
				}else{
					TingshuDataMan.getDataMan().removeFavor(code);
					favorBtn.setText("添加课程");
					
					// Removing marks the history as changed and clears the history stored for this
					// code.
					XgnyyDataMan.isHistoryChange = true;
					XgnyyDataMan.getDataMan().clearMenuHistory(code);
				}
			}
		});
		// The initial label reflects the saved favor state before any tap.
		if(TingshuDataMan.getDataMan().isFavor(code)){
			favorBtn.setText("取消课程");
		}else{
			favorBtn.setText("添加课程");
		}
		if (!UserConfig.TATA_MENU_FAVOR_SUPPORT) {
			favorBtn.setVisibility(View.GONE);
		}
	}

	private List<TataActicle> items = new ArrayList<TataActicle>();
	private TataNativeAdPositioning.TataClientPositioning ttNativeAdPositioning;

	/**
	 * Shows cached rows first, if any, then asks the server and replaces them with its result when
	 * it arrives.
	 */
	private void onLoad() {

		List<TataActicle> caches = TataDataMan.getDataMan().loadCacheByMenu(code);
		if(caches!=null){
			if (caches.size() > 0) {
				refreshPullData(caches);
			}
		}
		TataDataMan.getDataMan().listTataActicleById(code, new HttpModuleHandleListener() {

			@Override
			public void onFail(Object caller, String message) {
				// On failure the current rows stay; only the text and the refresh spinner change.
				desc.setText("当前列表没有内容");
				mSwipeLayout.setRefreshing(false);
			}

			@Override
			public void onComplete(Object caller, Object result) {
				// A null result keeps the current rows, and refreshPullData also ignores an empty
				// list.
				List<TataActicle> oitems = (List<TataActicle>) result;
				if (oitems != null) {
					refreshPullData(oitems);
				}

				// The button ends hidden after a server load, whatever the list held.
				listViewBtn.setVisibility(View.GONE);
				mSwipeLayout.setRefreshing(false);
			}
		});

	}
	
	public void clearData(){
		// An empty list empties the shared items list; addAll already notifies, so this second
		// call only redraws again.
		mAdapter.addAll(new ArrayList<TataActicle>());
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Every non-empty list is applied; an empty list is ignored and the current rows stay.
	 */
	public void refreshPullData(List<TataActicle> objs) {
		if (objs != null && objs.size() > 0) {
			listViewBtn.setVisibility(View.GONE);
			mAdapter.addAll(objs);
		}
	}

	/**
	 * Builds ad slots from the positions AdMgr returns; an empty list yields a positioning with no
	 * fixed slots.
	 */
	private TataNativeAdPositioning.TataClientPositioning getClientPosition(){
		List<Integer> poss = AdMgr.getAdMgr().getRadioListPos();
		com.tormevex.sdk.nativeads.TataNativeAdPositioning.Builder tb = TataNativeAdPositioning.newBuilder();
		if(poss.size()>0){
			for(Integer p:poss){
				tb.addFixedPosition(p);
			}
		}
		return tb.build();
	}
	
	/**
	 * Queues each listen entry whose mp3 file is missing, each start delayed i times 100 ms.
	 * Example: three listen entries, two files missing, gives delays 0 and 100 ms and a count of
	 * 2.
	 */
	final void toDownload() {
		Handler h = new Handler();
		int i = 0;
		for (TataActicle item : items) {
			if (item.isListen()) {
				final ListenActicle listenActicle = (ListenActicle) ReflectionUtil.fillObjectByReflect(ListenActicle.class, (Map<String, Object>) item.getTarget());
				final String mp3 = listenActicle.getMp3path();
				// Read before any save so an already-downloaded file is recorded in the download
				// list only if it was absent.
				boolean isCollected = ListenDataMan.getListenDataMan().containDownloadListen(listenActicle);
				if (!FileDownload.isExistFile(mp3)) {
					ListenDataMan.getListenDataMan().saveDownloadListen(listenActicle);
					downloadBtn.setImageResource(R.drawable.play_download_gray);
					// stagger the download starts by 100 ms each
					h.postDelayed(new Runnable() {

						@Override
						public void run() {
							DownloadUtils.cacheFile(listenActicle, NewTataActicleMenuActivity.this);
							DownloadMgr.getDownloadMgr().startListenDownload(NewTataActicleMenuActivity.this, listenActicle);
						}
					}, i * 100);

					i++;
				} else if (!isCollected) {
					ListenDataMan.getListenDataMan().saveDownloadListen(listenActicle);
				}
			}
		}

		// i counts only queued downloads, so entries whose files exist produce the empty-queue
		// toast.
		if (i < 1) {
			ToastUtils.show("暂无文件可以下载");
		} else {
			ToastUtils.show(i + "个文件已加入我的下载队列");
		}
	}

	/**
	 * Picks the target screen from the entry's kind, testing listen, book, read, baike and radio
	 * in that order; other kinds do nothing.
	 */
	final void openTarget(TataActicle acticle) {
		if (acticle != null) {
			if (acticle.isListen()) {
				try {
					ListenActicle listenActicle = (ListenActicle) ReflectionUtil.fillObjectByReflect(ListenActicle.class, (Map<String, Object>) acticle.getTarget());
					// The listen browser opens only when followRead returns false; if the target
					// map cannot be filled, it opens by id anyway.
					if (!listenActicle.followRead()) {
						ListenerBrowserActivity.openById(acticle.getId(), NewTataActicleMenuActivity.this);
					}
				} catch (Exception e) {
					ListenerBrowserActivity.openById(acticle.getId(), NewTataActicleMenuActivity.this);
				}
			} else if (acticle.isBook()) {
				BookDetailActivity.openBookDetail(acticle.getId(), this);
			} else if (acticle.isRead()) {
				ReadBrowserActivity.open(acticle.getId(), NewTataActicleMenuActivity.this);
			} else if (acticle.isBike()) {
				// Failures opening baike or radio entries are swallowed and nothing opens.
				try {
					BaikeDetailActivity.open(acticle.getId(), NewTataActicleMenuActivity.this);
				} catch (Exception e) {
				}
			}  else if (acticle.isRadio()) {
				try {
					Radio radio = (Radio) ReflectionUtil.fillObjectByReflect(Radio.class, (Map<String, Object>) acticle.getTarget());
					RadioNewBrowserActivity.open(radio, NewTataActicleMenuActivity.this);
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Used only to post the delayed redraw in onResume.
	 */
	Handler handler = new Handler();
	@Override
	public void onResume() {
		super.onResume();
		
		// Loading and ad requests happen once, on the first resume; ads are requested only when
		// AdMgr has positions.
		if(firstFlag){
			firstFlag = false;
			onLoad();
			if(AdMgr.getAdMgr().getRadioListPos().size()>0)
				mAdAdapter.loadAds("YOUR_AD_POOL_ID");
		}else{
			// Later resumes redraw after 1000 ms, so rows re-read state such as the history used
			// for lock icons.
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					mAdapter.notifyDataSetChanged();
				}
			}, 1000);
		}
	}

	@Override
	public void onRefresh() {
		// A pull to refresh runs the same cache-then-server load as the first resume.
		onLoad();
		
	}
}
