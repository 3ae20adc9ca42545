/*
 * Looks up the form views that both request forms share under the same ids, so
 * FragmentCreateRequestFullBinding and FragmentEditRequestBinding each add only their own button.
 * The inputs are typed EditText, the request type RadioGroup and the approver Spinner. Each layout
 * must use those widget types under these ids, or construction fails with ClassCastException.
 */
package com.drabeno.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.drabeno.R;

/**
 * The fields that the create and the edit form share.
 */
public abstract class RequestFormBinding extends LayoutBinding {
    /**
     * Typed View, so any container under this id fits.
     */
    public final View parentLogin;
    public final TextView requestTypeSelectionTV;
    public final RadioGroup requestTypeSelectionRG;
    public final TextView empNameTV;
    public final EditText editTextEmpName;
    public final TextView mobNumTV;
    public final EditText mobileNumberET;
    public final EditText proposedOutTimeET;
    public final EditText durationET;
    public final EditText purposeET;
    public final Spinner spApprover;

    /**
     * Runs after LayoutBinding's constructor has tagged the root; the subclass constructor then
     * looks up its own button.
     */
    protected RequestFormBinding(DataBindingComponent component, View root) {
        super(component, root);
        parentLogin = root.findViewById(R.id.parentLogin);
        requestTypeSelectionTV = root.findViewById(R.id.requestTypeSelectionTV);
        requestTypeSelectionRG = root.findViewById(R.id.requestTypeSelectionRG);
        empNameTV = root.findViewById(R.id.empNameTV);
        editTextEmpName = root.findViewById(R.id.editTextEmpName);
        mobNumTV = root.findViewById(R.id.mobNumTV);
        mobileNumberET = root.findViewById(R.id.mobileNumberET);
        proposedOutTimeET = root.findViewById(R.id.proposedOutTimeET);
        durationET = root.findViewById(R.id.durationET);
        purposeET = root.findViewById(R.id.purposeET);
        spApprover = root.findViewById(R.id.spApprover);
    }
}
