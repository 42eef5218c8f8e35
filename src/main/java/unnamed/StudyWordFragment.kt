/*
 * Shows one word of the unit: its characters with pinyin in a flow layout, its translation in the
 * learner's language, a speaker icon that plays the word's sound, and a video when the record has
 * one. newInstance puts the word's map and a scroll flag in the arguments, initData reads them
 * back, and loadData locks or unlocks paging on the host activity before building the page once.
 * The host StudyProgressActivity holds the shared controls (tone, translation and speed toggles)
 * and the study start time that onPause hands to StudyTracker. onDestroy stops the video player
 * and releases the voice player.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.frame.R
import com.frame.activity.study.StudyProgressActivity
import com.google.gson.internal.LinkedTreeMap
import com.tencent.liteav.demo.play.SuperPlayerModel
import com.tencent.liteav.demo.play.SuperPlayerView
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout
import java.util.HashMap

/**
 * 词汇讲解: one word of the unit, its characters with pinyin, its translation, its sound and,
 * when the word has one, its video.
 */
class StudyWordFragment : BaseFragment() {

    /**
     * The word's record from newInstance's bundle; every shown value (pinYin, word, translations,
     * voiceFileId, video ids) is looked up by key in it.
     */
    private var mapCache: Any? = null
    private var studyActivity: StudyProgressActivity? = null
    /**
     * Set at the start of setup, so later loadData calls leave the adapter, players and listeners
     * as they are.
     */
    private var initialized = false
    private var voicePlayer: SuperPlayerView? = null
    private var videoPlayer: SuperPlayerView? = null
    private val voiceParams = HashMap<String, Any>()

    override fun createView(savedInstanceState: Bundle?): View {
        return View.inflate(mBActivity, R.layout.fragment_study_word, null)
    }

    override fun initData() {
        // Without arguments mapCache stays null, and every JsonUtils lookup below receives null.
        mapCache = arguments?.getSerializable("mapCache")
        // as? leaves studyActivity null under any other host, so each activity call below is
        // skipped instead of throwing.
        studyActivity = mBActivity as? StudyProgressActivity
    }

    override fun loadData() {
        // Comparing with true makes a missing argument count as false, so paging stays unlocked.
        studyActivity?.setPageScrollLocked(arguments?.getBoolean("scrollNoLeft") == true)
        studyActivity?.studyType = "WORD"
        loadWord()
    }

    private fun loadWord() {
        // Views, player and listeners are set up once per instance.
        if (initialized || mBActivity == null) return
        initialized = true
        // onPause reads this mark back, so the seconds recorded count from when the word was first
        // built.
        studyActivity?.pauseTime = System.currentTimeMillis()
        studyActivity?.sourceName = "词汇讲解"
        studyActivity?.updateControls(false)
        // The code is a key prefix: a code such as "en" reads "enTranslate" and "enVideoFileId"
        // from the map.
        val languageCode = StudyHelper.getLanguageCode()

        // Each returned map stands for one character; the adapter below reads its
        // "characterPinYin" and "chineseCharacter" keys.
        val characters = AppUiHelper.parsePinyinCharacters(mapCache, "pinYin", "word")
        view?.findViewById<TagFlowLayout>(R.id.tagFlowLayout)?.adapter =
            object : TagAdapter<LinkedTreeMap<String, Any>>(characters) {
                override fun getView(parent: FlowLayout, position: Int, item: LinkedTreeMap<String, Any>?): View {
                    val cell = LayoutInflater.from(mBActivity).inflate(R.layout.flow_item, parent, false)
                    cell.findViewById<TextView>(R.id.tvWordsSpell)?.let {
                        it.text = JsonUtils.getString(item, "characterPinYin")
                        // A parent tagged "hide" makes the pinyin INVISIBLE rather than GONE, so
                        // the cell keeps its height and the characters do not shift.
                        it.visibility = if ("hide" == parent.tag) View.INVISIBLE else View.VISIBLE
                    }
                    cell.findViewById<TextView>(R.id.tvChineseCharacter)?.text = JsonUtils.getString(item, "chineseCharacter")
                    return cell
                }
            }
        view?.findViewById<TextView>(R.id.tvTranslatedSentence)?.text =
            JsonUtils.getString(mapCache, languageCode + "Translate")

        // The word's sound plays through a hidden player beside the trumpet icon.
        voicePlayer = AppUiHelper.ensurePlayerView(mBActivity, view?.findViewById(R.id.ivPlayTrumpet), voicePlayer)
        voiceParams["resVoiceSound"] = R.drawable.voice_sound_2
        voiceParams["resVoicePlay"] = R.drawable.play_record_green_gif
        // "key_study_speed" is the same preference key playVideo applies, so the word's sound and
        // the video play at the same chosen speed.
        AppUiHelper.playVoiceWithModel(
            mBActivity, view?.findViewById(R.id.ivPlayTrumpet), voicePlayer, voiceParams, "",
            JsonUtils.getString(mapCache, "voiceFileId"), "key_study_speed", object : DataCallback {
                override fun dataCallback(obj: Any?) {
                    // The video pauses while the word is spoken.
                    if ("prePlay" == obj) {
                        StudyHelper.pausePlayer(view?.findViewById(R.id.superPlayerView), view?.findViewById(R.id.llPlayCover))
                    }
                }
            })

        // The language's own video comes first; with no "enVideoFileId", say, the general
        // "videoFileId" is used, and with neither the whole player container is hidden.
        var fileId = JsonUtils.getString(mapCache, languageCode + "VideoFileId")
        if (CollectionUtils.isEmpty(fileId)) fileId = JsonUtils.getString(mapCache, "videoFileId")
        if (CollectionUtils.isNotEmpty(fileId)) {
            // Set only when a video exists, so onDestroy may hand stopPlayer a null player.
            videoPlayer = view?.findViewById(R.id.superPlayerView)
            AppUiHelper.setupPlayerModel(AppUiHelper.getTencentAppId(), "", fileId, view?.findViewById(R.id.superPlayerView))
        } else {
            view?.findViewById<ConstraintLayout>(R.id.clPlayContainer)?.visibility = View.GONE
        }
    }

