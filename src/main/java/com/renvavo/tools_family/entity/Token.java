/*
 * Reply to the form login, holding nothing but the auth token.
 */
package com.renvavo.tools_family.entity;

public class Token {
    public String authToken;
}
