/*
 * Binding for the edit-request form: RequestFormBinding supplies the shared fields, and this class
 * adds the button with id button_edit.
 */
package com.drabeno.databinding;

import android.view.View;
import android.widget.Button;

import androidx.databinding.DataBindingComponent;

import com.drabeno.R;

public class FragmentEditRequestBinding extends RequestFormBinding {
    public final Button buttonEdit;

    public FragmentEditRequestBinding(DataBindingComponent component, View root) {
        super(component, root);
        buttonEdit = root.findViewById(R.id.button_edit);
    }
}
