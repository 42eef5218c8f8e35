/*
 * Shows one single-choice study test question from a map passed in the arguments, and lets the
 * learner pick one answer. newInstance stores the map, initData reads it back, and loadData fills
 * in the question text, image, question audio and answer list once. A tap on an answer locks the
 * list with a "checked" tag and colours the choices. It then reports the result to
 * StudyProgressActivity and, after three seconds, asks a parent TestFragment for the next
 * question. updatePlayback starts, pauses or stops the fragment's player, and playState records
 * which sound source used it last so the right icon can be reset.
 */
package unnamed

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.frame.R
import com.frame.activity.study.StudyProgressActivity
import com.frame.httputils.ImageLoaderUtil
import com.tencent.liteav.demo.play.SuperPlayerModel
import com.tencent.liteav.demo.play.SuperPlayerView
import com.tencent.rtmp.TXLiveConstants

/** 学习测试：单选题 */
class StudyTestFragment : BaseFragment() {

    private var activity: StudyProgressActivity? = null
    /**
     * Question data read back from the arguments. It is null until initData runs, and every
     * question and answer field is read from it by key.
     */
    private var mapCache: Any? = null
    private var playerView: SuperPlayerView? = null
    /**
     * Set to 0 when the question audio finishes and to 1 when an answer's audio finishes. Pausing
     * and stopping use it to choose which speaker icon to reset.
     */
    private var playState: Int = 0
    private var holder:ViewHolder?=null
    /**
     * Makes loadQuestion bind views and listeners only on its first successful call, even if
     * loadData runs again.
     */
    private var dataLoaded: Boolean = false
    /**
     * Drawable ids for the question speaker in its idle, loading and playing states.
     * updatePlayback also reads fileId, isPlayQuestion and pageHolder from this map.
     */
    private val resourceMap = HashMap<String, Any?>()

    companion object Factory {
        // The map goes into the Bundle as a Serializable, and initData reads it back under the
        // same "mapCache" key.
        fun newInstance(mapCache: HashMap<String, Any>): StudyTestFragment =
            StudyTestFragment().apply {
                Bundle().apply {
                    putSerializable("mapCache", mapCache)
                    arguments = this
                }
            }
    }

    override fun onCreateView(savedInstanceState: Bundle?): View {
        val view = View.inflate(baseActivity, R.layout.fragment_study_test_single_choice, null)
        // Wraps the whole page's root view, so updatePlayback finds ivPlayTrumpet and
        // ivRecordStudyPlay anywhere in the fragment layout.
        holder=ViewHolder.create(null,view)
        return view
    }

    override fun initData() {
        initViews()
        arguments?.apply {
            mapCache = getSerializable("mapCache")
        }
        // Stays null when the host is another Activity type. In that case answer results are not
        // recorded, and the image loaders receive null as their context.
        activity = baseActivity as? StudyProgressActivity
    }

