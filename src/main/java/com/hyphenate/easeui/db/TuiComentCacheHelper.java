/*
 * Wraps the shared DBHelper's coment DAO to store and query TuiComentCache rows. intsertPush
 * always appends a new row; queries filter by accept_id, thread_id or user_id, and deletes remove
 * either the first match or the whole table. Each method prints and swallows SQLException,
 * returning null, 0 or nothing in its place.
 */
package com.hyphenate.easeui.db;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.List;

public class TuiComentCacheHelper {
    private static final String TAG = "print";
    private DBHelper helper;

    private Context context;

    public TuiComentCacheHelper(Context context) {
        this.helper = DBHelper.getHelper(context);
        this.context = context;
    }

    //往数据库里插数据
    public void intsertPush(String user_id, String username, String avatar, String sex,
                            String create_time, String thread_id, String sketch, String type,
                            String video_url, String image_url, String coment_id, String coment_conent,
                            String coment_image_url, String anonymos, String accept_id) {
        // Every argument goes straight to the TuiComentCache constructor in the same order, which
        // ends with anonymos and then accept_id.
        TuiComentCache push = new TuiComentCache(user_id, username, avatar, sex, create_time, thread_id, sketch, type, video_url, image_url, coment_id, coment_conent, coment_image_url, anonymos, accept_id);
        try {
            helper.getComentDao().create(push);
            Log.e("TAG", "插入成功");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    // 按接收者查询数据
    public List<TuiComentCache> queryListUser(String acceptId) {
        // Returns the rows whose accept_id equals acceptId, or null when none match or the query
        // fails.
        List<TuiComentCache> list = null;
        try {
            list = helper.getComentDao().queryBuilder().where().eq("accept_id", acceptId).query();
            Log.e("TAG", list.toString());
            if (list.size() > 0) {
                return list;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    // 查询数据库所有的数据
    public List<TuiComentCache> queryList() {
        // Returns all rows, or null if the query throws.
        List<TuiComentCache> list = null;
        try {
            list = helper.getComentDao().queryForAll();
            Log.e("TAG", list.toString());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    // 查询是否有数据
    public int searchPush(String threadId) {
        // Counts rows with this thread_id; 0 covers both no match and a failure.
        List<TuiComentCache> list = null;
        try {
            list = helper.getComentDao().queryBuilder().where().eq("thread_id", threadId).query();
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
    public TuiComentCache searchPushs(String id) {
        // Matches id against user_id and returns the first hit only.
        List<TuiComentCache> list = null;
        try {
            list = helper.getComentDao().queryBuilder().where().eq("user_id", id).query();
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
    public List<TuiComentCache> searchAllPush(String userId) {
        // Returns every row for userId, or null rather than an empty list.
        List<TuiComentCache> list = null;
        try {
            list = helper.getComentDao().queryBuilder().where().eq("user_id", userId).query();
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
        // Removes just the first row whose user_id matches, by its generated id.
        List<TuiComentCache> list = null;
        try {
            list = helper.getComentDao().queryBuilder().where().eq("user_id", userId).query();
            if (list.size() > 0) {
                int deleteId = list.get(0).getId();
                helper.getComentDao().deleteById(deleteId);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    // 删除全部数据
    public void deleteAllPush() {
        try {
            // No where clause, so every row is deleted.
            DeleteBuilder<TuiComentCache, Integer> del = helper.getComentDao().deleteBuilder();
            del.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

}
