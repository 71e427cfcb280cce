/*
 * Drives the pay flow through EJYXApi.pay from the game's side. startPay logs a user in on the
 * login screen when a name is given, builds PayParams from the amount string, registers
 * payResults::add as the callback, and waits for the GET_PAY request before taking the started
 * EjPayActivity. choose clicks the grid cell whose PayType has the given pay char, and close
 * presses the dialog's close icon. Tests then read the first queued PayResult through
 * awaitPayResult and compare it with the orders and request parameters the backend recorded.
 * payResults is cleared at each startPay, so a second payment in one test reads only its own
 * result.
 */
package com.galrelor.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.galrelor.activity.EjLoginActivity;
import com.galrelor.activity.EjPayActivity;
import com.galrelor.common.EJYXApi;
import com.galrelor.model.PayParams;
import com.galrelor.model.response.PayType;
import com.galrelor.model.result.PayResult;
import com.galrelor.stubs.BackendStandIn;
import com.galrelor.test.SdkTestCase;
import com.galrelor.utils.WrapStringUtil;
import com.galrelor.widget.CommonProgressDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 17 and 18: the game's pay call, the pay screens and the order at the backend stand-in. */
public class EjPayFragmentTest extends SdkTestCase {

    /**
     * Every PayResult the pay callback delivers lands here. awaitPayResult reads only index 0, so
     * startPay must clear the list before each new payment or an older result would be returned.
     */
    private final List<PayResult> payResults = new ArrayList<>();

    @Test
    public void payOnTheWebPageReportsTheOrderStatus() throws Exception {
        // An amount of "6" gives order id "CP-6" and subject "Gems x6". The later billno check and
        // the confirm screen's product name depend on both.
        EjPayActivity pay = startPay("payer", "6");
        assertEquals("充值账号：payer", text(pay, "ej_pay_account_tv"));
        assertEquals("订单金额：￥6", text(pay, "ej_pay_order_amount_tv"));
        assertEquals("客服QQ：800012345", text(pay, "ej_pay_cs_qq_tv"));
        assertEquals("客服电话：400-000-0000", text(pay, "ej_pay_cs_phone_tv"));
        // The grid holds four pay modes from the backend's pay config. choose finds a mode by its
        // pay char, not by its position.
        assertEquals(4, ((GridView) view(pay, "ej_pay_mode_gv")).getChildCount());

        choose(pay, "wechat");
        // Picking wechat creates the order at the backend and then swaps in the web fragment off
        // the test thread, so the test waits instead of asserting at once.
        waitFor("the pay page", () -> current(pay) instanceof EjPayWebFragment);
        BackendStandIn.Order order = backend.lastOrder();
        assertEquals("CP-6", order.billno);
        Map<String, String> sent = backend.lastParams(BackendStandIn.CENTER_TO_PAY);
        assertEquals("wechat", sent.get("paychar"));
        // The backend receives the chosen pay char and a paytarget of "5" here. The platform-coin
        // test sends "2", so the target depends on the mode chosen.
        assertEquals("5", sent.get("paytarget"));
        // The page is keyed by the backend's own order id, not by the game's "CP-6".
        assertEquals(backend.getBaseUrl() + "web/pay?order=" + order.orderId,
                shadowOf((WebView) view(pay, "ej_web_view")).getLastLoadedUrl());

        // Closing while the order is still unpaid reports PAY_FAILURE with the backend's status
        // message and finishes the activity.
        close(pay);
        PayResult result = awaitPayResult();
        assertEquals(EJYXApi.ResultCode.PAY_FAILURE, result.getResultCode());
        assertEquals("Not paid", result.getMsg());
        assertTrue(pay.isFinishing());
    }

    @Test
    public void closingBeforeChoosingCancelsAndAPaidOrderSucceeds() throws Exception {
        EjPayActivity pay = startPay("buyer", "12");
        // With no pay mode chosen yet, no order exists, and closing reports PAY_CANCEL.
        close(pay);
        assertEquals(EJYXApi.ResultCode.PAY_CANCEL, awaitPayResult().getResultCode());

        // A null name skips login and reuses the session from the payment above.
        pay = startPay(null, "30");
        choose(pay, "credit");
        // pay is reassigned above, so the lambda needs this effectively final copy.
        EjPayActivity shown = pay;
        waitFor("the pay page", () -> current(shown) instanceof EjPayWebFragment);
        // The order is marked paid by the game's id "CP-30" before closing. The same close that
        // failed in the first test now reports PAY_SUCCESS, so the result follows the order's
        // status when the page closes.
        assertTrue(backend.markPaid("CP-30"));
        close(pay);
        assertEquals(EJYXApi.ResultCode.PAY_SUCCESS, awaitPayResult().getResultCode());
    }

