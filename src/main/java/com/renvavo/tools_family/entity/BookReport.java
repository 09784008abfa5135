/*
 * A read-only record with no setters; only parsing of a response gives it values.
 */
package com.renvavo.tools_family.entity;

/**
 * One day's reading record. text holds four values joined by '@', e.g. "3@5@2@120".
 */
public class BookReport {
    private String date;
    private String text;

    public String getDate() {
        return date;
    }

    public String getText() {
        return text;
    }
}
