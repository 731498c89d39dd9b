/*
 * Builds and shows a full-screen purchase confirmation dialog inside a ScrollView. It holds a
 * product summary, the buyer's phone number, either an SMS verification-code row or an
 * already-bought notice, a pay button and a tip box. The constructor builds nothing but the pay
 * button. show() loads the nine-patch backgrounds, and createContentView() then picks the
 * landscape or portrait builder from ImageUtil.landscape and sets its result as the content. Both
 * builders share the row, cell, divider, phone, code, button and tip helpers, which read the
 * order's product items in key order. Widget sizes depend on DeviceInfo.density and screenWidth,
 * read at build time.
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
import android.text.TextUtils.TruncateAt;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import mm.purchasesdk.core.Order;
import mm.purchasesdk.core.http.SqlitePaymentHandler;
import mm.purchasesdk.core.model.MessengerInfo;
import mm.purchasesdk.core.model.OrderInfo;
import mm.purchasesdk.core.util.DeviceInfo;

/**
 * prepare(), createTitleBar, createHeader, createCompactHeader, buttonBackground and radius are
 * used here but not declared in this class, so they come from BaseDialog. The package-visible view
 * fields can be reached by the listener classes in the same package, which are each given this
 * dialog.
 */
public class PurchaseDialog extends BaseDialog {
	private final String tag = "PurchaseDialog";

	/**
	 * 获取短信验证码
	 */
	private TextView getCodeView;

	/**
	 * 总布局
	 */
	LinearLayout rootLayout;
	/**
	 * 电话栏
	 */
	LinearLayout phoneLayout;
	/*
	 * 按钮布局
	 */
	LinearLayout buttonLayout;
	/**
	 * 电话备注栏
	 */
	LinearLayout phoneNoteLayout;

	// 验证码栏
	LinearLayout codeLayout;

	/**
	 * 支付按钮
	 */
	Button payButton;
	/**
	 * TIP布局
	 */
	LinearLayout tipLayout;

	/**
	 * 关闭按钮X
	 */
	private ImageView closeView;
	/**
	 * 调用Activity
	 */
	Context context;

	/**
	 * 确认按钮监听
	 */
	View.OnClickListener payListener = new PurchasePayListener(this);

	/**
	 * 关闭按钮x监听
	 */
	private View.OnClickListener closeListener = new CloseClickListener(this);

	Handler handler;
	Handler resultHandler;
	/**
	 * 订单信息
	 */
	OrderInfo orderInfo;

	Order order;
	/**
	 * 对话框管理器
	 */
	DialogManager dialogManager;

	/**
	 * 内容布局
	 */
	View productView;

	private ScrollView scrollView;

	/**
	 * The constructor replaces this with the number read from SqlitePaymentHandler. createPhoneRow
	 * treats null or empty as "no stored number" and offers an input field instead of the change
	 * link.
	 */
	String phoneNumber = "";
	/**
	 * 标志位
	 */

	private Boolean ready = true;

	private boolean active = true;
	/**
	 * Must be set before show(), because it is read only while the views are built. When true, the
	 * bought notice replaces the code row, and the pay button gets its listener at once.
	 */
	public boolean alreadyBought = false;
	public boolean flag = false;
	/**
	 * 主页面的布局方式，是否缩放
	 */

	private Boolean landscapeLayout = false;

	/**
	 * Stays null unless assigned from outside this class; dismiss() closes its dialog first when
	 * it is present.
	 */
	DialogPanel panel = null;
	/**
	 * 分割线
	 */
	private Drawable dividerDrawable;
	/**
	 * Rebuilt on every loadBackgrounds call, unlike the nine-patch fields below, which are loaded
	 * once and then kept.
	 */
	private Drawable scrollBackground;

	/**
	 * 输入框背景1
	 */
	Drawable editBackground = null;
	/**
	 * 输入框背景2
	 */
	Drawable editBackgroundFocused = null;

	/**
	 * These backgrounds are null until loadBackgrounds runs, and stay null if their image fails to
	 * load. A view built with a null background simply gets none.
	 */
	private Drawable infoBackground = null;
	private Drawable productBackground = null;
	private Drawable phoneRowBackground = null;
	private Drawable extraBackground = null;
	private Drawable tipBackground = null;
	
	/**
	 * Used as the pay button's background while alreadyBought is false.
	 */
	private Drawable codeButtonBackground = null;

	private Bitmap bitmap = null;

	/**
	 * 手机号码栏
	 */
	TextView phoneText;
	/**
	 * 更改手机号码栏
	 */
	TextView changePhoneView;
	/**
	 * 编辑手机号码栏
	 */
	EditText phoneEdit;

	/**
	 * 编辑短信验证码栏
	 */
	EditText codeEdit;
	/**
	 * 输入框回调侦听
	 */
	private View.OnFocusChangeListener focusListener = new FocusChangeListener(this);

	/**
	 * Like the other listener fields, this is created during field initialisation, right after the
	 * superclass constructor and before the constructor body. It receives this while order,
	 * handler and all views are still null.
	 */
	private View.OnTouchListener touchListener = new EditTouchListener(this);

	/**
	 * A single instance is attached to both phoneEdit and codeEdit, as are the focus and touch
	 * listeners.
	 */
	public View.OnKeyListener keyListener = new EditKeyListener(this);

