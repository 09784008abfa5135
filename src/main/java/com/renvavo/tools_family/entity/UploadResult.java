/*
 * Reply shared by the zip upload and book deletion: message and error code.
 */
package com.renvavo.tools_family.entity;

public class UploadResult {
    public String msg;
    public String errorcode;

}
