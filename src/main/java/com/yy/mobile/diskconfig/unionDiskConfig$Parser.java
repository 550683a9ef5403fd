/*
 * Builds a YYDiskMgrConfig from the config-center map by reading the single "unionDiskConfig" JSON
 * string four times and passing its timerDuration, config, limitMaxSize and isOpen fields to the
 * matching parse methods. Each field is parsed in its own try block, so a JSONException for one
 * field is logged and the later fields still apply. If the key is absent, the untouched default
 * object is returned.
 */
package com.yy.mobile.diskconfig;

import com.example.configcenter.DataParser;
import com.example.configcenter.Publess;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class unionDiskConfig$Parser implements DataParser<YYDiskMgrConfig> {

    @Override
    public YYDiskMgrConfig parse(Map<String, String> config) {
        Publess.gson();
        YYDiskMgrConfig data = new YYDiskMgrConfig();
        // A null value skips this block and leaves the default duration in place.
        String timerConfig = config.get("unionDiskConfig");
        if (timerConfig != null) {
            try {
                JSONObject object = new JSONObject(timerConfig);
                // The field is read as a string and then converted, so a value of "30" leads to
                // parseDuration(30).
                Integer timerDuration=Integer.valueOf(object.getString("timerDuration"));
                data.parseDuration(timerDuration.intValue());
            } catch (JSONException e) {
                Publess.logger().e(e);
            }
        }
        String thresholdConfig = config.get("unionDiskConfig");
        if (thresholdConfig != null) {
            try {
                JSONObject object = new JSONObject(thresholdConfig);
                data.parseThresholdConfig(object.getString("config"));
            } catch (JSONException e) {
                Publess.logger().e(e);
            }
        }

        String limitConfig = config.get("unionDiskConfig");
        if (limitConfig != null) {
            try {
                JSONObject object = new JSONObject(limitConfig);
                Integer limitMaxSize=Integer.valueOf(object.getString("limitMaxSize"));
                data.parseLimitMaxSize(limitMaxSize);
            } catch (JSONException e) {
                Publess.logger().e(e);
            }
        }

        String openConfig = config.get("unionDiskConfig");
        if (openConfig != null) {
            try {
                JSONObject object = new JSONObject(openConfig);
                // Boolean.valueOf gives true only for "true" in any letter case, so values such as
                // "1" or "yes" turn the switch off.
                Boolean isOpen=Boolean.valueOf(object.getString("isOpen"));
                data.parseIsOpen(isOpen);
            } catch (JSONException e) {
                Publess.logger().e(e);
            }
        }
        return data;
    }
}
