// Stand-in for the Hyphenate (Easemob) chat SDK, not served by any registry: a callback with a
// value, used by EMChatRoomManager.joinChatRoom (called before it returns).
package com.hyphenate;

public interface EMValueCallBack<T> {

    void onSuccess(T value);

    void onError(int code, String error);
}
