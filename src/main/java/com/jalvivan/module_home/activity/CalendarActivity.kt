/*
 * Shows a month calendar of study check-ins, a status banner for the picked day, a list of that
 * day's study history, and a daily reminder switch that hands an alarm to the system clock app.
 * initView wires the views, the reminder switch and the day-select listener. initData then fetches
 * this month's events, which markCalendarEvents turns into day marks and today's status, and
 * fetches today's history into the list. Picking a day stores its date in the view model, works
 * out mCurrentFinish from the day's mark and date, reloads history and redraws the banner through
 * setStatus. Reminder state is shared through MmkvUtils under "REMIND", "REMIND_HOUR" and
 * "REMIND_MINUTE", which the switch, the time row and the event handler all read.
 */
package com.jalvivan.module_home.activity

import android.content.Intent
import android.os.Bundle
import android.provider.AlarmClock
import android.view.View
import android.widget.TextView
import androidx.core.view.updatePadding
import com.alibaba.android.arouter.launcher.ARouter
import com.drake.brv.utils.linear
import com.drake.brv.utils.setModels
import com.drake.brv.utils.setup
import com.gyf.immersionbar.ImmersionBar
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import com.jalvivan.lib_data.entity.eventbus.EventEntity
import com.jalvivan.libbasecoreui.constants.ARouterPath
import com.jalvivan.libbasecoreui.mvvm.BaseActivity
import com.jalvivan.libbasecoreui.mvvm.extensions.glide
import com.jalvivan.libbasecoreui.mvvm.extensions.mMapOf
import com.jalvivan.libbasecoreui.mvvm.extensions.onClick
import com.jalvivan.libbasecoreui.mvvm.extensions.registerEvent
import com.jalvivan.libbasecoreui.mvvm.extensions.request
import com.jalvivan.libbasecoreui.mvvm.extensions.toGONE
import com.jalvivan.libbasecoreui.mvvm.extensions.toVISIBLE
import com.jalvivan.libbasecoreui.mvvm.extensions.unregisterEvent
import com.jalvivan.libbasecoreui.mvvm.utils.LogUtils
import com.jalvivan.libbasecoreui.mvvm.utils.PermissionUtils
import com.jalvivan.libbasecoreui.utils.BuriedPointStatisticsUtil
import com.jalvivan.libbasecoreui.utils.MmkvUtils
import com.jalvivan.libbasecoreui.utils.NumberUtil
import com.jalvivan.libbasecoreui.utils.ToastUtils
import com.jalvivan.module_home.R
import com.jalvivan.module_home.databinding.ActivityCalendarBinding
import com.jalvivan.module_home.dialog.AddRemindDialogFragment
import com.jalvivan.module_home.viewmodel.CalendarViewModel
import com.tank.libdatarepository.bean.CalendarBean
import com.tank.libdatarepository.bean.HistoryBean
import de.hdodenhof.circleimageview.CircleImageView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The activity is given to the binding as its view variable in initView, and it stays registered
 * on the event bus from initView until onDestroy so that event() can refresh the reminder label.
 */
class CalendarActivity : BaseActivity<CalendarViewModel, ActivityCalendarBinding>() {


    /**
     * Loaded from storage at start and cleared when the switch goes off; the switch listener never
     * sets it to true.
     */
    private var mIsRemindOn = false // 是否开启提醒
    /**
     * Takes 0 to 3, as read by setStatus(); 2 ("no plan") until today's entry or a picked day
     * says otherwise.
     */
    var mCurrentFinish = 2

    override val binding by lazy { ActivityCalendarBinding.inflate(layoutInflater) }

