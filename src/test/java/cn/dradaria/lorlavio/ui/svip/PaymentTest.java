/*
 * Checks that the result of PaymentManager.doPay reaches listeners both as EventBus posts under
 * three tags and as the "nubia.pay.broadcast.action" broadcast. Results records each post as
 * "tag:code" in arrival order. It is registered in setUp and unregistered in tearDown, so its list
 * holds only this test's posts. The first test buys through the SVIP page, which fails while the
 * order is unpaid, then marks the order paid on the server and pays again. The second test shows
 * that calls without a login or an order id fail before any "pay" event reaches the server.
 */
package cn.dradaria.lorlavio.ui.svip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import app.svip2.PayParams;

import cn.dradaria.lorlavio.ScreenDriver;
import cn.dradaria.lorlavio.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import payment.PaymentManager;
import server.StoreServer;

/**
 * The pay component (J18): PaymentManager.doPay sends the order to the pay back end (the stand-in,
 * unpaid unless a test marks the order paid) and the result goes out on the EventBus tags and as
 * the pay broadcast.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    /** The pay results posted on the bus, as "tag:code". */
    public static final class Results {
        /**
         * With ThreadMode.POST each subscriber runs on the posting thread, so entries are added in
         * posting order while the driver settles.
         */
        final List<String> posted = new ArrayList<>();

        @Subscriber(tag = "request_pay_result_success", mode = ThreadMode.POST)
        void success(Integer code) {
            posted.add("success:" + code);
        }

        @Subscriber(tag = "request_pay_result_failed", mode = ThreadMode.POST)
        void failed(Integer code) {
            posted.add("failed:" + code);
        }

        @Subscriber(tag = "request_pay_result_cancel", mode = ThreadMode.POST)
        void cancel(Integer code) {
            posted.add("cancel:" + code);
        }
    }

    private final Results results = new Results();

    private ScreenDriver d;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        EventBus.getDefault().register(results);
    }

    @After
    public void tearDown() {
        if (d != null) {
            d.finishAll(); // nothing of this run answers a later test's events
        }
        EventBus.getDefault().unregister(results);
        TestServer.stop();
    }

    /**
     * Scans every broadcast Robolectric recorded for the application, keeps those with the pay
     * action and reads their "response_code"; Integer.MIN_VALUE marks a broadcast that lacks the
     * extra.
     */
    private static List<Integer> broadcastCodes() {
        List<Integer> codes = new ArrayList<>();
        for (Intent i : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("nubia.pay.broadcast.action".equals(i.getAction())) {
                codes.add(i.getIntExtra("response_code", Integer.MIN_VALUE));
            }
        }
        return codes;
    }

    /**
     * A minimal order for doPay with only the order id, app id 1001 and product "1" set; a null
     * order id is passed on as it is.
     */
    private static PayParams order(String orderId) {
        PayParams params = new PayParams();
        params.setCpOrderId(orderId);
        params.setAppId(1001);
        params.setProductId("1");
        return params;
    }

    @Test
    public void theBackEndsAnswerGoesOutAsTheResult() {
        d = SvipTest.loggedIn();
        SvipTest.svipPage(d, "Join now").showSvipPayDialog();
        d.settle();
        String order = SvipTest.buy(d, "SVIP 1 month");
        // The purchase of the unpaid order has already posted one failure, with code 10002.
        assertEquals(Arrays.asList("failed:10002"), results.posted);

        assertTrue(StoreServer.markPaid(order));
        PaymentManager.prepare();
        PaymentManager.doPay(d.top(), order(order), null);
        d.settle();
        // Paying the order again once it is marked paid posts success with code 0, and each result
        // was also broadcast, in the same order.
        assertEquals(Arrays.asList("failed:10002", "success:0"), results.posted);
        assertEquals(Arrays.asList(10002, 0), broadcastCodes());
        // the user center hears the success and reloads the membership
        d.top().finish();
        d.settle();
        assertTrue(d.screen(), d.screen().contains("  Renew now\n"));
    }

    @Test
    public void aPaymentWithoutTokenOrOrderNeverReachesTheBackEnd() {
        d = ScreenDriver.home();
        PaymentManager.doPay(d.top(), order("SV-NOT-LOGGED-IN"), null);
        d.settle();
        PaymentManager.doPay(d.top(), order(null), null);
        d.settle();
        // Both calls fail with 10002, and the server recorded no "pay" event, so neither request
        // was sent.
        assertEquals(Arrays.asList("failed:10002", "failed:10002"), results.posted);
        assertTrue(StoreServer.events("pay").toString(), StoreServer.events("pay").isEmpty());
    }
}
