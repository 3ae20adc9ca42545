/*
 * Binding for activity_splash; it exposes no views and only gets LayoutBinding's root tagging.
 */
package com.drabeno.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

public class ActivitySplashBinding extends LayoutBinding {
    public ActivitySplashBinding(DataBindingComponent component, View root) {
        super(component, root);
    }
}
