// Stand-in for the dynamic splash library, which is not served: it keeps itself as the current
// splash; the activity's splash layout stays shown.
package com.taumu.rnDynamicSplash

import android.app.Activity
import android.content.Context
import com.taumu.rnDynamicSplash.utils.Config

class DynamicSplash(activity: Activity, context: Context, config: Config) {
    init {
        mDynamicSplash = this
    }

    companion object {
        var mDynamicSplash: DynamicSplash? = null
    }
}
