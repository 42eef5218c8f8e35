/*
 * Shows one grammar lesson: the fragment reads an entry map from its arguments, fills the scene,
 * word and explanation text from keys that start with the current language code, and sets up a
 * video player when a video file id is found. loadData calls loadGrammarContent, which runs only
 * once and then posts onPlayVideoClick. That first call plays the video, and later calls only
 * resume it; the ivPlayVideo tag records that playback has started. The fragment shares state with
 * the host StudyProgressActivity: the speed label, the translate toggle, the control and scroll
 * locks, and the pause time. onPause tags the player "paused" and onResume clears the tag, and a
 * "fullScreen" tag on clPlayContainer makes onBackPressed pass the back press to the player.
 */
package unnamed

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.frame.R
import com.frame.activity.study.StudyProgressActivity
import com.tencent.liteav.demo.play.SuperPlayerModel
import com.tencent.liteav.demo.play.SuperPlayerView
import java.util.HashMap

/**
 * 语法讲解
 */
class GrammarInfoFragment : BaseFragment() {

    /**
     * Serializable entry map from the arguments; every text and video id is looked up in it with
     * JsonUtils.getString.
     */
    private var mapCache: Any? = null
    /**
     * Null when the host is not a StudyProgressActivity, in which case every safe call on it is
     * skipped.
     */
    private var studyActivity: StudyProgressActivity? = null
    /**
     * Makes loadGrammarContent run its setup only once, even if loadData is called again.
     */
    private var initialized = false
    /**
     * Set in loadGrammarContent and stopped in onDestroy; it stays null if loadData never ran.
     */
    private var playerView: SuperPlayerView? = null

    override fun createView(savedInstanceState: Bundle?): View {
        return View.inflate(mBActivity, R.layout.fragment_study_grammar_info, null)
    }

    override fun initData() {
        initBaseData()
        // Read here because loadGrammarContent takes all of its content from this map.
        mapCache = arguments?.getSerializable("mapCache")
        studyActivity = mBActivity as? StudyProgressActivity
    }

    private fun loadGrammarContent() {
        // Returns early when the content is already loaded or there is no activity, and sets the
        // flag before any setup.
        if (initialized || mBActivity == null) return
        initialized = true
        playerView = view?.findViewById(R.id.superPlayerView)
        
        // Stores the start time in the activity; onPause reads it back for
        // StudyTracker.recordStudy.
        studyActivity?.setPauseTime(System.currentTimeMillis())
        studyActivity?.setSourceName("语法讲解")
        studyActivity?.updateControls(false, 0)

        val languageCode = StudyHelper.getLanguageCode()
        // Keys are the language code plus a suffix; a code such as "fr" gives the key
        // "frUsageScen".
        val usageScene = JsonUtils.getString(mapCache, languageCode + "UsageScen")
        // The scene view is made visible only for non-empty text; otherwise its visibility is left
        // unchanged.
        if (CollectionUtils.isNotEmpty(usageScene)) {
            view?.findViewById<TextView>(R.id.tvSceneSentence)?.let { it.visibility = View.VISIBLE }
            view?.findViewById<TextView>(R.id.tvSceneSentence)?.text = usageScene
        }
        
        var fileId = JsonUtils.getString(mapCache, languageCode + "VideoFileId")
        // Falls back to the English video id when the language has none; if both are empty, the
        // else branch hides the player area.
        if (CollectionUtils.isEmpty(fileId)) {
            fileId = JsonUtils.getString(mapCache, "englishVideoFileId")
        }
        if (CollectionUtils.isNotEmpty(fileId)) {
            view?.findViewById<SuperPlayerView>(R.id.superPlayerView)!!.setSmallWindowBackVisible(false)
            // onPlayVideoClick plays only if the player's tag holds a SuperPlayerModel once this
            // setup has run.
            AppUiHelper.setupPlayerModel(
                AppUiHelper.getTencentAppId(), "", fileId, view?.findViewById(R.id.superPlayerView)
            )
            // These callbacks keep the container size, status bar, container tag and the
            // activity's control lock in step with full-screen play.
            view?.findViewById<SuperPlayerView>(R.id.superPlayerView)!!.setPlayerViewCallback(object : SuperPlayerView.OnSuperPlayerViewCallback {
                override fun onStartFullScreenPlay() {
                    ViewUtils.setStatusBar(mBActivity, Color.TRANSPARENT, false, false)
                    // In full screen the container is sized by the screen height, and it is set
                    // back to WRAP_CONTENT on exit.
                    AppUiHelper.setViewWidthHeight(view?.findViewById<ConstraintLayout>(R.id.clPlayContainer), ScreenUtil.getScreenHeight())
                    // onBackPressed checks this tag; onStopFullScreenPlay resets it to "".
                    view?.findViewById<ConstraintLayout>(R.id.clPlayContainer)?.let { it.tag = "fullScreen" }
                    studyActivity?.setControlsLocked(true)
                }

                override fun onStopFullScreenPlay() {
                    ViewUtils.setStatusBar(mBActivity, Color.TRANSPARENT, true, true)
                    AppUiHelper.setViewWidthHeight(view?.findViewById<ConstraintLayout>(R.id.clPlayContainer), ViewGroup.LayoutParams.WRAP_CONTENT)
                    view?.findViewById<ConstraintLayout>(R.id.clPlayContainer)?.let { it.tag = "" }
                    studyActivity?.setControlsLocked(false)
                }

                override fun onClickFloatCloseBtn() {
                    view?.findViewById<SuperPlayerView>(R.id.superPlayerView)!!.resetPlayer()
                    studyActivity?.onBackPressed()
                }

                override fun onClickSmallReturnBtn() {
                    handleBackPress()
                }

                // Opens the home screen with a new-task intent, which moves the app to the
                // background.
                override fun onStartFloatWindowPlay() {
                    val launcher = Intent(Intent.ACTION_MAIN)
                    launcher.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    launcher.addCategory(Intent.CATEGORY_HOME)
                    startActivity(launcher)
                }
            })
        } else {
            // With no video id at all, the whole player container is removed.
            view?.findViewById<ConstraintLayout>(R.id.clPlayContainer)?.visibility = View.GONE
        }
        view?.findViewById<TextView>(R.id.tvWordGrammar)?.text = JsonUtils.getString(mapCache, languageCode + "Word")
        view?.findViewById<TextView>(R.id.tvGrammarExplain)?.text = JsonUtils.getString(mapCache, languageCode + "Translate")

        // Posted so the first play attempt runs on a later main-thread pass, after this setup has
        // returned.
        view?.findViewById<SuperPlayerView>(R.id.superPlayerView)?.post { onPlayVideoClick() }
    }

