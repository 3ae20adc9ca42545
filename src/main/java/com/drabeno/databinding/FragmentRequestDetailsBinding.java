/*
 * Binding for the request-details screen: looks up each label, value view, container and action
 * button once, by id, in the inflated root. The value fields whose names end in ET are typed
 * TextView here, which an EditText also satisfies because EditText extends TextView. The two
 * containers are typed LinearLayout, so the layout must use that class or a subclass under those
 * ids, or the assignment throws ClassCastException.
 */
package com.drabeno.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.drabeno.R;

public class FragmentRequestDetailsBinding extends LayoutBinding {
    public final TextView editTextEmpName;
    public final TextView mobNumTV;
    public final TextView mobileNumberET;
    public final TextView proposedOutTimeET;
    public final TextView durationET;
    public final TextView purposeET;
    public final TextView approverNameTV;
    public final TextView approverNameET;
    public final TextView dateTV;
    public final TextView dateET;
    public final TextView statusTV;
    public final TextView statusET;
    public final TextView genQrTV;
    public final TextView viewQrTV;
    public final LinearLayout approveDisapproveLayout;
    public final Button approveBTN;
    public final Button disapproveBTN;
    public final LinearLayout editCancelLayout;
    public final Button editBTN;
    public final Button cancelBTN;

    public FragmentRequestDetailsBinding(DataBindingComponent component, View root) {
        super(component, root);
        // The same id is typed EditText in RequestFormBinding but TextView here, so either widget
        // fits this layout.
        editTextEmpName = root.findViewById(R.id.editTextEmpName);
        mobNumTV = root.findViewById(R.id.mobNumTV);
        mobileNumberET = root.findViewById(R.id.mobileNumberET);
        proposedOutTimeET = root.findViewById(R.id.proposedOutTimeET);
        durationET = root.findViewById(R.id.durationET);
        purposeET = root.findViewById(R.id.purposeET);
        approverNameTV = root.findViewById(R.id.approverNameTV);
        approverNameET = root.findViewById(R.id.approverNameET);
        dateTV = root.findViewById(R.id.dateTV);
        dateET = root.findViewById(R.id.dateET);
        statusTV = root.findViewById(R.id.statusTV);
        statusET = root.findViewById(R.id.statusET);
        genQrTV = root.findViewById(R.id.genQrTV);
        viewQrTV = root.findViewById(R.id.viewQrTV);
        // Both containers can be shown or hidden as a unit through these fields.
        approveDisapproveLayout = root.findViewById(R.id.approveDisapproveLayout);
        approveBTN = root.findViewById(R.id.approveBTN);
        disapproveBTN = root.findViewById(R.id.disapproveBTN);
        editCancelLayout = root.findViewById(R.id.editCancelLayout);
        editBTN = root.findViewById(R.id.editBTN);
        cancelBTN = root.findViewById(R.id.cancelBTN);
    }
}
