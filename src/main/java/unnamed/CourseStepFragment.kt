/*
 * Shows a lesson dialogue as a chat-style list of sentences and plays each sentence's audio in
 * turn. Each sentence is drawn as pinyin over its Chinese characters, with an optional
 * translation. reloadData builds the sentence maps once from the cached lesson map and binds the
 * adapter. The adapter reads per-row flags in those same maps (focus, play, hideTone,
 * hideTranslate) on every bind, so the other methods change a flag and then refresh the list.
 * setFocus and the voice callback move focusIndex forward, the paused flag decides whether a bound
 * focused row starts audio, and the tone and translation choices are stored in preferences and
 * resynced in onResume.
 */
package unnamed

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.frame.R
import com.frame.activity.study.StudyProgressActivity
import com.google.gson.internal.LinkedTreeMap
import com.tencent.liteav.demo.play.SuperPlayerView
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagFlowLayout

class CourseStepFragment : BaseFragment() {

    private var studyActivity: StudyProgressActivity? = null
    /**
     * Lesson map taken from the arguments; only its sentenceList entry is read, in reloadData.
     */
    private var mapCache: Any? = null
    private var player: SuperPlayerView? = null
    /**
     * Set by the first reloadData that has an activity, so the sentence list and adapter are built
     * only once even though reloadData can run again.
     */
    private var loaded = false
    /**
     * True after onPause or a play-all stop; while true, a bound focused row starts no audio and
     * finished audio does not advance. onResume does not reset it, so only the play-all button
     * clears it.
     */
    private var paused = false
    /**
     * One mutable map per sentence, shared with the adapter, so a flag written here is what the
     * next bind shows.
     */
    private val sentences = mutableListOf<HashMap<String, Any>>()
    /**
     * Stays -1 until sentences load; after that it is the focused row and the point where play-all
     * resumes.
     */
    private var focusIndex = -1
    /**
     * Holds either an empty string or "hide", mirroring the stored preference; the toggle methods
     * flip between just these two values.
     */
    private var toneSetting = ""
    private var translateSetting = ""

    override fun createView(bundle: Bundle?): View =
        View.inflate(baseActivity, R.layout.fragment_study_course_2, null)

    override fun initData() {
        initViews()
        mapCache = arguments?.getSerializable("mapCache")
        studyActivity = baseActivity as? StudyProgressActivity
    }

    override fun reloadData() {
        // With no arguments the fallback 1 locks the page; with arguments but no unitId key,
        // getLong gives 0, so the page unlocks and the upload below still runs with 0.
        studyActivity?.setLocked((arguments?.getLong("unitId") ?: 1L) > 0L)

        val unitId = arguments?.getLong("unitId")
        if (unitId != null && unitId >= 0L) {
            // This runs on every reloadData, before the once-only guard, so a score is uploaded
            // each time the page reloads.
            val score = studyActivity?.calcScore("dialogue") ?: 0
            StudyHelper.uploadScore(studyActivity, score, unitId, "dialogue")
        }
        if (loaded || baseActivity == null) return
        loaded = true

        studyActivity?.setPauseTime(System.currentTimeMillis())
        studyActivity?.setSourceName("课文多句")

        // 初始化播放器
        player = AppUiHelper.ensurePlayerView(baseActivity,
            studyActivity?.findViewById<ImageView>(R.id.ivGoBack),
            player
        )

        // 解析句子数据
        sentences.addAll(JsonUtils.getList(mapCache, "sentenceList") as List<HashMap<String, Any>>)
        // Only the first sentence starts focused and marked to play, so binding the adapter starts
        // its audio right away unless paused.
        if (CollectionUtils.isNotEmpty(sentences)) {
            focusIndex = 0
            sentences[0]["focus"] = true
            sentences[focusIndex]["play"] = true
        }

        // 读取拼读与翻译设置
        toneSetting = PrefsUtil.getData("key_study_tone", "") as String
        translateSetting = PrefsUtil.getData("key_study_translate", "") as String
        // Both flags are written as YES/NO strings, which the adapter reads back per row.
        sentences.forEach { map ->
            map["hideTone"] = if ("hide" == toneSetting) "YES" else "NO"
            map["hideTranslate"] = if ("hide" == translateSetting) "YES" else "NO"
        }

        // 绑定 RecyclerView
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.apply {
            adapter = createAdapter(baseActivity, sentences)
        }
    }

