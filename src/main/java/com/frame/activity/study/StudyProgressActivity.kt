/*
 * Runs one unit's study session as a pager of fragments, building them lazily from the page
 * descriptors passed in the intent. Setup flows onCreate → initViews → setupPager → showPage →
 * loadPageItem, with setupPager held back until the first-run guide is dismissed. Pager position p
 * maps to descriptor startPage + p, and pageList grows one fragment ahead of the visible page.
 * Fragments call back to lock controls, record test attempts and recording scores, and read
 * computed scores. Leaving the screen needs a confirm popup, then reports the last page, which
 * finishes the screen, and uploads study time.
 */
package com.frame.activity.study

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.frame.R
import com.frame.activity.base.BaseActivity
import com.frame.dataclass.DataClass
import com.frame.dataclass.bean.Event
import com.frame.view.NoScrollViewPager
import com.google.gson.internal.LinkedTreeMap
import java.util.Locale
import org.greenrobot.eventbus.EventBus
import unnamed.AppUiHelper
import unnamed.AudioRecorder
import unnamed.BaseFragment
import unnamed.BottomSheetDialog
import unnamed.CollectionUtils
import unnamed.CourseInfoFragment
import unnamed.CourseStepFragment
import unnamed.DataCallback
import unnamed.GrammarInfoFragment
import unnamed.JsonUtils
import unnamed.LoadingObserver
import unnamed.PrefsUtil
import unnamed.StoragePaths
import unnamed.StudyBeginFragment
import unnamed.StudyEndAllFragment
import unnamed.StudyEndFragment
import unnamed.StudyFragment2
import unnamed.StudyHelper
import unnamed.StudyTracker
import unnamed.StudyVideoFragment
import unnamed.StudyWordFragment
import unnamed.TabPagerAdapter
import unnamed.TestFragment
import unnamed.TitleBarUtils
import unnamed.ViewUtils

class StudyProgressActivity : BaseActivity() {
    private var loadingDialog: BottomSheetDialog? = null
    var pauseTime: Long = 0
    private var unitId: Long = 0
    /**
     * Index into pageItems of the first page shown; pager position 0 corresponds to this
     * descriptor, so absolute positions are startPage + currentItem.
     */
    private var startPage = 0
    /**
     * Raw page descriptors of the unit, in order; each needs a "pageType" key and some also need
     * "itemType".
     */
    private val pageItems: MutableList<HashMap<String, Any?>> = ArrayList()
    /**
     * Fragments built so far, in pager order; index equals pager position, and it only grows by
     * appending.
     */
    val pageList: MutableList<BaseFragment?> = ArrayList()
    /**
     * Score settings from the "mapScore" extra; calcScore reads weightX, weightY and weightZ from
     * it.
     */
    private var scoreMap: Any? = null
    /**
     * Lowercased, this prefixes the keys in testCounts and recordScores, so "WORD" produces keys
     * such as "wordTestAll".
     */
    var studyType = "WORD"
    /**
     * Holds the "<type>TestAll" and "<type>TestCorrect" counters and the "<type>Tested" flag.
     */
    private val testCounts = HashMap<String, Int>()
    /**
     * Best recording score per page, keyed by type plus pager position plus "Record".
     */
    private val recordScores = HashMap<String, Int>()
    private val visitedTestIds = HashMap<String, String?>()
    var audioManager: AudioRecorder? = AudioRecorder.getInstance()
        private set
    var sourceName = ""
    val createTime = System.currentTimeMillis()
    /**
     * While true, showing a page sends an unlock request instead of updating progress and calling
     * onPageShow.
     */
    var locked = false
    override fun applyStatusBar() {
        ViewUtils.setStatusBar(this, Color.WHITE, false, true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        // The keep-screen-on flag is set on the window before super.onCreate, so it is already in
        // place when the layout is attached.
        this.window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_study_progress)
        initViews()
    }

