/*
 * Hosts the legal aid Flutter module in its own activity, taking the top style, first route and
 * optional circle and repo ids from the launching intent. onCreate stores those extras, subscribes
 * to login events, loads the saved token and registers the plugin bridge with this activity's
 * engine. onStart builds the start-up map and, once a token is known, sends it through initInfo,
 * which acts only once. A later login fetches a new token and forwards it to Flutter, and the back
 * key is counted against the bridge's pageCount so the activity closes only when no Flutter page
 * is left.
 */
package com.drabetro.cloud.aid

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import com.drabetro.cloud.base.AccountUtils
import com.drabetro.cloud.base.ActivityUtils
import com.drabetro.cloud.base.ColorUtils
import com.drabetro.cloud.entities.LoginAccountEntity
import com.drabetro.cloud.listener.LoginType
import com.cmstopcloud.librarys.utils.StringUtils
import com.cmstopcloud.librarys.utils.XmlUtils
import com.xjmty.wdbz.R
import de.greenrobot.event.EventBus
import io.flutter.embedding.android.FlutterActivity
import java.util.HashMap
import java.util.Timer
import java.util.TimerTask

class LegalAidActivity : FlutterActivity() {
    /**
     * Overwritten with DEFAULT in onCreate before the extra is read, so this initial value is
     * never sent.
     */
    private var topStyle = LegalAidUtils.HOME_TOP_STYLE_TWO
    private var firstRoutePath = "/"
    /**
     * One bridge is shared by initInfo, afterLogin, onActivityResult and onKeyDown; it is created
     * with the activity and registered with the engine in onCreate.
     */
    val flutterPluginJumpToAct = FlutterPluginJumpToAct(this, 1)

    /**
     * Null until onCreate reads the stored token; an empty stored value makes onStart fetch a new
     * one.
     */
    private var mToken: String? = null
    /**
     * Set by the first initInfo call so later onStart calls, such as on returning from another
     * activity, do not send init or openCircle again.
     */
    private var initSent = false

    private var circleId: String? = null
    private var repoId: String? = null
    private var title: String? = null

    /**
     * Completes the map from onStart with token, domain, the fixed siteId, the SSL flag and the
     * theme color, then sends it as "init". With a circle id from the intent, the same map gains
     * repoId and circleId and is sent as "openCircle" one second after init.
     */
    private fun initInfo(map: HashMap<String, String?>) {
        if (initSent) return
        initSent = true
        map["token"] = mToken
        map["domain"] = LegalAidUtils.getDomain()
        map["siteId"] = "10127"
        // Sent as the string "true" or "false", taken from the base URL scheme.
        map["enableSSL"] = LegalAidUtils.isHttps().toString()
        map["themeColor"] = ColorUtils.toHexString(ActivityUtils.getThemeColor(this))
        flutterPluginJumpToAct.invoke("init", map)
        if (!StringUtils.isEmpty(circleId)) {
            map["repoId"] = repoId
            map["circleId"] = circleId
            // 延迟打开圈子
            val timer = Timer()
            // TimerTask runs on the timer's own background thread, so the call is posted to the UI
            // thread; cancel() after the single run ends that thread.
            timer.schedule(object : TimerTask() {
                override fun run() {
                    runOnUiThread {
                        flutterPluginJumpToAct.invoke("openCircle", map)
                    }
                    timer.cancel()
                }
            }, 1000)
        }
    }

    /**
     * Handler registered by name in onCreate; only LOGIN events act. The account is read before
     * the async token request, and the callback sends that member id and mobile with the new
     * token. mToken is not updated here.
     */
    fun afterLogin(entity: LoginAccountEntity) {
        if (entity.loginType === LoginType.LOGIN) {
            val accountEntity = AccountUtils.getAccountEntity(this)
            LegalAidUtils.getToken(this, object : LegalAidUtils.TokenInterface {
                override fun refreshToken(token: String) {
                    LegalAidUtils.refreshToken(
                        flutterPluginJumpToAct,
                        accountEntity?.memberid,
                        accountEntity?.mobile,
                        token
                    )
                }
            })
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result for request code 107 is handled; its "address" extra is
        // forwarded to Flutter, with a missing or empty value sent as "".
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 107) {
                if (data == null) {
                    return
                }
                val address = if (TextUtils.isEmpty(
                        data.getStringExtra("address")
                    )
                ) "" else data.getStringExtra("address")
                address?.let {
                    flutterPluginJumpToAct.sendLocation(address)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reset first, so an intent without topStyle gives DEFAULT rather than the field's initial
        // TWO.
        topStyle = LegalAidUtils.HOME_TOP_STYLE_DEFAULT
        if (intent?.getStringExtra("topStyle") != null) {
            topStyle = intent?.getStringExtra("topStyle").toString()
        }
        if (intent?.getStringExtra("firstRoutePath") != null) {
            firstRoutePath = intent?.getStringExtra("firstRoutePath").toString()
        }
        if (intent?.getStringExtra("circleId") != null) {
            circleId = intent?.getStringExtra("circleId").toString()
        }
        if (intent?.getStringExtra("repoId") != null) {
            repoId = intent?.getStringExtra("repoId").toString()
        }
        // Unregistered in onDestroy.
        EventBus.getDefault().register(this, "afterLogin", LoginAccountEntity::class.java)
        mToken = XmlUtils.getInstance(this).getKeyStringValue(LegalAidUtils.LEGAL_TOKEN, "")
        // Comes after super.onCreate, which sets up the activity's flutterEngine.
        flutterPluginJumpToAct.registerWith(flutterEngine)
    }


    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * 处理返回键，flutter页面全部返回后关闭页面
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // pageCount 0 means no Flutter page is left, so the activity finishes and consumes the
            // key. Otherwise the count drops by one and the key goes on to FlutterActivity.
            // Example: with pageCount 2, two presses bring it to 0 and the third finishes.
            if (flutterPluginJumpToAct.pageCount == 0) {
                finish()
                return true
            }
            flutterPluginJumpToAct.pageCount -= 1
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Runs on every start. Without a token it first fetches one asynchronously and stores it in
     * mToken, then calls initInfo; every call after the first is ignored there.
     */
    override fun onStart() {
        super.onStart()
        val accountEntity = AccountUtils.getAccountEntity(this)
        val map = HashMap<String, String?>()
        map["homePageTopStyle"] = topStyle
        map["homePageTopTitle"] = resources.getString(R.string.legal_aid_title)
        map["firstRoutePath"] = firstRoutePath
        // phone and member_id are left out when no account is logged in.
        if (accountEntity != null) {
            map["phone"] = accountEntity.mobile
            map["member_id"] = accountEntity.memberid
        }
        if (TextUtils.isEmpty(mToken)) {
            LegalAidUtils.getToken(this, object : LegalAidUtils.TokenInterface {
                override fun refreshToken(token: String) {
                    mToken = token
                    initInfo(map)
                }
            })
        } else {
            initInfo(map)
        }
    }
}
