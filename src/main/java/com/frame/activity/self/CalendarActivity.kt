/*
 * Shows a monthly sign-in calendar with the user's streak statistics. onCreate fills the header
 * with today's date, sets MonthView to the current month and loads punch-card data for the first
 * day of that month. Each response rewrites the statistics text and the dates MonthView marks.
 * Moving between months reaches onDateChange, which stores the new month in selectedDate and
 * reloads. The sign-in button posts a punch and then reloads whatever month selectedDate holds.
 */
package com.frame.activity.self

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.SpanUtils
import com.frame.R
import com.frame.activity.base.BaseTitleActivity
import com.frame.dataclass.DataClass
import com.frame.view.calendar.views.MonthView
import com.google.gson.internal.LinkedTreeMap
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Locale
import unnamed.AppUiHelper
import unnamed.DPMode
import unnamed.DensityUtil
import unnamed.JsonUtils
import unnamed.LoadingObserver
import unnamed.ViewUtils

/**
 * 日历
 */
class CalendarActivity : BaseTitleActivity(), MonthView.OnDateChangeListener, MonthView.OnDatePickedListener {
    /**
     * Reused between responses: cleared and refilled from "dateList". Its entries are Doubles
     * because that is how Gson's untyped maps hold JSON numbers.
     */
    private val markedDates: MutableList<Double> = ArrayList()
    /**
     * Always the first day of a month, in the form "yyyy-MM-01 00:00:00". It is set in onCreate
     * and onDateChange and read again after a successful punch.
     */
    private var selectedDate: String? = null

    /**
     * Indexed from 0. Calendar.MONTH can index it directly, but onDateChange's 1-based month needs
     * month - 1; for example, 3 gives "March".
     */
    private val monthNames = arrayOf("January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_calendar)
        initView()
        // The current month, e.g. "yyyy-MM" with month 07, plus the fixed day and time "-01
        // 00:00:00".
        selectedDate = ViewUtils.formatDate("yyyy-MM", System.currentTimeMillis()) + "-01 00:00:00"
        loadPunchCard(selectedDate!!)
    }

    private fun initView() {
        val calendar = Calendar.getInstance()

        // Calendar.MONTH starts at 0, so 1 is added. The month is not zero-padded; for example,
        // Calendar.MONTH 8 shows as ".9".
        setTitleText(calendar.get(Calendar.YEAR).toString() + "." + (calendar.get(Calendar.MONTH) + 1))
        // Upper-cased month name on its own line, then the day of the month in a 70sp font.
        SpanUtils.with(findViewById<TextView>(R.id.tvCurrDay)).appendLine(monthNames[calendar.get(Calendar.MONTH)].uppercase(Locale.ROOT)).append(calendar.get(Calendar.DAY_OF_MONTH).toString()).setFontSize(DensityUtil.spToPx(70f)).create()
        findViewById<TextView>(R.id.tvCurrMonth)?.text = monthNames[calendar.get(Calendar.MONTH)]

        findViewById<MonthView>(R.id.monthView)?.setDPMode(DPMode.SINGLE)
        // MonthView takes a 1-based month, hence the + 1.
        findViewById<MonthView>(R.id.monthView)?.setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1)
        // The sign button's state is set only when opened from TestActivity; otherwise it keeps
        // its layout state.
        if((intent.getStringExtra("from") == "TestActivity")) {
            val isSigned = intent.getBooleanExtra("isSign", false)
            if (isSigned) {
                findViewById<TextView>(R.id.tvSignToday)?.isEnabled = false
                findViewById<TextView>(R.id.tvSignToday)?.text = ViewUtils.getStr(mBActivity, R.string.signed)
                findViewById<TextView>(R.id.tvSignToday)?.setBackgroundResource(R.drawable.shape_d8_11c)
            } else {
                findViewById<TextView>(R.id.tvSignToday)?.isEnabled = true
                findViewById<TextView>(R.id.tvSignToday)?.setBackgroundResource(R.drawable.shape_color_theme_11c)
            }
        }
        findViewById<MonthView>(R.id.monthView)?.setFestivalDisplay(false)
        findViewById<MonthView>(R.id.monthView)?.setTodayDisplay(false)
        findViewById<MonthView>(R.id.monthView)?.setOnDateChangeListener(this)
        findViewById<MonthView>(R.id.monthView)?.setOnDatePickedListener(this)

