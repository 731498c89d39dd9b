/*
 * Builds and shows a translucent, untitled and non-cancelable payment confirmation dialog whose
 * rows depend on the order and on DeviceInfo flags. show() runs prepare(), then loads the
 * nine-patch backgrounds into fields, then passes createContentView's result to setContentView;
 * the row builders read those background fields, so they must be loaded first. createContentView
 * chooses a portrait or landscape variant and adds the phone, password, captcha, SMS-code and
 * Alipay rows according to the order's flags, the pay channel code and DeviceInfo, storing the
 * input views in fields. Getters read the user's entries back from those fields and return an
 * empty string when a row was not built. updateOrderInfo, the code-button toggles and
 * startCountdown change the built views afterwards.
 */
package mm.purchasesdk.core.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Handler;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import mm.purchasesdk.core.Order;
import mm.purchasesdk.core.http.SqlitePaymentHandler;
import mm.purchasesdk.core.model.MessengerInfo;
import mm.purchasesdk.core.model.OrderInfo;
import mm.purchasesdk.core.timer.Countdown;
import mm.purchasesdk.core.util.DeviceInfo;

public class PaymentDialog extends BaseDialog
{
	private final String logTag = "PurchaseDialog";

	/**
	 * The Activity passed to the constructor; every view in the dialog is created with it.
	 */
	Context ownerContext;
	private Button payButton;
	/**
	 * refreshFailedText, captchaImage and loadingBar are reassigned by whichever captcha row was
	 * built last, and updateOrderInfo toggles the three together.
	 */
	TextView refreshFailedText;
	ImageView captchaImage;

	private TextView changeLink;
	private TextView viewUnclearLink;
	private ImageView closeImage;
	ProgressBar loadingBar;
	/**
	 * Null until createPasswordRow runs; getPayPassword returns an empty string in that case.
	 */
	EditText payPasswordEdit;
	private Drawable infoBackground;
	private Bitmap captchaBitmap;
	
	/**
	 * Copied from the OrderInfo by setOrderInfo; they decide whether the password and captcha rows
	 * are added on the next build.
	 */
	private Boolean captchaEnabled;
	private boolean passwordEnabled;

	/**
	 * contentLayout is replaced on every build, and infoListView holds the order-details block
	 * added to it.
	 */
	LinearLayout contentLayout;
	View infoListView;

	DialogManager dialogManager;

	Button fetchCodeButton;
	EditText answerEdit;
	EditText phoneCodeEdit;

	private TextView phoneText;
	/**
	 * mainHandler and workHandler come from the OrderInfo given to the constructor, and neither
	 * setOrderInfo nor updateOrderInfo changes them.
	 */
	Handler mainHandler;

	/**
	 * Set by the first createDivider call that receives a non-null bitmap, then reused for every
	 * later divider.
	 */
	private Drawable dividerDrawable;
	private Drawable lineBackground;
	private Drawable phoneBackground;
	private Drawable passwordBackground;
	private Drawable alternateBackground;
	/**
	 * Rebuilt on each loadBackgroundDrawables call, unlike the nine-patch fields, which load once
	 * and then stay cached.
	 */
	private Drawable mainBackground;
	private ScrollView scrollView;
	/**
	 * Each createPhoneCodeRow call makes a new one starting at 60; startCountdown attaches the
	 * pressed button to it.
	 */
	Countdown countdown;

	/**
	 * Loaded on the first createAlipayRow call that succeeds and kept across later builds.
	 */
	private Bitmap alipayIcon = null;

	/**
	 * Each listener is created once in the constructor with this dialog and shared by every field
	 * it is set on.
	 */
	private View.OnFocusChangeListener focusListener;
	private View.OnTouchListener touchListener;
	public View.OnKeyListener keyListener;
	private View.OnClickListener closeClickListener;
	private View.OnClickListener payClickListener;
	private View.OnClickListener codeClickListener;
	private View.OnClickListener alipayClickListener;

	/**
	 * Both edit backgrounds are loaded lazily by loadBackgroundDrawables and kept across builds.
	 */
	Drawable editBackground;
	Drawable editFocusBackground;

	/**
	 * enableCodeButton and disableCodeButton switch the code button between these two backgrounds
	 * as its clickable state changes.
	 */
	Drawable codeButtonBackground;
	Drawable codeButtonPressedBackground;

	Handler workHandler;

	/**
	 * Cleared by dismiss(), which first closes its dialog when one is set.
	 */
	DialogCallback keypad;
	/**
	 * Replaced by setOrderInfo and updateOrderInfo; the builders read details, notice text and
	 * notice URL from it.
	 */
	OrderInfo order;
	Order purchaseOrder;

	/**
	 * Set from ImageUtil.landscape at the start of each createContentView call.
	 */
	private Boolean landscapeLayout;

	/**
	 * The context must be an Activity, because it is cast to one for setOwnerActivity.
	 * requestFeature runs here, before show() calls setContentView, because Android rejects window
	 * feature requests once content has been added. setOrderInfo copies the password flag, captcha
	 * flag and captcha bitmap, so the first build already sees them.
	 */
	public PaymentDialog(Context context, OrderInfo orderInfo, MessengerInfo messengerInfo, DialogManager dialogManager) {
		super(context, android.R.style.Theme_Translucent, messengerInfo);
		captchaEnabled = true;
		passwordEnabled = true;
		landscapeLayout = false;
		keypad = null;
		editBackground = null;
		editFocusBackground = null;
		infoBackground = null;
		lineBackground = null;
		phoneBackground = null;
		passwordBackground = null;
		alternateBackground = null;
		alipayIcon = null;
		focusListener = new FieldFocusListener(this);
		touchListener = new FocusTouchListener(this);
		keyListener = new ClearTextKeyListener(this);
		closeClickListener = new DismissClickListener(this);

		payClickListener = new PayClickListener(this);
		codeClickListener = new ResendClickListener(this);
		alipayClickListener = new PayConfirmClickListener(this);
		setOwnerActivity((Activity)context);
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		// The Order is taken from DeviceInfo at construction; the two handlers come from the
		// OrderInfo passed in.
		purchaseOrder = DeviceInfo.getOrder();
		mainHandler = orderInfo.getMainHandler();
		workHandler = orderInfo.getWorkHandler();
		this.messengerInfo = messengerInfo;

		this.dialogManager = dialogManager;

		ownerContext = context;
		setOrderInfo(orderInfo);
		// The pay button is made once here, so the same Button object goes to createButtonRow on
		// every show().
		payButton = new Button(ownerContext);
	}

	/**
	 * Builds the notice box, a white rounded panel holding the notice text read back from
	 * DeviceInfo. When noticeUrl has text, the label becomes an HTML anchor whose href is
	 * order.getNoticeUrl(), and LinkMovementMethod makes the anchor respond to taps; otherwise the
	 * text is plain. createContentView stores the order's notice text in DeviceInfo just before
	 * calling this, so the text shown matches the current order.
	 */
	private View createLinkRow(String noticeUrl)
	{
		LinearLayout localLinearLayout = new LinearLayout(this.ownerContext);
		LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		localLinearLayout.setOrientation(LinearLayout.VERTICAL);
		localLayoutParams.leftMargin = 10;
		localLayoutParams.rightMargin = 10;
		localLayoutParams.topMargin = 10;
		localLayoutParams.bottomMargin = 10;
		localLinearLayout.setLayoutParams(localLayoutParams);
		localLinearLayout.setBackgroundDrawable(ShapeFactory.createRoundRect(Color.WHITE, 10, 10));
		localLinearLayout.setPadding(6, 6, 6, 6);
		TextView localTextView = new TextView(this.ownerContext);
		String str = DeviceInfo.getNoticeText();
		// A null, empty or whitespace-only URL such as "  " takes the plain-text branch.
		if ((noticeUrl != null) && (noticeUrl.trim().length() != 0))
		{
			localTextView.setText(Html.fromHtml("<a href=\"" + order.getNoticeUrl() + "\">" + str + "</a> "));
			localTextView.setMovementMethod(LinkMovementMethod.getInstance());
		}
		else
		{
			localTextView.setText(str);
		}
		localTextView.setLineSpacing(1.0F, 1.3F);
		localTextView.setTextSize(ImageUtil.textSizeLarge);
		localTextView.setTextColor(-8289919);
		localLinearLayout.addView(localTextView);
		return localLinearLayout;
	}

