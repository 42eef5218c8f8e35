// Stands in for the accessors that Kotlin's retired synthetic view plugin (kotlin-android-extensions)
// generated for layout activity_search. Each view is looked up by id; like the old synthetics the type is a platform
// type, so callers may use ?., !! or plain calls. Written by /work/tools/resgen.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.activity_search

val android.app.Activity.etSearch get() = android.widget.EditText::class.java.cast(findViewById<android.view.View>(com.frame.R.id.etSearch))
val android.app.Activity.llHistoryTitle get() = android.widget.LinearLayout::class.java.cast(findViewById<android.view.View>(com.frame.R.id.llHistoryTitle))
val android.app.Activity.tflSearchHistory get() = com.zhy.view.flowlayout.TagFlowLayout::class.java.cast(findViewById<android.view.View>(com.frame.R.id.tflSearchHistory))
val android.app.Activity.tvNullHint get() = android.widget.TextView::class.java.cast(findViewById<android.view.View>(com.frame.R.id.tvNullHint))
