/*
 * Plays quiz rounds through the real screens under Robolectric and checks both what the screens
 * show and what DB_Helper stored afterwards. Setup opens HomePage so the question bank exists,
 * then tests drive play through the Screens helpers. startLevel taps a level row and builds the
 * Question1 it launched, and answer waits 3 s of looper time before tapping the right or a wrong
 * option. idle moves the main looper clock, and next builds whatever activity was started last.
 * Because the screens advance by timed steps, every check waits the needed looper time first; the
 * db handle then reads back score, attempt, explanation, level and bookmark rows.
 */
package com.garvonix.science.quiz;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static com.garvonix.science.quiz.Screens.answer;
import static com.garvonix.science.quiz.Screens.idle;
import static com.garvonix.science.quiz.Screens.next;
import static com.garvonix.science.quiz.Screens.row;
import static com.garvonix.science.quiz.Screens.startLevel;
import static com.garvonix.science.quiz.Screens.text;
import static com.garvonix.science.quiz.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {
    /**
     * Used to read back what the screens stored; only the level-list test writes through it
     * directly, to mark level 1 as won.
     */
    private DB_Helper db;

    /**
     * Opening HomePage first loads the question bank that Level and Question1 read, and the helper
     * is opened with that screen as its context.
     */
    @Before
    public void installAndLoadTheBank() throws Exception {
        db = new DB_Helper(Screens.home()).open();
    }

    /**
     * Compares icons by the drawable resource they were inflated from, so asserts can name
     * R.drawable ids instead of pixels.
     */
    private int drawableOf(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** Lets the percent animation run, the main thread taking each step as it comes. */
    private void animate() throws InterruptedException {
        // Each pass sleeps 10 ms of real time and then runs what the main looper has due without
        // moving its clock; 600 passes give the animation about six seconds of wall time.
        for (int i = 0; i < 600; i++) {
            Thread.sleep(10);
            idle(0);
        }
    }

    /**
     * Answers all ten questions, the first right ones correctly and the rest wrongly, then waits 3
     * s so the round can start its result screen, which is built and returned. For example, right
     * = 3 gives 3 correct and 7 wrong.
     */
    private Activity playRound(Question1 quiz, int right) throws Exception {
        for (int i = 0; i < 10; i++) {
            answer(quiz, i < right);
        }
        idle(3);
        return next(quiz);
    }

    @Test
    public void levelListOpensWonAndNextLevelsAndLocksTheRest() throws Exception {
        Level level = Robolectric.buildActivity(Level.class).setup().get();
        RecyclerView list = level.findViewById(R.id.recyclerview);
        // 90 levels; on a fresh install only level 1 is open and level 2 is locked.
        assertEquals(90, list.getAdapter().getItemCount());
        assertEquals(R.drawable.icon_open, drawableOf(row(list, 0).findViewById(R.id.icon_status)));
        assertEquals(R.drawable.icon_lock, drawableOf(row(list, 1).findViewById(R.id.icon_status)));
        assertEquals("Level 90", texts(row(list, 89)).get(0));

        row(list, 1).performClick();
        assertEquals("Complete previous level to unlock", ShadowToast.getTextOfLatestToast());
        row(list, 0).performClick();
        Intent round = shadowOf(level).getNextStartedActivity();
        assertEquals(Question1.class.getName(), round.getComponent().getClassName());
        assertEquals("1", round.getStringExtra("level"));
        // The table for an unplayed level is one of Table_1 to Table_90, checked by pattern rather
        // than by value.
        assertTrue(round.getStringExtra("table_name").matches("Table_([1-9]|[1-8][0-9]|90)"));

        // Storing a level row for Level 1 counts as winning it: the rebuilt list now opens level
        // 2, locks level 3 and replays level 1 with the stored Table_7.
        db.SaveLevelTable("Level 1", "Table_7");
        level = Robolectric.buildActivity(Level.class).setup().get();
        list = level.findViewById(R.id.recyclerview);
        assertEquals(R.drawable.icon_open, drawableOf(row(list, 1).findViewById(R.id.icon_status)));
        assertEquals(R.drawable.icon_lock, drawableOf(row(list, 2).findViewById(R.id.icon_status)));
        row(list, 0).performClick();
        assertEquals("Table_7", shadowOf(level).getNextStartedActivity().getStringExtra("table_name"));
        level = Robolectric.buildActivity(Level.class).setup().get();
        row((RecyclerView) level.findViewById(R.id.recyclerview), 1).performClick();
        round = shadowOf(level).getNextStartedActivity();
        assertEquals("2", round.getStringExtra("level"));
        // Level 2 gets a table of its own, not the one recorded for level 1.
        assertNotEquals("Table_7", round.getStringExtra("table_name"));
    }

    @Test
    public void tenRightAnswersWinTheLevelAndStoreTheRound() throws Exception {
        Question1 quiz = startLevel(0);
        String table = quiz.getIntent().getStringExtra("table_name");
        // After the first right answer the counter reads "1 / 10" and the first progress cell
        // turns opaque green.
        answer(quiz, true);
        assertEquals("1 / 10", text(quiz, R.id.tvQuestionNo));
        assertEquals(0xFF00FF00, ((ColorDrawable) quiz.findViewById(R.id.ques1).getBackground()).getColor());
        for (int i = 1; i < 10; i++) {
            answer(quiz, true);
        }
        assertEquals("10 / 10", text(quiz, R.id.tvQuestionNo));
        // The last answer ends the round; 3 more seconds let it start the result screen.
        idle(3);
        LevelComplete won = (LevelComplete) next(quiz);

        Intent result = won.getIntent();
        assertEquals("Level 1", result.getStringExtra("level"));
        assertEquals("1", result.getStringExtra("attempt"));
        assertEquals(10, result.getIntExtra("correct", -1));
        // The two extras are checked only as a sum, which comes out 0 when both are present and
        // zero.
        assertEquals(0, result.getIntExtra("wrong", -1) + result.getIntExtra("skipped", -1));
        // The default is true, so false must come from the extra itself.
        assertEquals(false, result.getBooleanExtra("alreadyWin", true));
        // A win stores the played table as the level row, one score row with 10 correct, attempt 1
        // and one explanation row per answered question.
        assertEquals(table, db.getLevelTable().get(0).get("table"));
        assertEquals("10", db.getMyScore().get(0).get("correct"));
        assertEquals("1", db.getMyAttempt().get(0).get("attempt"));
        assertEquals(10, db.getExplanation().size());
    }

    @Test
    public void aWrongAnswerASkipAndATimeOutAreEachCountedOnce() throws Exception {
        Question1 quiz = startLevel(0);
        answer(quiz, false);
        // A wrong tap stores its explanation row at once, with the user's answer differing from
        // the right one.
        HashMap<String, String> wrong = db.getExplanation().get(0);
        assertNotEquals(wrong.get("answer"), wrong.get("user_answer"));
        int red = quiz.getResources().getColor(R.color.red);
        assertEquals(red, ((ColorDrawable) quiz.findViewById(R.id.ques1).getBackground()).getColor());
        // The right option turns green, the tapped one red, and the other two keep their normal
        // background.
        for (int id : new int[]{R.id.tvOptionA, R.id.tvOptionB, R.id.tvOptionC, R.id.tvOptionD}) {
            TextView option = quiz.findViewById(id);
            int background = option.getText().toString().equals(wrong.get("answer")) ? R.drawable.green_bg
                    : option.getText().toString().equals(wrong.get("user_answer")) ? R.drawable.red_bg : R.drawable.bg_btn2_hp;
            assertEquals(background, shadowOf(option.getBackground()).getCreatedFromResId());
        }

        idle(3);
        // The 3 s idle has moved on to question 2, so this skip applies to it.
        quiz.findViewById(R.id.skip).performClick();
        for (int i = 2; i < 9; i++) {
            answer(quiz, true);
        }
        idle(3);
        // After 3 s question 10 shows; 26 s without a tap lets its timer run out, which paints its
        // progress cell gray.
        idle(26);
        int gray = quiz.getResources().getColor(R.color.gray);
        assertEquals(gray, ((ColorDrawable) quiz.findViewById(R.id.ques10).getBackground()).getColor());
        // A further 3 s lets the round end and start the result screen.
        idle(3);
        Activity failed = next(quiz);

        assertEquals(LevelFailed.class, failed.getClass());
        assertEquals(7, failed.getIntent().getIntExtra("correct", -1));
        assertEquals(1, failed.getIntent().getIntExtra("wrong", -1));
        assertEquals(2, failed.getIntent().getIntExtra("skipped", -1));
        assertEquals(8, db.getExplanation().size());
        assertEquals(0, db.getLevelTable().size());
    }

    @Test
    public void attemptsRiseAndAReplayedWonLevelStoresNoScoreNorLevelRow() throws Exception {
        // A lost first round is attempt 1 and a won second round is attempt 2; both store a score
        // row.
        assertEquals("1", playRound(startLevel(0), 0).getIntent().getStringExtra("attempt"));
        Activity second = playRound(startLevel(0), 10);
        assertEquals("2", second.getIntent().getStringExtra("attempt"));
        assertEquals(2, db.getMyScore().size());

        // Replaying a level already won is flagged alreadyWin and adds no score, level or attempt
        // row.
        LevelComplete replay = (LevelComplete) playRound(startLevel(0), 10);
        assertTrue(replay.getIntent().getBooleanExtra("alreadyWin", false));
        assertEquals(2, db.getMyScore().size());
        assertEquals(1, db.getLevelTable().size());
        assertEquals(2, db.getMyAttempt().size());
    }

    @Test
    public void backAsksBeforeCancellingTheRound() throws Exception {
        Question1 quiz = startLevel(0);
        // Back only asks; the round ends after the positive button is tapped and the looper has
        // run what that posted.
        quiz.findViewById(R.id.ivBack).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Are you sure you want to cancel?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(quiz.isFinishing());
    }

    @Test
    public void bookmarkStoresTheShownQuestionAndASecondTapRemovesIt() throws Exception {
        Question1 quiz = startLevel(0);
        ImageView bookmark = quiz.findViewById(R.id.bookmark);
        // Tapped before the first 3 s have passed, the bookmark stores nothing; after the idle it
        // stores the question on screen and switches icons.
        bookmark.performClick();
        assertEquals(0, db.getBookmark().size());
        idle(3);
        bookmark.performClick();
        assertEquals(R.drawable.icon_bm_1, drawableOf(bookmark));
        ArrayList<HashMap<String, String>> marked = db.getBookmark();
        assertEquals(1, marked.size());
        assertEquals(text(quiz, R.id.tvQuestion), marked.get(0).get("question"));

        // A second tap on the same question deletes the row and restores the empty icon.
        bookmark.performClick();
        assertEquals(R.drawable.icon_bm_0, drawableOf(bookmark));
        assertEquals(0, db.getBookmark().size());
    }

    @Test
    public void resultScreensShowCountsPercentShareReviewAndMenu() throws Exception {
        // Three right answers lose the round: counts read 3, 7 and 0, and after the animation the
        // percent reads "30 %".
        LevelFailed failed = (LevelFailed) playRound(startLevel(0), 3);
        assertEquals("Level 1", text(failed, R.id.tvLevel));
        assertEquals("Correct: 3", text(failed, R.id.tvRightAns));
        assertEquals("Wrong: 7", text(failed, R.id.tvWrongAns));
        assertEquals("Skipped: 0", text(failed, R.id.tvSkippedAns));
        animate();
        assertEquals("30 %", text(failed, R.id.txtProgress));
        failed.findViewById(R.id.share).performClick();
        // Share starts a chooser, and the text to share sits in the intent it wraps.
        Intent share = shadowOf(failed).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Level - Level 1"));
        failed.findViewById(R.id.review).performClick();
        assertEquals(Review.class.getName(), shadowOf(failed).getNextStartedActivity().getComponent().getClassName());

        // A full round wins and shows 100 %; next level opens the level list.
        LevelComplete won = (LevelComplete) playRound(startLevel(0), 10);
        assertEquals("Correct: 10", text(won, R.id.tvRightAns));
        animate();
        assertEquals("100 %", text(won, R.id.txtProgress));
        won.findViewById(R.id.nextLevel).performClick();
        assertEquals(Level.class.getName(), shadowOf(won).getNextStartedActivity().getComponent().getClassName());
        // A fresh LevelComplete is built from the same intent so that menu is tapped on a screen
        // that has started nothing; menu finishes it.
        LevelComplete again = Robolectric.buildActivity(LevelComplete.class, won.getIntent()).setup().get();
        again.findViewById(R.id.menu).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void reviewListsEachAnsweredQuestionWithBothAnswers() throws Exception {
        Question1 quiz = startLevel(0);
        // One wrong and one right answer give two explanation rows, so Review lists two rows.
        answer(quiz, false);
        answer(quiz, true);
        List<HashMap<String, String>> answered = db.getExplanation();

        Review review = Robolectric.buildActivity(Review.class).setup().get();
        RecyclerView list = review.findViewById(R.id.recyclerview);
        assertEquals(2, list.getAdapter().getItemCount());
        List<String> first = texts(row(list, 0));
        // Each row labels the stored right answer and the user's answer.
        assertTrue(first.contains("Correct Answer: " + answered.get(0).get("answer")));
        assertTrue(first.contains("Your Answer: " + answered.get(0).get("user_answer")));
    }

    @Test
    public void theOlderQuestionScreenPlaysTheSameRoundWithItsBookmarkAndTimeOuts() throws Exception {
        // The older Question screen is started directly on Table_1 for level 1, without going
        // through the level list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Question.class)
                .putExtra("level", "1").putExtra("table_name", "Table_1");
        Question quiz = Robolectric.buildActivity(Question.class, intent).setup().get();
        // As in Question1, a bookmark tapped before the first question shows stores nothing.
        quiz.findViewById(R.id.bookmark).performClick();
        assertEquals(0, db.getBookmark().size());
        int[] rows = {R.id.lloptionA, R.id.lloptionB, R.id.lloptionC, R.id.lloptionD};
        int[] options = {R.id.tvOptionA, R.id.tvOptionB, R.id.tvOptionC, R.id.tvOptionD};
        for (int i = 1; i <= 10; i++) {
            // This screen is given 5 s of looper time per question before its counter is read.
            idle(5);
            assertEquals(i + " / 10", text(quiz, R.id.tvQuestionNo));
            if (i == 1) {
                quiz.findViewById(R.id.bookmark).performClick();
                assertEquals(text(quiz, R.id.tvQuestion), db.getBookmark().get(0).get("question"));
            }
            // Questions 9 and 10 get no tap; 21 s lets each time out while the seconds view is
            // visible.
            if (i >= 9) {
                idle(21);
                assertEquals(View.VISIBLE, quiz.findViewById(R.id.tvSeconds).getVisibility());
                continue;
            }
            String answer = Screens.answers(quiz).get(text(quiz, R.id.tvQuestion));
            // Taps the first option that is not the right answer, so questions 1 to 8 are all
            // answered wrongly.
            for (int k = 0; k < 4; k++) {
                if (!text(quiz, options[k]).equals(answer)) {
                    quiz.findViewById(rows[k]).performClick();
                    break;
                }
            }
        }
        idle(5);
        Activity failed = next(quiz);
        assertEquals(LevelFailed.class, failed.getClass());
        // 8 wrong taps and 2 time-outs, the time-outs counted as skipped, and the last time-out
        // grays the tenth cell.
        assertEquals(8, failed.getIntent().getIntExtra("wrong", -1));
        assertEquals(2, failed.getIntent().getIntExtra("skipped", -1));
        int gray = quiz.getResources().getColor(R.color.gray);
        assertEquals(gray, ((ColorDrawable) quiz.findViewById(R.id.ques10).getBackground()).getColor());
    }
}
