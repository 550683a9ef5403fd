/*
 * Shows one of two cards, either logged in (avatar, nickname and id number) or logged out, and
 * keeps that choice in step with the login state. onViewCreated picks the first card from
 * LoginUtil and wires the clicks: the logged-in card opens the user page and the logged-out card
 * opens the login route. After that, the bus handlers call the same two setters that onViewCreated
 * uses: onLoginSucceed leads to the logged-in setter, and onLoginStateChange and onKickOff lead to
 * the logged-out setter. The only pending user-info wait is held in requestUserInfoReq, and it is
 * disposed whenever a new state is applied or the fragment is destroyed, so only the latest wait
 * can update the views.
 */
package com.yy.mobile.plugin.ycloud.login

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.facade.annotation.RouteDoc
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.yy.android.sniper.annotation.inject.BusEvent
import com.yy.android.sniper.api.event.EventBinder
import com.yy.mobile.RxBus
import com.yy.mobile.bizmodel.login.LoginStateType
import com.yy.mobile.bizmodel.login.LoginUtil
import com.yy.mobile.config.BasicConfig
import com.yy.mobile.imageloader.ImageLoader
import com.yy.mobile.mvp.MvpPresenter
import com.yy.mobile.plugin.main.events.IAuthClient_onKickOff_EventArgs
import com.yy.mobile.plugin.main.events.IAuthClient_onLoginStateChange_EventArgs
import com.yy.mobile.plugin.main.events.IAuthClient_onLoginSucceed_EventArgs
import com.yy.mobile.plugin.main.events.IUserClient_onRequestDetailUserInfo_EventArgs
import com.yy.mobile.plugin.manager.Plugin
import com.yy.mobile.plugin.ycloud.R
import com.yy.mobile.small.SmallProxy
import com.yy.mobile.ui.BaseLinkFragment
import com.yy.mobile.ui.utils.SingleToastUtil
import com.yy.mobile.ui.widget.extend.safelyClicks
import com.yy.mobile.util.RxUtils
import com.yy.mobile.util.log.MLog
import com.garvato.core.CoreFactory
import com.garvato.core.statistic.IHiidoStatisticCore
import com.garvato.core.user.IUserCore
import com.garvato.core.user.UserInfo

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

@Route(path = "/Ycloud/FakeLogin", name = "个人中心快速登录入口")
@RouteDoc(desc = "个人中心快速登录入口", eg = "garvato://Ycloud/FakeLogin", minVer = "7.41.0")
class FakeLoginFragment : BaseLinkFragment<MvpPresenter<FakeLoginFragment>, FakeLoginFragment>() {

    /**
     * Null until onViewCreated finds them, so every ?. update before that does nothing.
     */
    private var loginContainer: View? = null
    private var noLoginContainer: View? = null
    private var userName: TextView? = null
    private var yyNum: TextView? = null
    private var userHead: ImageView? = null

    /**
     * Subscription waiting for a user-info answer; setLoginUserInfo(uid), setUnLoginUserInfo and
     * onDestroy each dispose it.
     */
    private var requestUserInfoReq: Disposable? = null

    /**
     * Created on the first onEventBind and kept, so later binds reuse the same instance.
     */
    private var mEventBinder: EventBinder<FakeLoginFragment>? = null

    companion object {
        /**
         * Extra keys and the source value sent with the /User/View route in gotoUserPage.
         */
        private const val BUNDLE_ANCHOR_UID = "extra_anchor_uid"
        private const val PERSON_PAGE_SOURCE = "extra_person_source"
        private const val PERSON_SOURCE_PERSONCENTER = "3"

        private const val TAG = "FakeLoginFragment"

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.ycloud_fragment_fakelogin, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loginContainer = view.findViewById(R.id.ycloud_fakelogin_logincontainer)
        noLoginContainer = view.findViewById(R.id.ycloud_fakelogin_nologincontainer)
        userHead = view.findViewById(R.id.ycloud_fakelogin_userhead)
        userName = view.findViewById(R.id.ycloud_fakelogin_username)
        yyNum = view.findViewById(R.id.ycloud_fakelogin_yynum)
        // Login is checked at click time rather than inferred from which card is visible; a
        // mismatch is only logged.
        view.findViewById<View>(R.id.ycloud_fakelogin_logincontainer).safelyClicks {
            if (LoginUtil.isLogined()) {
                MLog.info(TAG, "click userinfo")
                /**
                 * 触发跳转
                 */
                gotoUserPage()
            } else {
                MLog.info(TAG, "click userinfo but not login")
            }
        }
        view.findViewById<View>(R.id.ycloud_fakelogin_nologincontainer).safelyClicks {
            if (LoginUtil.isLogined()) {
                MLog.info(TAG, "click login but user has login")
            } else {
                MLog.info(TAG, "click login")
                // The statistic is sent before navigation, with the codes as given.
                CoreFactory.getCore(IHiidoStatisticCore::class.java)
                    .sendEventStatistic("50201", "0001")
                ARouter.getInstance().build("/Login/Main")
                    .withString("from", "ycloud_fake_login")
                    .navigation(context)
            }
        }
        // Only the first card comes from here; later changes arrive through the bus handlers.
        if (LoginUtil.isLogined()) {
            setLoginUserInfo(LoginUtil.getUid())
        } else {
            setUnLoginUserInfo()
        }
    }

