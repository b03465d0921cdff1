/*
 * Upgrades the greenDAO schema while keeping the rows of the clipboard, history emoji and symbol
 * tables. onUpgrade first copies each existing table into a temporary _TEMP table, then drops and
 * recreates all tables. It then copies back the columns that the old and new layouts share, gives
 * new not-null columns a literal value, and drops each temp table. The steps must run in this
 * order, because recreating the tables destroys the originals. A failure on one table is logged,
 * and the loop continues with the next table.
 */
package ime.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.gx.greendao.ClipBrdEntityDao;
import com.gx.greendao.DaoMaster;
import com.gx.greendao.HistoryEmojiEntityDao;
import com.gx.greendao.SymbolEntityDao;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MigrationOpenHelper extends DaoMaster.OpenHelper {

    public MigrationOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        // The factory argument is never used; null is always passed to the superclass.
        super(context, name, null);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        super.onUpgrade(db, oldVersion, newVersion);
        // This listener lets the recreate step use DaoMaster's generated drop and create methods
        // for all tables at once.
        MigrationHelper.ReCreateAllTableListener listener = new MigrationHelper.ReCreateAllTableListener() {
            @Override
            public void onCreateAllTables(Database database, boolean ifNotExists) {
                DaoMaster.createAllTables(database, ifNotExists);
            }

            @Override
            public void onDropAllTables(Database database, boolean ifExists) {
                DaoMaster.dropAllTables(database, ifExists);
            }
        };
        Class[] daoClasses = new Class[3];
        daoClasses[0] = ClipBrdEntityDao.class;
        daoClasses[1] = HistoryEmojiEntityDao.class;
        daoClasses[2] = SymbolEntityDao.class;
        // The listener is stored only weakly in MigrationHelper. The recreate step reads it back
        // and falls back to reflection if the reference has been cleared.
        MigrationHelper.weakListener = new WeakReference<>(listener);

        // Copy every existing table into a temporary table
        for (int i = 0; i < 3; i++) {
            String tempTableName = null;
            DaoConfig daoConfig = new DaoConfig(db, daoClasses[i]);
            String tableName = daoConfig.tablename;
            // A table missing from the old database gets no temp copy, so the restore loop skips
            // it.
            if (MigrationHelper.isTableExists(db, false, tableName)) {
                try {
                    tempTableName = daoConfig.tablename.concat("_TEMP");
                    // Any leftover temp table with the same name is dropped first, so the CREATE
                    // ... AS SELECT below does not hit an existing name.
                    db.execSQL("DROP TABLE IF EXISTS " + tempTableName + ";");
                    // CREATE TEMPORARY TABLE ... AS SELECT copies the rows and column names into a
                    // table that lasts only for this database connection.
                    db.execSQL("CREATE TEMPORARY TABLE " + tempTableName + " AS SELECT * FROM `" + tableName + "`;");
                } catch (SQLException e) {
                    // Only the error is logged. That table then has no temp copy, so its rows are
                    // not restored after the recreate.
                    Log.e("MigrationHelper", "\u3010Failed to generate temp table\u3011" + tempTableName, e);
                }
            }
        }

        // Recreate all tables
        MigrationHelper.ReCreateAllTableListener recreateListener = null;
        WeakReference<MigrationHelper.ReCreateAllTableListener> reference = MigrationHelper.weakListener;
        if (reference != null) {
            recreateListener = reference.get();
        }
        if (recreateListener != null) {
            // Tables are dropped with IF EXISTS and created without IF NOT EXISTS, so every table
            // is rebuilt from the current schema.
            recreateListener.onDropAllTables(db, true);
            recreateListener.onCreateAllTables(db, false);
        } else {
            // The fallback calls dropTable and then createTable on each of the three DAO classes
            // by reflection, with the same flags.
            MigrationHelper.reflectMethod(db, "dropTable", true, daoClasses);
            MigrationHelper.reflectMethod(db, "createTable", false, daoClasses);
        }

        // Restore the data from the temporary tables
        for (int i = 0; i < 3; i++) {
            String tableName = new DaoConfig(db, daoClasses[i]).tablename;
            String tempTableName = tableName.concat("_TEMP");
            // Only tables that received a temp copy in the first loop are restored.
            if (MigrationHelper.isTableExists(db, true, tempTableName)) {
                try {
                    List<MigrationHelper.TableInfo> newTableInfos = MigrationHelper.TableInfo.getTableInfo(db, tableName);
                    List<MigrationHelper.TableInfo> tempTableInfos = MigrationHelper.TableInfo.getTableInfo(db, tempTableName);
                    ArrayList<String> selectColumns = new ArrayList<>(newTableInfos.size());
                    ArrayList<String> intoColumns = new ArrayList<>(newTableInfos.size());
                    // A column is kept when its TableInfo appears in both lists, as judged by
                    // TableInfo's equals. The into and select lists get the same name at the same
                    // position, so values line up by column.
                    for (MigrationHelper.TableInfo tableInfo : tempTableInfos) {
                        if (newTableInfos.contains(tableInfo)) {
                            String column = "`" + tableInfo.name + "`";
                            intoColumns.add(column);
                            selectColumns.add(column);
                        }
                    }
                    // New not-null columns get their default value, or an empty string
                    for (MigrationHelper.TableInfo tableInfo : newTableInfos) {
                        // A not-null column that is new in this schema gets a literal value
                        // instead. A default of 0 yields '0' AS `col`, and no default yields '' AS
                        // `col`, so the copied rows meet the NOT NULL rule.
                        if (tableInfo.notnull && !tempTableInfos.contains(tableInfo)) {
                            String column = "`" + tableInfo.name + "`";
                            intoColumns.add(column);
                            String value;
                            if (tableInfo.dfltValue != null) {
                                value = "'" + tableInfo.dfltValue + "' AS ";
                            } else {
                                value = "'' AS ";
                            }
                            selectColumns.add(value + column);
                        }
                    }
                    // When no column is shared or newly required, nothing is copied, but the temp
                    // table is still dropped.
                    if (intoColumns.size() != 0) {
                        // REPLACE lets a copied row overwrite any row with the same key that is
                        // already in the new table.
                        db.execSQL("REPLACE INTO `" + tableName + "` (" + TextUtils.join(",", intoColumns) + ") SELECT "
                                + TextUtils.join(",", selectColumns) + " FROM " + tempTableName + ";");
                    }
                    db.execSQL("DROP TABLE " + tempTableName);
                } catch (SQLException e) {
                    // Only the error is logged. If the failure happens before the drop, the temp
                    // table remains, and the loop still restores the next table.
                    Log.e("MigrationHelper", "\u3010Failed to restore data from temp table \u3011" + tempTableName, e);
                }
            }
        }
    }
}
