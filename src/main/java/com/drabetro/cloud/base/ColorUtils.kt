/*
 * Formats as #RRGGBB, dropping alpha: 0x80123456 gives #123456.
 */
package com.drabetro.cloud.base

object ColorUtils {
    fun toHexString(color: Int): String = String.format("#%06X", color and 0xFFFFFF)
}
