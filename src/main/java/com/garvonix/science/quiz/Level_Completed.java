/*
 * Activity that reads the won levels from the local level table once at creation and lists them
 * through an inner RecyclerView adapter, alongside a banner ad and a back button that finishes the
 * screen. PrepareList needs the helper and views set in initialize first. A level won while this
 * screen exists appears only after the screen is created again, since nothing reloads the list.
 */
package com.garvonix.science.quiz;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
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

/**
 * Lists the won levels, one row per row of the level table; a row opens Ranking for that level.
 */
public class Level_Completed extends AppCompatActivity {

    Context context;
    ImageView ivBack;
    RecyclerView recyclerView;
    RecyclerAdapter adapter;
    ArrayList<HashMap<String, String>> data;
    DB_Helper db_helper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.level);
        initialize();
    }

    private void initialize() {
        // Set before the read so that a failed read leaves an empty list rather than null, and the
        // adapter then shows no rows.
        data = new ArrayList<>();
        context = Level_Completed.this;
        recyclerView = findViewById(R.id.recyclerview);
        ivBack = findViewById(R.id.ivBack);
        db_helper = new DB_Helper(context);

        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .build();
        adView.loadAd(adRequest);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recyclerView.setHasFixedSize(true);
        PrepareList();
        actionStatusBarColor();
    }

    /**
     * Opens the helper, takes the level table as maps keyed by column name, closes it, then binds
     * a fresh adapter. On SQLException the trace is printed and the empty list is bound.
     */
    private void PrepareList() {
        try {
            db_helper.open();
            data = db_helper.getLevelTable();
            db_helper.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new RecyclerAdapter(context, data);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Non-static inner class, so the click handler's startActivity call goes to the enclosing
     * activity. It keeps the list object it is given rather than a copy.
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
            // The level table stores the level as "Level 3"; Ranking takes the number alone.
            final String level = data.get(position).get("level");
            holder.text1.setText(level);
            // Every row shows the same fixed subtitle under the level name.
            holder.text2.setText("See the ranking of this level");
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, Ranking.class);
                    // A value lacking the "Level " prefix passes through unchanged, and Ranking
                    // receives it as is.
                    intent.putExtra("pos", level.replace("Level ", ""));
                    startActivity(intent);
                }
            });
        }

        @Override
        public RecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the row view to the list itself.
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_item_completed, parent, false);
            return new ViewHolder(v);
        }

        /**
         * Caches the two text views of row_item_completed so binding does not look them up each
         * time.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            private TextView text1, text2;

            public ViewHolder(View itemView) {
                super(itemView);
                text1 = itemView.findViewById(R.id.text1);
                text2 = itemView.findViewById(R.id.text2);
            }
        }
    }

    private void actionStatusBarColor() {
        try {
            // From API 21 the window draws the status bar background in a fixed colour. Older
            // versions keep the theme's colour, and a missing resource only prints a trace.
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
