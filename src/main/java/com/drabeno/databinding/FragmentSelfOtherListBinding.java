/*
 * Binding for fragment_self_other_list: exposes the RecyclerView recyclerFilters and the text view
 * emptyView, both found by id in the inflated root.
 */
package com.drabeno.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.databinding.DataBindingComponent;

import com.drabeno.R;

public class FragmentSelfOtherListBinding extends LayoutBinding {
    public final RecyclerView recyclerFilters;
    public final TextView emptyView;

    public FragmentSelfOtherListBinding(DataBindingComponent component, View root) {
        super(component, root);
        recyclerFilters = root.findViewById(R.id.recyclerFilters);
        emptyView = root.findViewById(R.id.emptyView);
    }
}
