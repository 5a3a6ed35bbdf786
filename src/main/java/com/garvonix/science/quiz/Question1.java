/*
 * Runs one timed quiz level of ten questions. The intent's table_name picks the rows DB_Helper
 * loads, and each question appears three seconds after the previous answer, skip or timeout. Four
 * Handlers drive the flow: handlerTime ticks a 25 second answer clock, handler posts the next
 * question, handlerSeconds counts down the 3 second notice, and handlerGO opens the result screen.
 * The shared flag changeStatus is false during each pause, which blocks option and skip taps and
 * freezes the clock. After the tenth question the attempt, the score and, on a perfect run, the
 * level win are written to the database before LevelComplete or LevelFailed starts.
 */
package com.garvonix.science.quiz;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.garvonix.science.quiz.animation.Technique;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

public class Question1 extends AppCompatActivity {

    Context context;

    DB_Helper db_helper;

    /**
     * Question rows in load order, keyed by column names such as question, optionA to optionD,
     * answer and explanation; questions are shown from index 0 upward.
     */
    ArrayList<HashMap<String, String>> arrayList;
    TextView tvSeconds, tvQuestion, tvOptionA, tvOptionB, tvOptionC, tvOptionD, tvQuestionNo;
    TextView skip, time, ivBack;
    /**
     * ques1 to ques10 are the progress indicators; setAnswers colors the one whose number equals
     * questionNumber.
     */
    ImageView ques1, ques2, ques3, ques4, ques5, ques6, ques7, ques8, ques9, ques10, bookmark;

