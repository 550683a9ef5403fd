// Stand-in for the host's DB command: execute runs on the DB thread, the callbacks on the main thread.
package com.garvato.core.db;

import com.garvato.core.CoreError;

public abstract class DbCommand {

    public final DbResult result = new DbResult();

    public abstract void execute() throws Exception;

    public abstract void onSucceed(Object result);

    public abstract void onFail(CoreError error);
}
