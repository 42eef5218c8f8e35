/*
 * Shows one study sentence: an optional video, the sentence as tappable character tiles, its
 * translation, a voice button, and tap-to-toggle recording with scoring and replay of the
 * recording. Everything is built once in initContent on lazy load, from the map passed through
 * newInstance. Views are looked up through the per-view cache in findCachedView. Several flags
 * live in view tags: ivPlayVideo marks the first video start, ivRecordStudyPlay holds the
 * recording's file path, clPlayContainer marks full screen, and keyed tags on the player views
 * carry pause and load state. isPressed, playState and the shared params map link the recording,
 * voice and replay paths.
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
import com.tencent.rtmp.TXLiveConstants
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagFlowLayout
import java.io.File

class StudyFragment2 : BaseFragment() {
    companion object Factory {
        /**
         * Both values go into the arguments bundle, so they survive fragment recreation;
         * readArguments reads them back under the same keys.
         */
        fun newInstance(map: HashMap<String, Any?>, type: String): StudyFragment2 {
            val fragment = StudyFragment2()
            val bundle = Bundle()
            bundle.putSerializable("mapCache", map)
            bundle.putSerializable("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Sentence data map; every section of initContent reads it through JsonUtils, e.g.
     * videoFileId, voiceFileId, xfText and highLightIdx.
     */
    private var mapCache: Any? = null
    private var type = ""
    /**
     * Guards initContent so the whole build runs at most once per instance, even if onLazyLoad
     * fires again.
     */
    private var initialized = false
    /**
     * True between the first and second tap on the record button; while set, playOrResume,
     * replaying the recording and back handling do nothing.
     */
    private var isPressed = false
    private var superPlayerView: SuperPlayerView? = null
    /**
     * Holds the playType last passed to updatePlayback (0 voice, 2 recording), so a later stop or
     * pause targets the same kind of playback.
     */
    private var playState = 0 // 播放状态
    /**
     * Wraps the fragment's root view, so holder lookups find the same ids; updatePlayback does
     * nothing while it is null.
     */
    private var voicePlayer: ViewHolder? = null
    /**
     * Mutable map shared with the helpers: drawable ids, "isPressed" and "pause" are written here;
     * updatePlayback reads "fileId", "isPlayQuestion" and "pageHolder" from it.
     */
    private val params = HashMap<String, Any>()
    /**
     * Null when the host is a different activity; every use goes through ?. and then does nothing.
     */
    private var studyActivity: StudyProgressActivity? = null
    /**
     * Created on first lookup and cleared in onDestroyView, so a new view hierarchy never returns
     * views from the old one.
     */
    private var viewCache: MutableMap<Int, View>? = null

    override fun createView(savedInstanceState: Bundle?): View {
        val view = View.inflate(baseActivity, R.layout.fragment_study_sentence, null)
        voicePlayer = ViewHolder.create(null, view)
        return view
    }

    override fun readArguments() {
        loadContent()
        mapCache = arguments?.getSerializable("mapCache")
        // The cast throws if "type" is absent; newInstance always sets it.
        type = arguments?.getSerializable("type") as String
        studyActivity = baseActivity as? StudyProgressActivity
    }

    override fun onLazyLoad() {
        initContent()
    }

    private fun initContent() {
        // Needs the host activity for inflation, player setup and status-bar changes; if it is
        // missing, nothing is built and a later call can still try.
        if (!initialized && baseActivity != null) {
            initialized = true
            // Start time of this page; onPause passes it to StudyTracker.log.
            studyActivity?.pauseTime = System.currentTimeMillis()
            // Label reused by the recording event and by the tone, translate and speed toggles.
            studyActivity?.sourceName = type + "例句"

            // 1. 初始化用法场景 UI
            val sceneSentence = JsonUtils.getString(mapCache, StudyHelper.languageCode + "UsageScen")
            // The scene sentence is only shown when present; otherwise the view keeps its layout
            // visibility.
            if (CollectionUtils.isNotEmpty(sceneSentence)) {
                findViewById<TextView>(R.id.tvSceneSentence)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvSceneSentence)?.text = sceneSentence
            }

            // 2. 准备语音评测引擎
            StudyHelper.prepareEvaluator(StudyHelper.ReadCategory.SENTENCE)

            // 3. 初始化播放器
            val activityAsBase = baseActivity
            // The field's current value is passed in and the result replaces it. This field player
            // drives voice and recording playback in updatePlayback, while the layout's
            // superPlayerView plays the video.
            superPlayerView = AppUiHelper.ensurePlayerView(
                activityAsBase,
                studyActivity?.findViewCached(R.id.ivGoBack) as ImageView?,
                superPlayerView
            )

            // 4. 资源参数配置
            params["resVoiceSound"] = R.drawable.voice_sound_2
            params["resAudioLoad"] = R.drawable.download_gif
            params["resVoicePlay"] = R.drawable.play_record_green_gif

            // 5. 初始化视频播放逻辑
            if (CollectionUtils.isNotEmpty(JsonUtils.getString(mapCache, "videoFileId"))) {
                findViewById<SuperPlayerView>(R.id.superPlayerView)!!.setSmallWindowBackVisible(false)
                // playOrResume later starts the video only if this view's tag holds a
                // SuperPlayerModel.
                AppUiHelper.setupPlayerModel(
                    AppUiHelper.getTencentAppId(),
                    "",
                    JsonUtils.getString(mapCache, "videoFileId"),
                    findViewById(R.id.superPlayerView)
                )

                findViewById<SuperPlayerView>(R.id.superPlayerView)!!.setPlayerViewCallback(object : SuperPlayerView.OnSuperPlayerViewCallback {
                    // Full screen makes the container as tall as the screen is wide and tags it
                    // "fullScreen", which handleBack checks; the activity's controls stay locked
                    // until onStopFullScreenPlay reverses each step.
                    override fun onStartFullScreenPlay() {
                        ViewUtils.setStatusBar(baseActivity, Color.TRANSPARENT, false, false)
                        AppUiHelper.setViewHeight(findViewById(R.id.clPlayContainer), ScreenUtil.screenWidth)
                        findViewById<ConstraintLayout>(R.id.clPlayContainer)?.tag = "fullScreen"
                        studyActivity?.setControlsLocked(true)
                    }

                    override fun onStopFullScreenPlay() {
                        ViewUtils.setStatusBar(baseActivity, Color.TRANSPARENT, true, true)
                        AppUiHelper.setViewHeight(findViewById(R.id.clPlayContainer), ViewGroup.LayoutParams.WRAP_CONTENT)
                        findViewById<ConstraintLayout>(R.id.clPlayContainer)?.tag = ""
                        studyActivity?.setControlsLocked(false)
                    }

                    // Closing the floating window resets the video player and leaves the page.
                    override fun onClickFloatCloseBtn() {
                        findViewById<SuperPlayerView>(R.id.superPlayerView)!!.resetPlayer()
                        studyActivity?.onBackPressed()
                    }

                    override fun onClickSmallReturnBtn() {
                        handleBackPress()
                    }

                    // Sends the user to the home screen so the floating window plays over other
                    // apps; FLAG_ACTIVITY_NEW_TASK is required for this intent.
                    override fun onStartFloatWindowPlay() {
                        val homeIntent = Intent(Intent.ACTION_MAIN)
                        homeIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        homeIntent.addCategory(Intent.CATEGORY_HOME)
                        startActivity(homeIntent)
                    }
                })
            } else {
                findViewById<ConstraintLayout>(R.id.clPlayContainer)?.visibility = View.GONE
            }

            // 6. 构建汉字/拼音流式布局
            val pairs = AppUiHelper.parsePinyinCharacters(mapCache, "sentencePinYin", "chineseSentence")
            val highLightIdx = JsonUtils.getString(mapCache, "highLightIdx")

            findViewById<TagFlowLayout>(R.id.tagFlowLayout)?.adapter = object : TagAdapter<LinkedTreeMap<String, Any>>(pairs) {
                override fun getView(parent: FlowLayout, position: Int, t: LinkedTreeMap<String, Any>?): View {
                    // Substring test on the index string: highLightIdx "12" marks positions 1, 2
                    // and 12 as highlighted.
                    val isContain = highLightIdx.contains(position.toString(), false)
                    val lllParent = LayoutInflater.from(baseActivity).inflate(
                        R.layout.flow_item, parent, false
                    ) as LinearLayout

                    lllParent.findViewById<TextView>(R.id.tvWordsSpell)?.let { tvPinYin ->
                        tvPinYin.text = JsonUtils.getString(t, "characterPinYin")
                        tvPinYin.textSize = 12f
                        // The pinyin line is hidden while the flow layout's tag is empty.
                        ViewUtils.setViewHidden(tvPinYin, CollectionUtils.isEmpty(findViewById<TagFlowLayout>(R.id.tagFlowLayout)?.tag))
                        // A highlighted position colours both lines dark_blue_2; otherwise pinyin
                        // and character get different greys.
                        tvPinYin.setTextColor(ViewUtils.getColor(if (isContain) R.color.dark_blue_2 else R.color.color_6))
                    }

                    lllParent.findViewById<TextView>(R.id.tvChineseCharacter)?.let { tvChinese ->
                        tvChinese.text = JsonUtils.getString(t, "chineseCharacter")
                        tvChinese.textSize = 19f
                        tvChinese.setTextColor(ViewUtils.getColor(if (isContain) R.color.dark_blue_2 else R.color.color_3))
                    }

                    return lllParent
                }
            }

            // 7. 初始化播放按钮点击
            AppUiHelper.playVoiceWithModel(
                baseActivity,
                findViewById(R.id.ivPlayTrumpet),
                superPlayerView,
                params,
                "",
                JsonUtils.getString(mapCache, "voiceFileId"),
                false,
                "key_study_speed",
                object : DataCallback {
                    override fun dataCallback(data: Any) {
                        // "prePlay" pauses the video before the voice plays; any other value stops
                        // recording replay and resets playState to 0.
                        if ("prePlay" == data) {
                            StudyHelper.pausePlayer(
                                findViewById(R.id.superPlayerView),
                                findViewById(R.id.llPlayCover)
                            )
                        } else {
                            updatePlayback(voicePlayer, superPlayerView, 0, 2, "")
                            playState = 0
                        }
                    }
                }
            )

            // 8. 显示翻译内容
            findViewById<TextView>(R.id.tvTranslatedSentence)?.text = JsonUtils.getString(
                mapCache,
                StudyHelper.languageCode + "Translate"
            )
            findViewById<TextView>(R.id.tvTranslatedSentence)?.textSize = 14f

            // 9. 录音触摸监听
            findViewById<ImageView>(R.id.ivRecordGif)?.setOnTouchListener { _, event ->
                if (!AppUiHelper.checkRecordPermission(baseActivity)) {
                    true
                } else {
                    // Only ACTION_UP acts, so each tap toggles: the first starts recording and
                    // scoring, the second stops them.
                    if (event != null && event.action == MotionEvent.ACTION_UP) {
                        if (!isPressed) {
                            // Start order: pause the video, lock the activity controls, register
                            // where the recorded file path goes, stop any voice or replay, then
                            // mark the state as recording.
                            StudyTracker.onEvent("开始录音", studyActivity?.sourceName)
                            StudyHelper.pausePlayer(
                                findViewById(R.id.superPlayerView),
                                findViewById(R.id.llPlayCover)
                            )
                            studyActivity?.setControlsLocked(true)
                            studyActivity?.audioManager?.setCallback(object : RecordCallback {
                                override fun onResult(file: File) {
                                    // Storing the path enables replay through ivRecordStudyPlay
                                    // and updatePlayback.
                                    findViewById<ImageView>(R.id.ivRecordStudyPlay)?.tag = file.path
                                }
                            })
                            // Stops whichever playback playState last recorded.
                            updatePlayback(voicePlayer, superPlayerView, 0, playState, "")
                            isPressed = true
                            params["isPressed"] = isPressed
                            ImageLoaderUtil.loadImageRes(
                                studyActivity,
                                findViewById(R.id.ivRecordGif),
                                R.drawable.recording_green_gif
                            )
                            // The old score is cleared before evaluation writes a new one into
                            // tvRecordScore.
                            findViewById<TextView>(R.id.tvRecordScore)?.text = ""
                            studyActivity?.showLoading()
                            StudyHelper.startEvaluating(
                                studyActivity,
                                JsonUtils.getString(mapCache, "xfText"),
                                StudyHelper.ReadCategory.SENTENCE,
                                findViewById(R.id.tvRecordScore),
                                object : DataCallback {
                                    override fun dataCallback(data: Any) {
                                        // Loading hides on any evaluator callback, but recording
                                        // only starts once it reports "onPrepared", so audio is
                                        // not captured before the evaluator is ready.
                                        studyActivity?.hideLoading()
                                        if ("onPrepared" == data) {
                                            studyActivity?.audioManager?.startRecording()
                                        }
                                    }
                                }
                            )
                        } else {
                            // Second tap: unlock controls, stop recording and reset the button,
                            // then stop evaluation.
                            studyActivity?.setControlsLocked(false)
                            resetRecordState()
                            StudyHelper.stopEvaluating()
                        }
                        // The small controller is shown while recording and hidden after it stops.
                        findViewById<SuperPlayerView>(R.id.superPlayerView)?.mVodControllerSmall?.setControllerVisibility(isPressed)
                    }
                    // The touch is always consumed, so the view gets no click events.
                    true
                }
            }

            // 10. 布局完成后开始播放视频
            findViewById<SuperPlayerView>(R.id.superPlayerView)?.post {
                // Posted so the video starts only after the player view has been laid out.
                playOrResume()
            }
        }
    }

    private fun playOrResume() {
        // Nothing starts while recording.
        if (isPressed) return
        if (findViewById<SuperPlayerView>(R.id.superPlayerView)?.tag is SuperPlayerModel) {
            // The first call loads the model and marks ivPlayVideo "played"; every later call
            // skips to the resume at the end.
            if (CollectionUtils.isEmpty(findViewById<ImageView>(R.id.ivPlayVideo)?.tag)) {
                findViewById<ImageView>(R.id.ivPlayVideo)?.tag = "played"
                baseActivity?.showLoading()
                findViewById<SuperPlayerView>(R.id.superPlayerView)?.playWithModel(
                    findViewById<SuperPlayerView>(R.id.superPlayerView)?.tag as SuperPlayerModel,
                    object : SuperPlayerView.ILoadCallback {
                        override fun loadResult(result: Any) {
                            baseActivity?.hideLoading()
                            findViewById<SuperPlayerView>(R.id.superPlayerView)?.post {
                                findViewById<SuperPlayerView>(R.id.superPlayerView)?.tcVodControllerLarge?.let { it ->
                                    val s = (studyActivity?.findViewCached(R.id.tvSwitchSpeed) as TextView?)?.text?.toString()?.replace("X", "")
                                    val value = s?.toFloat() ?: 1f
                                    it.onSpeedChange(value)
                                }
                            }

                            // The cover is hidden only on a successful load and while the activity
                            // is still alive.
                            if ("onSuccess" == result && baseActivity != null && !baseActivity!!.isDestroyed) {
                                findViewById<LinearLayout>(R.id.llPlayCover)?.visibility = View.GONE
                            }
                        }
                    }
                )
                findViewById<SuperPlayerView>(R.id.superPlayerView)?.setIPlayStatusCallback(
                    object : SuperPlayerView.IPlayStatusCallback {
                        override fun statusResult(status: Int) {
                            // 2005: 播放进度事件
                            if (status == 2005) {
                                if (findViewById<SuperPlayerView>(R.id.superPlayerView)?.controller?.isPlaying == true) {
                                    if ("paused" == findViewById<SuperPlayerView>(R.id.superPlayerView)?.getTag(285212671)) {
                                        findViewById<SuperPlayerView>(R.id.superPlayerView)?.controller?.pause()
                                    }
                                }
                            }
                        }
                    }
                )
                // The return skips the resume below, which is only for a video already loaded.
                return
            }
        }
        // Reached when no model is attached or the video was already started; it resumes and drops
        // the cover.
        findViewById<SuperPlayerView>(R.id.superPlayerView)?.controller?.resume()
        findViewById<LinearLayout>(R.id.llPlayCover)?.visibility = View.GONE
    }

    override fun onResume() {
        super.onResume()
        // On return the activity's controls and paging are unlocked again.
        studyActivity?.setControlsLocked(false)
        studyActivity?.updateControls(false)
        studyActivity?.setPageScrollLocked(false)
        // Undoes the play mode 3 that handleBackPress requests and that onPause leaves running.
        if (findViewById<SuperPlayerView>(R.id.superPlayerView)?.playMode == 3) {
            findViewById<SuperPlayerView>(R.id.superPlayerView)?.requestPlayMode(1)
        }

        // Speed is reapplied only once the video has been started.
        if (CollectionUtils.isNotEmpty(findViewById<ImageView>(R.id.ivPlayVideo)?.tag)) {
            findViewById<SuperPlayerView>(R.id.superPlayerView)?.tcVodControllerLarge?.let { it ->
                val s = (studyActivity?.findViewCached(R.id.tvSwitchSpeed) as TextView?)?.text?.toString()?.replace("X", "")
                val value = s?.toFloat() ?: 1f
                it.onSpeedChange(value)
            }
        }
        // Clearing the keyed tag stops the status callback from pausing the video again.
        findViewById<SuperPlayerView>(R.id.superPlayerView)?.setTag(285212671, "")
        params["pause"] = ""
        // The tone and translate states are restored from the activity's buttons into this page's
        // tiles and translation.
        StudyHelper.restoreTone(studyActivity?.findViewCached(R.id.ivSwitchTone) as ImageView?, findViewById<TagFlowLayout>(R.id.tagFlowLayout))
        StudyHelper.restoreTranslate(studyActivity?.findViewCached(R.id.ivSwitchTranslate) as ImageView?, findViewById<TextView>(R.id.tvTranslatedSentence))
    }

    override fun onPause() {
        // The tag is set before super.onPause so the status callback sees it at once.
        findViewById<SuperPlayerView>(R.id.superPlayerView)?.setTag(285212671, "paused")
        super.onPause()
        // In play mode 3 the video is left running.
        if (findViewById<SuperPlayerView>(R.id.superPlayerView)?.playMode != 3) {
            StudyHelper.pausePlayer(findViewById(R.id.superPlayerView), findViewById(R.id.llPlayCover))
        }
        // Pauses the field player for the playback kind last recorded in playState.
        updatePlayback(voicePlayer, superPlayerView, 2, playState, "")
        params["pause"] = "YES"
        // Logs this page with the start time taken in initContent, or 0 if none was set.
        StudyTracker.log(type + "例句", type, "自主学习", studyActivity?.pauseTime ?: 0L)
    }

    override fun onViewClicked(view: View?) {
        when (view?.id) {
            com.bornsoft.haichinese.R.id.ivSwitchTone ->
                StudyHelper.toggleTone(studyActivity?.findViewCached(R.id.ivSwitchTone) as ImageView?, findViewById<TagFlowLayout>(R.id.tagFlowLayout), type + "例句")
            com.bornsoft.haichinese.R.id.ivSwitchTranslate ->
                StudyHelper.toggleTranslate(studyActivity?.findViewCached(R.id.ivSwitchTranslate) as ImageView?, findViewById<TextView>(R.id.tvTranslatedSentence), type + "例句")
            com.bornsoft.haichinese.R.id.llSwitchSpeed ->
                StudyHelper.showSpeedPopup(studyActivity, studyActivity?.findViewCached(R.id.tvSwitchSpeed) as TextView?, type + "例句", findViewById<SuperPlayerView>(R.id.superPlayerView), superPlayerView)
            com.bornsoft.haichinese.R.id.ivPlayVideo ->
                playOrResume()
            // Replay does nothing while recording or before any file exists; a replay already
            // running is paused, otherwise voice is stopped and the recording is played.
            com.bornsoft.haichinese.R.id.ivRecordStudyPlay -> {
                if (isPressed) return
                if (CollectionUtils.isEmpty(findViewById<ImageView>(R.id.ivRecordStudyPlay)?.tag)) return
                if (superPlayerView?.controller?.isPlaying == true) {
                    updatePlayback(voicePlayer, superPlayerView, 2, 2, "")
                    return
                }
                updatePlayback(voicePlayer, superPlayerView, 0, 0, "")
                updatePlayback(voicePlayer, superPlayerView, 1, 2, "")
            }
            // Reverses resetRecordState: the record button returns and the result container hides.
            R.id.ivRecordRefresh -> {
                findViewById<ImageView>(R.id.ivRecordGif)?.visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.rlRecordContainer)?.visibility = View.GONE
            }
        }
    }

    /**
     * action: 1 播放，2 暂停，其他 停止；playType: 0 语音，1 题目，2 录音回放
     */
    private fun updatePlayback(holder: ViewHolder?, player: SuperPlayerView?, action: Int, playType: Int, key: String = "") {
        // With no holder or player the call does nothing, and playState is left unchanged.
        if (holder != null && player != null) {
            if (action == 1) {
                if (playType == 0) {
                    AppUiHelper.playVoiceWithModel(
                        baseActivity, holder.findViewById(com.bornsoft.haichinese.R.id.ivPlayTrumpet), player, params, "",
                        JsonUtils.getString(params, "fileId"),
                        JsonUtils.getBoolean(params, "isPlayQuestion"), key,
                        object : DataCallback {
                            override fun dataCallback(data: Any) {
                                if ("prePlay" == data) {
                                    StudyHelper.pausePlayer(findViewById(R.id.superPlayerView), findViewById(R.id.llPlayCover))
                                } else {
                                    // When voice playback finishes, whatever else playState marks
                                    // is stopped.
                                    if (playState != 0) {
                                        updatePlayback(holder, player, 0, playState, "")
                                    }
                                    // Afterwards the holder is taken from params["pageHolder"],
                                    // which may be null.
                                    voicePlayer = params["pageHolder"] as ViewHolder?
                                }
                            }
                        }
                    )
                } else if (playType == 2) {
                    val tag = holder.findViewById<View>(com.bornsoft.haichinese.R.id.ivRecordStudyPlay).tag
                    // Without a recorded path there is nothing to replay.
                    if (CollectionUtils.isEmpty(tag)) return
                    // The first replay builds a model from the file path and marks the keyed tag
                    // "init"; later replays just resume until a stop clears the tag.
                    if (CollectionUtils.isEmpty(player.getTag(285222757))) {
                        player.setTag(285222757, "init")
                        val model = SuperPlayerModel()
                        model.appId = AppUiHelper.getTencentAppId()
                        model.url = tag.toString()
                        player.playWithModel(model, object : SuperPlayerView.ILoadCallback {
                            override fun loadResult(result: Any) {
                                if ("onSuccess" == result && studyActivity != null && !studyActivity!!.isDestroyed) {
                                    holder.setImageRes(com.bornsoft.haichinese.R.id.ivRecordStudyPlay, R.drawable.record_stop)
                                    // Rate comes from the preference named by key; the
                                    // voice-button path in initContent passes "key_study_speed".
                                    AppUiHelper.applySpeedFromPref(player, key)
                                }
                            }
                        })
                    } else {
                        holder.setImageRes(com.bornsoft.haichinese.R.id.ivRecordStudyPlay, R.drawable.record_stop)
                        player.controller.resume()
                    }
                    // Replaced on each replay; at play end a stop resets the icon and clears the
                    // load tag.
                    player.setIPlayStatusCallback(object : SuperPlayerView.IPlayStatusCallback {
                        override fun statusResult(status: Int) {
                            // PLAY_EVT_PLAY_END: 播放结束事件
                            if (status == TXLiveConstants.PLAY_EVT_PLAY_END) {
                                updatePlayback(holder, player, 0, playType, "")
                            }
                        }
                    })
                }
            } else {
                // Stop or pause first restores the idle icon for that playback kind.
                if (playType == 0 || playType == 1) {
                    AppUiHelper.stopVoiceIcon(R.drawable.voice_sound_2)
                } else if (playType == 2) {
                    holder.setImageRes(com.bornsoft.haichinese.R.id.ivRecordStudyPlay, R.drawable.play_record)
                }
                if (action == 2) {
                    player.controller.pause()
                } else {
                    // Clearing the load tag makes the next replay load the file again instead of
                    // resuming.
                    player.setTag(285222757, "")
                    AppUiHelper.stopPlayer(player)
                    playState = -1
                }
            }
            // Every call with both a holder and a player ends with playState equal to playType.
            playState = playType
        }
    }

    /**
     * Stops the recorder and swaps the record button for the result container only while the
     * button is still visible, so a repeated call leaves the layout alone.
     */
    private fun resetRecordState() {
        isPressed = false
        params["isPressed"] = isPressed
        studyActivity?.audioManager?.stopRecording()
        ImageLoaderUtil.loadImageRes(studyActivity, findViewById(R.id.ivRecordGif), R.drawable.record_2)
        if (findViewById<ImageView>(R.id.ivRecordGif)?.visibility == View.VISIBLE) {
            findViewById<ImageView>(R.id.ivRecordGif)?.visibility = View.GONE
            findViewById<LinearLayout>(R.id.rlRecordContainer)?.visibility = View.VISIBLE
        }
    }

    override fun onDestroy() {
        // The view's player is stopped in onDestroyView; the field player is released and the
        // evaluator is destroyed before the base class tears down.
        AppUiHelper.releasePlayer(superPlayerView, true)
        StudyHelper.destroyEvaluator()
        super.onDestroy()
    }

    private fun handleBackPress() {
        // While the video's playState is 1, back asks for play mode 3 instead of leaving;
        // otherwise the player is reset and the activity goes back.
        if (findViewById<SuperPlayerView>(R.id.superPlayerView)?.playState == 1) {
            findViewById<SuperPlayerView>(R.id.superPlayerView)?.requestPlayMode(3)
        } else {
            findViewById<SuperPlayerView>(R.id.superPlayerView)?.resetPlayer()
            studyActivity?.onBackPressed()
        }
    }

    override fun handleBack(): Boolean {
        // Returning true consumes back: ignored while recording, and in full screen the player
        // leaves full screen itself; false leaves back to the default handling.
        if (isPressed) return true
        if ("fullScreen" == findViewById<ConstraintLayout>(R.id.clPlayContainer)?.tag) {
            findViewById<SuperPlayerView>(R.id.superPlayerView)!!.onBackPressImpl()
            return true
        }
        return false
    }

    /**
     * 从缓存或根视图中查找子View
     */
    fun findCachedView(id: Int): View? {
        // Found views are cached by id; a miss stays uncached, so a later lookup retries, and
        // before the view exists getView() is null and the result is null.
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            view = getView()?.findViewById<View>(id) ?: return null
            viewCache!![id] = view
        }
        return view
    }

    // 按类型返回缓存中的子View
    @Suppress("UNCHECKED_CAST")
    private fun <T : View> findViewById(id: Int): T? = findCachedView(id) as T?

    /**
     * 清理视图缓存
     */
    fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        // The player is stopped while the cache can still resolve it; the cache is cleared after
        // super so the next view hierarchy starts empty.
        AppUiHelper.stopPlayer(findViewById(R.id.superPlayerView))
        super.onDestroyView()
        clearViewCache() // 销毁时清理缓存
    }

}
