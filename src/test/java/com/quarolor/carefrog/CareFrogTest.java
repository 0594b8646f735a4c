/*
 * Drives CareFrog's static entry points under Robolectric and checks what they print and which
 * dialogs they raise. Each test's output goes to a buffer that is swapped in before the test, then
 * restored and echoed after it. Billing and ad replies are posted to the main looper rather than
 * delivered inside the call, so every check idles the looper before reading output or dialogs.
 */
package com.quarolor.carefrog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.stone.PurchaseHandler.PurchaseHandleMM;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import mm.purchasesdk.Purchase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** Each job of CareFrog, through CareFrog as Android launches it and the stand-ins in stubs/. */
@RunWith(RobolectricTestRunner.class)
public class CareFrogTest {
    /**
     * Kept so that release can put the real stream back.
     */
    private final PrintStream console = System.out;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    @Before
    public void capture() {
        // Autoflush makes each println land in the buffer at once, so reads need no explicit
        // flush.
        System.setOut(new PrintStream(printed, true));
    }

    @After
    public void release() {
        // The paid flag is static and would otherwise carry into the next test; a pending init
        // failure clears itself when the next init uses it.
        Purchase.setOrdersPaid(false);
        System.setOut(console);
        // Echoes what the test printed so it still shows in the test log.
        console.print(printed);
    }

    /**
     * setup runs the whole launch lifecycle; the reset then drops startup output, so a test sees
     * only what its own calls print.
     */
    private CareFrog start() {
        CareFrog activity = Robolectric.buildActivity(CareFrog.class).setup().get();
        printed.reset();
        return activity;
    }

    /**
     * Runs every task posted so far, including queued init and order replies, and returns all
     * output since the last reset, not only this idle's.
     */
    private String runMainLooper() {
        shadowOf(Looper.getMainLooper()).idle();
        return printed.toString();
    }

    private AlertDialog latestDialog() {
        runMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Reaches into the dialog's internals to assert that an icon was set.
        assertNotNull(ReflectionHelpers.getField(ReflectionHelpers.getField(dialog, "mAlert"), "mIcon"));
        return dialog;
    }

    private String click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        return runMainLooper();
    }

    @Test
    public void startInitsPurchaseAndShowsTheInterstitial() {
        // Calls setup directly instead of start, because start would discard the startup output
        // this test checks.
        Robolectric.buildActivity(CareFrog.class).setup();
        String out = printed.toString();
        assertTrue(out, out.contains("==========onInitFinish=========="));
        assertTrue(out, out.contains("==========Received ad=========="));
        assertTrue(out, out.contains("InterstitialAd shown"));
        assertFalse(out, out.contains("purchaseCallBack"));
    }

    @Test
    public void purchaseOrdersAfterReInitAndReportsTheTag() {
        start();
        CareFrog.purchaseWithTag("gold");
        // Orders answer unpaid by default, so the callback reports false.
        assertTrue(runMainLooper().contains("purchaseCallBack gold false"));

        // From here orders answer paid, with an OrderId, so the callback reports true.
        Purchase.setOrdersPaid(true);
        CareFrog.purchaseWithTag("gem");
        assertTrue(runMainLooper().contains("purchaseCallBack gem true"));
    }

    @Test
    public void purchaseAfterFailedInitShowsInitFailedDialog() {
        Purchase.failNextInit();
        start();
        CareFrog.purchaseWithTag("gold");
        AlertDialog dialog = latestDialog();
        assertEquals("环境初始化失败，请稍后再试。如果遇到多次失败，请检查网络是否正确，是否为本应用程序授权，必要的时候尝试重新启动程序",
                shadowOf(dialog).getMessage().toString());
        String out = click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertFalse(dialog.isShowing());
        // After a failed init no order is placed; the callback carries 1 instead of the tag.
        assertTrue(out, out.contains("purchaseCallBack 1 false"));
        assertFalse(out, out.contains("purchaseCallBack gold"));
    }

    @Test
    public void reInitOnlyAfterAFailedInitAndPlacesNoOrder() {
        start();
        CareFrog.reInitPurchase(0);
        // Init succeeded, so reInitPurchase does nothing and the init line is never printed.
        assertFalse(runMainLooper().contains("puchase init"));

        Purchase.failNextInit();
        // A second launch whose init uses up the failure set just above.
        start();
        CareFrog.reInitPurchase(0);
        String out = runMainLooper();
        assertTrue(out, out.contains("==========onInitFinish=========="));
        assertFalse(out, out.contains("purchaseCallBack"));
        CareFrog.purchaseWithTag("gold");
        assertTrue(runMainLooper().contains("purchaseCallBack gold false"));
    }

    @Test
    public void showAdOnlyOnceTheInterstitialHasLoaded() {
        // The line that showChartBoostAd prints when it shows an ad.
        String shown = "==========\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffdshow\ufffd\ufffd==========";
        // Only create runs, and loadAd's reply is still queued, so no ad is ready yet.
        Robolectric.buildActivity(CareFrog.class).create();
        CareFrog.showChartBoostAd(0);
        assertFalse(printed.toString().contains(shown));

        // Delivers onReceiveAd; CareFrog shows that ad right away, so it is no longer ready for
        // the game's call.
        runMainLooper();
        CareFrog.showChartBoostAd(0);
        assertFalse("the start ad is used up", printed.toString().contains(shown));

        // Closing the ad is expected to load a new one that stays ready until the game asks for
        // it.
        CareFrog.interstitial.dismiss();
        printed.reset();
        String out = runMainLooper();
        assertTrue(out, out.contains("==========Received ad=========="));
        assertFalse("a reloaded ad waits for the game", out.contains("InterstitialAd shown"));
        CareFrog.showChartBoostAd(0);
        assertTrue(printed.toString().contains(shown));
    }

    @Test
    public void backKeyAsksBeforeFinishing() {
        CareFrog activity = start();
        CareFrog.keyBackPressed(0);
        AlertDialog dialog = latestDialog();
        assertEquals("注意", shadowOf(dialog).getTitle().toString());
        assertEquals("确定要退出吗？", shadowOf(dialog).getMessage().toString());
        click(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        // The negative button only closes the dialog; the positive one finishes the activity.
        assertFalse(activity.isFinishing());

        CareFrog.keyBackPressed(0);
        click(latestDialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void billFinishAndNotInternetShowDialogsWithOk() {
        start();
        // Both message codes must end in a dialog with a single OK button that dismisses it.
        for (int message : new int[] {PurchaseHandleMM.BILL_FINISH, PurchaseHandleMM.NOT_INTERNET}) {
            CareFrog.m_Hanlder_MM.handleMessage(message);
            AlertDialog dialog = latestDialog();
            assertEquals("OK", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
            click(dialog, AlertDialog.BUTTON_POSITIVE);
            assertFalse(dialog.isShowing());
        }
    }
}
