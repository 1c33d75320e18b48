package com.galsaza.router;

import static org.junit.Assert.assertTrue;

import com.galsaza.router.activities.HelpActivity;
import com.galsaza.router.activities.LogonActivity;
import com.galsaza.router.activities.MainDesktopActivity;

import org.junit.Test;

import standin.StandIn;

/** The start: balancing (0001), the version check (5111), then the stored login (5013) or the logon screen. */
public class StartJobTest extends RouterTestBase {

    @Test
    public void startWithoutCredentialsOpensLogon() {
        open(MainActivity.class);
        next(LogonActivity.class);
        assertTrue(BaseApplication.getInstance().getServerUrl().startsWith("https://www.router-service.example:8089"));
    }

    @Test
    public void startWithStoredCredentialsLogsIn() {
        storeAccount();
        open(MainActivity.class);
        next(MainDesktopActivity.class);
        assertTrue(BaseApplication.getInstance().getSessionId().length() > 0);
    }

    @Test
    public void balancingFailureShowsErrorThenRetriesOnTap() {
        StandIn.setCloudDown(true);
        MainActivity main = open(MainActivity.class);
        assertTrue(dialogText().contains(main.getString(R.string.str_network_error)));
        click(main, R.id.btn_help);
        next(HelpActivity.class);
        // Restored before the tap, so the retried start gets through to logon.
        StandIn.setCloudDown(false);
        click(main, R.id.view_main);
        next(LogonActivity.class);
    }
}
