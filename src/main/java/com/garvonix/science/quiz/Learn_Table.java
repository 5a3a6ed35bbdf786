/*
 * Shows a fixed menu of eight question ranges, each covering 100 questions. Tapping a row opens
 * Learn with a "pos" extra that names the matching table. PrepareList builds the eight entries and
 * sets up the list. The inner RecyclerAdapter binds each range and attaches the click that starts
 * Learn.
 */
package com.garvonix.science.quiz;

import android.content.Context;
import android.content.Intent;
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

public class Learn_Table extends AppCompatActivity {
    Context context;
    ImageView ivBack;
    RecyclerView recyclerView;
    RecyclerAdapter adapter;
    ArrayList<HashMap<String, String>> data;
    DB_Helper db_helper;
    SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.level);
        initialize();

    }

    private void initialize() {
        data = new ArrayList<>();
        context = Learn_Table.this;
        recyclerView = findViewById(R.id.recyclerview);
        ivBack = findViewById(R.id.ivBack);
        sessionManager = new SessionManager(context);
        db_helper = new DB_Helper(context);
        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice("259B301F7A411AB7D06DE409524DA729")
                .build();
        adView.loadAd(adRequest);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The list size depends only on the adapter's data, not on item content, so the
        // RecyclerView can skip re-measuring itself when items change.
        recyclerView.setHasFixedSize(true);
        PrepareList();
        actionStatusBarColor();

    }

    private void PrepareList() {
        // Fixed at 8, so all eight ranges are always listed; loop index i yields questions 100*i+1
        // to 100*(i+1), for example i = 2 gives "Question 201 to 300".
        int levelCompleted = 8;

        for (int i = 0; i < levelCompleted; i++) {
            Log.d("LEVEL", "" + i);
            switch (i) {
                case 0: {
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("text", "Question 1 to 100");
                    data.add(hashMap);
                    break;
                }
                case 1: {
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("text", "Question 101 to 200");
                    data.add(hashMap);
                    break;
                }
                case 2: {
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("text", "Question 201 to 300");
                    data.add(hashMap);
                    break;
                }
                case 3: {
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("text", "Question 301 to 400");
                    data.add(hashMap);
                    break;
                }
                case 4: {
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("text", "Question 401 to 500");
                    data.add(hashMap);
                    break;
                }
                case 5: {
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("text", "Question 501 to 600");
                    data.add(hashMap);
                    break;
                }
                case 6: {
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("text", "Question 601 to 700");
                    data.add(hashMap);
                    break;
                }
                case 7: {
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("text", "Question 701 to 800");
                    data.add(hashMap);
                    break;
                }
            }
        }
        // The adapter is given the same list object that was just filled, so its row count is the
        // eight entries built above.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(mLayoutManager);
        adapter = new RecyclerAdapter(context, data);
        recyclerView.setAdapter(adapter);

    }

    public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {
        Context context;
        String text_str = "", image_str = "";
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
            // Every row gets the same subtitle; only the range text differs.
            holder.text1.setText(data.get(position).get("text"));
            holder.text2.setText("Learn about questions and answer");
            // The listener is set again on every bind, replacing the one from the row's previous
            // position, so a recycled row opens the table it now shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, Learn.class);
                    // position is 0-based, so the third row sends "Table_Learn_3", and Learn reads
                    // the table of that name.
                    intent.putExtra("pos","Table_Learn_"+(position+1));

                    startActivity(intent);
                }
            });

        }

        @Override
        public RecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // infalte the item Layout
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_item_completed, parent, false);
            return new ViewHolder(v);
        }

        /**
         * Looks up each row's views once when the row is inflated, so binding only sets text and
         * the click listener.
         */
        public  class ViewHolder extends RecyclerView.ViewHolder {
            // init the item view's
            private TextView text1, text2;
            private ImageView icon_status;

            public ViewHolder(View itemView) {
                super(itemView);
                try {
                    // get the view's
                    text1 = itemView.findViewById(R.id.text1);
                    text2 = itemView.findViewById(R.id.text2);
                    icon_status = itemView.findViewById(R.id.icon_status);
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

    private int readMyScore() {
        ArrayList<HashMap<String, String>> historyData = new ArrayList<>();
        try {
            db_helper.open();
            historyData = db_helper.getLevelTable();
            db_helper.close();
        } catch (SQLException e) {
            e.printStackTrace();

        }
        int levelCompleted = 0;
        if (historyData.size() > 0) {
            levelCompleted = historyData.size();
        }
        return levelCompleted;
    }
}
