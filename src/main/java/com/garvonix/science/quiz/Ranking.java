/*
 * Shows a leaderboard for one quiz level, read live from Firebase Realtime Database. onCreate
 * calls initialize, which reads the level from the launching intent, loads a banner ad and then
 * calls PrepareList. PrepareList registers a value listener on the node Level/<level name>. Each
 * change to that node refills the shared data list, sorts it by attempt count and hands it to the
 * inner RecyclerAdapter, which shows rank, name, attempts, country and a circular picture in each
 * row. onDestroy detaches that listener through the reference and listener fields that PrepareList
 * sets.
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

public class Ranking extends AppCompatActivity {

    RecyclerView recyclerView;
    RecyclerAdapter adapter;
    ProgressDialog progressDialog;
    Context context;
    FirebaseDatabase firebaseDatabase;
    DatabaseReference databaseReference;
    /**
     * Kept so onDestroy can detach the exact listener registered in PrepareList; it stays null
     * until that registration runs.
     */
    ValueEventListener listener;
    /**
     * One map per child of the level node. The same list object is cleared and refilled on each
     * database change, and the adapter holds this same reference.
     */
    ArrayList<HashMap<String, String>> data;
    SessionManager sessionManager;
    Connectiondetector connectiondetector;
    Boolean isInternetPresent = false;
    /**
     * Child key under the Level node, built as "Level " plus the intent extra; for example the
     * extra "3" gives "Level 3". A missing extra gives "Level null", because string concatenation
     * turns null into "null".
     */
    String levelString = "";
    ImageView ivBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ranking);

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
        // The listener is null when PrepareList failed before registering it, and then there is
        // nothing to remove.
        if (listener != null)
            databaseReference.removeEventListener(listener);
    }

    private void initialize() {

        data = new ArrayList<>();
        context = Ranking.this;
        progressDialog = new ProgressDialog(context);
        // The extra is read as a String, so the caller must put "pos" as a string; an extra of
        // another type reads back as null here.
        levelString = getIntent().getStringExtra("pos");
        levelString = "Level " + levelString;
        connectiondetector = new Connectiondetector();
        firebaseDatabase = FirebaseDatabase.getInstance();
        sessionManager = new SessionManager(context);
        recyclerView = findViewById(R.id.recyclerview);
        ivBack = findViewById(R.id.ivBack);

        AdView mAdView = findViewById(R.id.adView);
        // Each string passed to addTestDevice marks a device that is served test ads instead of
        // live ones.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(
                "B3EEABB8EE11C2BE770B684D95219ECB").addTestDevice(
                "CE28D41EB75D7F68A5FC56D0E28F9045")
                .build();
        mAdView.loadAd(adRequest);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // A fixed size lets RecyclerView skip re-measuring itself when the adapter's contents
        // change.
        recyclerView.setHasFixedSize(true);
        // Runs last because it uses progressDialog, levelString, firebaseDatabase, context and
        // recyclerView, all set above.
        PrepareList();

    }

    private void PrepareList() {
        try {
            // The dialog stays up until the first onDataChange or onCancelled dismisses it.
            progressDialog.setMessage("Please Wait");
            progressDialog.show();
            Log.d("LEVEL STRING", "" + levelString);
            databaseReference = firebaseDatabase.getReference("Level").child(levelString);
            // addValueEventListener returns the listener it was given, and that listener is stored
            // for removal. The callback fires once with the current value and again after every
            // later change under the node.
            listener = databaseReference.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // Clearing first stops rows from piling up across repeated callbacks, since
                    // the same list is reused.
                    data.clear();
                    for (DataSnapshot dsp : dataSnapshot.getChildren()) {
                        Log.d("LEVEL", "" + dsp);
                        Object object = dsp.getValue();
                        // Each child is taken as a map of field names to strings, such as
                        // userName, attempt, country and userPic, which the adapter reads.
                        HashMap<String, String> map = (HashMap<String, String>) object;
                        data.add(map);
                    }

                    progressDialog.dismiss();

                    // Only a non-empty result gets a layout manager, a sort and a new adapter, and
                    // this happens again on every non-empty change.
                    if (data.size() > 0) {
                        LinearLayoutManager llw = new LinearLayoutManager(context);
                        recyclerView.setLayoutManager(llw);

                        // Fewest attempts first
                        Collections.sort(data, new Comparator<HashMap<String, String>>() {
                            @Override
                            public int compare(HashMap<String, String> lhs, HashMap<String, String> rhs) {
                                // The attempt field must be a decimal integer string, because
                                // parseInt throws on null or non-numeric text.
                                int a = Integer.parseInt(lhs.get("attempt"));
                                int b = Integer.parseInt(rhs.get("attempt"));
                                // The result is negative when lhs has fewer attempts, so lhs sorts
                                // earlier; 2 against 5 gives -3. Attempts 3, 1, 2 end up as 1, 2,
                                // 3, and the player with 1 attempt is ranked 1 st.
                                // Collections.sort is stable, so ties keep the order in which the
                                // children arrived.
                                return a - b;
                            }
                        });

                        // The adapter keeps this list reference, so later clears and refills of
                        // data reach it directly.
                        adapter = new RecyclerAdapter(context, data);
                        recyclerView.setAdapter(adapter);
                        progressDialog.dismiss();
                    } else if (adapter != null) {
                        // The shown adapter holds the emptied list, so its rows are dropped.
                        adapter.notifyDataSetChanged();
                    }

                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    Log.d("DatabaseError", "" + databaseError.getMessage());
                    progressDialog.dismiss();

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the sorted leaderboard to rows inflated from row_item_rank, one row per map, in list
     * order.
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
            // Ranks come from list position. The int addition runs before the string join, so
            // position 0 gives "1 st", position 3 gives "4 th", position 20 gives "21 st" and
            // position 10 gives "11 th".
            String str_rank = "";
            if ((position + 1) % 10 == 1 && (position + 1) % 100 != 11) {
                str_rank = position + 1 + " st";
            } else if ((position + 1) % 10 == 2 && (position + 1) % 100 != 12) {
                str_rank = position + 1 + " nd";
            } else if ((position + 1) % 10 == 3 && (position + 1) % 100 != 13) {
                str_rank = position + 1 + " rd";
            } else {
                str_rank = position + 1 + " th";
            }
            // The "" prefix turns a missing key into the text "null" rather than a null reference,
            // and the country check below relies on that.
            String str_name = "" + data.get(position).get("userName");
            String str_attempt = "" + data.get(position).get("attempt");
            String str_country = "" + data.get(position).get("country");
            String str_userpic = "" + data.get(position).get("userPic");

            holder.tvRank.setText(str_rank);
            holder.name.setText(str_name);
            holder.tvAttempt.setText(str_attempt);

            // A missing country field has become the string "null" above, so it is shown as Not
            // specified.
            if (str_country.equals("null")) {
                holder.country.setText("Not specified");
            } else {
                holder.country.setText(str_country);
            }


            Log.d("USERPIC", "" + str_userpic);
            // Glide loads the picture URL as a bitmap, and this target replaces its default image
            // setting with a circular crop. getResources here is the enclosing activity's.
            Glide.with(context).load(str_userpic).asBitmap().into(new BitmapImageViewTarget(holder.userPic) {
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
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the row itself; parent only
            // supplies the layout params.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_rank, parent, false);
            return new ViewHolder(v);
        }

        /**
         * Looks up the row's views once, so each bind reuses them without searching the view tree
         * again.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            private TextView tvAttempt, tvRank, name, country;
            private ImageView userPic;

            public ViewHolder(View itemView) {
                super(itemView);
                try {
                    tvAttempt = itemView.findViewById(R.id.tvAttempt);
                    tvRank = itemView.findViewById(R.id.tvRank);
                    name = itemView.findViewById(R.id.name);
                    country = itemView.findViewById(R.id.country);
                    userPic = itemView.findViewById(R.id.userPic);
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
