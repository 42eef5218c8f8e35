/*
 * Runs the second step of a password reset. The user enters the code sent to their account and
 * types a new password twice, and the screen posts them to the server. The account name and dial
 * prefix arrive as Intent extras from the previous screen. The send button picks email or SMS by
 * whether the name contains "@"; on the SMS path an image-code dialog runs first, and its callback
 * passes the map that sendSmsCode reads. Depending on the reply, the button is disabled while a
 * 61-tick countdown runs. A reset reply closes this screen and reopens sign-in.
 */
package com.frame.activity.base

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.frame.R
import com.frame.dataclass.DataClass
import com.google.gson.internal.LinkedTreeMap
import java.lang.reflect.Type
import java.util.HashMap
import java.util.concurrent.TimeUnit
import io.reactivex.Observable
import unnamed.DataCallback
import unnamed.GsonUtil
import unnamed.ImageCodeDialog
import unnamed.LoadingObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import unnamed.MapUtil
import unnamed.PlayerHelper
import io.reactivex.disposables.Disposable
import unnamed.SimpleObserver
import unnamed.StudyActions
import unnamed.ViewUtil

/**
 * Implements the checked-change listener itself so one handler serves both eye toggles.
 */
class ForgetPwd2Activity : BaseTitleActivity(), CompoundButton.OnCheckedChangeListener {

