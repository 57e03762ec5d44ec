/*
 * Adds nothing to LocationPresenter and only passes the context and the callback to its
 * constructor, so all its behaviour is the parent's.
 */
package com.quarinor.envmonitor.presenter;

import android.content.Context;

import com.quarinor.aircleaner.models.home.presenter.LocationPresenter;
import com.quarinor.aircleaner.models.home.view.LocationCallback;

/**
 * Locates the phone's city for the home screen: the app's LocationPresenter under the name the
 * envmonitor home screen uses.
 */
public class LocationHelper extends LocationPresenter {

    public LocationHelper(Context context, LocationCallback callback) {
        super(context, callback);
    }
}
