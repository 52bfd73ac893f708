// Stand-ins for React Native's defaults, which can't be had here. The new architecture is off.
package com.facebook.react.defaults

import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate

object DefaultNewArchitectureEntryPoint {
    val fabricEnabled = false
}

/**
 * The fabricEnabled argument is dropped here; React Native's delegate uses it to choose Fabric
 * rendering.
 */
class DefaultReactActivityDelegate(
    activity: ReactActivity,
    mainComponentName: String,
    fabricEnabled: Boolean
) : ReactActivityDelegate(activity, mainComponentName)
