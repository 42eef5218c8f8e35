/*
 * Runs a word-ordering exercise: pieces of a question string from the argument map are shuffled
 * into word chips in a RecyclerView, and the learner places them into a row of blanks in a
 * TagFlowLayout. Both adapters are built from the same sortList, whose entries hold the word, its
 * original index and a stroke colour that marks it as free or placed. A filled blank's tag points
 * back to its chip entry. The question is built once per view in loadData, host commands reset or
 * grade the answer, and a SuperPlayerView plays the question audio, paused in onPause and released
 * in onDestroy.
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

class StudyTestSortFragment : BaseFragment() {
    private var activity: StudyProgressActivity? = null
    private var itemHolder: ViewHolder? = null
    /**
     * Question data from the arguments; every question field is read from it by key through
     * JsonUtils.
     */
    private var mapCache: Any? = null
    /**
     * The blank that the next chip click fills; it is moved by highlightBlank, the first bind and
     * the ReDo command.
     */
    private var focusedTextView: TextView? = null
    private var initialized = false
    private var playerView: SuperPlayerView? = null
    /**
     * Last playback state handed to applyPlaybackState, so onPause and the prePlay callback know
     * which icon and player state to pause or stop.
     */
    private var playStatus = 0
    /**
     * Shared between setupVoicePlay and applyPlaybackState; applyPlaybackState reads the fileId,
     * isPlayQuestion and pageHolder keys from it.
     */
    private var resourceMap = HashMap<String, Any>()
    /**
     * One entry per question piece: name is the word, no is its index before shuffling, and stroke
     * is green while the chip is free and gray once it is placed.
     */
    private var sortList = ArrayList<HashMap<String, Any>>()
    /**
     * Child views looked up by id, cleared in onDestroyView so views from an old layout are not
     * returned.
     */
    private var viewCache: HashMap<Int, View?>? = null

    companion object {
        fun newInstance(map: HashMap<String, Any>): StudyTestSortFragment {
            val fragment = StudyTestSortFragment()
            val bundle = Bundle()
            // The key must match the one read in loadArguments.
            bundle.putSerializable("mapCache", map)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun createView(savedInstanceState: Bundle?): View? {
        val view: View = View.inflate(baseActivity, R.layout.fragment_study_test_sort, null)
        // This holder is what onPause passes to applyPlaybackState until a prePlay callback
        // replaces it.
        itemHolder = ViewHolder.create(null, view)
        return view
    }

    override fun loadArguments() {
        initBase()
        mapCache = arguments?.getSerializable("mapCache")
        this.activity = baseActivity as? StudyProgressActivity
    }

    private fun loadQuestion() {
        // This runs once per created view. If baseActivity is still null, initialized stays
        // false and the next loadData retries.
        if (!(initialized || baseActivity == null)) {
            initialized = true
            // The tip is chosen by language, so the key is the current language code followed by
            // QuestionTip.
            val questionTip = JsonUtils.getString(mapCache, StudyHelper.getLanguageCode() + "QuestionTip")
            if (!CollectionUtils.isEmpty(questionTip)) {
                (findChildView(R.id.tvQuestionTip) as TextView?)?.text = questionTip
                (findChildView(R.id.tvQuestionTip) as TextView?)?.visibility = View.VISIBLE
            }
            val imgUrl = JsonUtils.getString(mapCache, "imgUrl")
            if (!CollectionUtils.isEmpty(imgUrl)) {
                ImageLoaderUtil.loadImage(activity, imgUrl, findChildView(R.id.ivStudyTest) as ImageView?)
                (findChildView(R.id.ivStudyTest) as ImageView?)?.visibility = View.VISIBLE
            }
            // The existing playerView is passed in, so a rebuilt view can reuse the same player.
            playerView = AppUiHelper.ensurePlayerView(baseActivity, activity?.findViewCached(R.id.ivGoBack), playerView)
            resourceMap["resVoiceSound"] = R.drawable.voice_sound_2
            resourceMap["resAudioLoad"] = R.drawable.download_gif
            resourceMap["resVoicePlay"] = R.drawable.play_record_green_gif
            val playImage = findChildView(R.id.ivPlayTrumpet) as ImageView?
            AppUiHelper.setupVoicePlay(
                baseActivity,
                playImage,
                playerView,
                resourceMap,
                "",
                JsonUtils.getString(mapCache, "voiceFileId"),
                true
            ) { playStatus = 0 }
            val chineseQuestion = JsonUtils.getString(mapCache, "chineseQuestion")
            if (!CollectionUtils.isEmpty(chineseQuestion)) {
                var i = 0
                // Pieces are brace-wrapped and joined, e.g. {I}{like}{tea} becomes I&&&like&&&tea
                // after the replaces, then splits into I, like and tea with no values 0, 1 and 2.
                for (q in chineseQuestion.replace("}{", "&&&").replace("{", "").replace("}", "").split("&&&")) {
                    val map = HashMap<String, Any>()
                    map["name"] = q
                    map["stroke"] = "green"
                    map["no"] = i.toString()
                    sortList.add(map)
                    i++
                }
                // The shuffle only changes display order; the no value still records each piece's
                // correct position for grading.
                ViewUtils.shuffle(sortList)
                (findChildView(R.id.tagFlowLayout) as TagFlowLayout?)?.adapter =
                    object : TagAdapter<HashMap<String, Any>>(sortList) {
                        override fun getView(
                            parent: FlowLayout,
                            position: Int,
                            map: HashMap<String, Any>?
                        ): View? {
                            val tvWord = LayoutInflater.from(baseActivity)
                                .inflate(
                                    R.layout.item_fill_blank_question_et,
                                    parent,
                                    false
                                ) as LinearLayout
                            val textView = tvWord.findViewById<TextView>(R.id.tvFillBlankQuestionFill)
                            // The first blank starts focused, and the layout tag holds the focused
                            // blank index that chip clicks advance from.
                            if (position == 0) {
                                textView.setBackgroundResource(R.drawable.bg_underline_green_3dip)
                                focusedTextView = textView
                                (findChildView(R.id.tagFlowLayout) as TagFlowLayout).tag = 0
                            }
                            textView.setOnClickListener {
                                highlightBlank(position, (findChildView(R.id.tagFlowLayout) as TagFlowLayout?)!!)
                                // Tapping a filled blank empties it and frees its chip. tag / 100
                                // gives the chip's sortList index, e.g. tag 201 frees entry 2.
                                if (position < sortList.size && CollectionUtils.isNotEmpty(focusedTextView?.text)) {
                                    focusedTextView?.text = ""
                                    val tag = focusedTextView?.tag
                                    if (tag is Int) {
                                        val noTag = sortList[tag / 100]
                                        noTag["stroke"] = "green"
                                    }
                                    (findChildView(R.id.recyclerView) as RecyclerView?)?.adapter?.notifyDataSetChanged()
                                }
                            }
                            return tvWord
                        }
                    }
                val wordAdapter = createAdapter(sortList)
                (findChildView(R.id.recyclerView) as RecyclerView?)?.adapter = wordAdapter
            }
        }
    }

    override fun onPause() {
        super.onPause()
        applyPlaybackState(itemHolder, playerView, 2, playStatus)
    }

    override fun loadData() {
        loadQuestion()
    }

    private fun highlightBlank(i: Int, flowLayout: TagFlowLayout) {
        flowLayout.tag = i
        for (k in 0 until flowLayout.childCount) {
            val tempTextView = flowLayout.getChildAt(k).findViewById<TextView>(R.id.tvFillBlankQuestionFill)
            if (k == i) {
                focusedTextView = tempTextView
                tempTextView.setBackgroundResource(R.drawable.bg_underline_green_3dip)
            } else {
                tempTextView.setBackgroundResource(R.drawable.bg_underline_d1_3s_transparent)
            }
        }
    }

    private fun createAdapter(mob: ArrayList<HashMap<String, Any>>): RecyclerAdapter<*> {
        return object : RecyclerAdapter<HashMap<String, Any>>(baseActivity, mob, R.layout.item_study_test_sort) {
            /**
             * Draws a chip's word and its colour from stroke; gray means the chip is already
             * placed.
             */
            override fun convert(
                holder: RecyclerViewHolder,
                viewType: Int,
                position: Int,
                map: HashMap<String, Any>
            ) {
                holder.setText(R.id.cbTestSort, JsonUtils.getString(map, "name"))
                val stroke = JsonUtils.getString(map, "stroke")
                when (stroke) {
                    "red" -> holder.setBackgroundResource(R.id.cbTestSort, R.drawable.shape_color_red_4s_trans_10c)
                    "gray" -> holder.setBackgroundResource(R.id.cbTestSort, R.drawable.shape_color_d0_4s_trans_10c)
                    "green" -> holder.setBackgroundResource(R.id.cbTestSort, R.drawable.shape_color_green_4s_trans_10c)
                }
                holder.setOnClickListener(
                    R.id.cbTestSort,
                    View.OnClickListener {
                        // A placed chip cannot be used twice until its blank is cleared or ReDo
                        // runs.
                        if ("gray" == map["stroke"]) {
                            return@OnClickListener
                        }
                        // Fills only an empty focused blank. The tag packs the sortList index and
                        // original index, e.g. index 2 with no 1 gives 201, which assumes fewer
                        // than 100 pieces.
                        if (CollectionUtils.isEmpty(focusedTextView?.text)) {
                            focusedTextView?.text = JsonUtils.getString(map, "name")
                            // 标签 = 列表位置 * 100 + 原始序号
                            focusedTextView?.tag = position * 100 + JsonUtils.getInt(map, "no")
                            map["stroke"] = "gray"
                            notifyItemChanged(position)
                        }
                        // Focus moves to the next blank even when nothing was filled, and stays
                        // put on the last blank.
                        if ((findChildView(R.id.tagFlowLayout) as TagFlowLayout?)?.tag is Int) {
                            val nextBlankFocus = (findChildView(R.id.tagFlowLayout) as TagFlowLayout).tag as Int + 1
                            if (nextBlankFocus < (findChildView(R.id.tagFlowLayout) as TagFlowLayout).childCount) {
                                highlightBlank(nextBlankFocus, (findChildView(R.id.tagFlowLayout) as TagFlowLayout?)!!)
                            }
                        }
                    }
                )
            }
        }
    }

    override fun handleCommand(msgObj: Any?) {
        // ReDo empties every blank, puts focus back on the first one and returns every chip to
        // green.
        if ("ReDo" == msgObj) {
            for (k in 0 until (findChildView(R.id.tagFlowLayout) as TagFlowLayout).childCount) {
                val tvBlank = (findChildView(R.id.tagFlowLayout) as TagFlowLayout).getChildAt(k)
                    .findViewById<TextView>(R.id.tvFillBlankQuestionFill)!!
                tvBlank.text = ""
                if (k == 0) {
                    tvBlank.setBackgroundResource(R.drawable.bg_underline_green_3dip)
                    focusedTextView = tvBlank
                    (findChildView(R.id.tagFlowLayout) as TagFlowLayout).tag = 0
                } else {
                    tvBlank.setBackgroundResource(R.drawable.bg_underline_d1_3s_transparent)
                }
            }
            for (map in sortList) {
                map["stroke"] = "green"
                (findChildView(R.id.recyclerView) as RecyclerView?)?.adapter?.notifyDataSetChanged()
            }
        } else if ("ConfirmAnswer" == msgObj) {
            // The tag blocks grading twice until something clears it.
            if ("checked" == (findChildView(R.id.recyclerView) as RecyclerView?)?.tag) {
                return
            }
            // Grading needs every blank filled; otherwise a toast is shown and nothing is
            // recorded.
            for (k in 0 until (findChildView(R.id.tagFlowLayout) as TagFlowLayout).childCount) {
                if (CollectionUtils.isEmpty((findChildView(R.id.tagFlowLayout) as TagFlowLayout).getChildAt(k)
                        .findViewById<TextView>(R.id.tvFillBlankQuestionFill)!!.text)
                ) {
                    activity?.showToast(R.string.please_sort_all)
                    return
                }
            }
            var isMatched = true
            for (k in 0 until (findChildView(R.id.tagFlowLayout) as TagFlowLayout).childCount) {
                val tvBlank = (findChildView(R.id.tagFlowLayout) as TagFlowLayout).getChildAt(k)
                    .findViewById<TextView>(R.id.tvFillBlankQuestionFill)!!
                // tag % 100 recovers the piece's original index. A blank is right when that index
                // equals its own position, e.g. tag 201 in blank 1 matches; a wrong blank is
                // underlined red.
                if (tvBlank.tag !is Int || tvBlank.tag as Int % 100 != k) {
                    isMatched = false
                    tvBlank.setBackgroundResource(R.drawable.bg_underline_red_3dip)
                }
            }
            var sortCount = 0
            // memo uses the same brace format as chineseQuestion and lists accepted words by
            // position.
            val memo = JsonUtils.getString(mapCache, "memo")
            val chineseMemo: List<String> = if (CollectionUtils.isEmpty(memo)) ArrayList() else
                memo.replace("}{", "&&&").replace("{", "").replace("}", "").split("&&&")
            // The memo check runs only when the index check failed, and it repaints each blank.
            if (CollectionUtils.isNotEmpty(chineseMemo) && !isMatched) {
                for (r in 0 until (findChildView(R.id.tagFlowLayout) as TagFlowLayout).childCount) {
                    var isBlankRight: Boolean
                    var k = 0
                    val tvBlank = (findChildView(R.id.tagFlowLayout) as TagFlowLayout).getChildAt(r)
                        .findViewById<TextView>(R.id.tvFillBlankQuestionFill)!!
                    // Because r == k is required, only memo[r] can match. Earlier entries paint
                    // the blank red and the loop goes on, so the blank ends green exactly when its
                    // text equals memo[r], and red when memo has fewer than r + 1 entries.
                    for (s in chineseMemo) {
                        isBlankRight = tvBlank.text == s && r == k
                        if (isBlankRight) {
                            tvBlank.setBackgroundResource(R.drawable.bg_underline_green_3dip)
                            sortCount++
                            break
                        } else {
                            tvBlank.setBackgroundResource(R.drawable.bg_underline_red_3dip)
                        }
                        k++
                    }
                }
            }
            (findChildView(R.id.recyclerView) as RecyclerView?)?.tag = "checked"
            // The attempt counts as right when the order matches the indexes or every blank
            // matches its memo word; the sound effect reflects only the index check.
            activity?.recordTestAttempt(isMatched || (sortCount == (findChildView(R.id.tagFlowLayout) as TagFlowLayout).childCount))
            AppUiHelper.playSoundEffect(isMatched)
            (findChildView(R.id.recyclerView) as RecyclerView?)?.postDelayed({
                if (activity?.isFinishing != true && activity?.isDestroyed != true) {
                    val f = parentFragment
                    val readingFragment: TestFragment?
                    if (f is TestFragment) {
                        readingFragment = f
                        // When the parent moves on, the tag of its recyclerView is cleared.
                        if (readingFragment.showNextQuestion()) {
                            val recyclerView = readingFragment.getViewById(R.id.recyclerView) as RecyclerView?
                            recyclerView?.tag = ""
                        }
                    }
                }
            }, 3000)
        }
    }

    override fun onDestroy() {
        // The player is released before the fragment is torn down so playback does not outlive it.
        AppUiHelper.releasePlayer(playerView, true)
        super.onDestroy()
    }

    /**
     * 更新播放配置
     *
     * @param player 播放器对象
     * @param lifeCycle 播放器生命状态，1 播放，2 暂停，其他 停止
     * @param state 播放状态，0、1 语音，2 录音
     */
    private fun applyPlaybackState(holder: ViewHolder?, player: SuperPlayerView?, lifeCycle: Int, state: Int) {
        if (holder != null && player != null) {
            if (lifeCycle == 1) {
                if (state == 0) {
                    // Voice playback is set up again from resourceMap with a callback that runs on
                    // prePlay.
                    val ivPlayTrumpet = holder.getView(com.bornsoft.haichinese.R.id.ivPlayTrumpet) as ImageView?
                    AppUiHelper.setupVoicePlay(
                        baseActivity,
                        ivPlayTrumpet,
                        player,
                        resourceMap,
                        "",
                        JsonUtils.getString(
                            resourceMap,
                            "fileId"
                        ),
                        JsonUtils.getBoolean(resourceMap, "isPlayQuestion")
                    ) { result ->
                        if ("prePlay" == result) {
                            // If other playback was active, its state is stopped through lifeCycle
                            // 0 before the new voice plays.
                            if (playStatus != 0) {
                                applyPlaybackState(holder, player, 0, playStatus)
                            }
                            itemHolder = resourceMap["pageHolder"] as ViewHolder?
                        }
                    }
                } else if (state == 2) {
                    val videoPlay = holder.getView<View>(com.bornsoft.haichinese.R.id.ivRecordStudyPlay)
                    // The recording URL is kept in the play icon's tag; without one the method
                    // returns before playStatus changes.
                    val videoUrl = videoPlay?.tag
                    if (CollectionUtils.isEmpty(videoUrl)) {
                        return
                    }
                    // The player tag under this key marks whether the player has a loaded model:
                    // empty loads and plays the URL, otherwise the paused playback resumes.
                    if (CollectionUtils.isEmpty(player.getTag(285222757))) {
                        player.setTag(285222757, "init")
                        val playModel = SuperPlayerModel()
                        playModel.appId = AppUiHelper.getTencentAppId()
                        playModel.url = videoUrl.toString()
                        player.playWithModel(playModel) { result ->
                            if ("onSuccess" == result) {
                                // The check is true when activity is null as well as when it is
                                // destroyed, so the icon is only touched on a live activity.
                                if (activity?.isDestroyed != false) {
                                    return@playWithModel
                                }
                                holder.setImageResource(com.bornsoft.haichinese.R.id.ivRecordStudyPlay, R.drawable.stop)
                                AppUiHelper.resetPlayerSpeed(player)
                            }
                        }
                    } else {
                        holder.setImageResource(com.bornsoft.haichinese.R.id.ivRecordStudyPlay, R.drawable.stop)
                        player.controller.resume()
                    }
                    // When playback ends, the recording state is stopped through lifeCycle 0,
                    // which resets its icon.
                    player.setIPlayStatusCallback { playEvent: Int ->
                        if (playEvent == TXLiveConstants.PLAY_EVT_PLAY_END) {
                            applyPlaybackState(holder, player, 0, state)
                        }
                    }
                }
            } else {
                if (state == 0) {
                    AppUiHelper.stopVoiceIcon(R.drawable.voice_sound_2)
                } else if (state == 1) {
                    AppUiHelper.stopVoiceIcon(R.drawable.voice_sound_white)
                } else if (state == 2) {
                    holder.setImageResource(com.bornsoft.haichinese.R.id.ivRecordStudyPlay, R.drawable.play_record)
                }
                // A pause keeps the loaded model; any other value clears the key's marker so the
                // next play loads the URL again.
                if (lifeCycle == 2) {
                    player.controller.pause()
                } else {
                    player.setTag(285222757, "")
                    AppUiHelper.stopPlayer(player)
                    playStatus = -1
                }
            }
            // Runs after every branch except the early return for an empty URL.
            playStatus = state
        }
    }

    /**
     * Looks up a child once and reuses it; a miss is looked up again on the next call while the
     * view exists.
     */
    fun findChildView(id: Int): View? {
        if (null == this.viewCache) this.viewCache = HashMap()
        var childView = viewCache!![id]
        if (null == childView && this.view != null) {
            childView = this.view!!.findViewById(id)
            viewCache!![id] = childView
        }
        return childView
    }

    fun clearViewCache() {
        if (viewCache != null) viewCache!!.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
        // Resetting initialized and clearing sortList lets a recreated view rebuild the question
        // instead of appending its pieces a second time.
        initialized = false
        sortList.clear()
    }
}
