/*
 * Checks the student library screen reached through dashboard tile 21. It covers the issued-book
 * list, the message shown when no books are issued, and the dash shown for a missing due date. The
 * book helper binds a fresh holder for each position instead of reading laid-out children, so a
 * row's text can be read whether or not the RecyclerView has drawn it.
 */
package com.norvetia.android.sanskriti.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.StandInTest;

import org.junit.Test;

public class StudentLibraryActivityTest extends StandInTest {

    @SuppressWarnings("unchecked")
    private static String book(RecyclerView list, int i) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
        adapter.bindViewHolder(holder, i);
        View card = holder.itemView;
        return ((TextView) card.findViewById(R.id.book_title)).getText() + " | " + ((TextView) card.findViewById(R.id.book_number)).getText()
                + " | " + ((TextView) card.findViewById(R.id.book_due_date)).getText();
    }

    @Test
    public void studentTileListsTheIssuedBooksAndOpensSearch() throws Exception {
        StudentLibraryActivity screen = start(openTile(dashboard("student1", "student123"), 21));
        RecyclerView books = screen.findViewById(R.id.recycler_view_issue_book);
        idleUntil(() -> books.getAdapter() != null);

        assertEquals(2, books.getAdapter().getItemCount());
        assertEquals("The Jungle Book | LIB-0012 | 19 Dec 2026", book(books, 0));
        assertEquals("Panchatantra Tales | LIB-0047 | 24 Dec 2026", book(books, 1));
        screen.findViewById(R.id.search_book).performClick();
        // The search button only starts the next screen; the test checks its class and does not
        // run it.
        assertEquals(SearchBookActivity.class.getName(), nextScreen(screen).getComponent().getClassName());
    }

    @Test
    public void aStudentWithoutBooksSeesTheMessage() throws Exception {
        StudentLibraryActivity screen = start(openTile(dashboard("student3", "student323"), 21));
        TextView message = screen.findViewById(R.id.data_not_found);
        idleUntil(() -> message.getVisibility() == View.VISIBLE);

        assertEquals("It seems no books issues against you.", message.getText().toString());
        // The empty list is made INVISIBLE, not GONE, so the assertion names that exact state.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.recycler_view_issue_book).getVisibility());
    }

    @Test
    public void aBookWithoutDueDateIsListedWithADash() throws Exception {
        // The stored record is changed in place before the screen fetches it, so the screen loads
        // a null due date.
        JsonObject jungleBook = server.store().first("issuedBooks", "bookNumber", "LIB-0012");
        jungleBook.add("dueDate", JsonNull.INSTANCE);
        StudentLibraryActivity screen = start(openTile(dashboard("student1", "student123"), 21));
        RecyclerView books = screen.findViewById(R.id.recycler_view_issue_book);
        idleUntil(() -> books.getAdapter() != null);
        // The original due date is put back once the screen has loaded. The row bound afterwards
        // still shows the dash, because the adapter keeps the data it was given.
        jungleBook.addProperty("dueDate", "2026-12-19T00:00:00");

        assertEquals("The Jungle Book | LIB-0012 | -", book(books, 0));
    }
}
