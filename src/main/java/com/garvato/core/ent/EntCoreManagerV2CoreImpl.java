/*
 * Exposes the EntCoreManagerV2 singleton through the IEntCoreManagerV2Core interface registered
 * with Darts, passing every call on unchanged. It keeps no state of its own: lookup by ServiceApp,
 * the full collection and registration with an environment value all go straight to INSTANCE.
 */
package com.garvato.core.ent;

import com.yy.android.sniper.annotation.sneak.DartsRegister;
import com.yy.android.sniper.api.darts.DartsTransfer;
import com.garvato.core.ent.v2.EntCoreManagerV2;
import com.garvato.core.ent.v2.IEntCoreV2;
import com.garvato.core.ent.v2.ServiceApp;

import java.util.Collection;

@DartsRegister(dependent = IEntCoreManagerV2Core.class)
public class EntCoreManagerV2CoreImpl extends DartsTransfer implements IEntCoreManagerV2Core {

    @Override
    public IEntCoreV2 getEntCoreV2ByApp(ServiceApp app) {
        return EntCoreManagerV2.INSTANCE.getEntCoreV2ByApp(app);
    }

    @Override
    public Collection<IEntCoreV2> getAllEntCoreV2() {
        return EntCoreManagerV2.INSTANCE.getAllEntCoreV2();
    }

    @Override
    public void register(ServiceApp app, int environment) {
        EntCoreManagerV2.INSTANCE.register(app, environment);
    }
}
