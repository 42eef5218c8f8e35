/*
 * Drives a sign-up form that switches between email and mobile accounts, checks the inputs,
 * requests a verification code and posts the registration. The tag on tvRegEmail ("reg_email" or
 * "reg_mobile") is the shared mode flag: onViewClicked, sendSmsCode and the parameter building all
 * read it. For mobile, the code request goes through an image-code dialog whose callback calls
 * sendSmsCode. A successful send starts a 60-second countdown and dismisses that dialog. A
 * successful registration stores the account, finishes the screen, opens a tab chosen by the
 * "regType" extra and posts a login refresh event.
 */
package com.frame.activity.base

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import com.blankj.utilcode.util.SpanUtils
import com.frame.R
import com.frame.activity.CountryChooseActivity
import com.frame.dataclass.bean.CompareInfo
import com.frame.dataclass.bean.Event
import com.google.gson.internal.LinkedTreeMap
import kotlinx.android.synthetic.main.activity_registration2.*
import org.greenrobot.eventbus.EventBus
import unnamed.ActivityNavigator
import unnamed.AppUiHelper
import io.reactivex.Observable
import unnamed.CharCheckUtil
import unnamed.DataCallback
import unnamed.GsonUtil
import unnamed.ImageCodeDialog
import unnamed.JsonUtils
import unnamed.LoadingObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import unnamed.ObjectUtil
import unnamed.PrefsUtil
import unnamed.SimpleObserver
import unnamed.StudyHelper
import unnamed.StudyTracker
import io.reactivex.disposables.Disposable
import unnamed.ViewUtils
import java.util.concurrent.TimeUnit

/**
 * 注册Activity
 */
class Registration2Activity : BaseTitleActivity(), CompoundButton.OnCheckedChangeListener {