        // The title bar's right image becomes a 25dp-wide share button.
        val imageView = titleBar.rightImg
        imageView?.visibility = View.VISIBLE
        imageView?.setImageResource(R.drawable.share_rect2)
        imageView?.setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View) {
                AppUiHelper.showShareImage(mBActivity)
            }
        })
        if (imageView != null) imageView.layoutParams.width = DensityUtil.dpToPx(25f)
    }

    /**
     * 获取打卡信息
     */
    private fun loadPunchCard(date: String) {
        val params = HashMap<String, Any>()
        params["date"] = date
        BaseTitleActivity.requestGet("hiapp/punchCard/info.htm", params, object : LoadingObserver<DataClass>(mBActivity, true) {

            override fun onNext(dc: DataClass) {
                handlePunchCard(dc)
            }

            internal fun handlePunchCard(dc: DataClass) {
                // The "data" object must be a Gson LinkedTreeMap; continuousDays and
                // studyMaterialNum are read from it.
                val obj = JsonUtils.getMap(dc.`object`, "data") as LinkedTreeMap<*, *>
                val continuousDays: Int = JsonUtils.getInt(obj, "continuousDays")
                // The English format string takes three arguments, with a plural suffix that is
                // empty for 0 or 1 day and "s" for more; e.g. 3 gives "s". Other languages pass
                // only the count and the material number.
                if ("ENGLISH" == AppUiHelper.getLanguageEnumName()) {
                    ViewUtils.setText(findViewById<TextView>(R.id.tvSignInfo),
                        java.lang.String.format(ViewUtils.getStr(mBActivity, R.string.sign_satistics),
                            continuousDays, if (continuousDays > 1) "s" else "",
                            JsonUtils.getInt(obj, "studyMaterialNum")))
                } else {
                    ViewUtils.setText(findViewById<TextView>(R.id.tvSignInfo),
                        java.lang.String.format(ViewUtils.getStr(mBActivity, R.string.sign_satistics),
                            continuousDays, JsonUtils.getInt(obj, "studyMaterialNum")))
                }
                markedDates.clear()
                markedDates.addAll(JsonUtils.getList(obj, "dateList") as Collection<Double>)
                findViewById<MonthView>(R.id.monthView)?.setMarkedDates(markedDates)
                // Redraws MonthView so the new marked dates show.
                findViewById<MonthView>(R.id.monthView)?.invalidate()
            }
        })
    }

    override fun onDateChange(year: Int, month: Int) {
        setTitleText(year.toString() + "." + month)
        findViewById<TextView>(R.id.tvCurrMonth)?.text = monthNames[month - 1]
        // Months below 10 get a leading zero. For example, month 9 gives "-09-01 00:00:00" and
        // month 12 gives "-12-01 00:00:00".
        selectedDate = year.toString() + "-" + (if(month < 10) "0$month" else month.toString()) + "-01 00:00:00"
        loadPunchCard(selectedDate!!)
    }

    override fun onDatePicked(date: String) {
        try {
            val df = SimpleDateFormat("yyyy.MM.dd")
            @SuppressLint("SimpleDateFormat") val sdw = SimpleDateFormat("EEEE")
            // A date that doesn't parse as yyyy.MM.dd is caught below and its stack trace printed.
            val d: Date = df.parse(date)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun onViewClicked(view: View) {
        when (view.id) {
            // The arrows only move MonthView; the title, month name and data change in
            // onDateChange.
            R.id.ivNextMonth -> findViewById<MonthView>(R.id.monthView).nextMonth()
            R.id.ivPreMonth -> findViewById<MonthView>(R.id.monthView).previousMonth()
            com.bornsoft.haichinese.R.id.tvSignToday -> {
                // The punch request sends no parameters.
                val params = HashMap<String, Any>()
                BaseTitleActivity.requestPost("hiapp/punchCard/punch.htm", params, object : LoadingObserver<DataClass>(mBActivity, true) {

                    override fun onNext(dc: DataClass) {
                        handlePunch(dc)
                    }

                    // After a successful punch the button is disabled and shown as signed. Data is
                    // then reloaded for selectedDate, which is the month on screen and not
                    // necessarily the current one.
                    internal fun handlePunch(dc: DataClass) {
                        showTip(JsonUtils.getString(dc.`object`, "message"))
                        findViewById<TextView>(R.id.tvSignToday)?.isEnabled = false
                        findViewById<TextView>(R.id.tvSignToday)?.text = ViewUtils.getStr(mBActivity, R.string.signed)
                        findViewById<TextView>(R.id.tvSignToday)?.setBackgroundResource(R.drawable.shape_d8_11c)
                        loadPunchCard(selectedDate!!)
                    }
                })
            }
        }
    }
}
