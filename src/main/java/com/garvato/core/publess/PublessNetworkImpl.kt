/*
 * Serves as the config center's network layer for ConfigProtocol messages. extractKey turns a
 * MobConfigKey into a request, filling in app version, OS, market, network, carrier and device
 * details. performNetwork sends that request through the IEntCore service with a retry policy and
 * maps the response into a MobConfigValue.
 */
package com.garvato.core.publess

import android.os.Build

import com.example.configcenter.MobConfigKey
import com.example.configcenter.MobConfigValue
import com.example.configcenter.Network
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.mobile.config.BasicConfig
import com.yy.mobile.util.NetworkUtils
import com.yy.mobile.util.RomUtils
import com.yy.mobile.util.VersionUtil
import com.yy.mobile.ycloud.sdkwrapper.deversityapi.IAppIdPlatformCore
import com.yy.mobile.yyprotocol.core.Int64
import com.garvato.core.CoreFactory
import com.garvato.core.ent.DefaultEntRetryPolicy
import com.garvato.core.ent.IEntCore

import io.reactivex.Single
import io.reactivex.functions.Function

import java.util.Random

public class PublessNetworkImpl : Network<ConfigProtocol.MobConfigRequestMsg> {

    private val random = Random()

    /**
     * Yields 5000 to 9000 in steps of 1000: nextInt(5) gives 0..4, plus 5 gives 5..9, times 1000.
     * For example, a draw of 2 gives 7000.
     */
    private fun getRandomTimeout(): Int {
        return random.nextInt(5).plus(5).times(1000)
    }

    override fun performNetwork(req: ConfigProtocol.MobConfigRequestMsg): Single<MobConfigValue> {
        // A new timeout is drawn on each call, so separate requests do not all share the same one.
        return DartsApi.getDartsNullable(IEntCore::class.java).sendAsSingle(ConfigProtocol.MobConfigResponseMsg::class.java, req, DefaultEntRetryPolicy(getRandomTimeout(), 3, 0.75F))
            .map(object : Function<ConfigProtocol.MobConfigResponseMsg, MobConfigValue> {
                override fun apply(it: ConfigProtocol.MobConfigResponseMsg): MobConfigValue {
                    with(it) {
                        // This mutates the response's own extendInfo map; when a key appears in
                        // both maps, the value from configs overwrites the one in extendInfo.
                        extendInfo.putAll(configs)
                        // The Int64 version is converted to a plain long for MobConfigValue.
                        return MobConfigValue(bssCode, bssVersion.longValue(), extendInfo)
                    }
                }
            })
    }

    override fun extractKey(key: MobConfigKey): ConfigProtocol.MobConfigRequestMsg {
        return ConfigProtocol.MobConfigRequestMsg().apply {
            this.bssCode = key.bssCode
            // The key's version is wrapped in Int64 for the protocol field and unwrapped again in
            // performNetwork.
            this.bssVersion = Int64(key.bssVersion)
            this.bssMode = BSS_MODE_ALL
            this.version = VersionUtil.getLocalVer(BasicConfig.getInstance().appContext).getVersionNameWithoutSnapshot()
            this.client = "android"
            this.osVersion = Build.VERSION.RELEASE
            // This stays null when the core is absent.
            this.market = CoreFactory.getCore(IAppIdPlatformCore::class.java)?.publessMarketKey()
            this.net = NetworkUtils.getNetworkName(BasicConfig.getInstance().appContext)
            this.isp = NetworkUtils.getOperator(BasicConfig.getInstance().appContext)
            this.model = Build.MODEL
            // Brand and OS UI version travel in extendInfo under the companion keys instead of
            // dedicated request fields.
            this.extendInfo[EXT_INFO_BRAND] = Build.BRAND
            this.extendInfo[EXT_INFO_OS_UI_VERSION] = RomUtils.getOSUIVersion()
        }
    }

    companion object {
        const val EXT_INFO_BRAND = "brand"
        const val EXT_INFO_OS_UI_VERSION = "osUiVersion"
        const val BSS_MODE_ALL = "all"
    }
}
