/*
 * Holds an ip, a port and a message as public strings.
 */
package com.renvavo.tools_family.entity;

public class DataPackage {
    public String ip;
    public String port;
    public String message;
}
