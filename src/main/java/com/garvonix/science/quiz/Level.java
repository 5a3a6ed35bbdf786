/*
 * Shows a scrollable list of 90 quiz levels and starts a quiz for the level the user taps. The
 * count of rows in the local level table is read once in initialize and becomes openLevel. Every
 * index up to and including openLevel shows the open icon, and later indexes show the lock icon.
 * Tapping the index equal to openLevel starts a new level on a randomly named question table.
 * Tapping a lower index replays the table stored in that row, and tapping a higher one only shows
 * a toast. The adapter's click handler reaches back into the activity for openLevel and the table
 * lookups.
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
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class Level extends AppCompatActivity {


    RecyclerView recyclerView;
    /**
     * Index 0 is the open icon and index 1 is the lock icon; PrepareList stores these resource ids
     * directly in data, one per level.
     */
    private static final Integer[] icons = {R.drawable.icon_open,R.drawable.icon_lock};
    ArrayList<Integer> data;
    ImageView ivBack;
    RecyclerAdapter adapter;
    Context context;
    /**
     * Number of rows in the level table; it is both the index of the next playable level and the
     * upper bound for replays.
     */
    int openLevel = 0;
    DB_Helper db_helper ;
    /**
     * Shared with getUnusedTableName, whose recursive calls overwrite it; the outermost call
     * returns whatever value it last holds.
     */
    String tableName = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initialize, because every findViewById there searches it.
        setContentView(R.layout.level);
        initialize();
    }

    private void initialize(){

        data = new ArrayList<>();
        context = Level.this;
        db_helper = new DB_Helper(context);

        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        ivBack = findViewById(R.id.ivBack);
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice("CE8D1906EEF234C86E1CD0C4860A7EA3")
                .build();
        mAdView.loadAd(adRequest);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // openLevel must be read before PrepareList, which uses it to choose each row's icon.
        openLevel = readMyScore();
        PrepareList();
        actionStatusBarColor();
    }

    private void PrepareList() {
        // With openLevel 3, indexes 0 to 3 (Levels 1 to 4) get the open icon and 4 to 89 get the
        // lock; with an empty table only Level 1 is open.
        for(int i=0; i<90;i++){
            if(openLevel>=i){
                data.add(icons[0]);
            }else{
                data.add(icons[1]);
            }
        }
        LinearLayoutManager manager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(manager);
        adapter = new RecyclerAdapter(context, data);
        recyclerView.setAdapter(adapter);

    }

    /**
     * Returns the "table" value of row i of the level table; i is an adapter position below
     * openLevel.
     */
    private String getTableName(int i){
        ArrayList<HashMap<String, String>> arrayList = new ArrayList<>();
        try {
            // The helper is opened only for this one read and closed right after; on SQLException
            // the list stays empty.
            db_helper.open();
            arrayList = db_helper.getLevelTable();
            db_helper.close();
        }catch (SQLException ex){
            ex.printStackTrace();
        }

        return arrayList.get(i).get("table");
    }

    /**
     * Chooses the question table for the next new level: any random name when the level table is
     * empty, otherwise one checked against every stored row.
     */
    private String getNewTableName(){
        // This first draw is returned only when the level table has no rows.
        String newTable = getRandomName();
        ArrayList<HashMap<String, String>> arrayList = new ArrayList<>();
        try {
            db_helper.open();
            arrayList = db_helper.getLevelTable();
            db_helper.close();
        }catch (SQLException ex){
            ex.printStackTrace();
        }

        if(arrayList.size()>0){
            return getUnusedTableName(arrayList);
        }

        return newTable;
    }

    // picks random table names until one is found that no played level uses yet
    private String getUnusedTableName(ArrayList<HashMap<String, String>> arrayList) {
        // Each call draws a fresh name into the shared field; on a match the recursive call
        // replaces it, and this loop then keeps comparing against the newer value.
        tableName = getRandomName();

        for(int i=0;i<arrayList.size();i++) {
            HashMap<String, String> map = arrayList.get(i);
            Log.d("TABLE 1", map.get("table"));
            Log.d("TABLE 2", tableName);
            if (map.get("table").equals(tableName)) {
                getUnusedTableName(arrayList);
            }
        }

        return tableName;

    }

    /**
     * nextInt(90) yields 0 to 89, so results run from "Table_1" to "Table_90"; a draw of 41 gives
     * "Table_42".
     */
    private String getRandomName(){
        Random r = new Random();
        int tableNo = r.nextInt(90) + 1;
        String randomName = "Table_"+tableNo;
        return randomName;
    }

    /**
     * The score is the row count of the level table; a failed database read leaves the list empty
     * and gives 0.
     */
    private int readMyScore(){
        int score = 0;
        ArrayList<HashMap<String, String>> arrayList = new ArrayList<>();
        try {
            db_helper.open();
            arrayList = db_helper.getLevelTable();
            db_helper.close();
        }catch (SQLException ex){
            ex.printStackTrace();
        }

        if(arrayList.size() > 0){
            score = arrayList.size();
        }else{
            score = 0;
        }
        return score;
    }

    /**
     * A non-static inner class, so its click handler can read openLevel and call the activity's
     * table lookups and startActivity.
     */
    public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder>{

        Context context; ArrayList<Integer> data;

        public RecyclerAdapter(Context context, ArrayList<Integer> data){
            this.data = data;
            this.context = context;

        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            private TextView text1;
            private ImageView icon_status;

            public ViewHolder(View itemView) {
                super(itemView);

                try {

                    text1 = itemView.findViewById(R.id.text1);
                    icon_status = itemView.findViewById(R.id.icon_status);

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
        @Override
        public int getItemCount() {
            return data.size();
        }


        String image_str = "", text_str = "";

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {

            // Positions are zero-based, so position 0 is labelled "Level 1".
            String level = "Level "+(position+1);
            holder.text1.setText(level);
            holder.icon_status.setImageResource(data.get(holder.getAdapterPosition()));

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so the check uses the row's current
                    // place in the list.
                    if(openLevel==holder.getAdapterPosition()){
                        Intent intent = new Intent(context, Question1.class);
                        Log.d("TABLE NAME CURRENT",""+getNewTableName());
                        // Both extras are strings: the table name and the one-based level number,
                        // so position 3 sends "4"; finish then removes this list from the back
                        // stack.
                        intent.putExtra("table_name", ""+getNewTableName());
                        intent.putExtra("level", ""+(holder.getAdapterPosition()+1));
                        startActivity(intent);
                        finish();
                    }else if(openLevel > holder.getAdapterPosition()){
                        Intent intent = new Intent(context, Question1.class);
                        Log.d("TABLE NAME OLD",""+getTableName(holder.getAdapterPosition()));
                        intent.putExtra("level", ""+(holder.getAdapterPosition()+1));
                        intent.putExtra("table_name", ""+getTableName(holder.getAdapterPosition()));
                        startActivity(intent);
                        finish();
                    }else{
                        Toast.makeText(context,"Complete previous level to unlock",Toast.LENGTH_SHORT).show();
                    }




                }
            });
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView attaches the row itself.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item, parent, false);
            return new ViewHolder(v);
        }
    }

    private void actionStatusBarColor() {
        try {
            // setStatusBarColor exists only from Lollipop on, so older devices keep their default
            // bar color.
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
}
