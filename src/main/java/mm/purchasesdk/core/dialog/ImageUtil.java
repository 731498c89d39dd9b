package mm.purchasesdk.core.dialog;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import mm.purchasesdk.core.util.DeviceInfo;
import mm.purchasesdk.core.util.Logger;

/**
 * Helper class to store global values about the current display and UI look.
 */
public class ImageUtil {

	/**
	 * If the height is 1 px or less, only the x axis is scaled. Otherwise, if the width is 1 px or
	 * less, only the y axis is scaled. For example, 100x1 at scale 1.5 gives 150x1.
	 */
	public static Bitmap scaleBitmap(float scaleX, float scaleY, Bitmap mToScaleBitmap){ 
		Matrix mtx = new Matrix(); 
		int mScaleBmpHeight = mToScaleBitmap.getHeight();
		int mScaleBmpWidth = mToScaleBitmap.getWidth();
		if(mScaleBmpHeight > 1 && mScaleBmpWidth > 1) {
		mtx.postScale(scaleX, scaleY); 
		mToScaleBitmap = Bitmap.createBitmap(mToScaleBitmap, 0, 0, mScaleBmpWidth, 
		mScaleBmpHeight, mtx,true);
		}else if (mScaleBmpHeight <= 1) {
		mtx.postScale(scaleX, 1); 
		mToScaleBitmap = Bitmap.createBitmap(mToScaleBitmap, 0, 0, mScaleBmpWidth, 
		mScaleBmpHeight, mtx,true);
		}else if (mScaleBmpWidth <= 1) {
		mtx.postScale(1, scaleY); 
		mToScaleBitmap = Bitmap.createBitmap(mToScaleBitmap, 0, 0, mScaleBmpWidth, 
		mScaleBmpHeight, mtx,true);
		}
		return mToScaleBitmap;
	} 

	public static int scaleFactor;

	/**
	 * Page margin size.
	 */
	public static int basePadding = 20;

	/**
	 * Large vertical margin.
	 */
	public static int largeSpacing = 80;

	/**
	 * Small vertical margin.
	 */
	public static int smallSpacing = 55;

	/**
	 * Screen width.
	 */
	public static int screenWidth = 480;

	/**
	 * Screen height.
	 */
	public static int screenHeight = 800;

	/**
	 * Layout offset on the x-axis.
	 */
	public static int offsetX = 0;

	/**
	 * Layout offset on the y-axis.
	 */
	public static int offsetY = 0;

	/**
	 * Dialog panel height.
	 */
	public static int panelHeight = 280;

	/**
	 * Text size of the buttons, in dp.
	 */
	public static int buttonTextSize = 20;

	/**
	 * Side margin.
	 */
	public static int sideMargin = 5;

	/**
	 * Side panel margins.
	 */
	public static int edgeMargin = 5;

	/**
	 * Dialog corner radius.
	 */
	public static int cornerRadius = 15;

	/**
	 * Large text size.
	 */
	public static float bigTextSize = 40.0f;

	public static float hugeTextSize = 80.0f;

	public static Boolean landscape = false;

	public static float densityScale = 1.0f;

	/**
	 * Images scaling.
	 */
	public static float imageScale = 1.0f;

	/**
	 * Text size scaling.
	 */
	public static float textScale = 1.0f;

	public static int topMargin = 10;

	/**
	 * Horizontal line scaling.
	 */
	public static float lineScale = 1.0f;

	/**
	 * Default text size.
	 */
	public static float baseTextSize = 16.0f;

	/**
	 * Large vertical margin.
	 */
	public static int topSpacing = 20;

	/**
	 * Small vertical margin.
	 */
	public static int smallMargin = 10;

	/**
	 * Tiny vertical margin.
	 */
	public static int tinyMargin = 10;

	/**
	 * Medium text size.
	 */
	public static float textSizeMedium = baseTextSize;

	/**
	 * Large text size.
	 */
	public static float textSizeLarge = baseTextSize + 2;

	/**
	 * This is fixed when the class initializes, at 16 + 4 = 20. Changing baseTextSize later does
	 * not update it.
	 */
	public static float textSizeHuge = baseTextSize + 4;

	/**
	 * Bitmap cache.
	 */
	private static HashMap bitmapCache = new HashMap();