    override fun initView(savedInstanceState: Bundle?) {
        // Tints the status bar with dark icons and fits content inside the system bars.
        ImmersionBar.with(this)
            .statusBarColor(R.color.app_main_bg_color)
            .navigationBarColor(R.color.white)
            .fitsSystemWindows(true)
            .statusBarDarkFont(true, 0.2f)
            .init()
        // Paired with unregisterEvent() in onDestroy; without it event() never receives the 1027
        // code.
        registerEvent()
        BuriedPointStatisticsUtil.onActionBuried(this, "calendar_page")

        binding.apply {
            view = this@CalendarActivity
            ivBack.onClick { finish() }
        }
        mIsRemindOn = MmkvUtils.get("REMIND", false)
        if (MmkvUtils.get("REMIND", false)) {
            binding.vLine.toVISIBLE()
            binding.llTime.toVISIBLE()
        } else {
            binding.vLine.toGONE()
            binding.llTime.toGONE()
        }
        if (MmkvUtils.get("REMIND", false)) {
            val hour = MmkvUtils.get("REMIND_HOUR", 8)
            val minute = MmkvUtils.get("REMIND_MINUTE", 0)
            // Zero-pads each part below 10, e.g. hour 8 and minute 5 give "08:05"; the defaults
            // give "08:00".
            val time = StringBuffer()
                .append(if (hour < 10) "0$hour" else hour)
                .append(":")
                .append(if (minute < 10) "0$minute" else minute).toString()
            binding.tvTime.text = time
        }
        // 设置开关选中状态
        binding.switchRemind.isChecked = mIsRemindOn
        // 选中改变监听
        binding.switchRemind.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked && !mIsRemindOn) {
                // The flag is saved before the alarm is attempted, so it stays on even when
                // setSystemAlarmClock returns false.
                MmkvUtils.save("REMIND", true)
                val hour = MmkvUtils.get("REMIND_HOUR", 8)
                val minute = MmkvUtils.get("REMIND_MINUTE", 0)
                val time = StringBuffer()
                    .append(if (hour < 10) "0$hour" else hour)
                    .append(":")
                    .append(if (minute < 10) "0$minute" else minute).toString()
                binding.tvTime.text = time
                // The result only reports whether the clock app could be launched, not whether the
                // alarm was kept.
                if (setSystemAlarmClock(hour, minute))
                    ToastUtils.showShort("设置成功")
                else
                    ToastUtils.showShort("设置失败")
            } else if (!isChecked) {
                // Turning off only clears the stored flag; an alarm already handed to the clock
                // app stays, hence the toast asking the user to cancel it there.
                mIsRemindOn = false
                MmkvUtils.save("REMIND", false)
                ToastUtils.showShort("请到手机闹钟APP中手动取消")
            }
            // The time row and the state label follow the stored flag after either branch, so
            // they show what was saved.
            if (MmkvUtils.get("REMIND", false)) {
                binding.vLine.toVISIBLE()
                binding.llTime.toVISIBLE()
                binding.tvRemindState.text = "已开启"
            } else {
                binding.vLine.toGONE()
                binding.llTime.toGONE()
                binding.tvRemindState.text = "未开启"
            }
        }
        // The view model is seeded with the shown month so that preCalendar and nextCalendar step
        // from it.
        binding.tvDate.text = "${binding.calendar.curYear}年${binding.calendar.curMonth}月"
        mViewModel.mCurrentYear = binding.calendar.curYear
        mViewModel.mCurrentMonth = binding.calendar.curMonth
        binding.calendar.setOnCalendarSelectListener(object : CalendarView.OnCalendarSelectListener {

            override fun onCalendarSelect(calendar: Calendar?, isClick: Boolean) {
                // Month paging hides the list, so picking a day shows it again.
                binding.recyclerCalendar.toVISIBLE()
                // A null calendar gives 0 for year, month and day.
                mViewModel.mCurrentYear = calendar?.year ?: 0
                mViewModel.mCurrentMonth = calendar?.month ?: 0
                mViewModel.mCurrentDay = calendar?.day ?: 0
                // The scheme string comes from isFinish in markCalendarEvents(): "1" means finished,
                // "0" means unfinished, and any other value, or no scheme at all, gives 2.
                mCurrentFinish = when {
                    calendar?.scheme == "1" -> 1
                    calendar?.scheme == "0" -> 0
                    else -> 2
                }
                // Requests history for the picked day; month 3 and day 7 are sent as "03" and
                // "07".
                getHistory(calendar?.year ?: 0, calendar?.month ?: 0, calendar?.day ?: 0)
                if (mCurrentFinish == 2) {
                    // A day without a finished or unfinished mark becomes 3 ("future") only when
                    // it is not today and lies after the current time; today and earlier days stay
                    // 2.
                    mCurrentFinish = if (calendar?.isCurrentDay != true && calendar?.timeInMillis!! > System.currentTimeMillis()) {
                        3
                    } else {
                        2
                    }
                }
                setStatus()
                // The header follows the picked day's year and month.
                binding.tvDate.text = "${calendar?.year?.toString()}年${calendar?.month}月"

            }


            override fun onCalendarOutOfRange(calendar: Calendar?) {

            }

        })
        // Only the "on" text is set here; when the flag is off the label keeps its layout text.
        if (MmkvUtils.get("REMIND", false)) {
            binding.tvRemindState.text = "已开启"
        }
        // The adapter must be set up before initData's history request calls setModels on this
        // list.
        initAdapter()
    }

    /**
     * Both requests go out independently: one marks the month, the other fills the list with
     * today's history.
     */
    override fun initData() {
        getCalendarEventData()
        getHistory(binding.calendar.curYear, binding.calendar.curMonth, binding.calendar.curDay)
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterEvent()
    }

    private fun initAdapter() {
        // One row type, HistoryBean, bound into item_calendar_three.
        binding.recyclerCalendar.linear().setup {
            addType<HistoryBean>(R.layout.item_calendar_three)
            onBind {
                val item = getModel<HistoryBean>()
                // The first row drops its top padding.
                if (modelPosition == 0) {
                    itemView.updatePadding(top = 0)
                }
                //课程内容
                if (item.columnName.isNullOrEmpty()) {
                    findView<TextView>(R.id.tv_item_one_studying_content).text = item.contentName
                } else {
                    // With a column name the content reads "contentName:columnName"; otherwise
                    // contentName alone.
                    findView<TextView>(R.id.tv_item_one_studying_content).text = item.contentName + ":" + item.columnName
                }
                //是否独家
                findView<TextView>(R.id.tv_item_one_studying_state).text = if (item.contentSource == "1") "独家" else "精选"
                // Loads contentImg into the round head image.
                findView<CircleImageView>(R.id.civ_head_img).glide(item.contentImg)
                //title
                val mTvTitle = findView<TextView>(R.id.tv_item_one_studying_title)

                // The title falls back to contentName when courseName is empty; otherwise
                // courseName is shown whether or not courseTitle is set.
                if (item.courseName.isNullOrEmpty()) {
                    mTvTitle.text = item.contentName
                } else
                    if (item.courseTitle.isNullOrEmpty()) {
                        mTvTitle.text = item.courseName
                    } else {
                        mTvTitle.text = item.courseName
                    }
                //学习进度
                if (item.requireNum.isNullOrEmpty()) {
                    // Progress is hidden without requireNum; with keepNum "2" it reads e.g.
                    // learnNum 3, requireNum 10, courseUnit "节" as "进度:已学3/10节", otherwise
                    // "进度:3/10节".
                    findView<TextView>(R.id.tv_item_one_studying_progress).visibility = View.GONE
                } else {
                    findView<TextView>(R.id.tv_item_one_studying_progress).visibility = View.VISIBLE
                    if (item.keepNum == "2") {
                        findView<TextView>(R.id.tv_item_one_studying_progress).text = "进度:已学" + item.learnNum + "/" + item.requireNum + item.courseUnit
                    } else {
                        findView<TextView>(R.id.tv_item_one_studying_progress).text = "进度:" + item.learnNum + "/" + item.requireNum + item.courseUnit
                    }
                }
                //学习描述
                if (item.intro.isNullOrEmpty()) {
                    // An empty intro shows a fixed default line.
                    findView<TextView>(R.id.tv_item_one_studying_content_desc).text = "优质内容精彩不断~"
                } else {
                    findView<TextView>(R.id.tv_item_one_studying_content_desc).text = item.intro
                }
                // feedBackType "2" shows the feedback count; any other value shows studyNum
                // formatted by NumberUtil.formatNum.
                if (item.feedBackType == 2.toString()) {
                    findView<TextView>(R.id.tv_item_one_studying_foucs_sum).text = "${item.feedBackNum}留言"
                } else {
                    findView<TextView>(R.id.tv_item_one_studying_foucs_sum).text = "${NumberUtil.formatNum(item.studyNum, true)}人在学"
                }
                //打卡
                if (item.isComplete == 2.toString()) {
                    // Check-in rows (isComplete "2") show "打卡" plus createDate; other rows show
                    // studyDate.
                    findView<TextView>(R.id.tv_item_one_date_time).text = "打卡${item.createDate}"
                } else {
                    findView<TextView>(R.id.tv_item_one_date_time).text = item.studyDate
                }
                // Only the title is clickable. Check-in rows open COMMON_APPOINT_ACTIVITY with
                // contentID; other rows open COURSE_LEVEL_ONE_ACTIVITY with columnID when status
                // is "1" or "2", and COURSE_DETAIL_ACTIVITY with contentID for any other status.
                // is_complete falls back to 2 when isComplete is null.
                findView<TextView>(R.id.tv_item_one_studying_title).setOnClickListener {
                    when (item.isComplete) {
                        2.toString() -> {//打卡跳转
                            BuriedPointStatisticsUtil.onActionBuried(this@CalendarActivity, "daka_click", mMapOf("dakaID" to item.studyID, "title" to item.courseName))
                            ARouter.getInstance().build(ARouterPath.COMMON_APPOINT_ACTIVITY).withSerializable(ARouterPath.COMMON_ID, item.contentID).withSerializable("columnImg", item.columnImg).withInt("is_complete", item.isComplete?.toInt() ?: 2).navigation()
                        }
                        else -> {
                            BuriedPointStatisticsUtil.onActionBuried(this@CalendarActivity, "learn_page_list_button", mMapOf("title" to item.courseName))
                            if (item.status == 1.toString() || item.status == 2.toString()) {//如果课程是听课 直接跳听课页面
                                ARouter.getInstance().build(ARouterPath.COURSE_LEVEL_ONE_ACTIVITY).withInt("is_complete", item.isComplete?.toInt() ?: 2).withSerializable(ARouterPath.COMMON_ID, item.columnID).withSerializable("columnImg", item.columnImg).navigation()
                            } else {
                                ARouter.getInstance().build(ARouterPath.COURSE_DETAIL_ACTIVITY).withSerializable(ARouterPath.COMMON_ID, item.contentID).withSerializable("columnImg", item.columnImg).navigation()
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Maps mCurrentFinish to the banner: 1 finished, 0 unfinished, 3 future, any other value no
     * plan. Only state 0 shows the study button.
     */
    fun setStatus() {
        when (mCurrentFinish) {
            1 -> {
                binding.ivStatusImg.setImageResource(R.mipmap.ic_calendar_status01)
                binding.tvStatusTitle.text = "今日学习计划已完成~"
                binding.tvStudy.toGONE()
            }
            0 -> {
                binding.ivStatusImg.setImageResource(R.mipmap.ic_calendar_status02)
                binding.tvStudy.toVISIBLE()
                binding.tvStatusTitle.text = "今日学习计划未完成"
            }
            else -> {
                binding.tvStudy.toGONE()
                if (mCurrentFinish == 3) {
                    binding.ivStatusImg.setImageResource(R.mipmap.ic_calendar_status04)
                    binding.tvStatusTitle.text = "未来再来相遇吧~"
                } else {
                    binding.ivStatusImg.setImageResource(R.mipmap.ic_calendar_status03)
                    binding.tvStatusTitle.text = "当日无计划哦~"
                }
            }
        }
    }

    /**
     * Study button handler; it just closes this screen.
     */
    fun toStudy() {
        finish()
    }

    /** 获取日历事件数据 */
    private fun getCalendarEventData() {
        // The range runs from the first day of the calendar's current month to the first day of
        // the next, with December rolling over, e.g. month 12 gives an endTime of year+1 "-01-01".
        // Only the current month is fetched, so other months get no marks.
        val thisYear = binding.calendar.curYear
        val thisMonth = binding.calendar.curMonth
        val mYear = thisYear + if (thisMonth == 12) 1 else 0
        val mMonth = if (thisMonth == 12) 1 else thisMonth + 1
        mViewModel.request({
            mViewModel.mRepository.getCalendarEventData(
                    mapOf(
                            "param" to mapOf(
                                    "startTime" to StringBuffer().append(thisYear).append("-")
                                            .append(if (thisMonth < 10) "0${thisMonth}" else thisMonth.toString()).append("-")
                                            .append("01"),
                                    "endTime" to StringBuffer().append(mYear).append("-")
                                            .append(if (mMonth < 10) "0${mMonth}" else mMonth.toString()).append("-")
                                            .append("01")
                            )
                    )
            )
        }, {
            // A null response leaves the marks and banner unchanged.
            it?.let {
                markCalendarEvents(it)
            }
        }, {})
    }

    /** 获取历史 */
    private fun getHistory(year: Int, month: Int, day: Int) {
        // Sends contentType "1" and studyTime as year-MM-dd with zero-padded month and day.
        mViewModel.request({
            mViewModel.mRepository.getHistory(mapOf("param" to mapOf("contentType" to "1", "studyTime" to StringBuffer().append(year).append("-").append(if (month < 10) "0$month" else month.toString()).append("-").append(if (day < 10) "0$day" else day.toString()).toString())))
        }, {
            // A null response or null items are dropped; an empty list still replaces the models,
            // clearing the previous day's rows.
            val list = ArrayList<HistoryBean>()
            if (it != null)
                for (item in it) {
                    if (item == null) {
                        continue
                    }
                    list.add(item)
                }
            binding.recyclerCalendar.setModels(list)
        }, {})
    }

    /**
     * 按日历事件标记每天的完成状态
     */
    private fun markCalendarEvents(events: List<CalendarBean>) {
        // Keyed by each built calendar's toString(); entries that print the same key overwrite
        // earlier ones, so the last one wins.
        val schemes = HashMap<String, Calendar>()
        for (item in events) {
            item?.let { t ->
                //根据此处数据显示头部的完成状态以及计划图标
                if (t.year == binding.calendar.curYear.toString() &&
                        t.month == binding.calendar.curMonth.toString() &&
                        t.day == binding.calendar.curDay.toString()) {
                    // Only an event matching today sets the status; the match compares unpadded
                    // strings, so month "3" matches curMonth 3 but "03" does not. isFinish 1 gives
                    // 1, 0 gives 0, anything else 2.
                    mCurrentFinish = when {
                        (t.isFinish == 1) -> 1
                        (t.isFinish == 0) -> 0
                        else -> 2
                    }
                }
                // Runs once per non-null event; with an empty list it never runs and the banner
                // keeps its layout state.
                setStatus()
                // The mark is isFinish as text, which onCalendarSelect later reads back as "1" or
                // "0".
                schemes[getSchemeCalendar(t.year.toInt(), t.month.toInt(), t.day.toInt(), "${t.isFinish}").toString()] =
                        getSchemeCalendar(t.year.toInt(), t.month.toInt(), t.day.toInt(), "${t.isFinish}")
            }
        }
        LogUtils.d("当前日历事件为:$schemes")
        // Hands all marks to the calendar view in one call.
        binding.calendar.setSchemeDate(schemes)
    }

    /**
     * Builds a bare library calendar carrying only the date and the mark string.
     */
    private fun getSchemeCalendar(year: Int, month: Int, day: Int, event: String): Calendar {
        val calendar = Calendar()
        calendar.year = year
        calendar.month = month
        calendar.day = day
        calendar.scheme = event
        return calendar
    }

    /**
     * 上一个月
     */
    fun preCalendar() {
        // January steps back to December of the previous year; the header follows the view model,
        // and the list is hidden until a day is picked.
        if (mViewModel.mCurrentMonth - 1 < 1) {
            mViewModel.mCurrentYear -= 1
            mViewModel.mCurrentMonth = 12
        } else
            mViewModel.mCurrentMonth -= 1
        binding.tvDate.text = "${mViewModel.mCurrentYear}年${mViewModel.mCurrentMonth}月"
        binding.calendar.scrollToPre()
        binding.recyclerCalendar.toGONE()
    }

    /**
     * 下一个月
     */
    fun nextCalendar() {
        // December steps forward to January of the next year, mirroring preCalendar.
        if (mViewModel.mCurrentMonth + 1 > 12) {
            mViewModel.mCurrentYear += 1
            mViewModel.mCurrentMonth = 1
        } else
            mViewModel.mCurrentMonth += 1
        binding.tvDate.text = "${mViewModel.mCurrentYear}年${mViewModel.mCurrentMonth}月"
        binding.calendar.scrollToNext()
        binding.recyclerCalendar.toGONE()
    }

    fun goAddRemind() {
        // On grant, the dialog's chosen time is only logged; nothing is saved and no alarm is set.
        // Denial does nothing.
        PermissionUtils.requestPermission(this, mutableListOf(
                "com.android.alarm.permission.SET_ALARM"
        ), "为了设置闹钟,我们需要您的闹钟权限", {
            AddRemindDialogFragment().also {
                it.setOnChooseTopicListener(object : AddRemindDialogFragment.OnAddRemindListener {
                    override fun choose(hour: Int, minute: Int) {
                        LogUtils.d("学习提醒设置时间:$hour : $minute")
                    }
                })
            }.show(supportFragmentManager)
        }, {})
    }

    /**
     * 设置闹钟
     */
    fun setSystemAlarmClock(hour: Int, minute: Int): Boolean {
        // The time is stored before the launch, so it persists even if no clock app answers.
        MmkvUtils.save("REMIND_HOUR", hour)
        MmkvUtils.save("REMIND_MINUTE", minute)
        val alarmClockIntent = Intent(AlarmClock.ACTION_SET_ALARM)
        alarmClockIntent.putExtra(AlarmClock.EXTRA_MESSAGE, "学习提醒")
        alarmClockIntent.putExtra(AlarmClock.EXTRA_HOUR, hour)
        alarmClockIntent.putExtra(AlarmClock.EXTRA_MINUTES, minute)
        // Asks the clock app to set the alarm without showing its own screen, and with vibration.
        alarmClockIntent.putExtra(AlarmClock.EXTRA_SKIP_UI, true)
        alarmClockIntent.putExtra(AlarmClock.EXTRA_VIBRATE, true)
        val list = ArrayList<Int>()
        list.add(1)
        list.add(2)
        list.add(3)
        list.add(4)
        list.add(5)
        list.add(6)
        list.add(7)
        // Days 1 to 7 are java.util.Calendar's Sunday to Saturday, so the alarm repeats every day.
        alarmClockIntent.putExtra(AlarmClock.EXTRA_DAYS, list)
        // Returns true once startActivity does not throw; with no app to handle the intent the
        // exception path returns false.
        return try {
            startActivity(alarmClockIntent)
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Delivered on the main thread, so the label can be set directly; codes other than 1027 are
     * ignored, and 1027 makes the label follow the stored flag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun event(ev: EventEntity) {
        if (ev.code == 1027) {
            if (MmkvUtils.get("REMIND", false)) {
                binding.tvRemindState.text = "已开启"
            } else {
                binding.tvRemindState.text = "未开启"
            }
        }
    }
}
