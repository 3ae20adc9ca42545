package com.drabeno.adapters;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.drabeno.pojo.GatePassRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of list fragments, each told its list type (also the page title) in a "listType"
 * argument. A new adapter shows new pages, as RequestsListFragment relies on for each response.
 * The pages get setUserVisibleHint, which starts their doWorkOnVisible.
 */
public class ViewPagerAdapter extends FragmentStatePagerAdapter {
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public ViewPagerAdapter(FragmentManager manager) {
        super(manager, BEHAVIOR_SET_USER_VISIBLE_HINT);
    }

    public void addFragment(Fragment fragment, String listType) {
        Bundle arguments = new Bundle();
        arguments.putString("listType", listType);
        fragment.setArguments(arguments);
        fragments.add(fragment);
        titles.add(listType);
    }

    public void addFragment(Fragment fragment, String listType, ArrayList<GatePassRequest> data) {
        addFragment(fragment, listType);
        fragment.getArguments().putParcelableArrayList("data", data);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
