// Stand-ins for React Native's host classes, which can't be had here. No JS engine runs: starting
// creates the native modules of the app's packages, kept by name as JS would reach them.
package com.facebook.react

import android.app.Application
import android.os.Bundle
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext

interface ReactPackage {
    /**
     * React Native's ReactPackage also declares createViewManagers; this stub asks packages for
     * native modules only.
     */
    fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule>
}

interface ReactApplication {
    val reactNativeHost: ReactNativeHost
}

abstract class ReactNativeHost(private val application: Application) {
    val nativeModules = HashMap<String, NativeModule>()
    var mainComponentName: String? = null

    protected abstract fun getPackages(): List<ReactPackage>

    fun start(mainComponentName: String?) {
        this.mainComponentName = mainComponentName
        val reactContext = ReactApplicationContext(application)
        getPackages().flatMap { it.createNativeModules(reactContext) }
            .forEach { nativeModules[it.getName()] = it }
    }
}

open class ReactActivityDelegate(
    private val activity: ReactActivity,
    private val mainComponentName: String?
) {
    open fun onCreate(savedInstanceState: Bundle?) {
        (activity.application as ReactApplication).reactNativeHost.start(mainComponentName)
    }
}
