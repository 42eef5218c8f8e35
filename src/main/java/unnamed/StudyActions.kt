package unnamed

import android.app.Activity
import com.frame.activity.base.BaseActivity
import com.frame.activity.base.GroupActivity

/**
 * Study and account actions under the name some screens use; most hand on to [StudyHelper].
 */
object StudyActions {
    /** Index words of the answer keys, as in "answerTextOne" or "voiceTwoFileId". */
    private val LEVELS = arrayOf("One", "Two", "Three", "Four")

    fun getLanguageCode(): String = StudyHelper.getLanguageCode()

    fun getUserType(): String = StudyHelper.getUserType()

    fun openActivityClearTop(activity: Activity?, cls: Class<*>) = StudyHelper.openActivityClearTop(activity, cls)

    fun showApplyTeacherDialog(activity: Activity?, from: String?) = StudyHelper.showApplyTeacherDialog(activity, from)

    /** Brings up the main window on a tab, "tab1" to "tab4". */
    fun openMainTab(activity: BaseActivity?, tab: String?) = GroupActivity.navigateToTab(activity, tab)

    /**
     * Splits one answer map into a map per choice. For each level word, a key holding "999" reads
     * the value with the word in its place ("voice999FileId" reads "voiceOneFileId"), a key ending
     * in "000" reads the shared value without a word ("isCorrectAnswer"), and any other key reads
     * key + word ("answerTextOne"). Each choice map uses the keys without the markers; choices
     * with no own value are left out.
     */
    fun buildScoreMaps(answer: Map<String, Any?>?, keys: Array<String>, levels: Array<String>): ArrayList<HashMap<String, Any?>> {
        val choices = ArrayList<HashMap<String, Any?>>()
        if (answer == null) return choices
        for (level in levels) {
            val choice = HashMap<String, Any?>()
            var hasOwnValue = false
            for (key in keys) {
                val value = when {
                    key.contains("999") -> answer[key.replace("999", level)]
                    key.endsWith("000") -> answer[key.removeSuffix("000")]
                    else -> answer[key + level]
                }
                choice[key.replace("999", "").removeSuffix("000")] = value
                if (!key.endsWith("000") && value != null && value.toString().isNotEmpty()) hasOwnValue = true
            }
            if (hasOwnValue) choices.add(choice)
        }
        return choices
    }

    /** Whether the correct-answer list (e.g. "One,Three") names the choice at this index. */
    fun matchesLevel(correctAnswers: String?, index: Int): Boolean {
        if (correctAnswers == null || index < 0 || index >= LEVELS.size) return false
        return correctAnswers.split(",").any { it.trim() == LEVELS[index] }
    }

    fun isCorrectAnswer(correctAnswers: String?, index: Int): Boolean = matchesLevel(correctAnswers, index)
}
