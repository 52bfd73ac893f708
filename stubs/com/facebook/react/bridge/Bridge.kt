// Stand-ins for React Native's bridge classes, which can't be had here. The maps and arrays are
// plain classes over a Map or List, so a caller can build them as JS would.
package com.facebook.react.bridge

import android.content.Context
import android.content.ContextWrapper

interface Promise {
    fun resolve(value: Any?)
    fun reject(code: String, message: String)
}

class ReadableArray(val list: List<Any?>) {
    fun size() = list.size
    fun getMap(index: Int) = list[index] as ReadableMap?
}

class ReadableMap(private val map: Map<String, Any?>) {
    fun getString(name: String) = map[name] as String?
    fun getArray(name: String) = map[name] as ReadableArray?
}

object Arguments {
    fun fromList(list: List<Any?>) = ReadableArray(list)
    /**
     * React Native's Arguments.createArray gives a WritableArray to push into; this one returns a
     * fixed empty list.
     */
    fun createArray() = ReadableArray(emptyList())
}

class ReactApplicationContext(base: Context) : ContextWrapper(base)

interface NativeModule {
    fun getName(): String
}

abstract class ReactContextBaseJavaModule(val reactApplicationContext: ReactApplicationContext) :
    NativeModule

annotation class ReactMethod
