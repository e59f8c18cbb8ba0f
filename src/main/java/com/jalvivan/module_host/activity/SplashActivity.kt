/*
 * Runs the startup screen: after a one-second delay it asks for privacy consent, then loads the
 * app config, logs in, loads the user profile and chooses how to leave, either straight to
 * MainActivity or after a splash ad. SystemModel answers through the SystemView callbacks, and
 * each callback starts the next request: onAppConfig starts the login, onToken asks for user info,
 * and onUserInfo picks the ad path. getSwitchKey has to run before onUserInfo, because it stores
 * KEY_AD_FLAG and sets isShowAd, which onUserInfo reads. Every path ends in goMain, which saves
 * any deep-link course ids, opens MainActivity and finishes this activity.
 */
package com.jalvivan.module_host.activity

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.jalvivan.lib_ad.AdShowUtils
import com.jalvivan.libbasecoreui.constants.AppConfigInfo
import com.jalvivan.libbasecoreui.databinding.DialogPrivacyLayoutBinding
import com.jalvivan.libbasecoreui.mvvm.extensions.report
import com.jalvivan.libbasecoreui.mvvm.launch.AppStartUtil
import com.jalvivan.libbasecoreui.mvvm.utils.TimeComputeUtils
import com.jalvivan.libbasecoreui.ui.PrivacyWebActivity
import com.jalvivan.libbasecoreui.user.UserInfoUtils
import com.jalvivan.libbasecoreui.utils.BuriedPointStatisticsUtil
import com.jalvivan.libbasecoreui.utils.ChannelUtils
import com.jalvivan.libbasecoreui.utils.JumpActivityUtils
import com.jalvivan.libbasecoreui.utils.MmkvUtils
import com.jalvivan.libbasecoreui.utils.PrivacyConstantsUtils
import com.jalvivan.libbasecoreui.utils.TimerUtils
import com.jalvivan.module_host.R
import com.jalvivan.module_host.databinding.ActivitySplashBinding
import com.jalvivan.module_host.model.SystemModel
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.orhanobut.logger.Logger
import com.tank.libdatarepository.bean.AdListBean
import com.tank.libdatarepository.bean.AppVersionBean
import com.tank.libdatarepository.bean.UserInfoBean
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * Acts as SystemModel's view, so request results come back through the overridden callbacks below,
 * and the model uses this activity as its owner through getFragmentActivity and getLifecycleOwner.
 */
class SplashActivity : AppCompatActivity(),SystemModel.SystemView {
    internal val mBinding: ActivitySplashBinding by lazy {
        ActivitySplashBinding.inflate(LayoutInflater.from(this))
    }
    /**
     * Main-thread handler for the delayed consent check; onDestroy clears its pending callbacks.
     */
    private val handle = Handler(Looper.getMainLooper())
    private val sysModel: SystemModel by lazy { SystemModel(this) }

    /**
     * Click target for the image ad, filled from the first ad entry in returnAdList; while it is
     * empty, a tap on the ad skips to the main screen.
     */
    private var jumpToBrowserUrl: String = ""
    /**
     * Set only by getSwitchKey when the config selects the "SYS" ad path; onUserInfo reads it to
     * decide whether to request the image ad.
     */
    private var isShowAd = false
    /**
     * Holds the image-ad countdown subscription so that a tap, or onDestroy, can stop it before it
     * ends.
     */
    var disposable: Disposable? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Closes the APPLICATION_TIME measurement and starts LAUNCH_TIME, which goMain reads, so
        // that LAUNCH_TIME covers the whole time spent on this screen.
        TimeComputeUtils.getInstance().getTimeCalculate("APPLICATION_TIME")
        TimeComputeUtils.getInstance().beginTimeCalculate("LAUNCH_TIME")

        setContentView(mBinding.root)
        ImmersionBar.with(this)
            .statusBarColor(R.color.splash)
            .navigationBarColor(R.color.splash)
            .fitsSystemWindows(false)
            .statusBarDarkFont(true, 0.2f)
            .hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
            .init()

