package ime.db;

import android.database.Cursor;

import org.greenrobot.greendao.database.Database;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/** What MigrationOpenHelper's upgrade uses: the recreate listener, table checks and column info. */
class MigrationHelper {

    /**
     * Because it is held weakly, the listener can be garbage collected once nothing else
     * references it, after which get() returns null.
     */
    static WeakReference<ReCreateAllTableListener> weakListener;

    interface ReCreateAllTableListener {
        void onCreateAllTables(Database db, boolean ifNotExists);

        void onDropAllTables(Database db, boolean ifExists);
    }

    /** Whether the table exists, among the temporary tables when isTemp. */
    static boolean isTableExists(Database db, boolean isTemp, String tableName) {
        String master = isTemp ? "sqlite_temp_master" : "sqlite_master";
        try (Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM " + master + " WHERE type = ? AND name = ?",
                new String[]{"table", tableName})) {
            // An empty result gives false rather than an error, and the try block closes the
            // cursor either way.
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        }
    }

    /** Calls the static methodName(Database, boolean) of each DAO class, e.g. dropTable or createTable. */
    static void reflectMethod(Database db, String methodName, boolean isExists, Class... daoClasses) {
        try {
            for (Class daoClass : daoClasses) {
                // getDeclaredMethod finds only methods that the class itself declares, and invoke
                // takes null as the target because the methods are static. Any reflective failure,
                // including an exception thrown inside the call, stops the loop after the earlier
                // classes have already run.
                daoClass.getDeclaredMethod(methodName, Database.class, boolean.class).invoke(null, db, isExists);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** One column of a table, equal to another of the same name. */
    static class TableInfo {
        String name;
        boolean notnull;
        String dfltValue;

        @Override
        public boolean equals(Object o) {
            // Only the name is compared, so contains or indexOf on a column list matches a column
            // even when its notnull flag or default differs.
            return o instanceof TableInfo && name.equals(((TableInfo) o).name);
        }

        @Override
        public int hashCode() {
            return name.hashCode();
        }

        static List<TableInfo> getTableInfo(Database db, String tableName) {
            List<TableInfo> infos = new ArrayList<>();
            try (Cursor cursor = db.rawQuery("PRAGMA table_info(`" + tableName + "`)", null)) {
                while (cursor.moveToNext()) {
                    TableInfo info = new TableInfo();
                    info.name = cursor.getString(cursor.getColumnIndex("name"));
                    info.notnull = cursor.getInt(cursor.getColumnIndex("notnull")) == 1;
                    info.dfltValue = cursor.getString(cursor.getColumnIndex("dflt_value"));
                    infos.add(info);
                }
            }
            return infos;
        }
    }
}
