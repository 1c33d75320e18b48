/*
 * Drives the router's state screen and the screens it opens, from the desktop tile onward. Each
 * test starts from startWithRouter(), opens the state screen with openRouterState(), acts through
 * its buttons or its "more" menu, and takes every screen the app starts with next(), in the order
 * the app starts them. StandIn's firmware, online, cloud and download flags are set just before
 * the action that should read them. The update screen's timed polling is driven by moving the main
 * looper's clock with idleFor, and waitUntil then waits for the reply, which arrives on another
 * thread.
 */
package com.galsaza.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.galsaza.router.activities.MainDesktopActivity;
import com.galsaza.router.activities.PromptBindRouterActivity;
import com.galsaza.router.activities.RouterCheckUpdateActivity;
import com.galsaza.router.activities.RouterRebootActivity;
import com.galsaza.router.activities.RouterStateActivity;
import com.galsaza.router.activities.RouterUpdateActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.StandIn;

/** The router's state screen (1100, 1104), its menu (5112 update check, 3000 reboot, 5233 unbind) and the firmware update (5114, 5112). */
public class RouterStateTest extends RouterTestBase {

    /** The desktop's router tile, once its first info reply (1100) is shown. */
    private static RouterStateActivity openRouterState(MainDesktopActivity desktop) {
        // The tile is tapped only once the desktop has hidden its bind prompt, so the state screen
        // opens for a router the desktop has already found.
        click(waitForRouterOnDesktop(desktop), R.id.view_router_state);
        RouterStateActivity state = next(RouterStateActivity.class);
        // Callers read tv_version and the other info fields right after this returns, so an empty
        // version text means the first reply is not shown yet and the wait must go on.
        waitUntil(() -> textIn(state, R.id.tv_version).length() > 0);
        return state;
    }

