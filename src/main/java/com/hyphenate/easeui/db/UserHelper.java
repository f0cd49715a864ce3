/*
 * Keeps tb_user rows keyed by user_id: intsertUser looks the id up with searchUserId, creates a
 * row when none is found and otherwise overwrites the found row in place. searchUserId returns the
 * first matching row or null. Both methods print and swallow SQL errors.
 */
package com.hyphenate.easeui.db;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;
import java.util.List;

/**
 * Access to the tb_user table through the shared DBHelper.
 */
public class UserHelper {
    private DBHelper helper;

    public UserHelper(Context context) {
        this.helper = DBHelper.getHelper(context);
    }

    //往数据库里插数据，已存在则更新
    public void intsertUser(String id, String avatar, String username, String describe, String sex, String mobile) {
        User user = new User(id, avatar, username, describe, sex, mobile);
        try {
            // searchUserId also returns null when its query fails, and in that case this method
            // falls through to create.
            User old = searchUserId(id);
            if (old == null) {
                helper.getUserDao().create(user);
                Log.e("TAG", "插入成功");
            } else {
                // The row keeps its generated id, which is what update matches on.
                user.setId(old.getId());
                helper.getUserDao().update(user);
                Log.e("TAG", "更新成功");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    // 按用户id查询
    public User searchUserId(String userId) {
        List<User> list = null;
        try {
            list = helper.getUserDao().queryBuilder().where().eq("user_id", new SelectArg(userId)).query();
            Log.e("TAG", list.toString());
            if (list.size() > 0) {
                // When several rows share the user_id, the first row the query returns is used.
                return list.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
}