    /**
     * Holds the image-code dialog so the send reply can dismiss it once the countdown starts; on
     * the email path it is never set.
     */
    private var loadingDialog: ImageCodeDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forget2)
        initEyeToggles()
    }

    private fun initEyeToggles() {
        // The ?. call leaves a toggle missing from the layout unwired instead of failing.
        findViewById<CheckBox>(R.id.cbRegPwdEye)?.setOnCheckedChangeListener(this)
        findViewById<CheckBox>(R.id.cbRegPwdEyeAgain)?.setOnCheckedChangeListener(this)
    }

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // Each branch looks its checkbox up again by id: the first eye toggles etRegPwd and the
        // second etRegPwdAgain, and any other button does nothing.
        when (buttonView) {
            findViewById<CheckBox>(R.id.cbRegPwdEye) -> {
                setPasswordVisible(findViewById(R.id.etRegPwd), isChecked)
            }
            findViewById<CheckBox>(R.id.cbRegPwdEyeAgain) -> {
                setPasswordVisible(findViewById(R.id.etRegPwdAgain), isChecked)
            }
        }
    }

    private fun setPasswordVisible(editText: EditText?, isVisible: Boolean) {
        // 0x91 and 0x81 are Android's text input class combined with the visible-password and
        // password variations, so checked shows the characters and unchecked masks them.
        editText?.inputType = if (isVisible) 0x91 else 0x81
    }

    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.ivNext -> {
                // On this screen etMobileEmail holds the verification code, not an address.
                val verifyCode = findViewById<EditText>(R.id.etMobileEmail)?.text.toString().trim()
                val pwd = findViewById<EditText>(R.id.etRegPwd)?.text.toString().trim()
                val pwdAgain = findViewById<EditText>(R.id.etRegPwdAgain)?.text.toString().trim()
                // Checks run in order and stop at the first failure, so only one toast shows; only
                // a non-empty code with two equal non-empty passwords reaches the request.
                when {
                    verifyCode.isEmpty() -> showToast(R.string.reg_hint_verify_code_error)
                    pwd.isEmpty() -> showToast(R.string.hint_pwd)
                    pwdAgain.isEmpty() -> showToast(R.string.reg_hint_pwd_again)
                    pwd != pwdAgain -> showToast(R.string.reg_hint_verify_code_dif)
                    else -> {
                        val map = HashMap<String, Any>()
                        // A missing extra becomes an empty user name rather than null.
                        map["userName"] = intent?.getStringExtra("userName") ?: ""
                        // Only the password goes through ViewUtil.encodeAES; the code and the name
                        // are sent as typed.
                        map["pwd"] = ViewUtil.encodeAES(pwd)
                        map["authCode"] = verifyCode
                        map["language"] = PlayerHelper.getLanguageEnumName()
                        resetPassword(map)
                    }
                }
            }
            R.id.tvSendSMS -> {
                val loginName = intent?.getStringExtra("userName") ?: ""
                // An "@" sends an email code directly, with no image code and an empty prefix.
                if (loginName.contains("@")) {
                    sendSmsCode(loginName, "", null)
                } else {
                    // The SMS path needs an image code first; the dialog's callback map supplies
                    // "code" and the "ivImgCodeRefresh" view that sendSmsCode uses.
                    val dialog = PlayerHelper.showImageCodeDialog(mBActivity, "hiapp/user/getSMSImgCode.htm", object : DataCallback {
                        override fun dataCallback(dataMap: Any) {
                            // The prefix is read from the extras when the callback fires, not when
                            // the dialog opens.
                            val globalRoaming = intent?.getStringExtra("globalRoaming") ?: ""
                            @Suppress("UNCHECKED_CAST")
                            sendSmsCode(loginName, globalRoaming, dataMap as HashMap<String, Any?>)
                        }
                    })
                    loadingDialog = dialog
                    dialog?.show()
                }
            }
        }
    }

    /**
     * Keeps the latest countdown; the same Disposable is also handed to addSubscription.
     */
    private var subscription: Disposable? = null

    /**
     * Receives the ticks from the interval started in sendSmsCode, on the main thread, and writes
     * the remaining seconds into the send button.
     */
    private inner class SmsCountdownSubscriber : SimpleObserver<Any>() {
        override fun onNext(o: Any) {
            val tick = (o as Number).toLong()
            findViewById<TextView>(R.id.tvSendSMS)?.apply {
                // Ticks run from 0 to 60, so the label goes from "60" to "00"; %02d pads single
                // digits, e.g. tick 55 gives "05".
                text = String.format("%02d", 60 - tick)
            }
        }

        /**
         * After the last tick, the button becomes clickable again and gets back its original
         * label.
         */
        override fun onComplete() {
            super.onComplete()
            findViewById<TextView>(R.id.tvSendSMS)?.isClickable = true
            findViewById<TextView>(R.id.tvSendSMS)?.text = getString(R.string.reg_get_verifycode)
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun sendSmsCode(loginName: String, globalRoaming: String, picCode: HashMap<String, Any?>?) {
        val map = HashMap<String, Any>()
        val url =
            if (loginName.contains("@")) {
                map["email"] = loginName
                "hiapp/user/sendEmailCodeV213.htm"
            } else {
                val code = MapUtil.getString(picCode, "code")
                map["imgCode"] = code
                // replace removes every occurrence of the prefix: "+447000" with "+44" leaves
                // "7000"; an empty prefix removes nothing.
                map["mobile"] = loginName.replace(globalRoaming, "")
                map["globalRoaming"] = globalRoaming
                "hiapp/user/sendSmsCodeV213.htm"
            }
        // Both endpoints get the same ENCRYPT_TYPE marker.
        map["ENCRYPT_TYPE"] = "AES"
        BaseTitleActivity.requestPost(url, map, object : LoadingObserver<Any>(this, true) {
            override fun onNext(o: Any) {
                onSmsCodeResult(o as String)
            }

            private fun onSmsCodeResult(json: String) {
                // The reply is parsed as a generic JSON map, and its message is shown whatever the
                // code.
                val resultMap = GsonUtil.fromJson<Any>(json, Any::class.java as Type) as LinkedTreeMap<String, Any>?
                showMessage(MapUtil.getString(resultMap, "message"))
                // Code 0 with an image-code map clicks the dialog's refresh view and starts no
                // countdown; every other case, including every email reply because picCode is null
                // there, falls to the countdown.
                if (MapUtil.getInt(resultMap, "code") == 0 && picCode != null) {
                    // refresh the image code
                    (picCode["ivImgCodeRefresh"] as ImageView?)?.performClick()
                } else {
                    findViewById<TextView>(R.id.tvSendSMS)?.isClickable = false
                    // interval emits 0 at once and then one value each second; take(61) stops
                    // after 60, so the countdown lasts about 60 seconds.
                    val countdown = Observable.interval(0L, 1L, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).take(61L)
                        .subscribeWith(SmsCountdownSubscriber())
                    subscription = countdown
                    addSubscription(countdown)
                    // Dismisses the image-code dialog when one was opened.
                    loadingDialog?.dismiss()
                }
            }
        })
    }

    private fun resetPassword(map: HashMap<String, Any>) {
        // Adds the same ENCRYPT_TYPE marker as the send request.
        map["ENCRYPT_TYPE"] = "AES"
        BaseTitleActivity.submitPost("hiapp/user/forgetPwdV213.htm", map, object : LoadingObserver<Any>(this, true) {
            override fun onNext(o: Any) {
                onResetResult(o as DataClass)
            }

            private fun onResetResult(dc: DataClass) {
                // Shows the reply's message, closes this screen, then opens the sign-in screen
                // with clear-top so earlier reset screens above it go too.
                showMessage(MapUtil.getString(dc.`object`, "message"))
                finish()
                StudyActions.openActivityClearTop(mBActivity, LoginActivity::class.java)
            }
        })
    }

}
