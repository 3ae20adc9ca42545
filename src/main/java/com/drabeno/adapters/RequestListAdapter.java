/*
 * Shows a list of gate pass requests in a RecyclerView, with one item_gate_pass row per request
 * showing its name, proposed out time, purpose and status. Tapping a row builds a
 * RequestDetailsFragment. Its arguments carry the tapped request as a Parcelable and this
 * adapter's list type, and the hosting HomeActivity is asked to show it under the pass-details
 * title. The context must therefore be a HomeActivity. The list is read by position both when a
 * row is bound and when it is tapped.
 */
package com.drabeno.adapters;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.drabeno.R;
import com.drabeno.fragments.RequestDetailsFragment;
import com.drabeno.listeners.MyClickListener;
import com.drabeno.pojo.GatePassRequest;
import com.drabeno.ui.home.HomeActivity;

import java.util.ArrayList;

/**
 * A row per gate pass; tapping one opens its details, told which list ("self" or "others") it
 * came from.
 */
public class RequestListAdapter extends RecyclerView.Adapter<RequestListAdapter.ViewHolder> {
    private final Context context;
    /**
     * The caller's list itself is kept, not a copy, so later changes to it appear after the
     * adapter is notified.
     */
    private final ArrayList<GatePassRequest> passRequests;
    /**
     * Passed unchanged to the details screen under "listType", so that screen knows which list the
     * pass came from.
     */
    private final String listType;

    public RequestListAdapter(Context context, ArrayList<GatePassRequest> passRequests, String listType) {
        this.context = context;
        this.passRequests = passRequests;
        this.listType = listType;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent only supplies
        // the row's layout params.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_gate_pass, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        GatePassRequest passRequest = passRequests.get(position);
        holder.nameTV.setText(passRequest.name);
        holder.proposedOutTimeTV.setText(passRequest.proposedOutTime);
        holder.purposeTV.setText(passRequest.purpose);
        holder.statusTV.setText(passRequest.reqStatus);
        // Each bind replaces the row's listener, so a recycled row opens the request at the
        // position it was last bound to.
        holder.itemView.setOnClickListener(new MyClickListener(position) {
            @Override
            public void onClick(View view) {
                RequestDetailsFragment fragment = new RequestDetailsFragment();
                Bundle bundle = new Bundle();
                // The request is fetched from the list again at tap time, using the position read
                // back as this.position.
                bundle.putParcelable("gatePassRequest", passRequests.get(this.position));
                bundle.putString("listType", listType);
                fragment.setArguments(bundle);
                ((HomeActivity) context).setFragmentManager(fragment, "RequestDetailsFragment", context.getString(R.string.title_pass_details));
            }
        });
    }

    @Override
    public int getItemCount() {
        return passRequests.size();
    }

    /**
     * Looks up the four text views once per inflated row, so binding does not search the view tree
     * each time.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView nameTV, proposedOutTimeTV, purposeTV, statusTV;

        ViewHolder(View itemView) {
            super(itemView);
            nameTV = itemView.findViewById(R.id.nameTV);
            proposedOutTimeTV = itemView.findViewById(R.id.proposedOutTimeTV);
            purposeTV = itemView.findViewById(R.id.purposeTV);
            statusTV = itemView.findViewById(R.id.statusTV);
        }
    }
}
