/*
 * Runs one test question per study page inside a StudyProgressActivity. initData copies the
 * question list out of the "mapCache" argument. The first onShown calls startTesting, which
 * records state on the activity and calls showNextQuestion. That picks one question at random,
 * shows a child fragment for its testingType in flFragmentContainer, and sets which answer buttons
 * are visible. Button clicks go to that child through handleCommand. The next call to
 * showNextQuestion finds the list used up and turns the activity's page.
 */
package unnamed

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.frame.R
import com.frame.activity.study.StudyProgressActivity

class TestFragment : BaseFragment() {

    /**
     * Null when the host activity is not a StudyProgressActivity; every activity call below is
     * then skipped.
     */
    private var activity: StudyProgressActivity? = null

    private var hasStarted = false

    private val testList: MutableList<HashMap<String, Any>> = ArrayList()

    /**
     * Set to testList.size once a question is shown, so that the next showNextQuestion call turns
     * the page.
     */
    private var currentIndex = 0

    private var currentFragment: BaseFragment? = null

    companion object {
        /**
         * Stores the keys that are read later: "mapCache" in initData and "itemType" in
         * startTesting.
         */
        fun newInstance(
            map: HashMap<String, Any?>,
            itemType: String,
        ): TestFragment {
            val fragment = TestFragment()
            val args = Bundle()
            args.putSerializable("mapCache", map)
            args.putSerializable("itemType", itemType)
            fragment.arguments = args
            return fragment
        }
    }

    override fun createView(bundle: Bundle?): View {
        return View.inflate(baseActivity, R.layout.fragment_study_test, null)
    }

    override fun initData() {
        ensureBaseActivity()
        activity = baseActivity as? StudyProgressActivity
        val mapCache = arguments?.getSerializable("mapCache")
        // Unchecked cast: each question is expected to be a map with at least "id", "testingType"
        // and "testingTypeName".
        testList.addAll(JsonUtils.getList(mapCache, "questionList") as Collection<HashMap<String, Any>>)
    }

    private fun startTesting() {
        // onShown can run many times; this guard makes the setup and the first question happen
        // only once.
        if (hasStarted || baseActivity == null) return
        hasStarted = true
        activity?.setPauseTime(System.currentTimeMillis())
        // Falls back to "TEST" when no itemType argument was given.
        activity?.studyType = arguments?.getString("itemType") ?: "TEST"
        activity?.markTested()
        activity?.sourceName = "${activity?.studyType}_TEST"
        showNextQuestion()
    }

    override fun onShown() {
        activity?.updateControls(true)
        startTesting()
    }

    /**
     * Before the first question, currentFragment is null and clicks do nothing.
     */
    override fun onViewClicked(v: View?) {
        when (v?.id) {
            com.bornsoft.haichinese.R.id.tvReDo -> {
                currentFragment?.handleCommand("ReDo")
            }

            com.bornsoft.haichinese.R.id.tvConfirmAnswer -> {
                currentFragment?.handleCommand("ConfirmAnswer")
            }
        }
    }

    override fun onPause() {
        // Uses the pause time set in startTesting, or 0 if there is no activity.
        StudyTracker.track(
            "${activity?.studyType}_TEST",
            "测试",
            "自主学习",
            activity?.pauseTime ?: 0L
        )
        super.onPause()
    }

    /** A view of this page's layout, as the question fragments look up the parent's views. */
    fun getViewById(id: Int): View? = view?.findViewById(id)

    fun showNextQuestion(): Boolean {
        // With 3 questions, the first call shows one and sets currentIndex to 3, so the second
        // call reaches this branch.
        if (currentIndex >= testList.size) {
            activity?.findViewById<TextView>(R.id.tvTitleStudy)?.text = ""
            activity?.turnPage(1)
            return false
        }
        val fm = childFragmentManager
        val trans = fm.beginTransaction()
        currentIndex = 0
        // 随机题目，同时确保测试题不重复出现
        while (EmptyUtils.isNotEmpty(testList)) {
            currentIndex = (0 until testList.size).random()
            // The last remaining question is kept even when the check is true. For example, if 2
            // of 3 draws are reported visited and removed, the third is shown anyway.
            if (activity?.checkAndMarkVisited(JsonUtils.getLongText(testList[currentIndex], "id")) == true && testList.size > 1) {
                testList.removeAt(currentIndex)
            } else {
                break
            }
        }
        val testCube = testList[currentIndex]
        // 标记已出题，再次调用时翻页
        currentIndex = testList.size
        activity?.findViewById<TextView>(R.id.tvTitleStudy)?.text = JsonUtils.getString(testCube, "testingTypeName")
        val tvReDo = view?.findViewById<TextView>(R.id.tvReDo)
        tvReDo?.visibility = View.GONE
        val tvConfirm = view?.findViewById<TextView>(R.id.tvConfirmAnswer)
        tvConfirm?.visibility = View.GONE
        when (JsonUtils.getString(testCube, "testingType")) {
            "SINGLE_CHOICE" -> {
                currentFragment = StudyTestFragment.newInstance(testCube)
            }

            "CONNECTION" -> {
                currentFragment = StudyConnectionFragment.newInstance(testCube)
                tvReDo?.visibility = View.VISIBLE
                tvReDo?.text = ResUtils.getString(activity, R.string.redo_connection)
                tvConfirm?.visibility = View.VISIBLE
            }

            "SORT" -> {
                currentFragment = StudyTestSortFragment.newInstance(testCube)
                tvReDo?.visibility = View.VISIBLE
                tvReDo?.text = ResUtils.getString(activity, R.string.redo_fill_blank)
                tvConfirm?.visibility = View.VISIBLE
            }

            "MULTIPLE_CHOICE" -> {
                currentFragment = StudyTestMultiChoiceFragment.newInstance(testCube)
                tvConfirm?.visibility = View.VISIBLE
            }

            "FILL_BLANK" -> {
                currentFragment = FillBlankFragment.newInstance(testCube)
                tvReDo?.visibility = View.VISIBLE
                tvReDo?.text = ResUtils.getString(activity, R.string.redo_fill_blank)
                tvConfirm?.visibility = View.VISIBLE
            }

            else -> {
                // The buttons stay hidden and currentIndex is already testList.size, so the next
                // call turns the page.
                return false
            }
        }
        val playBtn = view?.findViewById<TextView>(R.id.tvConfirmAnswer)
        // The tag on the confirm button records that a child was added, so later questions replace
        // it rather than stack.
        if (EmptyUtils.isEmpty(playBtn?.tag)) {
            trans.add(R.id.flFragmentContainer, currentFragment!!).commit()
            view?.findViewById<TextView>(R.id.tvConfirmAnswer)?.tag = "added"
        } else {
            trans.replace(R.id.flFragmentContainer, currentFragment!!).commit()
        }
        // Posted so onShown runs after the transaction that commit schedules.
        view?.findViewById<TextView>(R.id.tvConfirmAnswer)?.post {
            currentFragment?.onShown()
        }
        return true
    }
}
