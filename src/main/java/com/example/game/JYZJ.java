package com.example.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import mm.purchasesdk.Purchase;

public class JYZJ extends Activity {
    public static CallbackHandler callbackHandler;
    static JYZJ instance;
    public static Purchase paymentSdk;
    public static boolean soundEnabled;
    public static AudioManager audioManager;
    /**
     * Filled by decodeStrings in the same order as encodedStrings; null until onCreate runs.
     */
    static String[] decodedStrings;
    static String[] encodedStrings = {
        "vfAcv6A4vYzeIYCcv6v=",
        "vfAcv6A4vYzeIYCcv6z=",
        "vfAcv6A4vYzeIYCcv6U=",
        "vfAcv6A4vYzeIYCcv6T=",
        "vfAcv6A4vYzeIYCcv6r="
    };
    static String firstEncoded = "vfAcv6A4vYzeIYCcv67=";
    static String secondEncoded = "vfAcv6A4vYzeIYCcv6w=";
    static String thirdEncoded = "vfAcv6A4vYzeIYCcv6C=";
    /**
     * These keep the defaults below until decodeStrings overwrites them during onCreate.
     */
    static String firstDecoded = "000000000";
    static String secondDecoded = "000000000";
    static String thirdDecoded = "000000000";

    GameView gameView;
    private Context context;
    static Bitmap frameBitmap = null;
    static Canvas frameCanvas = null;

    // Lazily creates the off-screen frame and renders the game view into it.
    static Bitmap renderBitmap() {
        // Created and scaled only on the first call, so later changes to scaleX/scaleY have no
        // effect. instance must already be set.
        if (frameBitmap == null) {
            frameBitmap = Bitmap.createBitmap(GameView.frameWidth, GameView.frameHeight, Bitmap.Config.RGB_565);
            frameCanvas = new Canvas(frameBitmap);
            frameCanvas.scale(GameView.scaleX, GameView.scaleY);
        }
        instance.gameView.render(frameCanvas);
        return frameBitmap;
    }

    private void decodeStrings() {
        firstDecoded = new String(StringDecoder.decode(firstEncoded.getBytes()));
        secondDecoded = new String(StringDecoder.decode(secondEncoded.getBytes()));
        thirdDecoded = new String(StringDecoder.decode(thirdEncoded.getBytes()));
        
        int i = encodedStrings.length;
        // One decoded entry per encoded entry, at the same index.
        decodedStrings = new String[i];
        for (int j = 0; j < i; j++) {
            decodedStrings[j] = new String(StringDecoder.decode(encodedStrings[j].getBytes()));
        }
    }

    private void initSdk() {
        context = this;
        SdkHelper sdkHelper = new SdkHelper(this);
        callbackHandler = new CallbackHandler(this, sdkHelper);
        paymentSdk = Purchase.getInstance();
        // Separate try blocks, so a failure in the first call is only printed and the callback
        // handler is still registered.
        try {
            paymentSdk.setAppInfo(new String(StringDecoder.decode("vfAcv6A4vYzeIYCc".getBytes())),
                    new String(StringDecoder.decode("RFzcvG7fzU7lIFs9xU87RC==".getBytes())));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            paymentSdk.init(context, callbackHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Confirm goes to ExitDialogConfirmListener; cancel only dismisses the dialog.
     */
    protected void confirmExit() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确认退出吗？");
        builder.setTitle("示例论坛 （forum.example ）");
        builder.setPositiveButton("确认", new ExitDialogConfirmListener(this));
        builder.setNegativeButton("取消", new ExitDialogCancelListener(this));
        builder.create().show();
    }

    void openUrl(String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        // startActivity throws ActivityNotFoundException when no installed app handles the VIEW
        // intent.
        startActivity(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Toast.makeText(this, "   示例组丶示例用户\n示例论坛出品  （ forum.example ）", Toast.LENGTH_LONG).show();
        super.onCreate(savedInstanceState);

        getWindow().setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // GameView is built before instance and AppContext are set, so its constructor must not
        // rely on either.
        gameView = new GameView(this);
        instance = this;
        AppContext.init(this);
        decodeStrings();
        initSdk();
        setContentView(gameView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (gameView != null) {
            gameView.release();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // Back is always consumed to show the exit dialog and never reaches the game view.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
        } else if (gameView != null) {
            result = gameView.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        return gameView.onKeyMultiple(keyCode, repeatCount, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (gameView != null) {
            return gameView.onKeyUp(keyCode, event);
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause the game only while it is still running.
        if (!gameView.finished) {
            gameView.pause();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
