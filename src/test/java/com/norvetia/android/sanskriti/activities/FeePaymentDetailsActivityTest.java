/*
 * Robolectric tests of the fee screens opened from dashboard tile 6: the due list, single and
 * combined payments, the tab shortcuts, the e-wallet list, the offline path and the plain fee web
 * view. A payment runs end to end. Tapping Pay starts a payment activity. The test then fetches
 * that activity's page and its /Confirm redirect over HTTP from the inherited server. Finally it
 * hands the redirect target to the web view's client, so the app sees the return URL. paid() then
 * sums the payment records in the server's store to prove the amounts were recorded.
 */
package com.norvetia.android.sanskriti.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.StandInTest;
import com.norvetia.android.sanskriti.Util.AppPreferenceHandler;
import com.norvetia.android.sanskriti.helper.WebViewBrowser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

import standin.server.Store;

public class FeePaymentDetailsActivityTest extends StandInTest {

    /**
     * The list gets its adapter only once the dues arrive, so callers can bind rows straight away
     * after this returns.
     */
    private static FeePaymentDetailsActivity feeScreen(String user, String password) throws Exception {
        FeePaymentDetailsActivity screen = start(openTile(dashboard(user, password), 6));
        RecyclerView list = screen.findViewById(R.id.payment_due_list);
        idleUntil(() -> list.getAdapter() != null);
        return screen;
    }

