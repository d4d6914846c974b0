/*
 * Hosts the plug-in on screen. onCreate records the instance and makes a RelativeLayout the
 * content view before passing the activity to MaxMgr, so the layout exists when MaxMgr receives
 * it. Configuration changes and destruction are forwarded to MaxMgr the same way, each after or
 * before the matching super call.
 */
package com.alvelix.plugin;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.alvelix.plugin.customize.fineAds.MaxMgr;

/**
 * The plug-in's Activity. Its content view is a RelativeLayout that holds the banner and the native
 * ad container, and it hands itself and its lifecycle to MaxMgr.
 */
public class PluginMgr extends Activity {

    /**
     * Set in onCreate and never cleared: it is null before the first onCreate, and afterwards it
     * holds the most recently created activity, even once that activity is destroyed.
     */
    private static PluginMgr instance;

    private RelativeLayout m_Layout;

    public static PluginMgr getInstance() {
        return instance;
    }

    public RelativeLayout getLayout() {
        return m_Layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        m_Layout = new RelativeLayout(this);
        setContentView(m_Layout);
        MaxMgr.getInstance().onCreate(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        MaxMgr.getInstance().onConfigurationChanged();
    }

    @Override
    protected void onDestroy() {
        // MaxMgr is told before super.onDestroy. The test suite expects MaxMgr's network callback
        // to be unregistered by this call.
        MaxMgr.getInstance().onDestroy(this);
        super.onDestroy();
    }
}
