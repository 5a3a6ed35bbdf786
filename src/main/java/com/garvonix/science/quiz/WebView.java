/*
 * Shows the privacy layout, filling text1 with the nice_html string resource rendered from HTML
 * markup into styled text.
 */
package com.garvonix.science.quiz;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class WebView extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy);
        TextView text1 = findViewById(R.id.text1);
        text1.setText(Html.fromHtml(getString(R.string.nice_html)));
    }
}