	/**
	 * One full-width line holding a fixed label and then a single-line marquee value, so a long
	 * value scrolls instead of wrapping. The label, both colours and the value all come from the
	 * ThemeColors entry, and the label keeps a 3 px gap on its right.
	 */
	private View createRow(ThemeColors paramThemeColors)
	{
		LinearLayout localLinearLayout = new LinearLayout(this.ownerContext);
		LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		localLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
		localLinearLayout.setPadding(10, 5, 10, 5);
		localLinearLayout.setLayoutParams(localLayoutParams);
		TextView localTextView1 = new TextView(this.ownerContext);
		LinearLayout.LayoutParams localLayoutParams2 = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		localLayoutParams2.rightMargin = 3;
		localTextView1.setLayoutParams(localLayoutParams2);
		localTextView1.setText(paramThemeColors.label);
		localTextView1.setTextColor(paramThemeColors.labelColor);
		localTextView1.setTextSize(ImageUtil.textSizeLarge);
		localLinearLayout.addView(localTextView1);
		MarqueeTextView localMarqueeTextView = new MarqueeTextView(this.ownerContext);
		localMarqueeTextView.setTextSize(ImageUtil.textSizeLarge);
		LinearLayout.LayoutParams localLayoutParams1 = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		localMarqueeTextView.setLayoutParams(localLayoutParams1);
		localMarqueeTextView.setText(paramThemeColors.value);
		localMarqueeTextView.setSingleLine();
		localMarqueeTextView.setEllipsize(TextUtils.TruncateAt.valueOf("MARQUEE"));
		// A repeat limit of -1 keeps the marquee scrolling indefinitely.
		localMarqueeTextView.setMarqueeRepeatLimit(-1);
		localMarqueeTextView.setTextColor(paramThemeColors.valueColor);
		localLinearLayout.addView(localMarqueeTextView);
		return localLinearLayout;
	}

	/**
	 * Two label-value groups side by side. Each group has width 0 and weight 1, so the two split
	 * the row width equally: a 480 px row with 10 px padding on each side gives each group (480 −
	 * 20) / 2 = 230 px. Both labels share one LayoutParams object with a 3 px right margin.
	 */
	private View createRowPair(ThemeColors paramThemeColors1, ThemeColors paramThemeColors2)
	{
		LinearLayout localLinearLayout1 = new LinearLayout(this.ownerContext);
		LinearLayout.LayoutParams localLayoutParams1 = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		localLinearLayout1.setPadding(10, 5, 10, 5);
		localLinearLayout1.setLayoutParams(localLayoutParams1);
		LinearLayout localLinearLayout2 = new LinearLayout(this.ownerContext);
		LinearLayout.LayoutParams localLayoutParams2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F);
		localLinearLayout2.setOrientation(LinearLayout.HORIZONTAL);
		localLinearLayout2.setLayoutParams(localLayoutParams2);

		TextView localTextView1 = new TextView(this.ownerContext);
		localTextView1.setText(paramThemeColors1.label);
		LinearLayout.LayoutParams localLayoutParams3 = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		localLayoutParams3.rightMargin = 3;
		localTextView1.setLayoutParams(localLayoutParams3);
		localTextView1.setTextColor(paramThemeColors1.labelColor);
		localTextView1.setTextSize(ImageUtil.textSizeLarge);
		localLinearLayout2.addView(localTextView1);

		MarqueeTextView localMarqueeTextView1 = new MarqueeTextView(this.ownerContext);
		LinearLayout.LayoutParams localLayoutParams4 = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		localMarqueeTextView1.setLayoutParams(localLayoutParams4);
		localMarqueeTextView1.setTextSize(ImageUtil.textSizeLarge);
		localMarqueeTextView1.setSingleLine();
		localMarqueeTextView1.setEllipsize(TextUtils.TruncateAt.valueOf("MARQUEE"));
		localMarqueeTextView1.setMarqueeRepeatLimit(-1);
		localMarqueeTextView1.setText(paramThemeColors1.value);
		localMarqueeTextView1.setTextColor(paramThemeColors1.valueColor);
		localLinearLayout2.addView(localMarqueeTextView1);
		localLinearLayout1.addView(localLinearLayout2);

