/*
 * Embeds the legal aid Flutter module as a child FlutterFragment backed by a cached engine that
 * the menuId argument selects. initData reads the argument, subscribes to login, logout and
 * account-cancel events and loads the stored token. initView attaches the Flutter fragment, and
 * then, with a fetched or stored token, initInfo creates a bridge on the fragment's engine and
 * sends the init map. Each account event fetches a new token and forwards it through that bridge;
 * events that arrive before initInfo has run find a null bridge, so nothing is sent.
 */
package com.drabetro.cloud.fragments

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import androidx.annotation.Keep
import com.drabetro.cloud.aid.FlutterEngineCaches
import com.drabetro.cloud.aid.FlutterPluginJumpToAct
import com.drabetro.cloud.aid.LegalAidUtils
import com.drabetro.cloud.base.AccountUtils
import com.drabetro.cloud.base.ActivityUtils
import com.drabetro.cloud.base.BaseFragment
import com.drabetro.cloud.base.ColorUtils
import com.drabetro.cloud.entities.CancelAccountEntity
import com.drabetro.cloud.entities.LoginAccountEntity
import com.drabetro.cloud.entities.LoginOutEntity
import com.drabetro.cloud.listener.LoginType
import com.cmstopcloud.librarys.utils.XmlUtils
import com.xjmty.wdbz.R
import de.greenrobot.event.EventBus
import io.flutter.embedding.android.ExclusiveAppComponent
import io.flutter.embedding.android.FlutterFragment
import io.flutter.embedding.android.RenderMode
import io.flutter.embedding.engine.FlutterEngine
import java.util.HashMap

class LocalFlutterFragment : BaseFragment(), ExclusiveAppComponent<Activity> {
    private var flutterFragment: FlutterFragment? = null

    private var flutterEngineCache: FlutterEngine? = null

    private var menuId: Int? = null

    private  var title: String? = null

    private  var topStyle = LegalAidUtils.HOME_TOP_STYLE_ONE

    /**
     * Empty both before initData and when no token is stored; an empty value makes initView fetch
     * one.
     */
    private var mToken = ""

    private var flutterPluginJumpToAct: FlutterPluginJumpToAct? = null

    override fun detachFromFlutterEngine() {
        TODO("Not yet implemented")
    }

    override fun getAppComponent(): Activity {
        return currentActivity
    }

    override fun initData(savedInstanceState: Bundle?) {
        menuId = arguments?.getInt("menuId")
        EventBus.getDefault().register(this, "afterLogin", LoginAccountEntity::class.java)
        EventBus.getDefault().register(this, "loginOut", LoginOutEntity::class.java)
        EventBus.getDefault().register(this, "cancelAccount", CancelAccountEntity::class.java)
        mToken = XmlUtils.getInstance(currentActivity).getKeyStringValue(LegalAidUtils.LEGAL_TOKEN, "")
        // secondNavIsTop selects style ONE, otherwise DEFAULT.
        topStyle =  if (secondNavIsTop) LegalAidUtils.HOME_TOP_STYLE_ONE else LegalAidUtils.HOME_TOP_STYLE_DEFAULT
    }

    override fun getLayoutId(): Int {
        return R.layout.local_flutter_fragment
    }

    override fun initView(view: View?) {

        val trx = childFragmentManager.beginTransaction()
        //flutter engine的cache key
        val cacheKeyName: String? = FlutterEngineCaches.getEngineHashMap()[menuId]

        // Reuses a FlutterFragment restored under the tag, so recreating the view adds no second
        // one; the transaction is committed even when nothing was added.
        flutterFragment =
            childFragmentManager.findFragmentByTag(TAG_FLUTTER_FRAGMENT) as FlutterFragment?
        if (flutterFragment == null) {
            // withCachedEngine expects an engine already stored in FlutterEngineCache under this
            // key.
            flutterFragment = FlutterFragment.withCachedEngine(cacheKeyName ?: "drabetro_one")
                .renderMode(RenderMode.texture).build<FlutterFragment>()
            trx.add(R.id.flutter_container, flutterFragment!!, TAG_FLUTTER_FRAGMENT)
        }
        trx.commit()

        if (TextUtils.isEmpty(mToken)) {
            LegalAidUtils.getToken(currentActivity, object : LegalAidUtils.TokenInterface {
                override fun refreshToken(token: String) {
                    // isAdded drops a callback that arrives after the fragment was removed, when
                    // currentActivity and resources may be gone; the fetched token is not kept in
                    // mToken.
                    if (isAdded) initInfo(token)
                }
            })
        } else {
            // The 100 ms delay gives the asynchronous commit time to attach the FlutterFragment,
            // so its flutterEngine can be set before initInfo registers on it.
            Handler().postDelayed({
                if (isAdded) initInfo(mToken)
            }, 100)
        }
    }

    /**
     * Creates a new bridge on each call and registers it with the child fragment's engine, then
     * sends the whole init map in one step; firstRoutePath is always "/" here.
     */
    private fun initInfo(token: String?) {
        val accountEntity = AccountUtils.getAccountEntity(currentActivity)
        flutterPluginJumpToAct =
            FlutterPluginJumpToAct(currentActivity, 0)
        flutterPluginJumpToAct?.registerWith(flutterFragment?.flutterEngine)
        val map = HashMap<String, String?>()
        map["homePageTopStyle"] = topStyle
        map["homePageTopTitle"] = resources.getString(R.string.legal_aid_title)
        if (accountEntity != null) {
            map["phone"] = accountEntity.mobile
            map["member_id"] = accountEntity.memberid
        }
        map["token"] = token
        map["domain"] = LegalAidUtils.getDomain()
        map["siteId"] = "10127"
        map["firstRoutePath"] = "/"
        map["enableSSL"] = LegalAidUtils.isHttps().toString()
        map["themeColor"] = ColorUtils.toHexString(ActivityUtils.getThemeColor(currentActivity))
        flutterPluginJumpToAct?.invoke("init", map)
    }

    @Keep
    fun afterLogin(entity: LoginAccountEntity) {
        if (entity.loginType == LoginType.LOGIN) {
            val accountEntity = AccountUtils.getAccountEntity(currentActivity)
            LegalAidUtils.getToken(currentActivity, object : LegalAidUtils.TokenInterface {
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

    /**
     * Logout and account cancellation both fetch a new token and send it with null phone and
     * member_id.
     */
    @Keep
    fun loginOut(entity: LoginOutEntity) {
        LegalAidUtils.getToken(currentActivity, object : LegalAidUtils.TokenInterface {
            override fun refreshToken(token: String) {
                LegalAidUtils.refreshToken(flutterPluginJumpToAct, null, null, token)
            }
        })
    }

    @Keep
    fun cancelAccount(entity: CancelAccountEntity) {
        LegalAidUtils.getToken(currentActivity, object : LegalAidUtils.TokenInterface {
            override fun refreshToken(token: String) {
                LegalAidUtils.refreshToken(flutterPluginJumpToAct, null, null, token)
            }
        })
    }

    companion object {
        private const val TAG_FLUTTER_FRAGMENT = "flutter_fragment"
    }

    override fun onClick(v: View?) {

    }

    override fun afterViewInit() {
    }

    /**
     * Removes all three handlers registered in initData.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