    /** 发送验证码时启动的定时器 */
    private var countDownSubscription: Disposable? = null
    /** 图片验证码弹框 */
    private var loadingDialog: ImageCodeDialog? = null
    /** 成功注册后会存储当前注册的账户类型：email/mobile */
    private var accountType = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initViews, because initViews reaches the views through the
        // synthetic accessors.
        setContentView(R.layout.activity_registration2)
        initViews()
    }

    private fun initViews() {
        setTitleResource(R.string.registration)
        tvLoginNow?.paint?.isUnderlineText = true

        ViewUtils.setDrawable(tvRegEmail, R.drawable.ic_reg_email, 24, 19, 5)
        ViewUtils.setDrawable(tvRegMobile, R.drawable.ic_reg_mobile, 17, 24, 5)
        // Both eye checkboxes share one listener, and onCheckedChanged tells them apart by
        // comparing the button itself.
        cbRegPwdEye?.setOnCheckedChangeListener(this)
        cbRegPwdEyeAgain?.setOnCheckedChangeListener(this)

        // Builds the agreement line as prefix, service contract with its clickable span, "&",
        // privacy policy with its span, and an extra trailing word only when the language enum
        // name is "KOREAN".
        SpanUtils.with(tvServicesContract)
                .append(getString(R.string.i_agree))
                .append(ViewUtils.getString(mBActivity, R.string.setting_services_contract))
                .setSpans(StudyHelper.createServiceSpan(mBActivity))
                .append("&")
                .append(ViewUtils.getString(mBActivity, R.string.setting_privacy_policy))
                .setSpans(StudyHelper.createPrivacySpan(mBActivity))
                .append(if (AppUiHelper.getLanguageEnumName() == "KOREAN") "동의함" else "")
                .create()
    }

    /**
     * Dispatches by view id. The two mode branches only change the UI and the tag, while the send
     * and register branches read that tag to decide which checks and parameters apply.
     */
    fun onViewClicked(view: View) {
        when (view.id) {
            //切换成邮箱注册
            R.id.llRegEmail -> {
                llRegEmail?.setBackgroundResource(R.drawable.shape_color_theme_11c)
                llRegMobile?.background = null
                // Setting the tag is what puts the form into email mode; the visibility changes
                // alone do not.
                tvRegEmail?.tag = "reg_email"
                ivRegEmail?.visibility = View.VISIBLE
                tvRegAreaCode?.visibility = View.GONE
                tvSendSMS?.visibility = View.GONE
                llVerifyCode?.visibility = View.GONE
                etUserName?.setHint(R.string.email_hint)
            }
            //切换成手机
            R.id.llRegMobile -> {
                llRegEmail?.background = null
                llRegMobile?.setBackgroundResource(R.drawable.shape_color_theme_11c)
                // The "reg_mobile" tag makes the send-code and register branches require a mobile
                // number and a verification code.
                tvRegEmail?.tag = "reg_mobile"
                ivRegEmail?.visibility = View.GONE
                tvRegAreaCode?.visibility = View.VISIBLE
                tvSendSMS?.visibility = View.VISIBLE
                llVerifyCode?.visibility = View.VISIBLE
                etUserName?.setHint(R.string.hint_mobile)
            }
            //直接登录
            R.id.tvLoginNow -> StudyHelper.openActivityClearTop(mBActivity, LoginActivity::class.java)
            //选择手机号码区号
            R.id.tvRegAreaCode -> ActivityNavigator.startActivityForResult(mBActivity,
                    Intent(mBActivity, CountryChooseActivity::class.java).putExtra("chooseType", "chooseAreaCode"),
                    1005)
            //获取短信验证码
            R.id.tvSendSMS -> {
                val account = "${etUserName?.text}".trim()
                //邮箱账号的话，检查格式
                if (tvRegEmail?.tag == "reg_email" && !CharCheckUtil.isEmail(account)) {
                    showToast(R.string.reg_hint_email_error)
                    return
                } else if (tvRegEmail?.tag == "reg_mobile") {
                    if (ObjectUtil.isEmpty(account)) {
                        showToast(R.string.reg_hint_mobile)
                        return
                    }

                    //调用图片验证码弹框
                    val pathUrl = "hiapp/user/getSMSImgCode.htm"
                    // Kept in a field so a successful send can dismiss it. The callback's map
                    // carries the typed "code" and the "ivImgCodeRefresh" view.
                    loadingDialog = AppUiHelper.showImageCodeDialog(mBActivity, pathUrl, object : DataCallback {
                        override fun dataCallback(data: Any?) {
                            // The area code is read when the dialog calls back, not at click time,
                            // so a code chosen while the dialog is open is still used.
                            sendSmsCode("${tvRegAreaCode?.text}", account, data as HashMap<String, Any>)
                        }
                    })
                    loadingDialog?.show()
                    // The mobile path must stop here, because its request is sent only from the
                    // dialog callback.
                    return
                }
                // Reached for a valid email, or when the tag holds neither mode value; sendSmsCode
                // then takes its email branch.
                sendSmsCode("${tvRegAreaCode?.text}", account, null)
            }
            //注册
            R.id.btnRegistration -> {
                // Every field is trimmed, so " abc" and "abc" count as the same password, and the
                // trimmed value is the one encrypted. The area code is read even in email mode.
                val areaCode = "${tvRegAreaCode?.text}".trim()
                val userName = "${etUserName?.text}".trim()
                val verifyCode = "${etVerifyCode?.text}".trim()
                val pwd = "${etRegPwd?.text}".trim()
                val pwdAgain = "${etRegPwdAgain?.text}".trim()

                // The checks run in order and the first match returns. For example, in mobile mode
                // with a number, a code, pwd "abc" and pwdAgain "abd", the checks get past the
                // empty tests and stop at the mismatch toast. The first branch returns when
                // validateNotEmpty returns true.
                when {
                    //手机号非空校验
                    tvRegEmail?.tag == "reg_mobile" && AppUiHelper.validateNotEmpty(etUserName, ViewUtils.getString(mBActivity, R.string.hint_mobile)) -> return
                    //邮箱账号检查
                    tvRegEmail?.tag == "reg_email" && !CharCheckUtil.isEmail(userName) -> {
                        showToast(R.string.reg_hint_email_error)
                        return
                    }
                    //验证码检查
                    tvRegEmail?.tag == "reg_mobile" && verifyCode.isEmpty() -> {
                        showToast(R.string.reg_hint_verify_code_error)
                        return
                    }
                    //校验密码非空
                    pwd.isEmpty() -> {
                        showToast(R.string.hint_pwd)
                        return
                    }
                    pwdAgain.isEmpty() -> {
                        showToast(R.string.reg_hint_pwd_again)
                        return
                    }
                    //校验密码是否一致
                    pwd != pwdAgain -> {
                        showToast(R.string.reg_hint_verify_code_dif)
                        return
                    }
                }
                //判断是否同意服务条款
                if (cbServicesContract != null && !cbServicesContract.isChecked) {
                    showToast(R.string.regist_agree)
                    return
                }

                //参数拼装
                val regType = intent?.getStringExtra("regType") ?: "student"
                // A missing extra counts as "student", and any other value maps to TEACHER.
                val userType = if (regType == "student") "FOLLOWER" else "TEACHER"
                val params = HashMap<String, Any>().apply {
                    // This assigns the accountType field as a side effect. submitRegistration
                    // later uses it as the key to read the username back from params. In mobile
                    // mode the key is "mobile", so params["mobile"] holds the number.
                    accountType = if (tvRegEmail?.tag == "reg_mobile") "mobile" else "email"
                    //是手机号注册的还是邮箱
                    put(accountType, userName)
                    put("pwd", ViewUtils.encodeAES(pwd))
                    put("userType", userType)
                    // authCode and globalRoaming are sent in both modes, even though only mobile
                    // mode checks the code.
                    put("authCode", verifyCode)
                    put("globalRoaming", areaCode)
                    put("language", AppUiHelper.getLanguageEnumName())
                    // invitationCode is only added when the recommend field is non-empty.
                    if (ObjectUtil.isNotEmpty(etRecommendCode?.text)) {
                        put("invitationCode", "${etRecommendCode?.text}")
                    }
                }
                // The user type is saved before the request is sent, so it is stored whether or
                // not registration succeeds.
                PrefsUtil.put("key_user_type", userType)
                //提交注册请求
                submitRegistration(params)
            }
        }
    }

    //密码可视切换
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        when(buttonView) {
            cbRegPwdEye -> setPasswordVisible(etRegPwd, isChecked)
            cbRegPwdEyeAgain -> setPasswordVisible(etRegPwdAgain, isChecked)
        }
    }
    private fun setPasswordVisible(text: EditText?, isChecked: Boolean) {
        // 0x81 is the text class plus the password variation, which masks the input. 0x91 is the
        // text class plus the visible-password variation.
        text?.inputType = if (isChecked) 0x00000091 else 0x00000081
    }

    /** 注册操作 */
    private fun submitRegistration(params: MutableMap<String, Any>) {
        // This adds ENCRYPT_TYPE to the caller's map itself, and the success path reads that same
        // map.
        params["ENCRYPT_TYPE"] = "AES"
        postRequest("hiapp/user/regV221.htm", params, object : LoadingObserver<String>(this, true) {
            override fun onNext(json: String) {
                // The response is parsed as a generic map, and the cast expects a JSON object at
                // the top level.
                val linkedTreeMap = GsonUtil.fromJson<Any>(json, Any::class.java) as LinkedTreeMap<*, *>
                // The server message is shown on both outcomes.
                showMessage(JsonUtils.getStringValue(linkedTreeMap, "message"))
                // A code of 0 is the failure case: the message is logged and the screen stays
                // open.
                if (JsonUtils.getIntValue(linkedTreeMap, "code") == 0) {
                    StudyTracker.logError(JsonUtils.getStringValue(linkedTreeMap, "message"))
                    return
                }

                //将注册成功的账号存储起来
                PrefsUtil.put("user_name", params[accountType])

                // The intent can still be read after finish(), so the regType lookup below still
                // works.
                finish()
                val regType = intent?.getStringExtra("regType") ?: "student"
                // "student" opens tab2 and "teacher" opens tab1. Any other regType opens no tab,
                // although the screen has already finished.
                if (regType == "student") {
                    //跳转至学生模块首页
                    GroupActivity.openTab(mBActivity, "tab2")
                } else if (regType == "teacher") {
                    //跳转至老师模块首页
                    GroupActivity.openTab(mBActivity, "tab1")
                }
                EventBus.getDefault().post(Event("event_action_refresh_on_login", "login"))
                //存储当前注册的账号信息
                StudyTracker.saveLogin(accountType, JsonUtils.getStringValue(JsonUtils.getObject(linkedTreeMap, "data"), "userId"))
            }
        })
    }

    /**
     * 发送短信或邮件
     */
    private fun sendSmsCode(globalRoaming: String, mobile: String, resultMap: HashMap<String, Any>?) {
        val pathUrl: String

        val paramsMap = HashMap<String, Any>()
        // The mobile branch takes the typed image code from the dialog's map. The email branch
        // sends only the address, with no language or image code.
        if (tvRegEmail?.tag == "reg_mobile") {
            //图形验证码
            val code = JsonUtils.getStringValue(resultMap, "code")
            paramsMap["imgCode"] = code

            paramsMap["mobile"] = mobile
            paramsMap["globalRoaming"] = globalRoaming
            paramsMap["language"] = AppUiHelper.getLanguageEnumName()
            pathUrl = "hiapp/user/sendSmsCodeV213.htm"
        } else {
            paramsMap["email"] = mobile
            pathUrl = "hiapp/user/sendEmailCodeV213.htm"
        }
        paramsMap["ENCRYPT_TYPE"] = "AES"

        sendRequest(pathUrl, paramsMap, object : LoadingObserver<String>(this, true) {
            override fun onNext(result: String) {
                val linkedTreeMap = GsonUtil.fromJson<Any>(result, Any::class.java) as LinkedTreeMap<*, *>
                showMessage(JsonUtils.getStringValue(linkedTreeMap, "message"))
                // On failure, clicking the dialog's refresh view loads a new image code. On the
                // email path the map is null, so nothing is clicked.
                if (JsonUtils.getIntValue(linkedTreeMap, "code") == 0) {
                    //发送失败，刷新验证码
                    val imageView = resultMap?.get("ivImgCodeRefresh") as ImageView?
                    imageView?.performClick()
                    return
                }

                //开始定时器
                tvSendSMS?.isClickable = false
                // With no initial delay, interval emits 0, 1, 2 and so on each second, and
                // take(61) stops after 0..60. The label therefore counts 60 down to 00, and then
                // onComplete restores the text and makes the button clickable again.
                countDownSubscription = Observable.interval(0, 1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                        .take(61)
                        .subscribeWith(object : SimpleObserver<Long>() {
                            override fun onNext(aLong: Long) {
                                val time = 60 - aLong
                                // %02d pads one digit, so the tick at aLong 51 shows "09".
                                tvSendSMS.text = String.format("%02d", time)
                            }

                            override fun onComplete() {
                                super.onComplete()
                                tvSendSMS?.isClickable = true
                                tvSendSMS.text = getString(R.string.reg_get_verifycode)
                            }
                        })
                // The countdown's disposable is handed to addSubscription alongside being kept in
                // the field.
                addSubscription(countDownSubscription)
                // The dialog is dismissed only after a successful send, so on failure it stays
                // open for another attempt.
                loadingDialog?.dismiss()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any result that is not OK returns early, so super.onActivityResult is skipped for those
        // results too.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        //选择手机号码区号回调
        if (requestCode == 1005 && data != null) {
            // The chosen item's globalRoaming becomes the area code that both sending a code and
            // registering read from the view.
            val item = data.getSerializableExtra("item") as CompareInfo
            tvRegAreaCode?.text = item.globalRoaming
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    companion object
}
