package billing;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import javax.imageio.ImageIO;

/**
 * Stand-in for the billing server, which can't be had here: a small HTTP server on the address that
 * the packaged paysettings.properties give. It answers the SDK's key=value requests from what they
 * carry: order details for the pay code, a session id, the SMS code it prints instead of sending, and
 * it checks the code it gave. Its catalog (asks) decides by pay code what an order asks for besides
 * the phone bill: a captcha image (at most three a trade), a pay password, an SMS code at once, the
 * phone number, web payment on a page it serves (/pay). It answers unpaid; only a test's own call
 * to setPaid(true) makes it charge, and then it signs its answers with the key whose certificate the
 * settings hold and sends an auth file for the pay code.
 */
public class BillingStandIn {
	private static final String KEY = "MIIEvwIBADANBgkqhkiG9w0BAQEFAASCBKkwggSlAgEAAoIBAQDJtuOK/0tDvcAEDL17m3u9f+0Bb8IaaVu+Iw++ZgUGsOThUXrRqI4P2cWNMbU9z7Y5IC6yl8jXULlMHKXxNejQ5AnFH2ZFw27Vimlk7Bh1A1qiX7BAXlimag2/+l+Qm05SXdR3FRW5jY5/uGOfamor0VEoeY+CimVZVWNVwR5O3P7ndb9LoYOkPIBZ2YSHglZWtKGRXZNPEarf5yCl94QR6PSqhaIBIofqLSPDCVEHMaCb68CFgpa5UuPTGPC79ACwgzjjw2TgWuE75afBfMZLcMp0S2xN6zGfBDF1Tapmit621UGYW09oUYBaP5FHX8qDfs4pHM6dW6xFpQkccfn5AgMBAAECggEANmve6SXmlwCvOQh86MfysxY8CdqumjSZuWs5OKvKqFr6bWXvxnf81/7vox/pn6MWLURnBO0ZlSnkzEmgZbsfNJiJoELP83t+QCOnOsDN+mfswIkjgsJRlZhgXE6/EMMt9t/0zioEofq0mvXS/vQVb/v5svtVAim3nUoB0mWXeTwA8po1kfYxnT40WXW6nx5UhSlXW2s6MXkRM3cHYMLpeUJk+gpEceyCl2y7pJ5h3IGS8B3ePzuXklUrvMP067Cd3ZQV2xW5/34QVFjrH38DnJoVbDuplY+71hlc2C13fizyesLt0a8Q8vBbhJ3XksikxLfL/YXiU7m3DNXq7N9+VwKBgQDmRVon7KPZc9gbmfZzPsB9ZHc+bYUZZJOqJVP4YUt9oYswjPoM+yJaib6RSZIaNCdfEQN5NgGgwr5lWZoroj/8opHDHE8b+22NPLsLdcRkoHkhvvzkTOXCEtjdvii5JTDi2Pm54EtBXUk6/IKS63hXye/HjAavv4Gludq+td4ZSwKBgQDgQLWREgqi6EVFV/AnokNxEi5hT92xrxVhHHIP2nutp6O3EGcNpcVFiOxfxBgifbZl2+NMygeVeRIJCoekennxL6+Tt88itEsOgkeChoPcCaVp/2YXHNKJ0i8Xm5KqIMakXt5lTVvGZ2K5twzj01N8O18FB+U8hE1Vuk10OYATSwKBgQCk2BkGY72YOfoHKFzpe47JNVa39idGWl3re/V05hHoyfCevQ10pYOeVOV7lLNm1tcok0FtUGAx+bfbTh20Bt7PuIGor2dinMd8SHGObqw9bTPKGLNprDL+kAd4Fl2IzTsF6lY73nmBPYrjE0lWbAMmtYVV0MQopGvne/lAdWmdqQKBgQCQjKV8sWhxwc6E+D4xDgLy64lB6L06P2VEh5VuaqK2OQzqf4Qt4+DZBX137WqxMN9VoPtPEBr7WmMpuMPeXaQkt1wxl5XJBPYskAWQOSzdtMoPHTWtSELd28HHMdzEFQR2B0DLg6XYqeOVWkzQvfNebNa+42v8Kju/Oquac0X/KQKBgQC+MImQM1Dw3PyA1IQokIHtptmVS/J+xUabMOufYzlml2Bo9uWsnSPZtSFIAAgJxffyG6Op6u1G0wQ7qyE4B5wK9MceY0RROZyXTHSAu4q6rGz6NWBlJ2aXRdW+Q31I5tqLhQhuJlGwZ5rTdieAR4plkOHrfyNpl55zNzgPiR4YLw==";
	private static final long DAY = 24L * 3600 * 1000;
	private static HttpServer server;
	private static volatile boolean paid;
	private static final SecureRandom random = new SecureRandom();
	/** Session id -> the SMS code sent for it; check id -> the captcha answer; trade id -> images sent. */
	private static final Map<String, String> smsCodes = new HashMap<>();
	/** Action -> the answer a test gave for it; unsigned, so it can refuse but never charge. */
	private static final Map<String, String> given = new HashMap<>();
	private static final Map<String, String> answers = new HashMap<>();
	private static final Map<String, Integer> images = new HashMap<>();
	/** "SmsCode" / "Captcha" -> the last code or answer given out, which a user reads off the phone or the image. */
	private static final Map<String, String> last = new HashMap<>();
	private static String page;

