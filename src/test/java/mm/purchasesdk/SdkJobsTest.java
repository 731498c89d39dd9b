/*
 * Exercises the purchase SDK's work apart from a purchase with dialogs: init, pay and query
 * without dialogs, stored auth rows, the mapping of server return codes, packaged resources,
 * result texts and event logging. Every call answers through the one listener, which appends a
 * name and a code to heard. next runs the main looper until one more entry arrives and returns it,
 * so each step waits on exactly one reply. init must run first in each test: it starts
 * BillingStandIn, gives the phone a SIM and a mobile network, and inits Purchase on a plain
 * activity. BillingStandIn's paid switch and set answers shape each reply, and asUsual clears them
 * after every test.
 */
package mm.purchasesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import billing.BillingStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import mm.purchasesdk.core.EventLogger;
import mm.purchasesdk.core.PayLogger;
import mm.purchasesdk.core.PurchaseManager;
import mm.purchasesdk.core.auth.AuthFileUtil;
import mm.purchasesdk.core.http.DbHelper;
import mm.purchasesdk.core.http.PurchaseRequestClient;
import mm.purchasesdk.core.http.ResourcePaymentHandler;
import mm.purchasesdk.core.model.MessengerInfo;
import mm.purchasesdk.core.order.AuthRequest;
import mm.purchasesdk.core.order.AuthResponse;

