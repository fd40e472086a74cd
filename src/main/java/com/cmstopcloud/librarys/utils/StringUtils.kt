/*
 * Null-safe emptiness check: null and "" both count as empty.
 */
package com.cmstopcloud.librarys.utils

object StringUtils {
    fun isEmpty(s: String?): Boolean = s.isNullOrEmpty()
}
