/*
 * Shows one bundled HTML science page in a WebView, chosen by the int "key" extra sent from
 * ScienceMainActivity. onCreate enables JavaScript and installs a client that hands links ending
 * in .pdf to another app and lets the WebView load other links itself. It then loads the asset
 * page for keys 1 to 16. Any other key, including the default 0, leaves the view blank.
 */
package com.garvonix.science.quiz;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebViewClient;

public class ScienceTopic extends Activity {
    android.webkit.WebView web;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_science);
        web = findViewById(R.id.webView1);

        web.setWebViewClient(new myWebClient());
        // JavaScript runs in the loaded asset pages.
        web.getSettings().setJavaScriptEnabled(true);

        // PDF links are handed to an external viewer
        web.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view,
                                                    String url) {
                // Only the end of the URL is checked, so "a.pdf" opens in another app while
                // "a.pdf?x=1" stays in the WebView.
                if (url.endsWith(".pdf")) {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // This needs an installed app that handles ACTION_VIEW for the URL. Without
                    // one, the tap does nothing.
                    try {
                        startActivity(i);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    // Returning true tells the WebView not to load the URL itself, whether or not
                    // another app opened it.
                    return true;
                } else {
                    // Returning false lets the WebView load every non-PDF link in place.
                    return false;
                }
            }

        });
        // A missing extra reads as 0, which matches no branch, so nothing loads.
        int value = getIntent().getIntExtra("key", 0);
        if (value == 1) {
            web.loadUrl("file:///android_asset/science/atomic_number.html");
        }
        if (value == 2) {
            web.loadUrl("file:///android_asset/science/body_facts.html");
        }
        if (value == 3) {
            web.loadUrl("file:///android_asset/science/branches_science.html");
        }
        if (value == 4) {
            web.loadUrl("file:///android_asset/science/chemical_names.html");
        }
        if (value == 5) {
            web.loadUrl("file:///android_asset/science/diseases.html");
        }
        if (value == 6) {
            web.loadUrl("file:///android_asset/science/diseases_body_parts.html");
        }
        if (value == 7) {
            web.loadUrl("file:///android_asset/science/drugs.html");
        }
        if (value == 8) {
            web.loadUrl("file:///android_asset/science/first_in_space.html");
        }
        if (value == 9) {
            web.loadUrl("file:///android_asset/science/invention_and_discoveries.html");
        }
        if (value == 10) {
            web.loadUrl("file:///android_asset/science/ores_alloys.html");
        }
        if (value == 11) {
            web.loadUrl("file:///android_asset/science/plants_diseases.html");
        }
        if (value == 12) {
            web.loadUrl("file:///android_asset/science/scientific_instruments.html");
        }
        if (value == 13) {
            web.loadUrl("file:///android_asset/science/scientific_laws.html");
        }
        if (value == 14) {
            web.loadUrl("file:///android_asset/science/scientific_names.html");
        }
        if (value == 15) {
            web.loadUrl("file:///android_asset/science/si_units.html");
        }
        if (value == 16) {
            web.loadUrl("file:///android_asset/science/vitamins.html");
        }
    }

    public class myWebClient extends WebViewClient {
        @Override
        public void onPageStarted(android.webkit.WebView view, String url,
                                  Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(android.webkit.WebView view,
                                                String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(android.webkit.WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(android.webkit.WebView view, int errorCode,
                                    String description, String failingUrl) {
            // Load errors are ignored
        }

    }
}
