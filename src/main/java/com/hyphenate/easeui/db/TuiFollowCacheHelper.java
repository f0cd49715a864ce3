/*
 * Stores and reads TuiFollowCache rows through the DAO taken from DBHelper: intsertPush adds one
 * row, queryListUser reads the rows for one accept_id, and deleteAllPush empties the table. Every
 * SQLException is printed and swallowed, so callers never see an error; a failed read comes back
 * as null, the same as finding no rows.
 */
package com.hyphenate.easeui.db;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;
import java.util.List;

/**
 * Access to the tb_tuifollow table ("X followed me" notices) through the shared DBHelper.
 */
public class TuiFollowCacheHelper {
    private DBHelper helper;

    public TuiFollowCacheHelper(Context context) {
        this.helper = DBHelper.getHelper(context);
    }

    //往数据库里插数据
    public void intsertPush(String user_id, String username, String avatar, String create_time, String anonymos, String accept_id) {
        // Each call creates a new row and nothing checks for an identical existing one, so calling
        // twice with the same values stores two rows.
        TuiFollowCache push = new TuiFollowCache(user_id, username, avatar, create_time, anonymos, accept_id);
        try {
            helper.getTuiFollowDao().create(push);
            Log.e("TAG", "插入成功");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    // 按接收者查询数据，没有时返回null
    public List<TuiFollowCache> queryListUser(String acceptId) {
        List<TuiFollowCache> list = null;
        try {
            // SelectArg binds acceptId as a query parameter instead of splicing it into the SQL
            // text.
            list = helper.getTuiFollowDao().queryBuilder().where().eq("accept_id", new SelectArg(acceptId)).query();
            Log.e("TAG", list.toString());
            // An empty result is turned into null, so callers must test for null rather than for
            // an empty list.
            if (list.size() > 0) {
                return list;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    // 删除全部数据
    public void deleteAllPush() {
        try {
            DeleteBuilder<TuiFollowCache, Integer> del = helper.getTuiFollowDao().deleteBuilder();
            // A DeleteBuilder with no where clause removes every row of the table, not just one
            // receiver's rows.
            del.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
