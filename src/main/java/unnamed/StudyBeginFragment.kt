/*
 * Shows a three-second countdown before a study section starts, then asks the hosting
 * StudyProgressActivity to turn to page 1. newInstance stores the section type in the arguments,
 * and setupStudyView reads it back to choose the labels. The same call records startTime and posts
 * the first 6668 message. Each message handled by weakHandler measures the time elapsed since
 * startTime, redraws the ring and digit, and posts the next message until the countdown ends.
 * onDestroy clears any queued messages.
 */
package unnamed

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.TextView
import com.frame.R
import com.frame.activity.study.StudyProgressActivity
import com.frame.view.CircularProgressBar
import com.tencent.liteav.demo.play.SuperPlayerView

/**
 * 学习开始前的倒计时页面
 */
class StudyBeginFragment : BaseFragment() {
    companion object Factory {
        /** This factory and its newInstance under the names StudyProgressActivity calls. */
        val factory get() = this

        /**
         * Same result as newInstance; it just delegates to it.
         */
        fun create(type: String): StudyBeginFragment = newInstance(type)

        fun newInstance(type: String): StudyBeginFragment {
            val fragment = StudyBeginFragment()
            val arg = Bundle()
            arg.putSerializable("type", type)
            fragment.arguments = arg
            return fragment
        }
    }

    /**
     * Stays null when the host is not a StudyProgressActivity, and then every locking and
     * page-turn call is skipped.
     */
    private var activity: StudyProgressActivity? = null

    override fun onCreateView(savedInstanceState: Bundle?): View {
        return View.inflate(baseActivity, R.layout.fragment_study_begin, null)
    }

    override fun bindActivity() {
        initActivity()
        activity = baseActivity as? StudyProgressActivity
    }

    override fun initData() {
        setupStudyView()
    }

    // 开始时间
    private var startTime: Long = 0
    // 倒计时总时间
    private val duration = 3000

    /**
     * 设置学习类型并开始倒计时
     */
    private fun setupStudyView() {
        activity?.setControlsLocked(true)
        view?.findViewById<CircularProgressBar>(R.id.cpCountDown)?.run {
            setMax(duration)
            setBackgroundColor(resources.getColor(R.color.color_f5))
            setPrimaryColor(resources.getColor(R.color.color_8FCBC1))
            setCircleWidth(DensityUtil.dp(18f))
        }
        // Only these three type strings change the labels; any other value leaves the layout's own
        // text.
        arguments?.getSerializable("type")?.let {
            if (it == "WORD_START") {
                view?.findViewById<TextView>(R.id.tvStudyTypeChinese)?.text = "词汇"
                view?.findViewById<TextView>(R.id.tvStudyType)?.text =
                    resources.getString(R.string.basic_vocabulary)
            } else if (it == "GRAMMAR_START") {
                view?.findViewById<TextView>(R.id.tvStudyTypeChinese)?.text = "语法"
                view?.findViewById<TextView>(R.id.tvStudyType)?.text =
                    resources.getString(R.string.basic_grammer)
            } else if (it == "DIALOGUE_START") {
                view?.findViewById<TextView>(R.id.tvStudyTypeChinese)?.text = "课文"
                view?.findViewById<TextView>(R.id.tvStudyType)?.text =
                    resources.getString(R.string.study_dialog)
            }
        }
        // The secondary label is hidden when the language code is "chinese".
        ViewUtils.setVisibleIf(
            view?.findViewById<TextView>(R.id.tvStudyType),
            "chinese" != StudyHelper.getLanguageCode()
        )
        // 初始化倒计时
        startTime = System.currentTimeMillis()
        // startTime must be set before this first message, because the handler measures elapsed
        // time from it.
        weakHandler.sendEmptyMessage(6668)
    }

    override fun onDestroy() {
        // Drops pending ticks so none runs after the fragment is destroyed.
        weakHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onDestroyView() {
        // 停止播放视频
        AppUiHelper.stopPlayer(view?.findViewById<SuperPlayerView>(R.id.superPlayerView))
        super.onDestroyView()
    }

    private val weakHandler: WeakHandler = WeakHandler {
        // Returns without posting again, so the countdown stops for good once the activity is
        // going away.
        if (activity?.isFinishing == true || activity?.isDestroyed == true) return@WeakHandler false
        if (System.currentTimeMillis() - startTime >= duration) {
            // 先出队消息
            weakHandler.removeCallbacksAndMessages(null)
            activity?.turnPage(1)
        } else {
            // The ring's max is duration (3000), so progress falls from about 3000 toward 0 as the
            // remaining milliseconds shrink.
            val remainTime = startTime + duration - System.currentTimeMillis()
            // 更新进度条和数字
            view?.findViewById<CircularProgressBar>(R.id.cpCountDown)
                ?.setProgress(remainTime.toInt())
            // Rounds up to whole seconds: 2001 ms shows 3, 1000 ms shows 1, and 1 ms still shows
            // 1, so 0 is never displayed.
            view?.findViewById<TextView>(R.id.tvCountDown)?.text =
                ((remainTime + 999) / 1000).toString()
            // 确保倒计时数字可见
            if (view?.findViewById<TextView>(R.id.tvCountDown)?.visibility != View.VISIBLE)
                view?.findViewById<TextView>(R.id.tvCountDown)?.setVisibility(View.VISIBLE)
            // Polls every 10 ms. Because timing comes from the wall clock, late ticks do not
            // lengthen the countdown.
            weakHandler.sendEmptyMessageDelayed(6668, 10)
        }
        false
    }
}
