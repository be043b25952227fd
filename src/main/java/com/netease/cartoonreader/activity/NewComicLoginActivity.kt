/*
 * Runs the login screen. It swaps a login-home fragment and a third-party-login fragment inside
 * llFragmentLoginContainer, and it implements the UI callbacks that ComicLoginPresenter calls back
 * into. The Weibo, Huawei and other third-party sign-ins start here, and their results (directly
 * or through onActivityResult) become UserInfo objects that are handed to the presenter. Each
 * launch reads intent extras into mStartType, and finish() uses that value to choose a result
 * code, an event or a follow-up page. currentPage and the two fragment fields must move together,
 * because showPage uses currentPage to skip repeated switches.
 */
package com.netease.cartoonreader.activity

import a.a.BaseActivity
import a.a.LoginFragment

import androidx.fragment.app.Fragment

import app.core.ComicLoginPresenter
import app.core.ComicThirdLoginFragment
import app.core.DeviceInfo3
import app.core.EventBus
import app.core.IComicLoginUI
import app.core.UserInfo
import app.core.UserManager

import com.netease.cartoonreader.thirdaccount.WeiboTokenStore
import com.netease.cartoonreader.util.AppUtils
import com.netease.cartoonreader.util.StatisticsUtils
import com.netease.cartoonreader.util.ToastUtils
import com.netease.cartoonreader.utils.DialogUtils
import com.netease.log.Logger
import com.tencent.tauth.c_2

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue

import com.valtazo.util.ComicSettingEvent
import com.valtazo.util.LoginResultEvent
import com.huawei.android.hms.agent.HMSAgent
import com.netease.cartoonreader.R
import com.netease.cartoonreader.widget.CircularButton
import com.sina.weibo.sdk.auth.Oauth2AccessToken
import com.sina.weibo.sdk.auth.WbAuthListener
import com.sina.weibo.sdk.auth.WbConnectErrorMessage
import com.sina.weibo.sdk.auth.sso.SsoHandler

import kotlinx.android.synthetic.main.fragment_login_container.*

import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

/**
 * 漫画登录页
 */
class NewComicLoginActivity : BaseActivity(), IComicLoginUI {

    /**
     * 逻辑控制器
     */
    var presenter: ComicLoginPresenter? = null

    /**
     * NULL_PAGE means no fragment is tracked as shown; it is the state before the first showPage
     * and the state after onSaveInstanceState removes both fragments.
     */
    enum class PageType {
        LOGIN_HOME,
        THIRD_LOGIN,
        NULL_PAGE
    }

    enum class ThirdLoginType {
        WX,
        WB,
        QQ,
        WY,
        HW
    }

    enum class LoginState {
        LOGGING
    }

    enum class NavAction {
        BACK
    }

    /**
     * Back from the third-party page leads to the login home page, as the back key does.
     */
    fun navigate(action: NavAction) {
        if (action == NavAction.BACK) {
            onBackPressed()
        }
    }

    /**
     * Shake amplitude in dp. startShakeAnimation converts it to pixels for the current screen
     * density.
     */
    val shakeDistance = 3

    /**
     * Guards showPage against re-adding the page already shown, and limits setLoginButtonEnabled
     * to the home page.
     */
    private var currentPage: PageType = PageType.NULL_PAGE

