/*
 * Shows three request lists, pending, approved and disapproved, in a tabbed pager under the home
 * screen. onViewCreated marks bottom bar item 1 in HomeActivity, picks the tab titles by the
 * stored "user_role", gives the pager its adapter, links the tabs to it, and only then calls
 * setupTabIcons, which needs the tabs the link creates. Last, thin grey dividers are drawn between
 * the tabs.
 */
package com.drabeno.fragments;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.viewpager.widget.ViewPager;

import com.drabeno.R;
import com.drabeno.adapters.ViewPagerAdapter;
import com.drabeno.databinding.FragmentDashboardBinding;
import com.drabeno.ui.BaseActivity;
import com.drabeno.ui.home.HomeActivity;
import com.google.android.material.tabs.TabLayout;

public class DashboardFragment extends BaseFragment {
    private BaseActivity baseActivity;
    private FragmentDashboardBinding binding;
    /**
     * Indexed by tab position in setupTabIcons, so it must have an entry for each of the three
     * tabs.
     */
    private int[] tabIcons = {
            R.drawable.new_request,R.drawable.approved,R.drawable.disapproved
    };
    private String[] tabTitles = {
            "New Requests","Approved","Disapproved"
    };
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Taken with each view: the retained instance is attached to each new activity.
        baseActivity = getBaseActivityFromFragment();
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_dashboard, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((HomeActivity) baseActivity).setBottomBarSelection(1);
        // Role 1, and no stored role (default 1), get the tab_title_dh_officers titles; any other
        // role gets tab_title_all. Either array must have at least three entries, one per tab.
        if (prefs.readInt("user_role", 1) == 1) {
            tabTitles = getResources().getStringArray(R.array.tab_title_dh_officers);
        } else {
            tabTitles = getResources().getStringArray(R.array.tab_title_all);
        }
        setupViewPager(binding.viewpager);
        // A limit of 3 covers both pages besides the one shown, so all three list fragments stay
        // alive while tabs are switched.
        binding.viewpager.setOffscreenPageLimit(3);
        binding.slidingTabs.setupWithViewPager(binding.viewpager);
        binding.slidingTabs.setTabGravity(TabLayout.GRAVITY_FILL);
        setupTabIcons();
        // The first child of the tab layout is checked to be a LinearLayout before the cast, so
        // the dividers are skipped if it is not.
        View slidingTabStrip = binding.slidingTabs.getChildAt(0);
        if (slidingTabStrip instanceof LinearLayout) {
            LinearLayout viewGroup = (LinearLayout) slidingTabStrip;
            viewGroup.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
            GradientDrawable shape = new GradientDrawable();
            shape.setColor(getResources ().getColor(R.color.grey));
            // The divider is 2 px wide and 1 px tall, with 10 px of padding above and below.
            shape.setSize(2, 1);
            viewGroup.setDividerPadding(10);
            viewGroup.setDividerDrawable(shape);
        }

    }

    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        RequestsListFragment fragment = new RequestsListFragment();
        // All three pages are the same class; they differ only by the string each is added with.
        adapter.addFragment(fragment, "GetPendingrequests");
        RequestsListFragment fragment1 = new RequestsListFragment();
        adapter.addFragment(fragment1, "GetApprovedrequests");
        RequestsListFragment fragment2 = new RequestsListFragment();
        adapter.addFragment(fragment2, "GetDisApprovedrequests");
        viewPager.setAdapter(adapter);
    }

    private void setupTabIcons() {
        for (int i = 0; i < binding.slidingTabs.getTabCount(); i++) {
            TabLayout.Tab tab = binding.slidingTabs.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(R.layout.tab_icon_layout);
                tab.setIcon(tabIcons[i]);
                tab.setText(tabTitles[i]);
            }
        }
    }
}
