/*
 * Loads paysettings.properties from the class path once and keeps the values in a shared Settings
 * object.
 */
package mm.purchasesdk.core.config;

import java.io.InputStream;
import java.util.Properties;

/**
 * The packaged settings (paysettings.properties): server addresses and the base64 DER X.509
 * certificate whose key signs the server's answers.
 */
public class PayConfig {

	private static PayConfig instance;

	public Settings settings = new Settings();

	public static class Settings {
		public String orderUrl;
		public String authUrl;
		public String copyrightUrl;
		public String publicKey;
	}

	/**
	 * synchronized, so the file is loaded only once even when several threads ask at the same
	 * time.
	 */
	public static synchronized PayConfig getInstance() {
		if (instance == null) {
			// The instance is stored before loading, so a failed load is kept: the fields stay
			// null and the load is not retried. A null publicKey then makes
			// PurchaseFlow.initialize return 120.
			instance = new PayConfig();
			Properties p = new Properties();
			try {
				InputStream in = PayConfig.class.getClassLoader().getResourceAsStream("paysettings.properties");
				p.load(in);
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			instance.settings.orderUrl = p.getProperty("orderUrl");
			instance.settings.authUrl = p.getProperty("authUrl");
			instance.settings.copyrightUrl = p.getProperty("copyrightUrl");
			instance.settings.publicKey = p.getProperty("publicKey");
		}
		return instance;
	}
}
