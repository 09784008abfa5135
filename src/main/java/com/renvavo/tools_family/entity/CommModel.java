/*
 * Generic reply from the account calls, holding a message and error code.
 */
package com.renvavo.tools_family.entity;

public class CommModel {
    public String msg;
    public String errorcode;

}
