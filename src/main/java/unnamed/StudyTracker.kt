package unnamed

import android.util.Log

/**
 * The study statistics: events, time spent on study pages, logins and errors. Each record goes to
 * the log under the tag "StudyTracker"; the screens name the same few records in several ways.
 */
object StudyTracker {
    private const val TAG = "StudyTracker"

    /** An action on a page, e.g. ("开始录音", "课文单句"). */
    fun onEvent(event: String?, source: String?) {
        Log.i(TAG, "event=$event source=$source")
    }

    fun trackEvent(event: String?, source: String?) = onEvent(event, source)

    fun trackClick(event: String?, source: String?) = onEvent(event, source)

    /** Time on a study page since startTime (ms), with the page, its part and the study mode. */
    fun track(page: String?, part: String?, mode: String?, startTime: Long) {
        val seconds = if (startTime > 0) (System.currentTimeMillis() - startTime) / 1000 else 0
        Log.i(TAG, "study page=$page part=$part mode=$mode seconds=$seconds")
    }

    fun trackStudy(page: String?, part: String?, mode: String?, startTime: Long) = track(page, part, mode, startTime)

    fun log(page: String?, part: String?, mode: String?, startTime: Long) = track(page, part, mode, startTime)

    fun trackPageStay(page: String?, part: String?, mode: String?, startTime: Long) = track(page, part, mode, startTime)

    fun recordStudy(page: String?, part: String?, mode: String?, startTime: Long) = track(page, part, mode, startTime)

    /** Leaving a study unit, with how it was left and from which page. */
    fun logStudyExit(reason: String?, source: String?) {
        Log.i(TAG, "exit reason=$reason source=$source")
    }

    /** A signed-in user and how they signed in (mobile or email). */
    fun trackUser(accountType: String?, userId: Long) = saveLogin(accountType, userId.toString())

    fun saveLogin(accountType: String?, userId: String?) {
        Log.i(TAG, "login type=$accountType user=$userId")
    }

    /** A failed sign-in or registration, with the server's message. */
    fun trackError(message: String?) {
        Log.w(TAG, "error $message")
    }

    fun logError(message: String?) = trackError(message)
}
