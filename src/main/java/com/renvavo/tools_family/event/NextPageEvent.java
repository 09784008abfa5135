/*
 * Event wrapping one Book, set in the constructor and kept public.
 */
package com.renvavo.tools_family.event;

import com.renvavo.tools_family.entity.Book;

public class NextPageEvent {
    public Book book;

    public NextPageEvent(Book book) {
        this.book = book;
    }
}
