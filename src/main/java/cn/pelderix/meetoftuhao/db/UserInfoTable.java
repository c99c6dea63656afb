/*
 * Stores chat user profiles (id, display name, portrait) in a local database table keyed by user
 * id, and converts rows to and from the IM library's UserInfo. insertUserInfo works as an upsert:
 * it calls isExist, a count query on the id, and then either hands off to updateUserInfo or
 * inserts a new row. The portrait Uri is written as a decoded string, and getUserInfo turns that
 * text back into a Uri. All methods are static and work through the handle returned by BaseTable's
 * getDb.
 */
package cn.pelderix.meetoftuhao.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import frame.cache.Logger;
import frame.db.BaseTable;

import io.rong.imlib.model.UserInfo;

public class UserInfoTable extends BaseTable {

    public final static String Table_Name = "userinfo";



    /**
     * user_id is the primary key, so the table holds at most one row per id; isExist and both
     * write paths rely on this.
     */
    public final static String KEY_UserId = "user_id";
    public final static String KEY_UserName = "user_name";
    public final static String KEY_UserHead = "user_head";


    /**
     * 建表语句
     */
    public static final String DB_CREATE = "CREATE TABLE "
            + Table_Name
            + " (" + KEY_UserId + " text primary key, "
            + KEY_UserName + " text ,"
            + KEY_UserHead + " text);";



    /**
     *  新增用户信息
     * @param userInfo
     * @return
     */
    public static long insertUserInfo(UserInfo userInfo){
        // Checking first keeps a second insert for the same id from hitting the primary key; an
        // existing id is routed to an update, so the value returned is then the update result
        // rather than an insert result.
        if(UserInfoTable.isExist(userInfo)){
            Logger.error("更新", "更新");
             return updateUserInfo(userInfo);
        }else {
            Logger.error("新增", "新增");
            ContentValues insertVal = new ContentValues();
            insertVal.put(KEY_UserId, userInfo.getUserId());
            insertVal.put(KEY_UserName, userInfo.getName());
            // The portrait is stored as the decoded string form of its Uri; getUserInfo rebuilds
            // the Uri from this text with Uri.parse.
            insertVal.put(KEY_UserHead, Uri.decode(userInfo.getPortraitUri().toString()));
            return getDb().insert(Table_Name, null, insertVal);
        }
    }

    /**
     * 更新
     * @param userInfo
     * @return
     */
    public static long updateUserInfo(UserInfo userInfo){
        // Returns -1 without touching the table when no row has this id; otherwise it returns the
        // update call's result, which the primary key limits to one row.
        if(UserInfoTable.isExist(userInfo)){
            ContentValues insertVal = new ContentValues();
            insertVal.put(KEY_UserId, userInfo.getUserId());
            insertVal.put(KEY_UserName, userInfo.getName());
            insertVal.put(KEY_UserHead, Uri.decode(userInfo.getPortraitUri().toString()));
            // The id is bound as a selection argument rather than concatenated into the where
            // clause.
            return getDb().update(Table_Name, insertVal, KEY_UserId + "=? ", new String[]{userInfo.getUserId()});
        }
        return -1;
    }


    /**
     * 获取用户信息
     * @param userId
     * @return
     */
    public static UserInfo getUserInfo(String userId) {
        Cursor cursor = getDb().query(Table_Name, new String[]{KEY_UserId, KEY_UserName,KEY_UserHead},
                KEY_UserId + "=?"+"  ",new String[]{userId}, null, null, null);
        // An id with no stored row yields null rather than a UserInfo.
        if (cursor.getCount() == 0 || !cursor.moveToFirst()) {
            closeCursor(cursor);
            return null;
        }
        cursor.moveToFirst();
        String name = cursor.getString(cursor.getColumnIndex(KEY_UserName));
        String imgPath =  cursor.getString(cursor.getColumnIndex(KEY_UserHead));
        // Name and portrait come from the row; the id is the caller's argument, which equals the
        // stored key.
        UserInfo userInfo=new UserInfo(userId,name, Uri.parse(imgPath));
        closeCursor(cursor);
        return userInfo;
    }

    /**
     * 判断是否存在
     * @param userInfo
     * @return
     */
    public static boolean isExist(UserInfo userInfo){
        // count() aggregates to a single row even when nothing matches, so the answer sits in that
        // row's first column: 0 for an unknown id, 1 for a stored one.
        Cursor cursor = getDb().query(Table_Name, new String[]{"count("+KEY_UserId+")"},
                KEY_UserId + "=?"+"  ",new String[]{userInfo.getUserId()}, null, null, null);
        // Covers an empty cursor anyway; every branch closes the cursor before returning.
        if (cursor.getCount() == 0 || !cursor.moveToFirst()) {
            closeCursor(cursor);
            return false;
        }
        if (cursor.moveToPosition(0)&& cursor.getInt(0) > 0){
            closeCursor(cursor);
            return true;
        }else {
            closeCursor(cursor);
            return false;
        }
    }
}
