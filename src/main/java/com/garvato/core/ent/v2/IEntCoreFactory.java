/*
 * Builds the ent core for one given service app.
 */
package com.garvato.core.ent.v2;

public interface IEntCoreFactory {
    IEntCoreV2 createInstance(ServiceApp app);
}
