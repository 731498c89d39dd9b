package mm.purchasesdk.core.http;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Calendar;

import mm.purchasesdk.core.PayLogger;
import mm.purchasesdk.core.auth.AuthFileUtil;
import mm.purchasesdk.core.config.PayConfig;
import mm.purchasesdk.core.model.MessengerInfo;
import mm.purchasesdk.core.model.PayCallback;
import mm.purchasesdk.core.model.PayRequest;
import mm.purchasesdk.core.util.DeviceInfo;
import mm.purchasesdk.core.util.Logger;
import mm.purchasesdk.fingerprint.IdentifyApp;

public class SqlitePaymentHandler implements PaymentHandler {

	private static final String TAG = SqlitePaymentHandler.class.getSimpleName();
	
	/**
	 * Replaced on every openDatabase call; db comes from its getWritableDatabase and is closed
	 * along with it in closeDatabase.
	 */
	protected DbHelper dbHelper;
	protected SQLiteDatabase db; 
	/**
	 * Holds the last MessengerInfo passed to getCopyright or getAuthValue.
	 */
	protected MessengerInfo messengerInfo;

	private Context context;
	
	public SqlitePaymentHandler(Context context) {
		this.context = context;
	}

	@Override
	public String getCopyright(Context activity, MessengerInfo info) {
		String copyright = null;
		
		openDatabase(activity);
		messengerInfo = info;
		// Matches on the app id and the device IMSI, so a declaration saved under another SIM is
		// not found.
		Cursor cur = db.query("copyright", new String[]{"content", "apksignature"}, "appid=? and imsi=?", 
				new String[]{info.getAppId(), DeviceInfo.getImsi()}, null, null, null); 
		
		cur.moveToFirst();
		if (cur.getCount() == 0){
			cur.close();
			closeDatabase();
		}else{
			String signature = cur.getString(cur.getColumnIndex("apksignature"));
			Logger.debug(TAG, "database signature=" + signature);
			
			if (IdentifyApp.checkSignature(signature) != 0){
				Logger.debug(TAG, "signature is error!");
				//签名认证失败，清除已保存的声明。
				cur.close();
				closeDatabase();
				clearCopyright();
			}else
			{
				copyright = cur.getString(cur.getColumnIndex("content"));
				cur.close();
				closeDatabase();
			}
		}
		
		return copyright;
	}
	
	public String getAuthValue(String key, MessengerInfo info){
		String value = null;
		this.openDatabase();
		// Side effect: getOrderId and checkAuth read this.messengerInfo after calling this method,
		// so the field must be set here.
		this.messengerInfo = info;
		// Only unexpired rows match. With now = 1000 ms, a row whose notAfter is 900 is skipped
		// and getAuthValue returns null.
		long tm = Calendar.getInstance().getTimeInMillis();
		String utc = String.valueOf(tm);
		Cursor cur = db.query("auth", new String[]{key}, "appid=? and paycode=? and imsi=? and notAfter>?", 
				new String[]{messengerInfo.getAppId(), messengerInfo.getPayCode(), DeviceInfo.getImsi(), utc}, null, null, null);
		
		cur.moveToFirst();
		if(cur.getCount() == 0){
			cur.close();
			this.closeDatabase();
		} else {
			value = cur.getString(cur.getColumnIndex(key));
			cur.close();
			this.closeDatabase();
		}
		return value;
	}
	
	@Override
	public String getOrderId(PayCallback payCallback, MessengerInfo messengerInfo) {
		String content = getAuthValue("content", messengerInfo);
		String orderId = getAuthValue("orderId", messengerInfo);
		Logger.debug(TAG, "content =" + content + " orderID=" + orderId); 
		
		// Verifies with the publicKey from the PayConfig settings. The order id is returned only
		// when checkAuth yields 104, and missing content is treated as status -1.
		int status = (content != null) ? AuthFileUtil.checkAuth(context, content,
				PayConfig.getInstance().settings.publicKey, orderId, this.messengerInfo) : -1;
		return (status == 104) ? orderId : null;
	}
	
	protected void openDatabase(){
		this.dbHelper = new DbHelper(context);
		this.db = this.dbHelper.getWritableDatabase();
	}

	protected void openDatabase(Context activity) {
		this.dbHelper = new DbHelper(activity);
		this.db = this.dbHelper.getWritableDatabase();
	}
	
