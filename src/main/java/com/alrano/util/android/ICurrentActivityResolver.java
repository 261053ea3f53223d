/*
 * Abstracts the source of the current activity; DefaultContextResolver may return null.
 */
package com.alrano.util.android;

import android.app.Activity;

public interface ICurrentActivityResolver {

    Activity getCurrentActivity();
}
