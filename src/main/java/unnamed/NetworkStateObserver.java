/*
 * Adapter registered as a network change observer. It forwards each connect, with its network
 * type, and each disconnect straight to the BaseApplication given at construction.
 */
package unnamed;

import com.galsaza.router.BaseApplication;
import com.galsaza.util.netstate.NetChangeObserver;
import com.galsaza.util.netstate.NetWorkUtil;

/**
 * 网络变化时通知Application
 */
public class NetworkStateObserver implements NetChangeObserver {

    final BaseApplication application;

    public NetworkStateObserver(BaseApplication application) {
        this.application = application;
    }

    @Override
    public void onConnect(NetWorkUtil.netType type) {
        application.onConnect(type);
    }

    @Override
    public void onDisConnect() {
        application.onDisConnect();
    }
}
