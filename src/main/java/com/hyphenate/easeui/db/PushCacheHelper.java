/*
 * Stores and looks up PushCache rows through the shared DBHelper, using the current_time column as
 * the key for insert, update, lookup and delete. intsertPush chooses between create and UpdatePush
 * by calling searchPush first. Every method catches SQLException, prints it and falls back to 0,
 * null or doing nothing, so callers see a failed query the same way as no match.
 */
package com.hyphenate.easeui.db;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.List;

public class PushCacheHelper {
    private static final String TAG = "print";
    private DBHelper helper;
    private Context context;

    public PushCacheHelper(Context context) {
        this.helper = DBHelper.getHelper(context);
        this.context = context;
    }

    //往数据库里插数据，已存在则更新
    public void intsertPush(String id, String username, String avatar, String sex, String sketch, long currentTime) {
        // Creates a row when none has this currentTime, otherwise overwrites the first match, so
        // calls through this method with one timestamp do not add a second row.
        if (searchPush(currentTime) == 0) {
            PushCache push = new PushCache(id, username, avatar, sex, sketch, currentTime);
            try {
                helper.getPushCacheDao().create(push);
                Log.e("TAG", "插入成功");
            } catch (SQLException e) {
                e.printStackTrace();
            }
        } else {
            this.UpdatePush(id, username, avatar, sex, sketch, currentTime);
            Log.e("TAG", "插入失败:更新成功");
        }

    }

    // 查询数据库所有的数据
    public List<PushCache> queryList() {
        // Stays null if the query throws; otherwise it holds the list from queryForAll, which may
        // be empty.
        List<PushCache> list = null;
        try {
            list = helper.getPushCacheDao().queryForAll();
            Log.e("TAG", list.toString());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    // 更新该数据
    public void UpdatePush(String id, String username, String avatar, String sex, String sketch, long currentTime) {
        PushCache push = null;
        List<PushCache> list = null;
        try {
            list = helper.getPushCacheDao().queryForEq("current_time", currentTime);
            if (list.size() > 0) {
                // The replacement carries the existing row's generated id, so update() rewrites
                // that row in place; with no match nothing is written.
                push = new PushCache(list.get(0).getId(), id, username, avatar, sex, sketch, currentTime);
                helper.getPushCacheDao().update(push);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    // 查询是否有数据
    public int searchPush(long currentTime) {
        // Returns how many rows share this currentTime, 0 for none or on error.
        List<PushCache> list = null;
        try {
            list = helper.getPushCacheDao().queryBuilder().where().eq("current_time", currentTime).query();
            Log.e("TAG", list.toString());
            if (list.size() > 0) {
                return list.size();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    // 查询是否有数据
    public PushCache searchPushs(long currentTime) {
        // Returns the first row with this currentTime, or null for none or on error.
        List<PushCache> list = null;
        try {
            list = helper.getPushCacheDao().queryBuilder().where().eq("current_time", currentTime).query();
            Log.e("TAG", list.toString());
            if (list.size() > 0) {
                return list.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }


    // 查询是否有数据
    public List<PushCache> searchAllPush(String userId) {
        // Filters on the avatar_account column and returns null, not an empty list, when nothing
        // matches.
        List<PushCache> list = null;
        try {
            list = helper.getPushCacheDao().queryBuilder().where().eq("avatar_account", userId).query();
            Log.e("TAG", list.toString());
            if (list.size() > 0) {
                return list;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    // 删除该数据
    public void deletePush(long currentTime) {
        List<PushCache> list = null;
        try {
            list = helper.getPushCacheDao().queryBuilder().where().eq("current_time", currentTime).query();
            // Only the first matching row is deleted, by its generated id.
            if (list.size() > 0) {
                int deleteId = list.get(0).getId();
                helper.getPushCacheDao().deleteById(deleteId);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    // 删除全部数据
    public void deleteAllPush() {
        try {
            // A DeleteBuilder with no where clause removes every row in the table.
            DeleteBuilder<PushCache, Integer> del = helper.getPushCacheDao().deleteBuilder();
            del.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

}