    /**
     * 输入框抖动的动画
     */
    private var shakeAnimator: ValueAnimator? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_login_container
    }

    /**
     * Restores the launch scenario saved by onSaveInstanceState before the base setup runs.
     * onResume then re-parses the current intent, which always overwrites mStartType and
     * overwrites wapUrl only for scenarios that carry a URL.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            mStartType = savedInstanceState.getInt(STATE_START_TYPE, 0)
            wapUrl = savedInstanceState.getString(STATE_WAP_URL, null)
            shareImageUrl = savedInstanceState.getString(STATE_IMAGE_URL, null)
        }
        super.onCreate(savedInstanceState)
    }

    override fun showToast(resId: Int) {
        ToastUtils.show(this, resId)
    }

    override fun showToast(msg: String) {
        ToastUtils.show(this, msg)
    }

    override fun clearLoginState() {
        // do nothing
    }

    override fun onLoginSuccess() {
        // do nothing
    }

    /**
     * The handler is stored in the shared companion field so that onActivityResult can forward the
     * Weibo SSO result to it; each call replaces any earlier handler.
     */
    override fun startWeiboLogin() {
        ssoHandler = SsoHandler(this)
        ssoHandler?.authorize(WeiboAuthListener())
    }

    /**
     * Tapping the confirm button asks the presenter to start mobile registration. If the base
     * presenter is null, the nullable cast makes this a no-op.
     */
    override fun showNewUserMailError() {
        DialogUtils.createConfirmDialog(this, R.string.login_dialog_new_user_mail_error, { _, _ ->
            (getBasePresenter() as ComicLoginPresenter?)?.doMobileRegister()
        }, R.string.login_confirm).show()
    }

    override fun getActivity(): Activity {
        return this
    }

    /**
     * Does nothing while the third-party page is shown, or while the home fragment has no view
     * yet, because the lookup chain then yields null.
     */
    override fun setLoginButtonEnabled(enabled: Boolean) {
        if (currentPage == PageType.LOGIN_HOME) {
            loginFragment?.view?.findViewById<CircularButton>(R.id.login)?.isEnabled = enabled
        }
    }

    /**
     * Runs on every resume, so returning from another screen always lands on the login home page
     * and re-reads the start scenario from the current intent.
     */
    override fun onResume() {
        super.onResume()
        parseStartType(intent)
    }

    /**
     * Keeps the presenter in a field as well, because showPage passes this field to each newly
     * created fragment; fragments created before this runs would get null.
     */
    override fun createPresenter(): ComicLoginPresenter {
        presenter = ComicLoginPresenter()
        return presenter!!
    }

    /**
     * Shakes the input container sideways and highlights the account and password borders while it
     * moves. Calling it again restarts the shake instead of stacking two animators.
     */
    override fun startShakeAnimation() {
        val shakeValue = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, shakeDistance.toFloat(), resources.displayMetrics)
        // Cancelling a running animator also fires its onAnimationEnd, which restores the border
        // colour and clears the field before the new animator starts.
        if (null != shakeAnimator && shakeAnimator!!.isRunning) {
            shakeAnimator!!.cancel()
        }
        // Keyframes are twice the amplitude, then once, then zero. At 3 dp on a density of 2.0 the
        // amplitude is 6 px, so the offsets run -12, 12, -6, 6 and 0 px.
        val shakeAnimator = ValueAnimator.ofFloat(-shakeValue * 2, shakeValue * 2, -shakeValue, shakeValue, 0f)
        (shakeAnimator as ValueAnimator).addUpdateListener { animation ->
            val shakeVal = animation.animatedValue as Float
            inputContainer.translationX = shakeVal
        }
        // Border colours can only be changed through GradientDrawable.setStroke, so the listener
        // is attached only when the account background is one; the password background is cast on
        // the same assumption.
        if (loginInputAccountContainer.background is GradientDrawable) {
            shakeAnimator.addListener(object : AnimatorListenerAdapter() {

                override fun onAnimationStart(animation: Animator) {
                    (loginInputAccountContainer.background as GradientDrawable)
                            .setStroke(1, resources.getColor(R.color.bgcolor1))
                    (loginInputPasswordContainer.background as GradientDrawable)
                            .setStroke(1, resources.getColor(R.color.bgcolor1))
                }

                override fun onAnimationEnd(animation: Animator) {
                    (loginInputAccountContainer.background as GradientDrawable)
                            .setStroke(1, resources.getColor(R.color.darkDividerColor))
                    (loginInputPasswordContainer.background as GradientDrawable)
                            .setStroke(1, resources.getColor(R.color.darkDividerColor))
                    // Refers to the activity field, not the local animator that shadows it, so a
                    // finished shake is no longer seen as running.
                    this@NewComicLoginActivity.shakeAnimator = null
                }
            })
        }
        shakeAnimator.start()
        // Stored after start() so that a later call can find and cancel this animator.
        this.shakeAnimator = shakeAnimator
    }

    /**
     * Any exception thrown while dismissing is logged and swallowed, so a late presenter callback
     * cannot crash the screen.
     */
    override fun dismissLoadingDialog() {
        try {
            if (mLoadingDialog != null) {
                mLoadingDialog!!.dismiss()
            }
        } catch (e: Exception) {
            Logger.log(TAG, "dismissDialogIfNeeded Exception:" + e.message)
        }

    }

    /**
     * Reuses one dialog for the whole activity and does nothing once the activity is finishing.
     */
    override fun showLoadingDialog() {
        if (isFinishing) {
            return
        }
        if (mLoadingDialog == null) {
            mLoadingDialog = DialogUtils.createLoadingDialog(this)
        }
        // A non-cancellable dialog cannot be dismissed with the back key, so it stays up until
        // dismissLoadingDialog is called.
        mLoadingDialog!!.setCancelable(false)
        mLoadingDialog!!.show()
    }

    /**
     * Unlike the nullable casts used elsewhere, this cast needs a non-null presenter of this type;
     * it is read in onActivityResult, onPause and finish.
     */
    private val baseActivityPresenter: ComicLoginPresenter
        get() = getBasePresenter() as ComicLoginPresenter

    private var mLoadingDialog: Dialog? = null

    /**
     * setIntent makes the new extras visible to onResume, which reads the intent property and
     * parses it again after this.
     */
    override fun onNewIntent(intent: Intent?) {
        setIntent(intent)
        parseStartType(intent)
    }

    /**
     * Removes both fragments and resets currentPage before the state is saved, so the fragment
     * manager restores no fragment. The next showPage(LOGIN_HOME) from onResume then builds a
     * fresh one, because the NULL_PAGE value no longer matches and the early return is skipped.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        if (loginFragment != null) {
            fragmentTransaction.remove(loginFragment!!)
            loginFragment = null
        }
        if (thirdLoginFragment != null) {
            fragmentTransaction.remove(thirdLoginFragment!!)
            thirdLoginFragment = null
        }
        fragmentTransaction.commitAllowingStateLoss()
        currentPage = PageType.NULL_PAGE
        // The start scenario and URLs are kept under the STATE_ keys that onCreate reads back.
        outState?.putInt(STATE_START_TYPE, mStartType)
        outState?.putString(STATE_WAP_URL, wapUrl)
        outState?.putString(STATE_IMAGE_URL, shareImageUrl)
        super.onSaveInstanceState(outState)
    }

    /**
     * 启动登录的场景，关闭时根据场景处理
     */
    private var mStartType = 0

    /**
     * 登录后需要打开的url
     */
    private var wapUrl: String? = null

    /**
     * 登录后需要分享的图片url
     */
    private var shareImageUrl: String? = null

    /**
     * 解析跳转类型
     * @param intent  跳转的intent
     */
    private fun parseStartType(intent: Intent?) {
        // Always resets the view to the login home page before decoding the scenario.
        showPage(PageType.LOGIN_HOME)
        if (intent == null) {
            mStartType = START_TYPE_DEFAULT
        } else if (intent.getBooleanExtra(EXTRA_YUEPIAO_LOGIN, false)) {
            mStartType = START_TYPE_YUEPIAO
        } else if (intent.getBooleanExtra(EXTRA_TOPIC_LOGIN, false)) {
            mStartType = START_TYPE_TOPIC
        } else if (intent.getBooleanExtra(EXTRA_RELOGIN, false)) {
            mStartType = START_TYPE_RELOGIN
        } else if (intent.getBooleanExtra(EXTRA_LOGIN_FOR_ACTIVITY, false)) {
            mStartType = START_TYPE_ACTIVITY
            // Only the activity, VIP, VIP-invite and cover branches write wapUrl; the other
            // branches keep whatever value it already had.
            wapUrl = getExtraString(EXTRA_LOGIN_FOR_ACTIVITY_WAP_URL)
            shareImageUrl = getExtraString(EXTRA_SHARE_IMAGE_URL)
        } else if (intent.getBooleanExtra(EXTRA_LOGIN_FOR_VIP, false)) {
            mStartType = START_TYPE_VIP
            wapUrl = getExtraString(EXTRA_LOGIN_FOR_ACTIVITY_WAP_URL)
        } else if (intent.getBooleanExtra(EXTRA_LOGIN_FOR_VIP_INVITE, false)) {
            mStartType = START_TYPE_VIP_INVITE
            wapUrl = getExtraString(EXTRA_LOGIN_FOR_ACTIVITY_WAP_URL)
        } else if (intent.getBooleanExtra(EXTRA_WAP_LOGIN, false)) {
            mStartType = START_TYPE_WAP
        } else if (intent.getBooleanExtra(EXTRA_LOGIN_COVER_OUTTER, false)) {
            mStartType = START_TYPE_COVER
            wapUrl = getExtraString(EXTRA_LOGIN_FOR_ACTIVITY_WAP_URL)
        } else {
            mStartType = START_TYPE_DEFAULT
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Every result goes to the Weibo handler first. If no Weibo login was started, the safe
        // call skips it.
        ssoHandler?.authorizeCallBack(requestCode, resultCode, intent)
        // Request codes 11101 and 10102 go to c_2.a together with the presenter's QQ login
        // listener.
        if (requestCode == 11101 || requestCode == 10102) {
            c_2.a(requestCode, resultCode, intent, baseActivityPresenter.getMQQLoginListener())
        } else if (requestCode == 34) {
            // The result for code 34 is ignored without an intent; otherwise its accessToken extra
            // is passed to the presenter's WY third-party login.
            if (intent != null) {
                val accessToken = intent.getStringExtra("accessToken")
                (getBasePresenter() as ComicLoginPresenter).handleWYThirdLogin(accessToken)
            }
        }
    }

    private var loginFragment: a.a.LoginFragment? = null

    private var thirdLoginFragment: ComicThirdLoginFragment? = null

    /**
     * Switching pages removes the other fragment and nulls its field instead of hiding it, so
     * leaving and coming back always builds a new fragment instance. NULL_PAGE changes nothing and
     * commits an empty transaction.
     */
    override fun showPage(type: PageType) {
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        when (type) {
            PageType.LOGIN_HOME -> {
                if (currentPage == PageType.LOGIN_HOME) {
                    return
                }
                currentPage = PageType.LOGIN_HOME
                if (thirdLoginFragment != null) {
                    fragmentTransaction.remove(thirdLoginFragment!!)
                    thirdLoginFragment = null
                }
                // A fragment that is still attached is shown again; otherwise a new one is created
                // with the current presenter and added to the container.
                if (loginFragment != null && loginFragment!!.isAdded) {
                    fragmentTransaction.show(loginFragment!!)
                } else {
                    loginFragment = LoginFragment(presenter)
                    fragmentTransaction.add(llFragmentLoginContainer.id, loginFragment!!)
                }
            }
            PageType.THIRD_LOGIN -> {
                if (currentPage == PageType.THIRD_LOGIN) {
                    return
                }
                currentPage = PageType.THIRD_LOGIN
                if (loginFragment != null) {
                    fragmentTransaction.remove(loginFragment!!)
                    loginFragment = null
                }
                if (thirdLoginFragment != null && thirdLoginFragment!!.isAdded) {
                    fragmentTransaction.show(thirdLoginFragment!!)
                } else {
                    thirdLoginFragment = ComicThirdLoginFragment(presenter)
                    fragmentTransaction.add(llFragmentLoginContainer.id, thirdLoginFragment!!)
                }
            }
            else -> { 
             }
        }
        // Uses commit(), unlike the commitAllowingStateLoss() in onSaveInstanceState.
        fragmentTransaction.commit()
    }

    /**
     * Acts on the launch scenario before the activity closes, then plays the slide-down exit
     * animation. Scenarios that no branch matches just finish.
     */
    override fun finish() {
        if (mStartType == START_TYPE_RELOGIN) {
            postSettingEventIfLoggedOut()
        } else if (mStartType == START_TYPE_ACTIVITY) {
            openWapPage()
        } else if (mStartType == START_TYPE_VIP) {
            openPaySixPage()
        } else if (mStartType == START_TYPE_VIP_INVITE) {
            openPaySevenPage()
        } else if (mStartType == START_TYPE_YUEPIAO || mStartType == START_TYPE_GENERIC || mStartType == START_TYPE_TOPIC || mStartType == START_TYPE_NINE || mStartType == START_TYPE_THIRTEEN || mStartType == START_TYPE_DEFAULT) {
            if (isLoggedIn) {
                setResult(RESULT_OK)
            } else {
                setResult(RESULT_CANCELED)
            }
        } else if (mStartType == START_TYPE_WAP) {
            // The WAP scenario reports through the event bus instead of a result code.
            EventBus.getDefault().post(LoginResultEvent(1, isLoggedIn))
        } else if (mStartType == START_TYPE_COVER) {
            if (isLoggedIn) {
                setResult(RESULT_OK)
                // On a successful cover login, the URL and the current user's id are stored with
                // AppUtils for later use; without a URL, nothing is stored.
                if (wapUrl != null) {
                    AppUtils.setPendingWapUrl(wapUrl)
                    AppUtils.setPendingUserId(UserManager.getCurrentUser().userId)
                }
            } else {
                setResult(RESULT_CANCELED)
            }
        }
        super.finish()
        overridePendingTransition(R.anim.base_stay_orig, R.anim.base_slide_bottom_out)
    }

    /**
     * Eventbus传递登录状态信息
     */
    private fun postSettingEventIfLoggedOut() {
        // Posts the setting event only when the presenter reports that login did not finish, for
        // example when the user backs out of a relogin.
        if (!baseActivityPresenter.isLoginFinish) {
            EventBus.getDefault().post(ComicSettingEvent(null, 1))
        }
    }

    /**
     * 打开wap页面
     */
    private fun openWapPage() {
        // Opens the page only for a logged-in user with a non-empty URL.
        if (isLoggedIn && !TextUtils.isEmpty(wapUrl)) {
            ComicWapActivity.startUrl(this, wapUrl)
        }
    }

    /**
     * 打开vip页面
     */
    private fun openPaySixPage() {
        // Uses the same login and non-empty wapUrl check as openWapPage, but opens the pay screen
        // with fixed arguments 6 and 10; the URL itself is not passed.
        if (isLoggedIn && !TextUtils.isEmpty(wapUrl)) {
            ComicPayActivity.start(this, 6, 10)
        }
    }

    private fun openPaySevenPage() {
        // Same as openPaySixPage, with pay arguments 7 and 10.
        if (isLoggedIn && !TextUtils.isEmpty(wapUrl)) {
            ComicPayActivity.start(this, 7, 10)
        }
    }

    // 有登录信息且未过期才为已登录
    private val isLoggedIn: Boolean
        get() {
            val lastLoginInfo = UserManager.getCurrentUser()
            // A user object that exists but is expired counts as logged out, so finish() reports
            // RESULT_CANCELED for it.
            return lastLoginInfo != null && !lastLoginInfo.isExpired
        }

    /**
     * Drops the fragment references so that they are not kept past the activity's lifetime.
     */
    override fun onDestroy() {
        super.onDestroy()
        loginFragment = null
        thirdLoginFragment = null
    }

    override fun onPause() {
        // The statistics event carries the device id and is sent on each pause after login has
        // finished.
        if (baseActivityPresenter.isLoginFinish) {
            StatisticsUtils.onEvent("z-40", DeviceInfo3.getDeviceId(this))
        }
        super.onPause()
    }

    override fun onBackPressed() {
        // The back key on the third-party page is consumed and returns to the login home page;
        // only on the home page does it close the activity.
        if (currentPage == PageType.THIRD_LOGIN) {
            showPage(PageType.LOGIN_HOME)
            return
        }
        super.onBackPressed()
    }

    override fun startHuaweiLogin() {
        HMSAgent.Hwid.signIn(true, { rtnCode, id ->
            if (rtnCode == 0 && null != id) {
                // Success requires return code 0 and a non-null id. The open id, access token,
                // display name and photo build the UserInfo, and the loading dialog is shown
                // before the presenter starts the third-party login.
                val loginInfo = UserInfo(id.openId, id.accessToken, 8)
                loginInfo.setProfile(id.displayName, id.photoUrl)
                showLoadingDialog()
                (getBasePresenter() as ComicLoginPresenter).doThirdLogin(loginInfo)
            } else {
                showToast(R.string.login_toast_fail)
            }
            Unit
        })
    }

    /**
     * Receives the result of the SSO authorisation that startWeiboLogin begins.
     */
    inner class WeiboAuthListener : WbAuthListener {

        override fun onSuccess(oauth2AccessToken: Oauth2AccessToken) {
            // Only a valid session is saved and used: the uid and token become the UserInfo passed
            // to the presenter, and the loading dialog follows. An invalid session only shows a
            // failure toast.
            if (oauth2AccessToken.isSessionValid) {
                WeiboTokenStore.save(this@NewComicLoginActivity, oauth2AccessToken)
                Logger.log(TAG, "Weibo access token success ,start login >>>")
                val loginInfo = UserInfo(oauth2AccessToken.uid, oauth2AccessToken.token, 2)
                (getBasePresenter() as ComicLoginPresenter).doThirdLogin(loginInfo)
                showLoadingDialog()
            } else {
                showToast(R.string.login_toast_third_fail)
            }
        }

        override fun cancel() {
            showToast(R.string.login_toast_third_cancel)
            Logger.log(TAG, "Weibo Login Cancel >>>")
        }

        override fun onFailure(errorMessage: WbConnectErrorMessage) {
            val code = errorMessage.errorCode
            var msg = errorMessage.errorMessage
            // The code is appended only when it is non-empty. A message "x" with code "5" becomes
            // "x", a newline, then "Obtained the code: 5"; with an empty code the message is shown
            // alone.
            if (!TextUtils.isEmpty(code)) {
                msg = "$msg\nObtained the code: $code"
            }
            showToast(msg!!)
            Logger.log(TAG, "Weibo Login fail code >>>$code")
        }
    }

    companion object {

        private const val TAG = "ComicLoginActivity"

        private const val EXTRA_YUEPIAO_LOGIN = "extra_yuepiao_login"
        private const val EXTRA_LOGIN_FOR_ACTIVITY = "extra_login_for_activity"
        private const val EXTRA_LOGIN_FOR_ACTIVITY_WAP_URL = "extra_login_for_activity_wap_url"
        private const val EXTRA_SHARE_IMAGE_URL = "extra_share_img_url"
        private const val EXTRA_LOGIN_FOR_VIP = "extra_login_for_vip"
        private const val EXTRA_LOGIN_FOR_VIP_INVITE = "extra_login_for_vip_invite"
        private const val EXTRA_RELOGIN = "extra_relogin"
        private const val EXTRA_TOPIC_LOGIN = "extra_topic_login"
        private const val EXTRA_WAP_LOGIN = "extra_wap_login"
        private const val EXTRA_LOGIN_COVER_OUTTER = "extra_login_cover_outter"

        @JvmField
        val SHAKE_REPEAT_COUNT = 3

        @JvmField
        val START_TYPE_DEFAULT = 0
        @JvmField
        var START_TYPE_GENERIC = 2
        @JvmField
        var START_TYPE_YUEPIAO = 3
        @JvmField
        var START_TYPE_RELOGIN = 4
        @JvmField
        var START_TYPE_ACTIVITY = 5
        @JvmField
        var START_TYPE_TOPIC = 6
        @JvmField
        var START_TYPE_VIP = 7
        @JvmField
        var START_TYPE_WAP = 8
        @JvmField
        var START_TYPE_NINE = 9
        @JvmField
        var START_TYPE_COVER = 10
        @JvmField
        var START_TYPE_ELEVEN = 11
        @JvmField
        var START_TYPE_VIP_INVITE = 12
        @JvmField
        var START_TYPE_THIRTEEN = 13

        /**
         * Bundle keys written in onSaveInstanceState and read in onCreate.
         */
        private const val STATE_START_TYPE = "mStartType"
        private const val STATE_WAP_URL = "mActivityWapUrl"
        private const val STATE_IMAGE_URL = "mActivityShareImgUrl"

        /**
         * 微博登录相关
         */
        var ssoHandler: SsoHandler? = null

        /**
         * The launch helpers below differ only in their extras, flags, request code and whether a
         * result is expected. A helper that sets no extra leads to START_TYPE_DEFAULT, so finish()
         * answers it with RESULT_OK or RESULT_CANCELED.
         */
        @JvmStatic
        fun startLogin(context: Context) {
            val intent = Intent(context, NewComicLoginActivity::class.java)
            context.startActivity(intent)
        }

        @JvmStatic
        fun startLoginForResult(activity: Activity) {
            val intent = Intent(activity, NewComicLoginActivity::class.java)
            activity.startActivityForResult(intent, 22)
        }

        @JvmStatic
        fun startLoginForResultCode(activity: Activity, requestCode: Int) {
            val intent = Intent(activity, NewComicLoginActivity::class.java)
            activity.startActivityForResult(intent, requestCode)
        }

        @JvmStatic
        fun startYuepiaoLogin(activity: Activity, isYuepiaoLogin: Boolean) {
            val intent = Intent(activity, NewComicLoginActivity::class.java)
            intent.putExtra(EXTRA_YUEPIAO_LOGIN, isYuepiaoLogin)
            activity.startActivityForResult(intent, 9)
        }

        @JvmStatic
        fun startCoverLoginForResult(context: Context) {
            // The context must be an Activity, or the cast fails. START_TYPE_COVER serves here
            // only as the request code; no cover extra is set, so the scenario is the default one.
            val intent = Intent(context, NewComicLoginActivity::class.java)
            (context as Activity).startActivityForResult(intent, START_TYPE_COVER)
        }

        /**
         * 构造跳转cover的登录页的intent
         */
        @JvmStatic
        fun createCoverLoginIntent(context: Context, wapUrl: String): Intent {
            // Only builds the intent for the caller to launch. The cover flag selects
            // START_TYPE_COVER, and the URL is kept as wapUrl and stored as pending after a
            // successful login.
            val intent = Intent(context, NewComicLoginActivity::class.java)
            intent.putExtra(EXTRA_LOGIN_COVER_OUTTER, true)
            intent.putExtra(EXTRA_LOGIN_FOR_ACTIVITY_WAP_URL, wapUrl)
            return intent
        }

        @JvmStatic
        fun startLoginForResult9(context: Context) {
            // Like startCoverLoginForResult, this needs an Activity context and uses the
            // START_TYPE_NINE value only as the request code.
            val intent = Intent(context, NewComicLoginActivity::class.java)
            (context as Activity).startActivityForResult(intent, START_TYPE_NINE)
        }

        @JvmStatic
        fun startVipLogin(context: Context, wapUrl: String) {
            // Started without a result; after login, finish() opens the pay screen instead of
            // answering the caller.
            val intent = Intent(context, NewComicLoginActivity::class.java)
            intent.putExtra(EXTRA_LOGIN_FOR_VIP, true)
            intent.putExtra(EXTRA_LOGIN_FOR_ACTIVITY_WAP_URL, wapUrl)
            context.startActivity(intent)
        }

        @JvmStatic
        fun startVipInviteLogin(context: Context, wapUrl: String) {
            val intent = Intent(context, NewComicLoginActivity::class.java)
            intent.putExtra(EXTRA_LOGIN_FOR_VIP_INVITE, true)
            intent.putExtra(EXTRA_LOGIN_FOR_ACTIVITY_WAP_URL, wapUrl)
            context.startActivity(intent)
        }

        @JvmStatic
        fun startLoginFromFragment(fragment: Fragment) {
            val intent = Intent(fragment.activity, NewComicLoginActivity::class.java)
            fragment.startActivityForResult(intent, 15)
        }

        @JvmStatic
        fun startWapLoginForResult(activity: Activity) {
            val intent = Intent(activity, NewComicLoginActivity::class.java)
            intent.putExtra(EXTRA_WAP_LOGIN, true)
            activity.startActivityForResult(intent, 20)
        }

        @JvmStatic
        fun startLoginForResult31(activity: Activity) {
            val intent = Intent(activity, NewComicLoginActivity::class.java)
            activity.startActivityForResult(intent, 31)
        }

        @JvmStatic
        fun startLoginForResult8Unused(activity: Activity) {
            val intent = Intent(activity, NewComicLoginActivity::class.java)
            activity.startActivityForResult(intent, START_TYPE_ELEVEN)
        }

        @JvmStatic
        fun startLoginForResult28(activity: Activity) {
            val intent = Intent(activity, NewComicLoginActivity::class.java)
            activity.startActivityForResult(intent, 28)
        }

        @JvmStatic
        fun startLoginForResult8(activity: Activity) {
            val intent = Intent(activity, NewComicLoginActivity::class.java)
            activity.startActivityForResult(intent, 8)
        }

        @JvmStatic
        fun startLoginForResult25(activity: Activity) {
            val intent = Intent(activity, NewComicLoginActivity::class.java)
            activity.startActivityForResult(intent, 25)
        }

        @JvmStatic
        fun startLoginClearTop(activity: Activity) {
            val intent = Intent(activity, NewComicLoginActivity::class.java)
            // FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing login screen in the
            // task.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            activity.startActivity(intent)
        }

        @JvmStatic
        fun startReloginNewTask(context: Context) {
            val intent = Intent(context, NewComicLoginActivity::class.java)
            intent.putExtra(EXTRA_RELOGIN, true)
            // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start this screen. The relogin
            // flag makes finish() post a setting event if the login did not finish.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }

        @JvmStatic
        fun startLoginForResultCodeAlt(activity: Activity, code: Int) {
            val intent = Intent(activity, NewComicLoginActivity::class.java)
            activity.startActivityForResult(intent, code)
        }

        @JvmStatic
        fun startTopicLoginForResult12(activity: Activity, isTopicLogin: Boolean) {
            val intent = Intent(activity, NewComicLoginActivity::class.java)
            intent.putExtra(EXTRA_TOPIC_LOGIN, isTopicLogin)
            activity.startActivityForResult(intent, 12)
        }

        // The callers' other names of the starts above.
        @JvmStatic
        fun start(context: Context) = startLogin(context)

        @JvmStatic
        fun launch(activity: Activity) = startLogin(activity)

        @JvmStatic
        fun startLogin(fragment: Fragment) = startLoginFromFragment(fragment)

        @JvmStatic
        fun start(activity: Activity, requestCode: Int) = startLoginForResultCode(activity, requestCode)

        @JvmStatic
        fun startForResult(activity: Activity) = startLoginForResult(activity)

        @JvmStatic
        fun startForResult(activity: Activity, isTopicLogin: Boolean) = startTopicLoginForResult12(activity, isTopicLogin)

        /**
         * Same as startTopicLoginForResult12, except that the request code is 13.
         */
        @JvmStatic
        fun startTopicLoginForResult13(activity: Activity, isTopicLogin: Boolean) {
            val intent = Intent(activity, NewComicLoginActivity::class.java)
            intent.putExtra(EXTRA_TOPIC_LOGIN, isTopicLogin)
            activity.startActivityForResult(intent, 13)
        }
    }
}
