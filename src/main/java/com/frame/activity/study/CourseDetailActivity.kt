/*
 * Shows one study unit and lets the user open its learning items. loadUnit is the single entry
 * point: onCreate, pull-to-refresh, event-bus actions and a returning child screen all end up
 * there. It reads unit detail from a local cache or the server, then always requests the user's
 * scores before binding the item rows. The activity fields mapData and mapScore hold the two
 * responses and are shared by the binding, click and navigation code, so items can only be opened
 * after both requests have finished. Opening an item first asks the server to unlock it, then
 * starts StudyProgressActivity and flags that a result must be returned on back.
 */
package com.frame.activity.study

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.frame.R
import com.frame.activity.base.BaseActivity
import com.frame.dataclass.DataClass
import com.frame.dataclass.bean.Event
import com.frame.httputils.ImageLoaderUtil
import com.google.gson.internal.LinkedTreeMap
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.header.ClassicsHeader

import java.io.Serializable

import unnamed.CharCheckUtil
import unnamed.StudyDataStore
import unnamed.LoadingObserver
import unnamed.ViewUtils
import unnamed.JsonUtils
import unnamed.StudyHelper
import unnamed.RefreshLayout
import unnamed.OnRefreshListener
import unnamed.ActivityNavigator
import unnamed.GsonUtil
import unnamed.CollectionUtils

class CourseDetailActivity : BaseActivity() {
    /**
     * Unit whose detail and scores are requested; a missing intent extra leaves it at 0.
     */
    private var unitId: Long = 0
    /**
     * Minimum freshness for cached unit detail: a cache entry stamped earlier than this is ignored
     * and refetched.
     */
    private var timestamp: Long = 0
    /**
     * Parsed unit detail (names, flags, page numbers), set from the cache or from the unitDetail
     * response.
     */
    private var mapData: Any? = null
    /**
     * Parsed user scores and unlock flags for the current unit; it stays null until the score
     * request succeeds.
     */
    private var mapScore: Any? = null
    /**
     * Set once an item page has been opened, so onBackPressed reports RESULT_OK to the caller.
     */
    private var dataChanged: Boolean = false

    /**
     * Both actions reload through loadUnit, so freshness is checked against the cache every time.
     */
    override fun onCommonEventBus(event: Event) {
        when (event.action) {
            "event_action_load_next_unit" -> {
                // A safe cast, so a payload that is not a LinkedTreeMap becomes null and is handed
                // to JsonUtils as is.
                val map = event.data as? LinkedTreeMap<String, Any?>
                // Switching unit replaces both the id and the freshness stamp before reloading.
                unitId = JsonUtils.getLong(map, "unitId")
                timestamp = JsonUtils.getLong(map, "timestamp")
                loadUnit()
            }
            "event_action_refresh_curren_unit" -> {
                loadUnit()
            }
        }
    }

