/*
 * getDb creates one SQLiteOpenHelper for frame.db on its first call, under the class lock, and
 * reuses it afterwards, so all callers share its writable database. It needs
 * FrameApplication.getInstance() to be set, which happens in FrameApplication.onCreate. A new
 * database gets only UserInfoTable's create statement.
 */
package frame.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.pelderix.meetoftuhao.db.UserInfoTable;

import frame.base.FrameApplication;

/** Base of the app's tables: one database file, made with the tables' create statements on first use. */
public class BaseTable {
	private static SQLiteOpenHelper helper;

	public static synchronized SQLiteDatabase getDb() {
		if (helper == null) {
			helper = new SQLiteOpenHelper(FrameApplication.getInstance(), "frame.db", null, 1) {
				@Override
				public void onCreate(SQLiteDatabase db) {
					db.execSQL(UserInfoTable.DB_CREATE);
				}

				@Override
				public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				}
			};
		}
		return helper.getWritableDatabase();
	}

	public static void closeCursor(Cursor cursor) {
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}
}