	/**
	 * Must run before readImage for the listed images to be scaled. Clearing first lets it run
	 * again without duplicate entries.
	 */
	public static void initScaledImageNames() {
		if (scaledImageNames.size() != 0) {
			scaledImageNames.clear();
		}
		scaledImageNames.add("mmiap/image/vertical/logo1.png");
		scaledImageNames.add("mmiap/image/vertical/title1_bg.png");
		scaledImageNames.add("mmiap/image/vertical/title2_bg.png");
		scaledImageNames.add("mmiap/image/vertical/icon_success.png");
		scaledImageNames.add("mmiap/image/vertical/icon_false.png");

		scaledImageNames.add("mmiap/image/vertical/icon_info.png");
		scaledImageNames.add("mmiap/image/vertical/logo3.png");
		scaledImageNames.add("mmiap/image/vertical/infoline.png");
		scaledImageNames.add("mmiap/image/vertical/logo2.png");
		scaledImageNames.add("mmiap/image/vertical/icon_chifubao.png");
		scaledImageNames.add("mmiap/image/vertical/button_back.png");
		scaledImageNames.add("mmiap/image/vertical/button_back_Press.png");
		scaledImageNames.add("mmiap/image/vertical/button_finishbilling.png");
		scaledImageNames.add("mmiap/image/vertical/button_finishbilling_press.png");
		scaledImageNames.add("mmiap/image/vertical/top_button_back.png");
		scaledImageNames.add("mmiap/image/vertical/top_button_back_press.png");
	}

	/** Contains the image names that must be scaled. */
	private static ArrayList scaledImageNames = new ArrayList();

	/**
	 * Read image file
	 * 
	 * @param filename
	 *            - The image file name
	 * @return Bitmap - A bitmap object for the image file
	 */
	public static Bitmap loadImage(Context context, String filename) {
		return readImage(context, filename);
	}

	/**
	 * At density exactly 1 the input is returned as is. Any other density scales both axes by
	 * imageScale, e.g. 1.5 turns 40x40 into 60x60.
	 */
	public static Bitmap scaleForDensity(Bitmap bitmap) {
		Bitmap sourceImage = bitmap;
		if (DeviceInfo.density > 1) {
			sourceImage = scaleBitmap(imageScale, imageScale, bitmap);
		} else if (DeviceInfo.density < 1) {
			sourceImage = scaleBitmap(imageScale, imageScale, bitmap);
		} else {
			return bitmap;
		}
		return sourceImage;

	}

	public static Bitmap getCachedImage(String filename) {
		return getImage(filename);
	}

	public static void init() {
	}

	/**
	 * Given an image name, the contents are read from file and loaded in a
	 * bitmap. The newly created bitmap is stored in the bitmap cache, so in
	 * future requests, the source file won't be accessed again.
	 * 
	 * @param filename
	 *            - The image file name to read
	 * @return Bitmap - The newly created bitmap
	 */
	public static Bitmap readImage(Context context, String filename) {

		if (bitmapCache == null){
			bitmapCache = new HashMap();// create bitmap cache
		}
		// A cache hit returns the shared bitmap, so callers must not recycle it.
		Bitmap mBitmap = (Bitmap) bitmapCache.get(filename);
		if (mBitmap == null){
			AssetManager assetManager = context.getAssets();
			try {
				InputStream inputStream = assetManager.open(filename);
				mBitmap = BitmapFactory.decodeStream(inputStream);
				inputStream.close();

				// Only listed names are scaled. The unscaled original is recycled only when
				// scaling produced a different bitmap.
				if (isScaledImage(filename)) {
					Bitmap bitmap = scaleForDensity(mBitmap);
					if (bitmap != mBitmap)
						mBitmap.recycle();
					mBitmap = bitmap;
					bitmapCache.put(filename, mBitmap);// add to bitmap cache

				} else {
					bitmapCache.put(filename, mBitmap);// add to bitmap cache
				}
			} catch (IOException e) {
				Logger.debug("ReadImageFile", "read image fail.......");
				e.printStackTrace();
				mBitmap = null;
			}
		}
		return mBitmap;
	}

	/**
	 * Return an existing bitmap
	 * 
	 * @param filename
	 *            - The image name
	 * @return Bitmap - The bitmap object
	 */

	public static Bitmap getImage(String filename) {

		Bitmap mBitmap = (Bitmap) bitmapCache.get(filename);

		if (mBitmap == null) {
			Bitmap sourceBitmap;
			if(filename.equals("mmiap/image/vertical/logo2.png")){
				sourceBitmap = null;
			} else {
				sourceBitmap = mBitmap;
			}
			if (sourceBitmap == null) {
				mBitmap = null;
			} else if (isScaledImage(filename)) {
				Bitmap bitmap = scaleForDensity(sourceBitmap);
				if (bitmap != sourceBitmap)
					sourceBitmap.recycle();
				mBitmap = bitmap;
				bitmapCache.put(filename, mBitmap);// add to bitmap cache
			} else {
				bitmapCache.put(filename, sourceBitmap);// add to bitmap cache
				mBitmap = sourceBitmap;
			}
		}
		return mBitmap;
	}

	/**
	 * Determine if an image file is in the list of must-be-scaled images
	 * 
	 * @param name
	 *            - The image name
	 * @return Boolean - True if the image is to be scaled, else false
	 */
	private static boolean isScaledImage(String name) {
		return scaledImageNames.contains(name);
	}

}
