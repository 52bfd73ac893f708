/*
 * Starts MainActivity under Robolectric and checks what onCreate leaves behind: a splash text view
 * with the app name, a new DynamicSplash, and a started host that holds the main component name
 * and the font module.
 */
package io.beldavia.fshonline

import android.view.ViewGroup
import android.widget.TextView

import com.taumu.rnDynamicSplash.DynamicSplash

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

  @Test
  fun startShowsTheSplashAndRegistersTheFontModule() {
    // Clearing the singleton first makes the later non-null check prove that this start created
    // the splash, not an earlier test.
    DynamicSplash.mDynamicSplash = null
    val activity = Robolectric.buildActivity(MainActivity::class.java).create().get()
    val host = (activity.application as MainApplication).reactNativeHost

    val splash = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as TextView
    assertEquals(activity.getString(R.string.app_name), splash.text.toString())
    assertNotNull(DynamicSplash.mDynamicSplash)
    assertEquals("beldavia", host.mainComponentName)
    assertEquals("DynamicFontModule", host.nativeModules["DynamicFontModule"]?.getName())
  }
}
