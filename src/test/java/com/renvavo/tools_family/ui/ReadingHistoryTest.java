/*
 * Exercises the reading history screen, BookReportDetailActivity, under Robolectric. Each test
 * adds an account to the StandInServer state, stores its login token in the preferences and opens
 * the screen. It then advances the main looper one second so the screen's delayed load runs. The
 * rows of the RecyclerView inside SwipeRecyclerView are read back as their cell texts joined with
 * "|". A visible TextView child of that same view stands for the empty or error message. The After
 * hook clears the token so no test inherits a login.
 */
package com.renvavo.tools_family.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvavo.tools_family.R;
import com.renvavo.tools_family.TestSupport;
import com.renvavo.tools_family.utils.SharedPreferencesUtils;
import com.renvavo.tools_family.view.SwipeRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import standin.State;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The reading history screen opened from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class ReadingHistoryTest {
    /**
     * Set in start() once the server is running; account() adds accounts and records to it.
     */
    private State server;

    @Before
    public void start() {
        // The server must be started before its state is taken on the next line.
        TestSupport.startServer();
        server = StandInServer.state();
        // Granting all four permissions keeps the main screen from first starting the permission
        // screen (StartupPromptsTest shows it does so otherwise), so its next started activity is
        // the history screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void logOut() {
        // An empty token leaves the next test logged out.
        SharedPreferencesUtils.set("token", "");
    }

    /** Logs in a new account with the given records ("date", "text", ...). */
    private void account(String name, String... records) {
        server.addAccount(name, "pw123456", name);
        // Records come in (date, text) pairs, so an odd count throws on records[i + 1]; four
        // strings give two records, at i = 0 and i = 2.
        for (int i = 0; i < records.length; i += 2) server.addRecord(name, records[i], records[i + 1]);
        // The token is stored after the records exist, so the screen's first load already sees
        // them.
        SharedPreferencesUtils.set("token", server.login(name));
    }

    /** Opens the history screen and lets its one-second delay before loading pass. */
    private static Activity open(Intent intent) {
        Activity history = Robolectric.buildActivity(BookReportDetailActivity.class, intent).setup().get();
        // idleFor moves the looper clock forward one second and runs what is due; without it the
        // load has not started and no rows or text appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return history;
    }

    private static RecyclerView rows(Activity history) {
        return ((SwipeRecyclerView) history.findViewById(R.id.swipeRecyclerView)).getRecyclerView();
    }

    /** The visible empty/error text, or null when none shows. */
    private static TextView emptyText(Activity history) {
        ViewGroup swipe = history.findViewById(R.id.swipeRecyclerView);
        for (int i = 0; i < swipe.getChildCount(); i++) {
            View child = swipe.getChildAt(i);
            // Only a visible TextView counts, so a message that has been hidden again reads as
            // null.
            if (child instanceof TextView && child.getVisibility() == View.VISIBLE) return (TextView) child;
        }
        return null;
    }

    private static String row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition gives null for a row not yet laid out, so callers first
        // wait until the list has enough children.
        ViewGroup row = (ViewGroup) list.findViewHolderForAdapterPosition(position).itemView;
        StringBuilder text = new StringBuilder();
        // Every child of the row must be a TextView. Cells "1", "2", "3", "" join to "1|2|3|",
        // which is how the record text 1@2@3@ shows up.
        for (int i = 0; i < row.getChildCount(); i++) text.append(i == 0 ? "" : "|").append(((TextView) row.getChildAt(i)).getText());
        return text.toString();
    }

    @Test
    public void mainScreenOpensTheRecordsNewestFirst() {
        account("history_rows", "2024-06-01", "1@2@3@", "2024-06-03", "5@6@7@80");
        Activity main = Robolectric.buildActivity(BookManagerActivity.class).setup().get();
        // Opening the screen from the main screen's button, rather than from a bare intent, proves
        // that route exists; idling runs the click's start.
        main.findViewById(R.id.book_read_detail).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Activity history = open(shadowOf(main).getNextStartedActivity());
        RecyclerView list = rows(history);
        // Both the adapter count and the laid-out child count are checked, so row() finds a view
        // holder at positions 0 and 1.
        TestSupport.waitFor("the rows", () -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        // The record added second comes first, and each @-separated part of its text becomes its
        // own cell.
        assertEquals("2024-06-03|5|6|7|80", row(list, 0));
        assertEquals("2024-06-01|1|2|3|", row(list, 1));
        assertNull(emptyText(history));
        history.findViewById(R.id.detail_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The back button finishes the screen instead of starting another one.
        assertTrue(history.isFinishing());
    }

    @Test
    public void noRecordsShowTheEmptyTextAndAnErrorRetriesOnTap() {
        account("history_none");
        // A bare intent is enough; the screen needs no extras here.
        Activity none = open(new Intent());
        TestSupport.waitFor("the empty text", () -> emptyText(none) != null);
        assertEquals("您还没有阅读记录", emptyText(none).getText().toString());

        // A token the server does not know makes the load fail, which shows the error text instead
        // of the empty text.
        SharedPreferencesUtils.set("token", "no-such-token");
        Activity failed = open(new Intent());
        TestSupport.waitFor("the error text", () -> emptyText(failed) != null);
        assertEquals("请求出错了，请重新尝试", emptyText(failed).getText().toString());
        // account() replaces the stored token with a valid login, so the retry below succeeds.
        account("history_retry", "2024-06-02", "1@1@1@10");
        // Tapping the error text reloads the list on the same screen.
        emptyText(failed).performClick();
        RecyclerView list = rows(failed);
        TestSupport.waitFor("the rows after the retry", () -> list.getChildCount() == 1);
        assertEquals("2024-06-02|1|1|1|10", row(list, 0));
        // Once rows arrive, the message view is hidden again.
        assertNull(emptyText(failed));
    }
}
