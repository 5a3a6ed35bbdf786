/*
 * Shows a fixed list of sixteen science topics under a header that can't be selected, and opens
 * ScienceTopic for the topic tapped. The key sent for each topic is its list position, which is
 * its index in classes plus one, because the header holds position 0. ScienceTopic turns the same
 * key into a page, so the order of classes here and the key checks there must stay in step.
 * Reordering or inserting a title would open the wrong page unless both files change together.
 */
package com.garvonix.science.quiz;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class ScienceMainActivity extends ListActivity {
    /**
     * The ListActivity's own list, so the layout must contain a ListView with the id
     * android:id/list.
     */
    ListView list;
    android.webkit.WebView wbb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.scienceactivity_main);
        list = getListView();
        // Sixteen titles, where index plus one is the key sent on. For example "SI Units" at index
        // 14 sits at position 15, sends key 15 and opens si_units.html.
        String classes[] = {"Atomic Numbers", "Important Facts of Human Body",
                "Branches of Science", "Chemical Names of Common Compound",
                "Diseases", "Diseases Affecting Body Parts",
                "Common Drugs and its Usage", "First in Space",
                "Inventions and Discoveries", "Ores and Alloys",
                "Diseases of Plants", "Important Scientific Instruments",
                "Important Scientific Laws",
                "Scientific Names of Plants, Animals and Birds", "SI Units",
                "Vitamins and Minerals"};
        // attachToRoot is false because addHeaderView does the attaching; passing the list as
        // parent only supplies layout params.
        View header = getLayoutInflater().inflate(R.layout.header_listview, list, false);
        // Passing false marks the header as not selectable, so tapping it does not call the item
        // click listener.
        list.addHeaderView(header, null, false);
        // Comes after addHeaderView, because older platform versions refuse a header once an
        // adapter is set. Each title goes into the Itemname view of the sciencelist row layout.
        setListAdapter(new ArrayAdapter<String>(this, R.layout.sciencelist,
                R.id.Itemname, classes));

        // Position 0 is the header, so topic keys start at 1
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                // Each branch differs only in its key, and the key equals the position. A position
                // outside 1 to 16 starts nothing.
                if (position == 1) {
                    Intent activity1 = new Intent(getApplicationContext(),
                            ScienceTopic.class);
                    // ScienceTopic reads this value with getIntExtra("key", 0), so it must stay an
                    // int extra.
                    activity1.putExtra("key", 1);
                    startActivity(activity1);
                }

                // Key 2 is "Important Facts of Human Body" and opens body_facts.html.
                if (position == 2) {
                    Intent activity2 = new Intent(getApplicationContext(),
                            ScienceTopic.class);
                    activity2.putExtra("key", 2);
                    startActivity(activity2);

                }

                if (position == 3) {
                    Intent activity3 = new Intent(getApplicationContext(),
                            ScienceTopic.class);
                    activity3.putExtra("key", 3);
                    startActivity(activity3);

                }
                if (position == 4) {
                    Intent activity4 = new Intent(getApplicationContext(),
                            ScienceTopic.class);
                    activity4.putExtra("key", 4);
                    startActivity(activity4);

                }
                // Key 5 is "Diseases", at index 4 in classes.
                if (position == 5) {
                    Intent activity5 = new Intent(getApplicationContext(),
                            ScienceTopic.class);
                    activity5.putExtra("key", 5);
                    startActivity(activity5);

                }
                if (position == 6) {
                    Intent activity6 = new Intent(getApplicationContext(),
                            ScienceTopic.class);
                    activity6.putExtra("key", 6);
                    startActivity(activity6);

                }
                if (position == 7) {
                    Intent activity7 = new Intent(getApplicationContext(),
                            ScienceTopic.class);
                    activity7.putExtra("key", 7);
                    startActivity(activity7);

                }
                // Key 8 is "First in Space" and opens first_in_space.html.
                if (position == 8) {
                    Intent activity8 = new Intent(getApplicationContext(),
                            ScienceTopic.class);
                    activity8.putExtra("key", 8);
                    startActivity(activity8);

                }
                if (position == 9) {
                    Intent activity9 = new Intent(getApplicationContext(),
                            ScienceTopic.class);
                    activity9.putExtra("key", 9);
                    startActivity(activity9);
                }
                if (position == 10) {
                    Intent activity10 = new Intent(getApplicationContext(),
                            ScienceTopic.class);
                    activity10.putExtra("key", 10);
                    startActivity(activity10);
                }
                // Key 11 is "Diseases of Plants" and opens plants_diseases.html.
                if (position == 11) {
                    Intent activity11 = new Intent(getApplicationContext(),
                            ScienceTopic.class);
                    activity11.putExtra("key", 11);
                    startActivity(activity11);
                }
                if (position == 12) {
                    Intent activity12 = new Intent(getApplicationContext(),
                            ScienceTopic.class);
                    activity12.putExtra("key", 12);
                    startActivity(activity12);
                }
                if (position == 13) {
                    Intent activity13 = new Intent(getApplicationContext(),
                            ScienceTopic.class);
                    activity13.putExtra("key", 13);
                    startActivity(activity13);
                }
                if (position == 14) {
                    Intent activity14 = new Intent(getApplicationContext(),
                            ScienceTopic.class);
                    activity14.putExtra("key", 14);
                    startActivity(activity14);
                }
                if (position == 15) {
                    Intent activity15 = new Intent(getApplicationContext(),
                            ScienceTopic.class);
                    activity15.putExtra("key", 15);
                    startActivity(activity15);
                }
                // Key 16 is the last title, "Vitamins and Minerals", and opens vitamins.html.
                if (position == 16) {
                    Intent activity16 = new Intent(getApplicationContext(),
                            ScienceTopic.class);
                    activity16.putExtra("key", 16);
                    startActivity(activity16);
                }
            }
        });
    }

}