		LinearLayout localLinearLayout3 = new LinearLayout(this.ownerContext);
		LinearLayout.LayoutParams localLayoutParams5 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F);
		localLinearLayout3.setOrientation(LinearLayout.HORIZONTAL);
		localLinearLayout3.setLayoutParams(localLayoutParams5);

		TextView localTextView2 = new TextView(this.ownerContext);
		localTextView2.setLayoutParams(localLayoutParams3);
		localTextView2.setText(paramThemeColors2.label);
		localTextView2.setTextColor(paramThemeColors2.labelColor);
		localTextView2.setTextSize(ImageUtil.textSizeLarge);
		localLinearLayout3.addView(localTextView2);

		MarqueeTextView localMarqueeTextView2 = new MarqueeTextView(this.ownerContext);
		LinearLayout.LayoutParams localLayoutParams6 = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		localMarqueeTextView2.setLayoutParams(localLayoutParams6);
		localMarqueeTextView2.setTextSize(ImageUtil.textSizeLarge);
		localMarqueeTextView2.setSingleLine(true);
		localMarqueeTextView2.setSingleLine();
		localMarqueeTextView2.setEllipsize(TextUtils.TruncateAt.valueOf("MARQUEE"));
		localMarqueeTextView2.setMarqueeRepeatLimit(-1);
		localMarqueeTextView2.setText(paramThemeColors2.value);
		localMarqueeTextView2.setTextColor(paramThemeColors2.valueColor);
		localLinearLayout3.addView(localMarqueeTextView2);
		localLinearLayout1.addView(localLinearLayout3);
		return localLinearLayout1;
	}

	/**
	 * Three equal-weight columns built by createRowWithParams, with one WRAP_CONTENT LayoutParams
	 * object shared by all three labels. A 480 px row with 20 px of horizontal padding gives each
	 * column about 460 / 3 ≈ 153 px.
	 */
	private View createRowTriple(ThemeColors paramThemeColors1, ThemeColors paramThemeColors2, ThemeColors paramThemeColors3)
	{
		LinearLayout localLinearLayout = new LinearLayout(this.ownerContext);
		LinearLayout.LayoutParams localLayoutParams1 = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		localLinearLayout.setPadding(10, 5, 10, 5);
		localLinearLayout.setLayoutParams(localLayoutParams1);
		LinearLayout.LayoutParams localLayoutParams2 = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		localLinearLayout.addView(createRowWithParams(paramThemeColors1, localLayoutParams2));
		localLinearLayout.addView(createRowWithParams(paramThemeColors2, localLayoutParams2));
		localLinearLayout.addView(createRowWithParams(paramThemeColors3, localLayoutParams2));
		return localLinearLayout;
	}

	/**
	 * Returns a full-width ImageView that shows the divider bitmap as its background. The drawable
	 * is made from the first non-null bitmap and cached in dividerDrawable, so every divider
	 * shares that one drawable and any later bitmap passed in is ignored. A null bitmap gives an
	 * ImageView with no background.
	 */
	private ImageView createDivider(Bitmap paramBitmap)
	{
		ImageView localImageView = new ImageView(this.ownerContext);
		localImageView.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		if (paramBitmap != null)
		{
			if (this.dividerDrawable == null)
				this.dividerDrawable = new BitmapDrawable(paramBitmap);
			localImageView.setBackgroundDrawable(this.dividerDrawable);
		}
		return localImageView;
	}

	/**
	 * Builds one weighted column (width 0, weight 1) holding a label with the caller's
	 * LayoutParams and a single-line marquee value; createRowTriple puts three of these in one
	 * row.
	 */
	private LinearLayout createRowWithParams(ThemeColors paramThemeColors, LinearLayout.LayoutParams paramLayoutParams)
	{
		LinearLayout localLinearLayout = new LinearLayout(this.ownerContext);
		LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(
				0, LayoutParams.WRAP_CONTENT, 1.0F);
		localLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
		localLinearLayout.setLayoutParams(localLayoutParams);
		TextView localTextView = new TextView(this.ownerContext);
		localTextView.setText(paramThemeColors.label);
		localTextView.setLayoutParams(paramLayoutParams);
		localTextView.setTextColor(paramThemeColors.labelColor);
		localTextView.setTextSize(ImageUtil.textSizeLarge);
		localLinearLayout.addView(localTextView);
		MarqueeTextView localMarqueeTextView = new MarqueeTextView(this.ownerContext);
		localMarqueeTextView.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		localMarqueeTextView.setTextSize(ImageUtil.textSizeLarge);
		localMarqueeTextView.setSingleLine(true);
		localMarqueeTextView.setText(paramThemeColors.value);
		localMarqueeTextView.setSingleLine();
		localMarqueeTextView.setEllipsize(TextUtils.TruncateAt.valueOf("MARQUEE"));
		localMarqueeTextView.setMarqueeRepeatLimit(-1);
		localMarqueeTextView.setTextColor(paramThemeColors.valueColor);
		localLinearLayout.addView(localMarqueeTextView);
		return localLinearLayout;
	}

	/**
	 * The view must be a Button. Countdown.remainingSeconds is static, so resetting it to 60 affects
	 * every Countdown. The tick runs on a new background thread.
	 */
	void startCountdown(View paramView)
	{
		countdown.attachButton((Button)paramView);
		Countdown.remainingSeconds = 60;
		new Thread(new CountdownRunnable(this)).start();
	}

	/**
	 * Each nine-patch field is loaded from its packaged image only while it is still null, so
	 * later show() calls reuse the drawables cached by the first one. A failed load leaves the
	 * field null, and the rows that use it get no background. The info, phone, password, line and
	 * alternate fields load the same infobg image, but each becomes its own NinePatchDrawable.
	 * This must run before createContentView, because the builders read these fields when they
	 * create rows.
	 */
	private void loadBackgroundDrawables() {
		Bitmap bitmap;
		if (this.editBackground == null)
		{
			bitmap = ImageUtil.loadImage(this.ownerContext, "mmiap/image/vertical/editbg.9.png");
			if (bitmap != null)
			{
				byte[] chunk = bitmap.getNinePatchChunk();
				NinePatch.isNinePatchChunk(chunk);
				this.editBackground = new NinePatchDrawable(bitmap, chunk, new Rect(), null);
			}
		}
		if (this.editFocusBackground == null)
		{
			bitmap = ImageUtil.loadImage(this.ownerContext, "mmiap/image/vertical/editbg_a.9.png");
			if (bitmap != null)
			{
				byte[] chunk = bitmap.getNinePatchChunk();
				NinePatch.isNinePatchChunk(chunk);
				this.editFocusBackground = new NinePatchDrawable(bitmap, chunk, new Rect(), null);
			}
		}
		if (this.infoBackground == null)
		{
			bitmap = ImageUtil.loadImage(this.ownerContext, "mmiap/image/vertical/infobg.9.png");
			if (bitmap != null)
			{
				byte[] chunk = bitmap.getNinePatchChunk();
				NinePatch.isNinePatchChunk(chunk);
				this.infoBackground = new NinePatchDrawable(bitmap, chunk, new Rect(), null);
			}
		}
		if (this.phoneBackground == null)
		{
			bitmap = ImageUtil.loadImage(this.ownerContext, "mmiap/image/vertical/infobg.9.png");
			if (bitmap != null)
			{
				byte[] chunk = bitmap.getNinePatchChunk();
				NinePatch.isNinePatchChunk(chunk);
				this.phoneBackground = new NinePatchDrawable(bitmap, chunk, new Rect(), null);
			}
		}
		if (this.passwordBackground == null)
		{
			bitmap = ImageUtil.loadImage(this.ownerContext, "mmiap/image/vertical/infobg.9.png");
			if (bitmap != null)
			{
				byte[] chunk = bitmap.getNinePatchChunk();
				NinePatch.isNinePatchChunk(chunk);
				this.passwordBackground = new NinePatchDrawable(bitmap, chunk, new Rect(), null);
			}
		}
		if (this.lineBackground == null)
		{
			bitmap = ImageUtil.loadImage(this.ownerContext, "mmiap/image/vertical/infobg.9.png");
			if (bitmap != null)
			{
				byte[] chunk = bitmap.getNinePatchChunk();
				NinePatch.isNinePatchChunk(chunk);
				this.lineBackground = new NinePatchDrawable(bitmap, chunk, new Rect(), null);
			}
		}
		// radius and createRoundedDrawable come from the base class; this rounded main background
		// is recreated on every call.
		this.mainBackground = createRoundedDrawable(radius, radius, radius, radius, -2828840);
		if (this.alternateBackground == null)
		{
			bitmap = ImageUtil.loadImage(this.ownerContext, "mmiap/image/vertical/infobg.9.png");
			if (bitmap != null)
			{
				byte[] chunk = bitmap.getNinePatchChunk();
				NinePatch.isNinePatchChunk(chunk);
				this.alternateBackground = new NinePatchDrawable(bitmap, chunk, new Rect(), null);
			}
		}
		if (this.codeButtonBackground == null)
		{
			bitmap = ImageUtil.loadImage(this.ownerContext, "mmiap/image/vertical/get_verificationcode.9.png");
			if (bitmap != null)
			{
				byte[] chunk = bitmap.getNinePatchChunk();
				NinePatch.isNinePatchChunk(chunk);
				this.codeButtonBackground = new NinePatchDrawable(bitmap, chunk, new Rect(), null);
			}
		}
		if (this.codeButtonPressedBackground == null)
		{
			bitmap = ImageUtil.loadImage(this.ownerContext, "mmiap/image/vertical/get_verificationcode_press.9.png");
			if (bitmap != null)
			{
				byte[] chunk = bitmap.getNinePatchChunk();
				NinePatch.isNinePatchChunk(chunk);
				this.codeButtonPressedBackground = new NinePatchDrawable(bitmap, chunk, new Rect(), null);
			}
		}
	}
	/**
	 * Returns the view passed to setContentView. Both branches add rows in the same order and with
	 * the same checks: header, order details, phone, password, captcha, inline Alipay, SMS code,
	 * pay button, other options, notice and footer. Both wrap the column in a ScrollView.
	 */
	private View createContentView() {
		// ImageUtil.landscape chooses between the two builders. The landscape builder uses
		// createLandscapeInfoList and the single-line answer row. The other uses createInfoList and
		// the two-line captcha row.
		landscapeLayout = ImageUtil.landscape;
		View localObject;
		if (landscapeLayout) {
			localObject = buildLandscapeLayout();
		} else {
			contentLayout = new LinearLayout(ownerContext);
			LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			contentLayout.setOrientation(LinearLayout.VERTICAL);
			contentLayout.setLayoutParams(localLayoutParams);
			// Channel type 1 gets only the compact header. Every other value, including -1 for a
			// missing or unknown code, gets the title bar plus the full header.
			if (1 != getPayChannelType()) {
				contentLayout.addView(createTitleBar(ownerContext));
				contentLayout.addView(createHeader(ownerContext, closeImage, closeClickListener));
			} else {
				contentLayout.addView(createCompactHeader(ownerContext, closeImage, closeClickListener));
			}
			infoListView = createInfoList();
			contentLayout.addView(infoListView);
			// A bound phone that needs no new input is shown as a read-only number; otherwise the
			// row with the stored number and a change link is used.
			if ((DeviceInfo.hasBoundPhone()) && (!DeviceInfo.isPhoneInputRequired())) {
				contentLayout.addView(createPhoneRow());
			} else {
				contentLayout.addView(createPhoneInputRow());
			}
			if (passwordEnabled) {
				contentLayout.addView(createPasswordRow());
			}
			if (captchaEnabled) {
				contentLayout.addView(createCaptchaRow());
			}
			if (1 == getPayChannelType()) {
				contentLayout.addView(createAlipayRow());
			}
			// The SMS-code row appears whenever the phone input row above was chosen, and also for
			// a bound phone when DeviceInfo says an SMS code is required. isSmsCodeRequired
			// returns a Boolean, which is unboxed here.
			if ((true == DeviceInfo.isSmsCodeRequired().booleanValue()) 
					|| (!DeviceInfo.hasBoundPhone()) 
					|| (DeviceInfo.isPhoneInputRequired()) ) {
				contentLayout.addView(createPhoneCodeRow());
			}
			// localObject holds the pay button row for now and is later reused for the ScrollView
			// returned at the end.
			localObject = createButtonRow(payButton, payClickListener, "确 认 支 付");
			contentLayout.addView(localObject);
			// Channel type 2 adds a separate section offering the Alipay page; only in this case
			// are its icon and title clickable.
			if (2 == getPayChannelType()) {
				contentLayout.addView(createOtherPayOptions());
			}
			// The notice text and URL are written to DeviceInfo before createLinkRow runs, because
			// that method reads the text back from DeviceInfo.
			String str = order.getNoticeText();
			DeviceInfo.setNoticeText(str);
			DeviceInfo.setNoticeUrl(order.getNoticeUrl());
			if ((str != null) && (str.trim().length() != 0)) {
				contentLayout.addView(createLinkRow(order.getNoticeUrl()));
			}
			contentLayout.addView(createFooter(ownerContext));
			// The portrait ScrollView is sized to ImageUtil's screen width and height and centred.
			// fillViewport stretches shorter content to that height.
			LinearLayout.LayoutParams localLayoutParams1 = new LinearLayout.LayoutParams(ImageUtil.screenWidth, ImageUtil.screenHeight);
			localLayoutParams1.gravity = Gravity.CENTER;
			scrollView = new ScrollView(ownerContext);
			scrollView.setLayoutParams(localLayoutParams1);
			scrollView.setFillViewport(true);
			contentLayout.setBackgroundDrawable(mainBackground);
			scrollView.addView(contentLayout);
			localObject = scrollView;
		}
		return localObject;
	}

	/**
	 * Lays out the order details for portrait, reading items in key-list order. The first and the
	 * last item each get a row of their own, and the items between are paired from index 1; when
	 * one odd item is left over, it stands alone just before the last. Six items give [0], [1,2],
	 * [3,4], [5]; five give [0], [1,2], [3], [4]. The count comes from the map size and is used to
	 * index the key list, so the list must hold at least that many keys.
	 */
	private View createInfoList() {
		LinearLayout localLinearLayout = new LinearLayout(this.ownerContext);
		LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		localLayoutParams.topMargin = ImageUtil.topMargin;
		localLayoutParams.leftMargin = 5;
		localLayoutParams.rightMargin = 5;
		localLinearLayout.setLayoutParams(localLayoutParams);
		localLinearLayout.setOrientation(LinearLayout.VERTICAL);
		localLinearLayout.setPadding(5, 0, 5, 0);
		localLinearLayout.setBackgroundDrawable(this.lineBackground);
		Bitmap localBitmap = ImageUtil.loadImage(this.ownerContext, "mmiap/image/vertical/infoline.png");
		HashMap<String, ThemeColors> localHashMap = order.getDetails().getItems();
		ArrayList<String> localArrayList = order.getDetails().getKeys();
		int i = localHashMap.size();
		// k is the first index of the current row and j the index after it; j moves one further
		// when a second item is paired in.
		int k = 0;
		while (k < i) {
			int j = k + 1;
			ThemeColors localThemeColors1 = localHashMap.get(localArrayList.get(k));
			View localObject = null;
			if (k == 0) {
				localObject = createRow(localThemeColors1);
			} else if (k == i - 1) {
				localObject = createRow(localThemeColors1);
			} else if (k == i - 2) {
				localObject = createRow(localThemeColors1);	
			} else {
				ThemeColors  localThemeColors2 = localHashMap.get(localArrayList.get(j));
				j++;
				localObject = createRowPair(localThemeColors1, localThemeColors2);
			}
			localLinearLayout.addView(localObject);
			// The final item is never paired, so the last row always starts at i − 1, and this
			// test leaves out only the trailing divider.
			if (k != i - 1) {
				localLinearLayout.addView(createDivider(localBitmap));
			}
			k = j;
		}
		return localLinearLayout;
	}

	/**
	 * Read-only phone row showing a label and the number from the order details, with no listeners
	 * attached.
	 */
	private View createPhoneRow() {
		LinearLayout localLinearLayout = new LinearLayout(this.ownerContext);
		localLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams localLayoutParams1 = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		localLayoutParams1.topMargin = ImageUtil.topMargin;
		localLayoutParams1.leftMargin = 5;
		localLayoutParams1.rightMargin = 5;
		localLinearLayout.setLayoutParams(localLayoutParams1);
		localLinearLayout.setGravity(Gravity.CENTER_VERTICAL);
		localLinearLayout.setBackgroundDrawable(this.phoneBackground);
		TextView localTextView1 = new TextView(this.ownerContext);
		LinearLayout.LayoutParams localLayoutParams2 = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		localLayoutParams2.rightMargin = 3;
		localTextView1.setPadding(10, 10, 10, 10);
		localTextView1.setLayoutParams(localLayoutParams2);
		localTextView1.setText("手机号码:");
		localTextView1.setTextColor(-8289919);
		localTextView1.setTextSize(ImageUtil.textSizeLarge);
		localLinearLayout.addView(localTextView1);
		TextView localTextView2 = new TextView(this.ownerContext);
		localTextView2.setTextSize(ImageUtil.textSizeLarge);
		localTextView2.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		localTextView2.setText(order.getDetails().getPhoneNumber());
		localTextView2.setTextColor(Color.BLACK);
		localLinearLayout.addView(localTextView2);
		return localLinearLayout;
	}
	/**
	 * Sets a new ShowPanelClickListener on whichever viewUnclearLink was just built, so it must
	 * run after that field is assigned.
	 */
	private void bindViewUnclearClick() {
		this.viewUnclearLink.setOnClickListener(new ShowPanelClickListener(this));
	}

	/**
	 * Sets a CancelClickListener on the changeLink just created by createPhoneInputRow.
	 */
	private void bindChangeClick() {
		this.changeLink.setOnClickListener(new CancelClickListener(this));
	}

	/**
	 * Landscape version that packs more items per row. The first two items share a row when there
	 * are at least two. After that, with m = i − j − 1 items left after the current one, m = 1
	 * gives a single row, m = 2 a pair and m ≥ 3 a triple, and the last item always stands alone.
	 * Six items give [0,1], [2,3,4], [5]; five give [0,1], [2,3], [4]; four give [0,1], [2], [3].
	 */
	private View createLandscapeInfoList()
	{
		LinearLayout localLinearLayout = new LinearLayout(this.ownerContext);
		LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		localLayoutParams.topMargin = ImageUtil.topMargin;
		localLayoutParams.leftMargin = 5;
		localLayoutParams.rightMargin = 5;
		localLinearLayout.setLayoutParams(localLayoutParams);
		localLinearLayout.setOrientation(LinearLayout.VERTICAL);
		localLinearLayout.setPadding(5, 0, 5, 0);
		localLinearLayout.setBackgroundDrawable(this.lineBackground);
		Bitmap localBitmap = ImageUtil.loadImage(this.ownerContext, "mmiap/image/vertical/infoline.png");
		HashMap<String, ThemeColors> localHashMap = order.getDetails().getItems();
		ArrayList<String> localArrayList = order.getDetails().getKeys();
		int i = localHashMap.size();
		for (int j = 0; j < i; j++)
		{
			ThemeColors localThemeColors1 = localHashMap.get(localArrayList.get(j));
			View localObject = null;
			if (j == 0 && i > 1) {
				ThemeColors  localThemeColors2 = localHashMap.get(localArrayList.get(j + 1));
				// Advancing j inside the body, together with the loop's own j++, moves past every
				// item placed in this row.
				j++;
				localObject = createRowPair(localThemeColors1, localThemeColors2);			
			} else if (j == i - 1) {
				localObject = createRow(localThemeColors1);
			} else if (i - j >= 1) {
				switch (i - j - 1) {
				case 1:
					localObject = createRow(localThemeColors1);
					break;
				case 2:
					ThemeColors  localThemeColors3 = localHashMap.get(localArrayList.get(j + 1));
					j++;
					localObject = createRowPair(localThemeColors1, localThemeColors3);
					break;
				default :
					ThemeColors  localThemeColors2 = localHashMap.get(localArrayList.get(j + 1));
					ThemeColors  localThemeColors4 = localHashMap.get(localArrayList.get(j + 2));
					j += 2;
					localObject = createRowTriple(localThemeColors1, localThemeColors2, localThemeColors4);
					break;
				}
			}
			localLinearLayout.addView(localObject);
			// j now holds the last index the row used, so the divider is left out only after the
			// row that holds the final item.
			if (j != i - 1) {
				localLinearLayout.addView(createDivider(localBitmap));
			}
		}
		return localLinearLayout;
	}

	// Maps the first three characters of the pay channel code to a layout type, -1 if unknown.
	final int getPayChannelType()
	{
		String str = DeviceInfo.getPayChannelCode();
		int i;
		if ((str != null) && (str.trim().length() > 0))
		{
			// Codes starting "101", "110" or "111" give 1, 0 and 2; for example "1101234" gives 0,
			// and any other prefix gives -1, as does a null or blank code.
			str = str.substring(0, 3);
			if (str.equals("101"))
				i = 1;
			else if (str.equals("110"))
				i = 0;
			else if (str.equals("111"))
				i = 2;
			else
				i = -1;
		}
		else
		{
			i = -1;
		}
		return i;
	}

	/**
	 * Builds the Alipay entry: the icon, if its image loads, followed by the two text lines from
	 * createPayPageRow. Only channel type 1 gets the inset margins and alternate background here,
	 * because under type 2 this row sits inside createOtherPayOptions, whose box already has them.
	 * The icon gets alipayClickListener only under type 2.
	 */
	private View createAlipayRow() {
		LinearLayout localLinearLayout1 = new LinearLayout(this.ownerContext);
		LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		if (1 == getPayChannelType()) {
			localLayoutParams.topMargin = ImageUtil.topMargin;
			localLayoutParams.leftMargin = 5;
			localLayoutParams.rightMargin = 5;
			localLinearLayout1.setPadding(10, 0, 10, 0);
			localLinearLayout1.setBackgroundDrawable(this.alternateBackground);
		}
		localLinearLayout1.setLayoutParams(localLayoutParams);
		localLinearLayout1.setOrientation(LinearLayout.HORIZONTAL);
		// A failed load leaves the icon null, skips the icon view and is retried on the next
		// build.
		if (this.alipayIcon == null) 
			this.alipayIcon = ImageUtil.loadImage(this.ownerContext, "mmiap/image/vertical/icon_chifubao.png");
		if (this.alipayIcon != null) 
		{
			LinearLayout.LayoutParams localLayoutParams2 = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			localLayoutParams2.leftMargin = 10;
			localLayoutParams2.topMargin = 10;
			localLayoutParams2.bottomMargin = 10;
			ImageView localImageView = new ImageView(this.ownerContext);
			localImageView.setLayoutParams(localLayoutParams2);
			localImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			localImageView.setImageBitmap(this.alipayIcon);
			if (2 == getPayChannelType()) 
				localImageView.setOnClickListener(this.alipayClickListener);
			localLinearLayout1.addView(localImageView);
		}
		localLinearLayout1.addView(createPayPageRow());
		return localLinearLayout1;
	}

	/**
	 * Channel type 2 section: a caption, a divider and the Alipay entry stacked in one boxed
	 * column with the alternate background.
	 */
	private View createOtherPayOptions() {
		LinearLayout localLinearLayout = new LinearLayout(this.ownerContext);
		LinearLayout.LayoutParams localLayoutParams1 = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		localLayoutParams1.topMargin = ImageUtil.topMargin;
		localLayoutParams1.leftMargin = 5;
		localLayoutParams1.rightMargin = 5;
		localLinearLayout.setLayoutParams(localLayoutParams1);
		localLinearLayout.setOrientation(LinearLayout.VERTICAL);
		localLinearLayout.setPadding(10, 0, 10, 0);
		localLinearLayout.setBackgroundDrawable(this.alternateBackground);
		TextView localTextView = new TextView(this.ownerContext);
		LinearLayout.LayoutParams localLayoutParams2 = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		localLayoutParams2.leftMargin = 10;
		localLayoutParams2.topMargin = 5;
		localLayoutParams2.bottomMargin = 5;
		localTextView.setLayoutParams(localLayoutParams2);
		localTextView.setText("您还可以选择：");
		localTextView.setTextColor(-9671572);
		localTextView.setTextSize(ImageUtil.textSizeLarge);
		localLinearLayout.addView(localTextView);
		Bitmap localBitmap = ImageUtil.loadImage(this.ownerContext, "mmiap/image/vertical/infoline.png");
		localLinearLayout.addView(createDivider(localBitmap));
		localLinearLayout.addView(createAlipayRow());
		return localLinearLayout;
	}
	/**
	 * Stacks two text lines, a larger coloured title and a smaller caption. Only the title gets
	 * alipayClickListener, and only under channel type 2, so neither the caption nor the type 1
	 * row reacts to taps.
	 */
	private View createPayPageRow()
	{
		LinearLayout localLinearLayout = new LinearLayout(this.ownerContext);
		LinearLayout.LayoutParams localLayoutParams1 = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		localLayoutParams1.gravity = Gravity.CENTER_VERTICAL;
		localLayoutParams1.leftMargin = 5;
		localLinearLayout.setLayoutParams(localLayoutParams1);
		localLinearLayout.setOrientation(LinearLayout.VERTICAL);
		localLinearLayout.setPadding(5, 0, 5, 0);
		TextView localTextView1 = new TextView(this.ownerContext);
		LinearLayout.LayoutParams localLayoutParams2 = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		localLayoutParams2.leftMargin = 3;
		localLayoutParams2.topMargin = 5;
		localTextView1.setLayoutParams(localLayoutParams2);
		localTextView1.setText("支付宝页面支付");
		localTextView1.setTextColor(-16753749);
		localTextView1.setTextSize(ImageUtil.textSizeHuge);
		if (2 == getPayChannelType()) {
			localTextView1.setOnClickListener(alipayClickListener);
		}
		localLinearLayout.addView(localTextView1);

		TextView localTextView2 = new TextView(this.ownerContext);
		LinearLayout.LayoutParams localLayoutParams3 = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		localLayoutParams3.leftMargin = 3;
		localTextView2.setLayoutParams(localLayoutParams3);
		localTextView2.setText("支持银行卡支付，无需登录");
		localTextView2.setTextColor(-9671572);
		localTextView2.setTextSize(ImageUtil.textSizeLarge);
		localLinearLayout.addView(localTextView2);
		return localLinearLayout;
	}

	/**
	 * Landscape counterpart of createContentView's portrait branch, with the same row order and
	 * checks. It differs in its 10 px outer margins, createLandscapeInfoList for the details,
	 * createAnswerRow for the captcha, and a ScrollView that fills its parent instead of taking
	 * ImageUtil's screen size.
	 */
	public View buildLandscapeLayout()
	{
		contentLayout = new LinearLayout(ownerContext);
		LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		localLayoutParams.setMargins(10, 10, 10, 10);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setLayoutParams(localLayoutParams);
		if (1 != getPayChannelType())
		{
			contentLayout.addView(createTitleBar(ownerContext));
			contentLayout.addView(createHeader(ownerContext, closeImage, closeClickListener));
		}
		else
		{
			contentLayout.addView(createCompactHeader(ownerContext, closeImage, closeClickListener));
		}
		infoListView = createLandscapeInfoList();
		contentLayout.addView(infoListView);
		if ((DeviceInfo.hasBoundPhone()) && (!DeviceInfo.isPhoneInputRequired()))
			contentLayout.addView(createPhoneRow());
		else
			contentLayout.addView(createPhoneInputRow());
		if (passwordEnabled)
			contentLayout.addView(createPasswordRow());
		if (captchaEnabled)
			contentLayout.addView(createAnswerRow());
		if (1 == getPayChannelType())
			contentLayout.addView(createAlipayRow());
		if ((true == DeviceInfo.isSmsCodeRequired().booleanValue()) || (!DeviceInfo.hasBoundPhone()) || (DeviceInfo.isPhoneInputRequired()))
			contentLayout.addView(createPhoneCodeRow());
		contentLayout.addView(createButtonRow(payButton, payClickListener, "确 认 支 付"));
		if (2 == getPayChannelType())
			contentLayout.addView(createOtherPayOptions());
		String str = order.getNoticeText();
		DeviceInfo.setNoticeText(str);
		DeviceInfo.setNoticeUrl(order.getNoticeUrl());
		if ((str != null) && (str.trim().length() != 0))
			contentLayout.addView(createLinkRow(order.getNoticeUrl()));
		contentLayout.addView(createFooter(ownerContext));
		scrollView = new ScrollView(ownerContext);
		LinearLayout.LayoutParams localLayoutParams2 = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		scrollView.setLayoutParams(localLayoutParams2);
		scrollView.setFillViewport(true);
		contentLayout.setBackgroundDrawable(this.mainBackground);
		scrollView.addView(contentLayout);
		return scrollView;
	}
	/**
	 * Stores the order and copies its password flag, captcha flag and captcha bitmap. Views
	 * already built are not touched, so the flags take effect only on the next build.
	 */
	public void setOrderInfo(OrderInfo info)
	{
		this.order = info;
		this.passwordEnabled = info.isPasswordRequired();
		this.captchaBitmap = info.getCaptchaBitmap();
		this.captchaEnabled = info.isCaptchaRequired();
	}

	/**
	 * Returns the captcha answer exactly as typed, without trimming, or an empty string if no
	 * captcha row has been built.
	 */
	public String getAnswerText() {
		String localObject;
		if (this.answerEdit == null)
			localObject = "";
		else
			localObject = this.answerEdit.getText().toString();
		return localObject;
	}

	/**
	 * Refreshes the captcha area when a new order arrives. A null order, or one without a captcha
	 * bitmap, hides the image and spinner and shows the refresh-failed text; otherwise the new
	 * bitmap is shown and both the spinner and the failure text are hidden. It dereferences
	 * loadingBar, refreshFailedText and captchaImage, so show() must have built a captcha row
	 * first, and it does not re-read the password or captcha flags.
	 */
	public void updateOrderInfo(OrderInfo orderInfo) {
		order = orderInfo;
		captchaBitmap = orderInfo == null ? null : orderInfo.getCaptchaBitmap();
		if ((order == null) || (order.getCaptchaBitmap() == null)) {
			loadingBar.setVisibility(View.GONE);
			refreshFailedText.setVisibility(View.VISIBLE);
			captchaImage.setVisibility(View.GONE);
		} else {
			captchaImage.setImageBitmap(captchaBitmap);
			loadingBar.setVisibility(View.GONE);
			refreshFailedText.setVisibility(View.GONE);
			captchaImage.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Returns the password as typed, or an empty string when the password row was not built.
	 */
	public String getPayPassword() {
		String localObject;
		if (this.payPasswordEdit == null)
			localObject = "";
		else
			localObject = this.payPasswordEdit.getText().toString();
		return localObject;
	}

	@Override
	public void dismiss() {
		// The keypad goes with the page, and the next show() builds a new one for the new views.
		if (keypad != null)
			keypad.dialog.dismiss();
		keypad = null;
		super.dismiss();
	}

	/**
	 * Needs fetchCodeButton from createPhoneCodeRow; restoring clickability and the normal
	 * background undoes disableCodeButton.
	 */
	public void enableCodeButton() {
		this.fetchCodeButton.setClickable(true);
		this.fetchCodeButton.setBackgroundDrawable(this.codeButtonBackground);
	}

	/**
	 * Makes the code button ignore clicks and shows the pressed background, for example while a
	 * countdown runs.
	 */
	public void disableCodeButton() {
		this.fetchCodeButton.setClickable(false);
		this.fetchCodeButton.setBackgroundDrawable(this.codeButtonPressedBackground);
	}

	/**
	 * Builds the password row: a label and a masked, single-line EditText that shares the focus,
	 * key and touch listeners with the other inputs. Below density 1.0 the field is fixed at 30 px
	 * high; otherwise it wraps its content.
	 */
	public View createPasswordRow() {
		LinearLayout localLinearLayout = new LinearLayout(this.ownerContext);
		LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		localLayoutParams.topMargin = ImageUtil.topMargin;
		localLayoutParams.leftMargin = 5;
		localLayoutParams.rightMargin = 5;
		localLinearLayout.setLayoutParams(localLayoutParams);
		localLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
		localLinearLayout.setBackgroundDrawable(this.passwordBackground);
		localLinearLayout.setGravity(Gravity.CENTER_VERTICAL);
		TextView localTextView = new TextView(this.ownerContext);
		LinearLayout.LayoutParams localLayoutParams1 = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		localLayoutParams1.rightMargin = 3;
		localTextView.setPadding(10, 5, 10, 5);
		localTextView.setLayoutParams(localLayoutParams1);
		localTextView.setText("支付密码:");
		localTextView.setTextColor(-8289919);
		localTextView.setTextSize(ImageUtil.textSizeLarge);
		localLinearLayout.addView(localTextView);
		this.payPasswordEdit = new EditText(this.ownerContext);
		// The three input fields that share listeners get distinct ids: answer 0, password 1,
		// phone code 2.
		this.payPasswordEdit.setId(1);
		if (DeviceInfo.density < 1.0F) {
			localLayoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 30);
		} else {
			localLayoutParams = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		}
		localLayoutParams.rightMargin = 4;
		this.payPasswordEdit.setLayoutParams(localLayoutParams);
		this.payPasswordEdit.setOnFocusChangeListener(this.focusListener);
		this.payPasswordEdit.setOnKeyListener(this.keyListener);
		this.payPasswordEdit.setOnTouchListener(this.touchListener);
		this.payPasswordEdit.setCursorVisible(true);
		this.payPasswordEdit.setSingleLine();
		this.payPasswordEdit.setFocusableInTouchMode(true);
		this.payPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
		this.payPasswordEdit.setBackgroundDrawable(this.editFocusBackground);
		this.payPasswordEdit.setHint("请输入支付密码");
		// TYPE_NULL keeps the system soft keyboard from opening for this field.
		this.payPasswordEdit.setInputType(InputType.TYPE_NULL);
		localLinearLayout.addView(this.payPasswordEdit);
		return localLinearLayout;
	}

	/**
	 * Portrait captcha block on two lines. The first line holds the label, the captcha image, a
	 * small spinner, the hidden refresh-failed text and the underlined link wired by
	 * bindViewUnclearClick. The second holds the answer label, the answer field and an empty
	 * spacer. The spinner stays visible until updateOrderInfo sets the final state; without a
	 * captcha bitmap a packaged placeholder is shown, or nothing if that also fails to load.
	 */
	public View createCaptchaRow() {
		LinearLayout localLinearLayout1 = new LinearLayout(this.ownerContext);
		LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		localLayoutParams.topMargin = ImageUtil.topMargin;
		localLayoutParams.leftMargin = 5;
		localLayoutParams.rightMargin = 5;
		localLinearLayout1.setLayoutParams(localLayoutParams);
		localLinearLayout1.setOrientation(LinearLayout.VERTICAL);
		localLinearLayout1.setPadding(10, 5, 10, 5);
		localLinearLayout1.setBackgroundDrawable(this.infoBackground);
		LinearLayout localLinearLayout2 = new LinearLayout(this.ownerContext);
		LinearLayout.LayoutParams localLayoutParams2 = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		localLinearLayout2.setPadding(10, 5, 10, 5);
		localLinearLayout2.setLayoutParams(localLayoutParams2);
		TextView localTextView1 = new TextView(this.ownerContext);
		localTextView1.setText("验证码:");
		LinearLayout.LayoutParams localLayoutParams3 = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		localLayoutParams3.rightMargin = 6;
		localLayoutParams3.gravity = Gravity.CENTER_VERTICAL;
		localTextView1.setLayoutParams(localLayoutParams3);
		localTextView1.setTextColor(-8289919);
		localTextView1.setTextSize(ImageUtil.textSizeLarge);
		localLinearLayout2.addView(localTextView1);
		localLinearLayout1.addView(localLinearLayout2);
		this.captchaImage = new ImageView(this.ownerContext);
		// One LayoutParams object serves the first label, the captcha image and the answer label,
		// so changing it moves all three.
		this.captchaImage.setLayoutParams(localLayoutParams3);
		Bitmap localBitmap;
		if (this.captchaBitmap != null) {
			this.captchaImage.setImageBitmap(this.captchaBitmap);
		} else {
			localBitmap = ImageUtil.loadImage(this.ownerContext, "mmiap/image/vertical/yanzhengma_bg.png");
			if (localBitmap != null)
				this.captchaImage.setImageBitmap(localBitmap);
		}
		localLinearLayout2.addView(captchaImage);
		this.loadingBar = new ProgressBar(this.ownerContext, null, android.R.attr.progressBarStyleSmall);
		RelativeLayout.LayoutParams localLayoutParams4 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		localLayoutParams4.addRule(RelativeLayout.CENTER_IN_PARENT);
		this.loadingBar.setLayoutParams(localLayoutParams4);
		this.loadingBar.setIndeterminate(true);
		this.loadingBar.setVisibility(View.VISIBLE);
		localLinearLayout2.addView(this.loadingBar);
		this.refreshFailedText = new TextView(this.ownerContext);
		localLayoutParams2 = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		this.refreshFailedText.setLayoutParams(localLayoutParams2);
		this.refreshFailedText.setGravity(Gravity.CENTER);
		this.refreshFailedText.setVisibility(View.GONE);
		this.refreshFailedText.setText("刷新失败，请重试");
		this.refreshFailedText.setTextColor(Color.RED);
		localLinearLayout2.addView(this.refreshFailedText);
		this.viewUnclearLink = new TextView(this.ownerContext);
		LinearLayout.LayoutParams localLayoutParams5 = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		localLayoutParams5.gravity = Gravity.CENTER_VERTICAL;
		this.viewUnclearLink.setLayoutParams(localLayoutParams5);
		this.viewUnclearLink.setPadding(1, 1, 1, 1);
		this.viewUnclearLink.setText(Html.fromHtml("<u>看不清</u>"));
		this.viewUnclearLink.setTextSize(ImageUtil.textSizeLarge);
		this.viewUnclearLink.setTextColor(Color.BLUE);
		bindViewUnclearClick();
		localLinearLayout2.addView(this.viewUnclearLink);
		LinearLayout localLinearLayout3 = new LinearLayout(this.ownerContext);
		LinearLayout.LayoutParams localLayoutParams6 = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		localLinearLayout3.setPadding(10, 5, 10, 5);
		localLinearLayout3.setLayoutParams(localLayoutParams6);
		TextView localTextView2 = new TextView(this.ownerContext);
		localTextView2.setText("请输入答案:");
		LinearLayout.LayoutParams localLayoutParams7 = new LinearLayout.LayoutParams(
				0, LayoutParams.WRAP_CONTENT, 1.0F);
		localLayoutParams7.rightMargin = 6;
		localLayoutParams7.gravity = Gravity.CENTER_VERTICAL;
		localTextView2.setLayoutParams(localLayoutParams3);
		localTextView2.setTextColor(-8289919);
		localTextView2.setTextSize(ImageUtil.textSizeLarge);
		localLinearLayout3.addView(localTextView2);
		this.answerEdit = new EditText(this.ownerContext);
		if (DeviceInfo.density < 1.0F) {
			this.answerEdit.setLayoutParams(new LinearLayout.LayoutParams(0, 30, 1.0F));
		} else {
			this.answerEdit.setLayoutParams(new LinearLayout.LayoutParams(
					0, LayoutParams.WRAP_CONTENT, 1.0F));
		}
		this.answerEdit.setOnKeyListener(this.keyListener);
		this.answerEdit.setOnFocusChangeListener(this.focusListener);
		this.answerEdit.setOnTouchListener(this.touchListener);
		this.answerEdit.setCursorVisible(true);
		this.answerEdit.setFocusableInTouchMode(true);
		this.answerEdit.setBackgroundDrawable(this.editFocusBackground);
		this.answerEdit.setId(0);
		this.answerEdit.setHint("验证码答案");
		this.answerEdit.setInputType(InputType.TYPE_NULL);
		localLinearLayout3.addView(this.answerEdit);
		// The answer field and this empty view both have width 0 and weight 1, so they split the
		// width left after the label evenly: with 300 px left, the field gets 150 px.
		TextView localTextView3 = new TextView(this.ownerContext);
		LinearLayout.LayoutParams localLayoutParams8 = new LinearLayout.LayoutParams(
				0, LayoutParams.WRAP_CONTENT, 1.0F);
		localTextView3.setLayoutParams(localLayoutParams8);
		localLinearLayout3.addView(localTextView3);
		localLinearLayout1.addView(localLinearLayout3);
		return localLinearLayout1;
	}

	/**
	 * Builds the phone row used when no bound phone can be shown as-is. The number comes from
	 * SqlitePaymentHandler.getPhoneNum and sits in a TextView, so it cannot be typed here;
	 * bindChangeClick wires the underlined link beside it to CancelClickListener. Below density
	 * 1.0 the number is fixed at 30 px high.
	 */
	public View createPhoneInputRow() {
		LinearLayout localLinearLayout1 = new LinearLayout(this.ownerContext);
		LinearLayout.LayoutParams localLayoutParams1 = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		localLayoutParams1.topMargin = ImageUtil.topMargin;
		localLayoutParams1.leftMargin = 5;
		localLayoutParams1.rightMargin = 5;
		localLinearLayout1.setLayoutParams(localLayoutParams1);
		localLinearLayout1.setOrientation(LinearLayout.VERTICAL);
		localLinearLayout1.setPadding(10, 5, 10, 5);
		localLinearLayout1.setBackgroundDrawable(this.phoneBackground);
		LinearLayout localLinearLayout2 = new LinearLayout(this.ownerContext);
		LinearLayout.LayoutParams localLayoutParams2 = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		localLinearLayout2.setPadding(10, 5, 10, 5);
		localLinearLayout2.setLayoutParams(localLayoutParams2);
		localLinearLayout2.setGravity(Gravity.CENTER_VERTICAL);
		TextView localTextView1 = new TextView(this.ownerContext);
		localTextView1.setText("请输入手机号码:");
		LinearLayout.LayoutParams localLayoutParams3 = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		localLayoutParams3.rightMargin = 6;
		localLayoutParams3.gravity = Gravity.CENTER_VERTICAL;
		localTextView1.setLayoutParams(localLayoutParams3);
		localTextView1.setTextColor(-8289919);
		localTextView1.setTextSize(ImageUtil.textSizeLarge);
		localLinearLayout2.addView(localTextView1);
		localLinearLayout1.addView(localLinearLayout2);
		this.phoneText = new TextView(this.ownerContext);
		if (DeviceInfo.density < 1.0F) {
			localLayoutParams3 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 30);
		} else {
			localLayoutParams3 = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		}
		localLayoutParams3.gravity = Gravity.CENTER_VERTICAL;
		this.phoneText.setLayoutParams(localLayoutParams3);
		this.phoneText.setCursorVisible(true);
		this.phoneText.setText(new SqlitePaymentHandler(this.ownerContext).getPhoneNum());
		this.phoneText.setTextColor(Color.BLACK);
		this.phoneText.setTextSize(ImageUtil.textSizeLarge);
		localLinearLayout2.addView(this.phoneText);
		this.changeLink = new TextView(this.ownerContext);
		LinearLayout.LayoutParams localLayoutParams4 = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		this.changeLink.setLayoutParams(localLayoutParams4);
		this.changeLink.setPadding(15, 1, 1, 1);
		this.changeLink.setText(Html.fromHtml("<u>更改</u>"));
		this.changeLink.setTextSize(ImageUtil.textSizeLarge);
		this.changeLink.setTextColor(Color.BLUE);
		bindChangeClick();
		localLinearLayout2.addView(this.changeLink);
		return localLinearLayout1;
	}

	/**
	 * Builds the SMS code row: a label, a code EditText and the button that requests a code. It
	 * also makes a new 60-second Countdown and, when DeviceInfo asks for it, sends the first
	 * request at once.
	 */
	public View createPhoneCodeRow()
	{
		LinearLayout localLinearLayout1 = new LinearLayout(this.ownerContext);
		LinearLayout.LayoutParams localLayoutParams1 = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		localLayoutParams1.topMargin = ImageUtil.topMargin;
		localLayoutParams1.leftMargin = 5;
		localLayoutParams1.rightMargin = 5;
		localLinearLayout1.setLayoutParams(localLayoutParams1);
		localLinearLayout1.setOrientation(LinearLayout.VERTICAL);
		localLinearLayout1.setPadding(10, 5, 10, 5);
		localLinearLayout1.setBackgroundDrawable(this.infoBackground);
		LinearLayout localLinearLayout2 = new LinearLayout(this.ownerContext);
		LinearLayout.LayoutParams localLayoutParams2 = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		localLinearLayout2.setPadding(10, 5, 10, 5);
		localLinearLayout2.setLayoutParams(localLayoutParams2);
		localLinearLayout2.setGravity(Gravity.CENTER_VERTICAL);
		TextView localTextView1 = new TextView(this.ownerContext);
		localTextView1.setText("手机验证码:");
		LinearLayout.LayoutParams localLayoutParams3 = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		localLayoutParams3.rightMargin = 6;
		localLayoutParams3.gravity = Gravity.CENTER_VERTICAL;
		localTextView1.setLayoutParams(localLayoutParams3);
		localTextView1.setTextColor(-8289919);
		localTextView1.setTextSize(ImageUtil.textSizeLarge);
		localLinearLayout2.addView(localTextView1);
		this.phoneCodeEdit = new EditText(this.ownerContext);
		// The field size depends on density. Up to 1.0 it is 30% of DeviceInfo.screenWidth by 30
		// px, for example 96 × 30 px on a 320 px screen; up to 1.5 it is 30% wide with wrapped
		// height; above 1.5 it wraps in both directions.
		if (DeviceInfo.density <= 1.0F)
		{
			localLayoutParams3 = new LinearLayout.LayoutParams((int)(0.3D * DeviceInfo.screenWidth), 30);
		}
		else
		{
			if (DeviceInfo.density <= 1.5F) {
				localLayoutParams3 = new LinearLayout.LayoutParams(
						(int)(0.3D * DeviceInfo.screenWidth), LayoutParams.WRAP_CONTENT);
			} 
			else localLayoutParams3 = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		}

		localLayoutParams3.gravity = Gravity.CENTER_VERTICAL;
		this.phoneCodeEdit.setLayoutParams(localLayoutParams3);
		this.phoneCodeEdit.setOnKeyListener(this.keyListener);
		this.phoneCodeEdit.setOnFocusChangeListener(this.focusListener);
		this.phoneCodeEdit.setOnTouchListener(this.touchListener);
		this.phoneCodeEdit.setCursorVisible(true);
		this.phoneCodeEdit.setFocusableInTouchMode(true);
		this.phoneCodeEdit.setBackgroundDrawable(this.editFocusBackground);
		this.phoneCodeEdit.setId(2);
		this.phoneCodeEdit.setHint("验证码答案");
		this.phoneCodeEdit.setTextSize(ImageUtil.textSizeLarge);
		// Like the password and answer fields, this one uses TYPE_NULL, so the system soft
		// keyboard does not open for it either.
		this.phoneCodeEdit.setInputType(InputType.TYPE_NULL);
		localLinearLayout2.addView(this.phoneCodeEdit);
		this.fetchCodeButton = new Button(this.ownerContext);
		localLayoutParams3 = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		this.fetchCodeButton.setGravity(Gravity.CENTER);
		// Touches go to a FieldTouchListener for this dialog, while clicks go to
		// codeClickListener, set below.
		this.fetchCodeButton.setOnTouchListener(new FieldTouchListener(this));
		// The button width is a fraction of DeviceInfo.screenWidth chosen by density and
		// landscape, with fixed heights below density 2. For example, density 1.5 and
		// landscape on a 480 px screen gives 0.3 × 480 = 144 px wide and 30 px high.
		if (DeviceInfo.density >= 2.0F) {
			if (ImageUtil.landscape) {
				localLayoutParams3 = new LinearLayout.LayoutParams(
						(int)(0.2D * DeviceInfo.screenWidth), LayoutParams.WRAP_CONTENT);
			} else {
				localLayoutParams3 = new LinearLayout.LayoutParams(
						(int)(0.2D * DeviceInfo.screenWidth), LayoutParams.WRAP_CONTENT);
			}

		} else if (DeviceInfo.density >= 1.5F) {
			if (ImageUtil.landscape) {
				localLayoutParams3 = new LinearLayout.LayoutParams((int)(0.3D * DeviceInfo.screenWidth), 30);
			} else {
				localLayoutParams3 = new LinearLayout.LayoutParams((int)(0.25D * DeviceInfo.screenWidth), 30);
			}

		} else if (DeviceInfo.density >= 1.0F) {
			if (ImageUtil.landscape) {
				localLayoutParams3 = new LinearLayout.LayoutParams((int)(0.3D * DeviceInfo.screenWidth), 20);
			} else {
				localLayoutParams3 = new LinearLayout.LayoutParams((int)(0.2D * DeviceInfo.screenWidth), 20);
			}

		} else if (ImageUtil.landscape) {
			localLayoutParams3 = new LinearLayout.LayoutParams((int)(0.2D * DeviceInfo.screenWidth), 10);
		} else {
			localLayoutParams3 = new LinearLayout.LayoutParams((int)(0.1D * DeviceInfo.screenWidth), 10);
		}

		localLayoutParams3.gravity = Gravity.CENTER_VERTICAL;
		localLayoutParams3.setMargins(2, 0, 0, 0);
		this.fetchCodeButton.setGravity(Gravity.CENTER);
		// No padding: below density 2 the button is 10 to 30 px high, with no room for it around the text.
		this.fetchCodeButton.setPadding(0, 0, 0, 0);
		this.fetchCodeButton.setText("获取验证码");
		// ImageUtil.cornerRadius is used as the text size in dp.
		this.fetchCodeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ImageUtil.cornerRadius);
		this.fetchCodeButton.setTextColor(Color.WHITE);
		this.fetchCodeButton.setLayoutParams(localLayoutParams3);
		this.fetchCodeButton.setBackgroundDrawable(this.codeButtonBackground);
		this.fetchCodeButton.setOnClickListener(this.codeClickListener);
		this.countdown = new Countdown(60, this);
		localLinearLayout2.addView(this.fetchCodeButton);
		// The flag is cleared right after, whether or not it was set, so only the first build
		// after DeviceInfo raises it sends the automatic request, and later rebuilds wait for a
		// tap.
		if (DeviceInfo.isAutoFetchCode()) {
			this.codeClickListener.onClick(this.fetchCodeButton);
		}
		DeviceInfo.setAutoFetchCode(Boolean.valueOf(false));
		localLinearLayout1.addView(localLinearLayout2);
		return localLinearLayout1;
	}

	/**
	 * Returns the SMS code as typed, or an empty string when the SMS code row was not built.
	 */
	public String getPhoneCode()
	{
		String localObject;
		if (this.phoneCodeEdit != null)
			localObject = this.phoneCodeEdit.getText().toString();
		else
			localObject = "";
		return localObject;
	}

	/**
	 * This is the single-line captcha layout used by buildLandscapeLayout. Unlike createCaptchaRow,
	 * its spinner starts hidden.
	 */
	public View createAnswerRow() {
		LinearLayout localLinearLayout = new LinearLayout(this.ownerContext);
		LinearLayout.LayoutParams localLayoutParams1 = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		localLayoutParams1.topMargin = ImageUtil.topMargin;
		localLayoutParams1.leftMargin = 5;
		localLayoutParams1.rightMargin = 5;
		localLinearLayout.setLayoutParams(localLayoutParams1);
		localLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
		localLinearLayout.setPadding(10, 5, 10, 5);
		localLinearLayout.setBackgroundDrawable(this.infoBackground);
		TextView localTextView1 = new TextView(this.ownerContext);
		localTextView1.setText("请输入答案:");
		LinearLayout.LayoutParams localLayoutParams2 = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		localLayoutParams2.rightMargin = 10;
		localLayoutParams2.gravity = Gravity.CENTER_VERTICAL;
		localTextView1.setPadding(10, 5, 0, 5);
		localTextView1.setLayoutParams(localLayoutParams2);
		localTextView1.setTextColor(-8289919);
		localTextView1.setTextSize(ImageUtil.textSizeLarge);
		localLinearLayout.addView(localTextView1);
		// captchaImage, loadingBar and refreshFailedText are reassigned here, so in landscape
		// updateOrderInfo acts on this row's views.
		this.captchaImage = new ImageView(this.ownerContext);
		this.captchaImage.setLayoutParams(localLayoutParams2);
		Bitmap localBitmap;
		if (this.captchaBitmap != null) {
			this.captchaImage.setImageBitmap(this.captchaBitmap);
		}
		else
		{
			localBitmap = ImageUtil.loadImage(this.ownerContext, "mmiap/image/vertical/yanzhengma_bg.png");
			if (localBitmap != null)
				this.captchaImage.setImageBitmap(localBitmap);
		}
		localLinearLayout.addView(this.captchaImage);
		// This uses the default-size spinner, not the small style used in createCaptchaRow.
		this.loadingBar = new ProgressBar(this.ownerContext);
		RelativeLayout.LayoutParams localLayoutParams3 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		localLayoutParams3.addRule(RelativeLayout.CENTER_IN_PARENT);
		this.loadingBar.setLayoutParams(localLayoutParams3);
		this.loadingBar.setIndeterminate(true);
		this.loadingBar.setVisibility(View.GONE);
		localLinearLayout.addView(this.loadingBar);
		this.refreshFailedText = new TextView(this.ownerContext);
		LinearLayout.LayoutParams localLayoutParams4 = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		this.refreshFailedText.setLayoutParams(localLayoutParams4);
		this.refreshFailedText.setGravity(Gravity.CENTER);
		this.refreshFailedText.setVisibility(View.GONE);
		this.refreshFailedText.setText("刷新失败，请重试");
		this.refreshFailedText.setTextColor(Color.RED);
		localLinearLayout.addView(this.refreshFailedText);
		this.viewUnclearLink = new TextView(this.ownerContext);
		LinearLayout.LayoutParams localLayoutParams5 = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		localLayoutParams5.rightMargin = 10;
		localLayoutParams5.gravity = Gravity.CENTER_VERTICAL;
		this.viewUnclearLink.setLayoutParams(localLayoutParams5);
		this.viewUnclearLink.setPadding(1, 1, 1, 1);
		this.viewUnclearLink.setText(Html.fromHtml("<u>看不清</u>"));
		this.viewUnclearLink.setTextSize(ImageUtil.textSizeLarge);
		this.viewUnclearLink.setTextColor(Color.BLUE);
		bindViewUnclearClick();
		localLinearLayout.addView(this.viewUnclearLink);
		TextView localTextView2 = new TextView(this.ownerContext);
		localTextView2.setText("请输入答案:");
		LinearLayout.LayoutParams localLayoutParams6 = new LinearLayout.LayoutParams(
				0, LayoutParams.WRAP_CONTENT, 1.0F);
		localLayoutParams6.leftMargin = 10;
		localLayoutParams6.rightMargin = 4;
		localLayoutParams6.gravity = Gravity.CENTER_VERTICAL;
		localTextView2.setLayoutParams(localLayoutParams2);
		localTextView2.setTextColor(-8289919);
		localTextView2.setTextSize(ImageUtil.textSizeLarge);
		localLinearLayout.addView(localTextView2);
		this.answerEdit = new EditText(this.ownerContext);
		// The answer field and the trailing empty view each have weight 1, so they split the
		// leftover width evenly.
		this.answerEdit.setLayoutParams(new LinearLayout.LayoutParams(
				0, LayoutParams.WRAP_CONTENT, 1.0F));
		this.answerEdit.setOnKeyListener(this.keyListener);
		this.answerEdit.setOnFocusChangeListener(this.focusListener);
		this.answerEdit.setOnTouchListener(this.touchListener);
		this.answerEdit.setFocusableInTouchMode(true);
		this.answerEdit.setBackgroundDrawable(this.editFocusBackground);
		this.answerEdit.setId(0);
		this.answerEdit.setHint("验证码答案");
		this.answerEdit.setInputType(InputType.TYPE_NULL);
		localLinearLayout.addView(this.answerEdit);
		TextView localTextView3 = new TextView(this.ownerContext);
		LinearLayout.LayoutParams localLayoutParams7 = new LinearLayout.LayoutParams(
				0, LayoutParams.WRAP_CONTENT, 1.0F);
		localTextView3.setLayoutParams(localLayoutParams7);
		localLinearLayout.addView(localTextView3);
		LinearLayout localLinearLayout2 = new LinearLayout(this.ownerContext);
		LinearLayout.LayoutParams localLayoutParams8 = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		localLinearLayout2.setPadding(10, 5, 10, 5);
		localLinearLayout2.setLayoutParams(localLayoutParams8);
		return localLinearLayout;
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	/**
	 * The order matters: prepare() from the base class runs first, then the cached backgrounds are
	 * loaded so the builders find them, then the whole view tree is rebuilt. Each show() therefore
	 * gets fresh input fields and loses any text typed before. setCancelable(false) stops the back
	 * key from closing the dialog.
	 */
	@Override
	public void show() {
		prepare();
		loadBackgroundDrawables();
		setContentView(createContentView());
		setCancelable(false);
		super.show();
	}
}
