/*
 * Only public fields and no logic; callers read the fields directly.
 */
package com.renvavo.tools_family.entity;

/**
 * Response of getUserProfile: the logged-in account.
 */
public class UserProfile {
    public String user_id;
    public String nickname;
    public String headimgurl;
}
