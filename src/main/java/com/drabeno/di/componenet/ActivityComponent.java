/*
 * Dagger component for an activity, built from ApplicationComponent and an ActivityModule
 * instance.
 */
package com.drabeno.di.componenet;

import com.drabeno.di.module.ActivityModule;

import dagger.Component;

@Component(dependencies = ApplicationComponent.class, modules = ActivityModule.class)
public interface ActivityComponent {
}