    private fun loadQuestion() {
        // 等待 Activity 初始化完成
        if (dataLoaded || baseActivity == null) return
        // Set before any view work, so a repeated call returns at the guard above.
        dataLoaded = true;
        val tvQuestion = view?.findViewById<TextView>(R.id.tvQuestionTest)
        tvQuestion?.apply {
            val question = mapCache.getString(StudyActions.getLanguageCode() + "Question")
            // Reads the language code plus "Question" (for a code of "en", that is "enQuestion").
            // It falls back to chineseQuestion when that value is empty.
            text = if (EmptyUtil.isEmpty(question)) mapCache.getString("chineseQuestion") else question
        }

        // 图片
        val ivQuestion = view?.findViewById<ImageView>(R.id.ivQuestionTest)
        ImageLoaderUtil.loadImage(activity, mapCache.getString("imgUrl"), ivQuestion)
        // The image view stays hidden whenever imgUrl is empty, even though the load call above
        // still runs.
        ivQuestion.setVisible(EmptyUtil.isNotEmpty(mapCache.getString("imgUrl")))

        // 播放语音
        playerView = AppUiHelper.ensurePlayerView(baseActivity, activity?.findViewById<ImageView>(R.id.ivGoBack), playerView)

        // 喇叭播放顶部音频
        resourceMap["resVoiceSound"] = R.drawable.voice_sound_2;
        resourceMap["resAudioLoad"] = R.drawable.download_gif
        resourceMap["resVoicePlay"] = R.drawable.play_record_green_gif
        // Question audio is wired up only when voiceFileId is non-empty; otherwise the speaker
        // button is hidden.
        val qsFileId = mapCache.getString("voiceFileId")
        if (EmptyUtil.isNotEmpty(qsFileId)) {
            // 播放题目
            AppUiHelper.playVoiceNoExtra(
                baseActivity,
                view?.findViewById(R.id.ivPlayTrumpet),
                playerView,
                resourceMap,
                "",
                qsFileId
            ) { playState = 0 }

            // 点击喇叭重新播放题目
            view?.findViewById<ImageView>(R.id.ivPlayTrumpet)?.setOnClickListener {
                // 暂停当前播放
                updatePlayback(holder, playerView, 2, playState)
                // Replays from the start after the pause above has reset the previous source's
                // icon. When it finishes, playState goes back to 0.
                AppUiHelper.playVoiceNoExtra(
                    baseActivity,
                    view?.findViewById(R.id.ivPlayTrumpet),
                    playerView,
                    resourceMap,
                    "",
                    qsFileId
                ) { playState = 0 }
            }

        } else view?.findViewById<ImageView>(R.id.ivPlayTrumpet)?.visibility = View.GONE;

        // recyclerview绑定适配器
        val qsItems = mapCache.getList("answerOneInfos") as List<*>?;
        // These keys and levels let buildScoreMaps build the option list from the first entry of
        // answerOneInfos only.
        val qsKeys = arrayOf("answerText", "imgUrl", "voice999FileId", "isCorrectAnswer000")
        val qsLevels = arrayOf("One", "Two", "Three", "Four")
        if (EmptyUtil.isNotEmpty(qsItems)) {
            val recyclerView = view?.findViewById<RecyclerView>(R.id.recyclerView)
            // The adapter is bound only when answerOneInfos is non-empty, so an empty list leaves
            // the RecyclerView without an adapter.
            recyclerView?.adapter = createAdapter(
                StudyActions.buildScoreMaps(qsItems!![0] as HashMap<String, Any?>, qsKeys, qsLevels)
            );
        }
    }

    override fun onPause() {
        super.onPause()
        // 暂停
        updatePlayback(holder, playerView, 2, playState)
    }

    override fun loadData() {
        loadQuestion()
    }

