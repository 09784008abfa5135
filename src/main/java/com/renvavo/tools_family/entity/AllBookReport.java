/*
 * Holds the parsed response as a list of BookReport, read through getInfo.
 */
package com.renvavo.tools_family.entity;

import java.util.List;

/**
 * Response of getMyAllReadBookRecord: every reading record, newest first.
 */
public class AllBookReport {
    private List<BookReport> info;

    public List<BookReport> getInfo() {
        return info;
    }
}
