// Stands in for the accessors that Kotlin's retired synthetic view plugin (kotlin-android-extensions)
// generated for layout activity_registration. Each view is looked up by id; like the old synthetics the type is a platform
// type, so callers may use ?., !! or plain calls. Written by /work/tools/resgen.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.activity_registration

val android.app.Activity.tvChooseStudent get() = android.widget.TextView::class.java.cast(findViewById<android.view.View>(com.frame.R.id.tvChooseStudent))
val android.app.Activity.tvChooseTeacher get() = android.widget.TextView::class.java.cast(findViewById<android.view.View>(com.frame.R.id.tvChooseTeacher))
