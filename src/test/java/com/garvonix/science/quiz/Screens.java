package com.garvonix.science.quiz;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives screens as a user would: opens what an activity started, lets time pass, finds rows and
 * answers quiz questions.
 */
final class Screens {
    private Screens() {
    }

    static void idle(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The text of the TextView with this id on the screen. */
    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Builds and shows the activity that the given one started last. */
    static Activity next(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        return open(intent);
    }

    /** Builds and shows the activity that the intent names. */
    static Activity open(Intent intent) throws ClassNotFoundException {
        return Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    /** Lays the list out around the row at this position and returns the row's view. */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Every text shown under the view, in layout order. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Opens HomePage once, which loads the question bank on a fresh install. */
    static HomePage home() {
        return Robolectric.buildActivity(HomePage.class).setup().get();
    }

    /** Taps the row of the level list and opens the round it starts. */
    static Question1 startLevel(int row) throws ClassNotFoundException {
        Level level = Robolectric.buildActivity(Level.class).setup().get();
        row((RecyclerView) level.findViewById(R.id.recyclerview), row).performClick();
        return (Question1) next(level);
    }

    /** Waits for the next question to show, then taps its right or a wrong option. */
    static void answer(Activity quiz, boolean right) throws IOException {
        idle(3);
        String question = text(quiz, R.id.tvQuestion);
        String answer = answers(quiz).get(question);
        for (int id : new int[]{R.id.tvOptionA, R.id.tvOptionB, R.id.tvOptionC, R.id.tvOptionD}) {
            TextView option = quiz.findViewById(id);
            if (option.getText().toString().equals(answer) == right) {
                option.performClick();
                return;
            }
        }
        throw new AssertionError("no option to tap for " + question);
    }

    private static Map<String, String> answers;

    /** Question text to answer text, from the bank. */
    static Map<String, String> answers(Activity any) throws IOException {
        if (answers == null) {
            answers = new HashMap<>();
            for (String[] row : bank(any)) {
                answers.put(row[1], row[6]);
            }
        }
        return answers;
    }

    static List<String[]> bank(Activity any) throws IOException {
        List<String[]> rows = new ArrayList<>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(any.getAssets().open("sample.csv")));
        for (String line; (line = reader.readLine()) != null; ) {
            rows.add(line.split(",", -1));
        }
        return rows;
    }
}