    private fun initViews() {
        TitleBarUtils.fitTitleBar(findViewById(R.id.llTitleContainer))

        val tvSwitchSpeed: TextView? = findViewById(R.id.tvSwitchSpeed)
        if (tvSwitchSpeed != null) {
            // The stored speed is a Float with a default of 1.0, so a missing value shows "1.0X".
            tvSwitchSpeed.text = (PrefsUtil.get("key_study_speed", 1.0f) as Float).toString() + "X"
        }

        // Recordings go under the temp_record folder with one fixed file name, so each new
        // recording reuses that name.
        AppUiHelper.setupRecorder(audioManager, StoragePaths.basePath + "/temp_record/")
        audioManager?.setRecordName("my_record_study_temp")

        val unitInfo = intent?.getSerializableExtra("mapData")
        scoreMap = intent?.getSerializableExtra("mapScore")
        // Falls back to page 0 when the extra or the intent is missing.
        startPage = intent?.getIntExtra("page", 0)?:0
        unitId = JsonUtils.getLong(unitInfo, "unitId")
        pageItems.addAll(JsonUtils.getList(unitInfo, "unitItemPageInfoList") as List<HashMap<String, Any?>>)

        // The guide flag is written false right away, so the guide appears on the first entry
        // only; setupPager then waits for the guide's callback.
        val first = PrefsUtil.get("key_guide_spell_speed", true) as Boolean
        if (first) {
            val ivPre: ImageView? = findViewById(R.id.ivPre)
            ivPre?.visibility = View.VISIBLE
            StudyHelper.showSpellSpeedGuide(mBActivity, findViewById(R.id.ivSwitchTone), findViewById(R.id.ivSwitchTranslate),
                    findViewById(R.id.llSwitchSpeed), findViewById(R.id.llControlPage), findViewById(R.id.ivGoBack),
                    object : DataCallback {
                        override fun dataCallback(`object`: Any?) {
                            // 引导结束后再初始化页面
                            if (ivPre?.visibility == View.VISIBLE) {
                                setupPager()
                            }
                            findViewById<ImageView>(R.id.ivPre)?.visibility = View.GONE
                        }
                    })

            PrefsUtil.put("key_guide_spell_speed", false)
        } else {
            setupPager()
        }
    }

    private fun setupPager() {
        //预加载2个页面,view滑动进入就会加装下一页
        pageList.clear()
        // Builds two fragments up front; when startPage is the last descriptor, the second call is
        // out of range and adds nothing.
        loadPageItem(startPage)
        loadPageItem(startPage + 1)
        findViewById<ProgressBar>(R.id.pbStudy)?.max = pageItems.size

        val pager: NoScrollViewPager? = findViewById(R.id.viewPager)
        // Keeps up to ten pages on each side alive, so built fragments keep their state while the
        // user pages back and forth.
        pager?.offscreenPageLimit = 10
        // With this behavior only the current fragment reaches resumed; the others stop at
        // started.
        pager?.setAdapter(object : TabPagerAdapter(supportFragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getItem(position: Int): Fragment {
                return pageList[position] as Fragment
            }

            override fun getCount(): Int {
                return pageList.size
            }

            override fun getPageTitle(position: Int): CharSequence {
                return ""
            }
        })
        pager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                showPage(position)
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
        // The page-change listener does not fire for the initial page, so page 0 is shown by hand.
        showPage(0)
        //预加载音效
        AppUiHelper.preloadSoundEffects(mBActivity)
    }

    /**
     * 翻页
     */
    fun turnPage(direction: Int) {
        // The !! throws if the pager view is missing.
        val position = findViewById<NoScrollViewPager>(R.id.viewPager)?.currentItem?.plus(direction)!!
        // The target position is checked against pageItems.size, not against pageList.size.
        if (position < 0 || position >= pageItems.size) return
        findViewById<NoScrollViewPager>(R.id.viewPager)?.setCurrentItem(position)
    }