    override fun onViewClicked(view: View?) {
        when (view?.id) {
            // Pinyin visibility is applied inside each row's tag views, so the flow layouts of the
            // attached children are refreshed directly. Rows off screen pick up the new hideTone
            // flag when they are bound again.
            com.bornsoft.haichinese.R.id.ivSwitchTone -> {
                toggleTone()
                sentences.forEach { it["hideTone"] = if ("hide" == toneSetting) "YES" else "NO" }
                val rv = requireView().findViewById<RecyclerView>(R.id.recyclerView)
                for (i in 0 until rv.childCount) {
                    this.view?.findViewById<RecyclerView>(R.id.recyclerView)
                        ?.getChildAt(i)
                        ?.findViewById<TagFlowLayout>(R.id.tflWordsLeft)?.adapter?.notifyDataChanged()
                    this.view?.findViewById<RecyclerView>(R.id.recyclerView)
                        ?.getChildAt(i)
                        ?.findViewById<TagFlowLayout>(R.id.tflWordsRight)?.adapter?.notifyDataChanged()
                }
            }
            com.bornsoft.haichinese.R.id.ivSwitchTranslate -> {
                toggleTranslate()
                sentences.forEach { it["hideTranslate"] = if ("hide" == translateSetting) "YES" else "NO" }
                // Translation views are set in convert itself, so a full list refresh is enough.
                this.view?.findViewById<RecyclerView>(R.id.recyclerView)?.adapter?.notifyDataSetChanged()
            }
            com.bornsoft.haichinese.R.id.llSwitchSpeed -> {
                StudyHelper.showSpeedPopup(
                    studyActivity,
                    studyActivity?.findViewById<TextView>(R.id.tvSwitchSpeed),
                    "课文多句",
                    null,
                    player
                )
            }
            com.bornsoft.haichinese.R.id.ivPlayAllSente -> {
                // State 11 is the value this fragment stores when audio is stopped or finished. In
                // that state, a press clears paused and forces setFocus on the current row, which
                // sets its play flag so the rebind starts audio. In any other state, a press
                // pauses and stores 11, so the next press resumes.
                if (studyActivity?.getPlayAllState() == 11) {
                    paused = false
                    setFocus(focusIndex, true)
                } else {
                    paused = true
                    player?.controller?.pause()
                    studyActivity?.setPlayAllState(11)
                    AppUiHelper.getCurrentVoiceView()?.setImageDrawable(null)
                }
            }
        }
    }

