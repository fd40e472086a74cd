/*
 * Reads the member from preferences; an empty memberid means no one is logged in.
 */
package com.drabetro.cloud.base

import android.content.Context
import com.cmstopcloud.librarys.utils.XmlUtils
import com.drabetro.cloud.entities.AccountEntity

object AccountUtils {
    fun getMemberId(context: Context): String {
        return XmlUtils.getInstance(context).getKeyStringValue("memberid", "")
    }

    fun getAccountEntity(context: Context): AccountEntity? {
        val memberId = getMemberId(context)
        // No member id gives null instead of an entity with blank fields, even if a mobile is
        // stored.
        if (memberId.isEmpty()) {
            return null
        }
        return AccountEntity(memberId, XmlUtils.getInstance(context).getKeyStringValue("mobile", ""))
    }
}
