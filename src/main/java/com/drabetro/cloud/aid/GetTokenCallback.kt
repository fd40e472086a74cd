/*
 * Handles a token answer: a new token is first saved under LegalAidUtils.LEGAL_TOKEN, so later
 * preference reads get it, and only then handed to the TokenInterface; a failure does nothing.
 */
package com.drabetro.cloud.aid

import android.content.Context
import com.cmstopcloud.librarys.utils.XmlUtils
import com.drabetro.ctmediacloud.CTMediaCloudCallback

class GetTokenCallback(
    private val context: Context,
    private val tokenInterface: LegalAidUtils.TokenInterface
) : CTMediaCloudCallback<String> {
    override fun onSuccess(entity: String) {
        XmlUtils.getInstance(context).saveKey(LegalAidUtils.LEGAL_TOKEN, entity)
        tokenInterface.refreshToken(entity)
    }

    override fun onFailure(msg: String?) {
    }
}