    /** The first tap loads the video model kept on the player's tag; later taps resume it. */
    private fun playVideo() {
        val player = view?.findViewById<SuperPlayerView>(R.id.superPlayerView) ?: return
        val model = player.tag as? SuperPlayerModel ?: return
        val playButton = view?.findViewById<ImageView>(R.id.ivPlayVideo)
        // "played" is set before loading starts, so a second tap while the video loads goes to
        // resume rather than loading it again.
        if (CollectionUtils.isEmpty(playButton?.tag)) {
            playButton?.tag = "played"
            player.playWithModel(model, object : SuperPlayerView.ILoadCallback {
                override fun loadResult(result: Any) {
                    // The load can finish after the activity is gone; then the speed is not
                    // applied and the cover stays.
                    if ("onSuccess" == result && mBActivity?.isDestroyed == false) {
                        AppUiHelper.applySpeedFromPref(player, "key_study_speed")
                        view?.findViewById<LinearLayout>(R.id.llPlayCover)?.visibility = View.GONE
                    }
                }
            })
        } else {
            player.controller?.resume()
            view?.findViewById<LinearLayout>(R.id.llPlayCover)?.visibility = View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
        studyActivity?.setControlsLocked(false)
        studyActivity?.updateControls(false)
        // The toggles sit on the activity and are shared by its pages, so on return this page's
        // pinyin and translation are made to match their current state.
        StudyHelper.restoreTone(studyActivity?.findViewById(R.id.ivSwitchTone), view?.findViewById(R.id.tagFlowLayout))
        StudyHelper.restoreTranslate(studyActivity?.findViewById(R.id.ivSwitchTranslate), view?.findViewById(R.id.tvTranslatedSentence))
    }

    override fun onPause() {
        super.onPause()
        // The video is paused when the page is left, so it does not keep playing behind the next
        // page.
        StudyHelper.pausePlayer(view?.findViewById(R.id.superPlayerView), view?.findViewById(R.id.llPlayCover))
        // With no host activity the start time is 0, and track then logs 0 seconds.
        StudyTracker.recordStudy("词汇讲解", "词汇", "自主学习", studyActivity?.pauseTime ?: 0L)
    }

    override fun onViewClicked(view: View?) {
        when (view?.id) {
            // this.view is needed because the parameter named view hides the fragment's own view.
            R.id.ivSwitchTone -> StudyHelper.toggleTone(
                studyActivity?.findViewById(R.id.ivSwitchTone), this.view?.findViewById(R.id.tagFlowLayout), "词汇讲解"
            )
            R.id.ivSwitchTranslate -> StudyHelper.toggleTranslate(
                studyActivity?.findViewById(R.id.ivSwitchTranslate), this.view?.findViewById(R.id.tvTranslatedSentence), "词汇讲解"
            )
            R.id.llSwitchSpeed -> StudyHelper.showSpeedPopup(
                studyActivity, studyActivity?.findViewById(R.id.tvSwitchSpeed), "词汇讲解",
                this.view?.findViewById(R.id.superPlayerView), voicePlayer
            )
            R.id.ivPlayVideo -> playVideo()
        }
    }

    override fun onDestroy() {
        AppUiHelper.stopPlayer(videoPlayer)
        videoPlayer = null
        AppUiHelper.releasePlayer(voicePlayer, true)
        super.onDestroy()
    }

    companion object Factory {
        /**
         * The map goes into the bundle as Serializable, so its values must be serializable too for
         * the arguments to be saved.
         */
        fun newInstance(map: HashMap<String, Any?>, scrollNoLeft: Boolean): StudyWordFragment {
            val fragment = StudyWordFragment()
            val bundle = Bundle()
            bundle.putSerializable("mapCache", map)
            bundle.putBoolean("scrollNoLeft", scrollNoLeft)
            fragment.arguments = bundle
            return fragment
        }
    }
}
