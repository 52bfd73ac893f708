package io.beldavia.fshonline

import android.os.Bundle

import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import com.facebook.react.defaults.DefaultReactActivityDelegate
import com.taumu.rnDynamicSplash.DynamicSplash
import com.taumu.rnDynamicSplash.utils.Config

import expo.modules.ReactActivityDelegateWrapper

/**
 * Hosts the React Native root; the splash layout is shown before React starts so it is visible
 * while the JS bundle loads.
 */
class MainActivity : ReactActivity() {

  /**
   * Returns the name of the main component registered from JavaScript. This is used to schedule
   * rendering of the component.
   */
  override fun getMainComponentName(): String = "beldavia"

  /**
   * Returns the [ReactActivityDelegate], wrapped by Expo's [ReactActivityDelegateWrapper].
   */
  override fun createReactActivityDelegate(): ReactActivityDelegate =

      ReactActivityDelegateWrapper(
          this,
          false,
          DefaultReactActivityDelegate(
            this,
            mainComponentName,
            DefaultNewArchitectureEntryPoint.fabricEnabled
          ))
  override fun onCreate(savedInstanceState: Bundle?) {
    // initialize splash before super.onCreate()
    setTheme(R.style.AppTheme)
    // Must come before super.onCreate so the splash view is in place before React attaches its
    // root view.
    setContentView(R.layout.splash_dynamic)
    val config = Config()
    DynamicSplash(
      this,
      this.applicationContext,
      config
    )
    // Passing null means no saved instance state is restored on recreation.
    super.onCreate(null)
  }
}
