// Stand-in for Expo's ReactActivityDelegateWrapper, which can't be had here: it passes onCreate on
// to the delegate that it wraps.
package expo.modules

import android.os.Bundle
import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate

class ReactActivityDelegateWrapper(
    activity: ReactActivity,
    isNewArchitectureEnabled: Boolean,
    private val delegate: ReactActivityDelegate
) : ReactActivityDelegate(activity, null) {
    /**
     * Only onCreate is passed on here; Expo's wrapper also passes later lifecycle calls on to the
     * wrapped delegate.
     */
    override fun onCreate(savedInstanceState: Bundle?) = delegate.onCreate(savedInstanceState)
}
