/*
 * Hosts one study video inside a StudyProgressActivity page, picking which video to play by the
 * app's language. The video list arrives as a serialized argument. initData locks the host page,
 * and lazyLoad runs initPlayer once; initPlayer picks an entry, sets up the player and its
 * callbacks, then posts playVideo. playVideo starts loading on its first call, marked by a tag on
 * ivPlayVideo, and resumes playback after that. The lifecycle methods share a keyed "paused" tag
 * on the player, reapply the speed shown in the activity's speed label, and stop the player when
 * the view or the fragment is destroyed.
 */
package unnamed

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.frame.R
import com.frame.activity.study.StudyProgressActivity
import com.tencent.liteav.demo.play.SuperPlayerModel
import com.tencent.liteav.demo.play.SuperPlayerView
import kotlinx.android.synthetic.main.fragment_study_video.*

// 自主学习-观看视频
class StudyVideoFragment : BaseFragment() {
    private var studyActivity: StudyProgressActivity? = null
    // Guards initPlayer, so repeated lazyLoad calls set up the player and its callbacks only once.
    private var initialized = false

    companion object {
        /** newInstance for the video list as the unit's page reads it (a list of video maps). */
        @Suppress("UNCHECKED_CAST")
        fun create(list: ArrayList<*>?): StudyVideoFragment = newInstance(list as ArrayList<HashMap<String, Any>>)

        /**
         * Stores the list under "list", the key initPlayer reads back; create passes its list here
         * after an unchecked cast.
         */
        fun newInstance(list: ArrayList<HashMap<String, Any>>): StudyVideoFragment {
            val fragment = StudyVideoFragment()
            val args = Bundle()
            args.putSerializable("list", list)
            fragment.arguments = args
            return fragment
        }
    }

     override fun createView(savedInstanceState: Bundle?): View {
        return View.inflate(mBActivity, R.layout.fragment_study_video, null)
    }

     override fun initData() {
        prepareLazyLoad()

        // 获取Activity引用
        studyActivity = mBActivity as? StudyProgressActivity

        // The safe cast leaves studyActivity null under any other host, and then every
        // studyActivity call in this class does nothing.
        studyActivity?.setLocked(true)
    }

