// Stand-in for React Native's ReactFontManager, which can't be had here: it keeps the typefaces
// that the app registers, by family name and style.
package com.facebook.react.common.assets

import android.graphics.Typeface

class ReactFontManager private constructor() {
    /**
     * This map is public only in the stub; React Native keeps its font cache private.
     */
    val typefaces = HashMap<Pair<String, Int>, Typeface?>()

    fun setTypeface(fontFamilyName: String, style: Int, typeface: Typeface?) {
        typefaces[Pair(fontFamilyName, style)] = typeface
    }

    companion object {
        private val instance = ReactFontManager()

        fun getInstance() = instance
    }
}
