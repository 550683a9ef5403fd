// Stand-in for the host's DB entry: opens the ORMLite SQLite database and hands out the DB cores.
package com.garvato.core.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.garvato.core.CoreFactory;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.yy.mobile.config.BasicConfig;

/**
 * The database opens on first use with the context given to init, or else the application
 * context of BasicConfig, so init is optional. Tables are created when a DAO is first asked for.
 */
public final class DbAuth {

    static final String DB_NAME = "garvato_core.db";
    private static final int DB_VERSION = 1;

    private static Context sContext;
    private static Helper sHelper;

    private DbAuth() {
    }

    public static synchronized void init(Context context) {
        if (context != null && sContext == null) {
            sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    /** The DB core registered for the key (AuthDb for IAuthDbCore, UserDb for IUserDbCore). */
    public static <T> T getDb(Class<T> key) {
        return CoreFactory.getCore(key);
    }

    static synchronized Context context() {
        return sContext != null ? sContext : BasicConfig.getInstance().getAppContext();
    }

    static synchronized ConnectionSource connectionSource() {
        if (sHelper == null) {
            Context context = context();
            if (context == null) {
                throw new IllegalStateException("no context to open " + DB_NAME);
            }
            sHelper = new Helper(context);
        }
        return sHelper.getConnectionSource();
    }

    private static final class Helper extends OrmLiteSqliteOpenHelper {
        Helper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        }

        @Override
        public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        }
    }
}