    private fun initPlayer() {
        // The flag is set before any setup work, so a later failure in setup is not retried on the
        // next lazyLoad.
        if (initialized || mBActivity == null) {
            return
        }

        initialized = true
        // The start time kept here is what onPause later passes to StudyTracker.
        studyActivity?.pauseTime = System.currentTimeMillis()
        studyActivity?.sourceName = "第一个视频"

        // 切换音色和翻译语言控件
        studyActivity?.findViewById<ImageView>(R.id.ivSwitchTone)?.visibility = View.GONE
        studyActivity?.findViewById<ImageView>(R.id.ivSwitchTranslate)?.visibility = View.GONE

        // 隐藏播放器小窗返回按钮
        superPlayerView.setSmallWindowBackVisible(false)

        // This expects the fragment to have been built by newInstance or create, because the cast
        // needs the "list" argument to be present.
        val dataList = arguments?.getSerializable("list") as ArrayList<HashMap<String, Any>>
        val systemLanguage = AppUiHelper.getLanguageEnumName()
        var model: HashMap<String, Any>? = null

        // The first entry whose systemLanguage matches the app language and whose fileId is
        // non-empty wins; with a fileId-less English entry and a Chinese entry that has one, an
        // English app finds no match here.
        for (item in dataList) {
            if (systemLanguage == JsonUtils.getString(item, "systemLanguage")) {
                if (CollectionUtils.isNotEmpty(JsonUtils.getString(item, "fileId"))) {
                    model = item
                    break
                }
            }
        }
        // 默认展示为简体中文
        if (model == null) {
            // The fallback ignores fileId and takes the first SIMPLIFIED_CHINESE entry; if there
            // is none, model stays null.
            model = dataList.firstOrNull { "SIMPLIFIED_CHINESE" == JsonUtils.getString(it, "systemLanguage") }
        }
        AppUiHelper.setupPlayerModel(AppUiHelper.getTencentAppId(), "", JsonUtils.getString(model, "fileId"), superPlayerView)

        // 播放器回调
        superPlayerView.setPlayerViewCallback(object : SuperPlayerView.OnSuperPlayerViewCallback {
            override fun onStartFullScreenPlay() {
                ViewUtils.setStatusBar(mBActivity, Color.TRANSPARENT, false, false)
                // Full screen stretches the container to the screen height; the "fullScreen" tag
                // is what onBackPress checks.
                AppUiHelper.setViewWidthHeight(clPlayContainer, ScreenUtil.getScreenHeight())
                // 标记全屏
                clPlayContainer?.tag = "fullScreen"
                // 播放器全屏，锁定页面
                studyActivity?.setControlsLocked(true)
            }

            // 播放器关闭全屏
            override fun onStopFullScreenPlay() {
                ViewUtils.setStatusBar(mBActivity, Color.TRANSPARENT, true, true)
                AppUiHelper.setViewWidthHeight(clPlayContainer, ViewGroup.LayoutParams.WRAP_CONTENT)
                clPlayContainer?.tag = ""
                // 播放器关闭全屏，解锁页面
                studyActivity?.setControlsLocked(false)
            }

            // 点击悬浮窗关闭按钮
            override fun onClickFloatCloseBtn() {
                superPlayerView.resetPlayer()
                studyActivity?.onBackPressed()
            }

            // 点击小屏播放返回按钮
            override fun onClickSmallReturnBtn() {
                handleBackPress()
            }

            // 开始悬浮播放，即从小屏切换到悬浮窗播放
            override fun onStartFloatWindowPlay() {
                // Opens the home screen, so the app moves to the background while the floating
                // window keeps playing.
                val intent = Intent(Intent.ACTION_MAIN)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                intent.addCategory(Intent.CATEGORY_HOME)
                startActivity(intent)
            }
        })

        // Posting delays playVideo until after the player's current queued work on the UI thread.
        superPlayerView?.post(object : Runnable {
            override fun run() {
                playVideo()
            }
        })
    }

    private fun handleBackPress() {
        // In play state 1, back switches the player to mode 3 and stays on the page; onResume
        // turns mode 3 back into mode 1, and onPause skips pausing while in mode 3.
        if (superPlayerView?.playState == 1) {
            superPlayerView?.requestPlayMode(3)
        } else {
            // 停止播放器
            superPlayerView?.resetPlayer()
            studyActivity?.onBackPressed()
        }
    }

