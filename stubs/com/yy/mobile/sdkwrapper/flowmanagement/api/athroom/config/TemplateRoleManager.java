// Stand-in for the host flow-management template role config.
package com.yy.mobile.sdkwrapper.flowmanagement.api.athroom.config;

public class TemplateRoleManager {
    private static final TemplateRoleManager INSTANCE = new TemplateRoleManager();

    public static TemplateRoleManager getInstance() {
        return INSTANCE;
    }

    public void fetchConfig() {
    }
}
