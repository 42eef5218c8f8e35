/*
 * Loads the study plan from the server into this screen, lets the user edit it, and uploads it.
 * requestStudyPlan fills the plan-time and remind-time views and the reminder toggle, marks the
 * chosen days in dayLabels, then binds the day list. Views keep their editable values in tags, and
 * dayLabels keeps chosen days as an "_on" suffix, so savePlan reads tags and suffixes rather than
 * displayed text. Clicks reach their handlers through onViewClicked. A successful save hands the
 * plan time back to the caller and finishes.
 */
package com.frame.activity.study

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.frame.R
import com.frame.activity.base.BaseTitleActivity
import com.frame.dataclass.DataClass
import com.google.gson.internal.LinkedTreeMap
import unnamed.CollectionUtils
import unnamed.DataCallback
import unnamed.JsonUtils
import unnamed.LoadingObserver
import unnamed.RecyclerAdapter
import unnamed.RecyclerViewHolder
import unnamed.StudyHelper
import unnamed.ViewUtils

class SetStudyPlanActivity : BaseTitleActivity() {

    /** 重复日期，选中项带 "_on" 后缀 */
    val dayLabels: ArrayList<String> = arrayListOf("Sun", "Mon", "Tues", "Wed", "Thur", "Fri", "Sat")

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_set_study_plan)
        loadStudyPlan()
    }

    private fun loadStudyPlan() {
        requestStudyPlan()
    }

    private fun requestStudyPlan() {
        requestData("hiapp/struct/studyPlan.htm", null, object : LoadingObserver<Any>(mBActivity, true) {
            override fun onSuccess(o: Any?) { handleData(o as DataClass) }
            fun handleData(dc: DataClass) {
                // The response must hold a "data" map; the cast throws if anything else comes
                // back.
                val map = JsonUtils.getObject(dc.`object`, "data") as LinkedTreeMap<*, *>

                /** 今日学习规划时间 */
                val planTime = JsonUtils.getNumberString(map, "planTime").let { if(CollectionUtils.isNotEmpty(it)) it else "30" }
                // The text carries the unit for display, while the tag keeps the bare number that
                // savePlan parses with toInt.
                findViewById<TextView?>(R.id.tvPlanTime)?.let {
                    it.text = planTime + ViewUtils.getString(mBActivity, R.string.minute_unit)
                    it.tag = planTime
                }

                /** 复习开关 */
                JsonUtils.getBoolean(map, "isPush").let { updateReminderState(it) }

                /** 复习提醒时间 */
                val pushTime = JsonUtils.getString(map, "pushTime").let { if(CollectionUtils.isNotEmpty(it)) it else "08:00" }
                findViewById<TextView?>(R.id.tvRemindTime)?.let { it.text = pushTime; it.tag = pushTime }

                /** 复习时间 */
                JsonUtils.getString(map, "dayOfWeek").let {
                    // Days are matched by substring: with dayOfWeek "2,4", i=1 and i=3 match, so
                    // Mon and Wed become "Mon_on" and "Wed_on".
                    for (i in 0 until dayLabels.size) { if (it.contains((i+1).toString())) dayLabels[i] += "_on" }
                }

                // The list is bound only after the suffixes are set, so the first bind shows the
                // server's selection.
                bindRepeatAdapter()
            }
        })
    }

    private fun savePlan() {
        val map = HashMap<String, Any>().also { data ->
            /** 学习时间 */
            data["planTime"] = findViewById<TextView?>(R.id.tvPlanTime)?.tag.toString().toInt()

            /** 是否开启提醒 */
            val swicth = findViewById<TextView>(R.id.tvStudyRemindOff)?.tag == true
            // The flag comes from the tag that updateReminderState puts on tvStudyRemindOff; a
            // missing view or tag counts as off.
            data["isPush"] = if (swicth) "YES" else "NO"

            /** 推送时间 */
            val remindTime = findViewById<TextView?>(R.id.tvRemindTime)?.tag?.toString() ?: "08:00"
            data["pushTime"] = remindTime

            /** 推送重复时间 */
            var dayOfWeek = ""
            // Builds a comma-led list from the suffixed entries. For example, Mon and Wed on gives
            // ",2,4".
            dayLabels.forEachIndexed { index, s -> if(s.contains("_on")) dayOfWeek += ",${index+1}" }
            // When reminders are on and no day is chosen, the toast shows and this return leaves
            // savePlan itself, because also is inline, so nothing is uploaded.
            if(JsonUtils.getBoolean(data, "isPush") && CollectionUtils.isEmpty(dayOfWeek)) { mBActivity?.showToast(R.string.please_choose);return }
            // Drops the leading comma, so ",2,4" becomes "2,4"; an empty string stays empty.
            if(CollectionUtils.isNotEmpty(dayOfWeek)) dayOfWeek = dayOfWeek.substring(1)
            data["dayOfWeek"] = dayOfWeek
        }
        submitData("hiapp/struct/uploadStudyPlan.htm", map, object : LoadingObserver<Any>(this@SetStudyPlanActivity, true) {
            override fun onSuccess(o: Any?) { handleSaveResult(o as DataClass) }
            fun handleSaveResult(dc: DataClass) {
                Intent().also {
                    // The caller gets planTime back as an extra with RESULT_OK before the screen
                    // finishes.
                    it.putExtra("planTime", JsonUtils.getString(map, "planTime"))
                    setResult(Activity.RESULT_OK, it)
                    finish()
                }
            }
        })
    }

    /**
     * Routes clicks by view id. Each branch returns right away, and unknown ids do nothing.
     */
    fun onViewClicked(view: View?) {
        when (view?.id) {
            R.id.tvPlanTime -> {
                StudyHelper.showStudyTimePicker(mBActivity, findViewById(R.id.tvPlanTime))
                return
            }
            R.id.tvStudyRemindOff -> {
                updateReminderState(false)
                return
            }
            R.id.tvStudyRemindOn -> {
                updateReminderState(true)
                return
            }

            R.id.tvRemindTime -> {
                // The picker starts at the current tag or "08:00". Its callback writes the chosen
                // value to both text and tag, and a null value clears the text while the tag keeps
                // its old value.
                StudyHelper.showTimePicker(mBActivity, findViewById<TextView?>(R.id.tvRemindTime)?.tag?.toString() ?: "08:00",object : DataCallback {
                    override fun dataCallback(data: Any?) {
                        findViewById<TextView?>(R.id.tvRemindTime)?.run {
                            this.text = data?.toString()?.also {
                                this.tag = it
                            }
                        }

                    }
                })
                return
            }
            R.id.tvSavePlan -> {
                savePlan()
                return
            }
            else -> return
        }
    }

    private fun bindRepeatAdapter() {
        findViewById<RecyclerView?>(R.id.recyclerView)?.run {
            // The adapter works on dayLabels itself, so each toggle changes the list that savePlan
            // reads.
            this.adapter = object : RecyclerAdapter<String>(mBActivity, dayLabels, R.layout.item_repeat_time) {
                override fun convert(h: RecyclerViewHolder, viewType: Int, position: Int, item: String) {
                    // The suffix is hidden from display and only drives the styling below.
                    h.setText(R.id.tvItemContent, item.replace("_on", ""))
                    when(item.contains("_on")) {
                        true -> {
                            h.setTextColor(R.id.tvItemContent, ViewUtils.getColor(R.color.white))
                            h.setBackgroundRes(R.id.tvItemContent, R.drawable.shape_color_theme_7c)
                        }
                        else -> {
                            h.setTextColor(R.id.tvItemContent, ViewUtils.getColor(R.color.color_d0))
                            h.setBackgroundRes(R.id.tvItemContent, R.drawable.shape_color_d0_2s_trans_7c)
                        }
                    }
                    h.itemView.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {
                            when (item.contains("_on")) {
                                // The toggle uses the item captured at bind time.
                                // notifyItemChanged rebinds the row, so the next click sees the
                                // new label.
                                true -> dayLabels[position] = item.replace("_on", "")
                                else -> dayLabels[position] = "${dayLabels[position]}_on"
                            }
                            notifyItemChanged(position)
                        }
                    })
                }
            }
        }
    }

    /**
     * Keeps the on flag in tvStudyRemindOff's tag for savePlan, shows llReminder only when on, and
     * moves the highlight background to the chosen button.
     */
    private fun updateReminderState(on: Boolean) {
        findViewById<TextView?>(R.id.tvStudyRemindOff)?.tag = on
        ViewUtils.setVisible(findViewById<LinearLayout>(R.id.llReminder), on)
        if (on) {
            findViewById<TextView?>(R.id.tvStudyRemindOff)?.tag = on
            findViewById<TextView?>(R.id.tvStudyRemindOff)?.setBackgroundDrawable(null)
            findViewById<TextView?>(R.id.tvStudyRemindOn)?.setBackgroundResource(R.drawable.shape_color_theme_5c)
        }
        if (!on) {
            findViewById<TextView?>(R.id.tvStudyRemindOff)?.tag = on
            findViewById<TextView?>(R.id.tvStudyRemindOff)?.setBackgroundResource(R.drawable.shape_color_theme_5c)
            findViewById<TextView?>(R.id.tvStudyRemindOn)?.setBackgroundDrawable(null)
        }
    }
}
