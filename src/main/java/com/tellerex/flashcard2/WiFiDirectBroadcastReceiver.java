/*
 * Receives Wi-Fi P2P broadcasts but acts only on connection changes. When the network info extra
 * reports a link that is connected or connecting, it shows the noacc4 string on the screen that
 * built it. The constructor that was used picks that screen: mode 1 sends the notice to a
 * wusjpmain through showAlert, and mode 2 sends it to a myie through showErrorDialog.
 * State-change, peer-change and this-device-change actions are received and ignored. Registration
 * and unregistration happen wherever the receiver is created.
 */
package com.tellerex.flashcard2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.p2p.WifiP2pManager;

/**
 * A BroadcastReceiver that notifies of important Wi-Fi p2p events.
 * Shows a notice when a Wi-Fi p2p connection is established.
 */
public class WiFiDirectBroadcastReceiver extends BroadcastReceiver 
{
    private WifiP2pManager manager;
    private WifiP2pManager.Channel channel;
    /**
     * Each constructor sets only its own target field and leaves the other null, so mode must pick
     * the non-null one: 1 means mainApp and 2 means notifier.
     */
    private int mode;
    private myie notifier;
    private wusjpmain mainApp;

    /**
     * Constructor.
     * 
     * @param manager WifiP2pManager system service
     * @param channel Wifi p2p channel
     * @param mActivity activity associated with the receiver
     */
    public WiFiDirectBroadcastReceiver(WifiP2pManager manager, WifiP2pManager.Channel channel, myie mActivity) 
    {
        super();
        this.manager = manager;
        this.channel = channel;
        notifier = mActivity;
        mode=2;
    }
    
    /**
     * Alternative constructor
     */
    public WiFiDirectBroadcastReceiver(WifiP2pManager manager, WifiP2pManager.Channel channel, wusjpmain mActivity) 
    {
        super();
        this.manager = manager;
        this.channel = channel;
        mainApp = mActivity;
        mode = 1;
    }

    @Override
    public void onReceive(Context context, Intent intent) 
    {
        String action = intent.getAction();
        if (WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION.equals(action)) 
        {
            // nothing to do
        } 
        else if (WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION.equals(action)) 
        {
            // nothing to do
        } 
        else if (WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION.equals(action)) 
        {
        	// Respond to new connection
            NetworkInfo networkInfo = intent.getParcelableExtra(WifiP2pManager.EXTRA_NETWORK_INFO);
            // A missing extra is ignored, and a disconnect produces no notice.
            if (networkInfo!=null)
            {
            	if (networkInfo.isConnectedOrConnecting()) 
            	{
            		if (mode==1)
            			mainApp.showAlert(R.string.noacc4);
            		else if (mode==2)
            			notifier.showErrorDialog(R.string.noacc4);            			
            	}
    		}
        } 
        else if (WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION.equals(action)) 
        {
        	// nothing to do
        }
    }
}
