/*
 * Hosts a pager with one ImageClickReadFragment per page of the book, plus a tab strip, a page
 * counter, the Chinese translation text, a dubbing view and a score text. The static instance lets
 * fragments reach this activity: it is set at the end of onCreate and cleared in onDestroy. A tap
 * in a fragment calls playClick, which has the AudioLoader play the line, loads the line into the
 * dubbing view and shows its translation. Selecting a page switches the AudioLoader to that page
 * and hides the old translation and score. A button cycles the loop mode, and the AudioLoader
 * stores it.
 */
package com.tormevex.diandu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.base.http.ThreadHelper;
import com.tormevex.base.util.ToastUtils;
import com.tormevex.base.view.PagerSlidingTabStrip;
import com.tormevex.comment.FollowReadUtils;
import com.tormevex.diandu.peiyin.Peiyin;
import com.tormevex.diandu.peiyin.PeiyinHSQLDataMan;
import com.tormevex.diandu.view.AudioLoader;
import com.tormevex.etool.a.d;
import com.tencent.mm.sdk.platformtools.Log;

import java.util.List;

public class ImageClickReadTabActivity extends FragmentActivity {
    private PagerSlidingTabStrip tabs;
    private ViewPager contentPager;
    private mPagerAdapter adapter;
    private DianDu book;
    private DianDuPage page;
    private View closeBtn;
    private DianDuPeiyinView peiyin;
    TextView cnText;
    TextView scoresText;
    private TextView progressText;
    AudioLoader audioLoader;
    ImageView playModel;
    /**
     * Fragments null-check this before calling in, since it is null before onCreate finishes and
     * after onDestroy.
     */
    public static ImageClickReadTabActivity instance;
    /**
     * Set by the visible ImageClickReadFragment; playClickWithAnimate casts it back to that type.
     */
    public Fragment currentTab;

    /**
     * A null context starts nothing. Android requires FLAG_ACTIVITY_NEW_TASK when starting an
     * activity from a non-Activity context, and only an Activity can apply a transition or get a
     * result.
     */
    public static void open(DianDu book, DianDuPage page, Context context) {
        if (context != null) {
            Intent intent = new Intent(context, ImageClickReadTabActivity.class);
            intent.putExtra("book", book);
            intent.putExtra("page", page);
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, 0);
                ((Activity) context).overridePendingTransition(R.anim.base_open_in_anim, R.anim.base_open_out_anim);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cleared again in onDestroy.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.diandu_image_click_read_tab);
        // Both extras are the ones open() puts, so the activity must be started through open() or
        // with the same keys.
        page = (DianDuPage) getIntent().getSerializableExtra("page");
        book = (DianDu) getIntent().getSerializableExtra("book");

