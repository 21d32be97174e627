/*
 * Wires four tab views to four fragments, where the index into TABS is the tab number used
 * everywhere. A fragment is created the first time its tab is shown and is kept in the array
 * afterwards. Each showTab marks the chosen tab selected, hides every existing fragment, then adds
 * or shows the chosen one in a single transaction committed at once.
 */
package com.tormevex.etata;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.tormevex.base.ETActivity;
import com.tormevex.quanzi.TataSocialTabFragment;
import com.tormevex.tools.etata.TataDiscoveryFragment;

/** The main tab screen: Home, Discovery, Social and Me, one fragment each, shown by its tab. */
public class MainTabActivity extends ETActivity {
    /**
     * Tab numbers follow this order: 0 Home, 1 Discovery, 2 Social, 3 Me. createFragment depends
     * on it.
     */
    private static final int[] TABS = {R.id.tabHome, R.id.tabDiscovery, R.id.tabSocial, R.id.tabMe};
    private final Fragment[] fragments = new Fragment[TABS.length];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_tab);
        for (int i = 0; i < TABS.length; i++) {
            final int tab = i;
            findViewById(TABS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTab(tab);
                }
            });
        }
        // Home is shown on start, which also creates its fragment.
        showTab(0);
    }

    /** The fragment of a tab. */
    private Fragment createFragment(int tab) {
        switch (tab) {
            case 0:
                return new IndexFragment();
            case 1:
                return new TataDiscoveryFragment();
            case 2:
                return new TataSocialTabFragment();
            // Tab 3 and any other number get the Me list.
            default:
                return new SettingListFragment();
        }
    }

    void showTab(int tab) {
        for (int i = 0; i < TABS.length; i++) {
            // Only the chosen tab's view is selected; all the others are cleared.
            findViewById(TABS[i]).setSelected(i == tab);
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : fragments) {
            if (fragment != null) {
                transaction.hide(fragment);
            }
        }
        if (fragments[tab] == null) {
            fragments[tab] = createFragment(tab);
            // commitNow attaches the fragment before the visibility hint below is set on it.
            transaction.add(R.id.tabContent, fragments[tab]).commitNow();
        } else {
            transaction.show(fragments[tab]).commitNow();
        }
        // every showing tells the tab that it is seen, as a pager tells its pages
        fragments[tab].setUserVisibleHint(true);
    }
}
