package com.garvato.core.auth.bind;

/**
 * Third-party bind state; the answer comes as IBindStateClient_onQueryBindState_EventArgs.
 */
public interface IBindStateCore {

    void queryBindState(long yymPid, int sourceAppId);
}
