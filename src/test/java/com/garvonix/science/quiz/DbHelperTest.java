/*
 * Robolectric tests for DB_Helper and SessionManager. Each test opens a helper on the app
 * database. Questions go into the staging table through SaveEntry or SaveLearnEntry, are copied
 * out with saveTable or saveLearnTable, and come back as lists of maps keyed by column name. The
 * tests fix the shuffle and order rules of copies, the duplicate and delete rules of bookmarks,
 * getCount closing the handle, what an upgrade keeps, and SessionManager's defaults and logout.
 */
package com.garvonix.science.quiz;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class DbHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private DB_Helper db;

    @Before
    public void open() throws Exception {
        // open returns the helper itself, so one opened handle serves the whole test.
        db = new DB_Helper(context).open();
    }

    private void question(String no) {
        // Each row's answer is its B option, so a shuffled copy can still be checked against the
        // four option texts.
        db.SaveEntry(no, "Question " + no, "A" + no, "B" + no, "C" + no, "D" + no, "B" + no, "Why " + no);
    }

    @Test
    public void quizCopiesShuffleOnlyTheOptionSlots() throws Exception {
        question("1");
        question("2");
        db.saveTable("Table_9");
        db.deleteAllEntry();
        // Emptying the staging table leaves the two rows in Table_9, so saveTable copies rather
        // than moves.
        assertEquals(0, db.getData(DB_Helper.MAIN_TABLE).size());

        ArrayList<HashMap<String, String>> copy = db.getData("Table_9");
        assertEquals(2, copy.size());
        HashMap<String, String> row = copy.get(1);
        assertEquals("2", row.get("question_no"));
        assertEquals("B2", row.get("answer"));
        assertEquals("Why 2", row.get("explanation"));
        // A sorted set of the four option values must equal A2 to D2 whatever slots the shuffle
        // chose, while number, answer and explanation keep their text.
        assertEquals(List.of("A2", "B2", "C2", "D2"), new ArrayList<>(new TreeSet<>(
                List.of(row.get("optionA"), row.get("optionB"), row.get("optionC"), row.get("optionD")))));

        question("3");
        // deleteAllTable empties only the named copy, and the staging row added just before
        // survives.
        db.deleteAllTable("Table_9");
        assertEquals(0, db.getData("Table_9").size());
        assertEquals(1, db.getData(DB_Helper.MAIN_TABLE).size());
    }

    @Test
    public void learnCopiesKeepTheirOrder() throws Exception {
        db.SaveLearnEntry("7", "Q", "a", "b", "c", "d", "c", "e");
        db.saveLearnTable("Table_Learn_2");
        db.deleteLearnTable();
        assertEquals(0, db.getLearnTable(DB_Helper.LEARN_TABLE).size());
        HashMap<String, String> row = db.getLearnTable("Table_Learn_2").get(0);
        // Learn copies keep each option in its saved slot, so optionC is still c and matches the
        // answer.
        assertEquals(List.of("a", "b", "c", "d", "c"), List.of(row.get("optionA"), row.get("optionB"),
                row.get("optionC"), row.get("optionD"), row.get("answer")));
    }

    @Test
    public void bookmarksKeepDuplicatesUntilOneDeleteRemovesThemAll() throws Exception {
        db.SaveBookmark("4", "Q", "a", "b", "c", "d", "b", "e");
        db.SaveBookmark("4", "Q", "a", "b", "c", "d", "b", "e");
        db.SaveBookmark("5", "R", "a", "b", "c", "d", "a", "e");
        assertEquals(3, db.getBookmark().size());
        assertEquals("d", db.getBookmark().get(0).get("optionD"));
        // One delete by question number removes both duplicate rows for 4 and keeps the row for 5.
        db.deleteEntryInBookmarkTable("4");
        assertEquals(1, db.getBookmark().size());
        assertEquals("5", db.getBookmark().get(0).get("question_no"));
    }

    @Test
    public void scoresAttemptsLevelsAndExplanationsReadBackUnderTheirKeys() throws Exception {
        db.SaveMyScore("Level 2", "7", "2", "1");
        db.SaveAttempt("Level 2", "3");
        db.SaveLevelTable("Level 2", "Table_8");
        db.SaveExplanation("9", "Q", "a", "b", "c", "d", "b", "c", "e");
        assertEquals(List.of("Level 2", "7", "2", "1"), List.of(db.getMyScore().get(0).get("level"),
                db.getMyScore().get(0).get("correct"), db.getMyScore().get(0).get("wrong"), db.getMyScore().get(0).get("skip")));
        assertEquals("3", db.getMyAttempt().get(0).get("attempt"));
        assertEquals("Table_8", db.getLevelTable().get(0).get("table"));
        assertEquals("c", db.getExplanation().get(0).get("user_answer"));

        // A second explanation with a null user answer still leaves one row, and deleteTable then
        // empties the table.
        db.SaveExplanation("9", "Q", "a", "b", "c", "d", "b", null, "e");
        assertEquals(1, db.getExplanation().size());
        db.deleteTable();
        assertEquals(0, db.getExplanation().size());
    }

    @Test
    public void getCountClosesTheHandleUntilOpenIsCalledAgain() throws Exception {
        question("1");
        // getCount returns the count and closes the handle, so the next read throws
        // IllegalStateException until open is called again.
        assertEquals(1, db.getCount(DB_Helper.MAIN_TABLE));
        try {
            db.getData(DB_Helper.MAIN_TABLE);
            fail("the handle is closed");
        } catch (IllegalStateException expected) {
        }
        assertEquals(1, db.open().getData(DB_Helper.MAIN_TABLE).size());
    }

    @Test
    public void anUpgradeEmptiesTheBankButKeepsThePlayersRows() throws Exception {
        question("1");
        db.SaveBookmark("1", "Q", "a", "b", "c", "d", "b", "e");
        db.SaveLevelTable("Level 1", "Table_3");
        db.close();
        SQLiteDatabase file = SQLiteDatabase.openDatabase(context.getDatabasePath(DB_Helper.DATABASE_NAME).getPath(), null, 0);
        // Lowering the stored version by one makes the next open run the helper's onUpgrade, as
        // SQLiteOpenHelper does for an older file.
        file.setVersion(DB_Helper.DATABASE_VERSION - 1);
        file.close();

        db.open();
        // After the upgrade the staging questions are gone, while the bookmark and the won level
        // remain.
        assertEquals(0, db.getData(DB_Helper.MAIN_TABLE).size());
        assertEquals(1, db.getBookmark().size());
        assertEquals(1, db.getLevelTable().size());
    }

    @Test
    public void sessionManagerStoresEachValueAndLogoutClearsThemAll() {
        SessionManager session = new SessionManager(context);
        // A fresh session reads version code 4 and, for unset strings, the text "null" rather than
        // a Java null.
        assertEquals(4, session.getVersionCode());
        assertEquals("null", session.getFBID());
        assertEquals(false, session.isLoggedIn());

        session.setVersionCode(5);
        session.loggedIn(true);
        session.setFBID("1");
        session.setFBName("Ada");
        session.setFBProPic("file:///a.png");
        session.setCountryName("Country: Peru");
        SessionManager again = new SessionManager(context);
        assertEquals(List.of("1", "Ada", "file:///a.png", "Country: Peru"),
                List.of(again.getFBID(), again.getFBName(), again.getFBProPic(), again.getCountryName()));
        assertTrue(again.isLoggedIn());
        assertEquals(5, again.getVersionCode());

        again.logoutUser();
        // Logout through one instance resets what the other reads, including the version code back
        // to 4.
        assertEquals(4, session.getVersionCode());
        assertEquals("null", session.getFBName());
        assertEquals(false, session.isLoggedIn());
    }
}
