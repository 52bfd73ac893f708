/*
 * Drives the font module end to end in one Robolectric process. The first use of module builds
 * MainActivity, whose start fills the host's module map, and every module call goes through call,
 * which pumps the main looper until the promise settles. Fonts are served by a loopback HttpServer
 * made with each test instance and stopped after that test. Checks read the saved files under
 * filesDir/custom_fonts/<family>/<name>.ttf and the typefaces held by ReactFontManager.
 */
package beldavia.DynamicFont

import android.graphics.Typeface
import android.os.Looper

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.common.assets.ReactFontManager
import com.sun.net.httpserver.HttpServer

import io.beldavia.fshonline.MainActivity
import io.beldavia.fshonline.MainApplication

import java.io.File
import java.net.InetSocketAddress
import java.util.concurrent.atomic.AtomicInteger

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Does JS's part: takes the module that the started app registered and calls it with a promise of
 * its own. The local server answers each path with the path as the font bytes, "/missing" with 404,
 * "/cut" with a body whose connection drops after the first bytes.
 */
@RunWith(RobolectricTestRunner::class)
class DynamicFontModuleTest {

    /**
     * Counts every request the server answers; the second test expects it to stay at 0, so bad
     * entries and an already saved font must not reach the network.
     */
    private val requests = AtomicInteger()
    /**
     * Port 0 lets the system pick a free port, which fonts reads back from server.address.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange ->
            requests.incrementAndGet()
            val path = exchange.requestURI.path
            val cut = path == "/cut"
            // A length of 0 makes HttpServer send a chunked body of open length; otherwise the
            // length matches the bytes written, so "/a" declares and sends 2 bytes. A 404 still
            // carries a body.
            exchange.sendResponseHeaders(if (path == "/missing") 404 else 200, if (cut) 0 else path.length.toLong())
            exchange.responseBody.apply { write(path.toByteArray()); flush() }
            // Throwing instead of closing ends the exchange without the final chunk, so the client
            // gets a truncated body; every other path closes normally.
            if (cut) error("connection dropped") else exchange.close()
        }
        start()
    }

    /**
     * Creating the activity runs onCreate, which starts the host and fills nativeModules; the cast
     * fails here if no module was registered under that name.
     */
    private val module by lazy {
        val activity = Robolectric.buildActivity(MainActivity::class.java).create().get()
        (activity.application as MainApplication).reactNativeHost
            .nativeModules["DynamicFontModule"] as DynamicFontModule
    }

    /**
     * Reading filesDir goes through module, so it also builds the activity on first use.
     */
    private val filesDir by lazy { module.reactApplicationContext.filesDir }

    /**
     * Keeps only the resolved value or the reject code; the message is dropped. A resolve with
     * null looks unsettled to call until its loop runs out.
     */
    private class Result : Promise {
        var value: Any? = null
        var code: String? = null

        override fun resolve(value: Any?) {
            this.value = value
        }

        override fun reject(code: String, message: String) {
            this.code = code
        }

        /**
         * Sorting makes the comparison independent of the order in which downloads finish; the
         * cast fails if the promise was rejected.
         */
        fun strings() = (value as ReadableArray).list.map { it.toString() }.sorted()
    }

    /** Runs the main looper, where the download tasks report, until the promise settles. */
    private fun call(job: (Promise) -> Unit): Result {
        val result = Result()
        job(result)
        // 500 rounds with a 10 ms sleep give up after about five seconds and return the unsettled
        // Result, so an assertion fails instead of the test hanging.
        for (i in 0 until 500) {
            if (result.value != null || result.code != null) break
            // Idling runs the tasks queued on the main looper, and the sleep gives the download
            // threads time to work.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return result
    }

    private fun fonts(family: String, vararg entries: Pair<String, String?>) = ReadableMap(mapOf(
        "fontFamily" to family,
        "fontUrls" to ReadableArray(entries.map { (name, path) ->
            ReadableMap(mapOf("name" to name, "url" to path?.let { "http://127.0.0.1:${server.address.port}$it" }))
        })
    ))

    private fun registered(name: String) =
        assertNotNull(ReactFontManager.getInstance().typefaces[Pair(name, Typeface.NORMAL)])

    @After
    fun stopServer() = server.stop(0)

    @Test
    fun loadsListsAndChecksAFamily() {
        val family = File(filesDir, "custom_fonts/Sans")
        // Entry "c" has no URL and "d" gets a 404, so only a and b should be saved and reported,
        // each holding its path as its bytes.
        val loaded = call { module.loadFonts(fonts("Sans", "a" to "/a", "b" to "/b", "c" to null, "d" to "/missing"), it) }

        assertEquals(listOf(File(family, "a.ttf").path, File(family, "b.ttf").path), loaded.strings())
        assertEquals("/a", File(family, "a.ttf").readText())
        assertEquals("/b", File(family, "b.ttf").readText())
        registered("a")
        registered("b")
        assertEquals(listOf("a", "b"), call { module.getAvailableFonts(it) }.strings())

        // filesDir/x exists, so "../x" from custom_fonts points at a real directory; the false
        // result shows that family names leaving custom_fonts are refused.
        File(filesDir, "x").mkdirs()
        assertEquals(true, call { module.checkAvailableFont("Sans", it) }.value)
        assertEquals(false, call { module.checkAvailableFont("Serif", it) }.value)
        assertEquals(false, call { module.checkAvailableFont("../x", it) }.value)
    }

    @Test
    fun leavesOutBadEntriesAndRegistersSavedFontsAgain() {
        val noUrls = ReadableMap(mapOf("fontFamily" to "Sans"))
        // A map with no fontUrls is rejected, while lists that hold only bad entries still resolve
        // with an empty list.
        assertEquals("INVALID_ARGUMENTS", call { module.loadFonts(noUrls, it) }.code)
        assertEquals(listOf<String>(), call { module.loadFonts(fonts("Sans", "c" to null), it) }.strings())
        // From custom_fonts/Sans, "../../evil" would land at filesDir/evil.ttf, so the next line
        // checks that nothing was written there.
        assertEquals(listOf<String>(), call { module.loadFonts(fonts("Sans", "../../evil" to "/e"), it) }.strings())
        assertFalse(File(filesDir, "evil.ttf").exists())

        val saved = File(filesDir, "custom_fonts/Sans/s.ttf")
        saved.parentFile!!.mkdirs()
        saved.writeText("saved")
        // A file that is already saved counts as loaded and is registered again without a request.
        assertEquals(listOf(saved.path), call { module.loadFonts(fonts("Sans", "s" to "/s"), it) }.strings())
        registered("s")
        assertEquals(0, requests.get())

        // A truncated download is left out of the result, and no partial file may stay behind.
        assertEquals(listOf<String>(), call { module.loadFonts(fonts("Sans", "cut" to "/cut"), it) }.strings())
        assertFalse(File(filesDir, "custom_fonts/Sans/cut.ttf").exists())
    }
}