    /**
     * 显示页面
     */
    private fun showPage(position: Int) {
        //动态加载下一页
        if (position + 1 >= pageList.size && startPage + position + 1 < pageItems.size) {
            loadPageItem(startPage + position + 1)
            findViewById<NoScrollViewPager>(R.id.viewPager)?.adapter?.notifyDataSetChanged()
        }

        //锁定时先解锁
        if (locked) {
            val itemType = JsonUtils.getString(pageItems[startPage + position], "itemType")
            unlockItem(itemType)
            return
        }

        //普通课程,显示进度
        findViewById<ProgressBar>(R.id.pbStudy)?.progress = startPage + position + 1
        // Posted so the pager has settled its current item before the fragment is told it is
        // visible.
        findViewById<NoScrollViewPager>(R.id.viewPager)?.post {
            pageList[findViewById<NoScrollViewPager>(R.id.viewPager)?.currentItem ?: 0]?.onPageShow()
        }
    }

    /**
     * The current fragment can consume back, for example to close its own sub-view, before the
     * exit popup appears.
     */
    override fun onBackPressed() {
        //自定义返回键
        if (CollectionUtils.isNotEmpty(pageList) && pageList[findViewById<NoScrollViewPager>(R.id.viewPager)?.currentItem?: 0]?.onBackPressed() == true) {
            return
        }
        exitStudy("物理按键退出学习")
    }

    /**
     * Ids other than back, previous and next are passed to the current fragment's onViewClicked.
     */
    fun onViewClicked(view: View?) {
        when (view?.id) {
            R.id.ivGoBack -> exitStudy("左上角退出学习")
            R.id.ivPre -> turnPage(-1)
            R.id.ivNext -> turnPage(+1)
            else -> pageList[findViewById<NoScrollViewPager>(R.id.viewPager)?.currentItem?: 0]?.onViewClicked(view)
        }
    }

    /**
     * Nothing happens until the popup confirms; reportLastPage finishes the screen only if its
     * request succeeds, while the upload and the tracking log are sent at once.
     */
    private fun exitStudy(reason: String) {
        StudyHelper.showBackPressedPopup(this, findViewById(R.id.ivGoBack), object : DataCallback {
            override fun dataCallback(`object`: Any?) {
                //回传结束信息: 上一次停留的单元，用于下次进入到达此单元
                reportLastPage()
                //上传学习时间
                StudyHelper.uploadStudyTime(mBActivity, unitId, createTime)
                //数据统计退出
                StudyTracker.logStudyExit(reason, sourceName)
            }
        })
    }

    /**
     * The tens digit enables the button (state ≥ 10) and state % 10 == 0 picks the pause icon: 10
     * gives enabled with pause, 11 enabled with play, 1 disabled with play. The state is kept in
     * the view tag.
     */
    fun setPlayAllState(state: Int) {
        if (state == playAllState) return
        ViewUtils.setViewEnabled(findViewById(R.id.ivPlayAllSente), state >= 10)
        findViewById<ImageView>(R.id.ivPlayAllSente)?.setImageResource(if (state % 10 == 0) R.drawable.ic_pause_all_sente else R.drawable.ic_play_all_sente)
        findViewById<ImageView>(R.id.ivPlayAllSente)?.tag = state
    }

    /**
     * Reads the state back from the tag, or -1 before any state has been set, so the first
     * setPlayAllState call is never skipped.
     */
    val playAllState: Int
        get() = (findViewById<ImageView>(R.id.ivPlayAllSente)?.tag as? Int)?: -1

    /** A view of this screen, as the study pages look up its title bar and controls. */
    fun findViewCached(id: Int): View? = findViewById(id)

    /**
     * Hides the title bar, progress bar and page controls, and blocks swiping both ways; passing
     * false restores them and full scrolling.
     */
    fun setControlsLocked(locked: Boolean) {
        ViewUtils.setViewVisible(findViewById(R.id.llTitleContainer), !locked)
        ViewUtils.setViewVisible(findViewById(R.id.pbStudy), !locked)
        ViewUtils.setViewVisible(findViewById(R.id.llControlPage), !locked)
        findViewById<NoScrollViewPager>(R.id.viewPager)?.setScrollType(if (locked) NoScrollViewPager.ScrollType.SCROLL_NO else NoScrollViewPager.ScrollType.SCROLL_ALL)
    }

