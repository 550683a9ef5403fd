// Stand-in for the config centre's transport: builds the request for a key and performs it.
package com.example.configcenter;

import io.reactivex.Single;

public interface Network<T> {
    Single<MobConfigValue> performNetwork(T request);

    T extractKey(MobConfigKey key);
}
