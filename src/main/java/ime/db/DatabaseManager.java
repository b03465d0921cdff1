package ime.db;

import android.content.Context;

import com.gx.greendao.DaoMaster;
import com.gx.greendao.DaoSession;

public class DatabaseManager {

  /**
   * One shared instance. Every constructor overwrites its context, but the master and session are
   * static, so only the first open uses it.
   */
  public volatile static DatabaseManager instance = new DatabaseManager();
  public Context context;

  public static DaoMaster daoMaster;
  public static DaoSession daoSession;

  public DaoSession getSession() {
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
