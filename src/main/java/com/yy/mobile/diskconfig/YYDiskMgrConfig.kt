/*
 * Holds disk-management settings that are filled in from the remote config. Each annotated parse
 * method receives one key of the "unionDiskConfig" property, logs the value and stores it in a
 * public field. Until a setter runs, the fields keep their defaults.
 */
package com.yy.mobile.diskconfig

import com.example.configcenterannotation.BssConfig
import com.example.configcenterannotation.BssValue
import com.yy.mobile.util.log.MLog
import org.json.JSONObject

@BssConfig(name = "unionDiskConfig", bssCode = "mobyy-base")
class YYDiskMgrConfig {
    var timerDuration = 0L
    var thresholdMap: MutableMap<String, Double>
    var limitMaxSize = 0
    var isOpen = true

    init {
        thresholdMap = mutableMapOf()
    }

    @BssValue(property = "unionDiskConfig", key = "timerDuration")
    fun parseDuration(duration: Int) {
        MLog.info(TAG, "diskTimerDuration=$duration")
        // Turns minutes into milliseconds, so 5 becomes 5 * 60 * 1000 = 300000.
        timerDuration = duration * 60 * 1000L
    }

    @BssValue(property = "unionDiskConfig", key = "config")
    fun parseThresholdConfig(config: String) {
        MLog.info(TAG, "config=$config")
        // A malformed string makes JSONObject throw a JSONException.
        val json = JSONObject(config)
        val iterator = json.keys()
        while (iterator.hasNext()) {
            val key = iterator.next()
            // A non-numeric value comes back as NaN. Existing keys are overwritten, and entries
            // from earlier calls are never cleared.
            val value = json.optDouble(key)
            thresholdMap.put(key, value)
        }
    }

    @BssValue(property = "unionDiskConfig", key = "limitMaxSize")
    fun parseLimitMaxSize(maxSize: Int) {
        MLog.info(TAG, "limitMaxSize=$maxSize")
        limitMaxSize = maxSize
    }

    @BssValue(property = "unionDiskConfig", key = "isOpen")
    fun parseIsOpen(isOpen: Boolean) {
        MLog.info(TAG, "isOpen=$isOpen")
        this.isOpen = isOpen
    }

    companion object {
        const val TAG = "YYDiskMgrConfig"
    }

}