    /**
     * A dialogue value above -1 overrides the tone switch alone (1 shows it); at the default of -1
     * it follows !childFragment like the other controls.
     */
    fun updateControls(childFragment: Boolean, dialogue: Int = -1) {
        ViewUtils.setViewVisible(findViewById(R.id.ivSwitchTone), if (dialogue > -1) dialogue == 1 else !childFragment)
        ViewUtils.setViewVisible(findViewById(R.id.ivSwitchTranslate), !childFragment)
        ViewUtils.setViewEnabled(findViewById(R.id.tvSwitchSpeed), !childFragment)
        ViewUtils.setViewVisible(findViewById(R.id.llControlPage), !childFragment)
        findViewById<NoScrollViewPager>(R.id.viewPager)?.setScrollType(if (childFragment) NoScrollViewPager.ScrollType.SCROLL_NO else NoScrollViewPager.ScrollType.SCROLL_ALL)
    }

    /**
     * Blocks only backward swiping and disables the previous button; unlocking restores scrolling
     * in both directions.
     */
    fun setPageScrollLocked(scrollLeftLocked: Boolean) {
        findViewById<NoScrollViewPager>(R.id.viewPager)?.setScrollType(if (scrollLeftLocked) NoScrollViewPager.ScrollType.SCROLL_NO_LEFT else NoScrollViewPager.ScrollType.SCROLL_ALL)
        ViewUtils.setViewEnabled(findViewById(R.id.ivPre), !scrollLeftLocked)
    }

    fun recordTestAttempt(correct: Boolean) {
        // Every attempt adds 1 to "<type>TestAll" and a correct one also adds 1 to
        // "<type>TestCorrect", so the ratio in calcScore is correct over total.
        val key = studyType.lowercase(Locale.ROOT) + "TestAll"
        testCounts[key] = JsonUtils.getInt(testCounts, key) + 1
        if (correct) {
            val correctKey = studyType.lowercase(Locale.ROOT) + "TestCorrect"
            testCounts[correctKey] = JsonUtils.getInt(testCounts, correctKey) + 1
        }
    }

    fun recordPageScore(score: Int) {
        // The key includes the pager position, e.g. "word3Record", so each page keeps its own best
        // score; an equal score overwrites with the same value.
        val key = studyType.lowercase(Locale.ROOT) + "" + findViewById<NoScrollViewPager>(R.id.viewPager)?.currentItem + "Record"
        if (score >= JsonUtils.getInt(recordScores, key)) {
            recordScores[key] = score
        }
    }

    /**
     * Averages the recording scores whose key contains the type, turns test counts into a
     * percentage, then mixes them by type. Example: records 80 and 60 → 70; 3 of 4 correct → 75;
     * default weights 0.5 → 72.5; for "word" with weightZ 0.1 → +10 → 82.5, truncated to 82.
     */
    fun calcScore(type: String): Int {
        var recordTotal = 0.0f
        var recordCount = 0
        for ((key, value) in recordScores) {
            if (key.contains(type)) {
                recordCount++
                recordTotal += value.toFloat()
            }
        }
        val recordAvg = if (recordCount > 0) recordTotal / recordCount else 0f
        val correctCount = JsonUtils.getFloat(testCounts, "${type}TestCorrect")
        val totalCount = JsonUtils.getFloat(testCounts, "${type}TestAll")
        val testRatio = if (totalCount > 0) correctCount * 100 / totalCount else 0f
        var weightX = JsonUtils.getFloat(scoreMap, "weightX")
        // A weight of 0, whether missing or set, falls back to 0.5.
        if (weightX == 0f) weightX = 0.5f
        var weightY = JsonUtils.getFloat(scoreMap, "weightY")
        if (weightY == 0f) weightY = 0.5f
        var score: Float
        when (type) {
            "test" -> score = testRatio
            "grammar", "word" -> {
                val weightZ = JsonUtils.getFloat(scoreMap, "weightZ") * 100
                score = weightX * recordAvg + weightY * testRatio + weightZ
            }
            "dialogue" -> score = recordAvg
            else -> score = weightX * recordAvg + weightY * testRatio
        }
        // Truncates toward zero and caps at 100; there is no lower bound.
        return score.toInt().coerceAtMost(100)
    }

