package com.pritalio.libclass.activities;

import android.content.IntentFilter;
import android.net.ConnectivityManager;

import androidx.appcompat.app.AppCompatActivity;

import com.pritalio.libclass.utils.XdyNetworkManager;

/**
 * Base of the classroom screens: keeps the screen's long and short edge in pixels, and tells the
 * screen whether the device has a network when it starts and whenever that changes.
 */
public abstract class BaseActivity extends AppCompatActivity {
    private int maxWidth;
    private int maxHeight;
    private XdyNetworkManager networkManager;

    @Override
    protected void onStart() {
        super.onStart();
        networkManager = new XdyNetworkManager(this);
        registerReceiver(networkManager, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        onNetWorkStatus(XdyNetworkManager.isNetworkAvailable(this));
    }

    @Override
    protected void onStop() {
        if (networkManager != null) {
            unregisterReceiver(networkManager);
            networkManager = null;
        }
        super.onStop();
    }

    /**
     * Whether the device has a network: called when the screen starts and on every change.
     */
    public abstract void onNetWorkStatus(boolean hasNet);

    public float getDensity() {
        return getResources().getDisplayMetrics().density;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }
}
