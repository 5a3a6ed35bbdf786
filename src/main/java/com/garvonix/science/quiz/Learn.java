/*
 * Lists the question and answer pairs of one learning table. The table name arrives as the "pos"
 * extra, which Learn_Table builds. PrepareList opens DB_Helper, reads the rows with getLearnTable
 * and closes the helper again. It then binds the rows to an inner RecyclerAdapter, which numbers
 * them from 1 and shows each question with its answer.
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

public class Learn extends AppCompatActivity {
    Context context;
    ImageView ivBack;
    RecyclerView recyclerView;
    RecyclerAdapter adapter;
    ArrayList<HashMap<String, String>> data;
    DB_Helper db_helper;
    ProgressDialog progressDialog;
    String levelString = "";
    SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.learn);
        initialize();
        actionStatusBarColor();
    }

    private void initialize() {
        data = new ArrayList<>();
        context = Learn.this;
        progressDialog = new ProgressDialog(context);
        db_helper = new DB_Helper(context);
        // The table name comes from the "pos" extra, for example "Table_Learn_3" when the third
        // row of Learn_Table is tapped; it is passed unchanged to getLearnTable.
        levelString = getIntent().getStringExtra("pos");
        sessionManager = new SessionManager(context);
        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice("CE8D1906EEF234C86E1CD0C4860A7EA3")
                .build();
        adView.loadAd(adRequest);
        recyclerView = findViewById(R.id.recyclerview);
        ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView.setHasFixedSize(true);
        PrepareList();
    }

    private void PrepareList() {
        Log.d("Learn Table", levelString);
        try {
            // The helper is opened only around the one read and closed right after it; on an
            // SQLException, data keeps the empty list made in initialize.
            db_helper.open();
            data = db_helper.getLearnTable(levelString);
            db_helper.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        Log.d("data size", "" + data.size());
        // With no rows no layout manager or adapter is set, so the list stays blank.
        if (data.size() > 0) {
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(mLayoutManager);
            adapter = new RecyclerAdapter(context, data);
            recyclerView.setAdapter(adapter);
            progressDialog.dismiss();
        }
    }

    /**
     * Holds the same list that PrepareList read and binds one row per entry, in list order.
     */
    public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {
        Context context;
        ArrayList<HashMap<String, String>> data;


        public RecyclerAdapter(Context c, ArrayList<HashMap<String, String>> data) {
            this.data = data;
            this.context = c;

        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        @Override
        public void onBindViewHolder(RecyclerAdapter.ViewHolder holder, final int position) {
            // Rows are numbered from 1 by their position in the list, not by any stored question
            // number.
            String qNo = "" + (position + 1);
            // Prefixing "" turns a missing key into the text "null" rather than passing null to
            // setText.
            String question = "" + data.get(position).get("question");
            String answer = "" + data.get(position).get("answer");
            holder.tvQuestionNo.setText(qNo);
            holder.tvQuestion.setText(question);
            holder.tvAnswer.setText(answer);
        }

        @Override
        public RecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // infalte the item Layout
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_item_learn, parent, false);
            return new ViewHolder(v);
        }

        /**
         * Looks up the three text views once per inflated row, so each bind only sets their text.
         */
        public  class ViewHolder extends RecyclerView.ViewHolder {
            // init the item view's
            private TextView tvQuestionNo, tvQuestion, tvAnswer;

            public ViewHolder(View itemView) {
                super(itemView);
                try {
                    // get the view's
                    tvQuestionNo = itemView.findViewById(R.id.tvQuestionNo);
                    tvQuestion = itemView.findViewById(R.id.tvQuestion);
                    tvAnswer = itemView.findViewById(R.id.tvAnswer);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }
    }

    private void actionStatusBarColor() {
        /**
         * Status Bar color change only for lollipop and above
         */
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
