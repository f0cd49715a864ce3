/*
 * Writes and reads TuiCollectCache rows through the shared DBHelper's collect DAO. Unlike
 * PushCacheHelper, intsertPush always creates a row, so calling it twice with the same values
 * stores two rows. Lookups filter by accept_id, thread_id or user_id, each SQLException is printed
 * and swallowed, and empty or failed results come back as null or 0.
 */
package com.hyphenate.easeui.db;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.List;

public class TuiCollectCacheHelper {
    private static final String TAG = "print";
    private DBHelper helper;
    private Context context;

    public TuiCollectCacheHelper(Context context) {
        this.helper = DBHelper.getHelper(context);
        this.context = context;
    }

    //往数据库里插数据
    public void intsertPush(String id, String username, String avatar, String sex, String create_time, String thread_id, String sketch, String type, String vedio_url, String image_url, String accept_id, String accept_conent) {
        // The twelve values go positionally to the TuiCollectCache constructor in the order given
        // here, so that order must match its parameters.
        TuiCollectCache push = new TuiCollectCache(id, username, avatar, sex, create_time, thread_id, sketch, type, vedio_url, image_url, accept_id, accept_conent);
        try {
            helper.getCollectDao().create(push);
            Log.e("TAG", "插入成功");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    // 查询数据库所有的数据
    public List<TuiCollectCache> queryList() {
        List<TuiCollectCache> list = null;
        try {
            list = helper.getCollectDao().queryForAll();
            Log.e("TAG", list.toString());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    // 按接收者查询数据
    public List<TuiCollectCache> queryListUser(String acceptId) {
        // Returns the rows whose accept_id equals acceptId, or null when there are none or the
        // query fails.
        List<TuiCollectCache> list = null;
        try {
            list = helper.getCollectDao().queryBuilder().where().eq("accept_id", acceptId).query();
            Log.e("TAG", list.toString());
            if (list.size() > 0) {
                return list;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }


    // 查询是否有数据
    public int searchPush(String threadId) {
        // Counts rows with this thread_id; 0 means none or a failed query.
        List<TuiCollectCache> list = null;
        try {
            list = helper.getCollectDao().queryBuilder().where().eq("thread_id", threadId).query();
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
    public TuiCollectCache searchPushs(String id) {
        // Despite taking id, matches the user_id column and returns only the first row found.
        List<TuiCollectCache> list = null;
        try {
            list = helper.getCollectDao().queryBuilder().where().eq("user_id", id).query();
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
    public List<TuiCollectCache> searchAllPush(String userId) {
        // Same filter as searchPushs but returns every matching row, or null.
        List<TuiCollectCache> list = null;
        try {
            list = helper.getCollectDao().queryBuilder().where().eq("user_id", userId).query();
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
    public void deletePush(long userId) {
        // Deletes only the first row whose user_id matches, using its generated id.
        List<TuiCollectCache> list = null;
        try {
            list = helper.getCollectDao().queryBuilder().where().eq("user_id", userId).query();
            if (list.size() > 0) {
                int deleteId = list.get(0).getId();
                helper.getCollectDao().deleteById(deleteId);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    // 删除全部数据
    public void deleteAllPush() {
        try {
            // An unfiltered DeleteBuilder clears the whole table.
            DeleteBuilder<TuiCollectCache, Integer> del = helper.getCollectDao().deleteBuilder();
            del.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

}