    // ==================== 适配器创建 ====================
    fun createAdapter(context: Activity?, data: List<HashMap<String, Any>>?): RecyclerAdapter<*> =
        object : RecyclerAdapter<HashMap<String, Any>>(context, data, R.layout.item_course_step2) {
            override fun convert(holder: RecyclerViewHolder, viewType: Int, position: Int, map: HashMap<String, Any>) {
                // Any position value other than LEFT is drawn as the right-hand speaker.
                val isLeft = "LEFT" == JsonUtils.getString(map, "position")
                holder.setVisibility(R.id.llHeadLeft, if (isLeft) View.VISIBLE else View.GONE)
                holder.setVisibility(R.id.rlHeadRight, if (isLeft) View.GONE else View.VISIBLE)

                // 角色名称（A/B）
                val role = JsonUtils.getString(map, "chineseDialogueRole")
                holder.setText(if (isLeft) R.id.tvRoleA else R.id.tvRoleB, role)
                // The role label is hidden when the row has no role name.
                holder.setVisibility(if (isLeft) R.id.llRoleA else R.id.llRoleB,
                    if (CollectionUtils.isEmpty(role)) View.GONE else View.VISIBLE)

                // 焦点背景颜色
                val isFocus = JsonUtils.getBoolean(map, "focus")
                val bgRes = if (isFocus) R.drawable.shape_color_theme_7c else R.drawable.shape_f5_6c
                holder.setBackgroundRes(if (isLeft) R.id.llTagFlowLeft else R.id.llTagFlowRight, bgRes)

                // 流式布局
                val tagFlow = holder.getView(if (isLeft) R.id.tflWordsLeft else R.id.tflWordsRight) as TagFlowLayout
                val chars = AppUiHelper.parsePinyinCharacters(map, "sentencePinYin", "chineseSentence")
                // One colour is shared by the pinyin, the characters and the translation, so the
                // whole focused row turns white on the theme background.
                val textColor = ViewUtils.getColor(if (isFocus) R.color.white else R.color.color_6)

                tagFlow.adapter = object : TagAdapter<LinkedTreeMap<String, Any>>(chars) {
                    override fun getView(parent: FlowLayout, index: Int, wordMap: LinkedTreeMap<String, Any>?): View {
                        val root = LayoutInflater.from(baseActivity)
                            .inflate(R.layout.flow_item, parent, false) as LinearLayout
                        root.findViewById<TextView>(R.id.tvWordsSpell)?.apply {
                            text = JsonUtils.getString(wordMap, "characterPinYin")
                            textSize = 10f
                            setTextColor(textColor)
                            // hideTone is read from the row map each time a tag view is built,
                            // which is why notifyDataChanged on the flow layout is enough to apply
                            // a toggle.
                            ViewUtils.setVisible(this, !JsonUtils.isYes(map, "hideTone"))
                        }
                        root.findViewById<TextView>(R.id.tvChineseCharacter)?.apply {
                            text = JsonUtils.getString(wordMap, "chineseCharacter")
                            textSize = 17f
                            setTextColor(textColor)
                        }
                        return root
                    }
                }

                // GIF 初始化
                val gif = holder.getView(if (isLeft) R.id.ivLeftGif else R.id.ivRightGif) as ImageView?
                gif?.setImageDrawable(null)

                // 标签点击跳焦点
                tagFlow.setOnTagClickListener(object : TagFlowLayout.OnTagClickListener {
                    override fun onTagClick(tagView: View, pos: Int, parent: FlowLayout): Boolean {
                        // Moves focus to the row captured at bind time, then returns false.
                        setFocus(position, false)
                        return false
                    }
                })

                // 翻译显示（左右对齐）
                val translateKey = StudyHelper.getLanguageCode() + "Translate"
                val translateText = JsonUtils.getString(map, translateKey) as CharSequence?
                val tvTrans = if (isLeft) R.id.tvTranslateLeft else R.id.tvTranslateRight
                if (CollectionUtils.isNotEmpty(translateText)) {
                    ViewUtils.setVisible(holder.getView(tvTrans), !JsonUtils.isYes(map, "hideTranslate"))
                    holder.setText(tvTrans, translateText)
                    holder.setTextColor(tvTrans, textColor)
                } else {
                    ViewUtils.setVisible(holder.getView(tvTrans), false)
                    holder.setText(tvTrans, "")
                }

                // 点击条目跳焦点
                holder.itemView.setOnClickListener { setFocus(position, false) }

                // 自动播放当前焦点句子
                if (isFocus && JsonUtils.getBoolean(map, "play") && !paused) {
                    // The flag is cleared before playing, so later rebinds of the same focused
                    // row, such as after a settings toggle, do not restart its audio.
                    map["play"] = false
                    // Posted so playback begins after the current layout pass rather than during
                    // binding.
                    holder.itemView.post {
                        val fileId = JsonUtils.getString(map, "voiceFileId") as String
                        playSentenceVoice(fileId, gif)
                    }
                }
            }
        }

    // ==================== 播放单句语音 ====================
    private fun playSentenceVoice(fileId: String, gifView: ImageView?) {
        // With an empty voice file id nothing is played and no callback is registered, so
        // auto-advance stops at this row.
        if (!CollectionUtils.isNotEmpty(fileId)) return
        val voiceMap = HashMap<String, Any>().apply {
            put("resVoicePlay", R.drawable.wifi)
            put("resVoiceSound", -1)
        }
        AppUiHelper.playVoiceWithModel(baseActivity, gifView, player, voiceMap, "", fileId, "key_study_speed", object : DataCallback {
            override fun dataCallback(result: Any) {
                when (result) {
                    "prePlay" -> studyActivity?.setPlayAllState(10)
                    "playEnd" -> {
                        // Example with three sentences: when row 0 or 1 ends, focus moves to the
                        // next row unless paused. When row 2 ends, focusIndex resets to 0 and 11
                        // is stored, so the next play-all press starts from the first row; the
                        // focus flags stay on row 2 until that forced setFocus.
                        if (focusIndex < sentences.size - 1) {
                            if (!paused) setFocus(focusIndex + 1, false)
                        } else {
                            focusIndex = 0
                            studyActivity?.setPlayAllState(11)
                        }
                    }
                }
            }
        })
    }

