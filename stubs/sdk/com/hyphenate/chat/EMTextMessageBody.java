// Stand-in for the Hyphenate (Easemob) chat SDK, not served by any registry: a text message's body.
package com.hyphenate.chat;

public class EMTextMessageBody {

    private final String message;

    public EMTextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
