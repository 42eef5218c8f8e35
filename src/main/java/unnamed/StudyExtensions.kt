package unnamed

import android.view.View
import com.frame.activity.study.StudyProgressActivity

/*
 * Helpers that the study screens call as extensions: the study page's state under getter and
 * setter names (Kotlin gives its own properties no such methods), reads of the JSON maps, and
 * view sizes.
 */

fun StudyProgressActivity.setLocked(locked: Boolean) {
    this.locked = locked
}

fun StudyProgressActivity.getPauseTime(): Long = pauseTime

fun StudyProgressActivity.setPauseTime(time: Long) {
    pauseTime = time
}

fun StudyProgressActivity.getSourceName(): String = sourceName

fun StudyProgressActivity.setSourceName(name: String) {
    sourceName = name
}

fun StudyProgressActivity.setStudyType(type: String) {
    studyType = type
}

fun StudyProgressActivity.getCreateTime(): Long = createTime

fun StudyProgressActivity.getPlayAllState(): Int = playAllState

/** The value under key as text, as JsonUtils reads it ("" when absent). */
fun Any?.getString(key: String): String = JsonUtils.getString(this, key)

fun Any?.getList(key: String): ArrayList<*>? = JsonUtils.getList(this, key)

fun Any?.getBoolean(key: String): Boolean = JsonUtils.getBoolean(this, key)

fun Any?.getFloatValue(key: String): Float = JsonUtils.getFloat(this, key)

fun dpToPx(dp: Float): Int = DensityUtil.dpToPx(dp)

/** Shows the view, or takes it out of the layout. */
fun View?.setVisible(visible: Boolean) = ViewUtils.setVisible(this, visible)
