// Stand-in for React Native's ReactActivity, which can't be had here: onCreate starts the
// delegate that the activity creates.
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;

public abstract class ReactActivity extends Activity {

    protected abstract String getMainComponentName();

    protected abstract ReactActivityDelegate createReactActivityDelegate();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // React Native's ReactActivity also passes later lifecycle calls such as onResume to its
        // delegate; this stub passes on only onCreate.
        createReactActivityDelegate().onCreate(savedInstanceState);
    }
}
