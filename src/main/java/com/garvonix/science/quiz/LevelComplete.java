/*
 * Shows the result of a passed level and offers review, the next level, the menu or sharing.
 * initialize reads the answer counts, the level and the attempt from the starting Intent and shows
 * the counts. A background thread animates a progress bar up to ten percent per correct answer.
 * Unless the Intent marks the level as already won, and only when Connectiondetector reports the
 * device online, it writes the user's profile and result to the Firebase Realtime Database, first
 * under "User" and then under "Level". Every button finishes this screen, and review and next
 * level also start another activity.
 */
package com.garvonix.science.quiz;

import android.app.ProgressDialog;
import android.content.Context;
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

public class LevelComplete extends AppCompatActivity {

    RelativeLayout nextLevel, share, menu;
    Context context;
    private TextView txtProgress;
    TextView review,tvRightAns,tvWrongAns,tvSkippedAns,tvLevel;
    private ProgressBar progressBar;
    /**
     * Current step of the progress animation; once started, only the background thread changes it.
     */
    private int pStatus = 0;
    /**
     * Created while the activity is constructed on the main thread, so the Runnables posted to it
     * run there, where views may be touched.
     */
    private Handler handler = new Handler();
    int correct = 0, wrong = 0, skip = 0;
    /**
     * Both are replaced from the Intent in initialize; getStringExtra returns null when an extra
     * is absent.
     */
    String level = "", attempt = "1";
    StringBuilder shareText;
    Connectiondetector connectiondetector;
    Boolean alreadyWin;
    ProgressDialog progressDialog;
    DatabaseReference databaseReference;
    FirebaseDatabase firebaseDatabase;
    SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.level_complete);
        initialize();
    }

    public void initialize() {
        context = LevelComplete.this;
        shareText = new StringBuilder();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Loading..");

        txtProgress = findViewById(R.id.txtProgress);
        review = findViewById(R.id.review);
        progressBar = findViewById(R.id.progressBar);
        tvRightAns = findViewById(R.id.tvRightAns);
        tvWrongAns = findViewById(R.id.tvWrongAns);
        tvSkippedAns = findViewById(R.id.tvSkippedAns);
        tvLevel = findViewById(R.id.tvLevel);
        nextLevel = findViewById(R.id.nextLevel);
        share = findViewById(R.id.share);
        menu = findViewById(R.id.menu);
        correct = getIntent().getIntExtra("correct",0);
        wrong = getIntent().getIntExtra("wrong",0);
        skip = getIntent().getIntExtra("skipped",0);
        alreadyWin = getIntent().getBooleanExtra("alreadyWin", false);

        String correctAns = "Correct: "+correct;
        String wrongAns = "Wrong: "+wrong;
        String skippedAns = "Skipped: "+skip;

        tvRightAns.setText(correctAns);
        tvWrongAns.setText(wrongAns);
        tvSkippedAns.setText(skippedAns);

        // Each correct answer counts as ten percent, so 7 correct gives 70; the local is final so
        // the background thread can read it.
        final int percent = correct*10;

        connectiondetector = new Connectiondetector();
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice("259B301F7A411AB7D06DE409524DA729")
                .build();
        mAdView.loadAd(adRequest);

        // Read once here; the Firebase upload further down depends on this value.
        Boolean isConnected = Connectiondetector.getInstance(context).isOnline();
        Log.d("STATE",""+isConnected);

        firebaseDatabase = FirebaseDatabase.getInstance();
        sessionManager = new SessionManager(context);

        // animates the score percentage up to the reached value
        new Thread(new Runnable() {

            public void run() {
                // Counts from 0 up to percent inclusive with 50 ms between steps, so 70 takes 71
                // steps, about 3.5 seconds.
                while (pStatus <= percent) {
                    // pStatus keeps changing on this thread, so each posted update gets its own
                    // copy of the value.
                    final int step = pStatus;
                    handler.post(new Runnable() {

                        public void run() {
                            progressBar.setProgress(step);
                            txtProgress.setText(step + " %");
                        }
                    });
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    pStatus++;
                }
            }
        }).start();

        review.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // finish runs first so this screen leaves the back stack; startActivity still
                // works from the finishing activity.
                finish();
                startActivity(new Intent(context, Review.class));


            }
        });

        nextLevel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                // A new Level screen rereads the level table when it is created.
                startActivity(new Intent(context, Level.class));

            }
        });

        menu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                shareContent();
            }
        });

        // These are read after the listeners are set, which works because clicks only arrive after
        // onCreate returns.
        level = getIntent().getStringExtra("level");
        attempt = getIntent().getStringExtra("attempt");


        tvLevel.setText(level);
        Log.d("alreadyWin", ""+alreadyWin);
        // A level already won is not uploaded again, and nothing is sent while offline.
        if(alreadyWin==false){
            if(isConnected) {
                setUserFirebase();
            }
        }

        actionStatusBarColor();


    }

    private void actionStatusBarColor() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = this.getWindow();
                // let the window draw the status bar background
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                // finally change the color
                window.setStatusBarColor(Color.parseColor("#303f9f"));
            }
        }catch (Resources.NotFoundException e){
            e.printStackTrace();
        }

    }

    private void shareContent(){
        String right = ""+correct;
        String wrong1 = ""+wrong;
        String skip1 = ""+skip;

        // Clearing the builder keeps repeated taps from appending a second copy of the text.
        shareText.setLength(0);
        // With level "4" and 7 correct, 2 wrong and 1 skipped, this builds "Level - 4", " Correct
        // Answers - 7", " Wrong Answers - 2" and " Skipped Questions - 1", separated by blank
        // lines.
        shareText.append("Level - ").append(level).append("\n\n")
                .append(" Correct Answers - ").append(right).append("\n\n")
                .append(" Wrong Answers - ").append(wrong1).append("\n\n")
                .append(" Skipped Questions - ").append(skip1);

        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareText.toString());

        // The chooser lets the user pick which app receives the plain text.
        startActivity(Intent.createChooser(sendIntent, "Share link using"));
    }

    /**
     * Writes the user's record under User/<FB id> and then chains to setLevelFirebase; setValue
     * replaces the whole child, so the record holds only the latest upload.
     */
    private void setUserFirebase(){
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("level",level);
        hashMap.put("userId",sessionManager.getFBID());
        // Here attempt is the local count from getAttempts, not the Intent value that
        // setLevelFirebase uses.
        hashMap.put("attempt",""+getAttempts());
        hashMap.put("country",sessionManager.getCountryName());
        hashMap.put("userName",sessionManager.getFBName());
        hashMap.put("userPic",sessionManager.getFBProPic());
        databaseReference = firebaseDatabase.getReference("User");
        databaseReference.child(sessionManager.getFBID()).setValue(hashMap);
        setLevelFirebase();

    }

    private void setLevelFirebase(){
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("level",level);
        hashMap.put("userId",sessionManager.getFBID());
        hashMap.put("attempt",attempt);
        hashMap.put("country",sessionManager.getCountryName());
        hashMap.put("userName",sessionManager.getFBName());
        hashMap.put("userPic",sessionManager.getFBProPic());
        databaseReference = firebaseDatabase.getReference("Level");
        // Results are grouped per level and keyed by user id, so a user has one entry per level,
        // replaced on each upload.
        databaseReference.child(level).child(sessionManager.getFBID()).setValue(hashMap);
        progressDialog.dismiss();

    }

    /**
     * Counts the rows returned by getMyAttempt; a failed read leaves the list empty and yields 0.
     */
    private int getAttempts(){
        int tries = 0;
        ArrayList<HashMap<String, String>> arrayList = new ArrayList<>();
        DB_Helper db_helper = new DB_Helper(context);
        try {
            db_helper.open();
            arrayList = db_helper.getMyAttempt();
        }catch (SQLException e){
            e.printStackTrace();
        }finally {
            // Closing in finally releases the helper even when the read throws.
            db_helper.close();
        }

        if(arrayList.size()>0){
            tries = arrayList.size();
        }


        return tries;
    }
}