    /** The "more" button, then an item of its menu. */
    private static void menu(RouterStateActivity state, int item) {
        click(state, R.id.btn_more);
        // The click above shows the popup, so getLatestPopupMenu() is that menu;
        // performIdentifierAction runs the item's handler as a tap would.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(item, 0);
        // The handler may post work, and idling runs it before the caller looks for a dialog or a
        // started screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses a button of the dialog on top, which then closes. */
    private static void pressAndClose(int button) {
        // isShowing() being false proves the press both ran its handler and dismissed the dialog.
        assertFalse(pressDialogButton(button).isShowing());
    }

    /** The next poll of RouterUpdateActivity (every 15 s), once its reply is shown. */
    private static void nextPoll(RouterUpdateActivity update, int seconds, BooleanSupplier shown) {
        // idleFor moves Robolectric's main-looper clock on, so the delayed poll fires without real
        // waiting. Its reply comes on another thread, hence the waitUntil.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        waitUntil(shown);
    }

    private static boolean shows(RouterUpdateActivity update, int progressText) {
        // Both must hold, so a matching text left in a hidden progress panel does not count.
        return view(update, R.id.view_router_update).getVisibility() == View.VISIBLE
                && textIn(update, R.id.tv_update_progress).equals(update.getString(progressText));
    }

    @Test
    public void stateShowsRouterInfoAndLiveSpeed() {
        RouterStateActivity state = openRouterState(startWithRouter());
        // These literals must match what StandIn answers for the router that startWithRouter
        // binds.
        assertEquals("LEU-R1.6T6", textIn(state, R.id.tv_version));
        assertEquals("10.10.0.23", textIn(state, R.id.tv_ip_address));
        assertTrue(textIn(state, R.id.tv_run_time).length() > 0);
        // then the live state (1104): the speed and the router's Wi-Fi name
        waitUntil(() -> Float.parseFloat(textIn(state, R.id.tv_speed)) > 0);
        assertEquals(StandIn.ROUTER_SSID, textIn(state, R.id.tv_title));
    }

    @Test
    public void updateDownloadsInstallsAndCompletes() {
        RouterStateActivity state = openRouterState(startWithRouter());
        menu(state, R.id.item_router_app_update);
        RouterCheckUpdateActivity check = next(RouterCheckUpdateActivity.class);
        // contains() matches a fragment of the release notes the check screen shows.
        assertTrue(textIn(check, R.id.tv_update_detail).contains("提升无线中继稳定性"));
        click(check, R.id.btn_update_now);
        RouterUpdateActivity update = next(RouterUpdateActivity.class);
        // Tapping "update now" both starts the update screen and finishes the check screen.
        assertTrue(check.isFinishing());
        // The first poll comes after 5 s and shows downloading. Each later 15 s poll moves one
        // stage on: downloading, then installing, then success.
        nextPoll(update, 5, () -> shows(update, R.string.str_firm_ware_downloading));
        nextPoll(update, 15, () -> shows(update, R.string.str_router_update_installing));
        nextPoll(update, 15, () -> view(update, R.id.view_router_update_success).getVisibility() == View.VISIBLE);
        click(update, R.id.btn_sure);
        // the router now runs the new firmware
        RouterStateActivity again = openRouterState(next(MainDesktopActivity.class));
        // The version went from LEU-R1.6T6 before the update to LEU-R1.7T1, so the install reached
        // StandIn.
        assertEquals("LEU-R1.7T1", textIn(again, R.id.tv_version));
    }

    @Test
    public void updateCheckSaysNewestOrIsPutOff() {
        // The firmware is already the version the update would bring, so the check finds nothing
        // newer.
        StandIn.setRouterFirmware("LEU-R1.7T1");
        RouterStateActivity state = openRouterState(startWithRouter());
        click(state, R.id.btn_router_update);
        waitForDialogWithText(state.getString(R.string.str_already_newest));
        // Null means the check started no screen; it only showed the dialog.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // an older firmware: "not now" closes the notes and the state screen
        StandIn.setRouterFirmware("LEU-R1.5T2");
        menu(state, R.id.item_router_app_update);
        RouterCheckUpdateActivity check = next(RouterCheckUpdateActivity.class);
        click(check, R.id.btn_not_update);
        assertTrue(check.isFinishing());
        // "Not now" finishes the state screen as well as the check screen.
        assertTrue(state.isFinishing());
    }

    @Test
    public void failedUpdateIsTriedAgain() {
        RouterStateActivity state = openRouterState(startWithRouter());
        menu(state, R.id.item_router_app_update);
        click(next(RouterCheckUpdateActivity.class), R.id.btn_update_now);
        RouterUpdateActivity update = next(RouterUpdateActivity.class);
        // the cloud cannot be reached: one toast, and the polling goes on
        StandIn.setCloudDown(true);
        nextPoll(update, 5, () -> update.getString(R.string.str_net_error_router_updating).equals(ShadowToast.getTextOfLatestToast()));
        StandIn.setCloudDown(false);
        // The cloud is back, but the next poll, 15 s later, sees the download fail.
        StandIn.setFirmwareDownloadFails(true);
        nextPoll(update, 15, () -> view(update, R.id.view_router_update_failed).getVisibility() == View.VISIBLE);
        assertEquals(update.getString(R.string.str_update_error_download_error), textIn(update, R.id.tv_update_result));
        // the download works again, but the polling stopped: the failure stays until "try again"
        StandIn.setFirmwareDownloadFails(false);
        // 30 s spans two poll intervals. Had polling gone on, the download that now works would
        // replace the failed panel.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // Half a second of real time lets a reply from any poll still running on another thread
        // arrive before the check. waitUntil keeps idling the looper meanwhile.
        long settled = System.currentTimeMillis() + 500;
        waitUntil(() -> System.currentTimeMillis() > settled);
        assertEquals(View.VISIBLE, view(update, R.id.view_router_update_failed).getVisibility());

        // "Try again" starts at once: only waitUntil is used, with no idleFor for the 5 s first
        // wait.
        click(update, R.id.btn_try_again);
        waitUntil(() -> shows(update, R.string.str_firm_ware_downloading));
        nextPoll(update, 15, () -> shows(update, R.string.str_router_update_installing));
        nextPoll(update, 15, () -> view(update, R.id.view_router_update_success).getVisibility() == View.VISIBLE);
    }

    @Test
    public void turnedUpdateScreenLeavesNoPollingBehind() {
        RouterStateActivity state = openRouterState(startWithRouter());
        menu(state, R.id.item_router_app_update);
        click(next(RouterCheckUpdateActivity.class), R.id.btn_update_now);
        RouterUpdateActivity update = next(RouterUpdateActivity.class);
        nextPoll(update, 5, () -> shows(update, R.string.str_firm_ware_downloading));
        // the screen turns twice, the second time before the new one polls; the cloud cannot be
        // reached: only the screen shown now polls and says so, once
        StandIn.setCloudDown(true);
        // The second recreate() comes straight after the first, before the screen it replaces
        // could poll.
        update.recreate();
        update.recreate();
        // 15 s lets every poll scheduled on the main looper in that span fire, including any left
        // by the two replaced screens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        waitUntil(() -> ShadowToast.shownToastCount() > 0);
        long settled = System.currentTimeMillis() + 500;
        waitUntil(() -> System.currentTimeMillis() > settled);
        // Exactly one toast. A count of two or three would mean a replaced screen still polled.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void rebootAfterConfirmReturnsToDesktop() {
        RouterStateActivity state = openRouterState(startWithRouter());
        // The prefix is checked here so it can be set against the run time read after the reboot.
        assertTrue(textIn(state, R.id.tv_run_time).startsWith("1天"));
        menu(state, R.id.item_reboot_router);
        assertTrue(dialogText().contains(state.getString(R.string.str_after_reboot_router)));
        // The negative button cancels: no reboot screen is started.
        pressAndClose(R.id.btn_neg);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // the reboot screen waits 60 s for the router: here the wait is cut short
        shortenAsyncTaskWaits();
        // The on-screen reboot button leads to the same confirmation as the menu item.
        click(state, R.id.btn_reboot_router);
        pressAndClose(R.id.btn_pos);
        next(RouterRebootActivity.class);
        // the router has just started
        assertEquals("0分", textIn(openRouterState(next(MainDesktopActivity.class)), R.id.tv_run_time));
    }

    @Test
    public void unbindAfterConfirmLeavesDesktopWithoutRouter() {
        RouterStateActivity state = openRouterState(startWithRouter());
        menu(state, R.id.item_release_router_bind);
        assertTrue(dialogText().contains(state.getString(R.string.str_after_release_bind)));
        pressAndClose(R.id.btn_neg);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        click(state, R.id.btn_unbind);
        pressAndClose(R.id.btn_pos);
        // After unbinding, the desktop is started first and then the bind prompt, and next() must
        // take them in that order.
        next(MainDesktopActivity.class);
        next(PromptBindRouterActivity.class);
    }

    @Test
    public void offlineRouterOrCloudDownShowsErrors() {
        RouterStateActivity state = openRouterState(startWithRouter());
        menu(state, R.id.item_router_app_update);
        RouterCheckUpdateActivity check = next(RouterCheckUpdateActivity.class);
        // The router goes offline after the check screen is shown but before "update now" is
        // tapped.
        StandIn.setRouterOnline(false);
        click(check, R.id.btn_update_now);
        waitUntil(() -> "路由器不在线".equals(ShadowToast.getTextOfLatestToast()));
        // When the router is offline the check screen stays open and only the toast is shown.
        assertFalse(check.isFinishing());
        click(check, R.id.btn_back);

        // The router is still offline, so the on-screen update check shows the offline dialog.
        click(state, R.id.btn_router_update);
        waitForDialogWithText(state.getString(R.string.str_router_offline));
        click(state, R.id.btn_reboot_router);
        pressAndClose(R.id.btn_pos);
        // The confirmed reboot fails with a dialog instead of starting the reboot screen.
        waitForDialogWithText(state.getString(R.string.str_reboot_router_failed));

        // no answer at all: unbinding fails
        StandIn.setCloudDown(true);
        click(state, R.id.btn_unbind);
        pressAndClose(R.id.btn_pos);
        waitForDialogWithText(state.getString(R.string.str_network_error));
        // Null shows the failed unbind started no screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
