package com.renvavo.tools_family.entity;

/**
 * Response of getUserProfile: the logged-in account. errorcode is a string, as in CommModel.
 */
public class UserProfile {
    public String errorcode;
    public String msg;
    public String user_id;
    public String username;
    public String nickname;
    public String headimgurl;
}
