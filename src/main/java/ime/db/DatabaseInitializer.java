/*
 * Constructing this class only hands its context to the shared DatabaseManager instance.
 */
package ime.db;

import android.content.Context;

public class DatabaseInitializer {

    public static final String tag = "a";

    public DatabaseInitializer(Context context) {

        DatabaseManager.instance.context=context;
    }
}
