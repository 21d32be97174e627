/*
 * Shows a two-page swipeable screen: page 0 holds a QuanziMsgTopFragment and page 1 a
 * TopicTopFragment. It is topped by a PagerSlidingTabStrip and two custom header views. onCreate
 * inflates the layout, and initView wires the pager, the strip, the header taps and the add
 * button. initTabsValue then restyles the strip. A page selected by swiping reaches selectTab,
 * which recolors the headers, and tapping a header moves the pager. The add button opens topic
 * posting for a logged-in user and the login screen otherwise.
 */
package com.tormevex.quanzi;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.tormevex.base.ETBackFragmentActivity;
import com.tormevex.base.view.PagerSlidingTabStrip;
import com.tormevex.etool.util.ToastUtil;
import com.tormevex.user.UserDataMan;
import com.tormevex.user.UserForwardHelper;

public class TataSocialTabActivity extends ETBackFragmentActivity {
    private PagerSlidingTabStrip tabs;
    ViewPager contentPager;
    private mPagerAdapter adapter;
    /**
     * Custom header views styled by selectTab; both selected lines end up hidden whichever page is
     * chosen.
     */
    private View selectedLine, selectedLine2;
    private TextView localBookText, webHeadText;
    private View localTab, webTab;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quanzi_socailtab_activity);
        initView();
        // Must run after initView, because tabs is only assigned there; the indicator, divider and
        // text colors set here replace those set in initView.
        initTabsValue();
    }

    public void onResume() {
        super.onResume();
    }


    public void onPause() {
        super.onPause();
    }

    /**
     * Builds each page on demand through getItem; every position reports the same page title to
     * the strip.
     */
    private class mPagerAdapter extends FragmentStatePagerAdapter {

        public mPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            android.support.v4.app.Fragment f = null;
            // Positions other than 0 and 1 yield null; getCount keeps the pager within that range.
            if (position == 0) {
                f = new QuanziMsgTopFragment();
            } else if (position == 1) {
                f = new TopicTopFragment();
            }
            return f;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "示例应用";
        }

        @Override
        public int getCount() {
            return 2;
        }

    }

    private void initView() {
        contentPager = (ViewPager) findViewById(R.id.socialpager);
        adapter = new mPagerAdapter(getSupportFragmentManager());
        contentPager.setAdapter(adapter);
        // With only two pages, a limit of one keeps the page next to the visible one alive, so
        // both fragments stay in memory.
        contentPager.setOffscreenPageLimit(1);

        tabs = (PagerSlidingTabStrip) findViewById(R.id.socialtabs);
        tabs.setTextColorResource(R.color.black);
        tabs.setDividerColorResource(R.color.common_list_divider);
        tabs.setIndicatorColorResource(R.color.red);
        tabs.setSelectedTextColorResource(R.color.red);
        tabs.setViewPager(contentPager);

        // Registered on the strip, not the pager; onPageSelected routes swipes to selectTab so the
        // custom headers follow the pager.
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        selectedLine = findViewById(R.id.selectedLine);
        selectedLine2 = findViewById(R.id.selectedLine2);
        localBookText = (TextView) findViewById(R.id.localBookText);
        webHeadText = (TextView) findViewById(R.id.webHeadText);

        localTab = findViewById(R.id.localTab);
        webTab = findViewById(R.id.webTab);

        // Header taps only change the pager's page; the new page's selection is what drives any
        // restyling.
        localTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contentPager.setCurrentItem(0);
            }
        });

        webTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contentPager.setCurrentItem(1);
            }
        });

        findViewById(R.id.addBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Posting needs a logged-in user; without one, a toast asks for login and the
                // third-party login screen opens instead.
                if (UserDataMan.getUserDataMan().getUser() != null) {
                    QuanziForwardHelper.toAddTopicActicleActivity(TataSocialTabActivity.this);
                } else {
                    ToastUtil.show("请先登录,再发布话题");
                    UserForwardHelper.toThirdLoginActivity(TataSocialTabActivity.this);
                }

            }
        });

        // Called directly because setCurrentItem(0) on a pager already at page 0 reports no page
        // selection, which would leave the headers unstyled.
        selectTab(0);

        contentPager.setCurrentItem(0);
    }


    /**
     * Position 1 gives webHeadText the darker text and the selected-tab drawable and gives
     * localBookText gray text on white; position 0 does the reverse. Any other position changes
     * nothing.
     */
    public void selectTab(int position) {
        if (position == 1) {
            webHeadText.setTextColor(0xff333333);
            localBookText.setTextColor(0xff808080);
            webHeadText.setBackgroundResource(R.drawable.quanzi_btn_tab_selected);
            localBookText.setBackgroundColor(Color.WHITE);
            selectedLine.setVisibility(View.GONE);
            selectedLine2.setVisibility(View.GONE);
        } else if (position == 0) {
            localBookText.setTextColor(0xff333333);
            webHeadText.setTextColor(0xff808080);
            selectedLine.setVisibility(View.GONE);
            selectedLine2.setVisibility(View.GONE);
            webHeadText.setBackgroundColor(Color.WHITE);
            localBookText.setBackgroundResource(R.drawable.quanzi_btn_tab_selected);
        }
    }

    private void initTabsValue() {
        tabs.setIndicatorColor(Color.WHITE);
        tabs.setDividerColor(Color.TRANSPARENT);
        tabs.setBackgroundColor(Color.WHITE);

        // Converts 1 dp and 5 dp to whole pixels for the screen density; at density 2.0 they
        // become 2 and 10 pixels.
        tabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                1, getResources().getDisplayMetrics()));
        tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                5, getResources().getDisplayMetrics()));
        tabs.setSelectedTextColor(0xff333333);
        tabs.setTextColor(0xffa0a0a0);

    }

}
