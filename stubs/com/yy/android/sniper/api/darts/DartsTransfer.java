// Stand-in for the sniper DartsTransfer base class of DI implementations.
package com.yy.android.sniper.api.darts;

public class DartsTransfer {
    public DartsTransfer() {
    }
}
