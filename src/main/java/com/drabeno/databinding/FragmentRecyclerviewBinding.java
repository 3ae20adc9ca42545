/*
 * Binding for fragment_recyclerview: looks up its tab strip, view pager and four text views by id
 * in the inflated root. Ids such as statusTV occur in other layouts too, but findViewById searches
 * only this root, so each field refers to this layout's view.
 */
package com.drabeno.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.tabs.TabLayout;

import androidx.databinding.DataBindingComponent;

import com.drabeno.R;

public class FragmentRecyclerviewBinding extends LayoutBinding {
    public final TabLayout slidingTabs;
    public final ViewPager viewpager;
    public final TextView tvStartDate;
    public final TextView textViewEndDate;
    public final TextView textView10;
    public final TextView statusTV;

    public FragmentRecyclerviewBinding(DataBindingComponent component, View root) {
        super(component, root);
        slidingTabs = root.findViewById(R.id.slidingTabs);
        viewpager = root.findViewById(R.id.viewpager);
        tvStartDate = root.findViewById(R.id.tvStartDate);
        textViewEndDate = root.findViewById(R.id.textViewEndDate);
        textView10 = root.findViewById(R.id.textView10);
        statusTV = root.findViewById(R.id.statusTV);
    }
}
