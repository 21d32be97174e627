/*
 * Shows, inside a fragment, a two-page swipeable view: a QuanziMsgTopFragment at position 0 and a
 * TopicTopFragment at position 1. A PagerSlidingTabStrip and two custom header views sit above the
 * pages. onCreateView inflates the layout, initView wires the pager, the strip, the header taps
 * and the add button, and initTabsValue restyles the strip. The page selected by swiping is passed
 * to selectTab to recolor the headers, and tapping a header moves the pager. The view starts on
 * page 1.
 */
package com.tormevex.quanzi;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tormevex.base.view.PagerSlidingTabStrip;
import com.tormevex.etool.util.ToastUtil;
import com.tormevex.user.UserDataMan;
import com.tormevex.user.UserForwardHelper;

public class TataSocialTabFragment extends Fragment {
    private PagerSlidingTabStrip tabs;
    ViewPager contentPager;
    private mPagerAdapter adapter;
    private View selectedLine, selectedLine2;
    private TextView localBookText, webHeadText;
    private View localTab, webTab;


    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated without attaching to the container, because the fragment framework attaches the
        // returned view itself.
        View v = inflater.inflate(R.layout.quanzi_socailtab, container, false);
        initView(v);
        // Depends on initView having assigned tabs; its colors and heights replace the strip
        // colors set in initView.
        initTabsValue();
        return v;
    }

    public void onResume() {
        super.onResume();
    }


    public void onPause() {
        super.onPause();
    }

    /**
     * Creates each page on demand through getItem; every position gives the strip the same title.
     */
    private class mPagerAdapter extends FragmentStatePagerAdapter {

        public mPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment f = null;
            // Only positions 0 and 1 produce a fragment; getCount limits the pager to those two.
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

    private void initView(View v) {
        contentPager = (ViewPager) v.findViewById(R.id.socialpager);
        // The child fragment manager nests the page fragments under this fragment, so they follow
        // this fragment's lifecycle rather than the activity's.
        adapter = new mPagerAdapter(getChildFragmentManager());
        // Stops the pager from saving and restoring its own state, so a recreated view starts at
        // the page chosen below instead of a restored one.
        contentPager.setSaveEnabled(false);
        contentPager.setAdapter(adapter);
        // A limit of one with two pages keeps both page fragments alive at once.
        contentPager.setOffscreenPageLimit(1);

        tabs = (PagerSlidingTabStrip) v.findViewById(R.id.socialtabs);
        tabs.setTextColorResource(R.color.black);
        tabs.setDividerColorResource(R.color.common_list_divider);
        tabs.setIndicatorColorResource(R.color.red);
        tabs.setSelectedTextColorResource(R.color.red);
        tabs.setViewPager(contentPager);

        // onPageSelected forwards each page change to selectTab, keeping the custom headers in
        // step with swipes.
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


        selectedLine = v.findViewById(R.id.selectedLine);
        selectedLine2 = v.findViewById(R.id.selectedLine2);
        localBookText = (TextView) v.findViewById(R.id.localBookText);
        webHeadText = (TextView) v.findViewById(R.id.webHeadText);

        localTab = v.findViewById(R.id.localTab);
        webTab = v.findViewById(R.id.webTab);

        // Header taps only move the pager; restyling comes from the page selection that follows.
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

        v.findViewById(R.id.addBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a logged-in user, a toast asks for login before posting and the login
                // screen opens; otherwise the topic-posting screen opens.
                if (UserDataMan.getUserDataMan().getUser() != null) {
                    QuanziForwardHelper.toAddTopicActicleActivity(getActivity());
                } else {
                    ToastUtil.show("请先登录,再发布话题");
                    UserForwardHelper.toThirdLoginActivity(getActivity());
                }

            }
        });

        // Styled directly so the headers show page 1 as selected without depending on a
        // page-selection event from the setCurrentItem call below.
        selectTab(1);

        contentPager.setCurrentItem(1);
    }


    /**
     * Position 1 highlights webHeadText and position 0 highlights localBookText with darker text
     * and the selected-tab drawable, while the other header gets gray text on white. Any other
     * value is ignored.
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

        // The 1 dp underline and 5 dp indicator are converted to whole pixels, for example 3 and
        // 15 at density 3.0.
        tabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                1, getResources().getDisplayMetrics()));
        tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                5, getResources().getDisplayMetrics()));
        tabs.setSelectedTextColor(0xff333333);
        tabs.setTextColor(0xffa0a0a0);

    }

}