    private fun handleBackPress() {
        // In playState 1, the back press only switches the player to mode 3; otherwise the player
        // is reset and the activity handles the back press.
        if (view?.findViewById<SuperPlayerView>(R.id.superPlayerView)?.playState == 1) {
            view?.findViewById<SuperPlayerView>(R.id.superPlayerView)?.requestPlayMode(3)
        } else {
            view?.findViewById<SuperPlayerView>(R.id.superPlayerView)?.resetPlayer()
            studyActivity?.onBackPressed()
        }
    }

    /**
     * On the first call with a model in the player's tag, it plays that model and tags ivPlayVideo
     * "played"; every later call, and any call without a model, resumes the controller and hides
     * the cover.
     */
    private fun onPlayVideoClick() {
        if (view?.findViewById<SuperPlayerView>(R.id.superPlayerView)?.tag is SuperPlayerModel) {
            if (CollectionUtils.isEmpty(view?.findViewById<ImageView>(R.id.ivPlayVideo)?.tag)) {
                view?.findViewById<ImageView>(R.id.ivPlayVideo)?.let { it.tag = "played" }
                mBActivity?.showLoading()
                // loadResult dismisses the loading indicator for any result, and it hides the
                // cover only on "onSuccess" while the activity is not destroyed.
                view?.findViewById<SuperPlayerView>(R.id.superPlayerView)?.playWithModel(
                    view?.findViewById<SuperPlayerView>(R.id.superPlayerView)?.tag as SuperPlayerModel,
                    object : SuperPlayerView.ILoadCallback {
                        override fun loadResult(result: Any) {
                            mBActivity?.dismissLoading()
                            view?.findViewById<SuperPlayerView>(R.id.superPlayerView)?.post {
                                val controller = view?.findViewById<SuperPlayerView>(R.id.superPlayerView)?.getTCVodControllerLarge()
                                // Applies the activity's speed label, so "1.5X" becomes 1.5f; a
                                // missing label gives 1.0f.
                                controller?.onSpeedChange(
                                    studyActivity?.findViewById<TextView>(R.id.tvSwitchSpeed)?.text?.toString()?.replace("X", "")?.toFloat() ?: 1.0f
                                )
                            }
                            if ("onSuccess" == result) {
                                if (mBActivity?.isDestroyed == false) {
                                    view?.findViewById<LinearLayout>(R.id.llPlayCover)?.visibility = View.GONE
                                }
                            }
                        }
                    }
                )
                view?.findViewById<SuperPlayerView>(R.id.superPlayerView)?.setIPlayStatusCallback(object : SuperPlayerView.IPlayStatusCallback {
                    override fun statusResult(code: Int) {
                        // Reacts only to code 2005 while the controller is playing, and pauses
                        // again if onPause has tagged the player "paused".
                        if (code != 2005) return
                        val controller = view?.findViewById<SuperPlayerView>(R.id.superPlayerView)?.controller ?: return
                        if (!controller.isPlaying) return
                        if ("paused" == view?.findViewById<SuperPlayerView>(R.id.superPlayerView)?.getTag(285212671)) {
                            view?.findViewById<SuperPlayerView>(R.id.superPlayerView)?.controller?.pause()
                        }
                    }
                })
                return
            }
        }
        view?.findViewById<SuperPlayerView>(R.id.superPlayerView)?.controller?.resume()
        view?.findViewById<LinearLayout>(R.id.llPlayCover)?.visibility = View.GONE
    }

