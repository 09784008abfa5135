/*
 * Carries a status code next to one BookReport, so callers check getErrorcode before they use
 * getInfo.
 */
package com.renvavo.tools_family.entity;

/**
 * Response of getMyLastDayReadBookRecord: the record of the day before. errorcode "1" means there
 * is none, "1000" an unknown token.
 */
public class YestDayBookReport {
    private String errorcode;
    private BookReport info;

    public String getErrorcode() {
        return errorcode;
    }

    public BookReport getInfo() {
        return info;
    }
}
