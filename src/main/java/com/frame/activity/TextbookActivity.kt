/*
 * Shows textbook results for the keyword passed in the "key" extra, with one TextbookFragment per
 * material type fetched from the server, paged in a ViewPager with tabs. The keyword field is kept
 * in sync with the search box as the user types. The material types are requested on resume only
 * while no fragments exist. When they arrive, setupTabs builds the fragments, adapter and page
 * listener, and a tab matching the "id" extra is selected. Pressing Enter reloads only the current
 * page, while the search icon fetches the types again and rebuilds every tab.
 */
package com.frame.activity

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.frame.R
import com.frame.activity.base.BaseActivity
import com.frame.dataclass.DataClass
import com.frame.fragment.TextbookFragment
import com.google.gson.internal.LinkedTreeMap
import kotlinx.android.synthetic.main.activity_textbook.*
import unnamed.BaseFragment
import unnamed.EmptyUtil
import unnamed.JsonUtils
import unnamed.KeyboardUtil
import unnamed.LoadingObserver
import unnamed.SimpleObserver
import unnamed.ViewUtil
import com.jakewharton.rxbinding2.widget.RxTextView
import io.reactivex.android.schedulers.AndroidSchedulers
import unnamed.TabPagerAdapter

class TextbookActivity : BaseActivity() {
    @JvmField
    var keyword = ""
    private val materialTypes = mutableListOf<LinkedTreeMap<String, Any>>()
    private val fragments = mutableListOf<BaseFragment>()
    @JvmField
    var source = ""
    private var pageChangeListener: ViewPager.OnPageChangeListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_textbook)
        initViews()
    }

    private fun initViews() {
        // Missing extras become empty strings; "video" in "from" changes which endpoint
        // loadMaterialTypes calls.
        source = intent?.getStringExtra("from") ?: ""
        keyword = intent?.getStringExtra("key") ?: ""
        etSearch?.setText(keyword)
        // Each text change overwrites keyword on the main thread, so keyword always holds the
        // current box text rather than the text that was passed in. The subscription is registered
        // through addDisposable.
        addDisposable(RxTextView.textChanges(etSearch!!).observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : SimpleObserver<CharSequence>() {
                override fun onNext(charSequence: CharSequence) {
                    keyword = charSequence.toString()
                }
            })
        )
        etSearch?.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_UP) {
                searchInFragment()
            }
            false
        }
    }

    override fun onResume() {
        super.onResume()
        // A failed or pending request leaves fragments empty, so the next resume tries again; once
        // tabs exist, returning to the screen does not refetch.
        if (EmptyUtil.isEmpty(fragments)) {
            loadMaterialTypes()
        }
    }

    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.ivSearchBack -> finish()
            R.id.ivSearchIcon -> loadMaterialTypes()
        }
    }

    private fun searchInFragment() {
        // Asks the adapter for the fragment at the visible page and reloads it with true; pages
        // other than TextbookFragment are skipped.
        val adapter = viewPager?.adapter as TabPagerAdapter?
        (adapter?.getItem(viewPager!!.currentItem) as? TextbookFragment)?.loadContent(true)
        KeyboardUtil.hideKeyboard(etSearch!!)
    }

    private fun loadMaterialTypes() {
        val params: MutableMap<String, Any?>
        val path: String
        // The video source sends teachingMaterialTypeId and searchChild=true; any other source
        // calls the all-types endpoint with no parameters.
        if (source == "video") {
            path = "hiapp/queryMaterialType.htm"
            params = HashMap()
            params["teachingMaterialTypeId"] =
                ViewUtil.toParam(intent.getStringExtra("teachingMaterialTypeId"))
            params["searchChild"] = true
        } else {
            path = "/hiapp/allMaterialType.htm"
            params = HashMap()
        }
        BaseActivity.request(path, params, object : LoadingObserver<DataClass>(context, true) {
            @Suppress("UNCHECKED_CAST")
            override fun onNext(dc: DataClass) {
                materialTypes.clear()
                // The unchecked cast assumes every element under "data" is a JSON object map.
                materialTypes.addAll(JsonUtils.getList(dc.`object`, "data") as MutableCollection<LinkedTreeMap<String, Any>>)
                setupTabs(materialTypes)
                var position = 0
                for (i in materialTypes.indices) {
                    // Picks the first type whose id equals the "id" extra. With no extra the
                    // default 0 is compared, and if nothing matches, position stays 0.
                    if (intent.getLongExtra("id", 0) == JsonUtils.getLong(materialTypes[i], "id")) {
                        materialTypes[i]["focus"] = true
                        position = i
                        break
                    }
                }
                slideTabLayout?.currentTab = position
                // Setting tab 0 on a freshly set adapter does not change the page, so
                // onPageSelected would not fire; the first fragment is loaded explicitly after a
                // post.
                if (position == 0) {
                    etSearch?.post {
                        (fragments.getOrNull(0) as? TextbookFragment)?.loadContent(false)
                    }
                }
            }
        })
    }

    private fun setupTabs(types: MutableList<LinkedTreeMap<String, Any>>) {
        fragments.clear()
        types.forEach {
            //判断是否包含视频
            it["haveVideo"] = intent.getStringExtra("haveVideo")
            it["typeTsc"] = intent.getStringExtra("typeTsc")
            it["childId"] = intent.getLongExtra("childId", 0)
            //全称
            it["typeFullName"] = JsonUtils.getString(it, "typeFullName")
            val fragment = TextbookFragment.newInstance(it)
            fragments.add(fragment)
        }
        // The limit equals the page count, so every fragment stays alive instead of being
        // destroyed when off screen.
        viewPager?.offscreenPageLimit = fragments.size
        viewPager?.adapter = object : TabPagerAdapter(supportFragmentManager, 1) {

            override fun getItem(position: Int): Fragment {
                return fragments[position]
            }

            override fun getCount(): Int {
                return fragments.size
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return JsonUtils.getString(types[position], "typeName")
            }
        }
        // Each reload adds a new listener, so the previous one is removed first; otherwise every
        // page change would trigger the load several times.
        pageChangeListener?.let { viewPager?.removeOnPageChangeListener(it) }
        pageChangeListener = object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // Selecting a page posts a load with false for that page's fragment.
                etSearch?.post {
                    (fragments[position] as? TextbookFragment)?.loadContent(false)
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        }
        viewPager?.addOnPageChangeListener(pageChangeListener!!)
        // The tab strip is bound only after the adapter is set, so it can read the titles from
        // getPageTitle.
        slideTabLayout?.setViewPager(viewPager)
    }
}