	public void savePhoneNum(String phonenum){
		ContentValues values = new ContentValues();
		values.put("num", phonenum);
		this.openDatabase();
		// Emptying the table first keeps at most one stored number, which queryPhoneNum reads
		// back.
		this.db.execSQL("delete from phonenum");
		this.db.insert("phonenum", null, values);
		this.closeDatabase();
		DeviceInfo.setPhoneNum(phonenum);
	}
	
	public void deleteAuth(String appID, String payCode, String IMSI){
		this.openDatabase();
		this.db.delete("auth", "appID = ? and paycode = ? and imsi = ?", new String[]{appID, payCode, IMSI});
		this.closeDatabase();
	}
	
	public void saveAuth(String appID, String payCode, String content,
			long notBefore, long notAfter, String orderID, String IMSI
			) {
		ContentValues values = new ContentValues();
		values.put("imsi", IMSI);
		values.put("appid", appID);
		values.put("paycode", payCode);
		values.put("notBefore", notBefore);
		values.put("notAfter", notAfter);
		values.put("orderId", orderID);
		values.put("content", content);
		
		this.openDatabase();
		// Removes any earlier row for the same app, pay code and IMSI before inserting, so
		// getAuthValue sees a single record for that triple.
		this.db.delete("auth",  "appID = ? and paycode = ? and imsi = ?", new String[]{appID, payCode, IMSI});
		this.db.insert("auth", null, values);
		this.closeDatabase();
	}
	
	@Override
	public boolean checkAuth(PayRequest payReq, PayCallback payCallback, MessengerInfo messengerInfo) {
		String content = getAuthValue("content", messengerInfo);
		String orderId = getAuthValue("orderId", messengerInfo);
		if (content != null) {
			// Unlike getOrderId, this uses the public key from the MessengerInfo set by
			// getAuthValue. The status is logged through PayLogger whatever its value.
			int status = AuthFileUtil.checkAuth(context, content, this.messengerInfo.getPublicKey(), orderId, this.messengerInfo);
			PayLogger.setResultCode(status);
			
			if (status == 104) {
				// On status 104 the stored order id is handed to the callback before success is
				// reported.
				payCallback.setOrderId(orderId);
				return true;
			}
		}
		
		return false;
	}
	
	@Override
	public String queryAuthInfo(PayRequest payReq, PayCallback payCallback, MessengerInfo messengerInfo) {
		return null;
	}
	
	@Override
	public int checkResultCode(PayRequest payReq, PayCallback payCallback, MessengerInfo messengerInfo) {
		return -1;
	}
	
	@Override
	public String querySmsInfo(PayRequest payReq, PayCallback payCallback, MessengerInfo messengerInfo) {
		return null;
	}

	protected void closeDatabase() {
		this.dbHelper.close();
	}
	
	public void saveCopyright(String appID, String content, String imsi) {
		ContentValues values = new ContentValues();
		values.put("imsi", imsi);
		values.put("appid", appID);
		values.put("content", content);
		// Records the current APK signature so getCopyright can later reject the declaration if
		// the signature no longer checks out.
		values.put("apksignature", IdentifyApp.getSignature());
		this.openDatabase();
		this.db.delete("copyright", "appID = ? and imsi = ?", new String[]{appID, imsi});
		this.db.insert("copyright", null, values);
		this.closeDatabase();
	}
	
	public String queryPhoneNum(){
		String number = null;
		this.openDatabase();
		Cursor cur = this.db.query("phonenum", new String[]{"*"}, null, null, null, null, null);
		// Reads only the first row and returns null when the table is empty.
		cur.moveToFirst();
		if(cur.getCount() == 0)
		{
			cur.close();
			this.closeDatabase();
		}else 
		{
			number = cur.getString(cur.getColumnIndex("num"));
			cur.close();
			this.closeDatabase();
		}
		return number;
	}
	
	public String getPhoneNum(){
		return this.queryPhoneNum();
	}
	
	public void clearCopyright() {
		this.openDatabase();
		// Deletes every row regardless of app or IMSI.
		this.db.execSQL("delete from copyright");
		this.closeDatabase();
	}
	
	public void clearPhoneNum() {
		this.openDatabase();
		this.db.execSQL("delete from phonenum");
		this.closeDatabase();
	}
}
