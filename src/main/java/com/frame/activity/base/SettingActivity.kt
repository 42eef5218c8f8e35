/*
 * Shows the settings screen: cache size, app version, a push-notification switch, cache clearing,
 * language choice, logout and local policy pages. Turning the switch posts the new value to the
 * server at once and sets pushChanged. When pushChanged is set, onBackPressed returns the switch
 * state to the caller as a "YES"/"NO" extra. refreshCacheSize does its cache work on the io
 * scheduler and writes the size text on the main thread. Logout asks for confirmation, calls the
 * server, then clears the token, posts a logout event, turns push off and closes the screen.
 */
package com.frame.activity.base

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Switch
import android.widget.TextView
import com.frame.R
import com.frame.dataclass.DataClass
import com.frame.dataclass.bean.Event
import java.util.HashMap
import org.greenrobot.eventbus.EventBus
import unnamed.ActivityNavigator
import unnamed.AppInstallUtil
import unnamed.AppUiHelper
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import unnamed.FileUtil2
import io.reactivex.schedulers.Schedulers
import unnamed.JsonUtils
import unnamed.LoadingObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import unnamed.MessageDialog
import unnamed.PrefsUtil
import unnamed.PushUtil
import unnamed.SimpleObserver
import unnamed.StoragePaths
import unnamed.ViewUtils

class SettingActivity : BaseTitleActivity() {
    /**
     * Set only by the switch listener. Without it, onBackPressed never calls setResult, so the
     * caller gets Android's default canceled result.
     */
    private var pushChanged = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        initView()
    }

    private fun initView() {
        setTitleResource(R.string.my_setting)
        refreshCacheSize(false)
        findViewById<TextView>(R.id.tvVersionName)?.text = "V" + AppInstallUtil.getVersionName()
        // A missing extra counts as enabled.
        val isPushEnabled = intent.getBooleanExtra("push", true)
        // The checked state is set before the listener is attached at the next line, so this
        // initial value does not trigger an upload.
        findViewById<Switch>(R.id.switchPush)?.isChecked = isPushEnabled
        findViewById<Switch>(R.id.switchPush)?.setOnCheckedChangeListener { _, isChecked ->
            pushChanged = true
            uploadPushSetting(if (isChecked) "YES" else "NO")
        }
    }

    override fun onBackPressed() {
        if(pushChanged) {
            val data = Intent()
            // The result extra is a String "YES"/"NO", although the incoming extra is read as a
            // boolean.
            data.putExtra("push", if (findViewById<Switch>(R.id.switchPush)?.isChecked == true) "YES" else "NO")
            setResult(Activity.RESULT_OK, data)
        }
        super.onBackPressed()
    }

    /**
     * With isClean true, the Glide, disk and app caches and both media cache directories are
     * deleted before measuring. With false, the size is only read. Either way one value is
     * emitted.
     */
    private fun refreshCacheSize(isClean: Boolean) {
        val disposable = Observable.create(ObservableOnSubscribe<String> { emitter ->
            if (isClean) {
                ViewUtils.clearGlideCache(mBActivity)
                ViewUtils.clearDiskCache(mBActivity)
                ViewUtils.clearAppCache(mBActivity)
                FileUtil2.deleteDir(StoragePaths.imageCacheDir)
                FileUtil2.deleteDir(StoragePaths.audioCacheDir)
            }

            // String concatenation turns whatever getCacheSize returns into the text shown.
            emitter.onNext("" + ViewUtils.getCacheSize(mBActivity))
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : SimpleObserver<String>() {
                    override fun onNext(cacheSize: String) {
                        updateCacheText(cacheSize)
                    }

                    fun updateCacheText(cacheSize: String) {
                        findViewById<TextView>(R.id.tvClearCache)?.text = cacheSize
                    }
                })

        // The subscription is handed to the base class through addDisposable.
        addDisposable(disposable)
    }

    /**
     * Dispatches on the clicked view's id. Ids not listed here do nothing.
     */
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.llAboutUs -> AppUiHelper.openLocalWebPage(mBActivity, "aboutUs.htm", ViewUtils.getStr(mBActivity, R.string.about_us))
            R.id.llClearCache -> {
                refreshCacheSize(true)
                // The counter key includes the user id, as StudyFragment's does, so each user keeps their own count.
                val key = "key_is_pop_study_dlg" + StoragePaths.userId
                // Wraps the stored counter into 0..9 without resetting it. For example, 23 becomes
                // 3, 10 becomes 0 and 7 stays 7.
                PrefsUtil.put(key, (PrefsUtil.get(key, 0) as Int) % 10)
            }
            R.id.tvChooseLanguage -> ActivityNavigator.start(ChooseLanguageActivity::class.java)
            // logout runs only from the positive button. The negative button has no listener and
            // just closes the dialog.
            R.id.tvLogOut -> MessageDialog.Builder(mBActivity, MessageDialog.Type.TYPE_SIMPLE)
                    .setTitle(R.string.hint)
                    .setMessage(R.string.confirm_logout)
                    .setPositiveButton(R.string.confirm) { view, s -> logout() }
                    .setNegativeButton(R.string.cancel, null)
                    .build()
                    .show()
            R.id.tvPrivacyPolicy -> AppUiHelper.openLocalWebPage(mBActivity, "privacyAgreement.htm", ViewUtils.getStr(mBActivity, R.string.setting_privacy_policy))
            com.bornsoft.haichinese.R.id.tvServicesContract -> AppUiHelper.openLocalWebPage(mBActivity, "serviceAgreement.htm", ViewUtils.getStr(mBActivity, R.string.setting_services_contract))
        }
    }

    private fun logout() {
        BaseTitleActivity.requestGet("hiapp/user/logout.htm", null, object : LoadingObserver<DataClass>(mBActivity, true) {

            override fun onNext(dc: DataClass) {
                handleLogout(dc)
            }

            // Runs only on a successful response. The JPush user name is read from prefs,
            // defaulting to "", before push is disabled and the alias unbound. finish is the last
            // step.
            internal fun handleLogout(dc: DataClass) {
                showToast(JsonUtils.getString(dc.`object`, "message"))
                StoragePaths.token = ""
                EventBus.getDefault().post(Event("event_action_logout"))
                val userName = PrefsUtil.get("user_name_for_jpush", "")
                PushUtil.getInstance().pushEnabled = false
                PushUtil.unbindAlias(mBActivity, userName)
                finish()
            }
        })
    }

    /**
     * value is "YES" or "NO" from the switch, sent as pushVal. The server's message is shown as a
     * toast, and the switch is not changed afterwards.
     */
    private fun uploadPushSetting(value: String) {
        val params = HashMap<String, Any>()
        params["pushVal"] = value
        BaseTitleActivity.requestPost("hiapp/user/pushMsg.htm", params, object : LoadingObserver<DataClass>(mBActivity, true) {

            override fun onNext(dc: DataClass) {
                handleUpload(dc)
            }

            internal fun handleUpload(dc: DataClass) {
                showToast(JsonUtils.getString(dc.`object`, "message"))
            }
        })
    }
}
