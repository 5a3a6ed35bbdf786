/*
 * Robolectric tests for the online screens, run against the Firebase Realtime Database. Before
 * each test the root is emptied and player 1001, Ada, is signed in with a country. Other players'
 * records are written directly in the shape LevelComplete uses. The tests cover uploads after a
 * won level, LeaderBoard's profile, count and rank, the country prompt, Level_Completed opening
 * Ranking, listener removal on close, and the orderings of Ranking and TopRank, reading each
 * screen after idle lets pending callbacks run.
 */
package com.garvonix.science.quiz;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.garvonix.science.quiz.Screens.idle;
import static com.garvonix.science.quiz.Screens.row;
import static com.garvonix.science.quiz.Screens.text;
import static com.garvonix.science.quiz.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LeaderboardTest {
    private final FirebaseDatabase firebase = FirebaseDatabase.getInstance();
    private SessionManager session;

    @Before
    public void signedInPlayerAndAnEmptyServer() {
        // Setting the root to null deletes every node an earlier test left.
        firebase.getReference("/").setValue(null);
        session = new SessionManager(RuntimeEnvironment.getApplication());
        session.setFBID("1001");
        session.setFBName("Ada");
        session.setFBProPic("file:///ada.png");
        // The country keeps its prefix, the form the board shows back.
        session.setCountryName("Country: Norway");
    }

    /** Another player's record, written as LevelComplete writes one. */
    private void player(String node, String id, String name, String level, String attempt) {
        // Every value is a string, attempt included.
        Map<String, Object> record = new HashMap<>();
        record.put("level", level);
        record.put("userId", id);
        record.put("attempt", attempt);
        record.put("country", "Country: Chile");
        record.put("userName", name);
        record.put("userPic", "file:///" + id + ".png");
        // The record goes under node/id, so writing the same id again replaces it.
        firebase.getReference(node).child(id).setValue(record);
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> read(String path) {
        // A one-element array lets the anonymous listener hand the value back to this method.
        final Object[] value = new Object[1];
        firebase.getReference(path).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                value[0] = dataSnapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        // The value is only there if idle delivers the first callback before returning, and a path
        // with no data reads as null.
        idle(0);
        return (Map<String, Object>) value[0];
    }

    private void offline() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    /**
     * Builds LevelComplete directly from an intent, without playing a quiz.
     */
    private LevelComplete resultScreen(boolean alreadyWin) {
        // Level 1 won on attempt 2 with ten correct answers, and alreadyWin marks a replay of a
        // won level.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LevelComplete.class)
                .putExtra("level", "Level 1").putExtra("attempt", "2").putExtra("correct", 10)
                .putExtra("alreadyWin", alreadyWin);
        return Robolectric.buildActivity(LevelComplete.class, intent).setup().get();
    }

    private List<List<String>> rows(Activity screen) {
        // Pending work runs first so that rows filled by Firebase callbacks are counted.
        idle(0);
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            rows.add(texts(row(list, i)));
        }
        return rows;
    }

    @Test
    public void aFirstWonRoundIsUploadedToUserAndLevel() throws Exception {
        Screens.home();
        Question1 quiz = Screens.startLevel(0);
        // Ten correct answers on the first level, after which idle lets the queued move to the
        // result screen run.
        for (int i = 0; i < 10; i++) {
            Screens.answer(quiz, true);
        }
        idle(3);
        Screens.next(quiz);

        Map<String, Object> user = read("User/1001");
        assertEquals("Level 1", user.get("level"));
        // A first win uploads attempt 1 as text, and Level/Level 1/1001 gets attempt 1 too.
        assertEquals("1", user.get("attempt"));
        assertEquals("Ada", user.get("userName"));
        assertEquals("Country: Norway", user.get("country"));
        assertEquals("1", read("Level/Level 1/1001").get("attempt"));
    }

    @Test
    public void aReplayOrAnOfflineWinUploadsNothing() {
        // A replay uploads nothing, and with the network off even a first win writes to neither
        // node.
        resultScreen(true);
        assertNull(read("User"));
        offline();
        resultScreen(false);
        assertNull(read("User"));
        assertNull(read("Level"));
    }

    @Test
    public void leaderBoardShowsTheProfileUserCountAndRank() {
        // Three NewUser records make the user count, and the three User records decide the rank.
        player("NewUser", "1001", "Ada", "", "");
        player("NewUser", "2002", "Bo", "", "");
        player("NewUser", "3003", "Cy", "", "");
        player("User", "1001", "Ada", "Level 2", "3");
        player("User", "2002", "Bo", "Level 3", "9");
        player("User", "3003", "Cy", "Level 2", "1");

        LeaderBoard board = Robolectric.buildActivity(LeaderBoard.class).setup().get();
        idle(0);
        assertEquals("Ada", text(board, R.id.userName));
        assertEquals("Country: Norway", text(board, R.id.countryName));
        assertEquals("3", text(board, R.id.userCount));
        // Ada ranks 3 of 3: Bo is on level 3, and Cy is on level 2 like her but with 1 attempt
        // against her 3.
        assertEquals("Rank : 3 / 3", text(board, R.id.rank1));

        // btnlevel opens Level_Completed and btnRank opens TopRank.
        board.findViewById(R.id.btnlevel).performClick();
        assertEquals(Level_Completed.class.getName(), shadowOf(board).getNextStartedActivity().getComponent().getClassName());
        board.findViewById(R.id.btnRank).performClick();
        assertEquals(TopRank.class.getName(), shadowOf(board).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void closedBoardsHearNoLaterChange() {
        player("NewUser", "1001", "Ada", "", "");
        // Ada appears in all three sources, so each screen starts with one row.
        player("User", "1001", "Ada", "Level 1", "2");
        player("Level/Level 1", "1001", "Ada", "Level 1", "2");
        ActivityController<LeaderBoard> board = Robolectric.buildActivity(LeaderBoard.class).setup();
        ActivityController<Ranking> ranking = Robolectric.buildActivity(Ranking.class,
                new Intent().putExtra("pos", "1")).setup();
        ActivityController<TopRank> top = Robolectric.buildActivity(TopRank.class).setup();
        idle(0);
        // All three screens are destroyed before Bo's records arrive.
        board.pause().stop().destroy();
        ranking.pause().stop().destroy();
        top.pause().stop().destroy();

        player("NewUser", "2002", "Bo", "", "");
        // Bo is on a higher level, so a live board would change both its count and its rank.
        player("User", "2002", "Bo", "Level 3", "1");
        player("Level/Level 1", "2002", "Bo", "Level 1", "1");
        idle(0);
        // The closed screens still show only Ada, so each must stop listening when destroyed.
        assertEquals("1", text(board.get(), R.id.userCount));
        assertEquals("Rank : 1 / 1", text(board.get(), R.id.rank1));
        assertEquals(1, ((RecyclerView) ranking.get().findViewById(R.id.recyclerview)).getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) top.get().findViewById(R.id.recyclerview)).getAdapter().getItemCount());
    }

    /** The last country prompt shown; the progress dialog shows after it. */
    private AlertDialog countryPrompt() {
        AlertDialog prompt = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && "Country Name".equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()))) {
                prompt = (AlertDialog) dialog;
            }
        }
        return prompt;
    }

    @Test
    public void countryPromptRefusesBlankInputAndCancelClosesTheBoard() {
        // With no country stored, the board asks for one when it opens.
        session.setCountryName(null);
        LeaderBoard board = Robolectric.buildActivity(LeaderBoard.class).setup().get();
        AlertDialog prompt = countryPrompt();
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        // Accepting empty input only shows a toast, and the country still reads as the text
        // "null".
        assertEquals("Please enter a valid name", ShadowToast.getTextOfLatestToast());
        assertEquals("null", session.getCountryName());

        board = Robolectric.buildActivity(LeaderBoard.class).setup().get();
        prompt = countryPrompt();
        ((EditText) shadowOf(prompt).getView()).setText("Peru");
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        // The typed name is saved with the "Country: " prefix added.
        assertEquals("Country: Peru", session.getCountryName());

        session.setCountryName(null);
        board = Robolectric.buildActivity(LeaderBoard.class).setup().get();
        countryPrompt().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(0);
        // Cancelling the prompt finishes the board.
        assertTrue(board.isFinishing());
    }

    @Test
    public void offlineLeaderBoardSaysSo() {
        // With no active network, opening the board shows this toast.
        offline();
        Robolectric.buildActivity(LeaderBoard.class).setup();
        assertEquals("Network not available, unable to get data from server", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wonLevelsOpenTheirRankingByFewestAttempts() throws Exception {
        // Only Level 1 is in the local level table, so Level 2's server record is never listed.
        new DB_Helper(RuntimeEnvironment.getApplication()).open().SaveLevelTable("Level 1", "Table_4");
        player("Level/Level 1", "2002", "Bo", "Level 1", "7");
        player("Level/Level 1", "3003", "Cy", "Level 1", "3");
        player("Level/Level 1", "1001", "Ada", "Level 1", "5");
        player("Level/Level 2", "4004", "Di", "Level 2", "1");

        Level_Completed levels = Robolectric.buildActivity(Level_Completed.class).setup().get();
        List<List<String>> won = rows(levels);
        assertEquals(1, won.size());
        assertEquals("Level 1", won.get(0).get(0));
        row((RecyclerView) levels.findViewById(R.id.recyclerview), 0).performClick();
        Activity ranking = Screens.next(levels);
        // Clicking Level 1 passes the bare number 1 as pos.
        assertEquals("1", ranking.getIntent().getStringExtra("pos"));

        List<List<String>> ranked = rows(ranking);
        // Ranking orders by fewest attempts (Cy 3, Ada 5, Bo 7), labelled from "1 st".
        assertEquals(3, ranked.size());
        assertEquals("1 st", ranked.get(0).get(0));
        assertEquals("Cy", ranked.get(0).get(1));
        assertEquals("Ada", ranked.get(1).get(1));
        assertEquals("Bo", ranked.get(2).get(1));
    }

    @Test
    public void topRankPutsHigherLevelsFirstAndFewerAttemptsFirstWithinALevel() {
        player("User", "1001", "Ada", "Level 2", "3");
        // Level 10 must come before Level 2, so levels compare as numbers; in descending text
        // order Level 2 would lead.
        player("User", "2002", "Bo", "Level 10", "9");
        // Cy ranks above Ada on the same level by fewer attempts, 1 against 3.
        player("User", "3003", "Cy", "Level 2", "1");
        player("User", "4004", "Di", "Level 1", "1");

        List<List<String>> ranked = rows(Robolectric.buildActivity(TopRank.class).setup().get());
        String[] names = {"Bo", "Cy", "Ada", "Di"};
        String[] ranks = {"1 st", "2 nd", "3 rd", "4 th"};
        // Each row's first text is the place and its second is the name with a "Name: " prefix.
        for (int i = 0; i < 4; i++) {
            assertEquals(ranks[i], ranked.get(i).get(0));
            assertEquals("Name: " + names[i], ranked.get(i).get(1));
        }
        // The top row's completed count is the number taken from Level 10.
        assertEquals("Total Level Completed: 10", ranked.get(0).get(2));
    }
}
