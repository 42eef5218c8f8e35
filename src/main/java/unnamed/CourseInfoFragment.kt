/*
 * Shows one sentence of a text lesson and lets the learner practise it: an optional video or a
 * fallback image, the sentence as characters with pinyin, a translation, a voice clip, and a
 * record, score and play-back cycle for the learner's own reading. newInstance stores the
 * arguments, and initData reads the cached sentence map from them. onEnterStudy then runs
 * initPlayback, whose one-time setup wires the widgets and posts the first video start. Two player
 * references are used: the SuperPlayerView found in the layout by id for the video, and the
 * superPlayerView field for the voice clip and the recording. The recording flag, playState and
 * stateMap carry state between the touch handler, the click handler, applyPlayState and the pause
 * and resume callbacks.
 */
package unnamed

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.frame.R
import com.frame.activity.study.StudyProgressActivity
import com.frame.httputils.ImageLoaderUtil
import com.google.gson.internal.LinkedTreeMap
import com.tencent.liteav.demo.play.SuperPlayerModel
import com.tencent.liteav.demo.play.SuperPlayerView
import com.tencent.liteav.demo.play.controller.TCVodControllerLarge
import com.tencent.rtmp.TXLiveConstants
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagFlowLayout

import java.io.File

/**
 * 课文单句
 */
class CourseInfoFragment : BaseFragment() {

    private var studyActivity: StudyProgressActivity? = null // 宿主 Activity
    private var mapCache: Any? = null      // 数据缓存，从 Bundle 中恢复
    private var recording: Boolean = false // 是否正在录音，控制播放逻辑等
    /**
     * Ends up equal to the downFlag of the most recent applyPlayState call, so it is 0 or 2 in
     * this code; the voice callback in initPlayback then forces it back to 0.
     */
    private var playState: Int = 0         // 当前播放的状态，控制图标等
    private var superPlayerView: SuperPlayerView? = null // 播放器（由 AppUiHelper.ensurePlayerView 提供）
    private var initialized: Boolean = false // 是否已完成初始化（第一次创建时为 false）
    private var holder: ViewHolder? = null   // 页面视图持有者
    /**
     * Keys written here are the three drawable ids, "isPressed" and "pause"; the same map is
     * passed to AppUiHelper.setupVoicePlayWithTag and read back in applyPlayState.
     */
    private val stateMap = HashMap<String, Any>() // 状态存储 map，用于存储音频状态、评测时的运行时数据

    companion object {
        // Packs the arguments that later code reads back: initPlayback and reportUnitProgress read
        // "unitId", initData reads "mapCache", and onResume and onEnterStudy read "scrollNoLeft".
        // The boxed Long and Boolean are read back with getLong and getBoolean.
        fun newInstance(unitId: Long, map: HashMap<String, Any?>, scrollNoLeft: Boolean): CourseInfoFragment {
            var fragment=CourseInfoFragment()
            val bundle = Bundle().apply {
                putSerializable("unitId", unitId)
                putSerializable("mapCache", map)
                putSerializable("scrollNoLeft", scrollNoLeft)
            }
            fragment.setArguments(bundle)
            return fragment
        }
    }

    /**
     * Builds holder over the inflated root; applyPlayState returns early while holder is still
     * null.
     */
    override fun createContentView(savedInstanceState: Bundle?): View? {// 创建页面视图
        var view=View.inflate(baseActivity, R.layout.fragment_study_course_info, null)
        holder = ViewHolder.create(null, view)
        return view
    }


    /**
     * initViews runs before mapCache and studyActivity are set. If the host is not a
     * StudyProgressActivity, studyActivity stays null and every studyActivity?. call in this class
     * does nothing.
     */
    override fun initData() {// 初始化页面数据
        initViews()
        mapCache=getArguments()?.getSerializable("mapCache")
        studyActivity = baseActivity as? StudyProgressActivity
    }

