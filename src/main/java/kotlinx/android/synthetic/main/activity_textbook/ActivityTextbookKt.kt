// Stands in for the accessors that Kotlin's retired synthetic view plugin (kotlin-android-extensions)
// generated for layout activity_textbook. Each view is looked up by id; like the old synthetics the type is a platform
// type, so callers may use ?., !! or plain calls. Written by /work/tools/resgen.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.activity_textbook

val android.app.Activity.etSearch get() = android.widget.EditText::class.java.cast(findViewById<android.view.View>(com.frame.R.id.etSearch))
val android.app.Activity.slideTabLayout get() = com.flyco.tablayout.SlidingTabLayout::class.java.cast(findViewById<android.view.View>(com.frame.R.id.slideTabLayout))
val android.app.Activity.viewPager get() = androidx.viewpager.widget.ViewPager::class.java.cast(findViewById<android.view.View>(com.frame.R.id.viewPager))
