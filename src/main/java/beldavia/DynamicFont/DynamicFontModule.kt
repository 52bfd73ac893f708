/*
 * Exposes a React Native module that downloads font files into the app's private "custom_fonts"
 * directory, registers them with ReactFontManager, and reports which fonts are stored. loadFonts
 * builds one background task per valid URL entry. Each task saves the file under
 * custom_fonts/<family>/<name>.ttf, registers it, and reports its path back to a shared callback.
 * That callback resolves the promise once every entry has a result. getAvailableFonts and
 * checkAvailableFont only read the directory tree that the tasks write. Every path built from
 * caller input is checked with isWithin, so it cannot leave custom_fonts.
 */
package beldavia.DynamicFont

import android.content.Context
import android.graphics.Typeface
import android.os.AsyncTask
import android.util.Log

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.common.assets.ReactFontManager

import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL

class DynamicFontModule(reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {

    companion object {
        private const val TAG = "DynamicFontModule"

        /**
         * Compares canonical paths, so ".." segments and symlinks are resolved first. Adding the
         * separator before the prefix test keeps a sibling such as "custom_fonts2" from counting
         * as inside "custom_fonts". The base itself counts as inside.
         */
        private fun isWithin(base: File, file: File): Boolean {
            val basePath = base.canonicalPath
            val filePath = file.canonicalPath
            return filePath == basePath || filePath.startsWith(basePath + File.separator)
        }
    }

    private val customFontDirName = "custom_fonts"

    override fun getName(): String {
        return "DynamicFontModule"
    }

    @ReactMethod
    fun getAvailableFonts(promise: Promise) {
        val customDir = File(reactApplicationContext.filesDir, customFontDirName)

        try {
            // Walks every subdirectory, so fonts under each family folder are found. A missing
            // directory yields an empty list, because nothing in it passes the isFile check.
            // Duplicate names across families appear more than once.
            val availableFonts = customDir.walkTopDown()
                .filter { it.isFile && (it.extension == "ttf" || it.extension == "otf") }
                .map { it.nameWithoutExtension }
                .toList()
            val result = Arguments.fromList(availableFonts)
            promise.resolve(result)
        } catch (e: Exception) {
            promise.reject("LIST_ERROR", "Failed to list fonts: ${e.localizedMessage}")
        }
    }

    @ReactMethod
    fun loadFonts(
        fontObject: ReadableMap,
        promise: Promise
    ) {
        val fontFamily = fontObject.getString("fontFamily")
        val fontUrls = fontObject.getArray("fontUrls")
        if (fontFamily == null || fontUrls == null) {
            promise.reject("INVALID_ARGUMENTS", "Invalid argument structure")
            return
        }

        // Holds one slot per input entry, with null for an invalid entry or a failed task. Its
        // size is compared with the input count to decide when the promise is resolved.
        val fontNames = mutableListOf<String?>()
        val fontTasks = mutableListOf<DownloadAndRegisterFontTask>()
        val size = fontUrls.size()
        for (i in 0 until size) {
            val fontUrl = fontUrls.getMap(i)
            val name = fontUrl?.getString("name")
            val url = fontUrl?.getString("url")
            if (name != null && url != null) {
                fontTasks.add(
                    DownloadAndRegisterFontTask(
                        reactApplicationContext,
                        url,
                        fontFamily,
                        name,
                        null,
                        {
                            // onPostExecute runs on the main thread, so these appends do not race.
                            // For example, with 3 entries where one lacks a url, a null is added
                            // at once. The promise resolves when the second task finishes and the
                            // size reaches 3. It resolves with the saved file paths, not the font
                            // names.
                            fontNames.add(it)
                            if (fontNames.size == fontUrls.size()) {
                                promise.resolve(Arguments.fromList(fontNames.filterNotNull()))
                            }
                        }
                    )
                )
            } else {
                fontNames.add(null)
            }
        }
        // Ensure fonts are executed only after all tasks have been added
        if (fontTasks.isEmpty()) {
            // If every entry was invalid, no callback will ever fire, so the promise is resolved
            // here with an empty array.
            promise.resolve(Arguments.createArray())
        } else {
            fontTasks.forEach { it.execute() }
        }
    }


    @ReactMethod
    fun checkAvailableFont(fontFamily: String, promise: Promise) {
        val customDir = File(reactApplicationContext.filesDir, customFontDirName)
        // A value such as "../x" resolves outside custom_fonts and fails isWithin, so the result
        // is false. The result is true only for an existing folder.
        val requestedFontFile = File(customDir, fontFamily)
        promise.resolve(
            isWithin(customDir, requestedFontFile) &&
                requestedFontFile.exists() && requestedFontFile.isDirectory
        )
    }

    private fun applyFont(fontName: String, fontPath: File) {
        try {
            val typeface = Typeface.createFromFile(fontPath)
            ReactFontManager.getInstance().setTypeface(fontName, Typeface.NORMAL, typeface)
            Log.d(TAG, "Font loaded and registered: $fontName from ${fontPath.absolutePath}")
        } catch (e: Exception) {
            Log.e(TAG, "Failed to register font: $fontName", e)
        }
    }

    private class DownloadAndRegisterFontTask(
        val context: Context,
        val urlString: String,
        val fontFamily: String,
        val fontName: String,
        val promise: Promise?,
        val callback: ((String?) -> Unit)? = null,
    ) : AsyncTask<Void, Void, String?>() {

        /**
         * Returns the saved file path, or null on any failure. The file is always named with .ttf,
         * whatever format the URL serves. The typeface is registered under fontName with the
         * NORMAL style, not under fontFamily.
         */
        override fun doInBackground(vararg params: Void?): String? {
            return try {
                val fontDir = File(context.filesDir, "custom_fonts")
                val fontFamilyDir = File(fontDir, fontFamily)
                val fontFile = File(fontFamilyDir, "$fontName.ttf")

                if (!isWithin(fontDir, fontFamilyDir) || !isWithin(fontDir, fontFile)) {
                    return null
                }

                if (!fontFamilyDir.exists()) {
                    fontFamilyDir.mkdirs()
                }
                // A file already on disk is registered again without any network request. Repeated
                // calls therefore reuse the download.
                if (fontFile.exists()) {
                    Log.d(
                        TAG,
                        "Font already exists: $fontName from $fontFile"
                    )
                    val typeface = Typeface.createFromFile(fontFile)
                    ReactFontManager.getInstance().setTypeface(fontName, Typeface.NORMAL, typeface)
                    return fontFile.path
                }

                val url = URL(urlString)
                val connection = url.openConnection() as HttpURLConnection
                connection.connect()

                // Any status other than 200 gives null, and no file is created.
                if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                    val inputStream = connection.inputStream
                    val outputStream = FileOutputStream(fontFile)

                    try {
                        inputStream.copyTo(outputStream)
                    } catch (e: Exception) {
                        // A partial file would be taken as saved by later calls.
                        fontFile.delete()
                        throw e
                    } finally {
                        inputStream.close()
                        outputStream.close()
                    }

                    val typeface = Typeface.createFromFile(fontFile)
                    Log.d(
                        TAG,
                        "Registering font: $fontName from $fontFile"
                    )
                    ReactFontManager.getInstance().setTypeface(fontName, Typeface.NORMAL, typeface)
                    Log.d(
                        TAG,
                        "Font loaded: $fontName from $fontFile"
                    )
                    return fontFile.path
                } else {
                    return null
                }
            } catch (e: Exception) {
                return null
            }
        }

        /**
         * Runs on the main thread after doInBackground finishes. The promise is settled first,
         * then the callback gets the same result, which may be null.
         */
        override fun onPostExecute(result: String?) {
            promise?.let {
                if (result != null) {
                    promise.resolve(result)
                } else {
                    promise.reject("LOAD_FONT_ERROR", "Failed to download or save font")
                }
            }

            if (callback != null) {
                callback.invoke(result)
            }
        }
    }
}