    /**
     * Runs on every onEnterStudy call. Only the block guarded by initialized runs once per
     * fragment instance, so the listeners and adapters are never attached twice.
     */
    private fun initPlayback() {
        // The 1L default applies only when arguments is null. A bundle without "unitId" makes
        // getLong return 0, so setLocked receives false.
        var unitId: Long = arguments?.getLong("unitId") ?: 1L
        studyActivity?.setLocked(unitId > 0)
        // Runs outside the one-time guard, so each entry to the page uploads the current
        // "dialogue" score again.
        reportUnitProgress()
        if (!initialized && baseActivity != null) {
            initialized = true
            studyActivity?.setPauseTime(System.currentTimeMillis())
            studyActivity?.setSourceName("课文单句")
            studyActivity?.updateControls(false)
            StudyHelper.prepareEvaluator(StudyHelper.ReadCategory.SENTENCE)
            // The returned view is kept in the field and passed on to voice playback, recording
            // playback, the speed popup and the release in onDestroy.
            superPlayerView = AppUiHelper.ensurePlayerView(
                baseActivity,
                studyActivity?.findViewById(R.id.ivGoBack),
                superPlayerView
            )
            // These drawable ids are placed in stateMap before setupVoicePlayWithTag below
            // receives the map.
            stateMap["resVoiceSound"] = R.drawable.voice_sound_2
            stateMap["resAudioLoad"] = R.drawable.download_gif
            stateMap["resVoicePlay"] = R.drawable.play_record_green_gif
            // A non-empty "videoFileId" configures the layout player for video and attaches its
            // callbacks. Otherwise ivDefault is shown and filled from "imgUrl", and no player
            // model is set, so resumeOrPlayVideo later falls through to its plain resume branch.
            if (CollectionUtils.isNotEmpty(JsonUtils.getString(mapCache, "videoFileId"))) {
                getView()?.findViewById<SuperPlayerView>(R.id.superPlayerView)!!.setSmallWindowBackVisible(false)
                AppUiHelper.setupPlayerModel(
                    AppUiHelper.getTencentAppId(),
                    "", JsonUtils.getString(mapCache, "videoFileId"), getView()?.findViewById<SuperPlayerView>(R.id.superPlayerView)
                )
                getView()?.findViewById<SuperPlayerView>(R.id.superPlayerView)!!.setPlayerViewCallback(object :
                    SuperPlayerView.OnSuperPlayerViewCallback {
                    // Stretches clPlayContainer to the screen height and tags it "fullScreen";
                    // handleBack checks that tag to route the back key to the player.
                    override fun onStartFullScreenPlay() {
                        ViewUtils.setStatusBar(baseActivity, Color.TRANSPARENT, false, false)
                        AppUiHelper.setViewWidthHeight(
                            getView()?.findViewById<ConstraintLayout>(R.id.clPlayContainer),
                            ScreenUtil.getScreenHeight()
                        )
                        var layout = getView()?.findViewById<ConstraintLayout>(R.id.clPlayContainer)
                        layout?.setTag("fullScreen")
                        studyActivity?.setControlsLocked(true)
                    }

                    // Undoes the full-screen state: wrap-content height, an empty tag, so
                    // handleBack returns false again, and unlocked host controls.
                    override fun onStopFullScreenPlay() {
                        ViewUtils.setStatusBar(baseActivity, Color.TRANSPARENT, true, true)
                        AppUiHelper.setViewWidthHeight(
                            getView()?.findViewById<ConstraintLayout>(R.id.clPlayContainer),
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                        var layout = getView()?.findViewById<ConstraintLayout>(R.id.clPlayContainer)
                        layout?.setTag("")
                        studyActivity?.setControlsLocked(false)
                    }

                    // Resets the layout player before the host navigates back, so the video does
                    // not keep playing after the page closes.
                    override fun onClickFloatCloseBtn() {
                        getView()?.findViewById<SuperPlayerView>(R.id.superPlayerView)!!.resetPlayer()
                        studyActivity?.onBackPressed()
                    }

                    // Delegates to backOrMinimize, which picks between changing the play mode and
                    // leaving the page.
                    override fun onClickSmallReturnBtn() {
                        backOrMinimize()
                    }

                    // Starts the launcher home screen as a new task, which moves the app to the
                    // background while floating playback continues.
                    override fun onStartFloatWindowPlay() {
                        var intent = Intent(Intent.ACTION_MAIN)
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        intent.addCategory(Intent.CATEGORY_HOME)
                        startActivity(intent)
                    }
                })
            } else {
                var view = getView()?.findViewById<ImageView>(R.id.ivDefault)
                view?.setVisibility(View.VISIBLE)
                ImageLoaderUtil.loadImage(
                    studyActivity,
                    JsonUtils.getString(mapCache, "imgUrl"),
                    getView()?.findViewById<ImageView>(R.id.ivDefault)
                )
            }
            // Each tag item is a map holding "characterPinYin" and "chineseCharacter" for one
            // character of "chineseSentence".
            var tags = AppUiHelper.parsePinyinCharacters(mapCache, "sentencePinYin", "chineseSentence")
            getView()?.findViewById<TagFlowLayout>(R.id.tagFlowLayout)?.setAdapter(object :
                TagAdapter<LinkedTreeMap<String, Any>>(tags) {
                override fun getView(
                    parent: FlowLayout,
                    i1: Int,
                    map: LinkedTreeMap<String, Any>?
                ): View? {
                    var view =
                        LayoutInflater.from(baseActivity).inflate(R.layout.flow_item, parent as ViewGroup, false) as LinearLayout
                    var view1 = view.findViewById<TextView>(R.id.tvWordsSpell)
                    if (view1 != null) {
                        view1.setText(JsonUtils.getString(map, "characterPinYin"))
                        view1.textSize = 10f
                        // Pinyin visibility follows the TagFlowLayout's own tag at the moment each
                        // item view is built: an empty tag hides the pinyin line.
                        ViewUtils.setViewHidden(view1, CollectionUtils.isEmpty(this@CourseInfoFragment.getView()?.findViewById<TagFlowLayout>(R.id.tagFlowLayout)?.getTag()))
                    }
                    var view2 = view.findViewById<TextView>(R.id.tvChineseCharacter)
                    if (view2 != null) {
                        view2.setText(JsonUtils.getString(map, "chineseCharacter"))
                        view2.textSize = 17f
                    }
                    return view
                }
            })
            // Wires the speaker icon to the sentence audio "voiceFileId", played on the field
            // player with the "key_study_speed" setting.
            var s = JsonUtils.getString(mapCache, "voiceFileId")
            AppUiHelper.setupVoicePlayWithTag(baseActivity,
                getView()?.findViewById<ImageView>(R.id.ivPlayTrumpet), superPlayerView, stateMap, "", s, false, "key_study_speed", object : DataCallback {
                override fun dataCallback(data: Any?) {
                    // Before the voice clip plays, the video is paused. For any other event,
                    // recording playback is stopped: applyPlayState sets playState to 2, and the
                    // next line overrides it to 0.
                    if ("prePlay" == data) {
                        StudyHelper.pausePlayer(
                            getView()?.findViewById<SuperPlayerView>(R.id.superPlayerView),
                            getView()?.findViewById<LinearLayout>(R.id.llPlayCover)
                        )
                    } else {
                        applyPlayState(holder, superPlayerView, 0, 2)
                        playState = 0
                    }
                }
            })
            var view1 = getView()?.findViewById<TextView>(R.id.tvTranslatedGrammar)
            // The key is the language code plus "Translate"; a code of "en" would read
            // "enTranslate" from the map.
            view1?.setText(JsonUtils.getString(mapCache, StudyHelper.getLanguageCode() + "Translate"))
            var view2 = getView()?.findViewById<ImageView>(R.id.ivRecordGif)
            // Every event is consumed, but only ACTION_UP acts, so one tap starts a recording and
            // the next tap stops it, rather than press-and-hold.
            view2?.setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                    // Without record permission the touch is still consumed, and the recording
                    // state does not change.
                    if (!AppUiHelper.checkRecordPermission(baseActivity)) {
                        return true
                    }
                    if (event != null && event.getAction() == MotionEvent.ACTION_UP) {
                        if (!recording) {
                            StudyTracker.trackClick("开始录音", studyActivity?.getSourceName())
                            StudyHelper.pausePlayer(
                                getView()?.findViewById<SuperPlayerView>(R.id.superPlayerView),
                                getView()?.findViewById<LinearLayout>(R.id.llPlayCover)
                            )
                            studyActivity?.setControlsLocked(true)
                            // When the recording finishes, its file path is stored on
                            // ivRecordStudyPlay's tag; the click handler and applyPlayState read
                            // that tag as the source for playback.
                            studyActivity?.audioManager?.setRecordCallback(object : RecordCallback {
                                override fun onResult(recordingFile: File?) {
                                    getView()?.findViewById<ImageView>(R.id.ivRecordStudyPlay)?.setTag(recordingFile!!.getPath())
                                }
                            })
                            // Stops any voice or recording playback that is running, using the
                            // kind held in playState, before the microphone is used.
                            applyPlayState(holder, superPlayerView, 0, playState)
                            recording = true
                            stateMap["isPressed"] = true
                            ImageLoaderUtil.loadImageRes(
                                studyActivity,
                                getView()?.findViewById<ImageView>(R.id.ivRecordGif),
                                R.drawable.recording_green_gif
                            )
                            getView()?.findViewById<TextView>(R.id.tvRecordScore)?.setText("")
                            studyActivity?.showLoading()
                            // The microphone starts only after the evaluator reports "onPrepared".
                            // "onResult" means a score arrived, so the unit progress is uploaded
                            // again. Loading is hidden on any callback.
                            StudyHelper.startEvaluating(studyActivity, JsonUtils.getString(mapCache, "xfText"), StudyHelper.ReadCategory.SENTENCE,
                                getView()?.findViewById<TextView>(R.id.tvRecordScore), object : DataCallback {
                                    override fun dataCallback(data: Any?) {
                                        studyActivity?.hideLoading()
                                        if ("onPrepared" == data) {
                                            studyActivity?.audioManager?.startRecording()
                                        } else if ("onResult" == data) {
                                            reportUnitProgress()
                                        }
                                    }
                                })
                        } else {
                            // Second tap: unlock host controls, stop the recorder and swap the UI,
                            // then stop the evaluator, which is expected to deliver the score.
                            studyActivity?.setControlsLocked(false)
                            stopRecording()
                            StudyHelper.stopEvaluating()
                        }
                        var view = getView()?.findViewById<SuperPlayerView>(R.id.superPlayerView)
                        // After the toggle, recording holds the new state, and the small video
                        // controller's visibility follows it.
                        view?.mVodControllerSmall?.setControllerVisibility(recording)
                    }
                    return true
                }
            })
            // Posted to the player's message queue so the first video start happens after the
            // current layout pass.
            getView()?.findViewById<SuperPlayerView>(R.id.superPlayerView)?.post(object : Runnable {
                override fun run() {
                    resumeOrPlayVideo()
                }
            })
        }

    }

    /**
     * Either switches the layout player to mode 3 or, when it is not in play state 1, resets it
     * and leaves the page. onResume switches mode 3 back to mode 1, and onPause skips pausing
     * while in mode 3.
     */
    private fun backOrMinimize() {
        var view = getView()?.findViewById<SuperPlayerView>(R.id.superPlayerView)
        if (view != null && view.getPlayState() == 1) {
            getView()?.findViewById<SuperPlayerView>(R.id.superPlayerView)?.requestPlayMode(3)
        } else {
            getView()?.findViewById<SuperPlayerView>(R.id.superPlayerView)?.resetPlayer()
            studyActivity?.onBackPressed()
        }
    }

    /**
     * Blocked while recording. The first call with a model tag loads and plays it and marks
     * ivPlayVideo "played"; later calls, or calls without a model, only resume the controller and
     * hide the cover.
     */
    private fun resumeOrPlayVideo() {
        if (recording) {
            return
        }
        var player = getView()?.findViewById<SuperPlayerView>(R.id.superPlayerView)
        if (player?.getTag() is SuperPlayerModel) {
            // The "played" tag makes full loading happen once; onResume also reads this tag to
            // decide whether to reapply the speed.
            if (CollectionUtils.isEmpty(getView()?.findViewById<ImageView>(R.id.ivPlayVideo)?.getTag())) {
                getView()?.findViewById<ImageView>(R.id.ivPlayVideo)?.setTag("played")
                baseActivity?.showLoading()
                getView()?.findViewById<SuperPlayerView>(R.id.superPlayerView)?.playWithModel(
                    getView()?.findViewById<SuperPlayerView>(R.id.superPlayerView)?.getTag() as SuperPlayerModel, object : SuperPlayerView.ILoadCallback {
                        override fun loadResult(data: Any?) {
                            baseActivity?.hideLoading()
                            var view = getView()?.findViewById<SuperPlayerView>(R.id.superPlayerView)
                            // Posted so the large controller exists before the host's speed label
                            // is applied to it.
                            view?.post(object : Runnable {
                                override fun run() {
                                    var view = getView()?.findViewById<SuperPlayerView>(R.id.superPlayerView)
                                    if (view != null) {
                                        var controllerLarge: TCVodControllerLarge? = view.getTCVodControllerLarge()
                                        if (controllerLarge != null) {
                                            // The label is parsed after removing "X": "1.5X" gives
                                            // "1.5" and a speed of 1.5f. A missing label keeps 1f.
                                            var s = studyActivity?.findViewById<TextView>(R.id.tvSwitchSpeed)?.getText()?.toString()?.replace("X", "")
                                            var speed: Float = 1f
                                            if (s != null) {
                                                speed = s.toFloat()
                                            }
                                            controllerLarge.onSpeedChange(speed)
                                        }
                                    }
                                }
                            })
                            // The cover is hidden only on a successful load while the activity is
                            // still alive.
                            if ("onSuccess" == data) {
                                if (baseActivity != null && !baseActivity!!.isDestroyed()) {
                                    getView()?.findViewById<LinearLayout>(R.id.llPlayCover)?.setVisibility(View.GONE)
                                }
                            }
                        }
                    })
                // On status 2005, a video that is playing while the fragment carries the "paused"
                // tag from onPause is paused again, so a load finishing in the background does not
                // keep playing.
                getView()?.findViewById<SuperPlayerView>(R.id.superPlayerView)?.setIPlayStatusCallback(object : SuperPlayerView.IPlayStatusCallback {
                    override fun statusResult(status: Int) {
                        if (2005 == status) {
                            var view = getView()?.findViewById<SuperPlayerView>(R.id.superPlayerView)
                            if (view != null && view.getController() != null && view.getController().isPlaying()) {
                                if ("paused" == getView()?.findViewById<SuperPlayerView>(R.id.superPlayerView)?.getTag(R.id.tag_key_course_paused)) {
                                    getView()?.findViewById<SuperPlayerView>(R.id.superPlayerView)?.getController()?.pause()
                                }
                            }
                        }
                    }
                })
            } else {
                // Already played once, so this only resumes the existing video and hides the
                // cover.
                getView()?.findViewById<SuperPlayerView>(R.id.superPlayerView)?.getController()?.resume()
                getView()?.findViewById<LinearLayout>(R.id.llPlayCover)?.setVisibility(View.GONE)
            }
        } else {
            getView()?.findViewById<SuperPlayerView>(R.id.superPlayerView)?.getController()?.resume()
            getView()?.findViewById<LinearLayout>(R.id.llPlayCover)?.setVisibility(View.GONE)
        }
    }

    /**
     * Undoes onPause: clears the "paused" tag and stateMap's "pause", returns the player from mode
     * 3 to mode 1, reapplies the host's speed label to a video that has played, and restores the
     * tone and translation toggles onto this page's views.
     */
    override fun onResume() {// 页面可见时触发

        super.onResume()
        studyActivity?.setControlsLocked(false)
        studyActivity?.updateControls(false)
        studyActivity?.setPageScrollLocked(arguments?.getBoolean("scrollNoLeft") ?: false)
        var view = getView()?.findViewById<SuperPlayerView>(R.id.superPlayerView)
        if (view != null && view.getPlayMode() == 3) {
            getView()?.findViewById<SuperPlayerView>(R.id.superPlayerView)?.requestPlayMode(1)
        }
        // Uses the same label parsing as the load callback in resumeOrPlayVideo, for example
        // "0.75X" gives 0.75f.
        if (CollectionUtils.isNotEmpty(getView()?.findViewById<ImageView>(R.id.ivPlayVideo)?.getTag())) {
            var controllerLarge: TCVodControllerLarge? = getView()?.findViewById<SuperPlayerView>(R.id.superPlayerView)?.getTCVodControllerLarge()
            if (controllerLarge != null) {
                var s = studyActivity?.findViewById<TextView>(R.id.tvSwitchSpeed)?.getText()?.toString()?.replace("X", "")
                var speed: Float = 1f
                if (s != null) {
                    speed = s.toFloat()
                }
                controllerLarge.onSpeedChange(speed)
            }
        }
        getView()?.findViewById<SuperPlayerView>(R.id.superPlayerView)?.setTag(R.id.tag_key_course_paused, "")
        stateMap["pause"] = ""
        StudyHelper.restoreTone(
            studyActivity?.findViewById<ImageView>(R.id.ivSwitchTone),
            getView()?.findViewById<TagFlowLayout>(R.id.tagFlowLayout)
        )
        StudyHelper.restoreTranslate(
            studyActivity?.findViewById<ImageView>(R.id.ivSwitchTranslate),
            getView()?.findViewById<TextView>(R.id.tvTranslatedGrammar)
        )
    }

    /**
     * The "paused" tag is set before super.onPause, so the status callback in resumeOrPlayVideo
     * can catch a load that completes after this point.
     */
    override fun onPause() {//页面不可见时触发
        getView()?.findViewById<SuperPlayerView>(R.id.superPlayerView)?.setTag(R.id.tag_key_course_paused, "paused")
        super.onPause()
        var view = getView()?.findViewById<SuperPlayerView>(R.id.superPlayerView)
        // In mode 3 the video is left running; in any other mode, or with no view,
        // StudyHelper.pausePlayer pauses it.
        if (view == null || view.getPlayMode() != 3) {
            StudyHelper.pausePlayer(
                getView()?.findViewById<SuperPlayerView>(R.id.superPlayerView),
                getView()?.findViewById<LinearLayout>(R.id.llPlayCover)
            )
        }
        // playFlag 2 pauses the field player and keeps its source, so it can resume later;
        // playState keeps the same kind.
        applyPlayState(holder, superPlayerView, 2, playState)
        stateMap["pause"] = "YES"
        // Reports time on the page measured from the pause time that initPlayback stored the first
        // time it ran.
        StudyTracker.trackPageStay(
            "课文单句",
            "课文",
            "自主学习",
            studyActivity?.getPauseTime() ?: 0L
        )
    }

    /**
     * Sets the host's scroll lock and study type, then runs initPlayback; its one-time block runs
     * only on the first entry.
     */
    override fun onEnterStudy() {// 开始本页学习
        studyActivity?.setPageScrollLocked(arguments?.getBoolean("scrollNoLeft") ?: false)
        studyActivity?.setStudyType("DIALOGUE")
        studyActivity?.markTested()
        initPlayback()
    }

    /**
     * Handles the tone, translation, speed, video, recording-playback and re-record buttons; the
     * first three act on host views found through studyActivity.
     */
    override fun onViewClicked(v: View?) {// 点击事件
        when (v?.id) {
            com.bornsoft.haichinese.R.id.ivSwitchTone -> StudyHelper.toggleTone(
                studyActivity?.findViewById<ImageView>(R.id.ivSwitchTone),
                getView()?.findViewById<TagFlowLayout>(R.id.tagFlowLayout), "课文单句"
            )
            com.bornsoft.haichinese.R.id.ivSwitchTranslate -> StudyHelper.toggleTranslate(
                studyActivity?.findViewById<ImageView>(R.id.ivSwitchTranslate),
                getView()?.findViewById<TextView>(R.id.tvTranslatedGrammar), "课文单句"
            )
            com.bornsoft.haichinese.R.id.llSwitchSpeed -> StudyHelper.showSpeedPopup(
                studyActivity,
                studyActivity?.findViewById<TextView>(R.id.tvSwitchSpeed),
                "课文单句",
                getView()?.findViewById<SuperPlayerView>(R.id.superPlayerView),
                superPlayerView
            )
            com.bornsoft.haichinese.R.id.ivPlayVideo -> resumeOrPlayVideo()
            // Skipped while recording or before any recording path is stored. A playing field
            // player is paused with icon reset. Otherwise the player is stopped with (0, 0) and
            // then started on the recording with (1, 2).
            com.bornsoft.haichinese.R.id.ivRecordStudyPlay -> {
                if (recording) {
                    return
                }
                if (CollectionUtils.isEmpty(getView()?.findViewById<ImageView>(R.id.ivRecordStudyPlay)?.getTag())) {
                    return
                }
                if (superPlayerView != null && superPlayerView!!.getController() != null && superPlayerView!!.getController().isPlaying()) {
                    applyPlayState(holder, superPlayerView, 2, 2)
                    return
                }
                applyPlayState(holder, superPlayerView, 0, 0)
                applyPlayState(holder, superPlayerView, 1, 2)
            }
            // Brings back the record button and hides the result container, which reverses the
            // swap made by stopRecording.
            R.id.ivRecordRefresh -> {
                getView()?.findViewById<ImageView>(R.id.ivRecordGif)?.setVisibility(View.VISIBLE)
                getView()?.findViewById<LinearLayout>(R.id.rlRecordContainer)?.setVisibility(View.GONE)
            }
        }
    }

    /**
     * Returns true only while clPlayContainer carries the "fullScreen" tag set by
     * onStartFullScreenPlay; the player then handles the back key. False lets the caller continue
     * its own back handling.
     */
    override fun handleBack(): Boolean {
        var layout = getView()?.findViewById<ConstraintLayout>(R.id.clPlayContainer)
        if ("fullScreen" == layout?.getTag()) {
            getView()?.findViewById<SuperPlayerView>(R.id.superPlayerView)!!.onBackPressImpl()
            return true
        }
        return false
    }

    /**
     * playFlag 1 starts playback, 2 pauses it, and any other value stops it and clears the
     * recording source tag. downFlag 0 means the voice clip and 2 the learner's recording, which
     * selects the icon to change. playState is set to downFlag on every path past the null check.
     */
    private fun applyPlayState(vh: ViewHolder?, superPlayerView: SuperPlayerView?, playFlag: Int, downFlag: Int, sceneName: String = "") {
        if (vh == null || superPlayerView == null) {
            return
        }
        if (playFlag == 1) {
            if (downFlag == 0) {
                // The clip id and question flag come from stateMap's "fileId" and "isPlayQuestion"
                // keys.
                var view1 = vh.findViewById<ImageView>(com.bornsoft.haichinese.R.id.ivPlayTrumpet)
                var s1 = JsonUtils.getString(stateMap, "fileId")
                var h1 = JsonUtils.getBoolean(stateMap, "isPlayQuestion")
                AppUiHelper.setupVoicePlayWithTag(baseActivity, view1, superPlayerView, stateMap, "", s1, h1, sceneName, object : DataCallback {
                    override fun dataCallback(data: Any?) {
                        if ("prePlay" == data) {
                            StudyHelper.pausePlayer(
                                getView()?.findViewById<SuperPlayerView>(R.id.superPlayerView),
                                getView()?.findViewById<LinearLayout>(R.id.llPlayCover)
                            )
                        } else if ("prePlay" == data) {
                            if (playState != 0) {
                                applyPlayState(vh, superPlayerView, 0, playState)
                            }
                            holder = stateMap.get("pageHolder") as ViewHolder?
                        }
                    }
                })
            } else if (downFlag == 2) {
                // The path is the recording file stored on the tag by the record callback; with no
                // path nothing plays and playState is unchanged.
                var path = vh.findViewById<View>(com.bornsoft.haichinese.R.id.ivRecordStudyPlay)!!.getTag()
                if (CollectionUtils.isEmpty(path)) {
                    return
                }
                // The record resource tag acts as a loaded marker. When it is empty, a model is
                // built from the file path and loaded, and on success the stop icon and saved
                // speed are applied.
                if (CollectionUtils.isEmpty(superPlayerView.getTag(R.id.tag_record_resource_id))) {
                    superPlayerView.setTag(R.id.tag_record_resource_id, "init")
                    superPlayerView.playWithModel(
                        SuperPlayerModel().apply {
                            this.appId = AppUiHelper.getTencentAppId()
                            url = path.toString()
                        },
                        object : SuperPlayerView.ILoadCallback {
                            override fun loadResult(data: Any?) {
                                if ("onSuccess" == data) {
                                    if (studyActivity != null && !studyActivity!!.isDestroyed()) {
                                        vh.setImageResource(com.bornsoft.haichinese.R.id.ivRecordStudyPlay, R.drawable.record_stop)
                                        AppUiHelper.applySpeedFromPref(superPlayerView, sceneName)
                                    }
                                }
                            }
                        })
                } else {
                    // The recording is already loaded, so the icon changes and the controller
                    // resumes.
                    vh.setImageResource(com.bornsoft.haichinese.R.id.ivRecordStudyPlay, R.drawable.record_stop)
                    superPlayerView.getController().resume()
                }
                // When the player reports status PLAY_EVT_PLAY_END, the state is reset with the same downFlag.
                // This restores the play icon and clears the record resource tag.
                superPlayerView.setIPlayStatusCallback(object : SuperPlayerView.IPlayStatusCallback {
                    override fun statusResult(status: Int) {
                        if (status == TXLiveConstants.PLAY_EVT_PLAY_END) {
                            applyPlayState(vh, superPlayerView, 0, downFlag)
                        }
                    }
                })
            }
        } else {
            // Only downFlag 2 resets the recording icon; downFlag 0 or 1 stops the voice icon
            // animation instead.
            if (downFlag != 0 && downFlag != 1) {
                if (downFlag == 2) {
                    vh.setImageResource(com.bornsoft.haichinese.R.id.ivRecordStudyPlay, R.drawable.play_record)
                }
            } else {
                AppUiHelper.stopVoiceIcon(R.drawable.voice_sound_2)
            }
            // Pausing keeps the record resource tag, so a later playFlag 1 with downFlag 2 takes
            // the resume branch. Stopping clears it, so the next play reloads from the path.
            if (playFlag == 2) {
                superPlayerView.getController().pause()
            } else {
                superPlayerView.setTag(R.id.tag_record_resource_id, "")
                AppUiHelper.stopPlayer(superPlayerView)
                playState = -1
            }
        }
        playState = downFlag
    }

    /**
     * Clears the recording flags and stops the recorder, whose callback stores the file path, then
     * restores the idle record image.
     */
    private fun stopRecording() {
        recording = false
        stateMap["isPressed"] = false
        studyActivity?.audioManager?.stopRecording()
        ImageLoaderUtil.loadImageRes(
            studyActivity,
            getView()?.findViewById<ImageView>(R.id.ivRecordGif),
            R.drawable.record_2
        )
        // The button swaps for the result container only if it is still visible; the re-record
        // click swaps them back.
        if (getView()?.findViewById<ImageView>(R.id.ivRecordGif)?.getVisibility() == View.VISIBLE) {
            getView()?.findViewById<ImageView>(R.id.ivRecordGif)?.setVisibility(View.GONE)
            getView()?.findViewById<LinearLayout>(R.id.rlRecordContainer)?.setVisibility(View.VISIBLE)
        }
    }

    /**
     * getLong returns 0 for a missing key, so a bundle without "unitId" still uploads, under unit
     * 0. The score falls back to 0 without a host activity.
     */
    private fun reportUnitProgress() {
        if (getArguments() != null) {
            var unitId: Long = getArguments()!!.getLong("unitId")
            if (unitId >= 0) {
                var score = studyActivity?.calcScore("dialogue") ?: 0
                StudyHelper.uploadScore(studyActivity, score, unitId, "dialogue")
            }
        }
    }

    override fun onDestroy() {
        // The player in the view is stopped in onDestroyView, before the field player is released
        // and the evaluator is destroyed.
        AppUiHelper.releasePlayer(superPlayerView, true)
        StudyHelper.destroyEvaluator()
        super.onDestroy()
    }

    /**
     * Stops the player found in the layout by id; the field player is released separately in
     * onDestroy.
     */
    override fun onDestroyView() {
        AppUiHelper.stopPlayer(getView()?.findViewById<SuperPlayerView>(R.id.superPlayerView))
        super.onDestroyView()
    }

}
