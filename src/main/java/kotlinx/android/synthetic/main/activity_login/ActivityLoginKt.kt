// Stands in for the accessors that Kotlin's retired synthetic view plugin (kotlin-android-extensions)
// generated for layout activity_login. Each view is looked up by id; like the old synthetics the type is a platform
// type, so callers may use ?., !! or plain calls. Written by /work/tools/resgen.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.activity_login

/**
 * Class.cast lets a null lookup through as null, and throws ClassCastException when the view found
 * under this id is not a CheckBox or a subclass of it.
 */
val android.app.Activity.cbLoginPwdEye get() = android.widget.CheckBox::class.java.cast(findViewById<android.view.View>(com.frame.R.id.cbLoginPwdEye))
val android.app.Activity.etImgCode get() = android.widget.EditText::class.java.cast(findViewById<android.view.View>(com.frame.R.id.etImgCode))
val android.app.Activity.etPwd get() = android.widget.EditText::class.java.cast(findViewById<android.view.View>(com.frame.R.id.etPwd))
/**
 * The activity_registration2 package declares an etUserName too, reading the same id
 * R.id.etUserName; which one a file gets follows from its import.
 */
val android.app.Activity.etUserName get() = android.widget.EditText::class.java.cast(findViewById<android.view.View>(com.frame.R.id.etUserName))
/**
 * Because the type is a platform type, a missing view fails only where it is dereferenced: a plain
 * call on it throws NullPointerException.
 */
val android.app.Activity.ivImgCode get() = android.widget.ImageView::class.java.cast(findViewById<android.view.View>(com.frame.R.id.ivImgCode))
val android.app.Activity.ivImgCodeRefresh get() = android.widget.ImageView::class.java.cast(findViewById<android.view.View>(com.frame.R.id.ivImgCodeRefresh))
val android.app.Activity.ivLoginMobileEmail get() = android.widget.ImageView::class.java.cast(findViewById<android.view.View>(com.frame.R.id.ivLoginMobileEmail))
/**
 * The receiver is any Activity, so this compiles in every screen; read in an activity whose layout
 * lacks llImageCode, it yields null.
 */
val android.app.Activity.llImageCode get() = android.widget.LinearLayout::class.java.cast(findViewById<android.view.View>(com.frame.R.id.llImageCode))
val android.app.Activity.llLoginEmail get() = android.widget.LinearLayout::class.java.cast(findViewById<android.view.View>(com.frame.R.id.llLoginEmail))
val android.app.Activity.llLoginMobile get() = android.widget.LinearLayout::class.java.cast(findViewById<android.view.View>(com.frame.R.id.llLoginMobile))
/**
 * A RecyclerView subclass in the layout passes the cast too, since Class.cast accepts any instance
 * of the class.
 */
val android.app.Activity.rvLogin get() = androidx.recyclerview.widget.RecyclerView::class.java.cast(findViewById<android.view.View>(com.frame.R.id.rvLogin))
val android.app.Activity.tvChooseAreaCode get() = android.widget.TextView::class.java.cast(findViewById<android.view.View>(com.frame.R.id.tvChooseAreaCode))
val android.app.Activity.tvForgetPwd get() = android.widget.TextView::class.java.cast(findViewById<android.view.View>(com.frame.R.id.tvForgetPwd))
val android.app.Activity.tvLoginEmail get() = android.widget.TextView::class.java.cast(findViewById<android.view.View>(com.frame.R.id.tvLoginEmail))
val android.app.Activity.tvLoginMobile get() = android.widget.TextView::class.java.cast(findViewById<android.view.View>(com.frame.R.id.tvLoginMobile))
val android.app.Activity.tvLoginPrivacy get() = android.widget.TextView::class.java.cast(findViewById<android.view.View>(com.frame.R.id.tvLoginPrivacy))
/**
 * Nothing is cached: every read of any of these properties calls findViewById again and walks the
 * view tree, so a view used often can be kept in a local.
 */
val android.app.Activity.tvRegister get() = android.widget.TextView::class.java.cast(findViewById<android.view.View>(com.frame.R.id.tvRegister))
