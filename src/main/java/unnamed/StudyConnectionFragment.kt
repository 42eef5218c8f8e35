/*
 * Runs one matching question inside a test: the left column lists each answer item's left text in
 * data order, the right column lists the same items' right text shuffled, and a tap on a right
 * item links it to the focused left item and draws a line between them. Setup waits for onShown
 * and runs once. Connection state lives in view tags: left items carry "focus", "correct" or
 * "wrong" plus the linked right position, and right items carry their position and "checked". The
 * ConfirmAnswer event grades from those tags and ReDo rebuilds both columns. Question and option
 * audio share one player, and applyPlayback pauses the source named by playState before another
 * starts.
 */
package unnamed

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.frame.R
import com.frame.activity.study.StudyProgressActivity
import com.frame.httputils.ImageLoaderUtil
import com.frame.view.LineView
import com.tencent.liteav.demo.play.SuperPlayerModel
import com.tencent.liteav.demo.play.SuperPlayerView
import com.tencent.rtmp.TXLiveConstants

class StudyConnectionFragment : BaseFragment() {

    /**
     * Root view holder from createView; applyPlayback can replace it with the pageHolder read from
     * resourceMap once question audio reports prePlay.
     */
    private var holder: ViewHolder? = null
    /**
     * Question data from the arguments bundle; every text, list and file id is read from it by
     * key.
     */
    private var mapCache: Any? = null
    private var studyActivity: StudyProgressActivity? = null
    private var playerView: SuperPlayerView? = null
    /**
     * Set by the playback callbacks and passed to applyPlayback so it knows which icon to reset.
     */
    private var playState: Int = 0 // 当前播放的音频来源 (0:题目 1:选项 2:录音)
    /**
     * Guards setupQuestion so views are filled only on the first onShown; nothing resets it, so
     * ReDo rebuilds the columns from answerItems as first loaded.
     */
    private var contentLoaded = false
    /**
     * Answer items in data order; they drive the left column, and a full score needs correctCount
     * equal to their count.
     */
    private val answerItems: MutableList<HashMap<String, Any>> = ArrayList()
    /**
     * Drawable ids for the question icon's idle, loading and playing states, handed to
     * AppUiHelper; applyPlayback also reads fileId, isPlayQuestion and pageHolder from this map.
     */
    private val resourceMap: HashMap<String, Any> = HashMap()

    companion object {
        // The map travels in the arguments bundle under "mapCache", the key initData reads back.
        fun newInstance(map: HashMap<String, Any>): StudyConnectionFragment {
            val fragment = StudyConnectionFragment()
            val bundle = Bundle()
            bundle.putSerializable("mapCache", map)
            fragment.setArguments(bundle)
            return fragment
        }
    }

    override fun createView(savedInstanceState: Bundle?): View {
        val view = View.inflate(activity, R.layout.fragment_study_test_connection, null)
        holder = ViewHolder.create(null, view)
        return view
    }

    override fun initData() {
        bindActivity()
        // mapCache stays null when the fragment was created without arguments.
        mapCache = if (arguments != null) arguments!!.getSerializable("mapCache") else null
        // The safe cast leaves studyActivity null under any other host; the toast, the grading
        // record and the finishing checks all check for null first.
        studyActivity = activity as? StudyProgressActivity
    }

