/*
 * Registers YYDiskMgrConfig in the plugin config map under its own class key, using the object
 * returned by unionDiskConfig().
 */
package com.yy.mobile.diskconfig

import com.example.configcenter.BaseConfig
import com.example.configcenter.PluginInitialization

class `YYDiskMgrConfig$$Initializer` : PluginInitialization {
    override fun loadInto(config: MutableMap<Class<*>, BaseConfig<*>>) {
        config[YYDiskMgrConfig::class.java] = unionDiskConfig()
    }
}
