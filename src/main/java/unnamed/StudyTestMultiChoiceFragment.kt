/*
 * Shows one multiple-choice test question from a serialized map, with an optional question image
 * and voice, and lets the learner toggle any number of answer rows green before checking them.
 * newInstance stores the map under "mapCache", initArguments reads it back, and loadContent builds
 * the views once through loadQuestion. Answer rows live in the shared choices list, whose "stroke"
 * values drive both the row backgrounds and the grading in onAction. Question and answer audio all
 * go through one SuperPlayerView, and playState records which source last played so updatePlayback
 * can reset the right icon before pausing.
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

class StudyTestMultiChoiceFragment : BaseFragment() {

	private var studyActivity: StudyProgressActivity? = null

	private var playerView: SuperPlayerView? = null

	/**
	 * Drawable ids for the question voice icon states, handed to PlayerHelper; updatePlayback also
	 * reads "fileId", "isPlayQuestion" and "pageHolder" from this same map.
	 */
	private val extras: HashMap<String, Any?> = HashMap()

	/**
	 * Source that last played: 0 is the question voice and 1 an answer voice, matching the icon
	 * each is reset to in updatePlayback, while 2 resets the recording button.
	 */
	private var playState: Int = 0

	/**
	 * One map per answer option; its "stroke" value ("green", "red" or anything else) is both the
	 * selection state and the row background.
	 */
	private val choices: ArrayList<HashMap<String, Any?>> = ArrayList()

	private var itemHolder: VoiceHolder? = null

	/**
	 * Question map from the "mapCache" argument; it stays null until initArguments runs.
	 */
	private var cache: Any? = null

	/**
	 * Set on the first loadQuestion call, so the views, player and answer list are built only once
	 * even if loadContent runs again.
	 */
	private var initialized: Boolean = false

	override fun onCreateView(savedInstanceState: Bundle?): View {
		val view: View = View.inflate(baseActivity, R.layout.fragment_study_test_multi_choice, null)
		this.itemHolder = VoiceHolder.create(null, view)
		return view
	}

	override fun initArguments() {
		this.initFragment()
		this.cache = arguments?.getSerializable("mapCache")
		// Null when the host is not a StudyProgressActivity; the later ?. calls tolerate that.
		this.studyActivity = baseActivity as? StudyProgressActivity
	}

	private fun loadQuestion() {
		if (this.initialized || baseActivity == null) return
		this.initialized = true
		// Prefers the question text stored under the current language's key and falls back to
		// "chineseQuestion" when that is empty.
		view?.findViewById<TextView>(R.id.tvQuestionTest)?.text =
			MapUtil.getString(this.cache, StudyActions.getLanguageCode() + "Question").let { q ->
				if (ObjectUtil.isEmpty(q)) MapUtil.getString(this.cache, "chineseQuestion") else q
			}
		ImageLoaderUtil.loadImage(
			this.studyActivity, MapUtil.getString(this.cache, "imgUrl"),
			view?.findViewById<ImageView>(R.id.ivQuestionTest)
		)
		ViewUtil.setVisible(
			view?.findViewById<ImageView>(R.id.ivQuestionTest),
			ObjectUtil.isNotEmpty(MapUtil.getString(this.cache, "imgUrl"))
		)

		// Passes the current playerView in and keeps whatever comes back as the fragment's single
		// player.
		this.playerView = PlayerHelper.ensurePlayerView(
			baseActivity, this.studyActivity?.findViewById<ImageView>(R.id.ivGoBack),
			this.playerView
		)

		this.extras["resVoiceSound"] = R.drawable.voice_sound_2
		this.extras["resAudioLoad"] = R.drawable.download_gif
		this.extras["resVoicePlay"] = R.drawable.play_record_green_gif

		val voiceFileId = MapUtil.getString(this.cache, "voiceFileId")
		// With a voice file, the question audio starts at once and the trumpet replays it on tap,
		// each tap first pausing whatever updatePlayback last tracked; without one, the trumpet is
		// hidden.
		if (ObjectUtil.isNotEmpty(voiceFileId)) {
			PlayerHelper.playVoiceNoExtra(
				baseActivity,
				view?.findViewById<ImageView>(R.id.ivPlayTrumpet),
				this.playerView, this.extras, "", voiceFileId,
				object : DataCallback {
					override fun dataCallback(data: Any?) {
						playState = 0
					}
				})
			requireView().findViewById<ImageView>(R.id.ivPlayTrumpet).setOnClickListener(object :
				View.OnClickListener {
				override fun onClick(v: View?) {
					updatePlayback(itemHolder, playerView, 2, playState)
					PlayerHelper.playVoiceNoExtra(
						baseActivity,
						view?.findViewById<ImageView>(R.id.ivPlayTrumpet),
						this@StudyTestMultiChoiceFragment.playerView,
						extras, "", voiceFileId,
						object : DataCallback {
							override fun dataCallback(data: Any?) {
								playState = 0
							}
						})
				}
			})
		} else view?.findViewById<ImageView>(R.id.ivPlayTrumpet)?.visibility = View.GONE

		// Only the first entry of "answerOneInfos" is used: it goes to buildScoreMaps with these
		// key names and index suffixes, and the resulting maps become the choices. When the list
		// is empty, no adapter is set.
		val answers = MapUtil.getList(this.cache, "answerOneInfos")
		val answerKeys = arrayOf("answerText", "imgUrl", "voice999FileId", "isCorrectAnswer000")
		val answerIndexes = arrayOf("One", "Two", "Three", "Four")
		if (ObjectUtil.isNotEmpty(answers)) {
			this.choices.addAll(
				StudyActions.buildScoreMaps(
					answers[0] as HashMap<String, Any?>, answerKeys, answerIndexes
				)
			)
			view?.findViewById<RecyclerView>(R.id.recyclerView)?.adapter = createAdapter(this.choices)
		}
	}

	private fun createAdapter(choices: ArrayList<HashMap<String, Any?>>): RecyclerAdapter<HashMap<String, Any?>> {
		return object : RecyclerAdapter<HashMap<String, Any?>>(
			baseActivity, choices, R.layout.item_study_test_multi_choice
		) {
			override fun convert(holder: RecyclerViewHolder, index: Int, layoutPosition: Int, bean: HashMap<String, Any?>) {
				if (ObjectUtil.isNotEmpty(MapUtil.getString(bean, "answerText")))
					holder.setText(R.id.tvTestChoice, MapUtil.getString(bean, "answerText"))
				val hasImage = ObjectUtil.isNotEmpty(MapUtil.getString(bean, "imgUrl"))
				if (hasImage) ImageLoaderUtil.loadImage(
					studyActivity, MapUtil.getString(bean, "imgUrl"),
					holder.getView(R.id.ivTestChoice) as ImageView?
				)
				val layout: View? = holder.getView(R.id.flTextImg)
				if (layout != null) {
					val lay = layout.layoutParams
					if (lay != null) {
						// Box height is a share of the screen width less 48dp. If the width is
						// 1080px and dp2px(48f) gives 144, an image row gets 936 × 0.4 = 374px and
						// a text-only row gets 936 × 0.246875 = 231px.
						val sizeity: Float = if (hasImage) 0.400f else 0.246875f
						lay?.height =
							((ScreenUtil.getScreenWidth() - DensityUtil.dp2px(48f)) * sizeity).toInt()
					}
				}
				// Green marks a selected or revealed correct row, red marks a wrong pick after
				// grading, and any other value uses the neutral grey border.
				when (MapUtil.getString(bean, "stroke")) {
					"red" -> holder.setBackgroundRes(
						R.id.flTextImg, R.drawable.shape_color_red_4s_trans_10c
					)

					"green" -> holder.setBackgroundRes(
						R.id.flTextImg, R.drawable.shape_color_green_4s_trans_10c
					)

					else -> holder.setBackgroundRes(
						R.id.flTextImg, R.drawable.shape_color_d0_4s_trans_10c
					)
				}

				// 播放答案语音
				val voiceFileId = MapUtil.getString(bean, "voiceFileId")
				if (ObjectUtil.isNotEmpty(voiceFileId)) {
					// Answer audio uses white icons, so this local map shadows the question's
					// extras. The callback sets playState to 1 so a later pause resets the white
					// icon.
					val extras = HashMap<String, Any?>()
					extras["resVoiceSound"] = R.drawable.voice_sound_white
					extras["resAudioLoad"] = R.drawable.download_white_gif
					extras["resVoicePlay"] = R.drawable.play_record_white_gif
					holder.setOnClick(com.bornsoft.haichinese.R.id.ivPlayTrumpet, object : View.OnClickListener {
						override fun onClick(v: View?) {
							updatePlayback(itemHolder, playerView, 2, playState)
							PlayerHelper.playVoiceNoExtra(
								baseActivity, v as ImageView, playerView, extras,
								"", voiceFileId, object : DataCallback {
									override fun dataCallback(data: Any?) {
										playState = 1
									}
								})
						}
					})
					(holder.getView(com.bornsoft.haichinese.R.id.ivPlayTrumpet) as ImageView?)?.visibility = View.VISIBLE
				}
				ViewUtil.setVisible(
					holder.getView(com.bornsoft.haichinese.R.id.ivPlayTrumpet),
					ObjectUtil.isNotEmpty(MapUtil.getString(bean, "voiceFileId"))
				)

				// Tapping toggles the row between selected ("green") and unselected (""). It also
				// tags the list "checked" so ConfirmAnswer knows a row was tapped; the tag stays
				// even if every row is toggled off again.
				holder.itemView.setOnClickListener(object : View.OnClickListener {
					override fun onClick(v: View?) {
						this@StudyTestMultiChoiceFragment.view?.findViewById<RecyclerView>(R.id.recyclerView)?.tag = "checked"
						if (MapUtil.getString(bean, "stroke") == "green") bean["stroke"] = ""
						else bean["stroke"] = "green"
						notifyItemChanged(layoutPosition)
					}
				})
			}
		}
	}

	/**
	 * ConfirmAnswer refuses to grade until some row has been tapped, then grades, reports, plays
	 * the result sound and later moves on.
	 */
	override fun onAction(action: Any?) {
		if (action == "ConfirmAnswer") {
			if (ObjectUtil.isEmpty(view?.findViewById<RecyclerView>(R.id.recyclerView)?.tag)) {
				this.studyActivity?.showMessage(R.string.please_choose)
				return
			}
			// flag stays true only when the green rows are exactly those matchesLevel accepts for
			// their position. A wrongly chosen row turns red and a missed correct row is turned
			// green; either one clears flag.
			var flag = true
			var index = 0
			for (item in this.choices) {
				if (MapUtil.getString(item, "stroke") == "green") {
					if (!StudyActions.matchesLevel(MapUtil.getString(item, "isCorrectAnswer"), index)) {
						item["stroke"] = "red"
						flag = false
					}
				} else if (StudyActions.matchesLevel(MapUtil.getString(item, "isCorrectAnswer"), index)) {
					item["stroke"] = "green"
					flag = false
				}
				index += 1
			}
			view?.findViewById<RecyclerView>(R.id.recyclerView)?.adapter?.notifyDataSetChanged()
			this.studyActivity?.recordTestAttempt(flag)
			PlayerHelper.playSoundEffect(flag)
			// After 3 s, unless the activity is finishing or destroyed, asks the parent
			// TestFragment to advance and, if it does, clears the "checked" tag on the parent's
			// list.
			view?.findViewById<RecyclerView>(R.id.recyclerView)?.postDelayed(object : Runnable {
				override fun run() {
					if (this@StudyTestMultiChoiceFragment.studyActivity != null
						&& (this@StudyTestMultiChoiceFragment.studyActivity!!.isFinishing
								|| this@StudyTestMultiChoiceFragment.studyActivity!!.isDestroyed)
					) return
					val parent = parentFragment as? TestFragment
					if (parent != null && parent.showNextQuestion()) parent.view?.findViewById<RecyclerView>(R.id.recyclerView)?.tag = ""
				}
			}, 3000L)
		}
	}

	/**
	 * Action 1 starts the source named by currentState. Any other action resets that source's
	 * icon: 2 pauses the player, and every other value stops it and clears its init tag. Except on
	 * the early returns, playState ends as currentState.
	 */
	private fun updatePlayback(holder: VoiceHolder?, playerView: SuperPlayerView?, action: Int, currentState: Int) {
		if (holder == null || playerView == null) return
		if (action == 1) {
			if (currentState == 0) {
				PlayerHelper.setupVoicePlay(
					baseActivity,
					holder.containerView?.findViewById<View>(com.bornsoft.haichinese.R.id.ivPlayTrumpet) as ImageView?,
					playerView, this.extras, "",
					MapUtil.getString(this.extras, "fileId"),
					MapUtil.getBoolean(this.extras, "isPlayQuestion"),
					object : DataCallback {
						override fun dataCallback(result: Any) {
							if ("prePlay" == result) {
								// 上一个就在播放
								if (playState != 0) updatePlayback(holder, playerView, 0, playState)
								itemHolder = this@StudyTestMultiChoiceFragment.extras["pageHolder"] as VoiceHolder?
							}
						}
					})
			} else if (currentState == 2) {
				val record = holder.containerView?.findViewById<View>(com.bornsoft.haichinese.R.id.ivRecordStudyPlay)
				val url = record?.tag
				// With no recording URL in the button's tag there is nothing to play, and this
				// returns before playState is updated.
				if (ObjectUtil.isEmpty(url)) return
				// The player tag records whether the recording was already loaded. An empty tag
				// loads the URL and shows the stop icon on success; otherwise the paused stream
				// resumes.
				if (ObjectUtil.isEmpty(playerView.getTag(285222757))) {
					playerView.setTag(285222757, "init")

					val playerModel = SuperPlayerModel()
					playerModel.appId = PlayerHelper.getTencentAppId()
					playerModel.url = url.toString()

					playerView.playWithModel(playerModel,
						object : SuperPlayerView.ILoadCallback {
							override fun loadResult(result: Any) {
								if ("onSuccess" == result) {
									if (studyActivity != null && !studyActivity!!.isDestroyed()) {
										holder.setImageResource(com.bornsoft.haichinese.R.id.ivRecordStudyPlay, R.drawable.stop)
										PlayerHelper.resetPlayerSpeed(playerView)
									}
								}
							}
						})
				} else {
					holder.setImageResource(com.bornsoft.haichinese.R.id.ivRecordStudyPlay, R.drawable.stop)
					playerView.getController().resume()
				}

				// When playback ends, updatePlayback is called with action 0 for the same state.
				playerView.setIPlayStatusCallback(object : SuperPlayerView.IPlayStatusCallback {
					override fun statusResult(status: Int) {
						// Status PLAY_EVT_PLAY_END from the player stops the recording through action 0.
						if (status == TXLiveConstants.PLAY_EVT_PLAY_END) updatePlayback(holder, playerView, 0, currentState)
					}
				})
			}
		} else {
			when (currentState) {
				0 -> PlayerHelper.stopVoiceIcon(R.drawable.voice_sound_2)
				1 -> PlayerHelper.stopVoiceIcon(R.drawable.voice_sound_white)
				2 -> holder.setImageResource(com.bornsoft.haichinese.R.id.ivRecordStudyPlay, R.drawable.play_record)
				else -> {
				}
			}
			if (action == 2) playerView.getController().pause()
			else {
				playerView.setTag(285222757, "")
				PlayerHelper.stopPlayer(playerView)
				playState = -1
			}
		}
		playState = currentState
	}

	override fun loadContent() {
		this.loadQuestion()
	}

	/**
	 * Leaving the page pauses whichever source playState tracks and resets its icon.
	 */
	override fun onPause() {
		super.onPause()
		this.updatePlayback(this.itemHolder, this.playerView, 2, this.playState)
	}

	override fun onDestroy() {
		// Releases the shared player before the fragment's own teardown.
		PlayerHelper.releasePlayer(this.playerView, true)
		super.onDestroy()
	}

	companion object {
		/**
		 * Stores the map under "mapCache", the key initArguments reads.
		 */
		fun newInstance(map: HashMap<String, Any>): StudyTestMultiChoiceFragment {
			val fragment = StudyTestMultiChoiceFragment()
			val args = Bundle()
			args.putSerializable("mapCache", map)
			fragment.arguments = args
			return fragment
		}
	}
}
