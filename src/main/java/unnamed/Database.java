package unnamed;

import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.database.StandardDatabase;

/**
 * A greenDAO database over an Android SQLiteDatabase.
 */
public class Database extends StandardDatabase {

    public Database(SQLiteDatabase db) {
        super(db);
    }
}
