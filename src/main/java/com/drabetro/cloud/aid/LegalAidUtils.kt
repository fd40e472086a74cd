/*
 * Shared helpers for the legal aid Flutter screens: route and storage key constants, values
 * derived from the media cloud base URL, token fetching and intents that start LegalAidActivity.
 * getToken builds the token endpoint from the base URL and hands the response to a TokenInterface
 * through GetTokenCallback, and refreshToken pushes a token and account ids to Flutter through the
 * bridge.
 */
package com.drabetro.cloud.aid

import android.content.Context
import android.content.Intent
import com.drabetro.cloud.base.AccountUtils
import com.drabetro.ctmediacloud.CTMediaCloudRequest
import io.flutter.embedding.android.FlutterActivity
import java.net.URL
import java.util.HashMap

object LegalAidUtils {
    //圈子动态详情路由
    const val CIRCLE_DETAIL_ROUTER = "/circle-dynamic-detail?id="

    //法律援助token的存储key
    const val LEGAL_TOKEN = "legal_token"
    /**
     * Top style values, sent to Flutter as strings under homePageTopStyle.
     */
    const val HOME_TOP_STYLE_DEFAULT = "0"
    const val HOME_TOP_STYLE_ONE = "1"
    const val HOME_TOP_STYLE_TWO = "2"
    const val LEGAL_DETAIL_ROUTER = "/circle-detail?id="
    const val LEGAL_QUESTION_DETAIL_ROUTER = "/question-detailPage?id="

    //the media cloud's base address, set by the system property media.api.base
    private fun getBaseUrl(): String = System.getProperty("media.api.base", "https://media-api.example/v2/")

    /**
     * Compares the scheme exactly, so "http" or any other scheme gives false; like getDomain and
     * getToken, it re-reads the property on each call, and a malformed value makes the URL
     * constructor throw MalformedURLException.
     */
    fun isHttps(): Boolean {
        val baseUrl = getBaseUrl()
        return "https" == URL(baseUrl).protocol
    }

    fun getDomain(): String {
        val baseUrl = getBaseUrl()
        return URL(baseUrl).host
    }

    fun getToken(context: Context, tokenInterface: TokenInterface) {
        val memberId = AccountUtils.getMemberId(context)
        val baseUrl = getBaseUrl()
        val url = URL(baseUrl)
        val protocol = url.protocol
        val host = url.authority
        val api = "$protocol://$host/circle/v1/api/token"
        CTMediaCloudRequest.getInstance().getLegalAidToken(
            api,
            memberId,
            String::class.java, GetTokenCallback(context, tokenInterface)
        )
    }

    fun openLegalAid(context: Context, topStyle: String) {
        openPage(context, "/", topStyle)
    }

    fun openPage(context: Context, router: String, topStyle: String) {
        // withNewEngine builds the intent for a fresh engine; setClass retargets it to
        // LegalAidActivity, and the same route is passed as firstRoutePath for the init map.
        val intent = FlutterActivity.withNewEngine().initialRoute(router).build(context)
        intent.setClass(context, LegalAidActivity::class.java)
        intent.putExtra("topStyle", topStyle)
        intent.putExtra("firstRoutePath", router)
        context.startActivity(intent)
    }

    fun openCircleHomePage(context: Context, topStyle: String, circleId: String, repoId: String) {
        val intent = FlutterActivity.withNewEngine().initialRoute("/").build(context)
        intent.setClass(context, LegalAidActivity::class.java)
        intent.putExtra("topStyle", topStyle)
        // Flutter starts at "/", while firstRoutePath reaches Flutter through init; the circle and
        // repo ids make LegalAidActivity send openCircle one second after init.
        intent.putExtra("firstRoutePath", "/circleDetail")
        intent.putExtra("circleId", circleId)
        intent.putExtra("repoId", repoId)
        context.startActivity(intent)
    }

    fun refreshToken(
        flutterPluginJumpToAct: FlutterPluginJumpToAct?,
        memberId: String?,
        phone: String?,
        token: String?
    ) {
        val map = HashMap<String, String?>()
        map["phone"] = phone
        map["member_id"] = memberId
        map["token"] = token
        // With a null bridge, as in the fragment before initInfo has run, nothing is sent; logout
        // and account cancellation pass null ids with the new token.
        flutterPluginJumpToAct?.invoke("circleFlutterModuleToken", map)
    }


    interface TokenInterface {
        fun refreshToken(token: String)
    }
}
