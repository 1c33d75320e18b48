/*
 * Forwards connectivity broadcasts to a static observer list shared by all receiver instances:
 * onConnect with the current type when a network is connected, otherwise onDisConnect.
 */
package com.galsaza.util.netstate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import java.util.ArrayList;

/**
 * 网络变化广播接收器，把连接/断开通知给已注册的观察者
 */
public class NetworkStateReceiver extends BroadcastReceiver {
    private static final ArrayList<NetChangeObserver> observers = new ArrayList<NetChangeObserver>();

    public static void registerObserver(NetChangeObserver observer) {
        synchronized (observers) {
            // contains uses equals, so registering the same observer twice adds it only once.
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        boolean available = NetWorkUtil.isNetworkAvailable(context);
        NetWorkUtil.netType type = NetWorkUtil.getAPNType(context);
        ArrayList<NetChangeObserver> copy;
        synchronized (observers) {
            // Observers are called on a copy taken under the lock, so a callback can register
            // another observer without breaking the loop.
            copy = new ArrayList<NetChangeObserver>(observers);
        }
        for (NetChangeObserver observer : copy) {
            if (available) {
                observer.onConnect(type);
            } else {
                observer.onDisConnect();
            }
        }
    }
}
