/*
 * Drives the SDK's dialogs end to end under Robolectric. start launches JYZJ through the Start
 * host and wraps the game's callback handler, so every purchase result code lands in results; buy
 * walks the game to the shop and picks an item. Each test then sends key names and "@"-prefixed
 * view texts, checks the front dialog, its texts and toasts, and compares the whole list of result
 * codes. BillingStandIn supplies the server's answers and exposes the last captcha or SMS code it
 * issued. The countdown, the paid flag and the order answer are statics, so stopCountdown resets
 * them after each test.
 */
package com.example.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import billing.BillingStandIn;
import mm.purchasesdk.Purchase;
import mm.purchasesdk.core.PayLogger;
import mm.purchasesdk.core.dialog.BaseDialog;
import mm.purchasesdk.core.dialog.DialogManager;
import mm.purchasesdk.core.dialog.LoadingDialog;
import mm.purchasesdk.core.dialog.PaymentDialog;
import mm.purchasesdk.core.dialog.ProgressDialog;
import mm.purchasesdk.core.dialog.ResultDialog;
import mm.purchasesdk.core.dialog.SplashDialog;
import mm.purchasesdk.core.http.SqlitePaymentHandler;
import mm.purchasesdk.core.timer.Countdown;

/**
 * The SDK's dialogs as a purchase from the shop opens them. The stand-in's shop items: 0 pays by
 * phone bill, 2 asks for a captcha, a pay password and an SMS code, 4 for the phone number and
 * offers web payment.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DialogJobsTest {
	final Start host = new Start();
	/**
	 * Holds codes in the order onBillingFinish heard them; tests compare the whole list, so an
	 * extra or missing callback fails them as surely as a wrong code.
	 */
	final List<Integer> results = new ArrayList<>();
	JYZJ game;

	/** Starts the game, recording the purchase results it hears. */
	void start() throws Exception {
		game = host.launch();
		// Reads helper from the handler that launch left in JYZJ.callbackHandler, so this must run
		// after launch; calling super keeps the game's own reaction to each result.
		JYZJ.callbackHandler = new CallbackHandler(game, JYZJ.callbackHandler.helper) {
			@Override
			public void onBillingFinish(int code, HashMap info) {
				results.add(code);
				super.onBillingFinish(code, info);
			}
		};
	}

	/** Goes to the map, opens the shop once the game's last message is read, and buys its item. */
	void buy(int item) {
		// Presses the centre key until the map shows with no pending message, such as one left by
		// an earlier purchase, so MENU reaches the shop and not another screen.
		while (MainView.state != MainView.MAP || Game.message != null) {
			host.send("DPAD_CENTER");
		}
		// Skips MENU when the shop is already open, so buy works from either state.
		if (!Game.dialogOpen) {
			host.send("MENU");
		}
		while (game.gameView.mainView.game.menuCursor != item) {
			host.send("DPAD_DOWN");
		}
		host.send("DPAD_CENTER");
	}

	void send(String inputs) {
		for (String input : inputs.split(" ")) {
			host.send(input);
		}
	}

	/** Types on the keypad into the field that shows the hint, then closes the keypad. */
	void type(String hint, String digits) {
		host.send("@" + hint);
		for (char c : digits.toCharArray()) {
			host.send("@" + c);
		}
		host.send("@关闭");
	}

	View view(String text) {
		return Start.find(host.frontWindow(), text);
	}

	/** The texts of the SDK page under the keypad. */
	List<String> page() {
		List<String> out = new ArrayList<>();
		// Clears the list at each showing BaseDialog, so out ends with the texts of the last one
		// in shown order; dialogs of other types are skipped.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof BaseDialog && d.isShowing()) {
				out.clear();
				Start.texts(d.getWindow().getDecorView(), out);
			}
		}
		return out;
	}

	@After
	public void stopCountdown() {
		// These statics outlive a single test, so each is put back after every test.
		Countdown.remainingSeconds = 0;
		BillingStandIn.setPaid(false);
		BillingStandIn.setAnswer("OrderInfo", null);
	}

	@Test
	public void fieldsTakeTheKeypadsKeysAndEmptyOnesStopThePayment() throws Exception {
		start();
		buy(2);
		PaymentDialog pay = (PaymentDialog) host.frontDialog();
		// Taps the captcha field, types 1, 2 and 3 and deletes once, leaving "12"; with the keypad
		// up, the page beneath lacks 计费代码.
		send("@验证码答案 @1 @2 @3 @删除");
		assertFalse(page().contains("计费代码"));
		assertEquals("12", pay.getAnswerText());
		// A long press on the delete key empties the whole field; settle lets that take effect.
		view("删除").performLongClick();
		host.settle();
		assertEquals("", pay.getAnswerText());
		// Closing the keypad returns to the same PaymentDialog, which again shows 计费代码.
		host.send("@关闭");
		assertSame(pay, host.frontDialog());
		assertTrue(host.texts().contains("计费代码"));
		// With an empty captcha the payment stops at a toast. With the right captcha from
		// BillingStandIn it stops next at the empty pay password, and the dialog stays in front.
		host.send("@确认支付");
		assertTrue(ShadowToast.showedToast("请输入验证码"));
		type("验证码答案", BillingStandIn.last("Captcha"));
		host.send("@确认支付");
		assertTrue(ShadowToast.showedToast("请输入支付密码"));
		assertSame(pay, host.frontDialog());
		host.send("@返回");
		assertEquals(Arrays.asList(401), results);
	}

	@Test
	public void smsCodeComesOnAskOrByItselfAndAWrongOneIsRefused() throws Exception {
		start();
		buy(0);
		// Item 0 shows a get-code button; tapping it makes BillingStandIn issue an SMS code.
		Button code = (Button) view("获取验证码");
		host.send("@获取验证码");
		String sent = BillingStandIn.last("SmsCode");
		assertNotNull(sent);
		// The button now counts down from 50 to 59 seconds and ignores taps.
		assertTrue(code.getText().toString().matches("5\\d秒"));
		assertFalse(code.isClickable());
		// Cutting the countdown to one second lets a few settles end it. The loop stops after ten
		// settles or once the button is clickable, and the button then shows its label again.
		Countdown.remainingSeconds = 1;
		for (int i = 0; i < 10 && !code.isClickable(); i++) {
			host.settle();
		}
		assertEquals("获取验证码", code.getText().toString());
		// Types whichever of two six-digit codes differs from the sent one, so the answer is
		// always wrong.
		type("验证码答案", sent.equals("123456") ? "654321" : "123456");
		host.send("@确认支付");
		assertEquals(Arrays.asList("支 付 失 败", "短信验证码不对，请重新获取。返回码:420", "确 定"), host.texts());
		host.send("@确定");
		// Buying item 2 fetches a new code without a tap, so a different code was sent and the
		// countdown is running.
		buy(2);
		host.settle();
		assertNotEquals(sent, BillingStandIn.last("SmsCode"));
		assertTrue(host.texts().stream().anyMatch(t -> t.matches("5\\d秒")));
		host.send("@返回");
		// Reports 420 from the wrong code, then 401 from the back bar.
		assertEquals(Arrays.asList(420, 401), results);
	}

	@Test
	public void captchaRefreshShowsANewImageOrSaysItFailed() throws Exception {
		start();
		buy(2);
		ImageView image = null;
		// The captcha image is the ImageView that sits in the same row as the refresh text.
		ViewGroup row = (ViewGroup) view("看不清").getParent();
		for (int i = 0; i < row.getChildCount(); i++) {
			if (row.getChildAt(i) instanceof ImageView) {
				image = (ImageView) row.getChildAt(i);
			}
		}
		// The first two refreshes each replace the bitmap and keep it shown; the third fails,
		// hiding the image and showing the failure text.
		for (int i = 0; i < 2; i++) {
			Object shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
			host.send("@看不清");
			assertNotEquals(shown, ((BitmapDrawable) image.getDrawable()).getBitmap());
			assertTrue(image.isShown());
		}
		host.send("@看不清");
		assertFalse(image.isShown());
		assertTrue(host.texts().contains("刷新失败，请重试"));
		host.send("@返回");
	}

	@Test
	public void changePhoneTakesANewNumberAndItsCodeOrClosesWith401() throws Exception {
		start();
		buy(4);
		// 更改 opens a ProgressDialog. Tapping 获取 stores the typed number through
		// SqlitePaymentHandler before any code is entered.
		host.send("@更改");
		assertTrue(host.frontDialog() instanceof ProgressDialog);
		type("请输入手机号码", "13800138000");
		host.send("@获取");
		assertEquals("13800138000", new SqlitePaymentHandler(game).getPhoneNum());
		type("请输入验证码", BillingStandIn.last("SmsCode"));
		host.send("@确认支付");
		// After paying with the new number's code, the result dialog's second text is the message
		// for 246.
		assertEquals(PayLogger.getResultMessage(246), host.texts().get(1));
		host.send("@确定");
		// An order of one detail shows it alone on both pages.
		BillingStandIn.setAnswer("OrderInfo", "ReturnCode=0\nSessionId=5\nNeedPhone=1\nPayChannel=111\nItem1=资费|2.00元\n");
		buy(4);
		assertTrue(host.texts().contains("2.00元"));
		// After two taps on 更改 the page still lists the one detail, shows no stored number and
		// offers the phone field.
		send("@更改 @更改");
		assertTrue(host.texts().contains("2.00元"));
		assertFalse(host.texts().contains("13800138000"));
		assertNotNull(view("请输入手机号码"));
		host.send("@返回");
		assertEquals(Arrays.asList(246, 401), results);
	}

	@Test
	public void webPaymentOpensTheStandInsPageAndPollsTheResultWhenClosed() throws Exception {
		start();
		// With the paid flag set, the result polled after the page closes is a success.
		BillingStandIn.setPaid(true);
		buy(4);
		host.send("@支付宝页面支付");
		WebView web = null;
		// Climbs from the 完成 view through its parents, scanning each parent's children until a
		// WebView turns up.
		for (View v = view("完成"); web == null; v = (View) v.getParent()) {
			for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
				if (((ViewGroup) v).getChildAt(i) instanceof WebView) {
					web = (WebView) ((ViewGroup) v).getChildAt(i);
				}
			}
		}
		// The page loaded is a local http address with a TradeId parameter.
		assertTrue(shadowOf(web).getLastLoadedUrl().matches("http://127\\.0\\.0\\.1:\\d+/pay\\?TradeId=\\w+"));
		host.send("@完成");
		assertEquals("支 付 成 功", host.texts().get(0));
		host.send("@确定");
		assertEquals(Arrays.asList(102), results);
	}

	@Test
	public void resultDialogRetriesOnAWrongCaptchaAndEndsWithItsButtonOrBackBar() throws Exception {
		start();
		buy(2);
		// A one-digit password and a wrong captcha bring result 403, whose dialog offers 重新购买
		// instead of 确定.
		type("请输入支付密码", "1");
		type("验证码答案", "9");
		host.send("@确认支付");
		assertEquals(Arrays.asList("支 付 失 败", PayLogger.getResultMessage(403), "重 新 购 买"), host.texts());
		// Buying again reopens the PaymentDialog without reporting 403; leaving that dialog
		// reports the 401.
		host.send("@重新购买");
		assertTrue(host.frontDialog() instanceof PaymentDialog);
		host.send("@返回");
		buy(0);
		host.send("@确认支付");
		assertEquals(Arrays.asList("支 付 失 败", PayLogger.getResultMessage(246), "确 定"), host.texts());
		// The back bar closes a result dialog just as its button does, and each reports 246.
		host.send("@返回");
		buy(0);
		send("@确认支付 @确定");
		assertEquals(Arrays.asList(401, 246, 246), results);
	}

	@Test
	public void restoredDialogsShowForTheActivityGiven() throws Exception {
		start();
		// Reads the private dialogs field of the Purchase singleton by reflection to reach its
		// DialogManager.
		Field field = Purchase.class.getDeclaredField("dialogs");
		field.setAccessible(true);
		DialogManager dialogs = (DialogManager) field.get(Purchase.getInstance());
		Activity next = Robolectric.buildActivity(Activity.class).setup().get();
		buy(4);
		host.send("@更改");
		// restoreDialogs shows the front dialog again on the given activity. The base context of
		// the dialog's ContextWrapper proves it, for the ProgressDialog here and for the
		// ResultDialog below.
		dialogs.restoreDialogs(next);
		assertTrue(host.frontDialog() instanceof ProgressDialog);
		assertSame(next, ((ContextWrapper) host.frontDialog().getContext()).getBaseContext());
		host.send("@返回");
		buy(0);
		host.send("@确认支付");
		dialogs.restoreDialogs(next);
		assertTrue(host.frontDialog() instanceof ResultDialog);
		assertSame(next, ((ContextWrapper) host.frontDialog().getContext()).getBaseContext());
		host.send("@确定");
		assertEquals(Arrays.asList(401, 246), results);
	}

	@Test
	public void splashClosesAfterThreeSecondsAndLoadingShowsWhileARequestRuns() throws Exception {
		start();
		assertTrue(host.frontDialog() instanceof SplashDialog);
		host.settle();
		// One settle lets the splash close, leaving no dialog in front.
		assertEquals(null, host.frontDialog());
		buy(0);
		// Clicking the view directly leaves the request running, so the LoadingDialog stays in
		// front until the next settle.
		view("确认支付").performClick();
		assertTrue(host.frontDialog() instanceof LoadingDialog);
		host.settle();
		assertTrue(host.frontDialog() instanceof ResultDialog);
		host.send("@确定");
	}
}
