// Stand-in for the dynamic splash library's settings, which are not served; the defaults serve.
package com.taumu.rnDynamicSplash.utils

class Config
