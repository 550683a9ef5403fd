/*
 * Groups string constants, a log tag and three name values, for login reporting.
 */
package com.yy.mobile.login.statistic

object LoginHiidoReportUtil {

    const val TAG = "LoginHiidoReportUtil"

    const val LIVE_CRYPTONYMLOGIN = "CryptonymLogin"
    const val LIVE_CHATING = "Chatting"
    const val LIVE_CHATTING_DELAY = "ChattingDelay"
}
