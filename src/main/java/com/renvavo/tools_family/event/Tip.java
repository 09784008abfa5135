/*
 * Event pairing an integer code with an id, both set by the constructor.
 */
package com.renvavo.tools_family.event;

public class Tip {
    public int code;
    public String id;

    public Tip(int code, String id) {
        this.code = code;
        this.id = id;
    }
}
