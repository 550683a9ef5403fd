/*
 * Triggers the SDK wrapper's anti-plug A/B test fetch and logs once that call has returned.
 */
package com.garvato.core.abtest

import com.yy.mobile.sdkwrapper.flowmanagement.api.abtest.UdbAntiPlugAbTest
import com.yy.mobile.util.log.MLog

import kotlin.jvm.JvmStatic

class FetchAbTestCollector {
    companion object {
        private const val TAG = "FetchAbTestCollector"

        @JvmStatic
        fun fetchAbTest() {
            UdbAntiPlugAbTest.fetchAntiPlugAbTest()
            MLog.info(TAG, "fetchAbTest done")

        }
    }


}
