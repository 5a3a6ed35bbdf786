/*
 * Imports quiz questions from the bundled asset sample.csv into the local database through
 * DB_Helper, then reads Table_1 back and logs each row's question and answer. initialize opens the
 * asset and saves one entry per line with SaveEntry, then closes the helper and the reader. Only
 * after that does it call readData, so the log reflects the finished import.
 */
package com.garvonix.science.quiz;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

public class ReadExcelData extends AppCompatActivity {

    DB_Helper db_helper;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.readexcel);
        initialize();
    }

    public void initialize() {

        context = ReadExcelData.this;
        db_helper = new DB_Helper(context);
        BufferedReader reader = null;

        AssetManager assetManager = context.getAssets();
        InputStream inputStream = null;
        try {
            inputStream = assetManager.open(
                    "sample.csv");
            // InputStreamReader uses the platform default charset, which is UTF-8 on Android.
            reader = new BufferedReader(new InputStreamReader(inputStream));
            String line = "";
            try {
                // The helper is opened once for the whole import, not once per row.
                db_helper.open();
                // Each line needs at least eight comma-separated fields, in order: question,
                // options A to D, correct answer, explanation, type. A plain split means no field
                // may hold a comma; "1,000" would shift every later field by one.
                while ((line = reader.readLine()) != null) {
                    // Split the line into different tokens (using the comma as a separator).
                    String[] tokens = line.split(",");
                    // Read the data

                    String question = tokens[0].trim();
                    // Every field is trimmed, so spaces around the commas are dropped before
                    // saving.
                    String optionA = tokens[1].trim();
                    String optionB = tokens[2].trim();
                    String optionC = tokens[3].trim();
                    String optionD = tokens[4].trim();
                    String correctAnswer = tokens[5].trim();
                    String explanation = tokens[6].trim();
                    String type = tokens[7].trim();
                    db_helper.SaveEntry(question, optionA, optionB, optionC, optionD,
                            correctAnswer, explanation, type);

                }
                db_helper.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        } catch (SQLException e3) {
            e3.printStackTrace();
        } catch (IOException e3) {
            e3.printStackTrace();
        } finally {
            // The reader is closed in finally, so the asset stream is released after an error too.
            try {
                if (reader != null)
                    reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        readData();

    }

    /**
     * Opens the helper again, since initialize closed it, and logs the question and answer keys of
     * each row returned for Table_1.
     */
    public void readData() {

        try {
            db_helper.open();
            ArrayList<HashMap<String, String>> data = db_helper.getData("Table_1");
            for (int i = 0; i < data.size(); i++) {
                HashMap<String, String> map = data.get(i);
                Log.d("Question", "" + map.get("question"));
                Log.d("answer", "" + map.get("answer"));
            }

            db_helper.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
