/*
 * Holds one zip string, reachable as a public field or through accessors.
 */
package com.renvavo.tools_family.entity;

public class DownLoadInfo {

    public String zip;

    public String getZip() { return zip; }

    public void setZip(String zip) { this.zip = zip; }
}
