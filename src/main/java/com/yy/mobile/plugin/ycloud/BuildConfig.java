package com.yy.mobile.plugin.ycloud;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.yy.mobile.plugin.ycloud";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 15738;
  public static final String VERSION_NAME = "7.42.100_maint-SNAPSHOT";
  public static final String[] KINDS_INJECT_NAME_ARRAY = { "pluginycloudandroidKINDSpluginycloudandroid_742100_maint","pluginycloudandroidKINDS_placeholder_","pluginycloudandroidKINDSchannelapi","pluginycloudandroidKINDSsdkwrapper","pluginycloudandroidKINDSycloud","pluginycloudandroidKINDSyclouddeversityapi","pluginycloudandroidKINDSycloudunionimpl","pluginycloudandroidKINDSyypapi","pluginycloudandroidKINDSyyprotocols" };
  public static final String BUILD_TIMESTAMP = "2021-01-17 00:06:58";
  public static final String ITNA_VER = "1.5.8";
  public static final String PLUGIN_ID = "21";
  public static final String SIGNALSDK_VER = "1.18.2-snapshot.4";
}
