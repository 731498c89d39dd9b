/*
 * Opens or creates mmiap.db at version 1. onCreate makes the three tables only when the file is
 * first created.
 */
package mm.purchasesdk.core.http;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The SDK's cache: the copyright declaration, the auth files of bought items and the bound phone.
 */
public class DbHelper extends SQLiteOpenHelper {

	public DbHelper(Context context) {
		super(context, "mmiap.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table copyright(appid text, imsi text, content text, apksignature text)");
		// notBefore and notAfter are integers, matching the millisecond times in auth file lines.
		db.execSQL("create table auth(appid text, paycode text, imsi text, notBefore INTEGER, notAfter INTEGER, orderId text, content text)");
		db.execSQL("create table phonenum(num text)");
	}

	/**
	 * Empty, so raising the version number leaves the existing tables unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