    /**
     * Local store of unit-detail JSON keyed by unitId, each entry saved with a timestamp.
     */
    private val unitCache = StudyDataStore()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_course_detail)
        initViews()
        unitId = intent?.getLongExtra("unitId", 0)?: 0
        // getLongExtra never returns null, so a missing extra gives 0 and any cached entry passes
        // the freshness check.
        timestamp = intent?.getLongExtra("timestamp", 0L)?: Long.MAX_VALUE
        loadUnit()
    }


    override fun applyStatusBar() {
        ViewUtils.setStatusBar(mBActivity, Color.WHITE, false, true)
    }

    private fun initViews() {
        initRefreshLayout()
    }

    private fun initRefreshLayout() {
        // Load-more is turned off; pulling down reloads the unit, and autoRefresh in
        // onActivityResult drives this same listener.
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
            ?.setRefreshHeader(ClassicsHeader(mBActivity))
            ?.setEnableLoadMore(false)
            ?.setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(it: RefreshLayout) {
                    loadUnit()
                }
            })
    }

    /**
     * Only two ids are handled; any other view, or a null view, does nothing.
     */
    fun onViewClicked(view: View?) {
        when (view?.id) {
            R.id.ivGoBack -> {
                onBackPressed()
            }

            R.id.tvStartLearn -> {
                // lastItemType is lowercased so it matches the lowercase keys used when reading
                // mapData.
                val lastItemType = JsonUtils.getString(mapScore, "lastItemType").lowercase()
               val itemType = if(CollectionUtils.isEmpty(lastItemType)) { //无lastItemType时默认为video
                    "video"
                }else lastItemType
                // For example, with lastItemType "WORD" this reads "wordToPageNo"; no row view is
                // passed, so no lock icon gets hidden.
                unlockAndOpenItem(mapData, itemType, JsonUtils.getInt(mapData, "${itemType}ToPageNo"), null)
            }
        }
    }

    /**
     * Any exception from the cache is treated as a miss.
     */
    private fun loadUnit() {
        val courseData = try {
            unitCache.getCourseData(unitId)
        }catch (e:Exception){
            null
        }
        // Example: a cached stamp of 100 with timestamp 150 forces a refetch; a cached stamp of
        // 200 is reused without a network call.
        if(courseData == null || courseData.getTimestamp() < timestamp) {
            fetchUnitDetail(true)
        }else{
            mapData =  GsonUtil.fromJson(courseData.getJson(), Any::class.java)
            // Scores are never cached, so they are requested on every load even when the detail
            // comes from the cache.
            val b = mapOf(Pair("unitId", unitId))
            loadUserScore(b, true, mapData)
        }
    }

    /**
     * The showLoadingView flag is passed on to the score request, which hides the loading view
     * when it finishes.
     */
    private fun fetchUnitDetail(showLoadingView: Boolean) {
        val b = mapOf(Pair("unitId", unitId))
        request("hiapp/struct/unitDetail.htm", b, object : LoadingObserver<Any>(mBActivity, showLoadingView){
            override fun onSuccess(o: Any) {
                bindData(o as DataClass)
            }
            private fun bindData(dc: DataClass){
                mapData = JsonUtils.getObject(dc.`object`, "data")

                // The entry is stored under the current timestamp, so a later loadUnit with the
                // same stamp takes the cache path.
                unitCache.saveCourseData(unitId, timestamp, GsonUtil.toJson(mapData))
                loadUserScore(b, showLoadingView, mapData)
            }
        })
    }

    private fun loadUserScore(
        b: Map<String, Any>,
        showLoadingView: Boolean,
        mapData: Any?
    ) {
        // The score request always runs after the detail is known, and mapData is passed in so
        // binding uses the matching detail.
        request(
            "hiapp/struct/userUnitScoreV225.htm",
            b,
            object : LoadingObserver<Any>(
                mBActivity, showLoadingView,
                findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
            ) {
                override fun onSuccess(o: Any) {
                    bindData(o as DataClass)
                }

                private fun bindData(dc: DataClass) {
                    // The loading view is hidden only when the caller asked for it to be shown.
                    if(showLoadingView) {
                        this@CourseDetailActivity.hideLoading()
                    }
                    mapScore = JsonUtils.getObject(dc.`object`, "data")
                    // mapScore is assigned before binding because click handlers and
                    // openStudyProgress read the field later.
                    bindUnitViews(mapData, mapScore)
                }
            })
    }

    private fun bindUnitViews(mapData: Any?, mapScore: Any?) {
        StudyHelper.showStartStudyGuide(mBActivity, findViewById<TextView?>(R.id.tvStartLearn))
        findViewById<LinearLayout?>(R.id.llContainer)?.setVisibility(View.VISIBLE)
        // The container is cleared first so repeated loads replace the rows instead of piling them
        // up.
        findViewById<LinearLayout?>(R.id.llLevelContainer)?.removeAllViews()
        val imgUrl = JsonUtils.getString(mapData, "imgUrl")
        if(CharCheckUtil.isNotEmpty(imgUrl)){
            ImageLoaderUtil.loadImage(mBActivity, imgUrl, findViewById<ImageView?>(R.id.ivTopBg))
        }
        val language = StudyHelper.getLanguageCode()
        findViewById<TextView?>(R.id.tvLevelName)?.let {
            val name = JsonUtils.getString(mapData, "${language}Name")
            // Falls back to chineseName when the name for the current language code is empty.
            it.text = if(CollectionUtils.isEmpty(name)) JsonUtils.getString(mapData, "chineseName") else name
        }

        findViewById<TextView?>(R.id.tvLevelTitle)?.let {
            it.text = JsonUtils.getString(mapData, "${language}Abs")
        }

        // Each of the five blocks adds one row only when its show flag is true. The rows are
        // always in the order video, word, grammar, dialogue, test.
        if(JsonUtils.getBoolean(mapData, "showVideo")) {
            val itemView = View.inflate(mBActivity, R.layout.item_course_detail, null)
            itemView.findViewById<TextView?>(R.id.tvItemType)?.let {
                it.text = ViewUtils.getString(mBActivity, R.string.watch_video)
            }

            bindItemState(itemView, mapData, mapScore, "video")

            findViewById<LinearLayout?>(R.id.llLevelContainer)?.addView(itemView)
            itemView.setOnClickListener {
                // The listener captures the mapData and mapScore passed to bindUnitViews, not any
                // later field values.
                openItemPage(mapData, mapScore, "video", itemView)
            }
        }

        if(JsonUtils.getBoolean(mapData, "showWord")) {
            val itemView = View.inflate(mBActivity, R.layout.item_course_detail, null)
            itemView.findViewById<TextView?>(R.id.tvItemType)?.let {
                it.text = ViewUtils.getString(mBActivity, R.string.basic_vocabulary)
            }
            bindItemState(itemView, mapData, mapScore, "word")

            findViewById<LinearLayout?>(R.id.llLevelContainer)?.addView(itemView)
            itemView.setOnClickListener {
                openItemPage(mapData, mapScore, "word", itemView)
            }
        }

        if(JsonUtils.getBoolean(mapData, "showGrammar")) {
            val itemView = View.inflate(mBActivity, R.layout.item_course_detail, null)
            itemView.findViewById<TextView?>(R.id.tvItemType)?.let {
                it.text = ViewUtils.getString(mBActivity, R.string.basic_grammer)
            }
            bindItemState(itemView, mapData, mapScore, "grammar")

            findViewById<LinearLayout?>(R.id.llLevelContainer)?.addView(itemView)
            itemView.setOnClickListener {
                openItemPage(mapData, mapScore, "grammar", itemView)
            }
        }

        if(JsonUtils.getBoolean(mapData, "showDialogue")) {
            val itemView = View.inflate(mBActivity, R.layout.item_course_detail, null)
            itemView.findViewById<TextView?>(R.id.tvItemType)?.let {
                it.text = ViewUtils.getString(mBActivity, R.string.study_dialog)
            }
            bindItemState(itemView, mapData, mapScore, "dialogue")

            findViewById<LinearLayout?>(R.id.llLevelContainer)?.addView(itemView)
            itemView.setOnClickListener {
                openItemPage(mapData, mapScore, "dialogue", itemView)
            }
        }

        if(JsonUtils.getBoolean(mapData, "showTest")) {
            val itemView = View.inflate(mBActivity, R.layout.item_course_detail, null)
            itemView.findViewById<TextView?>(R.id.tvItemType)?.let {
                it.text = ViewUtils.getString(mBActivity, R.string.test)
            }
            bindItemState(itemView, mapData, mapScore, "test")

            findViewById<LinearLayout?>(R.id.llLevelContainer)?.addView(itemView)
            itemView.setOnClickListener {
                openItemPage(mapData, mapScore, "test", itemView)
            }
        }
    }

    /**
     * Locked styling is applied first and replaced only when "${itemType}Unlock" is true.
     */
    private fun bindItemState(view: View?, mapData: Any?, mapScore: Any?, itemType: String) {
        val tvItemScore =  view?.findViewById<TextView?>(R.id.tvItemScore)
        val scoreKey = "${itemType}Score"
        val unlock = JsonUtils.getBoolean(mapScore, "${itemType}Unlock")
        view?.findViewById<ConstraintLayout?>(R.id.clItem)?.setBackgroundResource(R.drawable.shape_f5_11c)
        view?.findViewById<TextView?>(R.id.tvItemType)?.setTextColor(resources.getColor(R.color.color_5))
        view?.findViewById<TextView?>(R.id.tvItemInfo)?.setTextColor(resources.getColor(R.color.color_5))
        // An unlocked row shows the "studying" label in 14sp if showLearning names this item,
        // otherwise its score in 30sp.
        if(unlock){
            val lastItemType = JsonUtils.getString(mapScore, "showLearning").lowercase()
            if (itemType == lastItemType) { //当前一次课程正在学习的Item
                tvItemScore?.let {
                    it.text = ViewUtils.getString(mBActivity, R.string.studying)
                }
                tvItemScore?.visibility = View.VISIBLE
                tvItemScore?.textSize = 14f
            }else{
                tvItemScore?.text = JsonUtils.getDisplayText(mapScore, scoreKey)
                tvItemScore?.visibility = View.VISIBLE
                tvItemScore?.textSize = 30f
            }

            view?.findViewById<ConstraintLayout?>(R.id.clItem)?.setBackgroundResource(R.drawable.shape_color_theme_11c)
            view?.findViewById<TextView?>(R.id.tvItemType)?.setTextColor(resources.getColor(R.color.white))
            view?.findViewById<TextView?>(R.id.tvItemInfo)?.setTextColor(resources.getColor(R.color.white))
        }
        val ivItemInfo = view?.findViewById<ImageView?>(R.id.ivItemInfo)
        if (ivItemInfo != null) {
            // A locked row shows a lock icon when "${itemType}Free" is true, or the VIP icon
            // otherwise.
            if(!unlock){
                ivItemInfo.visibility = View.VISIBLE
                val isFree = JsonUtils.getBoolean(mapData, "${itemType}Free")
                ivItemInfo.setImageResource(if(isFree)R.drawable.lock_black else R.drawable.course_vip)
            }else
            if("video" == itemType){

                val lastItemType = JsonUtils.getString(mapScore, "showLearning").lowercase()
                if (itemType != lastItemType) {
                    ivItemInfo.visibility = View.VISIBLE
                    tvItemScore?.visibility = View.GONE
                    ivItemInfo.setImageResource(R.drawable.course_video)
                }
                view?.findViewById<ConstraintLayout?>(R.id.clItem)?.setBackgroundResource(R.drawable.shape_color_theme_11c)
                view?.findViewById<TextView?>(R.id.tvItemType)?.setTextColor(ivItemInfo.resources.getColor(R.color.white))
            }
        }

        // Example: for grammar with language code "en" the key is "enGrammarAbs"; word rows always
        // read "wordAbs".
        val itemDescKey = if (itemType == "word"){
            "wordAbs"
        }else{
            "${StudyHelper.getLanguageCode()}${itemType.replaceFirstChar { it.uppercase() }}Abs"
        }

        view?.findViewById<TextView?>(R.id.tvItemInfo)?.let {
            it.text = JsonUtils.getString(mapData, itemDescKey)
        }
    }

    private fun openItemPage(
        mapData: Any?,
        mapScore: Any?,
        itemType: String,
        view: View?
    ) {
        // The page number comes from mapData, and it is the same key that the start button reads.
        val pageNo = JsonUtils.getInt(mapData, "${itemType}ToPageNo")

        unlockAndOpenItem(mapData, itemType, pageNo, view)
    }

    /**
     * The item type goes to the server in uppercase, so "dialogue" becomes "DIALOGUE"; the unit id
     * is read from mapData as an int.
     */
    private fun unlockAndOpenItem(mapData: Any?, itemType: String, pageNo: Int, view: View?) {
        val b = mapOf(
            Pair("unitId", JsonUtils.getInt(mapData, "unitId")), Pair(
                "itemType",
                itemType.uppercase()
            )
        )
        submit(
            "hiapp/struct/unlockItem.htm",
            b,
            object : LoadingObserver<Any>(
                mBActivity, true,
                findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
            ) {
                override fun onSuccess(o: Any) {
                    bindData(o as DataClass)
                }

                private fun bindData(dc: DataClass) {
                    // The response data decides the branch: if success is true the item opens,
                    // otherwise the VIP dialog gets the whole response map.
                    val map = JsonUtils.getObject(dc.`object`, "data") as LinkedTreeMap<String, Any?>?
                    if (JsonUtils.getBoolean(map, "success")) {
                        // Hides the lock icon on the tapped row; nothing changes when the start
                        // button passed no view.
                        view?.findViewById<ImageView?>(R.id.ivItemInfo)?.visibility = View.GONE
                        val map = mapScore as LinkedTreeMap<String, Any?>
                        // The flag is written straight into mapScore, so the change reaches
                        // StudyProgressActivity through the extras.
                        map["videoUnlock"] = "YES"
                        openStudyProgress(pageNo)
                    } else {
                        StudyHelper.showVipDialog(mBActivity, map)
                    }
                }
            })
    }

    private fun openStudyProgress(pageNo: Int) {
        dataChanged = true
        // The page is shifted down by one, so pageNo 1 is sent as 0. Both maps travel as
        // Serializable extras.
        ActivityNavigator.start(
            Intent(mBActivity, StudyProgressActivity::class.java)
                .putExtra("planTime", intent?.getStringExtra("planTime"))
                .putExtra("page", pageNo - 1)
                .putExtra("mapData", mapData as Serializable)
                .putExtra("mapScore", mapScore as Serializable)
        )
    }

    override fun onBackPressed() {
        // A result carrying structId is set only after an item page has been opened; otherwise
        // none is set here.
        if(dataChanged) {
            setResult(
                Activity.RESULT_OK, Intent()
                    .putExtra("structId", JsonUtils.getLong(mapData, "structId"))
            )
        }
        super.onBackPressed()
    }
    override fun useEventBus(): Boolean {
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        //返回成功时刷新单元数据
        if(resultCode == Activity.RESULT_OK && requestCode == 5636){
            findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)?.autoRefresh()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }
}