    /**
     * Fills the question on first show: optional image, question text, question audio, then both
     * columns. It returns early when already loaded or detached; contentLoaded is set before any
     * work, so a later call never repeats setup even if this one stops at an empty answer list.
     */
    private fun setupQuestion() {
        if (contentLoaded || activity == null) {
            return
        }
        contentLoaded = true
        val imageUrl = JsonUtils.getString(mapCache, "imgUrl")
        // The image block is made visible only when an image URL exists; the image is loaded with
        // corner radius 8.
        if (CollectionUtils.isNotEmpty(imageUrl)) {
            ImageLoaderUtil.loadRoundCorner(activity!!, imageUrl, requireView().findViewById<View>(R.id.ivStudyTest) as ImageView?, 8)
            val llStudyTest = requireView().findViewById<View>(R.id.llStudyTest) as LinearLayout?
            llStudyTest?.let { it.visibility = View.VISIBLE }
        }
        val tvQuestionTest = requireView().findViewById<View>(R.id.tvQuestionTest) as TextView?
        tvQuestionTest?.let { textView ->
            val question = JsonUtils.getString(mapCache, StudyHelper.getLanguageCode() + "Question")
            textView.text = question?.let { if (CollectionUtils.isEmpty(it)) JsonUtils.getString(mapCache, "chineseQuestion") else it }
        }

        // Reuses the existing player when there is one.
        playerView = AppUiHelper.ensurePlayerView(activity, studyActivity?.findViewById<ImageView>(R.id.ivGoBack), playerView)
        resourceMap["resVoiceSound"] = R.drawable.voice_sound_2
        resourceMap["resAudioLoad"] = R.drawable.download_gif
        resourceMap["resVoicePlay"] = R.drawable.play_record_green_gif

        val voiceFileId = JsonUtils.getString(mapCache, "voiceFileId")
        if (CollectionUtils.isNotEmpty(voiceFileId)) {
            // Question audio is requested once here and again on each tap; the callback records
            // source 0 so a later pause resets the question icon.
            AppUiHelper.playVoiceNoExtra(activity, requireView().findViewById<View>(R.id.ivPlayTrumpet) as ImageView?, playerView, resourceMap, "", voiceFileId, object : DataCallback {
                override fun dataCallback(data: Any) {
                    playState = 0
                }
            })
            requireView().findViewById<View>(R.id.ivPlayTrumpet).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Pauses whatever source is active and resets its icon before the question
                    // audio restarts.
                    applyPlayback(holder, playerView, 2, playState)
                    AppUiHelper.playVoiceNoExtra(activity, requireView().findViewById<View>(R.id.ivPlayTrumpet) as ImageView?, playerView, resourceMap, "", voiceFileId, object : DataCallback {
                        override fun dataCallback(data: Any) {
                            playState = 0
                        }
                    })
                }
            })
        } else {
            // Without question audio the speaker icon is hidden.
            requireView().findViewById<View>(R.id.ivPlayTrumpet)?.let { it.visibility = View.GONE }
        }

        // An empty list ends setup with no columns and no line count.
        answerItems.addAll(JsonUtils.getList(mapCache, "answerThreeInfos") as Collection<HashMap<String, Any>>)
        if (CollectionUtils.isEmpty(answerItems)) {
            return
        }
        (requireView().findViewById<View>(R.id.lineView) as LineView).setLineNum(answerItems.size)
        buildConnectionItems()
    }

    /**
     * Builds the left column in data order into llConnLeft and the right column in random order
     * into llConnRight. It is called from setupQuestion and again after ReDo empties both columns,
     * so it only adds views.
     */
    private fun buildConnectionItems() {
        var index = 0
        for (leftItem in answerItems) {
            val itemView = View.inflate(activity, R.layout.item_study_conn_lr, null)
            val itemHolder = ViewHolder.create(null, itemView)
            itemHolder.setText(R.id.tvConnectNormal, JsonUtils.getString(leftItem, "leftContent"))
            // Only left items get option audio, shown with white icons and 25dp of bottom padding;
            // its callback records source 1.
            if (CollectionUtils.isNotEmpty(JsonUtils.getString(leftItem, "voiceFileId"))) {
                val whiteResourceMap = HashMap<String, Any>()
                whiteResourceMap["resVoiceSound"] = R.drawable.voice_sound_white
                whiteResourceMap["resAudioLoad"] = R.drawable.download_white_gif
                whiteResourceMap["resVoicePlay"] = R.drawable.play_record_white_gif

                itemHolder.setOnClickListener(com.bornsoft.haichinese.R.id.ivPlayTrumpet, object : View.OnClickListener {
                    override fun onClick(view: View) {
                        // Pauses the active source and resets its icon before the option audio
                        // starts.
                        applyPlayback(holder, playerView, 2, playState)
                        AppUiHelper.playVoiceNoExtra(activity, view as ImageView, playerView, whiteResourceMap, "", JsonUtils.getString(leftItem, "voiceFileId"), object : DataCallback {
                            override fun dataCallback(data: Any) {
                                playState = 1
                            }
                        })
                    }
                })
                itemHolder.findView<View>(com.bornsoft.haichinese.R.id.ivPlayTrumpet)?.let { it.visibility = View.VISIBLE }
                (itemHolder.findView<View>(R.id.llStudyConn) as LinearLayout?)?.let { it.setPadding(0, 0, 0, DensityUtil.dpToPx(25f)) }
            } else {
                itemHolder.findView<View>(com.bornsoft.haichinese.R.id.ivPlayTrumpet)?.let { it.visibility = View.GONE }
                (itemHolder.findView<View>(R.id.llStudyConn) as LinearLayout?)?.let { it.setPadding(0, 0, 0, 0) }
            }

            // The first left item starts focused, so the first right tap has a target.
            if (index == 0) {
                itemView.tag = "focus"
                itemView.findViewById<View>(R.id.llStudyConn).setBackgroundResource(R.drawable.shape_color_green_2s_trans_10c)
            }
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // Any non-empty tag (focus, correct or wrong) makes the tap do nothing, so
                    // only unlinked items can take focus and a made link cannot be changed this
                    // way.
                    if (CollectionUtils.isNotEmpty(view.tag)) {
                        return
                    }
                    // Clears the old focus but keeps correct and wrong tags; every left background
                    // turns gray before the tapped one turns green.
                    for (i in 0 until requireView().findViewById<LinearLayout>(R.id.llConnLeft).childCount) {
                        if ("focus" == requireView().findViewById<LinearLayout>(R.id.llConnLeft).getChildAt(i).tag) {
                            requireView().findViewById<LinearLayout>(R.id.llConnLeft).getChildAt(i).tag = ""
                        }
                        requireView().findViewById<LinearLayout>(R.id.llConnLeft).getChildAt(i).findViewById<LinearLayout>(R.id.llStudyConn).setBackgroundResource(R.drawable.shape_color_gray_2s_trans_10c)
                    }
                    view.tag = "focus"
                    view.findViewById<View>(R.id.llStudyConn).setBackgroundResource(R.drawable.shape_color_green_2s_trans_10c)
                }
            })
            requireView().findViewById<LinearLayout>(R.id.llConnLeft).addView(itemView)
            index++
        }

        // Shuffles by drawing a random remaining item until the copy is empty; with items A, B, C,
        // drawing index 2, then 0, then 0 gives the right order C, A, B, and those views get
        // positions 0, 1, 2.
        val rightList = ArrayList<Any>(JsonUtils.getList(mapCache, "answerThreeInfos"))
        index = 0
        while (!rightList.isEmpty()) {
            val rightItem = rightList.removeAt(ViewUtils.randomIndex(rightList.size)) as HashMap<String, Any>
            val itemView = View.inflate(activity, R.layout.item_study_conn_lr, null)
            val itemHolder = ViewHolder.create(null, itemView)
            itemHolder.setText(R.id.tvConnectNormal, JsonUtils.getString(rightItem, "rightContent"))
            // The right text view carries its own leftContent as the answer key, compared later
            // with the focused left item's text.
            itemHolder.setTag(R.id.tvConnectNormal, JsonUtils.getString(rightItem, "leftContent"))
            // The position in the right column, used for the drawn line and stored on the linked
            // left item for grading colors.
            itemHolder.setTag(com.bornsoft.haichinese.R.id.ivPlayTrumpet, index++)
            // Right items never show a speaker.
            itemHolder.setVisibility(com.bornsoft.haichinese.R.id.ivPlayTrumpet, View.GONE)
            itemHolder.findView<View>(R.id.llStudyConn)?.let { it.setPadding(0, 0, 0, 0) }

            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // A right item links once; it is marked checked only after a focused left item
                    // was found, so a tap with nothing focused leaves it available.
                    if ("checked" == view.getTag(R.id.tag_study_test)) {
                        return
                    }
                    // Only the first focused left item is linked, then the loop breaks.
                    for (i in 0 until requireView().findViewById<LinearLayout>(R.id.llConnLeft).childCount) {
                        if ("focus" != requireView().findViewById<LinearLayout>(R.id.llConnLeft).getChildAt(i).tag) {
                            continue
                        }
                        val leftContent = (requireView().findViewById<LinearLayout>(R.id.llConnLeft).getChildAt(i).findViewById<View>(R.id.tvConnectNormal) as TextView?)?.text?.toString() ?: ""
                        // Matching is by text: the link is correct when the right item's stored
                        // leftContent equals the focused left text, so two items sharing left text
                        // accept each other's right side.
                        if (leftContent == (view.findViewById<View>(R.id.tvConnectNormal) as TextView?)?.tag?.toString()) {
                            requireView().findViewById<LinearLayout>(R.id.llConnLeft).getChildAt(i).tag = "correct"
                            // Both outcomes draw the same line from left index i to the right
                            // position; only the left tag records correctness.
                            requireView().findViewById<LineView>(R.id.lineView).addLine(leftContent, LineView.LineSegment(i, view.findViewById<View>(com.bornsoft.haichinese.R.id.ivPlayTrumpet).tag as Int, 10, view.height))
                        } else {
                            requireView().findViewById<LinearLayout>(R.id.llConnLeft).getChildAt(i).tag = "wrong"
                            requireView().findViewById<LineView>(R.id.lineView).addLine(leftContent, LineView.LineSegment(i, view.findViewById<View>(com.bornsoft.haichinese.R.id.ivPlayTrumpet).tag as Int, 10, view.height))
                        }
                        // Stores the right position on the left item so ConfirmAnswer can color
                        // its partner.
                        requireView().findViewById<LinearLayout>(R.id.llConnLeft).getChildAt(i).setTag(R.id.tag_study_test, view.findViewById<View>(com.bornsoft.haichinese.R.id.ivPlayTrumpet)?.tag as Int)
                        (requireView().findViewById<LinearLayout>(R.id.llConnLeft).getChildAt(i).findViewById<View>(R.id.llStudyConn) as LinearLayout?)?.setBackgroundResource(R.drawable.shape_color_gray_2s_trans_10c)
                        // Focus moves to the next left item in order when that item is not yet
                        // connected; otherwise, and after the last item, no item keeps focus.
                        val nextIndex = i + 1
                        if (nextIndex < requireView().findViewById<LinearLayout>(R.id.llConnLeft).childCount && CollectionUtils.isEmpty(requireView().findViewById<LinearLayout>(R.id.llConnLeft).getChildAt(nextIndex).tag)) {
                            requireView().findViewById<LinearLayout>(R.id.llConnLeft).getChildAt(nextIndex).findViewById<View>(R.id.llStudyConn)?.setBackgroundResource(R.drawable.shape_color_green_2s_trans_10c)
                            requireView().findViewById<LinearLayout>(R.id.llConnLeft).getChildAt(nextIndex)?.tag = "focus"
                        }
                        view.setTag(R.id.tag_study_test, "checked")
                        break
                    }
                }
            })
            requireView().findViewById<LinearLayout>(R.id.llConnRight).addView(itemView)
        }
    }

    /**
     * Pauses active audio when the fragment leaves the foreground; mode 2 pauses rather than
     * stops.
     */
    override fun onPause() {
        super.onPause()
        applyPlayback(holder, playerView, 2, playState)
    }

    /**
     * Content is built on first show rather than in initData.
     */
    override fun onShown() {
        setupQuestion()
    }

    override fun onEvent(event: Any?) {
        // ReDo clears the lines and both columns, then builds fresh views: a new right order, no
        // links, and focus back on the first left item.
        if (event == "ReDo") {
            requireView().findViewById<LineView>(R.id.lineView)?.reset()
            requireView().findViewById<LinearLayout>(R.id.llConnLeft)?.removeAllViews()
            requireView().findViewById<LinearLayout>(R.id.llConnRight)?.removeAllViews()
            buildConnectionItems()
        } else if (event == "ConfirmAnswer") {
            // The question text view's tag "checked" marks the question as graded, so repeated
            // confirms are ignored.
            val tvQuestionTest = requireView().findViewById<View>(R.id.tvQuestionTest) as TextView?
            if (tvQuestionTest?.tag == "checked") {
                return
            }
            // Every left item must be correct or wrong; an empty or "focus" tag means it is
            // unlinked, so the toast shows and nothing is graded.
            for (i in 0 until requireView().findViewById<LinearLayout>(R.id.llConnLeft).childCount) {
                val itemView = requireView().findViewById<LinearLayout>(R.id.llConnLeft).getChildAt(i)
                val tag = itemView.tag
                if (CollectionUtils.isEmpty(tag) || "focus" == tag) {
                    studyActivity?.showToast(R.string.please_connection_all)
                    return
                }
            }
            var correctCount = 0
            for (i in 0 until requireView().findViewById<LinearLayout>(R.id.llConnLeft).childCount) {
                val itemView = requireView().findViewById<LinearLayout>(R.id.llConnLeft).getChildAt(i)
                val isCorrect = "correct" == itemView.tag
                if (isCorrect) { correctCount++ }
                requireView().findViewById<LinearLayout>(R.id.llConnLeft).getChildAt(i).findViewById<LinearLayout>(R.id.llStudyConn)
                    .setBackgroundResource(if (isCorrect) R.drawable.shape_color_green_solid_10c else R.drawable.shape_color_red_solid_10c)
                (requireView().findViewById<LinearLayout>(R.id.llConnLeft).getChildAt(i).findViewById<View>(R.id.tvConnectNormal) as TextView?)?.setTextColor(ViewUtils.getColor(R.color.white))
                // The partner position saved at link time; it defaults to 0 when absent.
                val rightIndex = requireView().findViewById<LinearLayout>(R.id.llConnLeft).getChildAt(i)?.getTag(R.id.tag_study_test) as? Int ?: 0
                requireView().findViewById<LinearLayout>(R.id.llConnRight).getChildAt(rightIndex).findViewById<LinearLayout>(R.id.llStudyConn)
                    .setBackgroundResource(if (isCorrect) R.drawable.shape_color_green_solid_10c else R.drawable.shape_color_red_solid_10c)
                (requireView().findViewById<LinearLayout>(R.id.llConnRight).getChildAt(i).findViewById<View>(R.id.tvConnectNormal) as TextView?)?.setTextColor(ViewUtils.getColor(R.color.white))
            }
            // Marks the question as graded.
            requireView().findViewById<View>(R.id.tvQuestionTest)?.tag = "checked"
            if (studyActivity != null) {
                // Full credit only when every item is correct: with 4 items and 3 correct, 3 == 4
                // is false.
                studyActivity!!.recordTestAttempt(correctCount == answerItems.size)
            }
            AppUiHelper.playSoundEffect(correctCount == answerItems.size)
            // After 3000 ms the parent TestFragment moves on if the host activity is neither
            // finishing nor destroyed; a true result clears the tag on the view with this id found
            // through the parent.
            requireView().findViewById<View>(R.id.tvQuestionTest)?.postDelayed({
                if ((studyActivity == null || !studyActivity!!.isFinishing) && (studyActivity == null || !studyActivity!!.isDestroyed)) {
                    val testFragment = parentFragment as? TestFragment
                    if (testFragment != null && testFragment.showNextQuestion()) {
                        (testFragment.getViewById(R.id.tvQuestionTest) as TextView?)?.tag = ""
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
     * Pauses, stops or starts one audio source. Mode 1 starts the source named by playState (0
     * question, 2 recording). Any other mode resets that source's icon, then mode 2 pauses the
     * player and other modes clear its status tag and stop it. The passed state is written to the
     * field at the end unless an early return skips it.
     */
    private fun applyPlayback(holder: ViewHolder?, playerView: SuperPlayerView?, mode: Int, playState: Int) {
        if (holder == null || playerView == null) {
            return
        }
        if (mode != 1) {
            if (playState != 0) {
                when (playState) {
                    1 -> AppUiHelper.stopVoiceIcon(R.drawable.voice_sound_white)
                    2 -> holder.setImageResource(com.bornsoft.haichinese.R.id.ivRecordStudyPlay, R.drawable.play_record)
                }
            } else {
                AppUiHelper.stopVoiceIcon(R.drawable.voice_sound_2)
            }
            if (mode == 2) {
                playerView.controller.pause()
            } else {
                playerView.setTag(R.id.tag_superplayer_status, "")
                AppUiHelper.stopPlayer(playerView)
                this.playState = -1
            }
        } else if (playState == 0) {
            // Starts question audio from resourceMap's fileId; on prePlay it first stops a
            // different active source with mode 0, then takes pageHolder from resourceMap as the
            // fragment's holder.
            AppUiHelper.setupVoicePlay(activity, holder.findView<View>(com.bornsoft.haichinese.R.id.ivPlayTrumpet) as ImageView?, playerView, resourceMap, "", JsonUtils.getString(resourceMap, "fileId"), JsonUtils.getBoolean(resourceMap, "isPlayQuestion"), object : DataCallback {
                override fun dataCallback(data: Any) {
                    if ("prePlay" == data) {
                        if (this@StudyConnectionFragment.playState != 0) {
                            applyPlayback(holder, playerView, 0, this@StudyConnectionFragment.playState)
                        }
                        this@StudyConnectionFragment.holder = resourceMap["pageHolder"] as ViewHolder?
                    }
                }
            })
        } else if (playState == 2) {
            // 播放音频
            val videoUrl = holder.findView<View>(com.bornsoft.haichinese.R.id.ivRecordStudyPlay)?.tag
            // With no recording URL nothing plays and the field keeps its value.
            if (CollectionUtils.isEmpty(videoUrl)) return
            // An empty status tag means no stream is loaded, so the URL is loaded and the tag set
            // to "init"; otherwise the loaded stream resumes.
            if (CollectionUtils.isEmpty(playerView.getTag(R.id.tag_superplayer_status))) {
                playerView.setTag(R.id.tag_superplayer_status, "init")
                val playerModel = SuperPlayerModel()
                playerModel.appId = AppUiHelper.getTencentAppId()
                playerModel.url = videoUrl.toString()
                playerView.playWithModel(playerModel, object : SuperPlayerView.ILoadCallback {
                    override fun loadResult(data: Any) {
                        if ("onSuccess" == data) {
                            // The icon and speed are only touched while the host activity exists
                            // and is not destroyed.
                            if (studyActivity != null && !studyActivity!!.isDestroyed) {
                                holder.setImageResource(com.bornsoft.haichinese.R.id.ivRecordStudyPlay, R.drawable.stop)
                                AppUiHelper.resetPlayerSpeed(playerView)
                            }
                        }
                    }
                })
            } else {
                holder.setImageResource(com.bornsoft.haichinese.R.id.ivRecordStudyPlay, R.drawable.stop)
                playerView.controller.resume()
            }

            // 监听播放状态
            playerView.setIPlayStatusCallback(object : SuperPlayerView.IPlayStatusCallback {
                override fun statusResult(data: Int) {
                    // At playback end, mode 0 resets the icon, clears the status tag and stops the
                    // player, so the next start loads the URL again.
                    if (data == TXLiveConstants.PLAY_EVT_PLAY_END) { // 结束播放
                        applyPlayback(holder, playerView, 0, playState)
                    }
                }
            })
        }
        this.playState = playState
    }
}
