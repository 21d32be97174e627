/*
 * The signed-in user record, read-only through its getters. It is Serializable, so it can be put
 * in an intent or bundle. UserDataMan stores it as Gson JSON, and with no setters Gson fills the
 * fields by reflection when the saved JSON is read back.
 */
package com.tormevex.user;

import java.io.Serializable;

/** A signed-in user. */
public class User implements Serializable {
    private String openId;
    private String loginType;
    private String loginWho;
    private String nickname;
    private String headImgUrl;

    public String getOpenId() {
        return openId;
    }

    public String getLoginType() {
        return loginType;
    }

    public String getLoginWho() {
        return loginWho;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }
}
