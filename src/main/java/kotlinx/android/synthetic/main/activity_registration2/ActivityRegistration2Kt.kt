// Stands in for the accessors that Kotlin's retired synthetic view plugin (kotlin-android-extensions)
// generated for layout activity_registration2. Each view is looked up by id; like the old synthetics the type is a platform
// type, so callers may use ?., !! or plain calls. Written by /work/tools/resgen.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.activity_registration2

/**
 * Each getter looks the id up in the activity's view hierarchy at the moment it is read, so before
 * the layout is set, or on a screen without it, the result is null.
 */
val android.app.Activity.cbRegPwdEye get() = android.widget.CheckBox::class.java.cast(findViewById<android.view.View>(com.frame.R.id.cbRegPwdEye))
val android.app.Activity.cbRegPwdEyeAgain get() = android.widget.CheckBox::class.java.cast(findViewById<android.view.View>(com.frame.R.id.cbRegPwdEyeAgain))
/**
 * Class.cast throws ClassCastException when the view under R.id.cbServicesContract is not a
 * CheckBox, and returns null unchanged when the lookup found nothing.
 */
val android.app.Activity.cbServicesContract get() = android.widget.CheckBox::class.java.cast(findViewById<android.view.View>(com.frame.R.id.cbServicesContract))
val android.app.Activity.etRecommendCode get() = android.widget.EditText::class.java.cast(findViewById<android.view.View>(com.frame.R.id.etRecommendCode))
val android.app.Activity.etRegPwd get() = android.widget.EditText::class.java.cast(findViewById<android.view.View>(com.frame.R.id.etRegPwd))
val android.app.Activity.etRegPwdAgain get() = android.widget.EditText::class.java.cast(findViewById<android.view.View>(com.frame.R.id.etRegPwdAgain))
/**
 * This reads the same id as the etUserName in the activity_login package; using both in one file
 * makes the name ambiguous, so one of them needs an import alias.
 */
val android.app.Activity.etUserName get() = android.widget.EditText::class.java.cast(findViewById<android.view.View>(com.frame.R.id.etUserName))
val android.app.Activity.etVerifyCode get() = android.widget.EditText::class.java.cast(findViewById<android.view.View>(com.frame.R.id.etVerifyCode))
val android.app.Activity.ivRegEmail get() = android.widget.ImageView::class.java.cast(findViewById<android.view.View>(com.frame.R.id.ivRegEmail))
val android.app.Activity.llRegEmail get() = android.widget.LinearLayout::class.java.cast(findViewById<android.view.View>(com.frame.R.id.llRegEmail))
val android.app.Activity.llRegMobile get() = android.widget.LinearLayout::class.java.cast(findViewById<android.view.View>(com.frame.R.id.llRegMobile))
/**
 * A LinearLayout subclass in the layout passes the cast; another ViewGroup under this id does not.
 */
val android.app.Activity.llVerifyCode get() = android.widget.LinearLayout::class.java.cast(findViewById<android.view.View>(com.frame.R.id.llVerifyCode))
val android.app.Activity.tvLoginNow get() = android.widget.TextView::class.java.cast(findViewById<android.view.View>(com.frame.R.id.tvLoginNow))
val android.app.Activity.tvRegAreaCode get() = android.widget.TextView::class.java.cast(findViewById<android.view.View>(com.frame.R.id.tvRegAreaCode))
/**
 * The declared type is TextView, so a subclass such as a Button under this id would still pass the
 * cast.
 */
val android.app.Activity.tvRegEmail get() = android.widget.TextView::class.java.cast(findViewById<android.view.View>(com.frame.R.id.tvRegEmail))
val android.app.Activity.tvRegMobile get() = android.widget.TextView::class.java.cast(findViewById<android.view.View>(com.frame.R.id.tvRegMobile))
val android.app.Activity.tvSendSMS get() = android.widget.TextView::class.java.cast(findViewById<android.view.View>(com.frame.R.id.tvSendSMS))
/**
 * No value is stored: every read calls findViewById again, so code touching a view many times may
 * hold it in a local.
 */
val android.app.Activity.tvServicesContract get() = android.widget.TextView::class.java.cast(findViewById<android.view.View>(com.frame.R.id.tvServicesContract))