        handle.postDelayed({
            showPrivacyRightsDialog()
        }, 1000)

        mBinding.tvCountDown.setOnClickListener {
            goMain()
        }

        // A non-empty content URL starting with "http" opens the browser and the countdown keeps
        // running; any other value stops the countdown and leaves at once.
        mBinding.ivAd.setOnClickListener {
            if (!StringUtils.isEmpty(jumpToBrowserUrl) && (jumpToBrowserUrl.startsWith("http") || jumpToBrowserUrl.startsWith(
                    "https"
                ))
            ) {
                JumpActivityUtils.toBrowser(this, jumpToBrowserUrl)
            } else {
                destoryDisposable()
                goMain()
            }
        }
    }


    /**
     * Disposes the countdown only if it is still live, then drops the reference, so calling this
     * twice, or before any countdown exists, does nothing.
     */
    fun destoryDisposable() {
        if (disposable != null && !disposable!!.isDisposed()) {
            disposable!!.dispose()
        }
        disposable = null
    }
    override fun onDestroy() {
        super.onDestroy()
        // A splash left within its first second drops the pending consent check.
        handle.removeCallbacksAndMessages(null)
        destoryDisposable()
        // Tells AdShowUtils that the splash screen is going away, so a splash ad it is showing is
        // not left tied to this finished activity.
        AdShowUtils.getInstance().onDestroySplash()
    }

    /**
     * 隐私计划弹窗
     */
    private fun showPrivacyRightsDialog() {
        // The consent flag lives in MMKV, so the dialog appears only until the user first agrees;
        // from then on each launch goes straight to the config request.
        if (!MmkvUtils.get("KEY_PRIVACY", false)) {

            CustomDialog.build(object : OnBindView<CustomDialog>(R.layout.dialog_privacy_layout) {
                override fun onBind(dialog: CustomDialog, v: View?) {
                    val binding = DialogPrivacyLayoutBinding.bind(dialog.customView)
                    val mPrivacyPolicy = getString(R.string.privacyTipsText_privacyPolicy)
                    val mUserAgreement = getString(R.string.privacyTipsText_userAgreement)

                    // Builds one text block in which the privacy-policy and user-agreement phrases
                    // are tappable spans that open PrivacyWebActivity with the matching protocol
                    // type.
                    SpanUtils.with(binding.tvContent)
                        .append(getString(R.string.privacyTipsText1))
                        .append(mPrivacyPolicy)
                        .setClickSpan(Color.parseColor("#FFE36768"), false) {
                            PrivacyWebActivity.start(
                                this@SplashActivity,
                                PrivacyConstantsUtils.ProtocolType.PRIVACY
                            )
                        }
                        .append(getString(R.string.privacyTipsText2))
                        .append(mUserAgreement)
                        .setClickSpan(Color.parseColor("#FFE36768"), false) {
                            PrivacyWebActivity.start(
                                this@SplashActivity,
                                PrivacyConstantsUtils.ProtocolType.USER_PROTOCOL
                            )
                        }
                        .append(getString(R.string.privacyTipsText3))
                        .create()


                    ClickUtils.applySingleDebouncing(binding.btnConfirm) {
                        dialog.dismiss()
                        MmkvUtils.save("KEY_PRIVACY", true)
                        this@SplashActivity.report("allow", "从隐私政策弹窗点击同意的次数")
                        // Calling itself again after saving the flag sends control into the else
                        // branch, so agreeing continues the normal startup in the same run.
                        showPrivacyRightsDialog()

                    }

                    // Refusing exits the whole app; because the dialog is not cancelable, the two
                    // buttons are the only ways to close it.
                    ClickUtils.applySingleDebouncing(binding.btnCancel) {
                        dialog.dismiss()
                        this@SplashActivity.report("refuse", "从隐私政策弹窗点击拒绝的次数")
                        AppUtils.exitApp()
                    }
                }
            })
                .setMaskColor(Color.parseColor("#30000000"))
                .setCancelable(false)
                .show()
        } else {
            // Startup tasks that involve privacy, the config request and everything after it run
            // only once consent is stored.
            AppStartUtil.getInstance().startInvolvesPrivacyTask()
            report("splash_config_ready", "即将获取APP配置信息")
            sysModel.getAppConfig()
        }

    }


    /**
     * Can be reached from several places (a tap, countdown end, a failed ad load or the ad
     * callback), so it may run more than once; each run starts MainActivity and finishes.
     */
    fun goMain() {
        TimeComputeUtils.getInstance().getTimeCalculate("LAUNCH_TIME")
        BuriedPointStatisticsUtil.onActionBuried(this, "starup_page")
        report("splash_start_home", "准备进入首页")
        // The course ids are cleared first so an id left from an earlier deep link does not carry
        // over to a plain launch; a launch URI then overwrites them with its "id" and "goodsId"
        // query values.
        MmkvUtils.save("course_page_id", "")
        MmkvUtils.save("course_page_goodsId", "")
        val uri = intent.data
        if (uri != null) {
            val courseId = uri.getQueryParameter("id")
            val goodsId = uri.getQueryParameter("goodsId")
            MmkvUtils.save("course_page_id", courseId)
            MmkvUtils.save("course_page_goodsId", goodsId)
        }
        ActivityUtils.startActivity(MainActivity::class.java)
        finish()
    }

    /**
     * 获取配置信息
     */
    override fun onAppConfig(appVersionBean: AppVersionBean?) {
        // A null config skips only the saved switches; login still goes ahead, with earlier stored
        // values and isShowAd left false.
        if (appVersionBean != null) {
            getSwitchKey(appVersionBean)
        }
        report("splash_config_success", "获取配置信息成功")
        loginType()
    }

    /**
     * Stores the token before asking for user info, since the next request needs it.
     */
    override fun onToken(token: String?) {
        UserInfoUtils.getInstance().setToken(token)
        sysModel.getUserInfo()
    }

    /**
     * 获取广告配置
     */
    override fun returnAdList(adListBeans: List<AdListBean?>?) {
        // Only the first entry is used; a null or empty list leaves at once.
        if (adListBeans != null && !adListBeans.isEmpty()) {
            jumpToBrowserUrl = adListBeans[0]!!.content
            Glide.with(this)
                .load(adListBeans[0]?.bgUrl)
                .listener(object : RequestListener<Drawable?> {
                    // A failed image load goes straight to the main screen instead of waiting for
                    // a countdown.
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any,
                        target: Target<Drawable?>,
                        isFirstResource: Boolean
                    ): Boolean {
                        goMain()
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable?,
                        model: Any,
                        target: Target<Drawable?>,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        // The countdown starts only once the image is ready; each value is shown
                        // in tvCountDown, and both completion and error lead to goMain, which
                        // bounds the time spent on the ad.
                        TimerUtils.countdown(5)
                            .subscribe(object : Observer<Long> {
                                override fun onSubscribe(d: Disposable) {
                                    disposable = d
                                }

                                override fun onNext(t: Long) {
                                    mBinding.tvCountDown.text = t.toString()
                                }

                                override fun onError(e: Throwable) {
                                    goMain()
                                }

                                override fun onComplete() {
                                    goMain()
                                }
                            })
                        // Returning false lets Glide still put the drawable into ivAd.
                        return false
                    }
                })
                .into(mBinding.ivAd)
        } else {
            goMain()
        }
    }

    override fun onRequestError(msg: String?) {
        super<SystemModel.SystemView>.onRequestError(msg)
    }

    /**
     * Saves the profile in memory and locally, then adds one to both launch counters; for example,
     * a stored 3 becomes 4, and a missing key starts from 0 and becomes 1.
     */
    override fun onUserInfo(user: UserInfoBean?) {
        UserInfoUtils.getInstance().setUserInfo(user)
        UserInfoUtils.getInstance().saveUserInfoToLocal(user)
        MmkvUtils.save("INTO_COUNT", MmkvUtils.get("INTO_COUNT", 0) + 1)
        MmkvUtils.save("INTO_COUNT_SPLASH", MmkvUtils.get("INTO_COUNT_SPLASH", 0) + 1)
        // Leaves without an ad for VIP users, for the "xkp" channel, or when neither ad path is
        // on; for example, KEY_AD_FLAG false with isShowAd true for a non-VIP user on another
        // channel falls through to the image-ad branch.
        if (((!MmkvUtils.get("KEY_AD_FLAG", false) && !isShowAd) || (UserInfoUtils.getInstance().isVip))
            || ChannelUtils.getChannel().equals("xkp")
        ) {
            goMain()
        } else {
            if (MmkvUtils.get("KEY_AD_FLAG", false)) {
                // 展示topon广告
                Logger.d("开始展示topon开屏广告")
                mBinding.flAd.visibility = View.VISIBLE
                mBinding.ivAd.visibility = View.GONE
                //Handler的postDelayed方法来使代码在一定时间以后再执行
                Handler(Looper.getMainLooper()).postDelayed({
                    // Runs 800 ms later on a separate handler, showing the SDK splash ad inside
                    // flAd; the lambda passed last leads to goMain.
                    AdShowUtils.getInstance().toShowSplashAd(
                        this,
                        "YOUR_TOPON_PLACEMENT_ID",
                        mBinding.flAd
                    ) { goMain() }
                }, 800)

            } else if (isShowAd) {
                // Switches to the image view and requests the ad list; returnAdList then loads the
                // image or leaves.
                mBinding.flAd.visibility = View.GONE
                mBinding.ivAd.visibility = View.VISIBLE
                sysModel.getAdList()
            } else {
                // Reached when KEY_AD_FLAG is false and isShowAd is false.
                mBinding.flAd.visibility = View.VISIBLE
                mBinding.ivAd.visibility = View.GONE
                goMain()
            }
        }
    }

    override fun getFragmentActivity(): SplashActivity = this

    override fun getLifecycleOwner(): SplashActivity = this


    /**
     * Chooses the login from the locally saved profile: type "0" goes to phoneLogin, type "3" with
     * unionInfo logs in again with its union fields, and every other case, including no saved
     * profile, falls back to login with "2" and AppConfigInfo.UNIQUE_ID.
     */
    private fun loginType() {
        val userinfo = UserInfoUtils.getInstance().getLocalUserInfo()
        if (userinfo == null) {
            sysModel.login("2", AppConfigInfo.UNIQUE_ID, "")
        } else {
            if (("0" == userinfo.type)) {
                phoneLogin(userinfo)
            } else if ("3" == userinfo.type) {
                if (!TextUtils.isEmpty(userinfo.unionInfo)) {
                    sysModel.login(
                        userinfo.type,
                        userinfo.unionInfo,
                        userinfo.unionIdTo
                    )
                } else {
                    sysModel.login("2", AppConfigInfo.UNIQUE_ID, "")
                }
            } else {
                sysModel.login("2", AppConfigInfo.UNIQUE_ID, "")
            }
        }
    }

    /**
     * 手机号登录
     *
     */
    private fun phoneLogin(userinfo: UserInfoBean) {
        // A saved account number uses authLogin; an empty one falls back to the same device login
        // used in loginType.
        if (!TextUtils.isEmpty(userinfo.account)) {
            //phone login
            sysModel.authLogin(
                "1",
                userinfo.account,
                ""
            )
        } else {
            sysModel.login("2", AppConfigInfo.UNIQUE_ID, "")
        }
    }

    /**
     * 保存APP配置中的各项开关
     */
    private fun getSwitchKey(appVersion: AppVersionBean) {
        // When the config carries sysAppChannelEntity, its values override the top-level freenum,
        // adversionCode and payCode.
        if (appVersion.sysAppChannelEntity == null) {
            MmkvUtils.save("KEY_FREE_TIME", appVersion.freenum)
        } else {
            MmkvUtils.save("KEY_FREE_TIME", appVersion.sysAppChannelEntity!!.freenum)
        }
        MmkvUtils.save("apk_version", appVersion.version)
        MmkvUtils.save("apk_content", appVersion.content)
        // apk_code and apk_url are written only when channel data is present; otherwise the values
        // stored earlier stay.
        if (appVersion.sysAppChannelEntity != null) {
            MmkvUtils.save("apk_code", appVersion.sysAppChannelEntity!!.apkCode)
            MmkvUtils.save("apk_url", appVersion.sysAppChannelEntity!!.apkUrl)
        }
        MmkvUtils.save("EWM", appVersion.imgCode)
        //客服微信二维码是否显示
        MmkvUtils.save("KEY_KEFU", appVersion.ifContact)
        //客服微信群
        MmkvUtils.save("group_wx", appVersion.wxId)
        //客服微信
        MmkvUtils.save(
            "kf_wx",
            if ((TextUtils.isEmpty(appVersion.wxContact))) "10000000000" else appVersion.wxContact
        )
        //客服QQ
        MmkvUtils.save(
            "kf_qq",
            if (TextUtils.isEmpty(appVersion.qqContact)) "100000000" else appVersion.qqContact
        )

        // Stores true whenever the build's VERSION_CODE differs from functionCode; for example,
        // VERSION_CODE 12 with functionCode "12" stores false, and with "13" stores true.
        MmkvUtils.save(
            "VIP_LIMITED_OFFER",
            AppConfigInfo.VERSION_CODE != appVersion.functionCode.toInt()
        )
        // KEY_AD_FLAG is written only for "CSJ"; with any other startAdFlag, the value stored on
        // an earlier launch stays.
        if ("CSJ" == appVersion.startAdFlag) {
            if (appVersion.sysAppChannelEntity == null) {
                try {
                    MmkvUtils.save(
                        "KEY_AD_FLAG",
                        AppConfigInfo.VERSION_CODE != appVersion.adversionCode.toInt()
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                    // An adversionCode that does not parse as an integer turns that ad path off.
                    MmkvUtils.save("KEY_AD_FLAG", false)
                }
            } else {
                try {
                    MmkvUtils.save(
                        "KEY_AD_FLAG",
                        AppConfigInfo.VERSION_CODE != appVersion.sysAppChannelEntity!!.adversionCode.toInt()
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                    MmkvUtils.save("KEY_AD_FLAG", false)
                }
            }

        }
        // For "SYS", the same version comparison turns on the image-ad path; it is held only in
        // isShowAd and not persisted.
        if ("SYS" == appVersion.startAdFlag && (if (appVersion.sysAppChannelEntity == null) appVersion.adversionCode.toInt() else appVersion.sysAppChannelEntity!!.adversionCode.toInt()) != AppConfigInfo.VERSION_CODE) {
            Logger.d("local ad")
            isShowAd = true
        }
        //是否显示支付
        if (1 == appVersion.ifPay) {
            // With ifPay equal to 1, payment is enabled only when VERSION_CODE differs from the
            // channel or top-level payCode.
            if (appVersion.sysAppChannelEntity == null) {
                MmkvUtils.save(
                    "key_pay",
                    AppConfigInfo.VERSION_CODE != appVersion.payCode.toInt()
                )
            } else {
                MmkvUtils.save(
                    "key_pay",
                    AppConfigInfo.VERSION_CODE != appVersion.sysAppChannelEntity!!.payCode.toInt()
                )
            }
        } else {
            // Any ifPay other than 1 turns payment off.
            MmkvUtils.save("key_pay", false)
        }
    }



}
