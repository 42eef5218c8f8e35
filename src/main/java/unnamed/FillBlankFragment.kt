/*
 * Shows a fill-in-the-blank question inside a study test. The question sentence is split into
 * tokens laid out in a TagFlowLayout, and brace-wrapped tokens become blanks; a shuffled list of
 * answer choices sits below in a RecyclerView. The question map arrives through newInstance, is
 * read in initData, and is turned into views once per created view by lazyLoad. Tapping a choice
 * writes it into focusedBlank, greys the choice and moves focus to the next empty blank, while
 * tapping a filled blank empties it and returns its choice. The host drives reset and grading
 * through handleCommand, and updatePlayback pauses or stops the voice or video player.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.frame.R
import com.frame.activity.study.StudyProgressActivity
import com.frame.httputils.ImageLoaderUtil
import com.tencent.liteav.demo.play.SuperPlayerModel
import com.tencent.liteav.demo.play.SuperPlayerView
import com.tencent.rtmp.TXLiveConstants
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagFlowLayout

class FillBlankFragment : BaseFragment() {

    /**
     * Question map from the "mapCache" argument; every key read in setupQuestion ("imgUrl",
     * "voiceFileId", "chineseQuestion", "answerTwoInfos") comes from here.
     */
    private var cacheData: Any? = null//缓存数据

    private var playerView: SuperPlayerView? = null
    private var resMap: HashMap<String, Any?> = hashMapOf()
    /**
     * Current playback mode as passed to updatePlayback (0 voice, 2 video); it starts at 0 and the
     * voice callback in setupQuestion sets it back to 0.
     */
    private var playState: Int = 0
    private var itemHolder: ViewHolder? = null
    private var activity: StudyProgressActivity? = null

    /**
     * Shared by the choice adapter and the blanks: a filled blank's plain tag holds an index into
     * this list, and each map's "stroke" value decides how its row is drawn.
     */
    private var answerList: ArrayList<HashMap<String, Any?>> = arrayListOf()
    /**
     * The blank that receives the next tapped choice; null until the first blank view is built.
     */
    private var focusedBlank: TextView? = null
    private var initialized: Boolean = false

    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Looks a view up in the fragment's view once and caches it by id, returning null when the
     * fragment has no view yet. A null result is stored but found again on the next call, because
     * a null entry counts as a miss.
     */
    fun findCachedView(viewId: Int): View? {
        if (viewCache == null) viewCache = hashMapOf()
        var view: View? = viewCache!![viewId]
        if (view == null) {
            val frameView = getView() ?: return null
            view = frameView.findViewById(viewId)
            viewCache!![viewId] = view
        }
        return view
    }

    /**
     * Needed when the view is destroyed, since cached entries would otherwise point into the old
     * hierarchy.
     */
    fun clearViewCache() {
        viewCache?.clear()
    }

    override fun createView(savedInstanceState: Bundle?): View {
        val view = View.inflate(baseActivity, R.layout.fragment_study_test_fill_blank, null)
        // This holder is what onPause hands to updatePlayback.
        itemHolder = ViewHolder.create(null, view)
        return view
    }

    override fun initData() {
        prepareBase()
        // Must run before lazyLoad, since setupQuestion reads everything from cacheData.
        cacheData = arguments?.getSerializable("mapCache")
        /**
         * 当前页面所在Activity
         */
        activity = baseActivity as? StudyProgressActivity
    }

    private fun setupQuestion() {
        // Setup runs once per created view. Without this guard, a repeated lazyLoad would append
        // answerList a second time.
        if (initialized || baseActivity == null) return
        initialized = true
        /**
         * 主题图片
         */
        if (ObjectUtil.isNotEmpty(JsonUtils.getString(cacheData, "imgUrl"))) {
            ImageLoaderUtil.loadImage(
                activity,
                JsonUtils.getString(cacheData, "imgUrl"),
                findCachedView(R.id.ivStudyTest) as ImageView?
            )
            val imageView = findCachedView(R.id.ivStudyTest) as ImageView?
            imageView?.visibility = View.VISIBLE
        }

        /**
         * 播放音频
         */
        val ivGoBack = activity?.findViewCached(R.id.ivGoBack) as ImageView?
        playerView = AppUiHelper.ensurePlayerView(baseActivity, ivGoBack, playerView)
        // resMap passes the drawable ids to AppUiHelper.setupVoicePlay for the idle, loading and
        // playing states of the trumpet icon.
        resMap["resVoiceSound"] = R.drawable.voice_sound_2
        resMap["resAudioLoad"] = R.drawable.download_gif
        resMap["resVoicePlay"] = R.drawable.play_record_green_gif
        AppUiHelper.setupVoicePlay(
            baseActivity,
            findCachedView(R.id.ivPlayTrumpet) as ImageView?,
            playerView,
            resMap,
            "",
            JsonUtils.getString(cacheData, "voiceFileId"),
            true,
            object : DataCallback {
                override fun dataCallback(result: Any?) {
                    playState = 0
                }
            })

        /**
         * 中文句子
         */
        val chineseQuestion = JsonUtils.getString(cacheData, "chineseQuestion") ?: return
        if (ObjectUtil.isEmpty(chineseQuestion)) return
        val list: ArrayList<String> = arrayListOf()
        // A sentence starting with a Chinese character is split per character. Characters from "{"
        // through the next "}" are kept together as one token, e.g. "我{爱}你" gives ["我", "{爱}",
        // "你"]. Any other sentence is split on single spaces. A brace group that never closes is
        // never added to the list.
        if (ObjectUtil.isNotEmpty(chineseQuestion) && CharCheckUtil.isChinese(
                chineseQuestion[0].toString()
            )
        ) {
            var temp = ""
            for (char in chineseQuestion) {
                if (char.toString() == "{" || ObjectUtil.isNotEmpty(temp)) {
                    temp += char.toString()
                    if (char.toString() == "}") {
                        list.add(temp)
                        temp = ""
                    }
                } else {
                    list.add(char.toString())
                }
            }
        } else {
            list.addAll(chineseQuestion.split(" "))
        }

        /**
         * 待填答案列表
         */
        val answers = JsonUtils.getList(cacheData, "answerTwoInfos")
        // Unchecked cast; each element is expected to be a map with at least "answerContent".
        answerList.addAll(answers as Collection<HashMap<String, Any?>>)

        /**
         * 句子容器
         */
        val tag = findCachedView(R.id.tagFlowLayout) as TagFlowLayout?
        tag?.adapter = object : TagAdapter<String>(list) {
            override fun getView(
                parent: FlowLayout, position: Int,
                item: String
            ): View {
                val isEdit = item.contains("{")
                val resId = if (isEdit) {
                    R.layout.item_fill_blank_question_et
                } else {
                    R.layout.item_fill_blank_question
                }
                val view = LayoutInflater.from(baseActivity).inflate(resId, parent, false) as LinearLayout
                if (isEdit) {
                    val tvName = view.findViewById<TextView>(R.id.tvFillBlankQuestionFill)
                    tvName?.setTag(R.id.flTesSort, item)
                    // Only the first blank built gets the green underline and the focus, because
                    // focusedBlank is still null at that point.
                    if (focusedBlank == null) {
                        tvName?.setBackgroundResource(R.drawable.bg_underline_green_3dip)
                        focusedBlank = tvName
                    } else {
                        tvName?.setBackgroundResource(R.drawable.bg_underline_d1_3s_transparent)
                    }
                    tvName?.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            val layout: TagFlowLayout = findCachedView(R.id.tagFlowLayout) as TagFlowLayout
                            // Focus moves to the blank whose stored token contains this one. The
                            // lines that follow read focusedBlank again, so they act on that
                            // blank.
                            highlightBlanks(layout, item)
                            /**
                             * 待填空被选中且选择的答案句列表回显
                             */
                            if ((focusedBlank?.tag as? Int ?: 0) < answerList.size) {
                                if (ObjectUtil.isNotEmpty(focusedBlank?.text)) {
                                    focusedBlank?.text = ""
                                    if (focusedBlank?.tag is Int) {
                                        val answer = answerList[focusedBlank?.tag as Int]
                                        answer["stroke"] = "green"
                                    }
                                    val recyclerView = findCachedView(R.id.recyclerView) as RecyclerView?
                                    recyclerView?.adapter?.notifyDataSetChanged()
                                }
                            }
                        }

                    })
                } else {
                    val tvName = view.findViewById<TextView>(R.id.tvFillBlankQuestion)
                    tvName?.text = item
                    tvName?.setPadding(6, 0, 6, 0)
                }
                return view
            }
        }
        // The shuffle must come before the adapter is built, so that the positions stored in blank
        // tags index the shuffled list.
        ViewUtils.shuffle(answerList)
        val recyclerView = findCachedView(R.id.recyclerView) as RecyclerView?
        recyclerView?.adapter = createSortAdapter(answerList)
    }

    /**
     * Mode 2 pauses the player rather than stopping it, and passes the current mode so its play
     * icon is reset.
     */
    override fun onPause() {
        super.onPause()
        updatePlayback(itemHolder, playerView, 2, playState)
    }

    override fun lazyLoad() {
        setupQuestion()
    }

    /**
     * Paints the matching blank green and all other blanks transparent, and makes the match
     * focusedBlank. If nothing matches, focusedBlank keeps its old value. For example, after the
     * last empty blank is filled, it stays on that filled blank, so further choice taps do
     * nothing.
     */
    private fun highlightBlanks(layout: TagFlowLayout, content: String) {
        var isFirst = ObjectUtil.isEmpty(content)
        for (index in 0 until layout.childCount) {
            val child = layout.getChildAt(index)
            val view = child.findViewById<TextView>(R.id.tvFillBlankQuestionFill)
            if (view != null) {
                // A blank matches when its stored token contains content. When several blanks
                // match, the last one becomes focusedBlank. With empty content, only the first
                // empty blank matches.
                val child = if (ObjectUtil.isEmpty(content)) isFirst && ObjectUtil.isEmpty(view.text?.toString()) else view.getTag(R.id.flTesSort)?.toString()?.contains(content) == true
                if (child) {
                    focusedBlank = view
                }
                view.setBackgroundResource(if (child) R.drawable.bg_underline_green_3dip else R.drawable.bg_underline_d1_3s_transparent)
                if (child) isFirst = false
            }
        }
    }

    /**
     * Draws each choice by its "stroke": "gray" means already placed in a blank, "red" draws a red
     * box, and any other value, including none, draws it green and available.
     */
    private fun createSortAdapter(b: ArrayList<HashMap<String, Any?>>?): RecyclerAdapter<HashMap<String, Any?>> {
        return object : RecyclerAdapter<HashMap<String, Any?>>(
            baseActivity,
            b,
            R.layout.item_study_test_sort
        ) {
            override fun convert(
                holder: RecyclerViewHolder,
                layoutId: Int,
                position: Int,
                cvh: HashMap<String, Any?>
            ) {
                holder.setText(R.id.cbTestSort, JsonUtils.getString(cvh, "answerContent"))
                when (JsonUtils.getString(cvh, "stroke")) {
                    "gray" -> holder.setBackgroundRes(
                        R.id.cbTestSort, R.drawable.shape_color_d0_4s_trans_10c
                    )

                    "red" -> holder.setBackgroundRes(
                        R.id.cbTestSort, R.drawable.shape_color_red_4s_trans_10c
                    )

                    else -> holder.setBackgroundRes(
                        R.id.cbTestSort, R.drawable.shape_color_green_4s_trans_10c
                    )
                }

                holder.setOnClickListener(R.id.cbTestSort, View.OnClickListener {
                    // A choice already placed in a blank cannot be used twice.
                    if (cvh["stroke"] == "gray") {
                        return@OnClickListener
                    }
                    // A choice is only placed when the focused blank is empty. After placing it,
                    // focus moves to the first empty blank, scanning left to right.
                    if (ObjectUtil.isEmpty(focusedBlank?.text)) {
                        focusedBlank?.text = JsonUtils.getString(cvh, "answerContent")
                        focusedBlank?.tag = position
                        cvh["stroke"] = "gray"
                        notifyItemChanged(position)
                        val layout: TagFlowLayout = findCachedView(R.id.tagFlowLayout) as TagFlowLayout
                        highlightBlanks(layout, "")
                    }
                })
            }
        }
    }

    /**
     * "ReDo" empties every blank, focuses the first one and sets every choice back to green.
     * "ConfirmAnswer" grades the blanks once and then asks the parent TestFragment for the next
     * question.
     */
    override fun handleCommand(result: Any?) {
        if (result == "ReDo") {
            /**
             * 清空待选句框
             */
            val TagLayout = findCachedView(R.id.tagFlowLayout) as TagFlowLayout
            var first = false
            // Resetting the backgrounds here also removes any red underline left by grading.
            for (i in 0 until TagLayout.childCount) {
                val view = (findCachedView(R.id.tagFlowLayout) as TagFlowLayout).getChildAt(i)
                    .findViewById<TextView>(R.id.tvFillBlankQuestionFill)
                if (view != null) {
                    view.text = ""
                    if (!first) {
                        view.setBackgroundResource(R.drawable.bg_underline_green_3dip)
                        focusedBlank = view
                        first = true
                    } else view.setBackgroundResource(R.drawable.bg_underline_d1_3s_transparent)
                }
            }
            /**
             * 下方待选句回显
             */
            for (item in answerList) {
                item["stroke"] = "green"
                val recyclerView = findCachedView(R.id.recyclerView) as RecyclerView?
                recyclerView?.adapter?.notifyDataSetChanged()
            }
        } else if (result == "ConfirmAnswer") {
            /**
             * 验证是否全部填完以及答案正确性
             */
            val recyclerView = findCachedView(R.id.recyclerView) as RecyclerView?
            if (recyclerView?.tag == "checked") {
                return
            }
            var allRight = true
            val TagLayout = findCachedView(R.id.tagFlowLayout) as TagFlowLayout
            for (i in 0 until TagLayout.childCount) {
                val child = (findCachedView(R.id.tagFlowLayout) as TagFlowLayout).getChildAt(i)
                val view = child.findViewById<TextView>(R.id.tvFillBlankQuestionFill)
                if (view != null) {
                    // An empty blank stops grading before the tag is set, so the user can finish
                    // filling in and confirm again.
                    if (ObjectUtil.isEmpty(view.text?.toString())) {
                        activity?.showTip(R.string.please_input)
                        return
                    }
                    val content = view.getTag(R.id.flTesSort)
                    if (content != null) {
                        val contentText = content.toString()
                        // A blank passes when its stored token contains the chosen text. For
                        // example, the token "{爱}" with text "爱" passes, while a different choice
                        // turns the underline red.
                        if (!contentText.contains(view.text.toString())) {
                            view.setBackgroundResource(R.drawable.bg_underline_red_3dip)
                            allRight = false
                        }
                    }
                }
            }

            recyclerView?.tag = "checked"
            activity?.recordTestAttempt(allRight)
            AppUiHelper.playSoundEffect(allRight)

            val recyclerViewRef = findCachedView(R.id.recyclerView) as RecyclerView?
            recyclerViewRef?.postDelayed(object : Runnable {
                override fun run() {
                    val activity = activity
                    if (activity?.isFinishing == true || activity?.isDestroyed == true) {
                        return
                    }
                    val testFragment = parentFragment as? TestFragment ?: return
                    if (testFragment.showNextQuestion()) {
                        val recyclerViewNext =
                            testFragment.getViewById(R.id.recyclerView) as? RecyclerView
                        recyclerViewNext?.tag = ""
                    }
                }
            }, 3000)
        }
    }

    override fun onDestroy() {
        // The player is released before the base class tears the fragment down.
        AppUiHelper.releasePlayer(playerView, true)
        super.onDestroy()
    }

    /**
     * 播放状态维护
     */
    private fun updatePlayback(
        b: ViewHolder?,
        c: SuperPlayerView?,
        i: Int,
        d: Int
    ) {
        b ?: return
        c ?: return
        if (i == 1) {/** 开始播放 */
            if (d == 0) {
                /** 语音原生播放模式*/
                val image = b.findCachedView(com.bornsoft.haichinese.R.id.ivPlayTrumpet) as ImageView?
                val url = JsonUtils.getString(resMap, "fileId")
                val isQuestion = JsonUtils.getBoolean(resMap, "isPlayQuestion")
                AppUiHelper.setupVoicePlay(
                    baseActivity,
                    image,
                    c,
                    resMap,
                    "",
                    url,
                    isQuestion,
                    object : DataCallback {
                        override fun dataCallback(result: Any?) {
                            if ("prePlay" == result) {
                                // Before a new voice clip plays, whatever mode was active is
                                // stopped first.
                                if (playState != 0) {
                                    updatePlayback(b, c, 0, playState)
                                }
                                itemHolder = resMap["pageHolder"] as ViewHolder?
                            }
                        }

                    })

            } else if (d == 2) {
                /** 视频播放模式*/
                val iv = b.findCachedView(com.bornsoft.haichinese.R.id.ivRecordStudyPlay)
                val path = iv?.tag
                // The video path is read from the play icon's tag. Without one, nothing starts and
                // playState keeps its old value.
                if (ObjectUtil.isEmpty(path)) return

                val view = c
                // The "init" marker on the player means a model is already loaded, so later starts
                // only resume it. Stopping clears the marker so the next start loads again.
                if (ObjectUtil.isEmpty(view.getTag(R.id.constraintLayout))) {
                    view.setTag(R.id.constraintLayout, "init")
                    val model = SuperPlayerModel()
                    model.appId = AppUiHelper.getTencentAppId()
                    model.url = path.toString()
                    view.playWithModel(
                        model,
                        object : SuperPlayerView.ILoadCallback {
                            override fun loadResult(result: Any?) {
                                if ("onSuccess" == result) {
                                    val activity = activity
                                    // The load result can arrive after the activity is gone, so
                                    // the icon is only updated while the activity is alive.
                                    if (activity == null || activity.isDestroyed) return
                                    b.setImageRes(com.bornsoft.haichinese.R.id.ivRecordStudyPlay, R.drawable.stop)
                                    AppUiHelper.resetPlayerSpeed(view)
                                }
                            }

                        })
                } else {
                    b.setImageRes(com.bornsoft.haichinese.R.id.ivRecordStudyPlay, R.drawable.stop)
                    view.controller.resume()
                }

                // When the player reports status PLAY_EVT_PLAY_END, this mode is stopped, which also clears the
                // "init" marker.
                view.setIPlayStatusCallback { result ->
                    if (result == TXLiveConstants.PLAY_EVT_PLAY_END) {
                        updatePlayback(b, c, 0, d)
                    }
                }
            }

        } else {
            if (d == 0) {
                AppUiHelper.stopVoiceIcon(R.drawable.voice_sound_2)
            } else if (d == 1) {
                AppUiHelper.stopVoiceIcon(R.drawable.voice_sound_white)
            } else if (d == 2) {
                b.setImageRes(com.bornsoft.haichinese.R.id.ivRecordStudyPlay, R.drawable.play_record)
            }

            // Pausing keeps the loaded model so a later start can resume it. Stopping clears the
            // marker and stops the player.
            if (i == 2) {
                c.controller.pause()
            } else {
                c.setTag(R.id.constraintLayout, "")
                AppUiHelper.stopPlayer(c)
                playState = -1
            }
        }

        playState = d
    }

    /**
     * These resets let a recreated view run setupQuestion again from scratch. The first new blank
     * takes focus, the choices are not added twice, and no cached views from the old hierarchy are
     * reused.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
        initialized = false
        focusedBlank = null
        answerList.clear()
    }

    companion object {
        /**
         * The map is stored as a Serializable under "mapCache", the key initData reads back.
         */
        fun newInstance(map: HashMap<String, Any>): FillBlankFragment {
            val fragment = FillBlankFragment()
            val bundle = Bundle()
            bundle.putSerializable("mapCache", map)
            fragment.arguments = bundle
            return fragment
        }
    }
}
