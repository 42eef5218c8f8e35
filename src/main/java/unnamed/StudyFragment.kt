/*
 * Builds a study tab that fetches a course structure's units, draws them as a zigzag path of
 * cards, and routes taps to a pronunciation screen or a completion check before opening a unit.
 * Loading starts in onResume when no data is cached, and from pull-to-refresh, which is triggered
 * after the course picker or a unit detail returns a new structId. One response fills the shared
 * data map, planTime and the stored user id, which the study-time label, the promo popup and the
 * pref keys later read. Login or refresh events clear data and structId so the next onResume
 * reloads from the server's default structure.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.blankj.utilcode.util.SpanUtils
import com.frame.R
import com.frame.activity.base.BaseActivity
import com.frame.activity.base.GroupActivity
import com.frame.activity.order.ChineseLevelTestActivity
import com.frame.activity.pronounce.PronounceActivity
import com.frame.activity.study.ChooseCourseGradeActivity
import com.frame.activity.study.CourseDetailActivity
import com.frame.activity.study.SetStudyPlanActivity
import com.frame.dataclass.DataClass
import com.frame.dataclass.bean.Event
import com.frame.httputils.ImageLoaderUtil
import com.google.gson.internal.LinkedTreeMap
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import unnamed.RefreshLayout
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import unnamed.OnRefreshListener

/**
 * 学习
 */
class StudyFragment:BaseFragment(){
    /**
     * Holds the response's "data" object; showPopWindow reads "popWindowInfo" from it, and an
     * empty or null map makes onResume fetch again.
     */
    private var data:LinkedTreeMap<String,Any>?=null
    /**
     * Daily plan minutes as text, shown after the slash in the study-time label and passed to the
     * unit detail screen; falls back to "30".
     */
    private var planTime="30"
    /**
     * Keeps the promo dialog to at most one showing per fragment instance, even if the list
     * reloads.
     */
    private var popShown=false
    /**
     * Screen width minus 48dp, the base for every card and path size in handleResult; computed
     * once on first use.
     */
    private val cardWidth:Int by lazy{ ScreenUtil.getScreenWidth() - DensityUtil.dp2px(48f) }

    /**
     * Only resets state and does not reload here; the reload happens on the next onResume because
     * data is then empty, using the default structure since structId is back to -1.
     */
    override fun onCommonEventBus(event:Event) {
        if(event.action=="event_action_refresh_on_login" && "login"==event.data
                ||event.action=="event_action_refresh_tab2"){
            structId=-1
            data?.clear()
        }
    }

    /**
     * Set while a unit request is in flight so overlapping refreshes and resumes are ignored;
     * cleared in onError or at the end of handleResult.
     */
    private var loading=false

    override fun useEventBus():Boolean{
        return true
    }

    /**
     * Selected course structure; values of zero or below mean no structId parameter is sent and
     * the server picks the structure.
     */
    private var structId=-1L

    override fun onCreateView(savedInstanceState:Bundle?):View{
        return View.inflate(mBActivity,R.layout.fragment_tab2,null)
    }

    override fun setupViews(){
        initBaseView()
        TitleBarUtils.setupTitleBar(titleBarView)
        ViewUtils.setDrawableLeft(
                view?.findViewById<TextView>(R.id.tvStudyTime),
                R.drawable.clock_gray,17,17,7)
        // Request code 1000 is handled in onActivityResult, which takes the chosen structId and
        // refreshes.
        view?.findViewById<ImageView>(R.id.ivChooseCourseGrade)?.setOnClickListener(object:android.view.View.OnClickListener{
            override fun onClick(view:View){
                startActivityForResult(Intent(mBActivity,ChooseCourseGradeActivity::class.java),1000)
            }
        })
        // Request code 1001 returns a new planTime that only updates the label, without reloading
        // units.
        view?.findViewById<TextView>(R.id.tvStudyTime)?.setOnClickListener(object:android.view.View.OnClickListener{
            override fun onClick(view:View){
                startActivityForResult(Intent(mBActivity,SetStudyPlanActivity::class.java),1001)
            }
        })
        setupRefresh()
    }

