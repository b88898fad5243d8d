package com.brinetec.android.plugin;

import android.app.Activity;

/**
 * The plugin's activity: it shows the plugin's pages, and they show the keypads over it.
 */
public class BrinetecPluginLoadingActivity extends Activity {
}
