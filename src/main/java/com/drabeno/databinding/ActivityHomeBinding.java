/*
 * Binding for activity_home: finds its five navigation text views by id in the inflated root and
 * exposes them as final fields. A view missing from the layout leaves its field null instead of
 * failing here.
 */
package com.drabeno.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.drabeno.R;

public class ActivityHomeBinding extends LayoutBinding {
    public final TextView dashboardTV;
    public final TextView gatePassHistoryTV;
    public final TextView statusTV;
    public final TextView createGatePassTV;
    public final TextView approveGatePassTV;

    public ActivityHomeBinding(DataBindingComponent component, View root) {
        super(component, root);
        dashboardTV = root.findViewById(R.id.dashboardTV);
        gatePassHistoryTV = root.findViewById(R.id.gatePassHistoryTV);
        statusTV = root.findViewById(R.id.statusTV);
        createGatePassTV = root.findViewById(R.id.createGatePassTV);
        approveGatePassTV = root.findViewById(R.id.approveGatePassTV);
    }
}
