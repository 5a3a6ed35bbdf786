/*
 * Shows the player's profile (name, picture and country from SessionManager), the total number of
 * users and the player's rank, both read from Firebase Realtime Database. On start it may ask once
 * for a country name. When online, it attaches a listener to "NewUser": the first callback sets
 * the user count and then calls PrepareList. PrepareList listens on "User", sorts the records by
 * level and hands them to sortRank, which finds the player's position. The fields count, data and
 * called carry state between these callbacks, and onDestroy detaches the two stored listeners; the
 * buttons open the completed-levels and top-rank screens.
 */
package com.garvonix.science.quiz;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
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

public class LeaderBoard extends AppCompatActivity {
    ImageView userImage, ivBack;
    TextView userName, countryName, userCount;
    Connectiondetector connectiondetector;
    Boolean isInternetPresent;
    Button btnlevel, btnRank;
    DB_Helper db_helper;
    Context context;
    FirebaseDatabase firebaseDatabase;
    DatabaseReference databaseReference;
    ProgressDialog progressDialog;
    /**
     * Text form of the "NewUser" child count; it stays "" until the first count callback and is
     * the total shown after the slash in the rank text.
     */
    String count = "";
    SessionManager sessionManager;
    ArrayList<String> userId;
    ArrayList<HashMap<String, String>> data;
    SharedPreferences prefs = null;
    TextView rank1, rank2;
    long users = 0;
    /**
     * Set to true just before the count listener is attached and cleared on its first callback, so
     * later changes under "NewUser" only refresh the count and never attach a second "User"
     * listener.
     */
    Boolean called = false;
    /**
     * Kept so onDestroy can detach them; each stays null until its listener is attached.
     */
    ValueEventListener countListener, userListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.learder_board);
        initialize();

    }

    public void initialize() {
        btnlevel = findViewById(R.id.btnlevel);
        btnRank = findViewById(R.id.btnRank);
        ivBack = findViewById(R.id.ivBack);
        userImage = findViewById(R.id.userImage);
        userName = findViewById(R.id.userName);
        countryName = findViewById(R.id.countryName);
        userCount = findViewById(R.id.userCount);
        rank1 = findViewById(R.id.rank1);
        rank2 = findViewById(R.id.rank2);
        context = LeaderBoard.this;
        db_helper = new DB_Helper(context);
        sessionManager = new SessionManager(context);
        connectiondetector = new Connectiondetector();
        firebaseDatabase = FirebaseDatabase.getInstance();
        AdView adView = findViewById(R.id.adView);
        // Devices added with addTestDevice are served test ads by the ads SDK; other devices get
        // regular ads.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice("259B301F7A411AB7D06DE409524DA729")
                .build();
        adView.loadAd(adRequest);
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Loading..");
        isInternetPresent = connectiondetector.isOnline();
        prefs = getSharedPreferences("database", MODE_PRIVATE);
        // Asks for a country on the first launch, and on any later launch while the saved country
        // still equals the text "null". The flag is written before the dialog opens, so from then
        // on only the saved country decides whether the prompt returns.
        if (prefs.getBoolean("firsttime", true) || sessionManager.getCountryName().equals("null")) {
            ////// to perform one time task
            prefs.edit().putBoolean("firsttime", false).apply();
            alertForCountryName();
        }
        // Only this check decides whether the server is queried; when offline no listener is
        // attached, so neither the count nor the rank is loaded.
        if (Connectiondetector.getInstance(context).isOnline()) {
            getUserCount();

        } else {
            Toast.makeText(context, "Network not available, unable to get data from server", Toast.LENGTH_LONG).show();
        }
        btnlevel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, Level_Completed.class));

            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // getUserCount only attaches a listener, and its callbacks arrive on the main thread after
        // onCreate returns, so the profile fields are filled before any server data appears.
        actionStatusBarColor();
        fillData();
        btnRank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, TopRank.class));
            }
        });
    }

    /**
     * The listeners stay registered until the screen is destroyed, so a finished screen hears no
     * later change.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // countListener is null when the screen opened offline, because getUserCount never ran;
        // the null checks skip the detach in that case.
        if (countListener != null)
            firebaseDatabase.getReference("NewUser").removeEventListener(countListener);
        if (userListener != null)
            firebaseDatabase.getReference("User").removeEventListener(userListener);
    }

    private void fillData() {
        // The saved country already holds the full "Country: ..." text written by the dialog, so
        // it is shown unchanged; only the text "null" gets the placeholder.
        if (sessionManager.getCountryName().equals("null")) {
            countryName.setText("Country name not filled");
        } else {
            countryName.setText(sessionManager.getCountryName());
        }
        userName.setText(sessionManager.getFBName());
        String FBProPic = sessionManager.getFBProPic();
        // Glide loads the saved picture address into the avatar in the background and ties the
        // request to this screen's lifecycle.
        Glide.with(context).load(FBProPic).into(userImage);

    }

    private void actionStatusBarColor() {
        /**
         * Status Bar color change only for lollipop and above
         */
        try {
            // setStatusBarColor only takes effect while the window draws the system bar
            // backgrounds, so that flag is added first.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.parseColor("#303f9f"));
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    private void alertForCountryName() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Country Name");
        builder.setMessage("Enter your country name");
        final EditText input = new EditText(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        input.setLayoutParams(params);
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        builder.setView(input);
        builder.setPositiveButton("Save", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Spaces are trimmed before the length check, so input made only of spaces is
                // refused; input of "  Peru " is saved and shown as "Country: Peru".
                String CountryName = input.getText().toString().trim();
                if (CountryName.length() > 0) {
                    String element = "Country: " + CountryName;
                    saveCountryName(element);
                    countryName.setText(element);
                    dialog.dismiss();
                } else {
                    Toast.makeText(context, "Please enter a valid name", Toast.LENGTH_LONG).show();
                }
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Cancel closes the whole leaderboard rather than only the dialog.
                finish();
                dialog.dismiss();
            }
        });
        builder.show();
    }

    private void saveCountryName(String CountryName) {
        sessionManager.setCountryName(CountryName);
    }

    /**
     * Attaches a lasting listener on "NewUser", whose child count is the user total. The return
     * value is read at call time, before any callback, so it is the previous count ("" on the
     * first call); the real value reaches count and userCount inside the callback.
     */
    private String getUserCount() {
        progressDialog.show();
        called = true;
        databaseReference = firebaseDatabase.getReference("NewUser");
        countListener = databaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Runs on the first load and again on every later change under "NewUser", each
                // time replacing the shown total.
                users = dataSnapshot.getChildrenCount();
                count = "" + users;
                userCount.setText(count);
                progressDialog.dismiss();
                // The rank list is started only from the first count callback, so count already
                // holds a number when the rank text is built.
                if (called && LeaderBoard.this.context != null) {
                    called = false;
                    PrepareList();

                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.d("DatabaseError", "" + databaseError.getMessage());
                progressDialog.dismiss();
            }
        });
        return count;
    }

    private void getUserRank() {
        progressDialog.show();
        userId = new ArrayList<>();
        data = new ArrayList<>();
        databaseReference = firebaseDatabase.getReference("User");
        databaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    String key = snapshot.getKey();
                    HashMap<String, String> hashMapIn = (HashMap<String, String>) snapshot.getValue();
                    String levelNo = hashMapIn.get("level");
                    levelNo = levelNo.replace("Level ", "");
                    hashMapIn.put("level_no", levelNo);
                    hashMapIn.put("userId", key);
                    data.add(hashMapIn);
                }
                if (data.size() > 0) {
                    calculateRank();
                } else {
                    progressDialog.dismiss();
                    Toast.makeText(context, "No levels completed yet by you", Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.d("DatabaseError", "" + databaseError.getMessage());
                progressDialog.dismiss();
            }
        });

    }

    private void calculateRank() {
        Collections.sort(data, new Comparator<HashMap<String, String>>() {
            @Override
            public int compare(HashMap<String, String> s1, HashMap<String, String> s2) {
                return s1.get("level_no").compareTo(s2.get("level_no"));
            }
        });
        int TotalUsers = 1, attemptNo = 0, levelNo = 0;
        for (int i = 0; i < data.size(); i++) {
            HashMap<String, String> hashMap = data.get(i);
            String mLevelNo = "" + hashMap.get("level_no"), mAttemptNo = "" + hashMap.get("attempt");
            if (hashMap.get("userId").equals(sessionManager.getFBID())) {
                levelNo = Integer.parseInt(mLevelNo);
                attemptNo = Integer.parseInt(mAttemptNo);
            }
        }
        for (int i = 0; i < data.size(); i++) {
            HashMap<String, String> hashMap = data.get(i);
            String mLevelNo = "" + hashMap.get("level_no"), mAttemptNo = "" + hashMap.get("attempt");
            int currentLevel = Integer.parseInt(mLevelNo), currentAttempt = Integer.parseInt(mAttemptNo);
            if (levelNo >= currentLevel) {
                if (attemptNo <= currentAttempt) {

                } else {
                    TotalUsers++;
                }
            } else {
                TotalUsers++;
            }
        }
        String rank = "Rank : " + TotalUsers + " / " + count;
        String rankNo = "" + TotalUsers;
        rank1.setText(rank);
        rank2.setText(rankNo);
        progressDialog.dismiss();
    }

    /**
     * Reloads all "User" records on every change under "User", sorts them by numeric level in
     * ascending order, then ranks them by ID in sortRank.
     */
    private void PrepareList() {
        // A fresh list for each call; the listener below also clears it at every callback, so
        // repeated updates under "User" do not pile up duplicate records.
        data = new ArrayList<>();
        try {
            progressDialog.setMessage("Please Wait");
            progressDialog.show();
            databaseReference = firebaseDatabase.getReference("User");
            userListener = databaseReference.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    data.clear();
                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                        HashMap<String, String> hashMapIn = (HashMap<String, String>) snapshot.getValue();
                        String levelNo = hashMapIn.get("level");
                        // Strips the "Level " prefix so the level can be parsed as an integer; for
                        // example "Level 12" is stored as "12" under "level_no".
                        levelNo = levelNo.replace("Level ", "");
                        hashMapIn.put("level_no", levelNo);
                        data.add(hashMapIn);
                    }
                    progressDialog.dismiss();
                    // sortRank reads the last element, so it is only reached with at least one
                    // record; with none, the rank views keep their text.
                    if (data.size() > 0) {
                        Collections.sort(data, new Comparator<HashMap<String, String>>() {
                            @Override
                            public int compare(HashMap<String, String> hashMap1, HashMap<String, String> hashMap2) {
                                int level1 = Integer.parseInt(hashMap1.get("level_no"));
                                int level2 = Integer.parseInt(hashMap2.get("level_no"));
                                // Ascending numeric order puts the highest level last, and
                                // sortRank relies on that to find the top level.
                                return level1 - level2;
                            }
                        });
                        sortRank();
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    Log.d("DatabaseError", "" + databaseError.getMessage());
                    progressDialog.dismiss();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Orders players by level from highest to lowest, and within one level by attempts from lowest
     * to highest, then writes the player's 1-based position. For example, take A at level 3 with 2
     * attempts, B at level 3 with 5 and C at level 1 with 1. The groups give [C], then [B, A], so
     * top is [C, B, A], and the final reverse gives [A, B, C], which ranks A first.
     */
    private void sortRank() {
        ArrayList<HashMap<String, String>> top = new ArrayList<>();
        HashMap<String, String> hashMap = data.get(data.size() - 1);
        ArrayList<HashMap<String, String>> temp = new ArrayList<>();
        // After the ascending sort in PrepareList the last record has the highest level, so the
        // groups run from level 0 up to it; records whose level is below zero fall in no group and
        // are left out of the ranking.
        int levelMax = Integer.parseInt(hashMap.get("level_no"));
        for (int i = 0; i <= levelMax; i++) {
            temp = new ArrayList<>();
            for (int j = 0; j < data.size(); j++) {
                HashMap<String, String> tempHashMap = data.get(j);
                int level = Integer.parseInt(tempHashMap.get("level_no"));
                if (level == i) {
                    temp.add(tempHashMap);
                }
            }
            Collections.sort(temp, new Comparator<HashMap<String, String>>() {
                @Override
                public int compare(HashMap<String, String> hashMap1, HashMap<String, String> hashMap2) {
                    int attempt1 = Integer.parseInt(hashMap1.get("attempt"));
                    int attempt2 = Integer.parseInt(hashMap2.get("attempt"));
                    return attempt1 - attempt2;
                }
            });
            // Reversing the ascending attempt order makes each group descending, so after top
            // itself is reversed, fewer attempts come first within a level.
            Collections.reverse(temp);
            for (int k = 0; k < temp.size(); k++) {
                top.add(temp.get(k));
            }
        }
        // top was built from level 0 upward; reversing it puts the highest level first, so the
        // index c plus one is the rank.
        Collections.reverse(top);
        for (int c = 0; c < top.size(); c++) {
            HashMap<String, String> topData = top.get(c);
            String userId = topData.get("userId");
            // The player is matched by "userId" against getFBID, so a player with the same name
            // does not take this player's rank.
            if (sessionManager.getFBID().equals(userId)) {
                Log.d("Rank", "" + c);
                // For example, index 0 with a count of "42" gives "Rank : 1 / 42"; if no record
                // matches the player, neither rank view is changed.
                int rank = c + 1;
                String rankStr = "Rank : " + rank + " / " + count;
                String rankNo = "" + rank;
                rank1.setText(rankStr);
                rank2.setText(rankNo);
            }
        }
        progressDialog.dismiss();
    }
}
