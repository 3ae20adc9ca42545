/*
 * Shows one list of gate-pass requests taken from the "data" argument, either in a RecyclerView or
 * as an empty view when the list has no entries. initViews runs on each view creation and again
 * each time the page becomes visible. Each run builds a new layout manager and a new
 * RequestListAdapter from the list and the listType argument.
 */
package com.drabeno.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.drabeno.R;
import com.drabeno.adapters.RequestListAdapter;
import com.drabeno.databinding.FragmentSelfOtherListBinding;
import com.drabeno.pojo.GatePassRequest;

import java.util.ArrayList;

public class SelfOtherListFragment extends BaseFragment{
    private RequestListAdapter requestListAdapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * Set only from the arguments in onCreate and kept across recreation by the retained instance.
     */
    ArrayList<GatePassRequest> passRequests;
    FragmentSelfOtherListBinding binding;
    private String listType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // An unchecked cast of the serialized argument.
            passRequests = (ArrayList<GatePassRequest>) getArguments().getSerializable("data");
            listType = getArguments().getString("listType");
        }
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_self_other_list, container, false);
        View view = binding.getRoot();
        initViews();
        return view;
    }

    private void showEmptyView(boolean show){
        // Exactly one of the list and the empty view is visible after each call.
        binding.recyclerFilters.setVisibility(show ? View.GONE : View.VISIBLE);
        binding.emptyView.setVisibility(show?View.VISIBLE:View.GONE);
    }

    @Override
    protected void doWorkOnVisible() {
        super.doWorkOnVisible();
        // Rebuilds the adapter from passRequests each time the page becomes visible.
        initViews();
    }


    private void initViews() {
        // For an empty list, only the empty view is shown and no adapter is created.
        if(passRequests.size()==0){
            showEmptyView(true);
        }else {
            showEmptyView(false);
            mLayoutManager = new LinearLayoutManager(getActivity());
            binding.recyclerFilters.setLayoutManager(mLayoutManager);
            requestListAdapter = new RequestListAdapter(getActivity(), passRequests, listType);
            binding.recyclerFilters.setAdapter(requestListAdapter);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
