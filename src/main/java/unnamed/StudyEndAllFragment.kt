/*
 * Builds the end-of-unit summary. For each of four sections it adds a score row and a radar label,
 * then passes the four scores to the radar chart. The host StudyProgressActivity is cast in
 * initView and supplies each section's computed score and whether that section was tested.
 * Untested sections use values from the mapScore argument set in newInstance. showScores depends
 * on initView having set studyActivity first: every activity call is null-safe and quietly does
 * nothing before then. Tapping next-unit uploads study time, then asks the server for the
 * following unit.
 */
package unnamed

import android.os.Bundle
import org.greenrobot.eventbus.EventBus
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.frame.R
import com.frame.activity.base.BaseActivity
import com.frame.activity.study.StudyProgressActivity
import com.frame.dataclass.DataClass
import com.frame.dataclass.bean.Event
import com.frame.view.RadarView
import com.google.gson.internal.LinkedTreeMap
import java.io.Serializable

/** 学习结束总结页面：各部分成绩及雷达图 */
class StudyEndAllFragment : BaseFragment() {

  private var studyActivity: StudyProgressActivity? = null
  /**
   * Raw score map taken from the arguments; it is read with getFloatValue using keys built from
   * sectionTypes, such as "dialogueScore".
   */
  private var mapScore: Any? = null
  /**
   * Section order used throughout showScores: titles, containers and sectionIndices are indexed in
   * parallel with this array.
   */
  private val sectionTypes = arrayOf("dialogue", "grammar", "test", "word")
  // 各部分成绩在列表中的插入位置
  private val sectionIndices = arrayOf(0, 0, 2, 0)

  override fun onCreateView(bundle: Bundle?): View =
      View.inflate(baseActivity, R.layout.fragment_study_end_all, null)

  override fun initView() {
    initBase()

    // Null when hosted by another activity; later activity calls are null-safe, so scores then
    // fall back to 0.
    studyActivity = baseActivity as? StudyProgressActivity
  }

  override fun onViewClicked(view: View?) {
    when (view?.id) {
      // Study time is uploaded before the next-unit request; a missing unitId or create time is
      // sent as 0.
      R.id.ivNextUnit -> { // 进入下一条
        // 记录学习时间
        StudyHelper.uploadStudyTime(
            baseActivity, arguments?.getLong("unitId") ?: 0L, studyActivity?.getCreateTime() ?: 0L)
        // 进入下一条
        goToNextUnit()
      }
    }
  }

