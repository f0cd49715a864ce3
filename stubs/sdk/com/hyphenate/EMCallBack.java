// Stand-in for the Hyphenate (Easemob) chat SDK, not served by any registry: the result callback
// of EMClient.login (called before login returns).
package com.hyphenate;

public interface EMCallBack {

    void onSuccess();

    void onError(int code, String error);
}
