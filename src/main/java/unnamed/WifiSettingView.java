package unnamed;

/**
 * Wi-Fi设置界面
 */
public interface WifiSettingView extends StatusCallback {
}
