/*
 * A checked exception that carries an integer code beside its message, read back through getCode.
 */
package mm.purchasesdk.fingerprint;

public class FingerprintException extends Exception {

	private int code;

	public FingerprintException(int code, String message) {
		super(message);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
