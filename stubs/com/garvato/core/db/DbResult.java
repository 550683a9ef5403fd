// Stand-in for the host's DB command result holder.
package com.garvato.core.db;

public class DbResult {
    /** Set by DbCommand.execute; handed to onSucceed. */
    public Object resultObject;
}