        peiyin = (DianDuPeiyinView)findViewById(R.id.peiyin);
        cnText = (TextView)findViewById(R.id.cnText);
        progressText = (TextView)findViewById(R.id.progressText);
        scoresText = (TextView)findViewById(R.id.scoresText);
        playModel = (ImageView)findViewById(R.id.playModel);
        playModel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 切换播放模式：0 无循环 -> 1 单句循环 -> 2 本页循环 -> 0
                final int model;
                // Cycle 0 -> 1 -> 2 -> 0. Any other stored value resets to 0 without changing the
                // icon or showing a toast.
                if(audioLoader.getPlayModelValue() == 2){
                    playModel.setImageResource(R.drawable.diandu_no_circle);
                    model = 0;
                    ToastUtils.show("无循环");
                }else if(audioLoader.getPlayModelValue() == 0){
                    playModel.setImageResource(R.drawable.diandu_single_circle);
                    model = 1;
                    ToastUtils.show("单句循环");
                }else if(audioLoader.getPlayModelValue() == 1){
                    playModel.setImageResource(R.drawable.diandu_list_circle);
                    model = 2;
                    ToastUtils.show("本页循环");
                }else{
                    model = 0;
                }
                // The mode is saved through ThreadHelper's background callback; model is final so
                // the callback can capture it.
                ThreadHelper.run(new ThreadHelper.BackThreadListener() {
                    @Override
                    public void background() {
                        audioLoader.savePlayModelValue(model);
                    }
                });
            }
        });
        // Created before any click can reach the listener above. refrehCurrent then shows the icon
        // for the saved mode.
        audioLoader = new AudioLoader(book,page);
        refrehCurrent();

        // initView calls selectCurrentPage, which needs book and audioLoader. instance is
        // published only after all of this is ready.
        initView();
        initTabsValue();
        instance = this;
    }

    private void refrehCurrent(){
        // A value outside 0 to 2 leaves the layout's default icon.
        if(audioLoader.getPlayModelValue() == 0){
            playModel.setImageResource(R.drawable.diandu_no_circle);
        }else if(audioLoader.getPlayModelValue() == 1){
            playModel.setImageResource(R.drawable.diandu_single_circle);
        }else if(audioLoader.getPlayModelValue() == 2){
            playModel.setImageResource(R.drawable.diandu_list_circle);
        }
    }

    private void setPeiyin(final DianDuLine line){
        // Only the first audio URL is used. With an empty list the previous URL stays set.
        List<String> list =  line.toMp3Url();
        peiyin.setSpeakTime(0);
        if(list.size()>0){
            peiyin.setSpeakUrl(list.get(0));
        }
        peiyin.setSpeakText(line.toEnTextStr());
        // Same "<id>#diandu" key that peiyiOver uses to load the saved recording.
        peiyin.setContentType(line.getId()+"#diandu");
        peiyin.setCompareTextView(cnText);
        peiyin.setTargetId(String.valueOf(line.getPageId()));
        peiyin.setScoresText(scoresText);
        peiyin.setSpeakTime(line.getSpeakTime());
        peiyin.compareText();
        peiyin.setPeiyinListener(new DianDuPeiyinView.PeiyiListener() {
            @Override
            public void peiyiOver() {
                // When dubbing ends, the saved record for this line's content type is scored
                // against the English text. No record means no score.
                String pyPath = line.getId()+"#diandu";
                final Peiyin peiyin = PeiyinHSQLDataMan.getDbDataManager().detailPeiyin(pyPath);
                if(peiyin != null) {
                    updateScores(peiyin.getTranslateText(), line.toEnTextStr(), cnText, scoresText);
                }
            }
        });
        peiyin.setVisibility(View.VISIBLE);
    }

    /**
     * Highlights the spoken text against the English in textview. A score of 100 shows "100
     * perfect!!!"; for example 85 shows "85分".
     */
    final void updateScores(String youText, String enText, TextView textview, TextView scoresText) {
        FollowReadUtils.populateTranslateReads(textview, youText, enText);
        int scores = FollowReadUtils.markReadScores(youText, enText);
        scoresText.setText(scores == 100 ? "100  perfect!!!" : scores + "分");
        scoresText.setVisibility(View.VISIBLE);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void initView() {
        closeBtn = findViewById(R.id.closeBtn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        contentPager = (ViewPager) findViewById(R.id.pager);
        adapter = new mPagerAdapter(getSupportFragmentManager());
        contentPager.setAdapter(adapter);
        // Keeps one page on each side alive, so neighbouring fragments already exist when swiped
        // in.
        contentPager.setOffscreenPageLimit(1);

        // bind the tabs to the ViewPager
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabs.setTextColorResource(R.color.black);
        tabs.setDividerColorResource(R.color.common_list_divider);
        tabs.setIndicatorColorResource(R.color.red);
        tabs.setSelectedTextColorResource(R.color.red);
        tabs.setViewPager(contentPager);

        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabs.setTextColorResource(R.color.black);
        tabs.setDividerColorResource(R.color.common_list_divider);
        tabs.setIndicatorColorResource(R.color.red);
        tabs.setSelectedTextColorResource(R.color.red);
        tabs.setViewPager(contentPager);

        // Page changes are observed through the tab strip's listener, which then drives selectTab.
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int i) {
                selectTab(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Runs after the adapter is attached, so setCurrentItem can move to the opened page.
        selectCurrentPage();
        d.e();
    }


    /**
     * A null line hides the dubbing view instead of loading it.
     */
    public void setCurentPlayLine(final DianDuLine line){
        if(line == null){
            peiyin.setVisibility(View.GONE);
        }else {
            setPeiyin(line);
        }
    }


    final void selectTab(final int i) {
        // Position is zero-based, so index 2 of a 10-page book shows "3/10".
        progressText.setText((i+1)+"/"+book.getPages().size());
        if (i < book.getPages().size()) {
            audioLoader.setPage(book.getPages().get(i));
        }
        // The old page's translation and score are hidden when another page is selected.
        cnText.setVisibility(View.GONE);
        scoresText.setVisibility(View.GONE);
    }

    private void selectCurrentPage() {
        List<DianDuPage> pages = book.getPages();
        for (int i = 0; i < pages.size(); i++) {
            DianDuPage pg = pages.get(i);
            // Pages are matched by id, and page is replaced by the book's own instance. If there
            // is no match, the pager stays on the first item.
            if (pg.getId() == page.getId()) {
                selectTab(i);
                page = pg;
                audioLoader.setPage(page);
                contentPager.setCurrentItem(i);
                break;
            }
        }
    }
    
    /**
     * An out-of-range index is ignored. Lines come from the page field that selectCurrentPage set.
     */
    public void selectPeiyinIndex(int i){
        if(i < page.getLines().size()) {
            final DianDuLine line = page.getLines().get(i);
            setPeiyin(line);
        }
    }
    
    /**
     * Moves the highlight in the visible fragment before playing, so the highlight and the audio
     * match.
     */
    public void playClickWithAnimate(DianDuLine line){
        if(currentTab != null){
            ((ImageClickReadFragment)currentTab).setCurrentPlayLine(line);
        }
        playClick(line);
    }
    
    public void playClick(DianDuLine line) {
        audioLoader.playByParagraph(line);
        setPeiyin(line);

        // The translation view shows only when the line has Chinese texts; otherwise it is emptied
        // and hidden.
        if (line.toCnTexts().size() > 0) {
            cnText.setText(line.toCnTextStr());
            cnText.setVisibility(View.VISIBLE);
        } else {
            cnText.setText("");
            cnText.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // Audio stops and instance is cleared, so later fragment callbacks find null and do
        // nothing.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onDestroy();
        stopVoice();
        instance = null;
    }
    
    public void stopVoice(){
        if(audioLoader != null) audioLoader.stop();
    }

    /**
     * Runs after initView, so these colours replace the red indicator and divider set there.
     */
    @SuppressLint("ResourceAsColor")
    private void initTabsValue() {
        // 底部游标颜色
        tabs.setIndicatorColor(Color.WHITE);
        // tab的分割线颜色
        tabs.setDividerColor(Color.TRANSPARENT);
        // tab背景
        tabs.setBackgroundColor(Color.WHITE);
        // Tab一栏Under线高度
        tabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
        // 底部游标高度 (indicator指的是选中tab下的 “line”)
        tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics()));
        // 选中的文字颜色
        tabs.setSelectedTextColor(getResources().getColor(R.color.main_color));
        // 未选中的文字颜色
        tabs.setTextColor(0xffa0a0a0);
        Log.w("ttttttttttt",currentTab +"====init======="+contentPager+"=");
    }

    /**
     * FragmentStatePagerAdapter can destroy off-screen fragments and recreate them later. Each one
     * gets its page back from its arguments.
     */
    private class mPagerAdapter extends FragmentStatePagerAdapter {
        public mPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem(int position) {
            DianDuPage pg = book.getPages().get(position);
            // The page travels in the fragment's arguments through this constructor.
            return new ImageClickReadFragment(pg);
        }

        @Override
        public int getCount() {
            return book.getPages().size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Every tab gets the same title.
            return "test";
        }
    }
}