    final Handler handlerTime = new Handler();
    final Handler handler = new Handler();
    final Handler handlerSeconds = new Handler();
    final Handler handlerGO = new Handler();
    /**
     * questionNumber counts questions already shown, so while a question is on screen its row is
     * arrayList.get(questionNumber - 1); timer is the seconds left to answer and is set back to 25
     * when each question appears.
     */
    int questionNumber = 0, timer = 25, correctAns = 0, wrongAns = 0, skipedQues = 0;
    Runnable Update, UpdateTime, UpdateSeconds, UpdateGO;
    /**
     * changeStatus is true only while a question is shown and answerable; parseData clears it for
     * each pause and levelCompleted clears it for good. called becomes true once the result
     * runnable has fired.
     */
    Boolean called = false, bookmarkState = false, changeStatus = true;
    int seconds = 0;
    /**
     * attemptNumber stays "1" unless saveAttempt finds the level not yet won and computes the next
     * attempt.
     */
    String levelString = "Level 1", tableName = "", attemptNumber = "1";
    /**
     * Set by validateSaveTable and passed to the result screen; validateSaveTable runs only on a
     * perfect run, so otherwise this stays false.
     */
    Boolean alreadyWin = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ques1);


        initialize();
        actionStatusBarColor();

    }

    public void initialize() {
        context = this;
        db_helper = new DB_Helper(context);
        arrayList = new ArrayList<>();

        skip = findViewById(R.id.skip);
        ivBack = findViewById(R.id.ivBack);
        time = findViewById(R.id.time);
        ques1 = findViewById(R.id.ques1);
        ques2 = findViewById(R.id.ques2);
        ques3 = findViewById(R.id.ques3);
        ques4 = findViewById(R.id.ques4);
        ques5 = findViewById(R.id.ques5);
        ques6 = findViewById(R.id.ques6);
        ques7 = findViewById(R.id.ques7);
        ques8 = findViewById(R.id.ques8);
        ques9 = findViewById(R.id.ques9);
        ques10 = findViewById(R.id.ques10);

        bookmark = findViewById(R.id.bookmark);

        tvQuestion = findViewById(R.id.tvQuestion);
        tvQuestionNo = findViewById(R.id.tvQuestionNo);
        tvOptionA = findViewById(R.id.tvOptionA);
        tvOptionB = findViewById(R.id.tvOptionB);
        tvOptionC = findViewById(R.id.tvOptionC);
        tvOptionD = findViewById(R.id.tvOptionD);

        tvSeconds = findViewById(R.id.tvSeconds);
        // This label is the level key in every level, score and attempt lookup; for example an
        // extra of "3" gives "Level 3".
        levelString = "Level " + getIntent().getStringExtra("level");

        AdView mAdView = findViewById(R.id.adView);
        // The two addTestDevice ids mark devices that receive test ads rather than live ones.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice("259B301F7A411AB7D06DE409524DA729")
                .build();
        mAdView.loadAd(adRequest);


        tvOptionA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored during the pause or after the level ends; the number passed
                // here is mapped to the optionA to optionD key in validate.
                if (changeStatus)
                    validate(questionNumber, 1);
            }
        });

        tvOptionB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (changeStatus)
                    validate(questionNumber, 2);
            }
        });

        tvOptionC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (changeStatus)
                    validate(questionNumber, 3);
            }
        });

        tvOptionD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (changeStatus)
                    validate(questionNumber, 4);
            }
        });

        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A skip colors the current indicator gray and queues the next step like an answer
                // does, but writes no explanation row.
                if (changeStatus) {
                    setAnswers("skipped");
                    resetSeconds();
                    skipedQues++;
                    if (questionNumber < 10)
                        parseData();
                    else
                        levelCompleted();
                }
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same confirmation as the system back button.
                alertOf();
            }
        });

        bookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the first question appears there is no question to bookmark.
                if (questionNumber > 0)
                    bookmark();
            }
        });

        // Clearing runs before readDbData, so the helper's deleteTable empties its table before
        // this run's saveExplanation calls add rows.
        deleteExplanation();
        readDbData();
    }

    private void actionStatusBarColor() {
        try {
            // Declare a string variable for the color which you want to set.
            String statusBarColor = "#303f9f";
            // For Android Version 5.0 (Lollipop) or above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = this.getWindow();
                // This will tell the system bar to draw background with specified color.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                // Finally change the color of status bar.
                window.setStatusBarColor(Color.parseColor(statusBarColor));
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the rows, starts the answer clock and then schedules the first question; a
     * SQLException is only printed, and arrayList keeps the empty list made in initialize.
     */
    private void readDbData() {
        tableName = this.getIntent().getStringExtra("table_name");
        try {
            db_helper.open();
            arrayList = db_helper.getData(tableName);
            db_helper.close();
        } catch (SQLException sqle) {
            sqle.printStackTrace();
        }

        // Debug log of every loaded question text.
        for (int i = 0; i < arrayList.size(); i++) {
            Log.d("Question", arrayList.get(i).get("question"));
        }

        // The clock starts now but does not count during the first 3 second wait, because
        // parseData sets changeStatus to false.
        resetTime();

        sendData();
    }

    /**
     * Starts a 1 second tick that owns the answer clock for the whole level; it reposts itself
     * each second and stops when the tenth question times out or onDestroy removes it.
     */
    private void resetTime() {
        timer = 25;
        UpdateTime = new Runnable() {
            @Override
            public void run() {
                // While changeStatus is false, between questions or after the level, the clock
                // shows 00 and waits without counting.
                if (changeStatus) {
                    timer--;

                    // The display runs from 24 down to 0; the tick that takes timer from 0 to -1
                    // is the timeout.
                    if (timer > -1) {
                        handlerTime.postDelayed(UpdateTime, 1000);
                    } else {

                        // A timeout is recorded as skipped on the current question's indicator
                        // and starts the countdown before the next question is queued.
                        if (questionNumber < 10) {
                            setAnswers("skipped");
                            resetSeconds();
                            parseData();
                            skipedQues++;
                            handlerTime.postDelayed(UpdateTime, 1000);
                        } else {
                            // On the tenth question a timeout ends the level: the tick removes
                            // itself and nulls UpdateTime so it never reposts.
                            setAnswers("skipped");
                            skipedQues++;
                            handlerTime.removeCallbacks(UpdateTime);
                            if (changeStatus) {
                                resetSeconds();
                            }
                            UpdateTime = null;
                            levelCompleted();
                        }
                    }

                    // Pads to two digits and clamps negatives, e.g. timer 7 shows "07" and timer
                    // -1 after a timeout shows "00".
                    String time_s = "";
                    if (timer < 10)
                        time_s = "0" + Math.max(timer, 0);
                    else
                        time_s = "" + timer;

                    time.setText(time_s);
                } else {
                    time.setText("00");
                    handlerTime.postDelayed(UpdateTime, 1000);
                }
            }
        };

        handlerTime.postDelayed(UpdateTime, 1000);
    }

    /**
     * First entry point: shows the 3 second notice and schedules question one together.
     */
    private void sendData() {
        resetSeconds();
        parseData();
    }

    /**
     * Locks input at once and posts a runnable that, after 3 seconds, shows row questionNumber,
     * advances questionNumber, resets the clock, bookmark icon and option backgrounds, and unlocks
     * input. For example after answering question 4 (questionNumber 4) the row at index 4 is shown
     * as question 5.
     */
    private void parseData() {

        changeStatus = false;

        Update = new Runnable() {
            @Override
            public void run() {

                // Resetting here rather than in the caller means the clock only restarts when the
                // question actually appears.
                timer = 25;

                HashMap<String, String> hashMap = arrayList.get(questionNumber);
                // Advanced before fillData so the counter is 1 based, e.g. index 0 is shown as "1
                // / 10".
                questionNumber++;
                String question_no = hashMap.get("question_no"),
                        question = hashMap.get("question"),
                        option1 = hashMap.get("optionA"),
                        option2 = hashMap.get("optionB"),
                        option3 = hashMap.get("optionC"),
                        option4 = hashMap.get("optionD"),
                        answer = hashMap.get("answer"),
                        explanation = hashMap.get("explanation");

                fillData(question_no, question, option1, option2, option3, option4, answer, explanation);

                // Each new question starts unbookmarked in the UI, whatever the bookmark table
                // already holds.
                bookmark.setImageDrawable(getResources().getDrawable(R.drawable.icon_bm_0));
                bookmarkState = false;
                changeStatus = true;
                // Clears the green and red highlights left from the previous answer.
                resetbtnBG();

                handler.removeCallbacks(Update);
                Update = null;
            }

        };
        handler.postDelayed(Update, 3000);
    }

    private void fillData(String question_no, String question, String option1, String option2, String option3, String option4, String answer, String explanation) {

        tvQuestion.setText(question);
        // questionNumber has already been advanced by parseData, so it equals the shown question's
        // number.
        tvQuestionNo.setText(questionNumber + " / 10");
        tvOptionA.setText(option1);
        tvOptionB.setText(option2);
        tvOptionC.setText(option3);
        tvOptionD.setText(option4);

    }

    /**
     * Database writes happen at once, while the switch to the result screen waits 3 seconds to
     * match the "Your result will be in 3 seconds" notice. saveAttempt and validateSaveScore run
     * before validateSaveTable records a win, so a first winning run still gets its attempt and
     * score stored.
     */
    private void levelCompleted() {

        saveAttempt();
        validateSaveScore();
        changeStatus = false;

        // called only turns true when the runnable runs, so it blocks a new launch once the first
        // one has fired.
        if (!called) {
            UpdateGO = new Runnable() {
                public void run() {

                    called = true;

                    Intent nextscreen;
                    // correctAns > 9 means all ten questions were answered correctly; anything
                    // less goes to LevelFailed.
                    if (correctAns > 9) {
                        // Records the win and sets the alreadyWin field before it is put in the
                        // extras.
                        validateSaveTable();

                        // Only warns; the result screen opens whether or not the device is online.
                        if(!Connectiondetector.getInstance(context).isOnline()) {
                            Toast.makeText(context , "Network not available, unable to post your data to server" , Toast.LENGTH_LONG).show();
                        }
                        nextscreen = new Intent(context, LevelComplete.class);

                    } else {
                        nextscreen = new Intent(context, LevelFailed.class);
                    }

                    nextscreen.putExtra("level", levelString);
                    nextscreen.putExtra("attempt", attemptNumber);
                    nextscreen.putExtra("correct", correctAns);
                    nextscreen.putExtra("wrong", wrongAns);
                    nextscreen.putExtra("skipped", skipedQues);
                    nextscreen.putExtra("alreadyWin", alreadyWin);
                    startActivity(nextscreen);

                    // Finishing removes the quiz from the back stack, so back from the result
                    // screen does not return to it.
                    finish();

                    handlerGO.removeCallbacks(UpdateGO);
                    UpdateGO = null;
                }
            };

            handlerGO.postDelayed(UpdateGO, 3000);
        }

    }

    /**
     * question_number is the already advanced counter, hence the -1 index. Correctness is judged
     * by comparing the answer string with the chosen option's text, not by an option letter.
     */
    private void validate(int question_number, int opt_no) {

        HashMap<String, String> hashMap = arrayList.get(question_number - 1);

        String Option = "";
        switch (opt_no) {
            case 1:
                Option = "optionA";
                break;

            case 2:
                Option = "optionB";
                break;

            case 3:
                Option = "optionC";
                break;

            case 4:
                Option = "optionD";
                break;
        }

        String answer = hashMap.get("answer");
        // Correct: the tapped option turns green. Wrong: it shakes red and the option whose text
        // equals the answer flashes green. correctAnswer or wrongAnswer calls parseData, so the
        // highlight stays through the pause until resetbtnBG clears it.
        if (hashMap.get("answer").equals(hashMap.get(Option))) {
            correctAnswer();
            setCorrectAnswerBG(opt_no);
        } else {
            setWrongAnswerBG(opt_no);
            // Maps the answer text to its key and then to 1 to 4; if no option text equals the
            // answer, the number is 0 and no option is highlighted.
            setCorrectAnswerBG(getOptionNo(getCorrectAns(answer)));
            wrongAnswer();
        }
        // Stores the chosen option's text as selectedOpt; skipped and timed out questions never
        // reach this call.
        saveExplanation(hashMap.get("question_no"), hashMap.get("question"), hashMap.get("optionA"), hashMap.get("optionB"), hashMap.get("optionC"), hashMap.get("optionD"), hashMap.get("answer"), hashMap.get(Option), hashMap.get("explanation"));
    }

    /**
     * Returns the key of the first option, checked A through D, whose text equals the parameter,
     * or an empty string when none does. The parameter correctAns shadows the score field of the
     * same name.
     */
    private String getCorrectAns(String correctAns) {
        HashMap<String, String> hashMap = arrayList.get(questionNumber - 1);

        String option_ = "";
        if (hashMap.get("optionA").equals(correctAns)) {
            option_ = "optionA";
        } else if (hashMap.get("optionB").equals(correctAns)) {
            option_ = "optionB";
        } else if (hashMap.get("optionC").equals(correctAns)) {
            option_ = "optionC";
        } else if (hashMap.get("optionD").equals(correctAns)) {
            option_ = "optionD";
        }

        return option_;
    }

    /**
     * 1 to 4 pick option A to D; any other value changes nothing.
     */
    private void setCorrectAnswerBG(int option_no) {

        Technique animation = Technique.FLASH;

        switch (option_no) {
            case 1:
                tvOptionA.setBackground(getResources().getDrawable(R.drawable.green_bg));
                animation.playOn(tvOptionA);
                break;

            case 2:
                tvOptionB.setBackground(getResources().getDrawable(R.drawable.green_bg));
                animation.playOn(tvOptionB);
                break;

            case 3:
                tvOptionC.setBackground(getResources().getDrawable(R.drawable.green_bg));
                animation.playOn(tvOptionC);
                break;

            case 4:
                tvOptionD.setBackground(getResources().getDrawable(R.drawable.green_bg));
                animation.playOn(tvOptionD);
                break;
        }

    }

    /**
     * Inverse of the key mapping in validate; an unmatched key gives 0.
     */
    private int getOptionNo(String option) {

        int i = 0;

        switch (option) {
            case "optionA":
                i = 1;
                break;

            case "optionB":
                i = 2;
                break;

            case "optionC":
                i = 3;
                break;

            case "optionD":
                i = 4;
                break;
        }

        return i;
    }

    /**
     * Same option numbering as setCorrectAnswerBG, but red with a shake.
     */
    private void setWrongAnswerBG(int option_no) {

        Technique animation = Technique.SHAKE;

        switch (option_no) {
            case 1:
                tvOptionA.setBackground(getResources().getDrawable(R.drawable.red_bg));
                animation.playOn(tvOptionA);
                break;

            case 2:
                tvOptionB.setBackground(getResources().getDrawable(R.drawable.red_bg));
                animation.playOn(tvOptionB);
                break;

            case 3:
                tvOptionC.setBackground(getResources().getDrawable(R.drawable.red_bg));
                animation.playOn(tvOptionC);
                break;

            case 4:
                tvOptionD.setBackground(getResources().getDrawable(R.drawable.red_bg));
                animation.playOn(tvOptionD);
                break;
        }

    }

    /**
     * Score first, then the indicator for the current questionNumber, then the notice and the next
     * step. resetSeconds runs only while input is still unlocked, and parseData or levelCompleted
     * then locks it.
     */
    private void correctAnswer() {
        correctAns++;

        setAnswers("correct");

        if (changeStatus)
            resetSeconds();

        // questionNumber 10 means the last question was just answered, so the level ends instead
        // of loading row index 10.
        if (questionNumber < 10)
            parseData();
        else
            levelCompleted();
    }

    /**
     * Mirrors correctAnswer but counts a wrong answer and colors the indicator red.
     */
    private void wrongAnswer() {
        wrongAns++;

        setAnswers("wrong");

        if (changeStatus)
            resetSeconds();

        if (questionNumber < 10)
            parseData();
        else
            levelCompleted();
    }

    /**
     * Colors indicator number questionNumber; values outside 1 to 10, such as 0 before the first
     * question, leave all indicators unchanged.
     */
    private void setAnswers(String s) {

        switch (questionNumber) {
            case 1:
                setImageColor(ques1, s);
                break;

            case 2:
                setImageColor(ques2, s);
                break;

            case 3:
                setImageColor(ques3, s);
                break;

            case 4:
                setImageColor(ques4, s);
                break;

            case 5:
                setImageColor(ques5, s);
                break;

            case 6:
                setImageColor(ques6, s);
                break;

            case 7:
                setImageColor(ques7, s);
                break;

            case 8:
                setImageColor(ques8, s);
                break;

            case 9:
                setImageColor(ques9, s);
                break;

            case 10:
                setImageColor(ques10, s);
                break;
        }
    }

    /**
     * An unknown status string leaves the background unchanged.
     */
    private void setImageColor(ImageView iv, String color) {

        switch (color) {
            case "correct":
                iv.setBackgroundColor(Color.GREEN);
                break;

            case "wrong":
                iv.setBackgroundColor(getResources().getColor(R.color.red));
                break;

            case "skipped":
                iv.setBackgroundColor(getResources().getColor(R.color.gray));
                break;
        }
    }

    /**
     * Toggles between the saved and unsaved icon; the toast appears only when saving.
     */
    private void bookmark() {
        if (!bookmarkState) {
            bookmark.setImageDrawable(getResources().getDrawable(R.drawable.icon_bm_1));
            bookmarkState = true;
            saveBookmark();
            Toast.makeText(getApplicationContext(), "Question is saved as Bookmark.", Toast.LENGTH_SHORT).show();
        } else {
            bookmark.setImageDrawable(getResources().getDrawable(R.drawable.icon_bm_0));
            bookmarkState = false;
            deleteBookmark();
        }
    }

    private void saveBookmark() {
        // Index of the shown question, since questionNumber was advanced when it appeared.
        int question_no = questionNumber - 1;
        try {
            db_helper.open();
            // Copies every column of the shown row to the helper's SaveBookmark.
            db_helper.SaveBookmark(arrayList.get(question_no).get("question_no"), arrayList.get(question_no).get("question"), arrayList.get(question_no).get("optionA"), arrayList.get(question_no).get("optionB"), arrayList.get(question_no).get("optionC"), arrayList.get(question_no).get("optionD"), arrayList.get(question_no).get("answer"), arrayList.get(question_no).get("explanation"));
            db_helper.close();
        } catch (SQLException sqlE) {
            sqlE.printStackTrace();
        }
    }

    private void deleteBookmark() {

        try {
            db_helper.open();
            // questionNumber already points past the shown question
            db_helper.deleteEntryInBookmarkTable(arrayList.get(questionNumber - 1).get("question_no"));
            db_helper.close();
        } catch (SQLException sqlE) {
            sqlE.printStackTrace();
        }
    }

    /**
     * Restores the default background on all four options before a new question.
     */
    private void resetbtnBG() {
        tvOptionA.setBackground(getResources().getDrawable(R.drawable.bg_btn2_hp));
        tvOptionB.setBackground(getResources().getDrawable(R.drawable.bg_btn2_hp));
        tvOptionC.setBackground(getResources().getDrawable(R.drawable.bg_btn2_hp));
        tvOptionD.setBackground(getResources().getDrawable(R.drawable.bg_btn2_hp));
    }

    /**
     * Shows a 3 second notice and ticks it down once per second until it is hidden. The wording
     * depends on questionNumber at call time: 10 means the last question was just answered, so the
     * result screen is announced instead.
     */
    private void resetSeconds() {
        tvSeconds.setVisibility(View.VISIBLE);
        seconds = 3;

        String value = "Next question in " + seconds + " seconds";
        if (questionNumber == 10)
            value = "Your result will be in " + seconds + " seconds";

        tvSeconds.setText(value);

        UpdateSeconds = new Runnable() {
            @Override
            public void run() {

                // Successive ticks show 2 and then 1, and the third tick hides the notice.
                seconds--;

                if (seconds > 0) {
                    tvSeconds.setVisibility(View.VISIBLE);

                    String value = "Next question in " + seconds + " seconds";
                    if (questionNumber == 10)
                        value = "Your result will be in " + seconds + " seconds";

                    tvSeconds.setText(value);
                } else {
                    tvSeconds.setVisibility(View.INVISIBLE);

                    handlerSeconds.removeCallbacks(UpdateSeconds);
                    UpdateSeconds = null;
                }
                handlerSeconds.postDelayed(UpdateSeconds, 1000);
            }
        };

        handlerSeconds.postDelayed(UpdateSeconds, 1000);
    }

    /**
     * Writes the score only while the level has no row in the level table, that is until a perfect
     * run has been recorded; later replays of a won level leave the stored score alone.
     */
    private void validateSaveScore() {
        ArrayList<HashMap<String, String>> levelTable = new ArrayList<>();
        Boolean alreadyWin = false;

        try {
            db_helper.open();
            levelTable = db_helper.getLevelTable();
            db_helper.close();
        } catch (SQLException sqlE) {
            sqlE.printStackTrace();
        }

        if (levelTable.size() > 0) {
            for (int i = 0; i < levelTable.size(); i++) {
                if (levelTable.get(i).get("level").equals(levelString)) {
                    alreadyWin = true;
                }
            }
        }

        if (!alreadyWin) {
            //save score
            setUpMyScoreTable();
        }
    }

    private void setUpMyScoreTable() {

        try {
            db_helper.open();
            db_helper.SaveMyScore(levelString, "" + correctAns, "" + wrongAns, "" + skipedQues);
            db_helper.close();
        } catch (SQLException sqlE) {
            sqlE.printStackTrace();
        }
    }

    /**
     * Skipped once the level is in the level table; otherwise the next attempt is one more than
     * the attempt of the last matching row, e.g. a stored "2" for this level gives 3, and no
     * stored row gives 1.
     */
    private void saveAttempt() {
        // This local list shadows the question field arrayList.
        ArrayList<HashMap<String, String>> arrayList = new ArrayList<>();
        ArrayList<HashMap<String, String>> levelTable = new ArrayList<>();
        Boolean alreadyWin = false;

        try {
            db_helper.open();
            levelTable = db_helper.getLevelTable();
            db_helper.close();
        } catch (SQLException sqlE) {
            sqlE.printStackTrace();
        }

        if (levelTable.size() > 0) {
            for (int i = 0; i < levelTable.size(); i++) {
                if (levelTable.get(i).get("level").equals(levelString)) {
                    alreadyWin = true;
                }
            }
        }


        if (!alreadyWin) {
            try {
                db_helper.open();
                arrayList = db_helper.getMyAttempt();
                db_helper.close();
            } catch (SQLException sqlE) {
                sqlE.printStackTrace();
            }

            int Attempt = 0;

            if (arrayList.size() > 0) {
                for (int i = 0; i < arrayList.size(); i++) {
                    HashMap<String, String> Hash = arrayList.get(i);
                    String level = Hash.get("level");
                    String attempt = Hash.get("attempt");
                    if (level.equals(levelString)) {
                        // Later matching rows overwrite earlier ones, so the last row returned for
                        // the level decides.
                        Attempt = Integer.parseInt(attempt);
                    }
                }
            }

            Attempt++;
            attemptNumber = "" + Attempt;
            try {
                db_helper.open();
                db_helper.SaveAttempt(levelString, "" + Attempt);
                db_helper.close();
            } catch (SQLException sqlE) {
                sqlE.printStackTrace();
            }
        }

    }

    /**
     * Called only on a perfect run: on the first win it stores the level with its question table
     * name, and either way it sets the alreadyWin field the result screen receives.
     */
    private void validateSaveTable() {
        ArrayList<HashMap<String, String>> levelTable = new ArrayList<>();
        Boolean alreadyWin = false;

        try {
            db_helper.open();
            levelTable = db_helper.getLevelTable();
            db_helper.close();
        } catch (SQLException sqlE) {
            sqlE.printStackTrace();
        }

        if (levelTable.size() > 0) {
            for (int i = 0; i < levelTable.size(); i++) {
                if (levelTable.get(i).get("level").equals(levelString)) {
                    alreadyWin = true;
                }
            }
        }

        if (!alreadyWin) {
            this.alreadyWin = false;
            saveLevelTable();
        } else
            this.alreadyWin = true;
    }

    private void saveLevelTable() {
        try {
            db_helper.open();
            db_helper.SaveLevelTable(levelString, "" + tableName);
            db_helper.close();
        } catch (SQLException sqlE) {
            sqlE.printStackTrace();
        }
    }

    /**
     * Back goes through the same confirmation instead of leaving at once.
     */
    @Override
    public void onBackPressed() {
        alertOf();
    }

    /**
     * Yes finishes the activity without saving attempt or score. Nothing here touches
     * changeStatus, so the timers keep running while the dialog is open; onDestroy removes them
     * after finish.
     */
    private void alertOf() {
        new AlertDialog.Builder(context)
                .setTitle("Exit")
                .setMessage("Are you sure you want to cancel?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /**
     * Removes all four pending runnables so none updates views, saves data or opens the result
     * screen after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        handler.removeCallbacks(Update);
        Update = null;
        handlerTime.removeCallbacks(UpdateTime);
        UpdateTime = null;
        handlerSeconds.removeCallbacks(UpdateSeconds);
        UpdateSeconds = null;
        handlerGO.removeCallbacks(UpdateGO);
        UpdateGO = null;
        super.onDestroy();
    }

    /**
     * Called once, at start, from initialize.
     */
    private void deleteExplanation() {
        try {
            db_helper.open();
            db_helper.deleteTable();
            db_helper.close();
        } catch (SQLException sqlE) {
            sqlE.printStackTrace();
        }
    }

    /**
     * Opens, writes and closes the helper for each answer; a SQLException is printed and the quiz
     * goes on.
     */
    private void saveExplanation(String question_no, String question, String option1, String option2, String option3, String option4, String answer, String selectedOpt, String explanation) {
        try {
            db_helper.open();
            db_helper.SaveExplanation(question_no, question, option1, option2, option3, option4, answer, selectedOpt, explanation);
            db_helper.close();
        } catch (SQLException sqlE) {
            sqlE.printStackTrace();
        }
    }
}