    fun markTested() {
        // Sets the "<type>Tested" flag, which isTested reads.
        testCounts[studyType.lowercase(Locale.ROOT) + "Tested"] = 1
    }

    /**
     * The type passed in must already be lowercase to match the keys written by markTested.
     */
    fun isTested(type: String): Boolean {
        val tested = testCounts[type + "Tested"]
        return tested == 1
    }

    //学习
    private fun loadPageItem(position: Int) {
        // Out-of-range positions add nothing; pageTypes not listed below add nothing either.
        if (position < 0 || position > pageItems.size - 1) return
        val item = pageItems[position]
        when (JsonUtils.getString(item, "pageType")) {
            "DIALOGUE_START" -> pageList.add(StudyBeginFragment.factory.create("DIALOGUE_START"))
            "DIALOGUE_VIDEO" -> pageList.add(StudyVideoFragment.create(JsonUtils.getList(item, "dialogueVideoList") as ArrayList<*>?))
            "DIALOGUE_ALL_SENTE" -> pageList.add(CourseStepFragment.newInstance(
                if (JsonUtils.getBoolean(item, "dialogueEnd")) unitId else -1L,
                JsonUtils.getObject(item, "dialogueAllSente") as HashMap<String, Any?>,
                !(CollectionUtils.isEmpty(pageList) || (pageList.last() !is StudyBeginFragment) && pageList.last() !is TestFragment)
            ))
            "DIALOGUE_ONE_SENTE" -> pageList.add(CourseInfoFragment.newInstance(
                if (JsonUtils.getBoolean(item, "dialogueEnd")) unitId else -1L,
                JsonUtils.getObject(item, "dialogueOneSente") as HashMap<String, Any?>,
                !(CollectionUtils.isEmpty(pageList) || (pageList.last() !is StudyBeginFragment) && pageList.last() !is TestFragment)
            ))
            "WORD_START" -> pageList.add(StudyBeginFragment.factory.create("WORD_START"))
            "WORD_INFO" -> pageList.add(StudyWordFragment.newInstance(
                JsonUtils.getObject(item, "wordInfo") as HashMap<String, Any?>,
                !(CollectionUtils.isEmpty(pageList) || (pageList.last() !is StudyBeginFragment) && pageList.last() !is TestFragment)
            ))
            "WORD_SIMP" -> pageList.add(StudyFragment2.newInstance(
                JsonUtils.getObject(item, "wordSimp") as HashMap<String, Any?>,
                "词汇"
            ))
            "WORD_TEST", "GRAMMAR_TEST", "TEST" -> pageList.add(TestFragment.newInstance(
                JsonUtils.getObject(item, "test") as HashMap<String, Any?>,
                JsonUtils.getString(item, "itemType")
            ))
            "WORD_END" -> pageList.add(StudyEndFragment.factory.create(unitId, "word"))
            "GRAMMAR_START" -> pageList.add(StudyBeginFragment.factory.create("GRAMMAR_START"))
            "GRAMMAR_INFO" -> pageList.add(GrammarInfoFragment.newInstance(
                JsonUtils.getObject(item, "grammarInfo") as HashMap<String, Any?>,
                !(CollectionUtils.isEmpty(pageList) || (pageList.last() !is StudyBeginFragment) && pageList.last() !is TestFragment)
            ))
            "GRAMMAR_SIMP" -> pageList.add(StudyFragment2.newInstance(
                JsonUtils.getObject(item, "grammarSimp") as HashMap<String, Any?>,
                "语法"
            ))
            "GRAMMAR_END" -> pageList.add(StudyEndFragment.factory.create(unitId, "grammar"))
            "END" -> pageList.add(StudyEndAllFragment.factory.create(unitId, scoreMap))
        }
    }

