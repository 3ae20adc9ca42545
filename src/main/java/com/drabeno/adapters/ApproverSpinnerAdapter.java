/*
 * Adapts a list of approvers to a spinner. ArrayAdapter inflates both the closed view and each
 * drop-down row, and showName then overwrites the text with the approver's name instead of the
 * item's toString.
 */
package com.drabeno.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.drabeno.pojo.GetApproverListResponse.GetApproversResult.LstApprover;

import java.util.ArrayList;

/**
 * Shows the approvers' names, one item per approver in the list's order.
 */
public class ApproverSpinnerAdapter extends ArrayAdapter<LstApprover> {

    public ApproverSpinnerAdapter(Context context, int layout, ArrayList<LstApprover> approvers) {
        super(context, layout, approvers);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        return showName(position, super.getView(position, convertView, parent));
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        return showName(position, super.getDropDownView(position, convertView, parent));
    }

    /**
     * The cast needs the constructor's layout to have a TextView as its root, and
     * getItem(position) must not be null.
     */
    private View showName(int position, View view) {
        ((TextView) view).setText(getItem(position).getApproverName());
        return view;
    }
}