	/** Starts the server once, on the host and port of the packaged order address. */
	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		Properties settings = new Properties();
		try (InputStream in = BillingStandIn.class.getResourceAsStream("/paysettings.properties")) {
			settings.load(in);
		}
		URL url = new URL(settings.getProperty("orderUrl"));
		page = new URL(url, "/pay").toString();
		server = HttpServer.create(new InetSocketAddress(url.getHost(), url.getPort()), 0);
		server.createContext("/", BillingStandIn::handle);
		server.start();
	}

	/** For tests only: whether the next purchases are charged. */
	public static void setPaid(boolean charge) {
		paid = charge;
	}

	/** For tests only: answer this action with the given text (null: as usual again). */
	public static void setAnswer(String action, String answer) {
		synchronized (given) {
			given.put(action, answer);
		}
	}

	/** For tests: the last SMS code or captcha answer (what "SmsCode" or "Captcha") given out. */
	public static synchronized String last(String what) {
		return last.get(what);
	}

	private static void handle(HttpExchange exchange) throws IOException {
		Map<String, String> req = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		boolean web = exchange.getRequestURI().getPath().equals("/pay");
		byte[] body = (web ? "<html><body><h3>网页支付</h3><p>订单已提交，请点 完成 回到游戏。</p></body></html>"
				: answer(req)).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", web ? "text/html; charset=utf-8" : "text/plain; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	static Map<String, String> parse(String text) {
		Map<String, String> map = new LinkedHashMap<>();
		for (String line : text.split("\n")) {
			int eq = line.indexOf('=');
			if (eq > 0) {
				map.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
			}
		}
		return map;
	}

	/** What an order for the pay code asks for: the shop's third item and fifth item ask for more. */
	static String asks(String paycode) {
		switch (paycode) {
		case "vfAcv6A4vYzeIYCcv6U=":
			return "NeedInput=1\nNeedPasswd=1\nNeedSmsCode=1\nNeedPhone=0\nPayChannel=110\n";
		case "vfAcv6A4vYzeIYCcv6r=":
			return "NeedInput=0\nNeedPasswd=0\nNeedSmsCode=0\nNeedPhone=1\nPayChannel=111\n";
		default:
			return "NeedInput=0\nNeedPasswd=0\nNeedSmsCode=0\nNeedPhone=0\nPayChannel=110\n";
		}
	}

	static synchronized String answer(Map<String, String> req) {
		String action = req.getOrDefault("Action", "");
		String paycode = req.getOrDefault("Paycode", "");
		synchronized (given) {
			if (given.get(action) != null) {
				return given.get(action);
			}
		}
		switch (action) {
		case "Copyright":
			return "ReturnCode=1\nCopyright=" + base64(req.get("AppId") + " " + paycode) + "\n";
		case "OrderInfo":
			String session = hex(8);
			String checkId = hex(4);
			String asks = asks(paycode);
			String captcha = "";
			int sent = images.getOrDefault(req.get("TradeId"), 0);
			if (asks.contains("NeedInput=1") && sent < 3) {
				images.put(req.get("TradeId"), sent + 1);
				String digits = String.valueOf(1000 + random.nextInt(9000));
				answers.put(checkId, digits);
				last.put("Captcha", digits);
				captcha = "Captcha=" + Base64.getEncoder().encodeToString(image(digits)) + "\n";
			}
			return "ReturnCode=0\nSessionId=" + session + "\nCheckId=" + checkId + "\n" + asks + captcha
					+ "OrderCount=" + req.getOrDefault("OrderCount", "1") + "\nItem1=计费代码|" + paycode
					+ "\nItem2=资费|" + req.getOrDefault("MdpPrice", "") + "元\n";
		case "SmsCode":
			String code = String.valueOf(100000 + random.nextInt(900000));
			smsCodes.put(req.get("SessionId"), code);
			last.put("SmsCode", code);
			System.out.println("billing stand-in: SMS code for " + req.get("Phone") + ": " + code);
			return "ReturnCode=0\n";
		case "Pay":
			String answer = answers.get(req.get("CheckId"));
			if (answer != null && !answer.equals(req.get("CheckAnswer"))) {
				return "ReturnCode=403\n";
			}
			String texted = smsCodes.get(req.get("SessionId"));
			if (texted != null && !texted.equals(req.get("RandomPwd"))) {
				return "ReturnCode=420\nReturnMessage=短信验证码不对，请重新获取。返回码:\n";
			}
			return paid ? granted(req, "PayUrl=" + page + "?TradeId=" + req.get("TradeId") + "\n") : "ReturnCode=1\n";
		case "QueryOrder":
			return paid ? granted(req, "LeftDay=30\n") : "ReturnCode=1\n";
		case "PayResult":
			return paid ? signed("ReturnCode=0\n") : "ReturnCode=5\n";
		default:
			return "ReturnCode=99\n";
		}
	}

	/** A signed answer that charges: order number and an auth file for the request's pay code. */
	private static String granted(Map<String, String> req, String extra) {
		String orderId = req.getOrDefault("QueryOrderId", "").isEmpty() ? hex(8) : req.get("QueryOrderId");
		long now = System.currentTimeMillis();
		String file = signed("AppId=" + req.get("AppId") + "\nPaycode=" + req.get("Paycode") + "\nImsi="
				+ req.getOrDefault("Imsi", "") + "\nOrderId=" + orderId + "\nNotBefore=" + (now - DAY)
				+ "\nNotAfter=" + (now + 30 * DAY) + "\n");
		return signed("ReturnCode=0\nOrderId=" + orderId + "\nTransactionId=" + hex(8) + "\nPayload=\n" + extra
				+ "AuthFile=" + base64(file) + "\n");
	}

	private static String signed(String body) {
		try {
			PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(KEY)));
			Signature s = Signature.getInstance("SHA1withRSA");
			s.initSign(key);
			s.update(body.getBytes(StandardCharsets.UTF_8));
			return body + "Signature=" + Base64.getEncoder().encodeToString(s.sign()) + "\n";
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** A PNG of the digits drawn in seven segments, as a captcha. */
	private static byte[] image(String digits) {
		int[][] segments = { { 2, 0, 10, 3 }, { 11, 2, 3, 10 }, { 11, 14, 3, 10 }, { 2, 23, 10, 3 }, { 0, 14, 3, 10 },
				{ 0, 2, 3, 10 }, { 2, 11, 10, 3 } };
		int[] lit = { 0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F };
		BufferedImage image = new BufferedImage(80, 32, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 80, 32);
		g.setColor(Color.DARK_GRAY);
		for (int i = 0; i < digits.length(); i++) {
			for (int s = 0; s < 7; s++) {
				if ((lit[digits.charAt(i) - '0'] >> s & 1) != 0) {
					int[] r = segments[s];
					g.fillRect(6 + 18 * i + r[0], 3 + r[1], r[2], r[3]);
				}
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	private static String base64(String text) {
		return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
	}

	private static String hex(int bytes) {
		byte[] b = new byte[bytes];
		random.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02x", x));
		}
		return sb.toString();
	}
}
