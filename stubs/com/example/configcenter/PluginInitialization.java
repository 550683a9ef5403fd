// Stand-in for the config centre's generated "<DataClass>$$Initializer": maps data classes to configs.
package com.example.configcenter;

import java.util.Map;

public interface PluginInitialization {
    void loadInto(Map<Class<?>, BaseConfig<?>> config);
}
