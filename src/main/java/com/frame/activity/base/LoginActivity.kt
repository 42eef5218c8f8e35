/*
 * A login screen that signs the user in by email, by mobile number with an area code, as a guest,
 * or through a third-party platform (ShareSDK platforms or the LINE SDK). Account, guest and
 * third-party logins all post to "hiapp/user/loginV213.htm". After a successful response the code
 * sets StoragePaths.isLoggedIn, stores the user level and tracks the user. It then either asks for
 * a user type through chooseUserType or goes straight to finishLogin, which saves the type, posts
 * a refresh event, opens GroupActivity and closes this screen. The tag on tvLoginEmail holds the
 * current mode ("login_email" or "login_mobile") and is read by onResume, the login button and the
 * user tracking.
 */
package com.frame.activity.base

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import com.blankj.utilcode.util.SpanUtils
import com.frame.R
import com.frame.activity.CountryChooseActivity
import com.frame.dataclass.DataClass
import com.frame.dataclass.bean.CompareInfo
import com.frame.dataclass.bean.Event
import com.frame.dataclass.bean.Template
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.internal.LinkedTreeMap
import com.linecorp.linesdk.auth.LineAuthenticationConfig
import com.linecorp.linesdk.auth.LineAuthenticationParams
import kotlinx.android.synthetic.main.activity_login.*
import unnamed.AppUiHelper
import unnamed.ActivityNavigator
import unnamed.CollectionUtils
import unnamed.DebugLog
import unnamed.GsonUtil
import unnamed.JsonUtils
import unnamed.LineAuthConfigFactory
import unnamed.LineLoginHelper
import unnamed.LineScope
import unnamed.LoadingObserver
import unnamed.PrefsUtil
import unnamed.PushUtil
import unnamed.RecyclerAdapter
import unnamed.RecyclerViewHolder
import unnamed.StoragePaths
import unnamed.StudyHelper
import unnamed.StudyTracker
import unnamed.ViewUtils
import org.greenrobot.eventbus.EventBus
import java.lang.reflect.Type
import java.util.Arrays
import java.util.Locale

