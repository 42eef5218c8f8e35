// Stands in for the accessors that Kotlin's retired synthetic view plugin (kotlin-android-extensions)
// generated for layout fragment_study_video. Each view is looked up by id; like the old synthetics the type is a platform
// type, so callers may use ?., !! or plain calls. Written by /work/tools/resgen.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.fragment_study_video

val androidx.fragment.app.Fragment.clPlayContainer get() = android.widget.FrameLayout::class.java.cast(view?.findViewById<android.view.View>(com.frame.R.id.clPlayContainer))
val androidx.fragment.app.Fragment.ivPlayVideo get() = android.widget.ImageView::class.java.cast(view?.findViewById<android.view.View>(com.frame.R.id.ivPlayVideo))
val androidx.fragment.app.Fragment.llPlayCover get() = android.widget.LinearLayout::class.java.cast(view?.findViewById<android.view.View>(com.frame.R.id.llPlayCover))
val androidx.fragment.app.Fragment.superPlayerView get() = com.tencent.liteav.demo.play.SuperPlayerView::class.java.cast(view?.findViewById<android.view.View>(com.frame.R.id.superPlayerView))
