/*
 * Robolectric tests for the home screen's first-start import, the learn list built from it, the
 * ReadExcelData import, and the shape of the sample.csv bank. Tests start HomePage with
 * Screens.home and take the expected values from the bank rows that Screens.bank returns.
 */
package com.garvonix.science.quiz;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static com.garvonix.science.quiz.Screens.row;
import static com.garvonix.science.quiz.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void firstStartLoadsTheBankIntoLevelAndLearnTablesOnce() throws Exception {
        HomePage home = Screens.home();
        List<String[]> bank = Screens.bank(home);
        DB_Helper db = new DB_Helper(home).open();
        for (int n = 1; n <= 90; n++) {
            ArrayList<HashMap<String, String>> table = db.getData("Table_" + n);
            assertEquals(10, table.size());
            // Level n must start with bank row 10(n-1), so Table_90 starts with row 890.
            assertEquals(bank.get(10 * (n - 1))[1], table.get(0).get("question"));
        }
        for (int n = 1; n <= 8; n++) {
            ArrayList<HashMap<String, String>> table = db.getLearnTable("Table_Learn_" + n);
            assertEquals(100, table.size());
            // Learn table n must end with the answer of row 100n-1, so Table_Learn_8 ends with the
            // answer of row 799.
            assertEquals(bank.get(100 * n - 1)[6], table.get(99).get("answer"));
        }
        assertEquals(DB_Helper.DATABASE_VERSION, new SessionManager(home).getVersionCode());

        db.deleteAllEntry();
        // Copying the empty staging table over Table_5 empties it. A second HomePage start must
        // leave it empty, which shows the import is skipped once the version code matches.
        db.saveTable("Table_5");
        Screens.home();
        assertEquals(0, db.getData("Table_5").size());

        Class<?>[] screens = {Level.class, Learn_Table.class, LeaderBoard.class, ScienceMainActivity.class, WebView.class};
        int[] buttons = {R.id.btnPlay, R.id.btnLearn, R.id.btnLeaderBoard, R.id.btnScience, R.id.btnPrivacy};
        for (int i = 0; i < buttons.length; i++) {
            // Each button, clicked in turn, must start its paired screen.
            home.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void learnListOpensATableOfHundredNumberedQuestionsWithAnswers() throws Exception {
        List<String[]> bank = Screens.bank(Screens.home());
        Learn_Table tables = Robolectric.buildActivity(Learn_Table.class).setup().get();
        RecyclerView list = tables.findViewById(R.id.recyclerview);
        assertEquals(8, list.getAdapter().getItemCount());
        // The eighth row covers questions 701 to 800.
        assertEquals("Question 701 to 800", texts(row(list, 7)).get(0));

        row(list, 2).performClick();
        Activity learn = Screens.next(tables);
        assertEquals("Table_Learn_3", learn.getIntent().getStringExtra("pos"));
        list = learn.findViewById(R.id.recyclerview);
        assertEquals(100, list.getAdapter().getItemCount());
        List<String> first = texts(row(list, 0));
        // The third row opens Table_Learn_3, whose first entry shows the number 1 with bank row
        // 200's question and answer.
        assertTrue(first.containsAll(List.of("1", bank.get(200)[1], bank.get(200)[6])));
    }

    @Test
    public void readExcelDataImportsEveryBankRowAndLogsTableOne() throws Exception {
        HomePage home = Screens.home();
        DB_Helper db = new DB_Helper(home).open();
        // The count before ReadExcelData runs is the baseline, since HomePage may leave rows in
        // the staging table.
        long before = db.getCount(DB_Helper.MAIN_TABLE);

        Robolectric.buildActivity(ReadExcelData.class).setup();
        assertEquals(before + 900, new DB_Helper(home).open().getCount(DB_Helper.MAIN_TABLE));
        Set<String> logged = new HashSet<>();
        // Every question of Table_1 must have been logged under the tag Question.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Question")) {
            logged.add(item.msg);
        }
        for (HashMap<String, String> row : new DB_Helper(home).open().getData("Table_1")) {
            assertTrue(logged.contains(row.get("question")));
        }
    }

    @Test
    public void bankRowsHaveEightFieldsAnAnswerAmongTheOptionsAndNumbersWithoutGaps() throws Exception {
        List<String[]> bank = Screens.bank(Screens.home());
        // 900 rows is exactly what 90 levels of ten need, while the learn tables use only the
        // first 800.
        assertEquals(900, bank.size());
        Set<String> questions = new HashSet<>();
        for (int i = 0; i < bank.size(); i++) {
            String[] row = bank.get(i);
            assertEquals(8, row.length);
            // Row i must be numbered i+1 as text, its answer must equal one of its four options,
            // and its question must not repeat.
            assertEquals(String.valueOf(i + 1), row[0]);
            assertTrue(row[0], List.of(row[2], row[3], row[4], row[5]).contains(row[6]));
            assertTrue(row[0], questions.add(row[1]));
        }
    }
}