	/**
	 * The context must be an Activity, because it is cast for setOwnerActivity. Otherwise the
	 * constructor throws ClassCastException.
	 */
	public PurchaseDialog(Context context, Handler resultHandler,
			Handler handler, Order order, OrderInfo orderInfo,
			final MessengerInfo info, final DialogManager dialogManager) {
		super(context, android.R.style.Theme_Translucent, info);
		this.setOwnerActivity((Activity) context);

		// The no-title feature must be requested before any content is set. That holds because
		// setContentView is called only from show().
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.order = order;
		this.handler = handler;
		this.resultHandler = resultHandler;
		// Reads the phone number stored by SqlitePaymentHandler when the dialog is created. Later
		// changes to the stored value are not picked up by this dialog.
		phoneNumber = new SqlitePaymentHandler(context).getPhoneNum();
		this.context = context;
		super.messengerInfo = info;
		setOrderInfo(orderInfo);
		// Created once here, so every build reuses this same Button instance and the click
		// listeners attached to it.
		payButton = new Button(context);
		this.dialogManager = dialogManager;

	}

	/**
	 * Builds the grey tip box under the pay button. linkUrl only decides whether the text
	 * becomes a link. The text itself comes from DeviceInfo.getTipText(), so callers must set it
	 * first.
	 */
	private View createTipView(String linkUrl) {
		tipLayout = new LinearLayout(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		tipLayout.setOrientation(LinearLayout.VERTICAL);

		params.leftMargin = 10;
		params.rightMargin = 10;
		params.topMargin = 10;
		params.bottomMargin = 10;

		tipLayout.setLayoutParams(params);
		tipLayout.setBackgroundDrawable(ShapeFactory.createRoundRect(Color.WHITE, 10, 10));

		tipLayout.setPadding(6, 6, 6, 6);

		TextView tipTextView = new TextView(context);
		String tipText = DeviceInfo.getTipText();
		// The href is taken from orderInfo.getLinkUrl(), not from linkUrl. Both callers pass that
		// same value, so they match. Both the URL and the tip text are put into the HTML as they
		// are, without escaping.
		if (linkUrl != null && linkUrl.trim().length() != 0) {
			tipTextView.setText(Html.fromHtml("<a href=\"" + orderInfo.getLinkUrl() + "\">"
					+ tipText + "</a> "));
			// Without LinkMovementMethod, the span from Html.fromHtml is drawn as a link but taps
			// on it do nothing.
			tipTextView.setMovementMethod(LinkMovementMethod.getInstance());
		}
		else {
			tipTextView.setText(tipText);
		}
		// Keeps the normal spacing (1.0f) and widens lines by a multiplier of 1.3, so a wrapped
		// tip reads less densely.
		tipTextView.setLineSpacing(1.0f, 1.3f);
		tipTextView.setTextSize(ImageUtil.textSizeLarge);
		tipTextView.setTextColor(0xFF818181);

		tipLayout.addView(tipTextView);

		return tipLayout;
	}

	/**
	 * 单项一行的布局
	 */
	private View createProductRow(ThemeColors colors) {
		// One label and one value side by side across the full width. Used for single items in
		// both layouts.
		LinearLayout productRow = new LinearLayout(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		productRow.setOrientation(LinearLayout.HORIZONTAL);

		productRow.setPadding(10, 5, 10, 5);
		productRow.setLayoutParams(params);

		TextView product = new TextView(context);
		LinearLayout.LayoutParams productParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		productParam.rightMargin = 3;
		product.setLayoutParams(productParam);
		product.setText(colors.label);
		product.setTextColor(colors.labelColor);
		product.setTextSize(ImageUtil.textSizeLarge);
		productRow.addView(product);

		MarqueeTextView productvalue = new MarqueeTextView(context);
		productvalue.setTextSize(ImageUtil.textSizeLarge);
		productvalue.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		productvalue.setText(colors.value);
		productvalue.setSingleLine();
		// valueOf("MARQUEE") gives TruncateAt.MARQUEE. Together with single-line mode, a value
		// that is too long scrolls instead of wrapping.
		productvalue.setEllipsize(TruncateAt.valueOf("MARQUEE"));
		// -1 makes the marquee repeat without end.
		productvalue.setMarqueeRepeatLimit(-1);

		productvalue.setTextColor(colors.valueColor);
		productRow.addView(productvalue);
		return productRow;
	}

	/**
	 * Two label/value halves in one row. Each half gets width 0 and weight 1, so the row is split
	 * evenly whatever the text lengths.
	 */
	private View createProductRowPair(ThemeColors first, ThemeColors second) {
		LinearLayout wrapLayout = new LinearLayout(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		wrapLayout.setPadding(10, 5, 10, 5);
		wrapLayout.setLayoutParams(params);

		LinearLayout productRow = new LinearLayout(context);
		LinearLayout.LayoutParams rowparams = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		productRow.setOrientation(LinearLayout.HORIZONTAL);

		productRow.setLayoutParams(rowparams);

		TextView product = new TextView(context);
		product.setText(first.label);

		LinearLayout.LayoutParams productParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		productParam.rightMargin = 3;
		product.setLayoutParams(productParam);

		product.setTextColor(first.labelColor);
		product.setTextSize(ImageUtil.textSizeLarge);
		productRow.addView(product);

		MarqueeTextView productvalue = new MarqueeTextView(context);
		productvalue.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		productvalue.setTextSize(ImageUtil.textSizeLarge);
		productvalue.setSingleLine();
		productvalue.setEllipsize(TruncateAt.valueOf("MARQUEE"));
		productvalue.setMarqueeRepeatLimit(-1);
		productvalue.setText(first.value);

		productvalue.setTextColor(first.valueColor);
		productRow.addView(productvalue);

		wrapLayout.addView(productRow);

		LinearLayout secondRow = new LinearLayout(context);
		LinearLayout.LayoutParams rowparams2 = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		secondRow.setOrientation(LinearLayout.HORIZONTAL);
		secondRow.setLayoutParams(rowparams2);

		TextView product2 = new TextView(context);
		// Reuses the productParam object of the first label, so both labels share one LayoutParams
		// instance and its right margin of 3.
		product2.setLayoutParams(productParam);
		product2.setText(second.label);

		product2.setTextColor(second.labelColor);
		product2.setTextSize(ImageUtil.textSizeLarge);
		secondRow.addView(product2);

		MarqueeTextView productvalue2 = new MarqueeTextView(context);
		productvalue2.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		productvalue2.setTextSize(ImageUtil.textSizeLarge);
		productvalue2.setSingleLine(true);
		productvalue2.setSingleLine();
		productvalue2.setEllipsize(TruncateAt.valueOf("MARQUEE"));
		productvalue2.setMarqueeRepeatLimit(-1);
		productvalue2.setText(second.value);

		productvalue2.setTextColor(second.valueColor);
		secondRow.addView(productvalue2);
		wrapLayout.addView(secondRow);
		return wrapLayout;
	}

	/**
	 * Three label/value cells in one row, each taking a third of the width through
	 * createProductCell's width 0 and weight 1.
	 */
	private View createProductRowTriple(ThemeColors first, ThemeColors second,
			ThemeColors third) {

		LinearLayout productRow = new LinearLayout(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		productRow.setPadding(10, 5, 10, 5);
		productRow.setLayoutParams(params);

		// One LayoutParams object is shared by all three labels, so changing it changes the
		// margins of every cell.
		LinearLayout.LayoutParams productParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		productRow.addView(createProductCell(first, productParam));

		productRow.addView(createProductCell(second, productParam));
		productRow.addView(createProductCell(third, productParam));
		return productRow;
	}

	/**
	 * Returns an empty full-width ImageView when the bitmap is null.
	 */
	private ImageView createDivider(Bitmap bitmap) {

		ImageView divider = new ImageView(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		divider.setLayoutParams(params);
		if (bitmap != null) {
			// The first non-null bitmap is wrapped once and cached. Every later divider shares
			// that same drawable, and later bitmap arguments are ignored.
			if (dividerDrawable == null) {
				dividerDrawable = new BitmapDrawable(bitmap);
			}
			divider.setBackgroundDrawable(dividerDrawable);
		}
		return divider;
	}

	/**
	 * Weight 1 with width 0 lets the cells share their parent's width equally. The label takes the
	 * params passed in; the value gets its own.
	 */
	private LinearLayout createProductCell(ThemeColors colors,
			LinearLayout.LayoutParams productParam) {
		LinearLayout productRow = new LinearLayout(context);
		LinearLayout.LayoutParams rowparams = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		productRow.setOrientation(LinearLayout.HORIZONTAL);
		productRow.setLayoutParams(rowparams);

		TextView product = new TextView(context);
		product.setText(colors.label);

		product.setLayoutParams(productParam);
		product.setTextColor(colors.labelColor);
		product.setTextSize(ImageUtil.textSizeLarge);

		productRow.addView(product);
		MarqueeTextView productvalue = new MarqueeTextView(context);
		productvalue.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		productvalue.setTextSize(ImageUtil.textSizeLarge);
		productvalue.setSingleLine(true);
		productvalue.setText(colors.value);

		productvalue.setSingleLine();
		productvalue.setEllipsize(TruncateAt.valueOf("MARQUEE"));
		productvalue.setMarqueeRepeatLimit(-1);

		productvalue.setTextColor(colors.valueColor);
		productRow.addView(productvalue);
		return productRow;
	}

	/**
	 * Each nine-patch is loaded only while its field is still null, so repeated show() calls do
	 * not reload the images.
	 */
	private void loadBackgrounds() {
		
		if (editBackground == null) {
			Bitmap bm = ImageUtil.loadImage(context,
					"mmiap/image/vertical/editbg.9.png");

			if (bm != null) {
				// The chunk is the nine-patch stretch data stored in the compiled .9.png. The
				// empty Rect passed as padding leaves the widgets' own padding in charge.
				byte[] chunk = bm.getNinePatchChunk();
				NinePatch.isNinePatchChunk(chunk);
				editBackground = new NinePatchDrawable(bm, chunk, new Rect(),
						null);
			}
		}
		
		if (editBackgroundFocused == null) {
			Bitmap bm = ImageUtil.loadImage(context,
					"mmiap/image/vertical/editbg_a.9.png");

			if (bm != null) {
				byte[] chunk = bm.getNinePatchChunk();
				NinePatch.isNinePatchChunk(chunk);
				editBackgroundFocused = new NinePatchDrawable(bm, chunk,
						new Rect(), null);
			}
		}
		
		if (infoBackground == null) {
			Bitmap bm = ImageUtil.loadImage(context, "mmiap/image/vertical/infobg.9.png");
			if (bm != null) {
				byte[] chunk = bm.getNinePatchChunk();
				NinePatch.isNinePatchChunk(chunk);
				infoBackground = new NinePatchDrawable(bm, chunk, new Rect(),
						null);
			}
		}

		// Five fields use the same info image. Each loads it separately, so none of them share a
		// Bitmap or drawable object with the others.
		if (phoneRowBackground == null) {
			Bitmap bm = ImageUtil.loadImage(context, "mmiap/image/vertical/infobg.9.png");
			if (bm != null) {
				byte[] chunk = bm.getNinePatchChunk();
				NinePatch.isNinePatchChunk(chunk);
				phoneRowBackground = new NinePatchDrawable(bm, chunk,
						new Rect(), null);
			}
		}
		
		/**
		 * @Fields extraBackground : 额外背景
		 */
		if (extraBackground == null) {
			Bitmap bm = ImageUtil.loadImage(context, "mmiap/image/vertical/infobg.9.png");
			if (bm != null) {
				byte[] chunk = bm.getNinePatchChunk();
				NinePatch.isNinePatchChunk(chunk);
				extraBackground = new NinePatchDrawable(bm, chunk,
						new Rect(), null);
			}
		}
		
		/**
		 * @Fields productBackground : 商品信息
		 */
		if (productBackground == null) {
			Bitmap bm = ImageUtil.loadImage(context, "mmiap/image/vertical/infobg.9.png");
			if (bm != null) {
				byte[] chunk = bm.getNinePatchChunk();
				NinePatch.isNinePatchChunk(chunk);
				productBackground = new NinePatchDrawable(bm, chunk,
						new Rect(), null);
			}
		}
		
		// Rebuilt on every call, with grey 0xFFD4D5D8 and the same radius on all four corners.
		scrollBackground = createRoundedDrawable(radius, radius, radius, radius, 0xFFD4D5D8);

		/**
		 * @Fields tipBackground : TIP背景
		 */
		if (tipBackground == null) {
			Bitmap bm = ImageUtil.loadImage(context, "mmiap/image/vertical/infobg.9.png");
			if (bm != null) {
				byte[] chunk = bm.getNinePatchChunk();
				NinePatch.isNinePatchChunk(chunk);
				tipBackground = new NinePatchDrawable(bm, chunk,
						new Rect(), null);
			}
		}
		
		/**
		 * @Fields codeButtonBackground : 获取短信验证码
		 */
		if (codeButtonBackground == null) {
			Bitmap bm = ImageUtil.loadImage(context,
					"mmiap/image/vertical/get_verificationcode_press.9.png");
			if (bm != null) {
				byte[] chunk = bm.getNinePatchChunk();
				NinePatch.isNinePatchChunk(chunk);
				codeButtonBackground = new NinePatchDrawable(bm, chunk,
						new Rect(), null);
			}
		}
	}

	/**
	 * The landscape flag is copied from ImageUtil on each build. It picks the landscape layout
	 * (pairs and triples per row) or the portrait layout (mostly one item per row).
	 */
	private View createContentView() {
		// The flag is stored in landscapeLayout, but only this method reads it. If
		// ImageUtil.landscape changes between two shows, the next build switches layouts.
		landscapeLayout = ImageUtil.landscape;
		if (landscapeLayout) {
			return createLandscapeView();
		} else {
			return createPortraitView();
		}

	}

	/**
	 * Portrait order, top to bottom: title bar, header with close button, product list, phone row,
	 * code row or bought notice, pay button and tip box. All of it sits in a ScrollView with the
	 * rounded grey background.
	 */
	private View createPortraitView() {

		rootLayout = new LinearLayout(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setLayoutParams(params);

		// createHeader receives closeView while that field is still unassigned in this class.
		rootLayout.addView(createTitleBar(context));
		rootLayout.addView(createHeader(context, closeView, closeListener));

		productView = createProductList();
		rootLayout.addView(productView);

		rootLayout.addView(createPhoneRow());
		// 判断是否已购买过
		if (alreadyBought) {
			rootLayout.addView(createBoughtNotice());
		}
		else {
			// 验证码
			rootLayout.addView(createCodeView());
		}

		rootLayout.addView(createButtonView(payButton, payListener, "确 认 支 付"));
		String payTips = "欢迎您使用中国移动手机话费支付功能，支付成功后系统会向您发送提示短信，请注意查收.";
		// The tip text is stored in DeviceInfo first, because createTipView reads it back from
		// there rather than taking it as a parameter.
		DeviceInfo.setTipText(payTips);
		if (payTips != null && payTips.trim().length() != 0) {
			rootLayout.addView(createTipView(orderInfo.getLinkUrl()));
		}

		LinearLayout.LayoutParams svParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		scrollView = new ScrollView(context);
		scrollView.setLayoutParams(svParams);
		// fillViewport stretches rootLayout to at least the visible height, so the scroll
		// background covers the whole window even when the content is short.
		scrollView.setFillViewport(true);

		scrollView.setBackgroundDrawable(scrollBackground);

		scrollView.addView(rootLayout);

		return scrollView;
	}

	/**
	 * Portrait product list. Item 0, the last item and the item just before the last each get a
	 * row of their own, and the items in between are paired. For 5 items: [0], [1,2], [3], [4].
	 * For 6 items: [0], [1,2], [3,4], [5].
	 */
	private View createProductList() {

		// 内容布局,外框
		LinearLayout productLayout = new LinearLayout(context);
		LinearLayout.LayoutParams productLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		productLayoutParams.topMargin = ImageUtil.topMargin;
		productLayoutParams.leftMargin = 5;
		productLayoutParams.rightMargin = 5;
		productLayout.setLayoutParams(productLayoutParams);
		productLayout.setOrientation(LinearLayout.VERTICAL);
		productLayout.setPadding(5, 0, 5, 0);
		productLayout.setBackgroundDrawable(productBackground);

		Bitmap divider = ImageUtil.loadImage(context, "mmiap/image/vertical/infoline.png");

		// The loop runs to the map's size but looks items up through keyList. keyList must hold at
		// least that many keys, and each key must be in the map, for every row to get its colours.
		HashMap<String, ThemeColors> itemsMap = orderInfo.getProductInfo().getItems();
		ArrayList<String> keyList = orderInfo.getProductInfo().getKeys();

		// 属性数目
		int metaDataSize = itemsMap.size();
		for (int i = 0; i < metaDataSize; i++) {
			ThemeColors colors = itemsMap.get(keyList.get(i));
			View row = null;

			if (i == 0) {
				row = createProductRow(colors);
			}

			else if (i == metaDataSize - 1) {
				row = createProductRow(colors);
			}

			else {
				// A pair that would take the last item is avoided. The item just before the last
				// gets its own row, and the last then gets its row in the next pass.
				if (i == metaDataSize - 2) {
					row = createProductRow(colors);
				} else {
					// The ++i uses up the partner item, so the loop's own i++ moves on to the item
					// after the pair.
					row = createProductRowPair(colors,
							itemsMap.get(keyList.get(++i)));
				}
			}

			productLayout.addView(row);
			// Compares against the index after any ++i, so no divider is added after the row that
			// holds the last item.
			if (i != metaDataSize - 1) {
				productLayout.addView(createDivider(divider));
			}
		}

		return productLayout;
	}

	/**
	 * The row always shows the label and phoneText. A stored number adds the underlined change
	 * link, and no stored number adds phoneEdit.
	 */
	private View createPhoneRow() {
		phoneLayout = new LinearLayout(context);
		phoneLayout.setOrientation(LinearLayout.HORIZONTAL);

		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		linearParams.topMargin = ImageUtil.topMargin;
		linearParams.leftMargin = 5;
		linearParams.rightMargin = 5;
		phoneLayout.setLayoutParams(linearParams);
		phoneLayout.setGravity(Gravity.CENTER_VERTICAL);
		phoneLayout.setBackgroundDrawable(phoneRowBackground);

		TextView ps = new TextView(context);
		LinearLayout.LayoutParams psParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		psParams.rightMargin = 3;
		ps.setPadding(10, 10, 10, 10);
		ps.setLayoutParams(psParams);
		ps.setText("手机号码:");
		ps.setTextColor(0xFF818181);
		ps.setTextSize(ImageUtil.textSizeLarge);

		phoneLayout.addView(ps);

		phoneText = new TextView(context);
		phoneText.setTextSize(ImageUtil.textSizeLarge);
		phoneText.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		phoneText.setText(phoneNumber);
		phoneText.setTextColor(Color.BLACK);
		phoneLayout.addView(phoneText);

		phoneLayout.setWeightSum(1.0F);

		// 事件变更手机号码
		changePhoneView = new TextView(context);
		LinearLayout.LayoutParams cParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		changePhoneView.setLayoutParams(cParams);
		changePhoneView.setPadding(15, 1, 1, 1);

		changePhoneView.setText(Html.fromHtml("<u>更改</u>"));
		changePhoneView.setTextSize(ImageUtil.textSizeLarge);
		changePhoneView.setTextColor(Color.BLUE);
		// Must run after changePhoneView is assigned above, because the listener is attached to
		// that field.
		bindChangePhone();

		phoneEdit = new EditText(context);
		LinearLayout.LayoutParams eParams;
		// Field size depends on density. At 1.0 or below it is 30 percent of the screen wide and
		// 30 px high, so a 480 px screen gives 144 x 30. Up to 1.5 it is the same width with
		// wrapped height, and above that it wraps both ways.
		if (DeviceInfo.density <= 1.0f) {
			eParams = new LinearLayout.LayoutParams(
					(int) (DeviceInfo.screenWidth * 0.3), 30);
		} else if (DeviceInfo.density <= 1.5f) {
			eParams = new LinearLayout.LayoutParams(
					(int) (DeviceInfo.screenWidth * 0.3),
					LinearLayout.LayoutParams.WRAP_CONTENT);
		} else {
			eParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
		}

		eParams.gravity = Gravity.CENTER_VERTICAL;
		phoneEdit.setLayoutParams(eParams);
		phoneEdit.setOnKeyListener(keyListener);
		phoneEdit.setOnFocusChangeListener(focusListener);
		phoneEdit.setOnTouchListener(touchListener);
		phoneEdit.setCursorVisible(true);
		phoneEdit.setFocusableInTouchMode(true);
		phoneEdit.setBackgroundDrawable(editBackgroundFocused);
		// The same listener instances serve phoneEdit and codeEdit. The ids 2 and 3 give the two
		// fields distinct identities within the view tree.
		phoneEdit.setId(2);
		phoneEdit.setTextSize(ImageUtil.textSizeLarge);
		phoneEdit.setHint("请输入手机号码");
		// TYPE_NULL keeps the system soft keyboard from opening for this field.
		phoneEdit.setInputType(InputType.TYPE_NULL);
		// Exactly one of changePhoneView or phoneEdit is added. The other is still built and kept
		// in its field, but is not attached to the tree.
		if (phoneNumber != null && phoneNumber.length() > 0) {
			phoneLayout.addView(changePhoneView);
		} else {
			phoneLayout.addView(phoneEdit);
		}

		return phoneLayout;
	}

	/**
	 * Shown in place of the code row when alreadyBought is set. It tells the user this number has
	 * bought the item before and can change the number if it is not theirs.
	 */
	private View createBoughtNotice() {
		phoneNoteLayout = new LinearLayout(context);
		phoneNoteLayout.setOrientation(LinearLayout.HORIZONTAL);

		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		linearParams.topMargin = ImageUtil.topMargin;
		linearParams.leftMargin = 5;
		linearParams.rightMargin = 5;
		phoneNoteLayout.setLayoutParams(linearParams);

		phoneNoteLayout.setGravity(Gravity.CENTER_VERTICAL);
		// Uses the same phoneRowBackground drawable object as the phone row, so both views share
		// one drawable.
		phoneNoteLayout.setBackgroundDrawable(phoneRowBackground);
		
		TextView ps = new TextView(context);
		LinearLayout.LayoutParams psParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		psParams.rightMargin = 3;
		
		ps.setPadding(10, 10, 10, 10);
		ps.setLayoutParams(psParams);
		ps.setText("该手机号已购买过此商品,可以继续使用,如果这不是你的手机号,请更改.");
		ps.setTextColor(0xFF818181);
		ps.setTextSize(ImageUtil.textSizeLarge);
		phoneNoteLayout.addView(ps);
		return phoneNoteLayout;
	}

	private void bindChangePhone() {
		changePhoneView.setOnClickListener(new ChangePhoneListener(this));
	}

	/**
	 * getCodeView must already be assigned, which createCodeView does before calling this method.
	 */
	private void bindGetCode() {
		this.getCodeView.setOnClickListener(new GetCodeListener(this));
	}

	/**
	 * Landscape product list. Items 0 and 1 share the first row (a lone item has it alone), and
	 * the last item always gets its own row. In between, the branch depends on how many items
	 * follow i: two make a pair, one gives a single row, and three or more give a triple. Example
	 * with 7 items: [0,1], [2,3,4], [5], [6]. With 5 items: [0,1], [2,3], [4].
	 */
	private View createLandscapeProductList() {
		// 内容布局,外框
		LinearLayout productLayout = new LinearLayout(context);
		LinearLayout.LayoutParams productLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		productLayoutParams.topMargin = ImageUtil.topMargin;
		productLayoutParams.leftMargin = 5;
		productLayoutParams.rightMargin = 5;
		productLayout.setLayoutParams(productLayoutParams);
		productLayout.setOrientation(LinearLayout.VERTICAL);
		productLayout.setPadding(5, 0, 5, 0);
		productLayout.setBackgroundDrawable(productBackground);

		Bitmap divider = ImageUtil.loadImage(context, "mmiap/image/vertical/infoline.png");

		HashMap<String, ThemeColors> itemsMap = orderInfo.getProductInfo().getItems();
		ArrayList<String> keyList = orderInfo.getProductInfo().getKeys();

		// 属性数目
		int metaDataSize = itemsMap.size();
		for (int i = 0; i < metaDataSize; i++) {
			ThemeColors colors = itemsMap.get(keyList.get(i));
			View row = null;

			// Needs at least two items. With only one item, i == 0 is also the last index, and the
			// single-row branch is taken instead.
			if (i == 0 && metaDataSize > 1) {
				++i;
				row = createProductRowPair(colors,
						itemsMap.get(keyList.get(i)));
			}

			else if (i == metaDataSize - 1) {
				row = createProductRow(colors);
			}

			else {
				// metaDataSize - i - 1 is the number of items after i. For example, with 7 items
				// and i == 5 it is 1, so item 5 gets a row of its own.
				switch (metaDataSize - i - 1) {
				case 2:
					++i;
					row = createProductRowPair(colors,
							itemsMap.get(keyList.get(i)));
					break;
				case 1:
					row = createProductRow(colors);
					break;
				// Reached only when three or more items follow i. The two ++i take items i+1 and
				// i+2, which still leaves at least one item for the final single row.
				default:
					ThemeColors t1 = itemsMap.get(keyList.get(++i));
					ThemeColors t2 = itemsMap.get(keyList.get(++i));
					row = createProductRowTriple(colors, t1, t2);
					break;

				}
			}

			productLayout.addView(row);
			if (i != metaDataSize - 1) {
				productLayout.addView(createDivider(divider));
			}
		}

		return productLayout;
	}

	/**
	 * Maps the first three characters of DeviceInfo's payment code to a type: 101 gives 1, 110
	 * gives 0, 111 gives 2. Any other prefix, a null code or a blank code gives -1. For example, a
	 * code starting with 110 gives 0.
	 */
	private int getPaymentType() {
		int paymentType = -1;
		String paymentCode = DeviceInfo.getPaymentCode();
		if (paymentCode != null && paymentCode.trim().length() > 0) {
			// The blank test uses trim(), but the prefix is taken from the untrimmed code.
			String codePrefix = paymentCode.substring(0, 3);
			if (codePrefix.equals("101")) {
				paymentType = 1;
			} else if (codePrefix.equals("110")) {
				paymentType = 0;
			} else if (codePrefix.equals("111")) {
				paymentType = 2;
			}
		}
		return paymentType;
	}

	/**
	 * Landscape order matches the portrait one, apart from the header and the product grouping.
	 * This builder also records the tip URL in DeviceInfo.
	 */
	public View createLandscapeView() {
		rootLayout = new LinearLayout(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setLayoutParams(params);

		int chinaMobileType = getPaymentType();
		// Only payment type 1 uses the compact header in place of the title bar plus header. Types
		// 0 and 2 and the -1 case all get both.
		if (1 != chinaMobileType) {
			rootLayout.addView(createTitleBar(context));
			rootLayout.addView(createHeader(context, closeView, closeListener));
		} else {
			rootLayout.addView(createCompactHeader(context, closeView, closeListener));
		}

		productView = createLandscapeProductList();
		rootLayout.addView(productView);

		rootLayout.addView(createPhoneRow());

		// 判断是否已购买过
		if (alreadyBought) {
			rootLayout.addView(createBoughtNotice());
		}
		else {
			// 验证码
			rootLayout.addView(createCodeView());
		}

		rootLayout.addView(createButtonView(payButton, payListener, "确 认 支 付"));

		String payTips = "欢迎您使用中国移动手机话费支付功能，支付成功后系统会向您发送提示短信，请注意查收.";
		DeviceInfo.setTipText(payTips);
		// Only the landscape path stores the URL in DeviceInfo. The portrait path passes it to
		// createTipView only.
		DeviceInfo.setTipUrl(orderInfo.getLinkUrl());
		if (payTips != null && payTips.trim().length() != 0) {
			rootLayout.addView(createTipView(orderInfo.getLinkUrl()));
		}

		scrollView = new ScrollView(context);
		LinearLayout.LayoutParams slparams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		scrollView.setLayoutParams(slparams);
		scrollView.setFillViewport(true);

		scrollView.setBackgroundDrawable(scrollBackground);

		scrollView.addView(rootLayout);

		return scrollView;
	}

	/**
	 * Builds the centred pay button. The click listener and the "continue" text are attached only
	 * when alreadyBought is set. Otherwise the button keeps its title and only gets the code-button
	 * background here, until GetCodeListener makes it live.
	 */
	@Override
	public View createButtonView(Button button, View.OnClickListener listener,
			String title) {
		// The button is centred in a full-width vertical wrapper, with 10 px side margins and
		// ImageUtil.topSpacing above it.
		buttonLayout = new LinearLayout(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.leftMargin = 10;
		params.rightMargin = 10;
		params.topMargin = ImageUtil.topSpacing;
		buttonLayout.setOrientation(LinearLayout.VERTICAL);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		buttonLayout.setLayoutParams(params);

		button.setGravity(Gravity.CENTER);
		button.setPadding(0, 8, 0, 12);

		button.setText(title);
		button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ImageUtil.buttonTextSize);
		button.setTextColor(Color.WHITE);

		// alreadyBought is tested twice. The first test picks the background, and the second wires
		// the listener and replaces the title text.
		if (alreadyBought) {
			button.setBackgroundDrawable(buttonBackground);
		}
		else {
			button.setBackgroundDrawable(codeButtonBackground);
		}

		if (alreadyBought) {
			button.setOnClickListener(listener);
			button.setText("继续使用");
			button.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
					ImageUtil.buttonTextSize);
		}

		LinearLayout.LayoutParams buttonParams;

		// Height buckets by density: below 1.0 gives 40 px, exactly 1.0 wraps, between 1.0 and 2.0
		// gives 80 px, and 2.0 or above gives 130 px. In landscape the width is 60 percent of the
		// screen, for example 480 px on an 800 px screen; in portrait it fills the parent.
		if (DeviceInfo.density < 1.0f) {
			if (ImageUtil.landscape) {
				buttonParams = new LinearLayout.LayoutParams(
						(int) (DeviceInfo.screenWidth * 0.6), 40);
			} else {
				buttonParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, 40);
			}

		} else if (DeviceInfo.density == 1.0f) {
			if (ImageUtil.landscape) {
				buttonParams = new LinearLayout.LayoutParams(
						(int) (DeviceInfo.screenWidth * 0.6),
						LinearLayout.LayoutParams.WRAP_CONTENT);
			} else {
				buttonParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
			}
		} else if (DeviceInfo.density > 1.0f && DeviceInfo.density < 2.0f) {
			if (ImageUtil.landscape) {
				buttonParams = new LinearLayout.LayoutParams(
						(int) (DeviceInfo.screenWidth * 0.6), 80);
			} else {
				buttonParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, 80);
			}
		} else {
			if (ImageUtil.landscape) {
				buttonParams = new LinearLayout.LayoutParams(
						(int) (DeviceInfo.screenWidth * 0.6), 130);
			} else {
				buttonParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, 130);
			}

		}

		// CENTER_HORIZONTAL matters only in landscape, where the button is narrower than its
		// wrapper.
		buttonParams.gravity = Gravity.CENTER_HORIZONTAL;

		button.setLayoutParams(buttonParams);
		buttonLayout.addView(button);

		return buttonLayout;
	}

	/**
	 * The constructor calls this. A later call affects only views built on the next show(), not a
	 * tree already on screen.
	 */
	public void setOrderInfo(OrderInfo orderInfo) {
		this.orderInfo = orderInfo;
	}

	/**
	 * A bordered block holding one row: the prompt label, codeEdit, then the underlined "get" link
	 * that bindGetCode wires up.
	 */
	public View createCodeView() {
		codeLayout = new LinearLayout(context);
		LinearLayout.LayoutParams mainParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		mainParams.topMargin = ImageUtil.topMargin;
		mainParams.leftMargin = 5;
		mainParams.rightMargin = 5;
		codeLayout.setLayoutParams(mainParams);
		codeLayout.setOrientation(LinearLayout.VERTICAL);
		codeLayout.setPadding(10, 5, 10, 5);
		codeLayout.setBackgroundDrawable(infoBackground);

		LinearLayout codeRow = new LinearLayout(context);
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		codeRow.setPadding(10, 5, 10, 5);

		codeRow.setLayoutParams(linearParams);
		codeRow.setGravity(Gravity.CENTER_VERTICAL);

		TextView ps = new TextView(context);
		ps.setText("请输入验证码:");

		LinearLayout.LayoutParams psParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		psParams.rightMargin = 6;
		psParams.gravity = Gravity.CENTER_VERTICAL;

		ps.setLayoutParams(psParams);
		ps.setTextColor(0xFF818181);
		ps.setTextSize(ImageUtil.textSizeLarge);
		codeRow.addView(ps);

		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		// Created before codeEdit but added to the row after it, so the link appears to the right
		// of the input field.
		getCodeView = new TextView(context);

		codeEdit = new EditText(context);
		LinearLayout.LayoutParams eParams;
		if (DeviceInfo.density <= 1.0f) {
			eParams = new LinearLayout.LayoutParams(
					(int) (DeviceInfo.screenWidth * 0.3), 30);
		} else if (DeviceInfo.density <= 1.5f) {
			eParams = new LinearLayout.LayoutParams(
					(int) (DeviceInfo.screenWidth * 0.3),
					LinearLayout.LayoutParams.WRAP_CONTENT);
		} else {
			eParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
		}

		eParams.gravity = Gravity.CENTER_VERTICAL;
		codeEdit.setLayoutParams(eParams);
		codeEdit.setOnKeyListener(keyListener);
		codeEdit.setOnFocusChangeListener(focusListener);
		codeEdit.setOnTouchListener(touchListener);
		codeEdit.setCursorVisible(true);
		codeEdit.setFocusableInTouchMode(true);
		codeEdit.setBackgroundDrawable(editBackgroundFocused);
		codeEdit.setTextSize(ImageUtil.textSizeLarge);
		codeEdit.setId(3);
		codeEdit.setHint("请输入验证码");
		// As with phoneEdit, TYPE_NULL keeps the system soft keyboard away from this field.
		codeEdit.setInputType(InputType.TYPE_NULL);
		// The field starts non-focusable, so it takes no focus or typed input until some other
		// code makes it focusable again.
		codeEdit.setFocusable(false);

		codeRow.addView(codeEdit);

		buttonParams.gravity = Gravity.CENTER_VERTICAL;

		getCodeView.setLayoutParams(buttonParams);
		getCodeView.setPadding(15, 1, 1, 1);

		getCodeView.setText(Html.fromHtml("<u>获取</u>"));
		getCodeView.setTextSize(ImageUtil.textSizeLarge);
		getCodeView.setTextColor(Color.BLUE);

		// Must follow the assignment of getCodeView above, because the listener is attached to
		// that field.
		bindGetCode();

		codeRow.addView(getCodeView);
		codeLayout.addView(codeRow);

		return codeLayout;
	}

	/**
	 * When panel is null, only the base dismissal runs.
	 */
	@Override
	public void dismiss() {
		// The keypad goes with the page.
		if (panel != null)
			panel.dialog.dismiss();
		super.dismiss();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * The order matters. Backgrounds are loaded before the views are built, because each view
	 * picks up its drawable reference at build time.
	 */
	@Override
	public void show() {
		// prepare() runs before anything else in the build.
		prepare();

		loadBackgrounds();
		// Every show() builds a fresh view tree and reassigns rootLayout, scrollView, productView
		// and the other view fields. payButton is the exception and stays the same instance.
		setContentView(createContentView());
		// Not cancelable, so the back key and outside touches do not close the dialog. Only an
		// explicit dismiss() closes it.
		setCancelable(false);

		super.show();
	}

}
