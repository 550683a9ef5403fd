/*
 * Keeps one IEntCoreV2 per service app name, creating cores lazily through the factory and
 * subscribing the app's id when a core is first made. register switches an app's environment by
 * unsubscribing, removing and releasing the old core, recording the new environment and
 * resubscribing. It then builds the replacement core through getEntCoreV2ByApp. Both paths lock on
 * this object, so creation and replacement don't interleave.
 */
package com.garvato.core.ent.v2

import com.yy.mobile.sdkwrapper.servicespi.ServiceProtocol
import com.yy.mobile.sdkwrapper.yylive.utils.SvcUtils
import com.yy.mobile.util.log.MLog
import com.garvato.core.ent.IEntClient

import java.util.concurrent.ConcurrentHashMap

private const val TAG = "EntCoreManagerV2"

/**
 * EntCore管理类
 */
object EntCoreManagerV2 : IEntCoreManagerV2 {
    // <ServiceApp的appName, EntCoreV2>
    private val entCoreMap = ConcurrentHashMap<String, IEntCoreV2>()
    private val factory: IEntCoreFactory = EntCoreFactoryImpl()

    /**
     * Returns the map's live values view, which reflects later additions and removals.
     */
    override fun getAllEntCoreV2(): Collection<IEntCoreV2> {
        return entCoreMap.values
    }

    override fun getSvcConnectState(): IEntClient.SvcConnectState {
        return IEntClient.SvcConnectState.toSvcConnectState(ServiceProtocol.Factory.get().svcState)
    }

    override fun getEntCoreV2ByApp(app: ServiceApp): IEntCoreV2? {
        var entCore = entCoreMap[app.appName]
        if (entCore == null) {
            MLog.info(
                TAG,
                "Create new EntCoreV2: %s, appId: %d, env: %d",
                app.appName,
                app.appId,
                app.currentEnvironment
            )
            // The lock-free read above can race, so the map is re-read under the lock; two threads
            // that both miss then won't both create and subscribe.
            synchronized(this) {
                entCore = entCoreMap[app.appName]
                if (entCore == null) {
                    entCore = factory.createInstance(app)
                    entCoreMap[app.appName] = entCore!!
                    // 不存在的话，订阅该服务
                    SvcUtils.subscribe(intArrayOf(app.appId))
                }
            }
        }
        return entCore
    }

    fun register(app: ServiceApp, environment: Int) {
        MLog.info(
            TAG,
            "Register service: %s, current env: %d, target env: %d",
            app.appName,
            app.currentEnvironment,
            environment
        )
        // 切换环境，需要重新订阅
        synchronized(this) {
            if (app.currentEnvironment != environment) {
                SvcUtils.cancelSubscribe(intArrayOf(app.appId))
                val oldCore = entCoreMap.remove(app.appName)
                oldCore?.release()
                app.currentEnvironment = environment
                SvcUtils.subscribe(intArrayOf(app.appId))
            }
        }
        // 生成EntCoreV2
        getEntCoreV2ByApp(app)
    }
}
