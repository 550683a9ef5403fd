// Stand-in for the host flow-management bind-phone prompt config (a Publess data class).
package com.yy.mobile.sdkwrapper.flowmanagement.internal.audience.report;

import com.example.configcenterannotation.BssConfig;
import com.example.configcenterannotation.BssValue;

@BssConfig(bssCode = "mobyy-base", name = "reportShowBindPhone")
public class ReportShowBindPhoneConfig {
    /** Non-zero: prompt users without a bound phone. */
    @BssValue(property = "showBindIfNot", key = "")
    public int showBindIfNot = 0;

    public int isShowBindIfNot() {
        return showBindIfNot;
    }

    @Override
    public String toString() {
        return "ReportShowBindPhoneConfig{showBindIfNot=" + showBindIfNot + "}";
    }
}
