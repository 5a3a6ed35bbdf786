/*
 * Lists stored question rows in a RecyclerView, each with its number, the question, the correct
 * answer and the player's answer. initialize builds the screen, loads a banner ad and calls
 * PrepareList. PrepareList reads the rows from DB_Helper.getExplanation on the main thread, and
 * when there are any it binds them through the inner RecyclerAdapter. Nothing is refreshed later:
 * the list reflects the database as it was when the screen opened.
 */
package com.garvonix.science.quiz;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

public class Review extends AppCompatActivity {

    RecyclerView recyclerView;
    RecyclerAdapter adapter;
    ProgressDialog progressDialog;
    Context context;
    /**
     * Replaced by the list that getExplanation returns. If that call throws, this keeps the empty
     * list created in initialize.
     */
    ArrayList<HashMap<String, String>> data;
    SessionManager sessionManager;
    String levelString = "";
    DB_Helper db_helper;
    ImageView ivBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.review);
        initialize();
        actionStatusBarColor();
    }

    private void initialize() {

        data = new ArrayList<>();
        context = Review.this;
        progressDialog = new ProgressDialog(context);
        db_helper = new DB_Helper(context);
        sessionManager = new SessionManager(context);

        AdView mAdView = findViewById(R.id.adView);
        // Each string passed to addTestDevice marks a device that is served test ads instead of
        // live ones.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(
                "B3EEABB8EE11C2BE770B684D95219ECB").addTestDevice(
                "25CF92C2D4ADF44C9E2A0B97CBCACD10")
                .build();
        mAdView.loadAd(adRequest);

        recyclerView = findViewById(R.id.recyclerview);
        ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // A fixed size lets RecyclerView skip re-measuring itself when the adapter's contents
        // change.
        recyclerView.setHasFixedSize(true);
        // Runs last because it needs db_helper, context and recyclerView, all set above.
        PrepareList();

    }

    private void PrepareList() {
        try {
            // The helper is opened only around this one read and closed right after it.
            db_helper.open();
            data = db_helper.getExplanation();
            db_helper.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }


        Log.d("data size", "" + data.size());

        // With no rows, no layout manager or adapter is set and the list stays blank.
        if (data.size() > 0) {
            LinearLayoutManager llw = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(llw);
            adapter = new RecyclerAdapter(context, data);
            recyclerView.setAdapter(adapter);
            progressDialog.dismiss();
        }
    }

    /**
     * Binds the rows from getExplanation to views inflated from row_item_explanation, one row per
     * map, in the order the helper returned them.
     */
    public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {
        ArrayList<HashMap<String, String>> data;
        Context context;

        public RecyclerAdapter(Context context, ArrayList<HashMap<String, String>> data) {
            this.data = data;
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {

            // The number shown is position plus one, so position 0 gives "1." and position 9 gives
            // "10.".
            String str_question_no = "" + (position + 1) + ".";
            String str_question = "" + data.get(position).get("question");
            // A missing key shows as text such as "Correct Answer: null", because concatenation
            // turns null into "null".
            String str_answer = "Correct Answer: " + data.get(position).get("answer");
            String str_user_answer = "Your Answer: " + data.get(position).get("user_answer");
            String str_explanation = "Explanation: " + data.get(position).get("explanation");

            holder.tvQuestionNo.setText(str_question_no);
            holder.tvQuestion.setText(str_question);
            holder.tvAnswer.setText(str_answer);
            holder.tvUserAnswer.setText(str_user_answer);

        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the row itself; parent only
            // supplies the layout params.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_explanation, parent, false);
            return new ViewHolder(v);
        }

        /**
         * Looks up the row's views once, so each bind reuses them without searching the view tree
         * again.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            private TextView tvExplanation, tvQuestionNo, tvQuestion, tvAnswer, tvUserAnswer;

            public ViewHolder(View itemView) {
                super(itemView);
                try {
                    tvQuestionNo = itemView.findViewById(R.id.tvQuestionNo);
                    tvQuestion = itemView.findViewById(R.id.tvQuestion);
                    tvAnswer = itemView.findViewById(R.id.tvAnswer);
                    tvUserAnswer = itemView.findViewById(R.id.tvUserAnswer);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Colors the status bar only on API 21 and up, where setStatusBarColor exists. The window flag
     * is required for the window to draw that bar's background.
     */
    private void actionStatusBarColor() {
        try {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

                // set your desired color
                window.setStatusBarColor(Color.parseColor("#303f9f"));
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }
}
