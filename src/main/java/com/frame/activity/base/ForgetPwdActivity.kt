/*
 * Runs the first step of a password reset. The user chooses email or mobile and enters the
 * account; for mobile, a dial prefix picked from a country list is added in front. The chosen mode
 * is stored only in the tag of tvForgetEmail, and onViewClicked reads it before handling each tap.
 * Next joins prefix and input into one name and asks the server whether that account exists; if it
 * does, ForgetPwd2Activity starts with the name and the prefix text as extras. The prefix screen's
 * choice comes back through onActivityResult under CHOOSE_AREA_CODE.
 */
package com.frame.activity.base

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.frame.R
import com.frame.activity.CountryChooseActivity
import com.frame.dataclass.DataClass
import com.frame.dataclass.bean.CompareInfo
import unnamed.ActivityNavigator
import unnamed.LoadingObserver
import unnamed.MapUtil
import unnamed.PlayerHelper
import unnamed.ViewUtil
import java.util.HashMap

class ForgetPwdActivity : BaseTitleActivity() {
    companion object {
        /**
         * Request code that onActivityResult matches to tell the prefix screen's result apart.
         */
        private const val CHOOSE_AREA_CODE = 1005
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forget)
        initViews()
    }

    private fun initViews() {
        // 选择邮箱
        ViewUtil.setDrawableLeft(findViewById(R.id.tvForgetEmail), R.drawable.ic_single_choosed, 18, 18, 5)
        // The screen opens drawn with email selected; the mode tag itself is not set here.
        ViewUtil.setDrawableLeft(findViewById(R.id.tvForgetMobile), R.drawable.ic_single_un_choose, 18, 18, 5)
        // For these two languages, the choice options stack vertically instead of side by side.
        if ("KOREAN" == PlayerHelper.getLanguageEnumName() || "JAPANESE" == PlayerHelper.getLanguageEnumName()) {
            findViewById<LinearLayout>(R.id.llFindBy)?.orientation = LinearLayout.VERTICAL
        }
    }

    fun onViewClicked(view: View) {
        // This is read before the when, so Next sees the mode from the last option tap.
        val isEmail = "login_email" == findViewById<TextView>(R.id.tvForgetEmail)?.tag

        var loginName: String? = null
        when (view.id) {
            R.id.tvForgetEmail -> {
                // The tag is the only record of the mode. The drawables, icon, prefix visibility
                // and hint change with it.
                findViewById<TextView>(R.id.tvForgetEmail)?.tag = "login_email"
                ViewUtil.setDrawableLeft(findViewById(R.id.tvForgetEmail), R.drawable.ic_single_choosed, 18, 18, 5)
                ViewUtil.setDrawableLeft(findViewById(R.id.tvForgetMobile), R.drawable.ic_single_un_choose, 18, 18, 5)
                findViewById<ImageView>(R.id.ivType).setImageResource(R.drawable.ic_reg_email_gray)
                findViewById<TextView>(R.id.tvChooseAreaCode)?.visibility = View.GONE
                findViewById<EditText>(R.id.etMobileEmail)?.setHint(R.string.hint_forget_email)
            }
            R.id.tvForgetMobile -> {
                findViewById<TextView>(R.id.tvForgetEmail)?.tag = "login_mobile"
                ViewUtil.setDrawableLeft(findViewById(R.id.tvForgetEmail), R.drawable.ic_single_un_choose, 18, 18, 5)
                ViewUtil.setDrawableLeft(findViewById(R.id.tvForgetMobile), R.drawable.ic_single_choosed, 18, 18, 5)
                findViewById<ImageView>(R.id.ivType).setImageResource(R.drawable.ic_mobile_gray)
                findViewById<TextView>(R.id.tvChooseAreaCode)?.visibility = View.VISIBLE
                findViewById<EditText>(R.id.etMobileEmail)?.setHint(R.string.hint_forget_mobile)
            }
            R.id.ivNext -> {
                // Email gives an empty prefix, so the name is just the input; mobile joins e.g.
                // "+44" and "7000" into "+447000".
                val roaming = if (isEmail) "" else findViewById<TextView>(R.id.tvChooseAreaCode)?.text?.toString()
                val etValue = findViewById<EditText>(R.id.etMobileEmail)?.text?.toString()
                loginName = roaming + etValue
                if (isEmail) {
                    // When checkEmpty reports the field empty, the tap returns without any
                    // request.
                    if (ViewUtil.checkEmpty(findViewById(R.id.etMobileEmail), ViewUtil.getString(mBActivity, R.string.hint_forget_email))) return
                } else {
                    if (ViewUtil.checkEmpty(findViewById(R.id.etMobileEmail), ViewUtil.getString(mBActivity, R.string.hint_forget_mobile))) return
                }
                val finalLoginName = loginName
                checkAccountExists(finalLoginName)
            }
            R.id.tvChooseAreaCode -> {
                ActivityNavigator.startActivityForResult(mBActivity, Intent(mBActivity, CountryChooseActivity::class.java).putExtra("chooseType", "chooseAreaCode"), CHOOSE_AREA_CODE)
            }
        }
    }

    /**
     * Posts the joined name to the existence endpoint and opens the next step only if the server
     * reports the account.
     */
    private fun checkAccountExists(loginName: String?) {
        val map = HashMap<String, Any?>()
        map["userName"] = loginName
        map["ENCRYPT_TYPE"] = "AES"
        BaseTitleActivity.requestPost("hiapp/user/existV213.htm", map, object : LoadingObserver<Any>(this@ForgetPwdActivity, true) {

            override fun onNext(obj: Any) {
                onAccountCheckResult(obj as DataClass)
            }

            private fun onAccountCheckResult(dc: DataClass) {
                // The account counts as existing when the reply's object has a value under "data";
                // otherwise a toast is shown and the screen stays.
                val hasValue = MapUtil.hasValue(dc.`object`, "data")
                if (!hasValue) {
                    showToast(R.string.mobile_email_not_exit)
                } else {
                    // globalRoaming carries the prefix view's text even in email mode; the next
                    // screen uses it only on its SMS path.
                    ActivityNavigator.startActivity(Intent(mBActivity, ForgetPwd2Activity::class.java)
                        .putExtra("userName", loginName)
                        .putExtra("globalRoaming", findViewById<TextView>(R.id.tvChooseAreaCode)?.text.toString()))
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a confirmed result for this request code replaces the prefix; a cancelled choice
        // keeps the old one.
        if (resultCode == Activity.RESULT_OK && requestCode == CHOOSE_AREA_CODE) {
            val item = data?.getSerializableExtra("item") as CompareInfo
            findViewById<TextView>(R.id.tvChooseAreaCode)?.text = item.globalRoaming
        }
    }

}
