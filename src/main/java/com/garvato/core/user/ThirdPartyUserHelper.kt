/*
 * Coordinates re-fetching of third-party profile data across registered holders. A one-way flag
 * records that a query was requested. queryThirdPartyUserInfo sets that flag and triggers every
 * current holder, and holders registered afterwards are triggered as soon as they are added.
 * checkThirdNickName decides asynchronously, a single time, whether a third-party login still
 * shows the passport as its nickname and so should start that query.
 */
package com.garvato.core.user

import com.yy.mobile.bizmodel.login.Account
import com.yy.mobile.bizmodel.login.ILoginCore
import com.yy.mobile.bizmodel.login.ThirdType
import com.yy.mobile.model.store.YCloudStore
import com.yy.mobile.util.log.MLog
import com.yy.mobile.util.taskexecutor.YYTaskExecutor
import com.garvato.core.CoreFactory

import java.util.concurrent.CopyOnWriteArrayList

private const val TAG = "ThirdPartyUserHelper"

class ThirdPartyUserHelper {

    /**
     * Copy-on-write list, so the forEach in queryThirdPartyUserInfo can run while another thread
     * adds a holder.
     */
    private val holders = CopyOnWriteArrayList<IThirdPartyUserHolder>()
    /**
     * Never reset in this class, so after the first query every later holder is queried the moment
     * it is added.
     */
    private var needQueryThirtPartyUserInfo = false

    fun addThirdParthUserHolder(holder: IThirdPartyUserHolder?) {
        if (holder != null) {
            if (needQueryThirtPartyUserInfo) {
                //已经需要查询，新加入的持有者立即开始查询
                holder.queryThirdPartyUserInfo()
            }
            holders.add(holder)
        }
    }

    fun queryThirdPartyUserInfo() {
        needQueryThirtPartyUserInfo = true
        holders.forEach {
            it.queryThirdPartyUserInfo()
        }
    }

    private var isCheckThirdNickName: Boolean = false
    fun checkThirdNickName(uInfo: UserInfo?) {
        // 第三方登录，如果昵称等于通行证，则需要查询新昵称（只检查一次）
        YYTaskExecutor.execute({
            // The task runs 300 ms later on the executor; isCheckThirdNickName is set after the
            // first run whether or not a query started, so runs after that do nothing.
            if (!isCheckThirdNickName) {
                val account = YCloudStore.INSTANCE.state.currentAccount
                MLog.info(TAG, "account = " + account + "/n userinfo " + uInfo)
                if (account != null) {
                    if (!CoreFactory.getCore(ILoginCore::class.java).isNewUser
                            && isThirdPartyLogin(account)) {

                        // For example, nickname "u123" with passport "u123" starts the query,
                        // while a null nickname never does.
                        if (uInfo?.nickName != null && uInfo.nickName == account.passport) {
                            queryThirdPartyUserInfo()
                        }
                    }
                }

            }
            isCheckThirdNickName = true
        }, (300L))
    }


    fun needUpdateThirdParthUserInfo():Boolean{
        return needQueryThirtPartyUserInfo
    }

    /**
     * Only SINA, QQ and WECHAT count as third-party logins; a null account or any other type gives
     * false.
     */
    private fun isThirdPartyLogin(account: Account?): Boolean {
        if (account == null) {
            return false
        } else {
            val thirdType = account.thirdPartyType
            return thirdType == ThirdType.SINA || thirdType == ThirdType.QQ || thirdType == ThirdType.WECHAT
        }
    }
}
