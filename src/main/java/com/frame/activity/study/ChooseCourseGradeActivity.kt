/*
 * Lists course grade cards loaded from the server and returns the tapped card's structId to the
 * calling screen as an activity result. onCreate builds the views, then requests data once with
 * the loading flag set; pull-to-refresh repeats the request with the flag cleared. Each response
 * stores its "data" map in pageData and refills the shared items list from the first course
 * group's structList. The adapter is then notified to redraw. The underlined test link opens the
 * level test screen with "from" set to "study".
 */
package com.frame.activity.study

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.SpanUtils
import com.frame.R
import com.frame.activity.base.BaseActivity
import com.frame.activity.order.ChineseLevelTestActivity
import com.frame.dataclass.DataClass
import com.google.gson.internal.LinkedTreeMap
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.header.ClassicsHeader

import unnamed.LoadingObserver
import unnamed.ViewUtil
import unnamed.MapUtil
import unnamed.GridSpacingDecoration
import unnamed.RefreshLayout
import unnamed.OnRefreshListener
import unnamed.RecyclerAdapter
import unnamed.RecyclerViewHolder
import unnamed.ActivityNavigator
import unnamed.DensityUtil

class ChooseCourseGradeActivity : BaseActivity() {
    private var pageData: Any? = null
    /**
     * The adapter built in initViews holds this same list, so requestData clears and refills it in
     * place instead of replacing it; notifyDataSetChanged then shows the new contents.
     */
    private val items = ArrayList<LinkedTreeMap<String, Any>>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_course_grade)
        initViews()
        // The first load passes true as LoadingObserver's show flag; pull-to-refresh passes false.
        requestData(true)
    }

    private fun initViews() {
        findViewById<RecyclerView>(R.id.recyclerView)?.adapter = createAdapter(items)
        findViewById<RecyclerView>(R.id.recyclerView)?.addItemDecoration(
            GridSpacingDecoration(
                0.0f,
                0.0f,
                0.0f,
                0.0f,
                DensityUtil.dip2px(18.0f)
            )
        )
        SpanUtils.with(findViewById(R.id.tvGotoTest) as TextView)
            .append(resources.getString(R.string.goto_test))
            .setUnderline()
            .create()
        initRefresh()
    }

    private fun initRefresh() {
        // Load-more is disabled, so the only reload path after the first load is pull-to-refresh,
        // which calls requestData(false).
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)?.setRefreshHeader(ClassicsHeader(this))?.setEnableLoadMore(false)?.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                requestData(false)
            }
        })
    }

    /**
     * Only the back button and the test link are handled; any other id, or a null view, does
     * nothing.
     */
    fun onViewClicked(view: View?) {
        when (view?.id) {
            R.id.ivGoBack -> {
                finish()
            }
            R.id.tvGotoTest -> {
                ActivityNavigator.start(Intent(this, ChineseLevelTestActivity::class.java).putExtra("from", "study"))
            }
        }
    }

    private fun requestData(show: Boolean) {
        post("hiapp/struct/list.htm", null, object : LoadingObserver<Any>(this, show, findViewById(R.id.smartRefreshLayout)) {
            override fun onSuccess(any: Any?) {
                handleData(any as DataClass)
            }

            private fun handleData(dc: DataClass) {
                // needTest sets whether the test link is visible, and cnLevel fills the
                // title-right text.
                pageData = MapUtil.getObject(dc.`object`, "data")
                ViewUtil.setVisible(findViewById(R.id.tvGotoTest), MapUtil.getBoolean(pageData, "needTest"))
                findViewById<TextView>(R.id.tvTitleRight)?.apply {
                    text = MapUtil.getString(pageData, "cnLevel")
                    visibility = View.VISIBLE
                    // Width is set to the current height to make the title-right view square.
                    layoutParams?.apply { width = height }
                }
                // The list is cleared first, so a null or empty courseGroupList leaves it empty.
                // Only the first group's structList is shown, and any later groups are ignored.
                items.clear()
                val courseGroupList = MapUtil.getList(pageData, "courseGroupList")
                if (courseGroupList != null && courseGroupList.isNotEmpty()) {
                    items.addAll(MapUtil.getList(courseGroupList[0], "structList"))
                }
                findViewById<RecyclerView>(R.id.recyclerView)?.adapter?.notifyDataSetChanged()
            }
        })
    }

    private fun createAdapter(items: ArrayList<LinkedTreeMap<String, Any>>): RecyclerAdapter<LinkedTreeMap<String, Any>> {
        return object : RecyclerAdapter<LinkedTreeMap<String, Any>>(this, items, R.layout.item_choose_course_grade) {
            override fun convert(helper: RecyclerViewHolder, itemViewType: Int, position: Int, map: LinkedTreeMap<String, Any>) {
                // Numbering starts at one: position 0 shows "1".
                helper.setText(R.id.tvSerialNum, (position + 1).toString())
                helper.setText(R.id.tvLevelName, MapUtil.getString(map, "structName"))
                helper.setText(R.id.tvLevelContent, MapUtil.getString(map, "intro"))
                // The unit count is joined directly to the course_unit string with no space. For
                // example, unitNum 12 gives "12" followed by that text.
                helper.setText(R.id.tvLessonNum, "${MapUtil.getInt(map, "unitNum")}${ViewUtil.getString(this@ChooseCourseGradeActivity, R.string.course_unit)}")
                // The study flag shows only on items whose lastClick is true.
                ViewUtil.setVisible(helper.getView(R.id.tvStudyFlag), MapUtil.getBoolean(map, "lastClick"))
                // Rotate through three card backgrounds
                when (position % 3) {
                    // For example, positions 0, 3 and 6 use this shape, while position 4 uses the
                    // second shape.
                    0 -> helper.setBackgroundRes(R.id.llContainer, R.drawable.shape_8fcb98_11c)
                    1 -> helper.setBackgroundRes(R.id.llContainer, R.drawable.shape_8fcbc1_11c)
                    2 -> helper.setBackgroundRes(R.id.llContainer, R.drawable.shape_8fa4cb_11c)
                }
                helper.itemView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        var intent = Intent()
                        // The structId is read as a long and returned with RESULT_OK, then finish
                        // closes this screen.
                        intent.putExtra("structId", MapUtil.getLong(map, "structId"))
                        setResult(RESULT_OK, intent)
                        finish()
                    }
                })
            }
        }
    }
}