    /**
     * 触发打开个人详情页
     */
    private fun gotoUserPage() {
        // If the Main plugin is inactive, it shows a toast and returns without navigating or
        // sending the statistic.
        if (!SmallProxy.isPluginActive(Plugin.Main.id)) {
            MLog.info(TAG, "gotoUserPage but main plugin not active")
            SingleToastUtil.showToast("业务加载中")
            return
        }
        MLog.info(TAG, "gotoUserPage")
        CoreFactory.getCore(IHiidoStatisticCore::class.java)
            .sendEventStatistic("50201", "0006")
        // Sends the current uid as the anchor uid, plus the person-center source value.
        ARouter.getInstance().build("/User/View")
            .withLong(BUNDLE_ANCHOR_UID, LoginUtil.getUid())
            .withString(PERSON_PAGE_SOURCE, PERSON_SOURCE_PERSONCENTER)
            .navigation(activity)
    }

    /**
     * 登陆成功回调
     */
    @BusEvent
    fun onLoginSucceed(event: IAuthClient_onLoginSucceed_EventArgs) {
        MLog.info(TAG, "received loginSucceed ${event.uid}")
        // Uses the uid carried by the event, not LoginUtil.getUid().
        setLoginUserInfo(event.uid)
    }

    /**
     * 登陆状态变化
     */
    @BusEvent
    fun onLoginStateChange(event: IAuthClient_onLoginStateChange_EventArgs) {
        MLog.info(TAG, "onLoginStateChange->" + event.state)
        when (event.state) {
            // Only Disconnect and NotLogin switch to the logged-out card; any other state leaves
            // the current card as it is.
            LoginStateType.Disconnect, LoginStateType.NotLogin -> {
                setUnLoginUserInfo()
            }
            else -> {}
        }
    }

    @BusEvent
    fun onKickOff(event: IAuthClient_onKickOff_EventArgs) {
        //被踢掉线
        MLog.info(TAG, "onKickOff")
        setUnLoginUserInfo()
    }

    private fun setLoginUserInfo(userId: Long) {
        // Drops an earlier wait, so a late answer for a previous uid cannot overwrite this one.
        requestUserInfoReq?.dispose()
        // On a cache hit, the views are filled at once and no subscription is left pending.
        val userInfo = CoreFactory.getCore(IUserCore::class.java).getCacheUserInfoByUid(userId)
        if (null != userInfo) {
            //缓存有用户信息的情况
            setLoginUserInfo(userInfo)
            return
        }
        // On a cache miss, it only listens for answer events and does not send a request itself.
        // The filter keeps the matching uid: if it waits for 100, an answer for 200 is skipped.
        // firstOrError ends after one match, and the views are updated on the main thread. Errors
        // go to RxUtils.errorConsumer.
        requestUserInfoReq = RxBus.getDefault()
            .register(IUserClient_onRequestDetailUserInfo_EventArgs::class.java)
            .filter {
                it.userId == userId
            }
            .firstOrError()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<IUserClient_onRequestDetailUserInfo_EventArgs> {
                MLog.info(TAG, "onRequest user info $userId")
                setLoginUserInfo(it.info)
            }, RxUtils.errorConsumer(TAG))
    }

    @SuppressLint("SetTextI18n")
    private fun setLoginUserInfo(userInfo: UserInfo) {
        // Swaps which card is visible before filling it.
        loginContainer?.visibility = View.VISIBLE
        noLoginContainer?.visibility = View.GONE
        //头像
        loadHeadImage(userInfo.iconUrl_100_100, userInfo.iconIndex)

        //昵称
        userName?.text = userInfo.nickName

        //yy号
        yyNum?.text = "YY号：" + userInfo.yyId
    }

    private fun loadHeadImage(url: String, index: Int) {
        userHead?.apply {
            // An index above 0 other than 999 builds the URL from a string format resource;
            // otherwise the given url is used. For example, index 5 uses the formatted URL, while
            // 0, -1 or 999 use url.
            val realIconUrl = if (index != 999 && index > 0) {
                BasicConfig.getInstance().appContext.getString(
                    R.string.str_friend_head_index_url_format,
                    index
                )
            } else {
                url
            }
            // The GIF test looks at url, not realIconUrl, so an indexed avatar follows the
            // original URL's type.
            if (ImageLoader.isGif(url)) {
                MLog.info(TAG, "userHead is Gif: $realIconUrl")
                // Shows the default portrait while loading; the non-GIF branch also turns off
                // animation.
                Glide.with(this).asGif().load(realIconUrl)
                    .apply(RequestOptions().placeholder(R.drawable.default_portrait))
                    .into(this)
            } else {
                MLog.info(TAG, "userHead is not Gif: $realIconUrl")
                Glide.with(this).load(realIconUrl)
                    .apply(
                        RequestOptions().dontAnimate()
                            .placeholder(R.drawable.default_portrait)
                    )
                    .into(this)
            }
        }
    }

    private fun setUnLoginUserInfo() {
        // A user-info answer still pending must not bring the logged-in card back.
        requestUserInfoReq?.dispose()
        loginContainer?.visibility = View.GONE
        noLoginContainer?.visibility = View.VISIBLE

        userHead?.apply {
            // Cancels any Glide load and clears the image, so the old avatar does not reappear
            // later.
            Glide.with(this).clear(this)
        }
    }

    override fun onDestroy() {
        // Disposed before super, so no user-info callback runs after destroy.
        requestUserInfoReq?.dispose()
        super.onDestroy()
    }

    override fun onEventBind() {
        super.onEventBind();
        if (mEventBinder == null) {
            mEventBinder = `FakeLoginFragment$$EventBinder`()
        }
        mEventBinder?.bindEvent(this);
    }

    override fun onEventUnBind() {
        super.onEventUnBind();
        // mEventBinder stays set, so the next onEventBind binds the same instance again.
        mEventBinder?.unBindEvent();
    }
}
