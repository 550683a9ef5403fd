/*
 * Turns the raw key/value map from the config center into a PerformanceConfigData, reading the
 * sampling percentage from the JSON object stored under srvRspStatistics.
 */
package com.garvato.core.qos;

import com.example.configcenter.DataParser;
import com.example.configcenter.Publess;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PerformanceConfig$Parser implements DataParser<PerformanceConfigData> {
    @Override // com.example.configcenter.DataParser
    public PerformanceConfigData parse(Map<String, String> map) {
        Publess.gson();
        PerformanceConfigData performanceConfigData = new PerformanceConfigData();
        String srvRspStatistics = map.get("srvRspStatistics");
        // A missing entry or malformed JSON leaves mQosPercentage at its default 0, under which no
        // process is selected.
        if (srvRspStatistics != null) {
            try {
                performanceConfigData.mQosPercentage = Integer.valueOf(new JSONObject(srvRspStatistics).getString("switch"));
            } catch (JSONException e) {
                Publess.logger().e(e);
            }
        }
        return performanceConfigData;
    }
}
