// Stand-in for the host's DB core base: ORMLite DAOs and a single DB thread for commands.
package com.garvato.core.db;

import com.garvato.core.CoreError;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

import java.sql.SQLException;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class AbstractBaseDb {

    private static final String TAG = "AbstractBaseDb";
    private static final ExecutorService DB_THREAD = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "garvato-db");
        t.setDaemon(true);
        return t;
    });
    private static final Set<Class<?>> CREATED_TABLES = ConcurrentHashMap.newKeySet();

    public AbstractBaseDb() {
    }

    public boolean isDbContextAttached() {
        return DbAuth.context() != null;
    }

    /** The DAO of the entity; its table is created if it does not exist yet. */
    public <D extends Dao<T, ?>, T> D getDao(Class<T> clazz) throws SQLException {
        ConnectionSource source = DbAuth.connectionSource();
        if (CREATED_TABLES.add(clazz)) {
            try {
                TableUtils.createTableIfNotExists(source, clazz);
            } catch (SQLException e) {
                CREATED_TABLES.remove(clazz);
                throw e;
            }
        }
        return DaoManager.createDao(source, clazz);
    }

    /** Runs the command on the DB thread; onSucceed or onFail follows on the main thread. */
    public void sendCommand(final DbCommand command) {
        DB_THREAD.execute(() -> {
            try {
                command.execute();
                final Object data = command.result.resultObject;
                toMain(() -> command.onSucceed(data));
            } catch (Throwable e) {
                MLog.error(TAG, "db command failed", e);
                final CoreError error = new CoreError(CoreError.Domain.Db, 0, e.toString(), e);
                toMain(() -> command.onFail(error));
            }
        });
    }

    private static void toMain(Runnable r) {
        YYTaskExecutor.postToMainThread(r);
    }
}