    override fun onResume() {
        super.onResume()
        studyActivity?.setControlsLocked(false)
        studyActivity?.updateControls(false, 0)
        studyActivity?.setPageScrollLocked(arguments?.getBoolean("scrollNoLeft") == true)
        // A player left in play mode 3 is put back into mode 1 when the page is shown again.
        if (view?.findViewById<SuperPlayerView>(R.id.superPlayerView)?.playMode == 3) {
            view?.findViewById<SuperPlayerView>(R.id.superPlayerView)?.requestPlayMode(1)
        }
        // Speed is reapplied only after playback has started, which the ivPlayVideo tag records.
        if (CollectionUtils.isNotEmpty(view?.findViewById<ImageView>(R.id.ivPlayVideo)?.tag)) {
            val controller = view?.findViewById<SuperPlayerView>(R.id.superPlayerView)?.getTCVodControllerLarge()
            controller?.onSpeedChange(
                studyActivity?.findViewById<TextView>(R.id.tvSwitchSpeed)?.text?.toString()?.replace("X", "")?.toFloat() ?: 1.0f
            )
        }
        // Clears the paused marker so the status callback stops pausing playback.
        view?.findViewById<SuperPlayerView>(R.id.superPlayerView)?.setTag(285212671, "")
        StudyHelper.restoreTranslate(studyActivity?.findViewById(R.id.ivSwitchTranslate), view?.findViewById(R.id.tvGrammarExplain))
    }

    override fun onPause() {
        // Set before super.onPause so any status callback during the pause already sees the
        // marker.
        view?.findViewById<SuperPlayerView>(R.id.superPlayerView)?.setTag(285212671, "paused")
        super.onPause()
        // In play mode 3 the player is not paused; in other modes StudyHelper.pausePlayer pauses
        // it together with the cover view.
        if (view?.findViewById<SuperPlayerView>(R.id.superPlayerView)?.playMode != 3) {
            StudyHelper.pausePlayer(view?.findViewById(R.id.superPlayerView), view?.findViewById(R.id.llPlayCover))
        }
        // Records the session using the start time saved in loadGrammarContent, or 0 without an
        // activity.
        StudyTracker.recordStudy("语法讲解", "语法", "自主学习", studyActivity?.getPauseTime() ?: 0L)
    }

    override fun loadData() {
        // Sets the activity's scroll lock, study type and tested mark before the one-time content
        // load.
        studyActivity?.setPageScrollLocked(arguments?.getBoolean("scrollNoLeft") == true)
        studyActivity?.studyType = "GRAMMAR"
        studyActivity?.markTested()
        loadGrammarContent()
    }

    override fun onViewClicked(view: View?) {
        val id = view?.id
        if (id == com.bornsoft.haichinese.R.id.ivSwitchTranslate) {
            // Click ids from the host are matched against a different R class than the one used
            // for the view lookups.
            StudyHelper.toggleTranslate(studyActivity?.findViewById(R.id.ivSwitchTranslate), this.view?.findViewById(R.id.tvGrammarExplain), "语法讲解")
        } else if (id == com.bornsoft.haichinese.R.id.llSwitchSpeed) {
            StudyHelper.showSpeedPopup(studyActivity, studyActivity?.findViewById(R.id.tvSwitchSpeed), "语法讲解", this.view?.findViewById(R.id.superPlayerView))
        } else if (id == com.bornsoft.haichinese.R.id.ivPlayVideo) {
            onPlayVideoClick()
        }
    }

    /**
     * In full screen the player handles the back press and it is consumed; otherwise false leaves
     * it to the caller.
     */
    override fun onBackPressed(): Boolean = if ("fullScreen" == view?.findViewById<ConstraintLayout>(R.id.clPlayContainer)?.tag) {
        view?.findViewById<SuperPlayerView>(R.id.superPlayerView)!!.onBackPressImpl()
        true
    } else false

    override fun onDestroy() {
        // Uses the view saved in loadGrammarContent, which is null if content never loaded.
        AppUiHelper.stopPlayer(playerView)
        super.onDestroy()
    }

    companion object Factory {
        /**
         * "mapCache" is read back in initData, and "scrollNoLeft" is read with getBoolean in
         * onResume and loadData.
         */
        fun newInstance(map: HashMap<String, Any?>, scrollNoLeft: Boolean): GrammarInfoFragment {
            val f = GrammarInfoFragment()
            val b = Bundle()
            b.putSerializable("mapCache", map)
            b.putSerializable("scrollNoLeft", scrollNoLeft)
            f.arguments = b
            return f
        }
    }
}