class LoginActivity : BaseActivity() {
    /**
     * Platforms keyed by String, filled once in initViews and looked up by Template.content when a
     * platform icon is clicked; onDestroy detaches their listeners and empties the map.
     */
    private val platformMap: HashMap<String, Platform>? = HashMap()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        initViews()
    }

    private fun initViews() {
        // Resets the flag on every creation, so it is true only after one of the login callbacks
        // sets it.
        StoragePaths.isLoggedIn = false
        ViewUtils.setCompoundDrawable(etPwd, R.drawable.ic_reg_lock, 19, 22, 10)
        ViewUtils.setCompoundDrawable(tvLoginEmail, R.drawable.ic_reg_email, 24, 19, 5)
        ViewUtils.setCompoundDrawable(tvLoginMobile, R.drawable.ic_reg_mobile, 17, 24, 5)
        // Showing the password swaps the input type between the visible-password and password
        // variations; the text itself is untouched.
        cbLoginPwdEye?.setOnCheckedChangeListener { _, isChecked: Boolean ->
            etPwd?.inputType =
                if (isChecked) InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD else InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        }
        // The first flag is true for every channel except "google_play", so the set of offered
        // platforms can differ by build channel.
        val templates = AppUiHelper.getLoginShareTemplates(
            ViewUtils.getChannel() != "google_play",
            false
        )
        // The span count equals the number of templates, so all icons sit in one row; for example,
        // 4 templates give 4 columns.
        rvLogin?.layoutManager = GridLayoutManager(mBActivity, templates.size)
        rvLogin?.adapter = createPlatformAdapter(mBActivity, templates)
        rvLogin?.isNestedScrollingEnabled = false
        // Must be filled before any icon click, because the adapter's click handler reads this map
        // and does nothing for a key it cannot find.
        platformMap?.putAll(AppUiHelper.getSharePlatforms(AppUiHelper.allSharePlatforms))
        tvRegister?.paint?.isUnderlineText = true
        tvForgetPwd?.paint?.isUnderlineText = true
        // Builds the agreement line with two clickable spans joined by "&", and appends a Korean
        // suffix only when the language enum name is "KOREAN" (otherwise it appends an empty
        // string).
        SpanUtils.with(tvLoginPrivacy)
            .append(getString(R.string.i_agree))
            .append(ViewUtils.getString(mBActivity, R.string.setting_services_contract))
            .setClickSpan(StudyHelper.createServiceSpan(mBActivity)).append("&")
            .append(ViewUtils.getString(mBActivity, R.string.setting_privacy_policy))
            .setClickSpan(StudyHelper.createPrivacySpan(mBActivity))
            .append(if ("KOREAN" == AppUiHelper.getLanguageEnumName()) "동의함" else "")
            .create()
    }

    override fun onBackPressed() {
        // Hands the caller RESULT_CANCELED with msg "login_cancel" before the normal back handling
        // closes the screen.
        setResult(RESULT_CANCELED, Intent().putExtra("msg", "login_cancel"))
        super.onBackPressed()
    }

    override fun onResume() {
        super.onResume()
        // In email mode the last saved email is restored on every resume; any other tag value,
        // including null, leaves the field as it is.
        if ("login_email" == tvLoginEmail?.tag) {
            etUserName.setText(
                PrefsUtil.getString(
                    "key_email",
                    ""
                )
            )
        }
    }

    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.tvChooseAreaCode -> {
                // The chosen country comes back in onActivityResult under REQ_CHOOSE_AREA_CODE and
                // is written into tvChooseAreaCode.
                ActivityNavigator.startForResult(
                    mBActivity,
                    Intent(mBActivity, CountryChooseActivity::class.java).putExtra("chooseType", "chooseAreaCode"),
                    REQ_CHOOSE_AREA_CODE
                )
            }

            // Switches to email mode: loads the saved email, highlights this tab, sets the mode
            // tag and hides the area-code picker.
            R.id.llLoginEmail -> {
                etUserName.setText(
                    PrefsUtil.getString(
                        "key_email",
                        ""
                    )
                )
                llLoginEmail?.setBackgroundResource(R.drawable.shape_color_theme_11c)
                llLoginMobile?.background = null
                tvLoginEmail?.tag = "login_email"
                ivLoginMobileEmail?.visibility = View.VISIBLE
                tvChooseAreaCode?.visibility = View.GONE
                etUserName?.setHint(R.string.email_hint)
            }

            // Mobile mode keeps its last input under "user_name", separate from "key_email", so
            // each mode restores its own value.
            R.id.llLoginMobile -> {
                etUserName.setText(
                    PrefsUtil.getString(
                        "user_name",
                        ""
                    )
                )
                llLoginEmail?.background = null
                llLoginMobile?.setBackgroundResource(R.drawable.shape_color_theme_11c)
                tvLoginEmail?.tag = "login_mobile"
                ivLoginMobileEmail?.visibility = View.GONE
                tvChooseAreaCode?.visibility = View.VISIBLE
                etUserName?.setHint(R.string.hint_mobile)
            }

            R.id.tvExperience -> {
                // A guest login sends an empty account and password and relies on the parameter
                // defaults for everything except loginMethod.
                loginWithAccount(loginMethod = "GUEST")
            }

            R.id.tvForgetPwd -> {
                ActivityNavigator.start(ForgetPwdActivity::class.java)
            }

            R.id.tvLogin -> {
                val strUserName = etUserName?.text.toString().trim()
                val strPassWord = etPwd?.text.toString().trim()
                if (TextUtils.isEmpty(strUserName)) {
                    showToastRes(R.string.reg_hint_user_name)
                    return
                }
                if (TextUtils.isEmpty(strPassWord)) {
                    showToastRes(R.string.hint_pwd)
                    return
                }
                // An empty image code blocks login only while the captcha row is visible; when the
                // row is hidden, an empty code passes.
                val strImgCode = etImgCode?.text?.toString()
                if (TextUtils.isEmpty(strImgCode)) {
                    val llImgCode = llImageCode
                    if (llImgCode != null && llImgCode.visibility == View.VISIBLE) {
                        showToastRes(R.string.input_image_code)
                        return
                    }
                }
                // In mobile mode the area-code text is prefixed to the number, so "82" and
                // "1012345678" are sent as "821012345678"; in email mode no prefix is added.
                var strAreaCode = ""
                if ("login_mobile" == tvLoginEmail?.tag) {
                    strAreaCode = tvChooseAreaCode?.text.toString()
                    // The raw input is saved under the current mode's key before the request,
                    // whatever the server answers.
                    PrefsUtil.putString("user_name", strUserName)
                } else {
                    PrefsUtil.putString("key_email", strUserName)
                }
                loginWithAccount(
                    strAreaCode + strUserName,
                    strPassWord,
                    etImgCode?.text?.toString() ?: ""
                )
            }

            R.id.tvRegister -> {
                ActivityNavigator.start(RegistrationActivity::class.java)
            }
        }
    }

    /**
     * Shared by account and guest login; with no arguments it sends empty credentials and
     * loginMethod "USER_NAME".
     */
    private fun loginWithAccount(
        strAccount: String = "",
        strPwd: String = "",
        strImgCode: String = "",
        loginMethod: String = "USER_NAME"
    ) {
        val map = HashMap<String, Any>()
        map["userName"] = strAccount
        // Even an empty password is passed through encryptAes; ENCRYPT_TYPE "AES" is added below
        // to go with this field.
        map["pwd"] = ViewUtils.encryptAes(strPwd)
        map["equipmentInfo"] = ViewUtils.getDeviceInfo()
        map["equipmentNo"] = ViewUtils.getOrDefault(StoragePaths.imei, ViewUtils.getIMEI())
        map["equipmentType"] = "Android"
        map["language"] = AppUiHelper.getLanguageEnumName()
        map["loginMethod"] = loginMethod
        // imgCode is sent only when the user typed one, which normally happens after the captcha
        // row has appeared.
        if (CollectionUtils.isNotEmpty(strImgCode)) map["imgCode"] = strImgCode
        map["ENCRYPT_TYPE"] = "AES"
        postRequest("hiapp/user/loginV213.htm", map, object : LoadingObserver<String>(mBActivity, true) {
            override fun dataCallback(result: String) {
                // The response is parsed as a generic tree, and its message is shown as a toast
                // for every code, success or not.
                val bean = GsonUtil.fromJson(result, Any::class.java)
                val linkedTreeMap =
                    JsonUtils.getMap(bean, "data") as LinkedTreeMap<*, *>?
                showToast(JsonUtils.getString(bean, "message"))
                val code = JsonUtils.getInt(bean, "code")
                // Only code 1 counts as success here.
                if (1 == code) {
                    StoragePaths.isLoggedIn = true
                    val userInfo = JsonUtils.getMap(linkedTreeMap, "userInfo") as LinkedTreeMap<*, *>?
                    val userName = JsonUtils.getString(userInfo, "userName")
                    // The returned user name is saved under the push key and bound as the push
                    // alias for this device.
                    PrefsUtil.putString("user_name_for_jpush", userName)
                    PrefsUtil.putString(
                        "user_level",
                        JsonUtils.getString(userInfo, "userLevel")
                    )
                    PushUtil.bindAlias(mBActivity, userName)
                    val str = tvLoginEmail?.tag?.toString()
                    // The tracked mode is the tag string, so a guest login is tracked under
                    // whichever tab was selected.
                    StudyTracker.trackUser(str, JsonUtils.getLong(userInfo, "userId"))
                    // A guest whose userType is empty picks a type first, and chooseUserType
                    // then finishes login; every other success finishes at once.
                    if ("GUEST" == loginMethod && CollectionUtils.isEmpty(
                            JsonUtils.getString(
                                linkedTreeMap,
                                "userType"
                            )
                        )
                    ) {
                        AppUiHelper.showUserTypeDialog(
                            mBActivity
                        ) { choice -> chooseUserType((choice as String)) }
                    } else finishLogin(JsonUtils.getString(linkedTreeMap, "userType"))
                } else if (-3 == code || JsonUtils.getBoolean(linkedTreeMap, "needImgCode")) {
                    llImageCode?.visibility = View.VISIBLE
                    AppUiHelper.loadImageCode(
                        mBActivity,
                        "anon/getImgCode.htm",
                        ivImgCode
                    )
                    ivImgCodeRefresh?.setOnClickListener {
                        AppUiHelper.loadImageCode(
                            mBActivity,
                            "anon/getImgCode.htm",
                            ivImgCode
                        )
                    }
                } else if (JsonUtils.getInt(bean, "code") == 0) {
                    // Code 0 is also sent to the error tracker; other failure codes only produce
                    // the toast above.
                    StudyTracker.trackError(JsonUtils.getString(bean, "message"))
                }
            }
        })
    }

    /**
     * userName, pwd and ex are sent as fixed literals, and the platform token is put under a key
     * chosen by loginMethod; for any other method no token field is added.
     */
    private fun loginWithThirdParty(token: String, loginMethod: String) {
        val map = HashMap<String, Any>()
        map["equipmentInfo"] = ViewUtils.getDeviceInfo()
        map["equipmentNo"] = ViewUtils.getOrDefault(StoragePaths.imei, ViewUtils.getIMEI())
        map["equipmentType"] = "Android"
        map["ex"] = "ex"
        map["userName"] = "userName"
        map["pwd"] = "userName"
        map["loginMethod"] = loginMethod
        map["language"] = AppUiHelper.getLanguageEnumName()
        if ("WECHAT" == loginMethod) {
            map["weiXinCode"] = token
        } else if ("LINE" == loginMethod) {
            map["lineAccessToken"] = token
        } else if ("KAKAOTALK" == loginMethod) {
            map["kakaoTalkAccessToken"] = token
        } else if ("FACEBOOK" == loginMethod) {
            map["fbAccessToken"] = token
        }
        map["ENCRYPT_TYPE"] = "AES"
        postRequest("hiapp/user/loginV213.htm", map, object : LoadingObserver<String>(this, true) {
            override fun dataCallback(json: String) {
                val loginMap =
                    GsonUtil.fromJson(json, Any::class.java as Type) as LinkedTreeMap<*, *>
                // Only code 0 is handled as failure here; every other code falls through into the
                // logged-in path.
                if (JsonUtils.getInt(loginMap, "code") == 0) {
                    val message = JsonUtils.getString(loginMap, "message")
                    showToast(message)
                    StudyTracker.trackError(message)
                    return
                }
                val loginData = JsonUtils.getMap(loginMap, "data") as LinkedTreeMap<*, *>?
                val str = tvLoginEmail?.tag?.toString()
                StudyTracker.trackUser(
                    str,
                    JsonUtils.getLong(JsonUtils.getMap(loginData, "userInfo"), "userId")
                )
                StoragePaths.isLoggedIn = true
                PrefsUtil.putString(
                    "user_level",
                    JsonUtils.getString(JsonUtils.getMap(loginData, "userInfo"), "userLevel")
                )
                // Unlike the account path, an empty userType opens the type dialog for any
                // third-party method, not only for guests.
                val userType = JsonUtils.getString(JsonUtils.getMap(loginMap, "data"), "userType")
                if (CollectionUtils.isEmpty(userType)) {
                    AppUiHelper.showUserTypeDialog(
                        mBActivity,
                    ) { choice -> chooseUserType(((choice as String))) }
                } else finishLogin(userType)
            }
        })
    }

    /**
     * Posts the chosen type and, once the call succeeds, finishes login with the value the user
     * chose; the response body is not read.
     */
    private fun chooseUserType(userType: String) {
        val map = HashMap<String, Any>()
        map["userType"] = userType
        postRequest("hiapp/chooseUserType.htm", map, object : LoadingObserver<DataClass>(mBActivity, true) {
            override fun dataCallback(dc: DataClass) {
                finishLogin(userType)
            }
        })
    }

    /**
     * Stores the type both in memory and in preferences, then closes this screen so back
     * navigation does not return to the login form.
     */
    private fun finishLogin(userType: String) {
        StoragePaths.userType = userType
        PrefsUtil.putString("key_user_type", userType)
        EventBus.getDefault().post(Event("event_action_refresh_on_login", "login"))
        GroupActivity.start(mBActivity, "switch_by_user_type")
        finish()
    }

    /**
     * Each item shows Template.resId and, on click, looks up Template.content in platformMap. LINE
     * uses the LINE SDK intent with REQ_LINE, other platforms authorize through ShareSDK, and
     * unmatched content does nothing.
     */
    fun createPlatformAdapter(
        activity: Activity?,
        modelItems: List<Template>?
    ): RecyclerAdapter<*> {
        return object : RecyclerAdapter<Template>(activity, modelItems, R.layout.item_login) {
            override fun bindItem(
                viewHolder: RecyclerViewHolder?,
                modelCount: Int,
                viewType: Int,
                modelItem: Template?
            ) {
                viewHolder?.setImageRes(R.id.ivTag, modelItem!!.resId)
                viewHolder?.itemView?.setOnClickListener {
                    val platform = platformMap!![modelItem!!.content]
                    if (platform != null && "Line" == platform.name) {
                        startActivityForResult(
                            LineLoginHelper.getLoginIntent(
                                mBActivity,
                                lineAuthConfig,
                                lineAuthParams
                            ), REQ_LINE
                        )
                        return@setOnClickListener
                    }
                    platform?.let {
                        // The loading shown here is hidden in every callback of
                        // LoginPlatformListener: complete, error and cancel.
                        showLoading()
                        platform.setPlatformActionListener(LoginPlatformListener())
                        // ShareSDK receives the adapter's activity before authorize starts the
                        // platform flow.
                        ShareSDK.setActivity(activity)
                        platform.authorize()
                    }
                }
            }
        }
    }

    /**
     * Turns a finished ShareSDK authorization into a token for loginWithThirdParty.
     */
    inner class LoginPlatformListener : PlatformActionListener {
        override fun onComplete(
            platform: Platform?,
            i: Int,
            hashMap: HashMap<String, Any>?
        ) {
            hideLoading()
            mBActivity.runOnUiThread {
                // The platform's stored data is exported as JSON text with the "token" key renamed
                // to "accessToken".
                val strToken = platform?.db?.exportData()
                    ?.replace("\"token\"", "\"accessToken\"")
                // The platform name is upper-cased so it can be compared with the method names
                // that loginWithThirdParty checks.
                val platName = platform?.name?.uppercase(Locale.getDefault())
                var objSNS: Any? = null
                // Platforms other than KAKAOTALK and FACEBOOK send the whole exported text as the
                // token; those two send only its accessToken field.
                if ("KAKAOTALK" != platName && "FACEBOOK" != platName) {
                    loginWithThirdParty(strToken!!, platName!!)
                } else {
                    try {
                        // If parsing fails, the stack trace is printed and objSNS stays null
                        // before the lookup below.
                        objSNS = Gson().fromJson(strToken, Any::class.java)
                    } catch (e: JsonSyntaxException) {
                        e.printStackTrace()
                    }
                    val strName = JsonUtils.getString(objSNS, "accessToken")
                    loginWithThirdParty(strName, platName)
                }
            }
        }

        /**
         * Errors and cancellations only hide the loading indicator; no message is shown to the
         * user.
         */
        override fun onError(platform: Platform, i: Int, throwable: Throwable) {
            hideLoading()
            throwable.printStackTrace()
        }

        override fun onCancel(platform: Platform, i: Int) {
            hideLoading()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK results are routed by request code; every other result code is just
        // logged.
        when (resultCode) {
            RESULT_OK -> when (requestCode) {
                REQ_LINE -> {
                    val result = LineLoginHelper.getLoginResultFromIntent(data)
                    DebugLog.log("LINE_RESULT=====$result")
                    // An unsuccessful LINE result returns silently, and an empty access token is
                    // never sent to the server.
                    if (!result.isSuccess) return
                    result.b().toString()
                    val token = result.lineCredential?.accessToken?.tokenString ?: ""
                    if (CollectionUtils.isNotEmpty(token)) {
                        loginWithThirdParty(token, "LINE")
                    }
                }

                REQ_CHOOSE_AREA_CODE -> {
                    if (data != null) {
                        // The chooser returns a CompareInfo under "item", and its globalRoaming
                        // becomes the area code prefixed at login.
                        val info = data.getSerializableExtra("item") as CompareInfo
                        tvChooseAreaCode?.text = info.globalRoaming
                    }
                }
            }

            else -> DebugLog.log("Illegal response : onActivityResult($requestCode, $resultCode, $data)")
        }
    }

    /**
     * Both getters build a new object on each read; the LINE login asks only for the PROFILE
     * scope.
     */
    private val lineAuthConfig: LineAuthenticationConfig
        get() = LineAuthConfigFactory.createTestConfig("YOUR_LINE_CHANNEL_ID", true)
    private val lineAuthParams: LineAuthenticationParams
        get() = LineAuthenticationParams.Builder()
            .scopes(Arrays.asList(LineScope.PROFILE))
            .build()

    /**
     * Detaching the listeners stops the platforms from calling back into this destroyed activity;
     * the map is emptied afterwards.
     */
    override fun onDestroy() {
        if (platformMap != null) {
            for (platform in platformMap.values) {
                platform.setPlatformActionListener(null)
            }
            platformMap.clear()
        }
        super.onDestroy()
    }

    companion object {
        /**
         * The two request codes differ so that onActivityResult can tell the LINE login result
         * from the area-code choice.
         */
        private const val REQ_LINE = 1000
        private const val REQ_CHOOSE_AREA_CODE = 1005
    }
}