    @Test
    public void platformCoinsPayWhenEnoughAndOpenTheTopUpPageWhenShort() throws Exception {
        // The account starts with 3 coins, short of the 6 this order costs.
        backend.setCoins(backend.addAccount("coins", "secret1"), 3);
        EjPayActivity pay = startPay("coins", "6");
        choose(pay, "platform");
        waitFor("the confirm screen", () -> current(pay) instanceof EjPlatformConfirmFragment);
        assertEquals("平台币余额：3", text(pay, "ej_platform_confirm_money_tv"));
        assertEquals("Gems x6", text(pay, "ej_platform_confirm_product_name_tv"));
        assertEquals("￥6", text(pay, "ej_platform_confirm_amount_tv"));

        View confirm = view(pay, "ej_platform_confirm_btn");
        confirm.performClick();
        // The button stays disabled while the balance check runs and is enabled again when it
        // returns. The wait keys on that instead of a delay.
        assertFalse(confirm.isEnabled());
        waitFor("the top-up page", () -> confirm.isEnabled());
        // A short balance shows a toast with balance and price (3 < 6), starts an ACTION_VIEW on
        // the backend's top-up URL for this uid, and delivers no PayResult, so the payment stays
        // open.
        assertEquals("Not enough platform coins (3 < 6)", ShadowToast.getTextOfLatestToast());
        Intent topUp = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, topUp.getAction());
        assertEquals(backend.getBaseUrl() + "web/topup?uid=" + backend.account("coins").uid,
                topUp.getDataString());
        assertTrue(payResults.isEmpty());

        // With 10 coins the same button pays: 10 − 6 leaves the 4 checked below, and paytarget "2"
        // is sent.
        backend.setCoins("coins", 10);
        confirm.performClick();
        assertEquals(EJYXApi.ResultCode.PAY_SUCCESS, awaitPayResult().getResultCode());
        assertEquals(4, backend.account("coins").coins);
        assertEquals("2", backend.lastParams(BackendStandIn.CENTER_TO_PAY).get("paytarget"));
        assertTrue(pay.isFinishing());
    }

    @Test
    public void smsPayReportsItsFailureAndCloses() throws Exception {
        // The backend offers only credit and smspay here. Choosing smspay fails at once with the
        // ej_msg_not_support_sms_pay text and closes the screen.
        backend.setPayChars("credit", "smspay");
        EjPayActivity pay = startPay("texter", "6");
        choose(pay, "smspay");
        PayResult result = awaitPayResult();
        assertEquals(EJYXApi.ResultCode.PAY_FAILURE, result.getResultCode());
        assertEquals(WrapStringUtil.getString("ej_msg_not_support_sms_pay"), result.getMsg());
        assertTrue(pay.isFinishing());
    }

    @Test
    public void progressDialogShowsItsMessageInTheColorSet() {
        // The dialog is built on the game activity alone, with no pay flow behind it.
        CommonProgressDialog dialog = new CommonProgressDialog.Builder(game)
                .setMessage("Creating the order").setMessageTextColor(Color.BLACK).show();
        TextView message = view(dialog, "ej_common_progress_dialog_msg_tv");
        assertEquals("Creating the order", message.getText().toString());
        assertEquals(Color.BLACK, message.getCurrentTextColor());
        dialog.dismiss();
    }

    /** Inits and logs in through the login screen (skipped when name is null), then pays. */
    private EjPayActivity startPay(String name, String amount) throws Exception {
        if (name != null) {
            // With auto login off, EJYXApi.login opens the login screen instead of signing in
            // without it.
            backend.setAutoLogin(false);
            initSdk();
            // An account is added only if missing, so a second startPay with the same name keeps
            // the existing account and its coins.
            if (backend.account(name) == null) {
                backend.addAccount(name, "secret1");
            }
            // The event count before this login is handed to awaitLoginResult so that it waits for
            // the event this login adds.
            int before = accountEvents.size();
            EJYXApi.login(game);
            EjLoginActivity login = launchStarted(EjLoginActivity.class);
            if (view(login, "ej_account_selector_other_tv") != null) { // saved accounts from an earlier test: "other account"
                click(login, "ej_account_selector_other_tv");
            }
            logIn(login, name, "secret1");
            assertEquals(EJYXApi.ResultCode.LOGIN_SUCCESS, awaitLoginResult(before).getResultCode());
        }
        PayParams params = new PayParams();
        params.orderId = "CP-" + amount;
        params.amount = amount;
        params.subject = "Gems x" + amount;
        payResults.clear();
        EJYXApi.pay(game, params, payResults::add);
        // The activity is taken only after the pay config request has reached the backend.
        int before = backend.requestCount(BackendStandIn.GET_PAY);
        waitFor("the pay config", () -> backend.requestCount(BackendStandIn.GET_PAY) > before);
        return launchStarted(EjPayActivity.class);
    }

    private PayResult awaitPayResult() throws Exception {
        waitFor("a pay result", () -> !payResults.isEmpty());
        return payResults.get(0);
    }

    private static void choose(EjPayActivity pay, String payChar) {
        GridView grid = view(pay, "ej_pay_mode_gv");
        // Adapter position i is taken to be grid child i, which holds while the grid lays out
        // every item as a child.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (payChar.equals(((PayType) grid.getAdapter().getItem(i)).getPayChar())) {
                grid.getChildAt(i).performClick();
                return;
            }
        }
        // An unknown pay char fails the test instead of silently doing nothing.
        throw new AssertionError("no pay mode " + payChar);
    }

    private static void close(EjPayActivity pay) {
        view(pay, "dialog_title_close_iv").performClick();
    }
}
