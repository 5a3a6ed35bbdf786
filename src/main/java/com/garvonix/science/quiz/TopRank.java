/*
 * Shows a leaderboard of every child under the "User" database node. onCreate builds the views and
 * an ad, then PrepareList registers a value listener that, on each change, reloads all users,
 * derives a numeric level_no from the "level" text and sorts ascending by it. sortRank then
 * regroups the list so higher levels come first and, within a level, fewer attempts come first,
 * and hands it to a new RecyclerAdapter. The listener lives until onDestroy removes it.
 */
package com.garvonix.science.quiz;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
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
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class TopRank extends AppCompatActivity {

    Context context;
    RecyclerView recyclerView;
    ProgressDialog progressDialog;
    /**
     * Raw user records from the last snapshot, each a field map with the added level_no key;
     * cleared and refilled on every update.
     */
    ArrayList<HashMap<String,String>> data;
    RecyclerAdapter adapter;
    ImageView ivBack;
    Connectiondetector connectiondetector;
    Boolean isInternetPresent = false;
    FirebaseDatabase firebaseDatabase;
    DatabaseReference databaseReference;
    /**
     * Kept so onDestroy can unregister the same listener instance.
     */
    ValueEventListener listener;
    SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rank_top);
        initialize();
        actionStatusBarColor();
    }
    /**
     * The listener stays registered until the screen is destroyed, so a finished screen hears no
     * later change.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when PrepareList threw before the listener was assigned.
        if (listener != null)
            databaseReference.removeEventListener(listener);
    }

    private void initialize() {
        data = new ArrayList<>();
        context = this;
        progressDialog = new ProgressDialog(context);
        connectiondetector = new Connectiondetector();

        firebaseDatabase = FirebaseDatabase.getInstance();
        sessionManager = new SessionManager(context);

        recyclerView = findViewById(R.id.recyclerview);
        ivBack = findViewById(R.id.ivBack);

        AdView mAdView = findViewById(R.id.adView);
        // Requests from the two listed devices get test ads.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice("CE8D1906EEF234C86E1CD0C4860A7EA3").build();
        mAdView.loadAd(adRequest);


        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Tells the list its own size doesn't change with the adapter's contents, letting it skip
        // relayout on updates.
        recyclerView.setHasFixedSize(true);
        PrepareList();
    }
    private void PrepareList(){
        try {
                progressDialog.setMessage("Please Wait");
                progressDialog.show();
                databaseReference = firebaseDatabase.getReference("User");
                // addValueEventListener delivers the current data once and again after each
                // change, so this callback can run many times over the screen's life.
                listener = databaseReference.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // Clearing first keeps repeated callbacks from appending the same users
                        // twice.
                        data.clear();
                        for(DataSnapshot dataSnapshot1 : dataSnapshot.getChildren()){
                            Log.d("LEVEL",""+dataSnapshot1);
                            // Each child is read as a map of string fields; the code later reads
                            // level, attempt, userName, country and userPic from it.
                            HashMap<String,String> hashMap = (HashMap<String,String>) dataSnapshot1.getValue();
                            String levelString = hashMap.get("level");
                            // Strips the prefix so the level can be parsed: "Level 7" gives
                            // level_no "7"; any other form must already be a plain integer or
                            // parseInt below throws NumberFormatException.
                            hashMap.put("level_no",levelString.replace("Level ",""));
                            data.add(hashMap);
                        }

                        progressDialog.dismiss();
                        // With no users nothing is sorted or rebound, since sortRank reads the
                        // last record and needs at least one.
                        if(data.size()>0){
                            LinearLayoutManager llm = new LinearLayoutManager(context);
                            recyclerView.setLayoutManager(llm);
                            // Ascending order by level puts the highest level last, which sortRank
                            // reads as the upper bound of its loop.
                            Collections.sort(data, new Comparator<HashMap<String, String>>() {
                                @Override
                                public int compare(HashMap<String, String> stringStringHashMap, HashMap<String, String> t1) {
                                    return (Integer.parseInt(stringStringHashMap.get("level_no")) - Integer.parseInt(t1.get("level_no")));
                                }
                            });
                            sortRank();
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        Log.d("DatabaseError",""+databaseError.getMessage());
                        progressDialog.dismiss();
                    }
                });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void sortRank(){
        ArrayList<HashMap<String,String>> newData = new ArrayList<>();
        HashMap<String,String> hashMap = data.get(data.size()-1);
        String lastLevel = hashMap.get("level_no");
        int lastLevelInt = Integer.parseInt(lastLevel);
        Log.d("Level",""+lastLevelInt);
        // Walks every level from 0 to the highest, collecting the users at each in turn; levels
        // below 0 are never collected. Example: users A (level 3, 5 attempts), B (level 3, 2
        // attempts) and C (level 1, 4 attempts) yield groups [C] at 1 and [A, B] at 3.
        for (int i=0;i<=lastLevelInt;i++){
            ArrayList<HashMap<String,String>> tempArray = new ArrayList<>();
            for(int x=0;x<data.size();x++){
                HashMap<String,String> hashMap1 = data.get(x);
                Log.d("x",""+x);
                if(Integer.parseInt(hashMap1.get("level_no"))==i){
                    tempArray.add(data.get(x));
                    Log.d("Temp data add",""+data.get(x));
                }
            }
            // Ascending by attempts, then reversed, gives descending attempts within the group:
            // [B(2), A(5)] becomes [A, B].
            Collections.sort(tempArray, new Comparator<HashMap<String, String>>() {
                @Override
                public int compare(HashMap<String, String> stringStringHashMap, HashMap<String, String> t1) {
                    return (Integer.parseInt(stringStringHashMap.get("attempt")) - Integer.parseInt(t1.get("attempt")));
                }
            });
            Collections.reverse(tempArray);
            for(int x=0;x<tempArray.size();x++){
                HashMap<String,String> hashMap1 = tempArray.get(x);
                Log.d("New data add",""+data.get(x));
                // Groups are appended lowest level first, so newData for the example is [C, A, B].
                newData.add(hashMap1);
            }
        }
        Log.d("SIZE 2",""+newData.size());
        for (int i=0;i<newData.size();i++){
            Log.d("RANK ",""+newData.get(i).toString());
        }
        // Reversing the whole list puts the highest level first and, inside a level, the fewest
        // attempts first: the example becomes [B, A, C], ranking B first.
        Collections.reverse(newData);
        // A new adapter is built on every update rather than refreshing the old one.
        adapter = new RecyclerAdapter(context,newData);
        recyclerView.setAdapter(adapter);
        progressDialog.dismiss();
    }

    public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {
        ArrayList<HashMap<String,String>> data;
        Context context;
        public RecyclerAdapter(Context ctx,ArrayList<HashMap<String,String>> data) {
            this.data = data;
            this.context = ctx;
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        @Override
        public void onBindViewHolder(final RecyclerAdapter.ViewHolder holder, final int position) {
            String tvRankText = null,nameText = null,attemptStr,levelStr;
            // Position is zero-based, so position 0 is shown as "1 st"; positions from 3 upward
            // all use "th", e.g. position 10 shows "11 th".
            if(position==0){
                tvRankText = (position+1)+" st";
            }else if(position==1){
                tvRankText = (position+1)+" nd";
            }
            else if(position==2){
                tvRankText = (position+1)+" rd";
            }
            else {
                tvRankText = (position+1)+" th";
            }
            nameText = "Name: "+data.get(position).get("userName");
            attemptStr = "Attempts Taken: "+data.get(position).get("attempt");
            levelStr = "Total Level Completed: "+data.get(position).get("level_no");
            // Concatenating with "" turns a missing value into the text "null", which the check
            // below treats as no country.
            String countryText = "" + data.get(position).get("country");
            String userPic = "" + data.get(position).get("userPic");
            holder.tvRank.setText(tvRankText);
            holder.name.setText(nameText);
            holder.tvAttempt.setText(attemptStr);
            holder.tvLevel.setText(levelStr);
            if (countryText.equals("null")) {
                holder.country.setText("Country: " + "Not specified");
            } else {
                holder.country.setText(countryText);
            }
            Log.d("USERPIC", "" + userPic);
            // Glide loads the picture as a bitmap, and setResource wraps it in a circular drawable
            // before it is shown.
            Glide.with(context).
                    load(userPic)
                    .asBitmap()
                    .into(new BitmapImageViewTarget(holder.userPic) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            holder.userPic.setImageDrawable(circularBitmapDrawable);
                        }
                    });
        }

        @Override
        public RecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_item_top_rank,parent,false);
            RecyclerAdapter.ViewHolder viewHolder = new RecyclerAdapter.ViewHolder(view);
            return viewHolder;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private TextView tvAttempt,tvLevel,tvRank,name,country;
            private ImageView userPic;
            /**
             * Looks up the row's views once so onBindViewHolder can reuse them for each position
             * bound to this holder.
             */
            public ViewHolder(View itemView) {
                super(itemView);
                try{
                    tvAttempt = itemView.findViewById(R.id.tvAttempt);
                    tvLevel = itemView.findViewById(R.id.tvLevel);
                    tvRank = itemView.findViewById(R.id.tvRank);
                    name = itemView.findViewById(R.id.name);
                    country = itemView.findViewById(R.id.country);
                    userPic = itemView.findViewById(R.id.userPic);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Colors the status bar on Lollipop and later; the draws-system-bar-backgrounds flag must be
     * set for setStatusBarColor to take effect.
     */
    private void actionStatusBarColor() {
        try{
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                // finally change the color
                window.setStatusBarColor(Color.parseColor("#303f9f"));
            }
        }catch (Resources.NotFoundException e){
            e.printStackTrace();
        }
    }

}