    /** The row of the due with this collection name, bound as the list binds it. */
    @SuppressWarnings("unchecked")
    private static View row(FeePaymentDetailsActivity screen, String collection) {
        RecyclerView list = screen.findViewById(R.id.payment_due_list);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each position gets a fresh holder of its own view type and is bound as the list
            // would bind it. Rows are matched by their collection-name text, so if two dues share
            // a name, the first one is returned.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            if (text(holder.itemView, R.id.collection_name).equals(collection)) return holder.itemView;
        }
        // An AssertionError makes a missing due fail the test and name the due, rather than
        // returning null to the caller.
        throw new AssertionError("no due " + collection);
    }

    private static String text(View view, int id) {
        // The id must name a TextView inside the view, otherwise the cast throws.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Opens the payment page the screen started, follows its Pay link as a browser would, and returns to the app. */
    private static OnlinePaymentWebView payOnThePage(Intent page) throws Exception {
        OnlinePaymentWebView payment = start(page);
        WebView web = payment.findViewById(R.id.payment_webview);
        // The payment activity must have loaded exactly the baseUrl extra that the fee screen put
        // in its intent.
        String pageUrl = shadowOf(web).getLastLoadedUrl();
        assertEquals(page.getStringExtra("baseUrl"), pageUrl);

        String html;
        // The page is fetched over plain HTTP outside the web view, because the shadow web view
        // records the URL but loads nothing.
        try (InputStream in = new URL(pageUrl).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // The page text is the failure message, so a missing Pay link to /Confirm prints the whole
        // page.
        assertTrue(html, html.contains("/Confirm\">Pay "));
        HttpURLConnection confirm = (HttpURLConnection) new URL(pageUrl + "/Confirm").openConnection();
        // Redirects are not followed, so that the 302 and its Location header can be checked.
        // Following it would fetch the return URL instead.
        confirm.setInstanceFollowRedirects(false);
        assertEquals(302, confirm.getResponseCode());
        String returned = confirm.getHeaderField("Location");
        assertEquals(page.getStringExtra("returnUrl"), returned);

        // The return URL goes to the screen's own web view client as a main-frame GET redirect,
        // the way a browser would report it. Seeing it must finish the payment activity.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, request(returned));
        assertTrue(payment.isFinishing());
        return payment;
    }

    private static WebResourceRequest request(String url) {
        // A minimal request that carries only the URL and fixed flags, enough for
        // shouldOverrideUrlLoading to read.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return true; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    private static BigDecimal paid(int scheduleId) {
        // Holds the store's monitor while reading, so the rows are not walked while another thread
        // holding the same lock changes them.
        synchronized (server.store()) {
            BigDecimal sum = BigDecimal.ZERO;
            // Amounts are stored as strings and added as BigDecimal, so the result keeps the scale
            // of its inputs. This is why callers check it with compareTo rather than equals:
            // 4800.0 and 4800 differ under equals.
            for (var p : server.store().where("feePayments", "scheduleId", scheduleId)) sum = sum.add(new BigDecimal(Store.str(p, "amount")));
            return sum;
        }
    }

    @Test
    public void studentTileListsTheDuesWithTheirParticulars() throws Exception {
        FeePaymentDetailsActivity screen = feeScreen("student1", "student123");

        // student1 has three dues. The fully paid term fees hide their Pay button, and the
        // activity fee has no particulars but still shows its checkbox.
        assertEquals(3, ((RecyclerView) screen.findViewById(R.id.payment_due_list)).getAdapter().getItemCount());
        View term = row(screen, "Term Fees 2026-27");
        assertEquals("Paid", text(term, R.id.pay_status));
        assertEquals("Tuition Fee: 10000\nLibrary Fee: 2500", text(term, R.id.pay_particulars));
        assertEquals(View.GONE, term.findViewById(R.id.pay_btn).getVisibility());
        assertEquals("Bus Fee: 4800", text(row(screen, "Transport Fees 2026-27"), R.id.pay_particulars));
        View activity = row(screen, "Activity Fees 2026-27");
        assertEquals("Amount: 1500.75 INR", text(activity, R.id.pay_amount));
        assertEquals("", text(activity, R.id.pay_particulars));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pay_check).getVisibility());
    }

    @Test
    public void studentPaysTheRestOfOneDue() throws Exception {
        FeePaymentDetailsActivity screen = feeScreen("student1", "student123");
        View transport = row(screen, "Transport Fees 2026-27");
        // Half of the 4800 bus fee is already paid, so this due shows as partial before the
        // payment.
        assertEquals("Partially paid: 2400.0 INR", text(transport, R.id.pay_status));

        transport.findViewById(R.id.pay_btn).performClick();
        Intent page = nextScreen(screen);
        // A single due is paid through a URL that ends in its schedule id, 2 here.
        assertTrue(page.getStringExtra("baseUrl").endsWith("/api/TruPay/Pay/2"));
        payOnThePage(page);

        assertEquals("Payment finished", ShadowToast.getTextOfLatestToast());
        // The 2400 paid before plus the 2400 paid now makes the full 4800.
        assertEquals(0, paid(2).compareTo(new BigDecimal("4800")));
        FeePaymentDetailsActivity again = feeScreen("student1", "student123");
        assertEquals("Paid", text(row(again, "Transport Fees 2026-27"), R.id.pay_status));
        // The new total paid is 12500 in term fees (10000 + 2500) plus the 4800 bus fee, which
        // gives 17300. The activity fee is still unpaid.
        assertEquals("17300", ((TextView) again.findViewById(R.id.total_paid)).getText().toString());
    }

    @Test
    public void studentPaysTwoDuesTogether() throws Exception {
        FeePaymentDetailsActivity screen = feeScreen("student2", "student223");
        View bus = row(screen, "Transport Fees 2026-27");
        while (shadowOf(screen).getNextStartedActivity() != null) continue;
        bus.findViewById(R.id.pay_btn).performClick();
        // Paying the bus fee alone is refused while the term fees are unpaid. A dialog explains
        // why, and no payment screen starts.
        androidx.appcompat.app.AlertDialog alert = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Please pay the term fees first.", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(screen).getNextStartedActivity());

        row(screen, "Term Fees 2026-27").findViewById(R.id.pay_check).performClick();
        bus.findViewById(R.id.pay_check).performClick();
        // Ticking two dues shows the combined bar with their sum: 12500 + 4800 = 17300.0.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.multi_payment_bottom_layout).getVisibility());
        assertEquals("17300.0 INR", ((TextView) screen.findViewById(R.id.total_payment_amount)).getText().toString());
        screen.findViewById(R.id.multi_pay_btn).performClick();
        Intent page = nextScreen(screen);
        // Several dues are paid through one URL that lists their schedule ids separated by commas,
        // here 3 and 4.
        assertTrue(page.getStringExtra("baseUrl").endsWith("/api/TruPay/Pay/3,4"));
        payOnThePage(page);

        assertEquals(0, paid(3).compareTo(new BigDecimal("12500")));
        assertEquals(0, paid(4).compareTo(new BigDecimal("4800")));
    }

    @Test
    public void theTabsOpenTheirScreens() throws Exception {
        FeePaymentDetailsActivity screen = feeScreen("student1", "student123");
        // Each tab is paired by index with the screen it must open.
        int[] tabs = {R.id.due_tab, R.id.history_tab, R.id.fee_bill, R.id.e_wallet_tab};
        Class<?>[] opened = {FeeDueActivity.class, FeeHistoryActivity.class, FeeBillActivity.class, FeeEWalletActivity.class};
        for (int i = 0; i < tabs.length; i++) {
            screen.findViewById(tabs[i]).performClick();
            assertEquals(opened[i].getName(), nextScreen(screen).getComponent().getClassName());
        }
        // After the tab taps, the fee screen is finishing.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void eWalletTabListsTheStudentsEntriesNewestFirst() throws Exception {
        FeePaymentDetailsActivity screen = feeScreen("student1", "student123");
        screen.findViewById(R.id.e_wallet_tab).performClick();
        FeeEWalletActivity wallet = start(nextScreen(screen));
        assertEquals("E-Wallet", ((TextView) wallet.findViewById(R.id.toolbar_name)).getText().toString());
        RecyclerView list = wallet.findViewById(R.id.e_wallet_list);
        idleUntil(() -> list.getAdapter() != null);

        // student1 has four wallet entries. Row 0 must be the newest, and each row's sign and
        // label follow debit or credit.
        assertEquals(4, list.getAdapter().getItemCount());
        String[] shown = new String[4];
        for (int i = 0; i < 4; i++) {
            // View type 0 is passed for every row, so every wallet row is bound with the same kind
            // of holder.
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(holder, i);
            shown[i] = text(holder.itemView, R.id.type_wallet) + "|" + text(holder.itemView, R.id.note_wallet) + "|"
                    + text(holder.itemView, R.id.amount_wallet) + "|" + text(holder.itemView, R.id.date_wallet);
        }
        assertEquals("Debited|Library fine|- 50 INR|12 Jul 2026 10:15 AM", shown[0]);
        assertEquals("Credit|Refund: sports kit|+ 350 INR|10 Jul 2026 02:00 PM", shown[1]);
        assertEquals("Credit|Wallet top-up|+ 5000 INR|28 Jun 2026 09:30 AM", shown[3]);
        assertEquals(View.GONE, wallet.findViewById(R.id.no_data).getVisibility());

        // student2 has no wallet entries, so the empty-state text shows and the adapter holds
        // nothing.
        FeePaymentDetailsActivity other = feeScreen("student2", "student223");
        other.findViewById(R.id.e_wallet_tab).performClick();
        FeeEWalletActivity empty = start(nextScreen(other));
        idleUntil(() -> empty.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
        assertEquals("No data", ((TextView) empty.findViewById(R.id.no_data)).getText().toString());
        assertEquals(0, ((RecyclerView) empty.findViewById(R.id.e_wallet_list)).getAdapter().getItemCount());
    }

    @Test
    public void offlineTheDuesAreNotRequested() throws Exception {
        DashboardsActivity dashboard = dashboard("student1", "student123");
        Intent tile = openTile(dashboard, 6);
        // The network is cut after the tile intent is built but before the screen starts. Only the
        // fee screen's own connectivity check meets it.
        shadowOf((ConnectivityManager) dashboard.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        FeePaymentDetailsActivity screen = start(tile);
        assertEquals(screen.getString(R.string.internet_error), ShadowToast.getTextOfLatestToast());
        // Sleeping and then draining the main looper gives any request that did start time to
        // deliver. The adapter must still be null afterwards.
        Thread.sleep(500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(((RecyclerView) screen.findViewById(R.id.payment_due_list)).getAdapter());
    }

    @Test
    public void feeWebViewShowsThePortal() throws Exception {
        // FeeActivity is built directly rather than through a tile, and no user is signed in for
        // this test.
        FeeActivity web = Robolectric.buildActivity(FeeActivity.class).setup().get();
        assertEquals("Web View", ((TextView) web.findViewById(R.id.toolbar_name)).getText().toString());
        WebView view = web.findViewById(R.id.webview);
        assertTrue(view.getSettings().getJavaScriptEnabled());
        assertTrue(shadowOf(view).getWebViewClient() instanceof WebViewBrowser);
    }

    @Test
    public void feeWebViewSendsTheSignedInUsersToken() throws Exception {
        login("student1", "student123");
        FeeActivity web = Robolectric.buildActivity(FeeActivity.class).setup().get();
        Map<String, String> headers = shadowOf((WebView) web.findViewById(R.id.webview)).getLastAdditionalHttpHeaders();
        // The web view's last load must carry the signed-in user's stored access token as a Bearer
        // Authorization header.
        assertEquals("Bearer " + AppPreferenceHandler.getAccessToken(web), headers.get("Authorization"));
    }
}
