/*
 * Binding for the create-request form: RequestFormBinding supplies the shared form fields, and
 * this class adds the submit button found by id button_submit.
 */
package com.drabeno.databinding;

import android.view.View;
import android.widget.Button;

import androidx.databinding.DataBindingComponent;

import com.drabeno.R;

public class FragmentCreateRequestFullBinding extends RequestFormBinding {
    public final Button buttonSubmit;

    public FragmentCreateRequestFullBinding(DataBindingComponent component, View root) {
        super(component, root);
        buttonSubmit = root.findViewById(R.id.button_submit);
    }
}
