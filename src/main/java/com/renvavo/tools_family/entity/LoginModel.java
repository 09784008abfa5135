/*
 * Reply to the username and password login: error code, message and token.
 */
package com.renvavo.tools_family.entity;

public class LoginModel {
    public String errorcode ;
    public String msg ;
    public String token ;
}