    private fun createAdapter(qsList: ArrayList<HashMap<String, Any?>>):
            RecyclerAdapter<*> {
        return object :
            RecyclerAdapter<HashMap<String, Any?>>(baseActivity, qsList, R.layout.item_study_test_choice) {
            override fun convert(holder: RecyclerViewHolder, qsTabPosition: Int, qsPosition: Int, itemBean: HashMap<String, Any?>) {
                if (EmptyUtil.isNotEmpty(itemBean.getString("answerText"))) holder.setText(R.id.tvTestChoice, itemBean.getString("answerText"))
                val isExistImg = EmptyUtil.isNotEmpty(itemBean.getString("imgUrl"))
                if (isExistImg) ImageLoaderUtil.loadImage(activity, itemBean.getString("imgUrl"), holder.getView<ImageView>(R.id.ivTestChoice))
                // 根据是否有图片调整选项高度
                val iv = holder.getView<View>(R.id.flTextImg)
                if (iv != null) {
                    val layoutParams = iv.layoutParams
                    if (layoutParams != null) {
                        // Option height is the screen width minus 48dp, times a ratio. For
                        // example, at 1080px width and density 3: (1080 - 144) * 0.4 = 374px with
                        // an image, or 936 * 0.246875 = 231px without.
                        val proportion = if (isExistImg) 0.4f else 0.246875f
                        layoutParams.height = ((ScreenUtil.getScreenWidth() - dpToPx(48f)) * proportion).toInt()
                    }
                }

                // 是否选中了
                when (itemBean.getString("stroke")) {
                    "red" -> holder.setBackgroundResource(R.id.flTextImg, R.drawable.shape_color_red_4s_trans_10c)
                    "green" -> holder.setBackgroundResource(R.id.flTextImg, R.drawable.shape_color_green_4s_trans_10c)
                    else -> holder.setBackgroundResource(R.id.flTextImg, R.drawable.shape_color_d0_4s_trans_10c)
                }
                // 播放
                val voiceFileId=itemBean.getString("voiceFileId");
                // Each answer gets its own white speaker icon set, separate from the question's
                // resourceMap.
                if (EmptyUtil.isNotEmpty(voiceFileId)) {
                    val resourceMapAnswer= HashMap<String, Any?>()
                    resourceMapAnswer["resVoiceSound"] = R.drawable.voice_sound_white;
                    resourceMapAnswer["resAudioLoad"] = R.drawable.download_white_gif
                    resourceMapAnswer["resVoicePlay"] = R.drawable.play_record_white_gif
                    // 音频
                    holder.setOnClickListener(com.bornsoft.haichinese.R.id.ivPlayTrumpet, object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            // 暂停当前播放
                            updatePlayback(this@StudyTestFragment.holder, playerView, 2, playState)
                            AppUiHelper.playVoiceNoExtra(
                                baseActivity,
                                v as ImageView,
                                playerView,
                                resourceMapAnswer,
                                "",
                                voiceFileId
                            ) { playState = 1 }
                        }
                    })

                    // The speaker is made visible here only when the answer has a voiceFileId.
                    val itemIvPlayer = holder.getView<ImageView>(com.bornsoft.haichinese.R.id.ivPlayTrumpet)
                    itemIvPlayer?.visibility = View.VISIBLE
                }
                holder.itemView.setOnClickListener {
                    // The tag on this fragment's RecyclerView allows one answer per question.
                    // Later taps return until the tag is cleared.
                    if (view?.findViewById<RecyclerView>(R.id.recyclerView)?.tag == "checked") return@setOnClickListener;
                    view?.findViewById<RecyclerView>(R.id.recyclerView)?.tag = "checked"

                    // Correctness comes from the item's isCorrectAnswer value together with its
                    // position in the list.
                    val isCorrect = StudyActions.isCorrectAnswer(itemBean.getString("isCorrectAnswer"), qsPosition)
                    var isSelectCorrect = true
                    if (isCorrect) {
                        itemBean["stroke"] = "green"
                        notifyItemChanged(qsPosition)
                        activity?.apply { recordTestAttempt(true) }
                    } else {
                        itemBean["stroke"] = "red"
                        // On a wrong pick, the first correct option is also turned green, so the
                        // full redraw shows both the red and the green choice.
                        for ((index, itemBeanT) in qsList.withIndex()) {
                            if (StudyActions.isCorrectAnswer(itemBeanT.getString("isCorrectAnswer"), index)) {
                                itemBeanT["stroke"] = "green"
                                break
                            }
                        }
                        notifyDataSetChanged()
                        activity?.apply { recordTestAttempt(false) }
                        isSelectCorrect = false;
                    }

                    // Plays the right or wrong sound effect after the colours are updated.
                    AppUiHelper.playSoundEffect(isSelectCorrect)

                    // 3秒后展示
                    it?.postDelayed(
                        object : Runnable {
                            override fun run() {
                                // 检查 Activity 是否已销毁
                                if (activity?.let { it.isFinishing || it.isDestroyed } == true) return
                                val parentFragment = parentFragment as? TestFragment
                                // The RecyclerView tag in the parent's view is cleared only when
                                // showNextQuestion returns true.
                                if (parentFragment != null && parentFragment.showNextQuestion()) {
                                    parentFragment.view?.findViewById<RecyclerView>(R.id.recyclerView)?.tag = ""
                                }
                            }
                        }, 3000
                    )
                }
            }
        }
    }

    override fun onDestroy() {
        // Releases the player before the fragment itself is torn down.
        AppUiHelper.releasePlayer(playerView, true)
        super.onDestroy()
    }


    /**
     * When playBackType is 1, starts the source named by playCurr: 0 uses setupVoicePlay, and 2
     * plays the URL stored on ivRecordStudyPlay. Any other playBackType resets the icon for
     * playCurr. A value of 2 then pauses and keeps the loaded stream, while any other value stops
     * the player and clears its load marker. Does nothing when the holder or player is null.
     */
    private fun updatePlayback(
        viewHolder: ViewHolder?,
        player: SuperPlayerView?,
        playBackType: Int,
        playCurr: Int
    ) {
        if (viewHolder == null || player == null) return;
        if (playBackType == 1) {
            when (playCurr) {
                0->{
                    val ivPlayTrumpet = viewHolder.getView<ImageView>(com.bornsoft.haichinese.R.id.ivPlayTrumpet)
                    AppUiHelper.setupVoicePlay(
                        baseActivity,
                        ivPlayTrumpet,
                        player,
                        resourceMap,
                        "",
                        resourceMap.getString("fileId"),
                        resourceMap.getBoolean("isPlayQuestion")
                    ) {result ->
                        if ("prePlay"==result){
                            // On "prePlay", a source other than the question is stopped first, and
                            // then holder is replaced with the pageHolder entry from resourceMap.
                            if (playState!=0) updatePlayback(viewHolder, player, 0, playState)
                            holder = resourceMap["pageHolder"] as ViewHolder?
                        }
                    }
                }
                2->{
                    // The recording URL comes from the play button's tag; with no tag, nothing
                    // starts.
                    val ssFileId = viewHolder.getView<View>(com.bornsoft.haichinese.R.id.ivRecordStudyPlay)?.tag
                    if (EmptyUtil.isEmpty(ssFileId)) return
                    // The player tag under this key marks whether a model is loaded. When it is
                    // empty, the URL is loaded with playWithModel; otherwise playback resumes
                    // where it was paused.
                    if (EmptyUtil.isEmpty(player.getTag(285222757))){
                        player.setTag(285222757, "init")
                        val playerModel = SuperPlayerModel()
                        playerModel.appId = AppUiHelper.getTencentAppId()
                        playerModel.url = ssFileId.toString()
                        player.playWithModel(playerModel, object : SuperPlayerView.ILoadCallback{
                            override fun loadResult(result: Any?) {
                                if ("onSuccess"==result){
                                    // Skips the icon change if the activity is gone by the time
                                    // loading succeeds.
                                    if (activity==null||activity!!.isDestroyed) return
                                    viewHolder.setImageResource(com.bornsoft.haichinese.R.id.ivRecordStudyPlay, R.drawable.stop)
                                    AppUiHelper.resetPlayerSpeed(player)
                                }
                            }
                        })
                    }else{
                        viewHolder.setImageResource(com.bornsoft.haichinese.R.id.ivRecordStudyPlay, R.drawable.stop)
                        player.controller.resume()
                    }

                    player.setIPlayStatusCallback {
                        // Status PLAY_EVT_PLAY_END makes this item go through the stop branch (type 0), with
                        // the same playCurr used to reset its icon.
                        if (it==TXLiveConstants.PLAY_EVT_PLAY_END) {
                            updatePlayback(viewHolder, player, 0, playCurr)
                        }
                    }
                }
            }
        }else{
            when (playCurr) {
                0 -> AppUiHelper.stopVoiceIcon( R.drawable.voice_sound_2)
                1 -> AppUiHelper.stopVoiceIcon( R.drawable.voice_sound_white)
                2 -> viewHolder.setImageResource(com.bornsoft.haichinese.R.id.ivRecordStudyPlay, R.drawable.play_record)
            }
            if (playBackType==2) {
                // A pause keeps the marker, so the next start of the recording resumes instead of
                // reloading.
                player.controller.pause()
            }else {
                // Clearing the marker makes the next start of the recording load its URL again
                // through playWithModel.
                player.setTag(285222757, "")
                AppUiHelper.stopPlayer(player)
                playState = -1
            }
        }
        // Records playCurr as the current source on every path that gets past the null guard.
        playState = playCurr;
    }
}