    private fun playVideo() {
        // Without a SuperPlayerModel tag there is nothing to load, so this only resumes and hides
        // the cover.
        if (superPlayerView?.tag !is SuperPlayerModel) {
            superPlayerView?.controller?.resume()
            llPlayCover?.visibility = View.GONE
            return
        }

        // An empty tag means nothing has loaded yet; after "played" is set, every later call takes
        // the resume branch.
        if (CollectionUtils.isEmpty(ivPlayVideo?.tag)) {
            // 标记已播放
            ivPlayVideo?.tag = "played"

            mBActivity?.showLoading()

            superPlayerView?.playWithModel(superPlayerView?.tag as SuperPlayerModel, object : SuperPlayerView.ILoadCallback {
                override fun loadResult(result: Any) {
                    mBActivity?.hideLoading()

                    // The speed label such as "1.5X" becomes 1.5f once "X" is removed; a missing
                    // label gives 1.0f.
                    superPlayerView?.post(object : Runnable {
                        override fun run() {
                            // 按已选倍速播放
                            superPlayerView?.let {
                                it.tcVodControllerLarge?.let { controller ->
                                    controller.onSpeedChange(
                                        studyActivity?.findViewById<TextView>(R.id.tvSwitchSpeed)?.text?.toString()
                                            ?.replace("X", "")?.toFloat() ?: 1.0f
                                    )
                                }
                            }
                        }
                    })

                    // 开始播放
                    if ("onSuccess" == result) {
                        // The cover is hidden only when loading reports "onSuccess" and the
                        // activity is still alive.
                        if (mBActivity?.isDestroyed == false) {
                            // 隐藏封面
                            llPlayCover?.visibility = View.GONE
                        }
                    }
                }
            })

            superPlayerView?.setIPlayStatusCallback(object : SuperPlayerView.IPlayStatusCallback {
                override fun statusResult(eventId: Int) {
                    // 页面已暂停时不继续播放
                    if (eventId == 2005) {
                        // If event 2005 arrives while the page is marked "paused", the playback it
                        // would start is paused at once.
                        if (superPlayerView?.controller?.isPlaying == true) {
                            if ("paused" == superPlayerView?.getTag(285212671)) {
                                superPlayerView?.controller?.pause()
                            }
                        }
                    }
                }
            })
        } else {
            // 继续播放
            superPlayerView?.controller?.resume()
            llPlayCover?.visibility = View.GONE
        }
    }

    override fun onResume() {
        super.onResume()

        // Leaving mode 3 when the page comes back undoes the switch made in handleBackPress.
        if (superPlayerView?.playMode == 3) {
            superPlayerView?.requestPlayMode(1)
        }

        // 按已选倍速播放
        if (CollectionUtils.isNotEmpty(ivPlayVideo?.tag)) {
            superPlayerView?.let {
                it.tcVodControllerLarge?.let { controller ->
                    controller.onSpeedChange(
                        studyActivity?.findViewById<TextView>(R.id.tvSwitchSpeed)?.text?.toString()
                            ?.replace("X", "")?.toFloat() ?: 1.0f
                    )
                }
            }
        }

        // Clearing the tag lets later 2005 events play normally.
        superPlayerView?.setTag(285212671, "")
    }

    override fun onPause() {
        // 标记页面已暂停
        superPlayerView?.setTag(285212671, "paused")
        super.onPause()

        if (superPlayerView?.playMode != 3) {
            StudyHelper.pausePlayer(superPlayerView, llPlayCover)
        }

        // A pauseTime of 0 is recorded when there is no StudyProgressActivity.
        StudyTracker.trackStudy("第一个视频", "视频", "自主学习", studyActivity?.pauseTime ?: 0L)
    }

    // 启动懒加载
    override fun lazyLoad() {
        initPlayer()
    }

    override fun onViewClicked(view: View?) {
        when (view?.id) {
            // These ids come from a different R class than the layout ids used elsewhere.
            com.bornsoft.haichinese.R.id.llSwitchSpeed -> {
                StudyHelper.showSpeedPopup(studyActivity, studyActivity?.findViewById<TextView>(R.id.tvSwitchSpeed), "第一个视频", superPlayerView)
            }

            com.bornsoft.haichinese.R.id.ivPlayVideo -> {
                playVideo()
            }
        }
    }

    // 处理返回按钮
    override fun onBackPress(): Boolean {
        // Back is consumed only in full screen; any other state returns false, so the host handles
        // it.
        if ("fullScreen" == clPlayContainer?.tag) {
            // 处理全屏返回等
            superPlayerView.onBackPressImpl()

            // 已经处理
            return true
        }

        // 未处理，需要走默认逻辑
        return false
    }

    // 页面销毁，停止播放器
    override fun onDestroy() {
        AppUiHelper.stopPlayer(superPlayerView)
        super.onDestroy()
    }

    override fun onDestroyView() {
        // Runs before onDestroy, so the player is stopped here first and again in onDestroy.
        AppUiHelper.stopPlayer(superPlayerView)
        super.onDestroyView()
    }
}
