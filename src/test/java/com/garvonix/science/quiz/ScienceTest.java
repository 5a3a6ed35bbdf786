/*
 * Checks the science reading section. In the first test, list positions 1 to 16 each start
 * ScienceTopic with that position as "key", and the page then loads a file under the science
 * assets whose HTML carries the topic name as an h2 heading. The second test calls the page's
 * WebViewClient directly: a PDF link is handed to an outside ACTION_VIEW viewer, while an HTML
 * link stays in the WebView.
 */
package com.garvonix.science.quiz;

import android.content.Intent;
import android.webkit.WebViewClient;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScienceTest {

    @Test
    public void eachTopicOpensItsPage() throws Exception {
        ScienceMainActivity topics = Robolectric.buildActivity(ScienceMainActivity.class).setup().get();
        ListView list = topics.getListView();
        // The adapter holds 17 entries, but only positions 1 to 16 are clicked; position 0 opens
        // no page here.
        assertEquals(17, list.getAdapter().getCount());
        for (int position = 1; position <= 16; position++) {
            String topic = (String) list.getItemAtPosition(position);
            shadowOf(list).performItemClick(position);
            Intent intent = shadowOf(topics).getNextStartedActivity();
            assertEquals(position, intent.getIntExtra("key", 0));

            ScienceTopic page = Robolectric.buildActivity(ScienceTopic.class, intent).setup().get();
            // The page's WebView field is read to get the last URL it loaded.
            String url = shadowOf(page.web).getLastLoadedUrl();
            assertTrue(url, url.startsWith("file:///android_asset/science/"));
            // The URL is turned back into an asset path by dropping the android_asset prefix, then
            // read as UTF-8 to find the heading.
            try (InputStream asset = page.getAssets().open(url.substring("file:///android_asset/".length()))) {
                assertTrue(topic, new String(asset.readAllBytes(), StandardCharsets.UTF_8).contains("<h2>" + topic + "</h2>"));
            }
        }
    }

    @Test
    public void aPdfLinkGoesToAnOutsideViewerIfOneIsInstalled() {
        ScienceTopic page = Robolectric.buildActivity(ScienceTopic.class, new Intent().putExtra("key", 1)).setup().get();
        WebViewClient client = shadowOf(page.web).getWebViewClient();

        // True means the client handled the link itself, by starting a viewer with the same URL as
        // its data.
        assertTrue(client.shouldOverrideUrlLoading(page.web, "file:///android_asset/science/table.pdf"));
        Intent viewer = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("file:///android_asset/science/table.pdf", viewer.getDataString());

        // An HTML link returns false, so the WebView loads it, and no activity is started.
        assertFalse(client.shouldOverrideUrlLoading(page.web, "file:///android_asset/science/vitamins.html"));
        assertNull(shadowOf(page).getNextStartedActivity());

        // With activity checks on, starting an intent that no installed activity can handle fails.
        // The last call shows that the client still returns true when no PDF viewer is found.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(page.web, "file:///android_asset/science/table.pdf"));
    }
}
