package com.drabeno.ui;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.drabeno.R;

/**
 * Opened by SplashActivity when the server knows a newer version than this one: it tells the user
 * to install it.
 */
public class UpdateVersionActivity extends BaseActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_version);
    }
}
