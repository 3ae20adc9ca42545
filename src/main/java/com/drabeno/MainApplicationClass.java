package com.drabeno;

import android.app.Application;

import com.drabeno.di.componenet.ApplicationComponent;
import com.drabeno.di.componenet.DaggerApplicationComponent;

/**
 * The app's Application: it holds the application-wide DI component that each activity's
 * component depends on.
 */
public class MainApplicationClass extends Application {
    private ApplicationComponent applicationComponent;

    @Override
    public void onCreate() {
        super.onCreate();
        applicationComponent = DaggerApplicationComponent.create();
    }

    public ApplicationComponent getApplicationComponent() {
        return applicationComponent;
    }
}
