/*
 * Gives the theme color from resources as an ARGB int.
 */
package com.drabetro.cloud.base

import android.content.Context
import com.xjmty.wdbz.R

object ActivityUtils {
    fun getThemeColor(context: Context): Int = context.getColor(R.color.theme_color)
}
