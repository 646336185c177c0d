/*
 * Opens a partner's or the about page's link inside the app: the web view screen, started with a
 * url and an optional title. Without a title the page shows the app name.
 */
package com.almenia.viralvet.activities;

public class LinkPreviewActivity extends WebViewActivity {
}
