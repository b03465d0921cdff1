/*
 * Constructing this class only stores the context in the shared DatabaseManager instance.
 */
package ime.db;

import android.content.Context;

public class DatabaseHolder {

    public DatabaseHolder(Context context) {
        DatabaseManager.instance.context=context;
    }
}
