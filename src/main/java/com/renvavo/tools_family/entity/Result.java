/*
 * One book status entry, made of an integer code and a reason.
 */
package com.renvavo.tools_family.entity;

public class Result {
    public int code;
    public String reason;
}
