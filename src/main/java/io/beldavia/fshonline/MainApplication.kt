/*
 * Acts as the app's Application and holds one ReactNativeHost, made when the application object is
 * built; that host's package list names DynamicFontPackage alone, so the font module is the only
 * module these packages add.
 */
package io.beldavia.fshonline

import android.app.Application

import beldavia.DynamicFont.DynamicFontPackage

import com.facebook.react.ReactApplication
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage

/**
 * The app's [Application]; React Native's host reaches the app's packages through it.
 */
class MainApplication : Application(), ReactApplication {

  override val reactNativeHost: ReactNativeHost =
      object : ReactNativeHost(this) {
        override fun getPackages(): List<ReactPackage> = listOf(DynamicFontPackage())
      }
}
