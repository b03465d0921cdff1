/*
 * Reads and writes typed values in one of two SharedPreferences files. The getter or putter is
 * chosen from the runtime type of the default or value passed in. Each read and write fetches its
 * file through prefs. The get, getPref and put overloads only forward to pref and putPref, using
 * the settings file when no flag is given.
 */
package app.util2;

import android.content.Context;
import android.content.SharedPreferences;

import com.blankj.utilcode.util.Utils;

/**
 * 应用的偏好设置。值的类型跟默认值的类型一致（Boolean、Integer、Float、Long 或 String）。
 * settingsFile 为 true 时读写 PREF_NAME，也就是设置页面用的那个文件；为 false 时读写另一个文件，重置设置不会清掉它。
 */
public class PrefUtils {

    public static final String PREF_NAME = "com.galnotia.ime_preferences";
    private static final String PREF_NAME_KEEP = "com.galnotia.ime_keep";

    /**
     * Android keeps one SharedPreferences instance per file name in a process, so calling this on
     * every access does not reload the file.
     */
    private static SharedPreferences prefs(boolean settingsFile) {
        return Utils.getApp().getSharedPreferences(settingsFile ? PREF_NAME : PREF_NAME_KEEP, Context.MODE_PRIVATE);
    }

    public static Object pref(String key, Object def) {
        return pref(key, def, true);
    }

    /**
     * An Integer default reads with getInt and a Float default with getFloat, so pref(key, 18) and
     * pref(key, 18f) are different reads. If the stored value has another type, the
     * SharedPreferences getter throws ClassCastException.
     */
    public static Object pref(String key, Object def, boolean settingsFile) {
        SharedPreferences sp = prefs(settingsFile);
        if (def instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) def);
        } else if (def instanceof Integer) {
            return sp.getInt(key, (Integer) def);
        } else if (def instanceof Float) {
            return sp.getFloat(key, (Float) def);
        } else if (def instanceof Long) {
            return sp.getLong(key, (Long) def);
        }
        // A null default, or a default of any other type, lands here. A default that is not a
        // String makes the cast throw.
        return sp.getString(key, (String) def);
    }

    public static void putPref(String key, Object value, boolean settingsFile) {
        SharedPreferences.Editor editor = prefs(settingsFile).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, (String) value);
        }
        // apply updates the in-memory values at once and writes the file in the background,
        // without reporting a failure.
        editor.apply();
    }

    // The same reads and writes under the names other callers use.

    public static Object get(String key, Object def) {
        return pref(key, def, true);
    }

    public static Object get(String key, Object def, boolean settingsFile) {
        return pref(key, def, settingsFile);
    }

    public static Object getPref(String key, Object def) {
        return pref(key, def, true);
    }

    public static Object getPref(String key, Object def, boolean settingsFile) {
        return pref(key, def, settingsFile);
    }

    public static void put(String key, Object value, boolean settingsFile) {
        putPref(key, value, settingsFile);
    }

    public static void putBoolean(String key, boolean value, boolean settingsFile) {
        putPref(key, value, settingsFile);
    }

    public static void putString(String key, String value, boolean settingsFile) {
        putPref(key, value, settingsFile);
    }

    public static void putFloat(String key, float value, boolean settingsFile) {
        putPref(key, value, settingsFile);
    }
}
