/*
 * Runs one timed, ten-question quiz level as an Android activity, with its questions read from the
 * database table named in the launching intent. Each question is shown five seconds after the
 * previous one ends, and the changeStatus flag gates every input and the timer: it is false during
 * that gap and true while a question can be answered. A single 20-second timer runnable serves all
 * ten questions and marks a question skipped when it runs out. Answering, skipping or timing out
 * colours that question's progress marker and queues the next row. After the tenth question,
 * attempt and score rows are saved, and five seconds later a pass or fail screen opens with the
 * tallies.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.garvonix.science.quiz.animation.Technique;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

public class Question extends AppCompatActivity  {
    /**
     * Opened and closed around each database call below, never kept open between calls.
     */
    DB_Helper db_helper;
    /**
     * Question rows, each keyed by "question_no", "question", "optionA" to "optionD", "answer" and
     * "explanation"; indexed from 0, while questionNumber counts from 1.
     */
    ArrayList<HashMap<String,String>> arrayList;
    TextView skip,time,tvSeconds;
    Context context;
    TextView ivBack;
    /**
     * One progress marker per question slot, coloured by setAnswers as each question ends.
     */
    ImageView ques1,ques2,ques3,ques4,ques5,ques6,ques7,ques8,ques9,ques10;
    ImageView bookmark;
    /**
     * Built with the activity, so their runnables run on the thread that created it; each handler
     * drives one of the runnable fields below.
     */
    final Handler handlerTime = new Handler();
    final Handler handler = new Handler();
    final Handler handlerSeconds = new Handler();
    final Handler handlerGO = new Handler();

    /**
     * Stays 0 until the first row is shown, then holds the 1-based number of the question on
     * screen; only the Update runnable advances it, so it reaches 10 on the last question.
     */
    int questionNumber = 0;
    /**
     * Seconds left on the current question; the Update runnable sets it back to 20 when a new
     * question appears.
     */
    int timer = 20;
    /**
     * Tallies sent to the result screen and saved by setUpMyScoreTable; each question adds to
     * exactly one of the three.
     */
    int correctAns = 0;
    int wrongAns = 0;
    int skipedQues = 0;
    TextView tvQuestion,tvQuestionNo,tvOptionA,tvOptionB,tvOptionC,tvOptionD,opnA,opnB,opnC,opnD;
    LinearLayout lloptionA,lloptionB,lloptionC,lloptionD;
    /**
     * Each runnable is rebuilt before it is posted and set to null once it finishes, or in
     * onDestroy.
     */
    Runnable UpdateTime,Update,UpdateSeconds,UpdateGO;

    /**
     * Count for the "next question" banner, from 5 down to 0.
     */
    int seconds;

    /**
     * Set when the navigation runnable runs; levelCompleted checks it before posting that
     * runnable.
     */
    Boolean called = false;

    /**
     * bookmarkState says whether the question on screen is bookmarked; changeStatus is true only
     * while a question can be answered, and every click handler and the timer check it.
     */
    Boolean bookmarkState = false,changeStatus = true;
    /**
     * levelString reads like "Level 3"; tableName is the table the questions come from.
     */
    String levelString = "Level 1",tableName ="";
    /**
     * Keeps "1" unless saveAttempt works out a new number for a level not yet passed.
     */
    String attemptNumber = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initialize, whose findViewById calls return null without a content view.
        setContentView(R.layout.ques);
        initialize();

        actionStatusBarColor();
    }

    /**
     * Binds every view and wires the click handlers, then loads the questions, which also starts
     * the timers.
     */
    public void initialize()
    {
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

        opnA = findViewById(R.id.opnA);
        opnB = findViewById(R.id.opnB);
        opnC = findViewById(R.id.opnC);
        opnD = findViewById(R.id.opnD);

        lloptionA = findViewById(R.id.lloptionA);
        lloptionB = findViewById(R.id.lloptionB);
        lloptionC = findViewById(R.id.lloptionC);
        lloptionD = findViewById(R.id.lloptionD);

        // A missing "level" extra gives "Level null" through string concatenation.
        levelString = "Level " + getIntent().getStringExtra("level");

        // Options A to D pass 1 to 4 to validate. Clicks are ignored while changeStatus is false,
        // so a question can't be scored twice during the five-second gap.
        lloptionA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(changeStatus)
                {
                    validate(questionNumber,1);
                }
            }
        });
        lloptionB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(changeStatus) {
                    validate(questionNumber,2);
                }
            }
        });
        lloptionC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (changeStatus) {
                    validate(questionNumber,3);
                }
            }
        });
        lloptionD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (changeStatus) {
                    validate(questionNumber,4);
                }
            }
        });

        // Marks the current slot grey, starts the banner and counts the skip; on question 10 it
        // ends the level instead of loading another row.
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (changeStatus) {
                    setAnswers("skipped");
                    resetSeconds();
                    skipedQues++;

                    if(questionNumber < 10)
                    {
                        parseData();

                    } else {
                        levelCompleted();
                    }
                }
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertOf();
            }
        });

        bookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Before the first question appears there is no question to bookmark.
                if(questionNumber > 0)
                {
                    bookmark();
                }
            }
        });



        // Called last because it starts timers that update the views bound above.
        readDbData();
    }

    /**
     * On API 21 and later, lets the window draw the status bar background and sets the bar's
     * colour.
     */
    private void actionStatusBarColor() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                // finally change the color
                window.setStatusBarColor(Color.parseColor("#303f9f"));
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    private void readDbData()
    {
        // Table named by the "table_name" extra; readDbData reads it once, before any question is
        // shown.
        tableName = getIntent().getStringExtra("table_name");

        try{
            db_helper.open();
            // On SQLException the trace is printed and arrayList keeps the empty list created in
            // initialize.
            arrayList = db_helper.getData(tableName);
            db_helper.close();

        }catch (SQLException e)
        {
            e.printStackTrace();
        }

        // Logs each question's text under the tag "Question".
        for(int i=0;i<arrayList.size();i++)
        {
            Log.d("Question",arrayList.get(i).get("question"));
        }

        // The timer starts before the first question loads, but it doesn't count down while
        // changeStatus is false, so the five-second lead-in isn't charged.
        resetTime();
        sendData();
    }

    /**
     * Called once per activity; the runnable reposts itself every second for all ten questions.
     */
    private void resetTime()
    {
        timer = 20;
        UpdateTime = new Runnable() {
            @Override
            public void run() {

                if(changeStatus) {

                    // Worked count from 20: the 20th tick leaves 0, shows "00" and still reposts;
                    // the 21st makes it -1 and times the question out, giving about 21 seconds.
                    timer--;
                    if(timer > -1) {
                        handlerTime.postDelayed(UpdateTime, 1000);
                    } else {

                        // On timeout before the last question, the current slot is marked skipped,
                        // the countdown is shown and the next row is queued. The timer keeps
                        // ticking and idles until changeStatus turns true again.
                        if(questionNumber < 10)
                        {
                            setAnswers("skipped");
                            resetSeconds();
                            parseData();
                            skipedQues++;

                            handlerTime.postDelayed(UpdateTime, 1000);

                        } else {
                            // On the last question the tick stops rescheduling itself and hands
                            // off to levelCompleted, which sets changeStatus to false.
                            setAnswers("skipped");
                            skipedQues++;
                            handlerTime.removeCallbacks(UpdateTime);

                            if(changeStatus)
                            {
                                resetSeconds();
                            }

                            UpdateTime = null;

                            levelCompleted();
                        }
                    }

                    // Pads to two digits, so 7 shows as "07"; the timeout tick shows "00".
                    String str = (timer < 10 ? "0"+Math.max(timer,0) : ""+timer);
                    time.setText(str);
                } else {
                    // While input is locked it shows "00" and keeps checking each second, so
                    // counting resumes as soon as a new question sets changeStatus.
                    time.setText("00");
                    handlerTime.postDelayed(UpdateTime, 1000);
                }
            }
        };

        handlerTime.postDelayed(UpdateTime,1000);
    }

    /**
     * Starts the first question: shows the banner and schedules row 0.
     */
    private void sendData()
    {
        resetSeconds();
        parseData();
    }

    /**
     * Locks input at once, then shows the next row after 5000 ms, the same length as the five-tick
     * banner from resetSeconds.
     */
    private void parseData()
    {
        changeStatus = false;

        Update = new Runnable() {
            @Override
            public void run() {

                timer = 20;

                // The row is read before the increment, so its index is the old questionNumber.
                // For example, 2 reads the third row and becomes 3. The tenth question reads index
                // 9, so the table needs at least ten rows.
                HashMap<String,String> hashMap = arrayList.get(questionNumber);
                questionNumber = questionNumber +1;

                String qn,qes,a,b,c,d,ans,expl;

                qn = hashMap.get("question_no");
                qes = hashMap.get("question");
                a = hashMap.get("optionA");
                b = hashMap.get("optionB");
                c = hashMap.get("optionC");
                d = hashMap.get("optionD");
                ans = hashMap.get("answer");
                expl = hashMap.get("explanation");

                fillData(qn, qes, a, b, c, d, ans, expl);

                // Each new question starts with the empty bookmark icon, whatever is already
                // stored.
                bookmark.setImageDrawable(getResources().getDrawable(R.drawable.icon_bm_0));
                bookmarkState = false;

                // Input is enabled only after the new row is filled, so validate and the timer see
                // the updated questionNumber.
                changeStatus = true;

                resetbtnBG();

                handler.removeCallbacks(Update);
                Update = null;
            }
        };

        handler.postDelayed(Update,5000);
    }

    /**
     * The counter uses questionNumber after its increment, so the third row shows "3 / 10".
     */
    private void fillData(String qn,String qes,String a,String b,String c,String d,String ans,String expl)
    {
        tvQuestion.setText(qes);
        tvQuestionNo.setText(questionNumber + " / 10");
        tvOptionA.setText(a);
        tvOptionB.setText(b);
        tvOptionC.setText(c);
        tvOptionD.setText(d);
    }


    /**
     * Saves the attempt and score right away and locks input, then moves to a result screen after
     * five seconds. Both saves check the level table before saveLevelTable can add this level, so
     * a passing run is still recorded.
     */
    private void levelCompleted()
    {
        saveAttempt();
        validateSaveScore();

        changeStatus = false;

        if(!called) {

            UpdateGO = new Runnable() {
                @Override
                public void run() {

                    called = true;

                    Intent intent = null;

                    // More than 9 correct means all ten; only then is the level added to the level
                    // table. The connectivity check only shows a toast, and navigation goes ahead
                    // either way.
                    if(correctAns > 9) {
                        saveLevelTable();

                        Boolean isInternetPresent = Connectiondetector.getInstance(context).isOnline();
                        if (!isInternetPresent) {
                            Toast.makeText(context, "Network not available, unable to post your data to server", Toast.LENGTH_LONG).show();
                        }

                        intent = new Intent(context, LevelComplete.class);

                    } else
                    {
                        intent = new Intent(context, LevelFailed.class);
                    }

                    // The result screen gets the level label, the attempt number as a string, and
                    // the three counts as ints.
                    intent.putExtra("level", levelString);
                    intent.putExtra("attempt", attemptNumber);
                    intent.putExtra("correct", correctAns);
                    intent.putExtra("wrong", wrongAns);
                    intent.putExtra("skipped", skipedQues);
                    startActivity(intent);

                    // Finishing means Back on the result screen won't return to this completed
                    // quiz.
                    finish();

                    handlerGO.removeCallbacks(UpdateGO);
                    UpdateGO = null;
                }
            };
            handlerGO.postDelayed(UpdateGO, 5000);

        }
    }

    /**
     * question_no is the 1-based questionNumber. The "answer" field holds an option's text, not a
     * letter. Example: answer "Gold" with option B "Gold". Tapping B scores correct; tapping A
     * turns A red, then getCorrectAns gives "optionB", getOptionNo gives 2, and B turns green.
     */
    private void validate(int question_no,int answered_opn)
    {
        HashMap<String,String> hashMap = arrayList.get(question_no - 1);

        String selectedOpn = "";

        switch (answered_opn)
        {
            case 1: selectedOpn = "optionA"; break;
            case 2: selectedOpn = "optionB"; break;
            case 3: selectedOpn = "optionC"; break;
            case 4: selectedOpn = "optionD"; break;
            default: selectedOpn = ""; break;
        }

        String selectedAns = hashMap.get("answer");


        if(hashMap.get("answer").equals(hashMap.get(selectedOpn)))
        {
            // The tally and the next-question scheduling happen before the highlight, but the
            // colours stay visible until the next row resets them five seconds later.
            correctAnswer();
            setCorrectAnswerBG(answered_opn);
        } else {

            setWrongAnswerBG(answered_opn);
            setCorrectAnswerBG(getOptionNo(getCorrectAns(selectedAns)));

            wrongAnswer();
        }
    }

    /**
     * Checks options A to D in order and returns the key of the first whose text equals the
     * answer, so duplicate texts resolve to the earliest option; returns "" if none match.
     */
    private String getCorrectAns(String correctAns)
    {
        String temp = "";
        HashMap<String,String> hashMap = arrayList.get(questionNumber - 1);

        if(hashMap.get("optionA").equals(correctAns))
        {
            temp = "optionA";
        } else if(hashMap.get("optionB").equals(correctAns)){
            temp = "optionB";
        } else if(hashMap.get("optionC").equals(correctAns)){
            temp = "optionC";
        } else if(hashMap.get("optionD").equals(correctAns)){
            temp = "optionD";
        }

        return temp;
    }

    /**
     * Green background, FLASH animation and a green option letter; any number outside 1 to 4, such
     * as 0 from getOptionNo, changes nothing.
     */
    private void setCorrectAnswerBG(int answered_opn)
    {
        Technique myAnimation = Technique.FLASH;

        switch (answered_opn)
        {
            case 1:
                tvOptionA.setBackground(getResources().getDrawable(R.drawable.green_bg));
                myAnimation.playOn(tvOptionA);
                opnA.setTextColor(Color.GREEN);
                break;
            case 2:
                tvOptionB.setBackground(getResources().getDrawable(R.drawable.green_bg));
                myAnimation.playOn(tvOptionB);
                opnB.setTextColor(Color.GREEN);
                break;
            case 3:
                tvOptionC.setBackground(getResources().getDrawable(R.drawable.green_bg));
                myAnimation.playOn(tvOptionC);
                opnC.setTextColor(Color.GREEN);
                break;
            case 4:
                tvOptionD.setBackground(getResources().getDrawable(R.drawable.green_bg));
                myAnimation.playOn(tvOptionD);
                opnD.setTextColor(Color.GREEN);
                break;
            default:
                break;
        }
    }

    /**
     * Reverse of validate's switch: option key to 1 to 4, and 0 for "" or any other key.
     */
    private int getOptionNo(String correctAns)
    {
        int a = 0;

        switch (correctAns)
        {
            case "optionA":
                a = 1;
                break;
            case "optionB":
                a = 2;
                break;
            case "optionC":
                a = 3;
                break;
            case "optionD":
                a = 4;
                break;
            default:
                break;
        }

        return a;
    }

    /**
     * Red background, SHAKE animation and a red option letter for the chosen option.
     */
    private void setWrongAnswerBG(int answered_opn)
    {
        Technique myAnimation = Technique.SHAKE;

        switch (answered_opn)
        {
            case 1:
                tvOptionA.setBackground(getResources().getDrawable(R.drawable.red_bg));
                myAnimation.playOn(tvOptionA);
                opnA.setTextColor(Color.RED);
                break;
            case 2:
                tvOptionB.setBackground(getResources().getDrawable(R.drawable.red_bg));
                myAnimation.playOn(tvOptionB);
                opnB.setTextColor(Color.RED);
                break;
            case 3:
                tvOptionC.setBackground(getResources().getDrawable(R.drawable.red_bg));
                myAnimation.playOn(tvOptionC);
                opnC.setTextColor(Color.RED);
                break;
            case 4:
                tvOptionD.setBackground(getResources().getDrawable(R.drawable.red_bg));
                myAnimation.playOn(tvOptionD);
                opnD.setTextColor(Color.RED);
                break;
            default:
                break;
        }
    }

    /**
     * questionNumber still names the question just answered, so its marker is coloured; at 10 the
     * level ends instead of another row being queued.
     */
    private void correctAnswer() {

        correctAns++;  setAnswers("correct");
        if(changeStatus) {
            resetSeconds(); }

        if(questionNumber < 10)
        {
            parseData();
        } else {
            levelCompleted();
        }
    }

    /**
     * Mirrors correctAnswer, but counts a wrong answer and colours the marker red.
     */
    private void wrongAnswer() {

        wrongAns++;  setAnswers("wrong");
        if(changeStatus){
            resetSeconds(); }

        if(questionNumber < 10)
        {
            parseData();
        } else {
            levelCompleted();
        }
    }

    /**
     * Maps questionNumber 1 to 10 onto the ten markers; 0 or any other value leaves them all
     * unchanged.
     */
    private void setAnswers(String result)
    {
        switch (questionNumber)
        {
            case 1:
                setImageColor(ques1,result);
                break;
            case 2:
                setImageColor(ques2,result);
                break;
            case 3:
                setImageColor(ques3,result);
                break;
            case 4:
                setImageColor(ques4,result);
                break;
            case 5:
                setImageColor(ques5,result);
                break;
            case 6:
                setImageColor(ques6,result);
                break;
            case 7:
                setImageColor(ques7,result);
                break;
            case 8:
                setImageColor(ques8,result);
                break;
            case 9:
                setImageColor(ques9,result);
                break;
            case 10:
                setImageColor(ques10,result);
                break;
            default:
                break;

        }
    }

    /**
     * Sets green for "correct", the red resource for "wrong" and the grey resource for "skipped";
     * any other string leaves the marker as it was.
     */
    private void setImageColor(ImageView img, String result)
    {
        switch (result)
        {
            case "correct":
                img.setBackgroundColor(Color.GREEN);
                break;
            case "wrong":
                img.setBackgroundColor(getResources().getColor(R.color.red));
                break;
            case "skipped":
                img.setBackgroundColor(getResources().getColor(R.color.gray));
                break;
            default:
                break;
        }
    }

    /**
     * Switches the icon and the stored bookmark for the question on screen; parseData's runnable
     * resets the state to unbookmarked for each new question.
     */
    private void bookmark() {
        if(!bookmarkState)
        {
            bookmark.setImageDrawable(getResources().getDrawable(R.drawable.icon_bm_1));
            bookmarkState = true;

            saveBookmark();
        } else {
            bookmark.setImageDrawable(getResources().getDrawable(R.drawable.icon_bm_0));
            bookmarkState = false;

            deleteBookmark();
        }
    }

    /**
     * Copies every field of the row on screen, index questionNumber - 1, into the bookmark table.
     */
    private void saveBookmark()
    {
        int num = questionNumber - 1 ;
        String qn,qes,a,b,c,d,ans,expl;

        qn = arrayList.get(num).get("question_no");
        qes = arrayList.get(num).get("question");
        a = arrayList.get(num).get("optionA");
        b = arrayList.get(num).get("optionB");
        c = arrayList.get(num).get("optionC");
        d = arrayList.get(num).get("optionD");
        ans = arrayList.get(num).get("answer");
        expl = arrayList.get(num).get("explanation");

        try{
            db_helper.open();
            db_helper.SaveBookmark(qn,qes, a, b, c, d, ans, expl);
            db_helper.close();
        }catch (SQLException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Removes the bookmark by the current row's "question_no" value.
     */
    private void deleteBookmark()
    {
        try{
            db_helper.open();
            db_helper.deleteEntryInBookmarkTable(arrayList.get(questionNumber - 1).get("question_no"));
            db_helper.close();

        }catch (SQLException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Clears the previous question's red and green highlights, restoring the default backgrounds
     * and blue letters.
     */
    private void resetbtnBG()
    {
        tvOptionA.setBackground(getResources().getDrawable(R.drawable.bg_btn2_hp));
        tvOptionB.setBackground(getResources().getDrawable(R.drawable.bg_btn2_hp));
        tvOptionC.setBackground(getResources().getDrawable(R.drawable.bg_btn2_hp));
        tvOptionD.setBackground(getResources().getDrawable(R.drawable.bg_btn2_hp));

        opnA.setTextColor(Color.BLUE);
        opnB.setTextColor(Color.BLUE);
        opnC.setTextColor(Color.BLUE);
        opnD.setTextColor(Color.BLUE);
    }


    /**
     * Shows 5 and then ticks 4, 3, 2, 1, hiding the banner on about the fifth second, in step with
     * the 5000 ms delays in parseData and levelCompleted. On question 10 the text announces the
     * result instead of the next question.
     */
    private void resetSeconds()
    {
        tvSeconds.setVisibility(View.VISIBLE);
        seconds = 5;

        String s = (questionNumber == 10 ? "Your result will be in " :"Next ques in ") + seconds + " seconds";
        tvSeconds.setText(s);

        UpdateSeconds = new Runnable() {
            @Override
            public void run() {

                seconds--;
                if(seconds > 0) {

                    tvSeconds.setVisibility(View.VISIBLE);
                    String str = (questionNumber == 10 ? "Your result will be in " :"Next ques in ") + seconds + " seconds";
                    tvSeconds.setText(str);

                } else {
                    tvSeconds.setVisibility(View.INVISIBLE);
                    handlerSeconds.removeCallbacks(UpdateSeconds);
                    UpdateSeconds = null;
                }

                // Runs after either branch, so the runnable reposts itself even on the tick that
                // hides the banner.
                handlerSeconds.postDelayed(UpdateSeconds,1000);
            }
        };
        handlerSeconds.postDelayed(UpdateSeconds,1000);

    }


    /**
     * Saves the score only while the level has no row in the level table; once it is passed, later
     * runs store no score.
     */
    private void validateSaveScore()
    {
        ArrayList<HashMap<String,String>> arrayList = new ArrayList<>();
        Boolean alreadySaved = false;

        try{
            db_helper.open();
            arrayList = db_helper.getLevelTable();
            db_helper.close();
        }catch (SQLException e){
            e.printStackTrace();
        }

        if(arrayList.size() > 0)
        {
            for(int i=0;i<arrayList.size();i++)
            {
                if(arrayList.get(i).get("level").equals(levelString))
                {
                    alreadySaved = true;
                }
            }
        }

        if(!alreadySaved)
        {
            setUpMyScoreTable();
        }

    }

    private void setUpMyScoreTable()
    {
        try{

            db_helper.open();
            db_helper.SaveMyScore(levelString,correctAns+"",wrongAns+"",skipedQues+"");
            db_helper.close();

        }catch (SQLException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Counts attempts only for levels not yet passed. The last matching row wins: rows "1" then
     * "2" give 2, saved as 3, and no rows give 1. Stored attempt values must parse as ints, or
     * parseInt throws NumberFormatException.
     */
    private void saveAttempt()
    {
        Boolean alreadySaved = false;

        ArrayList<HashMap<String,String>> al = new ArrayList<>();
        ArrayList<HashMap<String,String>> arrayList = new ArrayList<>();

        try{
            db_helper.open();
            al = db_helper.getLevelTable();
            db_helper.close();
        }catch (SQLException e)
        {
            e.printStackTrace();
        }

        if(al.size() > 0)
        {
            for(int i=0;i<al.size();i++)
            {
                if(al.get(i).get("level").equals(levelString))
                {
                    alreadySaved = true;
                }
            }
        }

        if(!alreadySaved)
        {
            try{
                db_helper.open();
                arrayList = db_helper.getMyAttempt();
                db_helper.close();
            }catch (SQLException e)
            {
                e.printStackTrace();
            }

            int count = 0;

            if(arrayList.size() > 0)
            {
                for(int i=0;i<arrayList.size();i++)
                {
                    HashMap<String,String> hashMap = arrayList.get(i);
                    if(hashMap.get("level").equals(levelString))
                    {
                        count = Integer.parseInt(hashMap.get("attempt"));
                    }
                }
            }

            count++;
            // Sent to the result screen; for a level already passed it stays "1".
            attemptNumber = count+"";

            try{
                db_helper.open();
                db_helper.SaveAttempt(levelString,count+"");
                db_helper.close();
            }catch (SQLException e)
            {
                e.printStackTrace();
            }
        }


    }


    /**
     * Adds the level row only if levelString isn't already in the level table.
     */
    private void validateSaveTable()
    {
        ArrayList<HashMap<String,String>> arrayList = new ArrayList<>();
        Boolean alreadySaved = false;

        try{
            db_helper.open();
            arrayList = db_helper.getLevelTable();
            db_helper.close();
        }catch (SQLException e){
            e.printStackTrace();
        }

        if(arrayList.size() > 0)
        {
            for(int i=0;i<arrayList.size();i++)
            {
                if(arrayList.get(i).get("level").equals(levelString))
                {
                    alreadySaved = true;
                }
            }
        }

        if(!alreadySaved)
        {
            saveLevelTable();
        }

    }

    /**
     * Stores the level with its question table name; levelCompleted calls it directly, without
     * validateSaveTable's existence check.
     */
    private void saveLevelTable()
    {
        try{
            db_helper.open();
            db_helper.SaveLevelTable(levelString,tableName+"");
            db_helper.close();
        }catch (SQLException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The system Back button asks the same exit question as the on-screen back arrow.
     */
    @Override
    public void onBackPressed() {
        alertOf();
    }

    /**
     * Yes finishes without saving an attempt or score; No only dismisses. The dialog doesn't
     * change changeStatus, so the timer keeps running while it is open.
     */
    private void alertOf()
    {
        new AlertDialog.Builder(context)
                .setTitle("Exit")
                .setMessage("Are you sure you want to cancel?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface arg0, int arg1) {
                        finish();

                    }

                }).setNegativeButton("No", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface arg0, int arg1) {
                        arg0.dismiss();
                    }
                }).setIcon(android.R.drawable.ic_dialog_alert).show();
    }

    @Override
    protected void onDestroy() {

        // Each callback is removed before its field is cleared, because removeCallbacks needs the
        // same instance that was posted. This stops any pending tick, next question or result
        // screen once the activity is destroyed.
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
}
