/*
 * Keeps user ids in a single SQLite table, USERS_INFO, whose db_id key is assigned by
 * AUTOINCREMENT. Each method opens the database, runs one insert, query, update or delete, and
 * closes it again before returning, so no connection is held between calls. Reads copy only the
 * user_id column back. update_user and delete_user locate rows by the db_id carried in the given
 * User_Info.
 */
package ueda.social.city_guide.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class Userdata_DB_Helper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "User_database";
    private static final int DATABASE_VERSION = 1;
    private static final String KEY_ID = "db_id";
    private static final String KEY_USER_ID = "user_id";
    private static final String TABLE_NAME = "USERS_INFO";
    /**
     * Order matters: the readers take column index 1 as user_id.
     */
    private static final String[] COLUMNS = {KEY_ID, KEY_USER_ID};

    public Userdata_DB_Helper(Context context) {
        // Raising the version triggers onUpgrade on existing installs.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public void onCreate(SQLiteDatabase db) {
        // The table name is written out here and must stay equal to TABLE_NAME, which the other
        // methods use.
        db.execSQL("CREATE TABLE USERS_INFO( " + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + KEY_USER_ID + " TEXT )");
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading discards every stored row before the table is recreated.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    /**
     * The new row's db_id comes from AUTOINCREMENT; the id returned by insert is not written back,
     * so _user's db_id is unchanged.
     */
    public void add_user(User_Info _user) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_USER_ID, _user.get_user_id());
        db.insert(TABLE_NAME, null, values);
        db.close();
    }

    /**
     * Matches on the user_id column, with _id converted to a string for the comparison. Only
     * column index 1 (user_id) is copied into the result; db_id is not set. With no matching row
     * the result keeps the empty user_id.
     */
    public User_Info get_user(int _id) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(TABLE_NAME, COLUMNS, " user_id = ?", new String[]{String.valueOf(_id)}, null, null, null, null);
        User_Info temp = new User_Info();
        if (cursor.moveToFirst()) {
            temp.set_user_id(cursor.getString(1));
        }
        cursor.close();
        db.close();
        return temp;
    }

    public ArrayList<User_Info> getAll_users() {
        ArrayList<User_Info> users = new ArrayList<>();
        SQLiteDatabase db = getWritableDatabase();
        // SELECT * returns columns in table order, db_id then user_id, hence index 1; each
        // returned User_Info keeps db_id 0.
        Cursor cursor = db.rawQuery("SELECT  * FROM USERS_INFO", null);
        if (cursor.moveToFirst()) {
            do {
                User_Info temp_value = new User_Info();
                temp_value.set_user_id(cursor.getString(1));
                users.add(temp_value);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return users;
    }

    public int update_user(User_Info _user) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_USER_ID, _user.get_user_id());
        // Returns the number of rows changed, which is 0 when no row has the given db_id.
        int i = db.update(TABLE_NAME, values, "db_id = ?", new String[]{String.valueOf(_user.get_db_id())});
        db.close();
        return i;
    }

    public void delete_user(User_Info _user) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(TABLE_NAME, "db_id = ?", new String[]{String.valueOf(_user.get_db_id())});
        db.close();
    }

    public void delete_all() {
        SQLiteDatabase db = getWritableDatabase();
        // A null where clause deletes every row but keeps the table.
        db.delete(TABLE_NAME, null, null);
        db.close();
    }
}
