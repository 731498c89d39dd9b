/*
 * Checks two SDK rules without any network: how SqlitePaymentHandler stores and finds auth rows by
 * app, paycode and IMSI until they expire, and how SignatureVerifier checks signed answer text
 * against the public key in PayConfig's settings.
 */
package mm.purchasesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mm.purchasesdk.core.config.PayConfig;
import mm.purchasesdk.core.http.SqlitePaymentHandler;
import mm.purchasesdk.core.model.MessengerInfo;
import mm.purchasesdk.core.util.DeviceInfo;
import mm.purchasesdk.fingerprint.SignatureVerifier;

@RunWith(RobolectricTestRunner.class)
public class SdkRulesTest {

	@Test
	public void oneAuthRowPerAppPayCodeAndImsiIsFoundUntilItExpires() {
		SqlitePaymentHandler db = new SqlitePaymentHandler(RuntimeEnvironment.getApplication());
		// The IMSI that lookups match against, equal to the one saved with each row.
		DeviceInfo.setImsi("460001234567890");
		MessengerInfo info = new MessengerInfo();
		info.setAppId("app");
		info.setPaycode("code");
		long now = System.currentTimeMillis();
		// Two saves under the same app, paycode and IMSI keep one row, so the later content and
		// order id are what is found.
		db.saveAuth("app", "code", "old", now - 1000, now + 60000, "order1", "460001234567890");
		db.saveAuth("app", "code", "new", now - 1000, now + 60000, "order2", "460001234567890");
		assertEquals("new", db.getAuthValue("content", info));
		assertEquals("order2", db.getAuthValue("orderId", info));
		info.setPaycode("other");
		// A different paycode finds nothing.
		assertNull(db.getAuthValue("content", info));
		info.setPaycode("code");
		// Saving again with notAfter one millisecond ago expires the row, so even the matching key
		// finds nothing.
		db.saveAuth("app", "code", "new", now - 60000, now - 1, "order2", "460001234567890");
		assertNull(db.getAuthValue("content", info));
	}

	@Test
	public void signedTextVerifiesWithTheSettingsCertificateAndChangedTextDoesNot() {
		String key = PayConfig.getInstance().settings.publicKey;
		String signature = "Signature=pdjCVIc06I/ro2CnySprcnfQiU0tOy6ELzUqtW0XV29F1wY5BX5iw0cZmKz6oGMMk0h1mH/HhD53gtiyPc0iVTHZbof2VieZEOEtLNJNhLWCsNHs0iU6ZwfKG/kApB7/kXx6xcturtrm2eu0AKpVZj2+9Qy87hNLnFWnq+wNjF7vb1nte7NwIy4qE3mda1Ai/w5if6Ajh2U9q1gc7YaZToCjaWDoLQ4Fts8Z/UIj5Uh3eVLwqqBg0/YAXfiqk0D9sq1o6Q5ayfo6neuSBU2W0H/OWk33aewDHOFRCWi0BEJPC4DvjRCNDIYGqud5BDlOEE/kjxwifd/ChTBiwLMW2w==\n";
		// The lines before the signature are what is signed, so changing OrderId from 42 to 43
		// makes the same signature fail.
		assertTrue(SignatureVerifier.verify("ReturnCode=0\nOrderId=42\n" + signature, key));
		assertFalse(SignatureVerifier.verify("ReturnCode=0\nOrderId=43\n" + signature, key));
	}
}
