/*
 * Shows the result page for one study section. In showScores it locks the host activity's
 * controls, then computes and uploads the section's accuracy. It then displays a grade phrase and
 * the underlined accuracy. The section type comes from the arguments set in newInstance and is
 * read in initView, which also binds the host StudyProgressActivity. Tapping continue unlocks the
 * controls, turns one page forward and logs the tap with the section type.
 */
package unnamed

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.SpanUtils
import com.frame.R
import com.frame.activity.study.StudyProgressActivity
import java.io.Serializable

/** 单个部分学习结束页面：准确率及评语 */
class StudyEndFragment : BaseFragment() {

  private var studyActivity: StudyProgressActivity? = null
  private var type = ""

  override fun onCreateView(bundle: Bundle?): View =
      View.inflate(baseActivity, R.layout.fragment_study_end, null)

  override fun initView() {
    initBase()
    // A missing type becomes empty, and that empty value is then passed to calcScore, uploadScore
    // and tracking.
    type = arguments?.getString("type") ?: ""

    studyActivity = baseActivity as? StudyProgressActivity
    // 添加下划线
    view
        ?.findViewById<TextView>(R.id.tvContinueStudy)
        ?.paint
        ?.isUnderlineText = true
  }

  override fun onViewClicked(view: View?) {
    when (view?.id) {
      com.bornsoft.haichinese.R.id.tvContinueStudy -> {
        studyActivity?.setControlsLocked(false)
        // Unlocks the controls that showScores locked, then moves forward one page.
        studyActivity?.turnPage(1)
        StudyTracker.trackEvent("继续学习", type)
      }
    }
  }

  override fun showScores() {
    // 锁定控制按钮
    studyActivity?.setLocked(true)
    studyActivity?.updateControls(true)
    // 计算准确率
    val accuracy = studyActivity?.calcScore(type) ?: 0
    val unitId = arguments?.getLong("unitId") ?: 0L
    // The type is uploaded uppercased, so "grammar" becomes "GRAMMAR". The grade below uses
    // inclusive bands: 85 gives very_good, 60 gives good, and anything under 60 or over 100 falls
    // through to fighting.
    StudyHelper.uploadScore(studyActivity, accuracy, unitId, type.uppercase())
    // 显示评语
    view?.findViewById<TextView>(R.id.tvGrade)?.text =
        if (90 <= accuracy && 100 >= accuracy) getResString(studyActivity, R.string.test_result_excellent)
        else if (80 <= accuracy && 89 >= accuracy) getResString(studyActivity, R.string.test_result_very_good)
        else if (70 <= accuracy && 79 >= accuracy) getResString(studyActivity, R.string.test_result_very_well)
        else if (60 <= accuracy && 69 >= accuracy) getResString(studyActivity, R.string.test_result_good)
        else getResString(studyActivity, R.string.test_result_fighting)
    // 显示准确率
    SpanUtils.with(view?.findViewById<TextView>(R.id.tvAccuracyScore))
        .append(accuracy.toString())
        .setUnderline()
        .create()
  }

  companion object {
    /** This factory and its newInstance under the names StudyProgressActivity calls. */
    val factory get() = this

    /**
     * Delegates to newInstance.
     */
    fun create(unitId: Long, type: String): StudyEndFragment = newInstance(unitId, type)

    fun newInstance(unitId: Long, type: String): StudyEndFragment {
      val fragment = StudyEndFragment()
      val bundle = Bundle()
      bundle.putSerializable("unitId", unitId)
      // Stored as Serializable and read back in initView with getString.
      bundle.putSerializable("type", type as Serializable?)
      fragment.arguments = bundle
      return fragment
    }
  }
}
