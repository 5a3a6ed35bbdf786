/*
 * Home screen activity. On creation it loads a banner ad and runs the CSV import only if the
 * version code stored by SessionManager differs from DB_Helper.DATABASE_VERSION. It then wires
 * five menu buttons to their screens and colours the status bar. The import first reads every line
 * into memory. Then, for each target table, it empties DB_Helper's staging table, fills it with
 * one slice of rows and copies it out under the numbered name, all on one opened helper.
 */
package com.garvonix.science.quiz;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Home menu. On the first start of a database version it loads the question bank sample.csv into
 * the level tables Table_1 to Table_90 (10 rows each) and the learn tables Table_Learn_1 to
 * Table_Learn_8 (100 rows each).
 */
public class HomePage extends AppCompatActivity {

    Context context;
    DB_Helper db_helper;
    SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_page);
        initialize();
        actionStatusBarColor();
    }

    private void initialize() {
        context = HomePage.this;
        db_helper = new DB_Helper(context);
        sessionManager = new SessionManager(context);

        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .build();
        adView.loadAd(adRequest);

        // The version code is stored after loadQuestions returns even when the import printed an
        // exception, so the import is not tried again until the database version changes.
        if (sessionManager.getVersionCode() != DB_Helper.DATABASE_VERSION) {
            loadQuestions();
            sessionManager.setVersionCode(DB_Helper.DATABASE_VERSION);
        }

        open(R.id.btnPlay, Level.class);
        open(R.id.btnLearn, Learn_Table.class);
        open(R.id.btnLeaderBoard, LeaderBoard.class);
        open(R.id.btnScience, ScienceMainActivity.class);
        open(R.id.btnPrivacy, WebView.class);
    }

    /**
     * Each button starts its screen with no extras, using this activity as the context.
     */
    private void open(int button, final Class<?> screen) {
        findViewById(button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, screen));
            }
        });
    }

    private void loadQuestions() {
        ArrayList<String[]> rows = new ArrayList<>();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(getAssets().open("sample.csv")));
            String line;
            while ((line = reader.readLine()) != null) {
                // Splitting on commas has no quoting, so fields may not contain commas, and each
                // row needs eight fields or the indexing below throws.
                rows.add(line.split(","));
            }
            reader.close();

            db_helper.open();
            // Level n takes bank rows 10(n-1) to 10n-1, so Table_3 gets rows 20 to 29. The 90
            // levels use 900 rows, and a shorter file makes subList throw an unchecked exception
            // that this catch does not cover.
            for (int n = 1; n <= 90; n++) {
                db_helper.deleteAllEntry();
                for (String[] row : rows.subList(10 * (n - 1), 10 * n)) {
                    db_helper.SaveEntry(row[0].trim(), row[1].trim(), row[2].trim(), row[3].trim(),
                            row[4].trim(), row[5].trim(), row[6].trim(), row[7].trim());
                }
                db_helper.saveTable("Table_" + n);
            }
            // Learn tables reuse the same rows in blocks of 100, so Table_Learn_2 holds rows 100
            // to 199 and the eight tables cover rows 0 to 799.
            for (int n = 1; n <= 8; n++) {
                db_helper.deleteLearnTable();
                for (String[] row : rows.subList(100 * (n - 1), 100 * n)) {
                    db_helper.SaveLearnEntry(row[0].trim(), row[1].trim(), row[2].trim(), row[3].trim(),
                            row[4].trim(), row[5].trim(), row[6].trim(), row[7].trim());
                }
                db_helper.saveLearnTable("Table_Learn_" + n);
            }
            db_helper.close();
        } catch (IOException | SQLException e) {
            e.printStackTrace();
        }
    }

    private void actionStatusBarColor() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.parseColor("#303f9f"));
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }
}
