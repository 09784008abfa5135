/*
 * Result of the ISBN lookup: the book title and its author names.
 */
package com.renvavo.tools_family.entity;

import java.util.List;

public class Info {
    ///book/getBookInfoByISBN.ac
    public List<String> author ;
    public String title ;

}
