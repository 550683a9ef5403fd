// Stand-in for the yyproto SDK's event watcher.
package com.yyproto.base;

public interface IWatcher {
    void onEvent(ProtoEvent event);
}
