/*
 * Hands React Native's host a new DynamicFontModule, built on the context the host passes in, each
 * time the host asks for the app's native modules.
 */
package beldavia.DynamicFont

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext

/**
 * Registers [DynamicFontModule] with React Native, so JS reaches it as "DynamicFontModule".
 */
class DynamicFontPackage : ReactPackage {

    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
        listOf(DynamicFontModule(reactContext))
}
