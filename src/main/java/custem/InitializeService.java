/*
 * Fills the static shareApi from the given context; shareApi stays null until start has run.
 */
package custem;

import android.content.Context;

import com.umeng.socialize.UMShareAPI;

/**
 * 启动时初始化第三方组件。分享和第三方登录的 API 对象在这里创建，
 * 页面把 onActivityResult 转给它。
 */
public class InitializeService {

    public static UMShareAPI shareApi;

    public static void start(Context context) {
        shareApi = UMShareAPI.get(context);
    }
}
