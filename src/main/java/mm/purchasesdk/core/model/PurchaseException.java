/*
 * The code form builds its message as "code=" plus the code, so code 401 gives "code=401".
 */
package mm.purchasesdk.core.model;

/**
 * A failed SDK call; code is an SDK result code (0 when only a message was given).
 */
public class PurchaseException extends Exception {

	private int code;

	public PurchaseException(String message) {
		super(message);
	}

	public PurchaseException(int code) {
		super("code=" + code);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