    /**
     * Pull-to-refresh reuses loadUnits without the loading dialog, with the pull header itself
     * showing progress.
     */
    private fun setupRefresh(){
        view?.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)?.setRefreshHeader(
                ClassicsHeader(mBActivity))?.setEnableLoadMore(false)?.setOnRefreshListener(object:OnRefreshListener{
            override fun onRefresh(it:RefreshLayout){
                loadUnits(false,structId)
            }
        })
    }

    /**
     * Skips loading while the host GroupActivity shows another tab, so only the visible tab
     * fetches; cached data also prevents repeated requests on every resume.
     */
    override fun onResume(){
        super.onResume()
        if(mBActivity==null)return
        val gAct=mBActivity as? GroupActivity
        if(gAct!=null && !gAct.isCurrentFragment(this)){
            return
        }
        if(CollectionUtils.isEmptyMap(data)){
            loadUnits(true,structId)
        }
    }

    /**
     * Fetches the units of structId, or of the server default when structId is not positive, and
     * rebuilds the lesson list from the reply.
     */
    private fun loadUnits(showLoading:Boolean,structId:Long){
        if(loading){
            return
        }
        loading=true
        val param=LinkedHashMap<String,Any>()
        if(structId>0){
            param.put("structId",structId)
        }
        // The observer gets the refresh layout so it can presumably end the pull animation when
        // the request finishes.
        BaseActivity.request("hiapp/struct/unitsPage.htm",param,
                object:LoadingObserver<DataClass>(mBActivity,showLoading,requireView().findViewById(R.id.smartRefreshLayout)){
                    override fun onSuccess(t:DataClass){
                        handleResult(t)
                    }

                    override fun onError(e:Throwable){
                        super.onError(e)
                        loading=false
                    }

                    fun handleResult(dc:DataClass){
                        // The container's first child is kept across rebuilds while everything
                        // after it is removed, so child 0 is always that view and the first unit
                        // card sits at index 1.
                        val lessonSource=if(requireView().findViewById<LinearLayout>(R.id.llLessonContainer)!=null)
                            requireView().findViewById<LinearLayout>(R.id.llLessonContainer).getChildAt(0) else null
                        requireView().findViewById<LinearLayout>(R.id.llLessonContainer).removeAllViews()
                        requireView().findViewById<LinearLayout>(R.id.llLessonContainer).addView(lessonSource)
                        // Settings are read before drawing because updateStudyTimeText and the
                        // pref keys depend on StoragePaths.userId being set first.
                        data=JsonUtils.getObj(dc.`object`,"data")
                        val tencentAppId=JsonUtils.getInt(data,"tencentAppId")
                        if(tencentAppId>0){
                            PrefsUtil.putData("key_tecent_app_id",tencentAppId)
                        }
                        // An empty or missing studyPlanTime keeps the label at the "30" default
                        // rather than showing a blank plan.
                        planTime=JsonUtils.getLongText(data, "studyPlanTime").let{
                            if(CollectionUtils.isNotEmpty(it)) it else "30"
                        }
                        StoragePaths.userId=JsonUtils.getLongText(data,"userId")
                        updateStudyTimeText()

                        SpanUtils.with(requireView().findViewById(R.id.tvLesson)).appendLine(JsonUtils.getString(data,"structName")).setBold().create()
                        // The list is copied to a mutable one so a placeholder entry can be
                        // appended without touching the parsed response.
                        val unitList=(JsonUtils.getList(data, "courseUnitInfoList") as List<LinkedTreeMap<String,Any>>).toMutableList()
                        // Lists shorter than 25 get a trailing "in making" card; its unitId of
                        // -100 makes it show the tvCourseMaking text and ignore taps.
                        if(unitList.size<25){
                            val totalCourseUnitInfo=LinkedTreeMap<String,Any>()
                            totalCourseUnitInfo["courseMaking"]=ViewUtils.getStr(mBActivity,R.string.course_in_making)
                            totalCourseUnitInfo["unitId"]=-100
                            unitList.add(totalCourseUnitInfo)
                        }
                        // Sizes scale a 148x131 card design drawn for a 325-wide frame. With
                        // cardTotalW 650: cardW 296, ivCardH 262, ivWidth 650-444=206 and ivHeight
                        // 206*18/107=34.
                        val oriW=148f
                        val oriH=131f
                        val cardTotalW=cardWidth
                        val cardW=(oriW*cardTotalW/325).toInt()
                        val ivCardH=(oriH*cardTotalW/325).toInt()
                        val ivWidth=cardTotalW -(cardW *1.5f).toInt()
                        val ivHeight=(ivWidth*18f/107f).toInt()
                        // Each unit adds a card and, except after pronunciation items and the last
                        // entry, a path image linking it to the next card.
                        for((index,unitInfo) in unitList.withIndex()){
                            val score=JsonUtils.getInt(unitInfo,"score")
                            val separator=View.inflate(mBActivity,R.layout.item_fragment_tab2,null)
                            val tvLessonNum=separator?.findViewById<TextView>(R.id.tvLessonNum)
                            tvLessonNum?.visibility=View.VISIBLE
                            // Pronunciation items show a head icon instead of the unit name, and
                            // never show a score, clock or study time.
                            val isPronounce="PRONOUNCE" == JsonUtils.getString(unitInfo,"itemType")
                            if(isPronounce){
                                tvLessonNum?.visibility=View.GONE
                            }
                            ViewUtils.setVisibleOrGone(separator?.findViewById(R.id.ivLessonHead),isPronounce)
                            tvLessonNum?.text= JsonUtils.getString(unitInfo,"unitName")
                            separator?.findViewById<TextView>(R.id.tvScores)?.text=score.toString()
                            separator?.findViewById<TextView>(R.id.tvScores)?.setTextColor(StudyHelper.getScoreColor(score))
                            val unlocked=JsonUtils.getBoolean(unitInfo,"unlocked")
                            val showLearning=JsonUtils.getBoolean(unitInfo,"showLearning")

                            ViewUtils.setVisibleOrGone(separator?.findViewById(R.id.tvStudyFlag),showLearning)
                            // The score appears only for unlocked, non-pronunciation units that
                            // are not marked as currently learning; locked units show the lock
                            // icon instead.
                            ViewUtils.setVisibleOrGone(separator?.findViewById(R.id.tvScores),unlocked && !showLearning && !isPronounce)
                            ViewUtils.setVisibleOrGone(separator?.findViewById(R.id.ivLessonLocked),!unlocked)
                            ViewUtils.setVisibleOrInvisible(separator?.findViewById(R.id.ivClock),unlocked && !isPronounce)
                            ViewUtils.setVisibleOrInvisible(separator?.findViewById(com.bornsoft.haichinese.R.id.tvStudyTime),unlocked && !isPronounce)

                            separator?.findViewById<TextView>(com.bornsoft.haichinese.R.id.tvStudyTime)?.text=JsonUtils.getInt(unitInfo,"studyTime").toString() +" "+ViewUtils.getStr(mBActivity,R.string.unit_minute)
                            separator?.findViewById<TextView>(R.id.tvContent)?.text= JsonUtils.getString(unitInfo,"unitAbs")
                            separator?.setBackgroundResource(StudyHelper.getStudyItemBackgroundByState(unlocked))
                            // Only placeholder entries (negative unitId) carry courseMaking text,
                            // so real units keep the layout's default text and hide the view.
                            if(JsonUtils.getLong(unitInfo,"unitId")<0){
                                separator?.findViewById<TextView>(R.id.tvCourseMaking)?.text= JsonUtils.getString(unitInfo,"courseMaking")
                            }
                            ViewUtils.setVisibleOrGone(separator?.findViewById<TextView>(R.id.tvCourseMaking),JsonUtils.getLong(unitInfo,"unitId")<0)
                            val lp=LinearLayout.LayoutParams(cardW, ivCardH)
                            // Cards alternate right (even index) and left (odd index) to form the
                            // zigzag.
                            lp.gravity=if(index%2==0)Gravity.END else Gravity.START
                            // Pulling each card up by half its height makes it overlap the bottom
                            // of the preceding path image, joining the segments visually.
                            lp.topMargin=-(ivCardH /2f).toInt()
                            requireView().findViewById<LinearLayout>(R.id.llLessonContainer).addView(separator,lp)
                            if(!isPronounce && index!=unitList.size-1){
                                val iv=ImageView(mBActivity)
                                iv.scaleType=ImageView.ScaleType.FIT_XY
                                iv.setImageResource(StudyHelper.getPathBackground(index, unlocked))
                                val lp2=LinearLayout.LayoutParams(ivWidth, ivHeight)
                                // A path starting from a right-hand card is indented a full card
                                // width and one from a left-hand card half a width, so it runs
                                // toward the opposite side.
                                lp2.marginStart=if(index%2==0)cardW else (cardW/2f).toInt()
                                requireView().findViewById<LinearLayout>(R.id.llLessonContainer).addView(iv,lp2)
                            }
                            // The listener reads unitInfo captured for this iteration, so each
                            // card acts on its own unit even after later entries are added.
                            separator.setOnClickListener(object:android.view.View.OnClickListener{
                                override fun onClick(view:View){
                                    if(JsonUtils.getLong(unitInfo,"unitId")<0)return
                                    when(JsonUtils.getString(unitInfo,"itemType")){
                                        "PRONOUNCE"->{
                                            ActivityNavigator.open(PronounceActivity::class.java)
                                        }
                                        else->{
                                            // The completion check is made on the previous unit
                                            // (preUnitId); the clicked unitInfo travels along and
                                            // is used only when opening the detail screen.
                                            checkUnitCompletion(JsonUtils.getLong(unitInfo,"preUnitId"),unitInfo)
                                        }
                                    }
                                }
                            })
                        }
                        // Followers whose data says skipTest are sent to the level test, and
                        // neither the guide nor the promo popup is shown on this load.
                        if(JsonUtils.isTrue(data,"skipTest")&& "FOLLOWER" == StudyHelper.getUserType()){
                            ActivityNavigator.startActivity(Intent(mBActivity,ChineseLevelTestActivity::class.java).putExtra("from","study"))
                        }else{
                            val isFirstTime=PrefsUtil.getData("key_guide_tab2",true)
                            if(isFirstTime){
                                // The guide points at the second card. Child 2 is a path image
                                // when the first unit drew one, in which case child 3 is used;
                                // anything other than a ConstraintLayout at index 2 triggers that
                                // fallback.
                                var anotherLesson=requireView().findViewById<LinearLayout>(R.id.llLessonContainer).let{
                                    if(it.childCount>2)requireView().findViewById<LinearLayout>(R.id.llLessonContainer).getChildAt(2) else null
                                }
                                if(anotherLesson !is ConstraintLayout){
                                    anotherLesson=requireView().findViewById<LinearLayout>(R.id.llLessonContainer).let{
                                        if(it.childCount>3)requireView().findViewById<LinearLayout>(R.id.llLessonContainer).getChildAt(3) else null
                                    }
                                }
                                // The promo popup waits for the guide's callback so the two never
                                // overlap on first use.
                                StudyHelper.showStudyGuide(this@StudyFragment,
                                        requireView().findViewById(R.id.ivChooseCourseGrade),
                                        requireView().findViewById(R.id.tvStudyTime),
                                        anotherLesson,object:DataCallback{
                                    override fun dataCallback(t:Any?){
                                        showPopWindow()
                                    }
                                })
                                // The guide flag is cleared right after the guide opens, so it
                                // will not show again even if this guide is left unfinished.
                                PrefsUtil.putData("key_guide_tab2",false)
                                PrefsUtil.putData("key_is_first_time_in",false)
                            }else{
                                showPopWindow()
                            }
                        }
                        // Reset only after the whole rebuild has run, so another request can start
                        // from here on.
                        loading=false
                    }
                })
    }

    /**
     * Decides from popWindowInfo whether to show the promo image in a bottom sheet, recording
     * per-user shows in a pref for NO_CACHE and ONCE.
     */
    private fun showPopWindow(){
        val map=JsonUtils.getObj<LinkedTreeMap<String,Any>>(data,"popWindowInfo")
        var needPop=false
        // 缓存值：个位标记 ONCE 已弹出，十位标记 NO_CACHE 已弹出
        when(JsonUtils.getString(map,"popCondition")){
            "NO_CACHE" ->{
                // Example: a cached 1 (ONCE already shown) gives 1/10 = 0, so the dialog pops and
                // 1%10+10 = 11 is stored; the next check sees 11/10 = 1 and stays silent.
                val cacheInfoNo=PrefsUtil.getData("key_is_pop_study_dlg" + StoragePaths.userId, 0)
                if(cacheInfoNo/10==0){
                    PrefsUtil.putData("key_is_pop_study_dlg"+ StoragePaths.userId,cacheInfoNo%10+10)
                }
                needPop=cacheInfoNo/10==0
            }
            "ONCE" ->{
                // Example: a cached 10 gives 10%10 = 0, so the dialog pops and 11 is stored; the
                // tens digit from NO_CACHE is kept.
                val cacheInfo=PrefsUtil.getData("key_is_pop_study_dlg" + StoragePaths.userId, 0)
                if(cacheInfo%10==0){
                    PrefsUtil.putData("key_is_pop_study_dlg"+ StoragePaths.userId,cacheInfo+1)
                }
                needPop=cacheInfo %10==0
            }
            "AWAYS" ->{
                // This condition pops on every call; any unknown or missing condition leaves
                // needPop false.
                needPop=true
            }
        }
        val imgUrl=JsonUtils.getString(map,"imgUrl")
        // An empty image URL suppresses the dialog even when the condition asks for it, and the
        // pref markers above are already written by then.
        if(needPop && CollectionUtils.isNotEmpty(imgUrl) && !popShown){
            popShown=true
            BottomSheetDialog.BottomSheetBuilder(mBActivity,R.layout.pv_ad_dlg,object:BottomSheetDialog.DrawCallback{
                override fun drawUI(dlg:BottomSheetDialog,holder:ViewHolder,extra:Any?){
                    // The sheet opens first and the image arrives later, so the callback checks
                    // that the activity is still alive before touching views.
                    ImageLoaderUtil.loadImageCallBack(mBActivity,imgUrl,object:DataCallback{
                        override fun dataCallback(t:Any?){
                            if(mBActivity.isFinishing || mBActivity.isDestroyed){
                                return
                            }
                            // A failed load leaves nothing to show, so the sheet is closed instead
                            // of staying empty.
                            if(t !is Drawable){
                                dlg.dismiss()
                                return
                            }
                            val iv=holder.getView(R.id.ivAd) as ImageView
                            val width=iv.width
                            // Height follows the image's aspect ratio at the view's current width:
                            // width 600 with a 300x400 drawable gives 600*400/300 = 800.
                            if(iv.layoutParams!=null){
                                iv.layoutParams.width=width
                                iv.layoutParams.height=width*t.getIntrinsicHeight()/t.getIntrinsicWidth()
                            }
                            iv.setImageBitmap(BitmapUtil.drawableToBitmap(t))
                        }
                    })
                    // The sheet is built non-cancelable, so this close button is the way to
                    // dismiss it.
                    holder.setOnClickListener(R.id.ivCloseDlg,object:android.view.View.OnClickListener{
                        override fun onClick(view:View){
                            dlg.dismiss()
                        }
                    })
                }
            }).setCancelable(false).build().show()
        }
    }

    /**
     * Asks the server whether the unit given by id is completed and, if so, opens the clicked
     * unit's detail screen; otherwise it shows a notice that the previous unit must be finished.
     */
    private fun checkUnitCompletion(unitId:Long,unitInfo:LinkedTreeMap<String,Any>){
        val param=LinkedHashMap<String,Any>()
        param["unitId"]=unitId
        BaseActivity.request("hiapp/struct/checkUnitComp.htm",param,object:LoadingObserver<DataClass>(mBActivity,true){
            override fun onSuccess(t:DataClass){
                handleResult(t)
            }

            fun handleResult(dc:DataClass){
                // Only the boolean "completed" field of the reply is used; everything else passed
                // to the detail screen comes from the clicked unitInfo and planTime.
                val coData=JsonUtils.getObj<LinkedTreeMap<String,Any>>(dc.`object`, "data")
                val complete=JsonUtils.getBoolean(coData,"completed")
                if(complete){
                    startActivityForResult(Intent(mBActivity,CourseDetailActivity::class.java)
                            .putExtra("timestamp", JsonUtils.getLong(unitInfo,"timestamp"))
                            .putExtra("planTime",planTime)
                            .putExtra("unitId", JsonUtils.getLong(unitInfo,"unitId")),1002)
                }else{
                    StudyHelper.showConfirmDialog(mBActivity,ViewUtils.getStr(mBActivity,R.string.finish_pre_can_unlock),
                            ViewUtils.getStr(mBActivity,R.string.confirm),"",null)
                }
            }
        })
    }

    /**
     * Results other than RESULT_OK are ignored, so backing out of any screen leaves structId and
     * planTime unchanged.
     */
    override fun onActivityResult(requestCode:Int,resultCode:Int,data:Intent?){
        super.onActivityResult(requestCode,resultCode,data)

        if(resultCode== Activity.RESULT_OK){
            when(requestCode){
                1000->{
                    // A missing intent or extra resets structId to -1, so the refresh falls back
                    // to the server's default structure.
                    structId=data?.getLongExtra("structId",-1)?: -1L
                    view?.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)?.autoRefresh()
                }
                1001->{
                    if(data!=null){
                        val pTime=data.getStringExtra("planTime")
                        // A missing planTime extra restores the "30" default instead of keeping
                        // the previous value.
                        planTime=if(pTime==null)"30"else pTime
                        updateStudyTimeText()
                    }
                }
                1002->{
                    // The detail screen can return a structId; autoRefresh then runs onRefresh,
                    // which reloads with the new value.
                    structId=data?.getLongExtra("structId",-1)?: -1L
                    view?.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)?.autoRefresh()
                }
            }
        }
    }

    /**
     * Reads today's minutes from a per-user pref stored as "<yyyyMMdd>:<minutes>"; a value from
     * any other day or an empty value counts as 0.
     */
    private fun updateStudyTimeText(){
        val timeInfoStr=PrefsUtil.getData("key_today_study_time_" + StoragePaths.userId, "")
        var todayMinutes="0"
        if(!CollectionUtils.isEmpty(timeInfoStr)){
            val formatTime=ViewUtils.formatTime("yyyyMMdd",System.currentTimeMillis())
            // The date must match today's yyyyMMdd followed by a colon, so a stale entry from a
            // previous day is not counted.
            if(timeInfoStr.startsWith(formatTime+":")){
                todayMinutes=timeInfoStr.split(":")[1]
            }
        }
        // Example: a stored value for today ending in ":15" with planTime "30" shows "15/30" plus
        // the minute unit string.
        view?.findViewById<TextView>(R.id.tvStudyTime)?.text="$todayMinutes/$planTime"+ViewUtils.getStr(mBActivity,R.string.minute_unit)
    }

    override fun onDestroyView(){
        super.onDestroyView()
    }

    companion object
}
