/*
 * Binding for fragment_request_status: finds by id the status and message texts, a label, a plain
 * View and the QR code image. view3 is typed View, so any widget under that id fits, but qrCodeIV
 * must be an ImageView.
 */
package com.drabeno.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.drabeno.R;

public class FragmentRequestStatusBinding extends LayoutBinding {
    public final TextView statusTV;
    public final TextView msgTV;
    public final TextView textView3;
    public final View view3;
    public final ImageView qrCodeIV;

    public FragmentRequestStatusBinding(DataBindingComponent component, View root) {
        super(component, root);
        statusTV = root.findViewById(R.id.statusTV);
        msgTV = root.findViewById(R.id.msgTV);
        textView3 = root.findViewById(R.id.textView3);
        view3 = root.findViewById(R.id.view3);
        qrCodeIV = root.findViewById(R.id.qrCodeIV);
    }
}
