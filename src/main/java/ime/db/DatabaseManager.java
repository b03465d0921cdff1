/*
 * Keeps one shared manager that opens the greenDAO database named ime_db lazily, on the first
 * getSession call. The master and session are cached in static fields. A context must be set
 * before that first call, by setContext or by any repository constructor.
 */
package ime.db;

import android.content.Context;

import com.gx.greendao.DaoMaster;
import com.gx.greendao.DaoSession;

public class DatabaseManager {

  public volatile static DatabaseManager instance = new DatabaseManager();
  // The same instance under the names its Java callers use.
  public static final DatabaseManager INSTANCE = instance, Companion = instance;
  public Context context;

  public static DaoMaster daoMaster;
  public static DaoSession daoSession;

  public static DatabaseManager getInstance() {
    return instance;
  }

  public void setContext(Context context) {
    this.context = context;
  }

  public DaoSession getDaoSession() {
    return getSession();
  }

  public DaoSession getSession() {
    // The session is built only once. Later calls return the cached session, so a context set
    // after the first call never reaches the open helper.
    if (daoSession == null) {
      if (daoMaster == null) {
        MigrationOpenHelper helper = new MigrationOpenHelper(this.context,"ime_db",null);
        daoMaster = new DaoMaster(helper.getWritableDatabase());
      }
      daoSession = daoMaster.newSession();
    }
    return daoSession;
  }

}