    //回传结束信息: 上一次停留的单元，用于下次进入到达此单元
    private fun reportLastPage() {
        // Reports the absolute descriptor index; if it is out of range nothing is sent and the
        // screen stays open.
        val position = startPage + (findViewById<NoScrollViewPager>(R.id.viewPager)?.currentItem ?: 0)
        if (position < 0 || position >= pageItems.size) return
        val params: MutableMap<String, Any?> = LinkedHashMap()
        params["unitId"] = unitId
        params["pageType"] = JsonUtils.getString(pageItems[position], "pageType").uppercase(Locale.ROOT)
        params["pageNo"] = position
        request("hiapp/struct/lastUnitPageNo.htm", params, object : LoadingObserver<String>(mBActivity, true) {
            override fun onResult(json: String) {
                // Sends a refresh event for the current unit before finishing, so other screens
                // can refresh that unit once this one closes.
                EventBus.getDefault().post(Event("event_action_refresh_curren_unit"))
                finish()
            }
        })
    }

    /**
     * Asks the server to unlock the item type for this unit. On success the page is shown again;
     * otherwise a VIP dialog is shown, and dismissing it reports the last page and leaves.
     */
    private fun unlockItem(itemType: String) {
        val optParams: MutableMap<String, Any?> = LinkedHashMap()
        optParams["unitId"] = unitId
        optParams["itemType"] = itemType.uppercase(Locale.ROOT)
        request("hiapp/struct/unlockItem.htm", optParams, object : LoadingObserver<DataClass>(mBActivity, true) {
            override fun onResult(dc: DataClass) {
                val unlock = JsonUtils.getObject(dc.`object`, "data") as LinkedTreeMap<String?, Any?>?
                //已经解锁|解锁成功
                if (JsonUtils.getBoolean(unlock, "success")) {
                    // The dismiss listener is cleared before dismissing, so closing the dialog
                    // after a successful unlock does not trigger reportLastPage and exit.
                    loadingDialog?.setOnDismissListener { }
                    loadingDialog?.dismiss()
                    locked = false
                    showPage(findViewById<NoScrollViewPager>(R.id.viewPager)?.currentItem?:0)
                } else {
                    //未解锁
                    if (loadingDialog == null) loadingDialog = StudyHelper.buildVipDialog(mBActivity, unlock)
                    loadingDialog?.show()
                    loadingDialog?.setOnDismissListener{
                        reportLastPage()
                    }
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // On an OK result for request 5636, the unlock is retried for the current page's item
        // type.
        if (resultCode == RESULT_OK && requestCode == 5636) {
            val position = startPage + (findViewById<NoScrollViewPager>(R.id.viewPager)?.currentItem ?: 0)
            if (position < 0 || position >= pageItems.size) return
            //解锁成功
            unlockItem(JsonUtils.getString(pageItems[position], "itemType"))
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    //检查 map 中是否已存在给定的键名如果存在则返回 true不存在返回 false。对于检查过的键直接 return true对于尚未检查的键将其加入 map为下一次检查做准备。
    fun checkAndMarkVisited(testId: String): Boolean {
        // Records the id on the first call and returns false; later calls with the same id return
        // true.
        if (visitedTestIds[testId] == null) {
            visitedTestIds[testId] = testId
            return false
        }
        return true
    }



    override fun onDestroy() {
        // The recorder callback is cleared and the reference dropped before the sound pool is
        // released, ahead of super.onDestroy.
        audioManager?.setCallback(null)
        audioManager = null
        AppUiHelper.releaseSoundPool()
        super.onDestroy()
    }
}
