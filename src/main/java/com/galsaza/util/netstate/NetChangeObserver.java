/*
 * Callback pair for a connection gained, with its type, or lost.
 */
package com.galsaza.util.netstate;

/**
 * 网络变化观察者，由NetworkStateReceiver通知
 */
public interface NetChangeObserver {

    void onConnect(NetWorkUtil.netType type);

    void onDisConnect();
}
