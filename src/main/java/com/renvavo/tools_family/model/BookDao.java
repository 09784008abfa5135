/*
 * Reads and writes book records as JSON files: an index list of Book summaries and a separate
 * data.json per book, stored in a folder named after the book's id. getUstar parses the index, and
 * getAll, getAllIds and both add methods build on it. The add methods prepend a new summary and
 * write the whole list back through updateUstarJson. No state is held in memory, so every call
 * rereads the file and sees the latest write.
 */
package com.renvavo.tools_family.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renvavo.tools_family.C;
import com.renvavo.tools_family.entity.Book;
import com.renvavo.tools_family.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import me.danwi.eq.CommonOnSubscribe;
import me.danwi.eq.utils.FileUtil;
import me.danwi.eq.utils.GsonUtils;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class BookDao {


    /**
     * Gives null rather than an empty list when readFile returns null; the anonymous TypeToken
     * makes Gson build a List<Book> instead of a list of generic maps.
     */
    public static List<Book> getUstar() {
        String json = FileUtil.readFile(C.getUstarJsonPath());
        if (json != null) {
            return new Gson().fromJson(json, new TypeToken<List<Book>>() {}.getType());
        }
        return null;
    }

    public static Observable<List<Book>> getAll() {
        // The file is read only when a subscriber subscribes, not when getAll is called.
        return Observable.create(new CommonOnSubscribe<List<Book>>() {
            @Override
            public void work(Subscriber<? super List<Book>> subscriber) {
                subscriber.onNext(getUstar());
                subscriber.onCompleted();
            }
        }).filter(new Func1<List<Book>, Boolean>() {
            @Override
            public Boolean call(List<Book> books) {
                // A null or empty index is dropped, so the subscriber gets onCompleted with no
                // onNext.
                return books != null && books.size() > 0;
            }
        });
    }


    public static Book getData(String id) {
        String json = FileUtil.readFile(C.getDataJson(id));
        if (json != null) {
            return GsonUtils.toBean(json, Book.class);
        }
        return null;
    }

    public static List<String> getAllIds() {
        // Returns an empty list when there is no index; ids come out in index order, newest first,
        // because adds insert at position 0.
        List<String> ids = new ArrayList<>();
        List<Book> ustar = getUstar();
        if (ustar != null) {
            for (Book book : ustar) {
                ids.add(book.id);
            }
        }

        return ids;
    }


    /**
     * 添加一本书
     */
    public static void addBook(Book ustar) {
        // Copies only the id and name and sets count to the number of pages; for example, 12 pages
        // gives count 12. The existing ids are not checked, so adding the same book twice creates
        // two entries.
        Book book = new Book();
        book.time = CommonUtils.date();
        book.id = ustar.id;
        book.count = ustar.getPages().size();
        book.name = ustar.name;
        book.state = 0;
        List<Book> books = getUstar();
        if (books == null) {
            books = new ArrayList<>();
        }
        books.add(0, book);
        updateUstarJson(books);
    }

    public static void addBook2(Book ustar) {
        Book book = new Book();
        book.time = CommonUtils.date();
        book.id = ustar.id;
        // Same as addBook except count is one less than the page count; for example, 12 pages
        // gives 11.
        book.count = ustar.getPages().size() - 1;
        book.name = ustar.name;
        book.state = 0;
        List<Book> books = getUstar();
        if (books == null) {
            books = new ArrayList<>();
        }
        books.add(0, book);
        updateUstarJson(books);
    }

    /**
     * 更新data.json
     */
    public static void updateDataJson(Book book) {
        // The folder comes from book.id, so the file lands beside the matching index entry.
        FileUtil.writeFileToPackage("ustar/" + book.id, "data.json", GsonUtils.toJson(book).getBytes());
    }

    public static void updateDataJson2(Book book, String id) {
        // The folder comes from the id argument rather than book.id, so the data can be saved
        // under a different id.
        FileUtil.writeFileToPackage("ustar/" + id, "data.json", GsonUtils.toJson(book).getBytes());
    }

    /**
     * 更新ustar.json
     */
    public static void updateUstarJson(List<Book> books) {
        // Replaces the whole index file with the given list.
        FileUtil.writeFileToPackage("ustar", "ustar.json", GsonUtils.toJson(books).getBytes());
    }


}
