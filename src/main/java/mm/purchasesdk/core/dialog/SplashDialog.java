/*
 * Shows a full-screen splash image that follows the device orientation and closes itself 3000 ms
 * after show(). The constructor registers an OrientationListener on the accelerometer. That
 * listener calls setLandscape, which swaps between the portrait and landscape views. show() loads
 * both backgrounds, sets the initial view and posts a SplashDismissTask. dismiss() unregisters the
 * sensor listener.
 */
package mm.purchasesdk.core.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import mm.purchasesdk.core.model.MessengerInfo;

/**
 * 启动画面对话框，显示3秒后自动关闭
 */
public class SplashDialog extends BaseDialog {

	private Context context;

	private Drawable portraitBackground = null;// 竖屏背景图片

	private Drawable landscapeBackground = null;// 横屏背景图片

	/**
	 * Written by setLandscape and read by pickView. It starts false, so the first view is portrait
	 * until an accelerometer event arrives.
	 */
	boolean landscape;// 是否是横屏
	int contentState;// 界面显示状态
	int lastState;// 上一次界面的显示状态
	Display display;// 屏幕
	SensorManager sensorManager;
	private SensorEventListener sensorListener;

	/**
	 * Constructor
	 * 
	 * @param context
	 *            - The context in which the dialog should run
	 */
	public SplashDialog(Context context, MessengerInfo spInfo) {
		super(context, android.R.style.Theme, spInfo);

		this.context = context;
		// The context must be an Activity, or this cast throws.
		setOwnerActivity((Activity) this.context);
		contentState = 0;
		lastState = 0;
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		WindowManager windowManager = (WindowManager) (this.context
				.getSystemService(Context.WINDOW_SERVICE));
		display = windowManager.getDefaultDisplay();

		sensorManager = (SensorManager) context
				.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometerSensor = sensorManager
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		sensorListener = new OrientationListener(this);
		// Registration happens at construction, not in show(). Events arriving earlier build views
		// whose backgrounds are still null, because loadBackgrounds runs only in show().
		sensorManager.registerListener(
				sensorListener,
				accelerometerSensor,
				SensorManager.SENSOR_DELAY_GAME);

	}

	/**
	 * 选择该显示横屏界面还是竖屏界面
	 * 
	 * @return View--该显示的页面
	 */
	private View pickView() {
		if (landscape) {
			return createLandscapeView();
		} else {
			return createPortraitView();
		}
	}

	/**
	 * 加载图片资源
	 */
	private void loadBackgrounds() {
		// The null checks load each background once per dialog. Repeat loads of the same file are
		// also served from ImageUtil's bitmap cache.
		if (portraitBackground == null) {
			Bitmap backgroundBitmap = ImageUtil.loadImage(context,
					"mmiap/image/vertical/splash_v.jpg");
			if (backgroundBitmap != null) {
				portraitBackground = new BitmapDrawable(backgroundBitmap);
			}
		}
		// Setup landscape background
		if (landscapeBackground == null) {
			Bitmap backgroundBitmap = ImageUtil.loadImage(context,
					"mmiap/image/vertical/splash_h.jpg");
			if (backgroundBitmap != null) {
				landscapeBackground = new BitmapDrawable(backgroundBitmap);
			}
		}
	}

	/**
	 * 加载竖屏的界面
	 * 
	 * @return View--竖屏的布局
	 */
	private View createPortraitView() {
		LinearLayout layoutTop = new LinearLayout(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

		layoutTop.setOrientation(LinearLayout.VERTICAL);
		layoutTop.setLayoutParams(lp);
		layoutTop.setBackgroundDrawable(portraitBackground);

		return layoutTop;
	}

	/**
	 * 加载横屏的页面
	 * 
	 * @return View--当前横屏的布局
	 */
	public View createLandscapeView() {
		LinearLayout layout = new LinearLayout(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setLayoutParams(lp);
		layout.setBackgroundDrawable(landscapeBackground);

		return layout;
	}

	/**
	 * 设置当前的显示状态（横屏还是竖屏）
	 * 
	 * @param isLandscape--boolean值，是否为横屏
	 */
	void setLandscape(boolean isLandscape) {
		// Every call replaces the content view, even if the orientation is unchanged.
		landscape = isLandscape;

		setContentView(pickView());

		contentState = 0;
	}

	/**
	 * 取消该对话框
	 */
	@Override
	public void dismiss() {
		super.dismiss();
		// Unregistering stops further setLandscape calls on the dismissed dialog.
		sensorManager.unregisterListener(sensorListener);
	}

	/**
	 * Shows the dialog on screen.
	 */
	@Override
	public void show() {

		loadBackgrounds();

		setContentView(pickView());
		setCancelable(false);

		// new Handler() binds to the calling thread's Looper, so show() must run on a thread that
		// has one, such as the UI thread.
		new Handler().postDelayed(new SplashDismissTask(this), 3000);
		super.show();

	}
}
