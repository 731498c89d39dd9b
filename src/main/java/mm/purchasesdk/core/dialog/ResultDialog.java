/*
 * Shows the outcome of a purchase as a scrollable dialog. The constructor fixes the result state
 * from the code: title, icon, colour, message and button label. show() then builds the view tree
 * from that state. Two listener objects hold a reference to this dialog and read its
 * package-private fields (context, handlers, order, extras, resultCode, actionButton,
 * dialogManager) to send the final message. Every dismissal also tells the DialogManager through
 * the overridden dismiss().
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
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.HashMap;

import mm.purchasesdk.core.Order;
import mm.purchasesdk.core.PayLogger;
import mm.purchasesdk.core.model.MessengerInfo;
import mm.purchasesdk.core.util.DeviceInfo;
import mm.purchasesdk.core.util.Logger;

public class ResultDialog extends BaseDialog {
	private final String tag = "ResultDialog";
	private Bitmap iconBitmap;
	private ImageView logoView;
	private TextView messageView;
	private String titleText = "";
	private String messageText = "";
	private String buttonText = "";
	/**
	 * Read by both listeners and copied into msg.arg1.
	 */
	int resultCode;
	private int textColor;
	Context context;
	Handler retryHandler;
	Handler resultHandler;
	/**
	 * Decides whether buildView adds the tip panel. It is true only for codes 102 and 104.
	 */
	private Boolean success = true;
	private Drawable contentBackground;
	private Drawable panelBackground;
	Order purchaseRequest;
	HashMap extras;
	DialogManager dialogManager;
	private ScrollView scrollView;
	private MessengerInfo config;
	/**
	 * Its text is compared by ResultButtonListener to choose between retry and confirm.
	 */
	Button actionButton;

	private View.OnClickListener retryListener;
	private View.OnClickListener closeListener;

	/**
	 * retryHandler receives retry requests and resultHandler receives final results. The context
	 * must be an Activity: it is cast here and again in both listeners.
	 */
	public ResultDialog(Context context, Order request, Handler retryHandler,
			Handler resultHandler, int result, HashMap extras, MessengerInfo messengerInfo,
			DialogManager dialogManager) {

		super(context, android.R.style.Theme_Translucent, messengerInfo);
		retryListener = new ResultButtonListener(this);
		closeListener = new ResultCloseListener(this);
		setOwnerActivity((Activity) context);
		// Window features must be requested before any content view is set, which here only
		// happens later in show().
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		this.context = context;
		this.resultCode = result;
		this.retryHandler = retryHandler;
		this.resultHandler = resultHandler;
		this.purchaseRequest = request;
		this.extras = extras;
		// applyResultState reads context, extras and config, so these assignments must come before
		// the call below.
		this.dialogManager = dialogManager;
		this.config = messengerInfo;
		actionButton = new Button(context);
		applyResultState(result);
		applyBackground();
	}

	/**
	 * Codes 102 and 104 are the only success codes, and 104 gets its own title. Every other code,
	 * including unknown ones, takes the failure branch.
	 */
	private void applyResultState(int resultCode) {
		if(resultCode == 102 || resultCode == 104){
			if (resultCode == 104) {
				titleText = "你已经购买了此商品，请继续使用";
			} else {
				titleText = "支 付 成 功";
			}
			buttonText = "确 定";
			iconBitmap = ImageUtil.loadImage(context, "mmiap/image/vertical/icon_success.png");
			textColor = -11037110;
			messageText = PayLogger.getResultMessage(resultCode);
			success = true;
		} else{
			titleText = "支 付 失 败";
			success = false;
			textColor = -4703429;
			// With no extras the failure shows the info icon. With extras present it shows the
			// failure icon.
			if(extras == null){
				Logger.debug(tag, "mReturnObject null order fail ="+ resultCode);
				iconBitmap = ImageUtil.loadImage(context, "mmiap/image/vertical/icon_info.png");
			}else{
				Logger.debug(tag, "mReturnObject order fail ="
						+ resultCode);
				iconBitmap = ImageUtil.loadImage(context, "mmiap/image/vertical/icon_false.png");
			}
			// 优先使用自定义错误提示信息
			if (config.getErrorTip() == null || config.getErrorTip().isEmpty()) {
				messageText = PayLogger.getResultMessage(resultCode);
			} else {
				// The custom tip has the numeric code appended. For example, a tip "T" with code
				// 403 yields "T403".
				messageText = config.getErrorTip() + resultCode;
			}
			// Only these three codes offer a retry. Any other failure just confirms.
			if (resultCode == 403 || resultCode == 404 || resultCode == 115) {
				buttonText = "重 新 购 买";
			} else {
				buttonText = "确 定";
			}
		}
		// The panel background is loaded only once per dialog. If the asset cannot be read, it
		// stays null and the panel is drawn without a background.
		if(panelBackground == null){
			Bitmap borderBitmap = ImageUtil.loadImage(context,
					"mmiap/image/vertical/infobg.9.png");
			if (borderBitmap != null) {
				byte[] chunk = borderBitmap.getNinePatchChunk();
				NinePatch.isNinePatchChunk(chunk);
				panelBackground = new NinePatchDrawable(borderBitmap, chunk,
						new Rect(), null);
			}
		}
	}

	private void applyBackground() {
        // The four corners use the radius inherited from BaseDialog.
        contentBackground = createRoundedDrawable(radius, radius, radius, radius, -2828840);
	}

	// 设置对话框界面
	private View createContentView() {

		LinearLayout layoutTop = new LinearLayout(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, ImageUtil.panelHeight);
		lp.gravity = Gravity.CENTER_HORIZONTAL;
		lp.topMargin = ImageUtil.topMargin;
		lp.leftMargin = 5;
		lp.rightMargin = 5;
		layoutTop.setOrientation(LinearLayout.VERTICAL);
		layoutTop.setLayoutParams(lp);

		layoutTop.setBackgroundDrawable(panelBackground);

		// 第一个LinearLayout
		LinearLayout iconRow = new LinearLayout(context);
		// 高
		int iconRowHeight;

		// With panelHeight 280, the icon row is 182 px when density < 1 and 210 px otherwise.
		if (DeviceInfo.density < 1) {
			iconRowHeight = (int) (ImageUtil.panelHeight * 0.65);
		} else {
			iconRowHeight = (int) (ImageUtil.panelHeight * 0.75);
		}

		LinearLayout.LayoutParams iconRowParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, iconRowHeight);
		iconRow.setOrientation(LinearLayout.HORIZONTAL);
		iconRow.setLayoutParams(iconRowParams);
		iconRow.setGravity(Gravity.CENTER);
		ImageView imageView = new ImageView(context);
		imageView.setImageBitmap(iconBitmap);
		iconRow.addView(imageView);
		TextView titleView = new TextView(context);
		titleView.setTextSize(25);
		titleView.setTextColor(textColor);
		titleView.setGravity(Gravity.CENTER);
		titleView.setText(titleText);
		LinearLayout.LayoutParams titleParam = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleParam.leftMargin = 10;
		titleParam.gravity = Gravity.CENTER_VERTICAL;
		titleView.setLayoutParams(titleParam);
		iconRow.addView(titleView);
		layoutTop.addView(iconRow);

		TextView lineBox = new TextView(context);
		LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, 2);
		lineBox.setLayoutParams(lineParams);
		Drawable lineDraw = new BitmapDrawable(ImageUtil.loadImage(context,
				"mmiap/image/vertical/line.png"));
		lineBox.setBackgroundDrawable(lineDraw);
		layoutTop.addView(lineBox);

		messageView = new TextView(context);
		// The 2 matches the divider line's height. For example, 280 - 210 - 2 leaves 68 px for the
		// message.
		int messageHeight = ImageUtil.panelHeight - iconRowHeight - 2;
		LinearLayout.LayoutParams msgLayout = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, messageHeight);
		msgLayout.gravity = Gravity.CENTER;
		messageView.setGravity(Gravity.CENTER);
		messageView.setLayoutParams(msgLayout);

		messageView.setTextColor(0xff818181);
		messageView.setText(messageText);
		// Messages shorter than 25 characters get size 15, and longer ones get 12, to fit the
		// fixed-height box.
		if (messageText.length() < 25) {
			messageView.setTextSize(15);
		} else {
			messageView.setTextSize(12);
		}
		layoutTop.addView(messageView);
		return layoutTop;

	}

	// 销售提示信息
	private View createTipView() {
		LinearLayout layoutSaleLabel = new LinearLayout(context);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

		params.leftMargin = 10;
		params.rightMargin = 10;
		params.topMargin = 10;
		params.bottomMargin = 10;

		layoutSaleLabel.setLayoutParams(params);
		Drawable background = ShapeFactory.createRoundRect(Color.WHITE, 10, 10);
		layoutSaleLabel.setBackgroundDrawable(background);
		layoutSaleLabel.setPadding(6, 6, 6, 6);
		TextView label = new TextView(context);
		label.setTextColor(0xff818181);

		String tipLabel = DeviceInfo.getPurchaseTip();

		// Only null falls back to the built-in text. An empty tip is shown as empty.
		if (tipLabel == null) {
			tipLabel = "欢迎您使用示例运营商手机话费支付功能，您可登陆pay.example或拨打555-0100查询购买记录.";
		}

		label.setText(tipLabel);

		label.setTextSize(ImageUtil.textSizeLarge);
		label.setLineSpacing(1f, 1.3f);
		layoutSaleLabel.addView(label);
		return layoutSaleLabel;
	}

	/**
	 * The sections are stacked top to bottom in this order: title bar, header with the close
	 * control, result panel, action button, tip (success only) and footer. The stack is wrapped in
	 * a ScrollView so small screens can scroll it.
	 */
	public View buildView() {
		LinearLayout layout = new LinearLayout(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		lp.gravity = Gravity.CENTER_HORIZONTAL;
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setLayoutParams(lp);
		// logo布局
		layout.addView(createTitleBar(context));
		// 返回按钮
		layout.addView(createHeader(context, logoView, closeListener));
		// 主界面布局
		layout.addView(createContentView());
		// 按钮布局
		layout.addView(createButtonRow(actionButton, retryListener, buttonText));
		// judge success to add
		if (success) {
			layout.addView(createTipView());
		}
		layout.addView(createFooter(context));
		// 创建一个ScrollView，然后把上面那个布局添加到这个ScrollView,再将整个ScrollView添加到对话框中
		scrollView = new ScrollView(context);
		LinearLayout.LayoutParams msp = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		scrollView = new ScrollView(context);
		scrollView.setLayoutParams(msp);
		// Fill-viewport stretches short content to the full dialog height, so the rounded
		// background covers the whole window.
		scrollView.setFillViewport(true);
		scrollView.setBackgroundDrawable(contentBackground);
		scrollView.addView(layout);
		return scrollView;
	}

	@Override
	public void dismiss() {
		// The manager is notified before the window closes, on every dismissal, including those
		// from both listeners.
		dialogManager.dismissPurchase();
		super.dismiss();
	}

	/**
	 * Shows the dialog on screen.
	 */
	@Override
	public void show() {
		// prepare() runs before buildView, which relies only on state set in the constructor. With
		// setCancelable(false), the back key cannot close the dialog, so it closes through its
		// listeners.
		prepare();
		setContentView(buildView());
		setCancelable(false);
		super.show();
	}
}
