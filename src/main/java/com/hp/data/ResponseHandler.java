/*
 * A read-only holder for a server reply: type, msg and url are strings, and data carries a whole
 * User object.
 */
package com.hp.data;

import com.hp.dataset.User;

/**
 * The bulk server's answer: its type ("success" or an error), its message, a link and the user.
 */
public class ResponseHandler {
    private String type;
    private String msg;
    private String url;
    private User data;

    public String getType() {
        return type;
    }

    public String getMsg() {
        return msg;
    }

    public String getUrl() {
        return url;
    }

    public User getData() {
        return data;
    }
}
