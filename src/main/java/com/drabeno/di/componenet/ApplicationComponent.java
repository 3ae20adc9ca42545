/*
 * Root Dagger component, which MainApplicationClass creates in its onCreate.
 */
package com.drabeno.di.componenet;

import dagger.Component;

@Component
public interface ApplicationComponent {
}
