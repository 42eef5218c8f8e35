/*
 * Is the first step of sign-up: the user picks teacher or student, and the choice goes as the
 * "regType" extra to Registration2Activity, which maps it to a user type and a post-signup tab.
 * regType starts empty, so the next button only shows a prompt until a role is picked.
 */
package com.frame.activity.base

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.frame.R
import kotlinx.android.synthetic.main.activity_registration.*
import unnamed.ActivityNavigator
import unnamed.ObjectUtil
import unnamed.ViewUtils

/**
 * 注册选择身份（老师/学生）
 */
class RegistrationActivity : BaseTitleActivity() {
    private var regType = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_registration)
        initViews()
    }

    private fun initViews() {
        ViewUtils.setDrawable(tvChooseTeacher, R.drawable.reg_unchoose, 24, 24, 10)
        ViewUtils.setDrawable(tvChooseStudent, R.drawable.reg_unchoose, 24, 24, 10)
    }

    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.flChooseStudent -> setRegType(false)
            R.id.flChooseTeacher -> setRegType(true)
            R.id.ivNext -> {
                if (ObjectUtil.isEmpty(regType)) {
                    showMessage(R.string.registation_choose1)
                    return
                }

                ActivityNavigator.start(Intent(mBActivity, Registration2Activity::class.java)
                        .putExtra("regType", regType))
            }
        }
    }

    /**
     * Sets regType and swaps the icons so that only the chosen role shows as selected.
     */
    private fun setRegType(isTeacher: Boolean) {
        regType = if (isTeacher) "teacher" else "student"
        ViewUtils.setDrawable(tvChooseTeacher, if (isTeacher) R.drawable.reg_choosed else R.drawable.reg_unchoose, 24, 24, 10)
        ViewUtils.setDrawable(tvChooseStudent, if (isTeacher) R.drawable.reg_unchoose else R.drawable.reg_choosed, 24, 24, 10)
    }
}