/** The SDK's jobs besides a purchase with dialogs, through Purchase and PurchaseManager against the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SdkJobsTest {
	/**
	 * The app id, key and pay code that every call uses; stored auth rows are found under CODE.
	 */
	static final String APP = "300000000001", KEY = "0123456789ABCDEF", CODE = "30000000000101";
	/** What the caller's listener heard, e.g. "init 100", "query 101", "billing 246". */
	final List<String> heard = new ArrayList<>();
	/**
	 * The info map of the last query reply; it stays null when the reply carries none.
	 */
	HashMap queried;
	Activity caller;

	/**
	 * The one listener every call reports to; each callback records its name and code in heard.
	 */
	final OnPurchaseListener listener = new OnPurchaseListener() {
		public void onInitFinish(int code) {
			heard.add("init " + code);
		}

		public void onQueryFinish(int code, HashMap info) {
			heard.add("query " + code);
			queried = info;
		}

		public void onBillingFinish(int code, HashMap info) {
			heard.add("billing " + code);
		}
	};

	@After
	public void asUsual() {
		BillingStandIn.setPaid(false);
		for (String action : new String[] {"Copyright", "QueryOrder", "Pay", "PayResult"}) {
			// A null answer lets BillingStandIn answer that action its own way again.
			BillingStandIn.setAnswer(action, null);
		}
	}

	/** The phone has a SIM and a network; the caller's activity inits the SDK as the game does. */
	void init() throws Exception {
		BillingStandIn.start();
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getSystemService(TelephonyManager.class)).setSubscriberId("460001234567890");
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		// A bare Activity rather than JYZJ, so only the SDK runs.
		caller = Robolectric.buildActivity(Activity.class).setup().get();
		assertEquals("init 100", initAgain());
	}

	String initAgain() {
		// Sets the app info again before each init, so a test that changed the key in between gets
		// KEY back.
		Purchase.getInstance().setAppInfo(APP, KEY);
		Purchase.getInstance().init(caller, listener);
		return next();
	}

	/** Runs the main looper until the listener hears one more reply. */
	String next() {
		int n = heard.size();
		// Up to 500 rounds of 50 ms looper time and a 20 ms real sleep, about 10 s of real time,
		// before failing with no reply.
		for (int i = 0; i < 500 && heard.size() == n; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			sleep();
		}
		assertTrue("no reply", heard.size() > n);
		// Returns the first new entry, not the last, so a second reply in the same round is left
		// for the next call.
		return heard.get(n);
	}

	static void sleep() {
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	MessengerInfo info() {
		MessengerInfo info = new MessengerInfo();
		info.setAppId(APP);
		info.setAppKey(KEY);
		info.setChannelId("0000000000");
		return info;
	}

	String payWithoutDialogs(Context context) {
		// A fresh Message each time; these replies arrive at onInitFinish, which is why the tests
		// expect "init" entries here.
		new PurchaseManager().pay(context, CODE, Message.obtain(), info());
		return next();
	}

	SQLiteDatabase db() {
		// Opens the SDK's database through the caller, so tests can edit stored rows in place.
		return new DbHelper(caller).getWritableDatabase();
	}

	@Test
	public void initHearsItsCodeAndKeepsTheCopyrightWhileTheSignatureHolds() throws Exception {
		init();
		BillingStandIn.setAnswer("Copyright", "ReturnCode=0\n");
		assertEquals("init 100", initAgain());
		// Changing the stored signature turns the next init's 100 into 120.
		db().execSQL("update copyright set apksignature = 'other'");
		assertEquals("init 120", initAgain());
		BillingStandIn.setAnswer("Copyright", "Copyright=\n");
		assertEquals("init 232", initAgain());
		BillingStandIn.setAnswer("Copyright", null);
		assertEquals("init 100", initAgain());

		TelephonyManager tm = caller.getSystemService(TelephonyManager.class);
		shadowOf(tm).setPhoneType(TelephonyManager.PHONE_TYPE_CDMA);
		// Each phone state gives its own code: a CDMA phone 114, an absent SIM 111; both are put
		// back afterwards.
		assertEquals("init 114", initAgain());
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		assertEquals("init 111", initAgain());
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
		shadowOf(tm).setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
		Purchase.getInstance().setAppInfo(APP, "");
		// Called directly, not through initAgain, which would set the key back to KEY.
		Purchase.getInstance().init(caller, listener);
		assertEquals("init 113", next());
	}

	@Test
	public void aStoredValidAuthEndsWith104AndNoCharge() throws Exception {
		init();
		BillingStandIn.setPaid(true);
		// A paid pay stores an auth row; the unpaid pay after it finds that row and ends in 104
		// without a charge.
		assertEquals("init 102", payWithoutDialogs(caller));
		BillingStandIn.setPaid(false);
		assertEquals("init 104", payWithoutDialogs(caller));
		Purchase.getInstance().pay(caller, CODE, listener);
		// The dialog flow also hears 104 for the stored row, after only the result dialog's
		// button.
		startPurchase();
		tap("确定");
		assertEquals("billing 104", next());

		// Editing the stored content breaks the row, so payment is asked again: 246 while unpaid,
		// then 102 when paid, which stores a new row.
		db().execSQL("update auth set content = replace(content, 'OrderId=', 'OrderId=0')");
		assertEquals("init 246", payWithoutDialogs(caller));
		BillingStandIn.setPaid(true);
		assertEquals("init 102", payWithoutDialogs(caller));
		BillingStandIn.setPaid(false);
		// A notAfter one millisecond in the past expires the row, so the next pay is charged again
		// and, unpaid, ends in 246.
		db().execSQL("update auth set notAfter = ?", new Object[] {System.currentTimeMillis() - 1});
		assertEquals("init 246", payWithoutDialogs(caller));
	}

	@Test
	public void aQueryHearsTheOrderOrTheMappedError() throws Exception {
		init();
		PurchaseManager manager = new PurchaseManager();
		manager.payWithOrderId(caller, CODE, "", Message.obtain(), info());
		assertEquals("query 500", next());
		assertNull(queried);
		// When paid, a query by order id hears 101 and a map with that order id, the paycode and a
		// LeftDay of 30.
		BillingStandIn.setPaid(true);
		manager.payWithOrderId(caller, CODE, "0a1b2c3d", Message.obtain(), info());
		assertEquals("query 101", next());
		assertEquals("0a1b2c3d", queried.get("OrderId"));
		assertEquals("30", queried.get("LeftDay"));
		assertEquals(CODE, queried.get("Paycode"));
	}

	@Test
	public void payWithoutDialogsHearsItsResult() throws Exception {
		init();
		assertEquals("init 246", payWithoutDialogs(caller));
		BillingStandIn.setPaid(true);
		assertEquals("init 102", payWithoutDialogs(caller));
	}

	@Test
	public void aSecondRequestWhileOneRunsIsRefusedAndTheFirstStillEnds() throws Exception {
		init();
		Purchase.getInstance().pay(caller, CODE, listener);
		// Leaves PurchaseActivity open, so a request counts as running.
		startPurchase();
		// A direct manager call is refused with this exception, while Purchase.pay is refused
		// through the listener with 400, twice in a row.
		try {
			new PurchaseManager().payWithOrderId(caller, CODE, "", Message.obtain(), info());
			fail();
		} catch (Exception e) {
			assertEquals("Another request is processing", e.getMessage());
		}
		for (int i = 0; i < 2; i++) {
			Purchase.getInstance().pay(caller, CODE, listener);
			assertEquals("billing 400", next());
		}
		// The first purchase still finishes, unpaid with 246, and a new pay is accepted after it.
		tap("确认支付");
		tap("确定");
		assertEquals("billing 246", next());
		assertEquals("init 246", payWithoutDialogs(caller));
	}

	@Test
	public void answersWhoseSignatureFailsEndIn121() throws Exception {
		init();
		// A Signature that fails to verify turns an otherwise good answer into 121, for a pay as
		// for a query.
		BillingStandIn.setAnswer("Pay", "ReturnCode=0\nOrderId=42\nSignature=AAAA\n");
		assertEquals("init 121", payWithoutDialogs(caller));
		BillingStandIn.setAnswer("QueryOrder", "ReturnCode=0\nOrderId=42\nSignature=AAAA\n");
		new PurchaseManager().payWithOrderId(caller, CODE, "", Message.obtain(), info());
		assertEquals("query 121", next());
	}

	@Test
	public void serverAndAuthFileCodesMapAsTheClientMapsThem() throws Exception {
		init();
		PurchaseRequestClient client = new PurchaseRequestClient(caller);
		MessengerInfo info = info();
		info.setPaycode(CODE);
		// Server ReturnCode paired with the code PayLogger records for a QueryOrder answer; e.g.
		// 11 becomes 503, and the unlisted 77 passes through as 77.
		int[][] order = {{1, 500}, {2, 501}, {5, 502}, {11, 503}, {12, 504}, {13, 505}, {14, 506}, {15, 507}, {16, 508},
				{17, 509}, {18, 511}, {19, 512}, {77, 77}};
		for (int[] c : order) {
			BillingStandIn.setAnswer("QueryOrder", "ReturnCode=" + c[0] + "\n");
			client.getOrderId(new AuthResponse(), info);
			assertEquals("order " + c[0], c[1], PayLogger.getResultCode());
		}
		// The same for Pay answers, which checkAuth rejects every time; 2, 6 and 100 all become
		// 121.
		int[][] pay = {{1, 246}, {2, 121}, {3, 245}, {4, 269}, {5, 247}, {6, 121}, {11, 248}, {14, 254}, {19, 260},
				{37, 266}, {100, 121}, {401, 272}, {2008, 271}, {77, 77}};
		for (int[] c : pay) {
			BillingStandIn.setAnswer("Pay", "ReturnCode=" + c[0] + "\n");
			assertFalse(client.checkAuth(new AuthRequest("Pay", null), new AuthResponse(), info));
			assertEquals("pay " + c[0], c[1], PayLogger.getResultCode());
		}
		// Here the mapped code is checkResultCode's own return value: 0 becomes 121 and 1 stays 1.
		int[][] result = {{0, 121}, {1, 1}, {5, 701}, {13, 704}, {19, 707}, {9019, 708}, {3, 709}};
		for (int[] c : result) {
			BillingStandIn.setAnswer("PayResult", "ReturnCode=" + c[0] + "\n");
			assertEquals("result " + c[0], c[1], client.checkResultCode(new AuthRequest("PayResult", null), new AuthResponse(), info));
		}

		// Clears the set answers, so a real paid order stores the auth row whose file and order id
		// are checked below.
		asUsual();
		BillingStandIn.setPaid(true);
		assertEquals("init 102", payWithoutDialogs(caller));
		android.database.Cursor row = db().rawQuery("select content, orderId from auth", null);
		row.moveToFirst();
		String file = row.getString(0), orderId = row.getString(1);
		String key = info.getPublicKey();
		// The stored row passes with 104, a changed NotAfter fails with 240, and another order id
		// or paycode fails with 242.
		assertEquals(104, AuthFileUtil.checkAuth(caller, file, key, orderId, info));
		assertEquals(240, AuthFileUtil.checkAuth(caller, file.replace("NotAfter=", "NotAfter=9"), key, orderId, info));
		assertEquals(242, AuthFileUtil.checkAuth(caller, file, key, "other", info));
		info.setPaycode("30000000000102");
		assertEquals(242, AuthFileUtil.checkAuth(caller, file, key, orderId, info));
	}

	@Test
	public void packagedResourcesReachTheRequestsAndAMissingPriceEndsIn112() throws Exception {
		// Cleared first, so only this init's requests are in the log.
		ShadowLog.clear();
		init();
		String request = null;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PurchaseRequestClient")) {
			if (item.msg.startsWith("Action=Copyright")) {
				request = item.msg;
			}
		}
		// Each field is matched with its line breaks, so a longer value does not pass.
		assertTrue(request, request.contains("\nChannelId=0000000000\n"));
		assertTrue(request, request.contains("\nMdpPrice=200.00\n"));
		assertTrue(request, request.contains("\nSdkVersion=1.0.0\n"));
		assertTrue(new ResourcePaymentHandler().getCopyright(caller, info()).contains("<declaration>"));

		// withoutPrice hides MDPPRICE from the SDK; pay, query and init all end in 112.
		assertEquals("init 112", payWithoutDialogs(withoutPrice(caller)));
		new PurchaseManager().payWithOrderId(withoutPrice(caller), CODE, "", Message.obtain(), info());
		assertEquals("query 112", next());
		Purchase.getInstance().init(withoutPrice(caller), listener);
		assertEquals("init 112", next());
		// Each ends with its one reply: no task runs after it.
		for (int i = 0; i < 60; i++) {
			// 3 s of looper time with no new reply: the first init and the three 112 replies are
			// all of them, four in heard.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			sleep();
		}
		assertEquals(4, heard.size());
	}

	@Test
	public void resultTextsComeFromTheTableOrTheExtraMessage() {
		// Codes come from the table; a code not in it, such as 999, gets the generic text with the
		// code appended.
		assertEquals("尊敬的用户，商品购买成功", PayLogger.getResultMessage(102));
		assertEquals("尊敬的用户，该业务已暂停，暂时无法订购。返回码:246", PayLogger.getDescription(246));
		assertEquals("尊敬的用户，网络连接失败，暂时无法购买。返回码：501", PayLogger.getDescription(501));
		assertEquals("尊敬的用户，未知错误。返回码：999", PayLogger.getDescription(999));
		// The extra message replaces the table text for every code, and the finally block clears
		// it so later checks see the table again.
		ResultMessages.setExtraMessage("稍后再试");
		try {
			assertEquals("稍后再试返回码：121", PayLogger.getDescription(121));
			assertEquals("稍后再试", PayLogger.getResultMessage(104));
		} finally {
			ResultMessages.setExtraMessage(null);
		}
		assertEquals("尊敬的用户，该商品已经购买。", PayLogger.getDescription(104));
	}

	@Test
	public void analyticsEventsReachTheEventAgent() {
		Context context = RuntimeEnvironment.getApplication();
		ShadowLog.clear();
		EventLogger.logEvent(context, "pay", "30000000000101");
		EventLogger.logRealtime(context, "init", "100");
		List<ShadowLog.LogItem> events = ShadowLog.getLogsForTag("EventAgent");
		assertEquals("pay:30000000000101", events.get(0).msg);
		assertEquals("realtime init:100", events.get(1).msg);
		assertEquals("100", ShadowLog.getLogsForTag("onEventRT").get(0).msg);
	}

	/** Starts the PurchaseActivity that Purchase.pay asked for, as the system would. */
	void startPurchase() {
		// Purchase.pay only records the start intent; building the activity from it does the
		// system's part.
		Robolectric.buildActivity(PurchaseActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity())
				.setup();
		// Waits up to 100 rounds for the first dialog to show.
		for (int i = 0; i < 100 && front() == null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			sleep();
		}
	}

	/** The dialog in front that shows a button, once the SDK has shown it. */
	View front() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).isShowing()) {
				return shown.get(i).getWindow().getDecorView();
			}
		}
		return null;
	}

	void tap(String text) {
		View button = null;
		// Polls up to 200 rounds, since the SDK shows its dialogs after work off the main thread.
		for (int i = 0; i < 200 && button == null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			sleep();
			button = front() == null ? null : find(front(), text);
		}
		assertNotNull("no " + text, button);
		button.performClick();
	}

	static View find(View v, String text) {
		// Spaces are removed from the view's text before comparing, so a label with spaced
		// characters still matches.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString().replace(" ", ""))) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** A context from a build packaged without its price: its class loader finds no MDPPRICE. */
	static Context withoutPrice(Context base) throws Exception {
		final ClassLoader parent = SdkJobsTest.class.getClassLoader();
		final String name = Bare.class.getName();
		// Bare alone is defined by this loader instead of the parent, so Bare.getClassLoader() is
		// this loader and its getResource hides MDPPRICE; every other class comes from the parent.
		ClassLoader loader = new ClassLoader(parent) {
			@Override
			public URL getResource(String resource) {
				return resource.equals("MDPPRICE") ? null : super.getResource(resource);
			}

			@Override
			protected Class<?> loadClass(String type, boolean resolve) throws ClassNotFoundException {
				if (!type.equals(name)) {
					return super.loadClass(type, resolve);
				}
				try {
					// Bare's bytecode is read from the parent's resources, so the new class is the
					// same compiled Bare.
					byte[] b = parent.getResourceAsStream(name.replace('.', '/') + ".class").readAllBytes();
					return defineClass(name, b, 0, b.length);
				} catch (java.io.IOException e) {
					throw new ClassNotFoundException(name, e);
				}
			}
		};
		return (Context) loader.loadClass(name).getConstructor(Context.class).newInstance(base);
	}

	/**
	 * A ContextWrapper with nothing added, so withoutPrice can load it through its own class
	 * loader.
	 */
	public static class Bare extends ContextWrapper {
		public Bare(Context base) {
			super(base);
		}
	}
}
