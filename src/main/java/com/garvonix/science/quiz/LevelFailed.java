/*
 * Shows the result of a failed level with the answer counts, an animated score percentage and
 * buttons for the menu, sharing and review. initialize reads the counts and the level from the
 * starting Intent. A background thread steps the progress bar up to ten percent per correct
 * answer, posting each step to the main thread through handler. Nothing is stored or uploaded
 * here. Menu and review both finish the screen, and review also opens Review.
 */
package com.garvonix.science.quiz;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class LevelFailed extends AppCompatActivity {
    RelativeLayout menu, share;
    private TextView txtProgress;
    TextView review, tvRightAns, tvWrongAns, tvSkippedAns, tvLevel;
    private ProgressBar progressBar;
    private int pStatus = 0;
    /**
     * Built on the main thread along with the activity, so posts from the animation thread run
     * where views may be changed.
     */
    private Handler handler = new Handler();
    int correct = 0, wrong = 0, skip = 0;
    String level = "";
    StringBuilder shareText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.level_not_complete);
        initialize();
    }

    public void initialize() {

        shareText = new StringBuilder();


        txtProgress = findViewById(R.id.txtProgress);

        review = findViewById(R.id.review);
        progressBar = findViewById(R.id.progressBar);
        tvRightAns = findViewById(R.id.tvRightAns);
        tvWrongAns = findViewById(R.id.tvWrongAns);
        tvSkippedAns = findViewById(R.id.tvSkippedAns);
        tvLevel = findViewById(R.id.tvLevel);

        share = findViewById(R.id.share);
        menu = findViewById(R.id.menu);

        correct = getIntent().getIntExtra("correct",0);
        wrong = getIntent().getIntExtra("wrong",0);
        skip = getIntent().getIntExtra("skipped",0);

        String correctAns = "Correct: "+correct;
        String wrongAns = "Wrong: "+wrong;
        String skippedAns = "Skipped: "+skip;

        tvRightAns.setText(correctAns);
        tvWrongAns.setText(wrongAns);
        tvSkippedAns.setText(skippedAns);

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice("259B301F7A411AB7D06DE409524DA729")
                .build();
        mAdView.loadAd(adRequest);

        // Each correct answer adds ten percent, so 4 correct gives 40.
        final int percent = correct*10;

        // animates the score percentage up to the reached value
        new Thread(new Runnable() {

            public void run() {
                // Steps from 0 up to percent inclusive at 100 ms each, so 40 takes 41 steps, about
                // 4.1 seconds.
                while (pStatus <= percent) {
                    // A fresh final copy is taken for each step, because pStatus changes before
                    // the posted update runs.
                    final int step = pStatus;
                    handler.post(new Runnable() {

                        public void run() {
                            progressBar.setProgress(step);
                            txtProgress.setText(step + " %");
                        }
                    });
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    pStatus++;
                }
            }
        }).start();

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
        review.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // finish removes this screen from the back stack before Review opens.
                finish();
                startActivity(new Intent(LevelFailed.this, Review.class));

            }
        });

        // getStringExtra returns null if the caller sent no level.
        level = getIntent().getStringExtra("level");
        tvLevel.setText(level);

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

        // Reads the level from the Intent again into a local that shadows the field; it holds the
        // same value set in initialize.
        String level = this.getIntent().getStringExtra("level");
        // Cleared so a second share does not append to the previous text.
        shareText.setLength(0);
        shareText.append("Level - ").append(level).append("\n\n")
                .append(" Correct Answers - ").append(right).append("\n\n")
                .append(" Wrong Answers - ").append(wrong1).append("\n\n")
                .append(" Skipped Questions - ").append(skip1);

        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareText.toString());
        // The chooser lets the user pick an app to receive the plain-text summary.
        startActivity(Intent.createChooser(sendIntent, "Share link using"));
    }
}