  override fun showScores() {
    // 获取传入的得分
    mapScore = arguments?.getSerializable("mapScore")
    // 刷新控制按钮
    studyActivity?.updateControls(true)
    // 动态加载各部分的成绩
    view?.findViewById<LinearLayout>(R.id.llStudyScores)?.removeAllViews()
    // Scores are collected in sectionTypes order so the radar axes line up with the titles and
    // containers.
    val scores = ArrayList<Float>()
    val titles = arrayListOf(
        getResString(
            studyActivity, R.string.study_dialog),
        getResString(studyActivity, R.string.basic_grammer),
        getResString(
            studyActivity, R.string.collect_test),
        getResString(
            studyActivity, R.string.basic_vocabulary))
    // Radar label slot per section: dialogue goes right, grammar bottom, test left and word top.
    val containers = arrayListOf(
        view?.findViewById<LinearLayout>(R.id.llContainerRight),
        view?.findViewById<LinearLayout>(R.id.llContainerBottom),
        view?.findViewById<LinearLayout>(R.id.llContainerLeft),
        view?.findViewById<LinearLayout>(R.id.llContainerTop))
    for ((i, type) in sectionTypes.withIndex()) {
      var score: Float = (studyActivity?.calcScore(type) ?: 0).toFloat()

      // 列表
      val view = View.inflate(studyActivity, R.layout.item_study_end_all, null)
      view?.findViewById<TextView>(R.id.tvTestType)?.text = titles[i]
      // Uses this.view because the local view is the inflated row. The insert positions give this
      // order: dialogue at 0, then grammar at 0 ahead of it, then test at 2 after both, then word
      // at 0. The final list reads word, grammar, dialogue, test.
      this.view
          ?.findViewById<LinearLayout>(R.id.llStudyScores)
          ?.addView(view, sectionIndices[i])
      // 未测试的部分使用传入的得分
      if (studyActivity?.isTested(type) == false) {
        // For type "grammar" this reads the key "grammarScore" and replaces the calculated score.
        score = mapScore.getFloatValue("${type}Score")
      }
      scores.add(score)
      val tvTestScore = view?.findViewById<TextView>(R.id.tvTestScore)
      if (tvTestScore != null) {
        // Shown truncated, so 87.9 displays as 87.
        tvTestScore.text = score.toInt().toString()
        tvTestScore.paint?.isUnderlineText = true
      }

      // 雷达图
      val v = View.inflate(baseActivity, R.layout.item_study_end_all_radar, null)
      v?.findViewById<TextView>(R.id.tvItemName)?.text = titles[i]
      v?.findViewById<TextView>(R.id.tvItemScore)?.text = score.toInt().toString()
      // The background is chosen from the same truncated score.
      v?.findViewById<TextView>(R.id.tvItemScore)
          ?.setBackgroundResource(StudyHelper.getStudyItemBackground(score.toInt()))
      containers[i]?.addView(v)
    }
    // Receives all four scores, one per axis, in section order.
    view!!.findViewById<RadarView>(R.id.radarView).setData(scores)
    if (arguments != null) {
      val unitId = arguments!!.getLong("unitId")
      // Bundle.getLong returns 0 when unitId is absent, so a missing id still passes this check.
      if (unitId >= 0) {
        val accuracy = studyActivity?.calcScore("test") ?: 0
        // Only the test section's score is uploaded here, under the lowercase type.
        StudyHelper.uploadScore(studyActivity, accuracy, unitId, "test")
      }
    }
  }

  /** 进入下一条 */
  private fun goToNextUnit() {
    val map: MutableMap<String, Any> = LinkedHashMap()
    map["unitId"] = arguments?.getLong("unitId") ?: 0L
    BaseActivity.requestData(
        "hiapp/struct/nextUnit.htm",
        map,
        object : LoadingObserver<DataClass>(baseActivity, true) {
          // The next-unit event carries the whole data map and is posted before the activity
          // finishes.
          override fun onSuccess(dc: DataClass) {
            // The response's data object holds the next unit's fields, including unitId.
            val map = getObjectValue(dc.`object`, "data") as LinkedTreeMap<String, Any?>

            // unitId 为 -1 时提示课程制作中
            if (-1L == getLongValue(map, "unitId")) {
              // A unitId of -1 means there is no next unit yet, so the page stays open.
              studyActivity?.showToast(R.string.course_in_making)
              return
            }
            // 通过事件加载下一单元
            EventBus.getDefault().post(Event("event_action_load_next_unit", map))
            // 关闭本页面
            studyActivity?.finish()
          }
        })
  }

  companion object {
    /** This factory and its newInstance under the names StudyProgressActivity calls. */
    val factory get() = this

    /**
     * Delegates to newInstance.
     */
    fun create(unitId: Long, mapScore: Any?): StudyEndAllFragment = newInstance(unitId, mapScore)

    fun newInstance(unitId: Long, mapScore: Any?): StudyEndAllFragment {
      val fragment = StudyEndAllFragment()
      val bundle = Bundle()
      // The Long is boxed as Serializable; getLong reads it back.
      bundle.putSerializable("unitId", unitId)
      // A mapScore that is not Serializable is stored as null.
      bundle.putSerializable("mapScore", mapScore as? Serializable)
      fragment.arguments = bundle
      return fragment
    }
  }
}