    // ==================== 焦点控制 ====================
    private fun setFocus(index: Int, forceRefresh: Boolean) {
        // Returns early only when the same row is already focused and no refresh is forced, so
        // tapping the focused row does not replay it; play-all passes forceRefresh to replay it.
        if (focusIndex == index && !forceRefresh && JsonUtils.getBoolean(sentences[index], "focus")) return
        focusIndex = index
        sentences.forEachIndexed { i, map ->
            map["focus"] = i == focusIndex
            // Only the new focus gets play; other rows keep any old play value, which convert
            // ignores because it also requires focus.
            if (i == focusIndex) map["play"] = true
        }
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.adapter?.notifyDataSetChanged()
        // The scroll is posted so it runs after the data change has been laid out.
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.post {
            view?.findViewById<RecyclerView>(R.id.recyclerView)?.scrollToPosition(focusIndex)
        }
    }

    // ==================== 拼读切换 ====================
    private fun toggleTone() {
        // A non-empty value can only be "hide", so this branch shows pinyin again.
        if (CollectionUtils.isNotEmpty(toneSetting)) {
            toneSetting = ""
            studyActivity?.findViewById<ImageView>(R.id.ivSwitchTone)?.setImageResource(R.drawable.ic_tone_on)
        } else {
            toneSetting = "hide"
            studyActivity?.findViewById<ImageView>(R.id.ivSwitchTone)?.setImageResource(R.drawable.ic_tone_off)
        }
        // The choice is saved so the next load, and onResume on other pages, can read it.
        PrefsUtil.saveData("key_study_tone", toneSetting)
    }

    // ==================== 翻译切换 ====================
    private fun toggleTranslate() {
        if (CollectionUtils.isNotEmpty(translateSetting)) {
            translateSetting = ""
            studyActivity?.findViewById<ImageView>(R.id.ivSwitchTranslate)?.setImageResource(R.drawable.ic_translate_on)
        } else {
            translateSetting = "hide"
            studyActivity?.findViewById<ImageView>(R.id.ivSwitchTranslate)?.setImageResource(R.drawable.ic_translate_off)
        }
        PrefsUtil.saveData("key_study_translate", translateSetting)
    }

    // ==================== 页面控制 ====================
    override fun onResume() {
        super.onResume()
        studyActivity?.setControlsLocked(false)
        studyActivity?.updateControls(false)
        studyActivity?.setPageScrollLocked(arguments?.getBoolean("scrollNoLeft") == true)
        // Stores 11 so the play-all button resumes on its first press; paused is not reset here.
        studyActivity?.setPlayAllState(11)

        val newTone = PrefsUtil.getData("key_study_tone", "") as String
        val newTranslate = PrefsUtil.getData("key_study_translate", "") as String
        // Another page may have changed the preferences while this one was paused. The row flags
        // are set from the stored values, then each toggle flips its field; because each setting
        // has only two states, the flipped field equals the stored value, and the icon is updated
        // to match.
        if (newTone != toneSetting || newTranslate != translateSetting) {
            sentences.forEach { map ->
                map["hideTone"] = if ("hide" == newTone) "YES" else "NO"
                map["hideTranslate"] = if ("hide" == newTranslate) "YES" else "NO"
            }
            view?.findViewById<RecyclerView>(R.id.recyclerView)?.adapter?.notifyDataSetChanged()
            if (newTone != toneSetting) toggleTone()
            if (newTranslate != translateSetting) toggleTranslate()
        }
    }

    override fun onPause() {
        // Stops audio and blocks auto-advance, then reports with the timestamp stored in
        // reloadData, or 0 if none.
        paused = true
        player?.controller?.pause()
        studyActivity?.setPlayAllState(0)
        AppUiHelper.getCurrentVoiceView()?.setImageDrawable(null)
        StudyTracker.track("课文多句", "课文", "自主学习", studyActivity?.getPauseTime() ?: 0L)
        super.onPause()
    }

    override fun onDestroy() {
        // Releases the player created in reloadData when the fragment is destroyed.
        AppUiHelper.releasePlayer(player, true)
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // ==================== 工厂方法 ====================
    companion object {
        /**
         * All three values are stored as Serializable; reloadData and onResume read them back with
         * getLong and getBoolean under the same keys.
         */
        fun newInstance(unitId: Long, mapCache: HashMap<String, Any?>, scrollNoLeft: Boolean): CourseStepFragment =
            CourseStepFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("unitId", unitId)
                    putSerializable("mapCache", mapCache)
                    putSerializable("scrollNoLeft", scrollNoLeft)
                }
            }
    }
}
