/*
 * Binding for fragment_dashboard: exposes the tab strip and the view pager, each looked up by id
 * in the inflated root and null if the layout lacks it.
 */
package com.drabeno.databinding;

import android.view.View;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.tabs.TabLayout;

import androidx.databinding.DataBindingComponent;

import com.drabeno.R;

public class FragmentDashboardBinding extends LayoutBinding {
    public final TabLayout slidingTabs;
    public final ViewPager viewpager;

    public FragmentDashboardBinding(DataBindingComponent component, View root) {
        super(component, root);
        slidingTabs = root.findViewById(R.id.slidingTabs);
        viewpager = root.findViewById(R.id.viewpager);
    }
}
