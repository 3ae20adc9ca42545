/*
 * Click listener that stores an item position; its click handler does nothing.
 */
package com.drabeno.listeners;

import android.view.View;

public class MyClickListener implements View.OnClickListener {
    public int position;

    public MyClickListener(int position) {
        this.position = position;
    }

    @Override
    public void onClick(View view) {
    }
}
