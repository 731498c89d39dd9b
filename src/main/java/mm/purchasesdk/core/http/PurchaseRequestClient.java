package mm.purchasesdk.core.http;

import android.content.Context;

import com.renlelio.mmwlan.LegacyMmwlan;
import com.renlelio.mmwlan.model.StatusInfo;
import com.renlelio.mmwlan.sid.SidSigner;

import java.io.UnsupportedEncodingException;

import mm.purchasesdk.core.PayLogger;
import mm.purchasesdk.core.auth.AuthFileUtil;
import mm.purchasesdk.core.order.AuthRequest;
import mm.purchasesdk.core.order.AuthResponse;
import mm.purchasesdk.core.protocol.AuthParams;
import mm.purchasesdk.core.model.MessengerInfo;
import mm.purchasesdk.core.model.PayCallback;
import mm.purchasesdk.core.model.PayRequest;
import mm.purchasesdk.core.model.PurchaseException;
import mm.purchasesdk.core.protocol.ResultHolder;
import mm.purchasesdk.core.sms.SmsRequest;
import mm.purchasesdk.core.sms.SmsResponse;
import mm.purchasesdk.core.util.DebugLogger;
import mm.purchasesdk.core.util.DeviceInfo;
import mm.purchasesdk.core.util.HttpClientFactory;
import mm.purchasesdk.core.util.Logger;
import mm.purchasesdk.fingerprint.SignatureVerifier;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

/**
 * Holds only the Android context given at construction; the instance methods pass it to the static
 * posting helpers and to auth-file writing.
 */
public class PurchaseRequestClient implements PaymentHandler {
    private static final String logTag = PurchaseRequestClient.class.getSimpleName();
    private Context context;

    public PurchaseRequestClient(Context c) {
        context = c;
    }

    /**
     * Requests an order and returns the server's order number, or null when postWithRetry yields
     * no body or the signature check fails. When a body arrives, the order number, transaction id
     * and payload are copied into info even if the mapped code is an error.
     */
    @Override
    public String getOrderId(PayCallback callback, MessengerInfo info) {
        info.setErrorMessage(null);
        // 101 survives to be recorded only when server code 0 brings an auth file whose write
        // returns 104 or is skipped; every other path overwrites it.
        int code = 101;
        String orderId;

        //构建订单请求
        AuthRequest orderRequest = new AuthRequest();
        // The callback must be an AuthResponse, since the cast runs before any request; any other
        // PayCallback type throws ClassCastException.
        AuthResponse orderResponse = (AuthResponse) callback;
        // postWithRetry fills orderResponse through onResponse; null means signing, body building
        // or onResponse failed, while a network failure throws PurchaseException instead.
        String response = postWithRetry(this.context, orderRequest, DeviceInfo.getOrderUrl(this.context), orderResponse, info);

        if (response != null) {
            //订单请求成功
            Logger.info(logTag, "queryOrderId retcode=" + orderResponse.getResultCode());
            // Integer.valueOf throws NumberFormatException if the parsed result code is not
            // numeric, and that exception leaves this method.
            int rcode = Integer.valueOf(orderResponse.getResultCode());
            //对返回的数据做签名校验
            if (rcode == 0 || rcode == 100) {
                // Only codes 0 and 100 require a verified body; a failed check records 121 and
                // returns before any field of info is set.
                if (!SignatureVerifier.verify(response, info.getPublicKey())) {
                    PayLogger.record(121);
                    return null;
                }
            }

            // map the server return code to an SDK result code
            switch (rcode) {
                case 0://订单请求成功
                    String file = AuthFileUtil.parseAuthFile(response);

                    //验证鉴权文件是否已经被解析出来
                    if(file == null || file.length() == 0){

                        code = 241;
                        PayLogger.record(241);
                        Logger.error(logTag, "auth file is null,code=" + 241);
                    }else{

                        // When DeviceInfo says to skip the auth file, nothing is written and code
                        // stays 101.
                        if (!DeviceInfo.isAuthFileSkipped()) {
                            int writeCode = AuthFileUtil.writeAuthFile(this.context, file, info.getUserId(), orderResponse.getOrderNumber(), info);
                            PayLogger.record(writeCode);
                            // 104 marks a successful write, so code keeps 101; any other write
                            // result becomes the code recorded below. Example: a write returning
                            // 104 is recorded as 104, then 101 is recorded after the switch.
                            if(writeCode != 104){
                                code = writeCode;
                            }
                        }
                    }

                    break;

                case 1:
                    code = 500;
                    break;
                case 2:
                    code = 501;
                    break;
                case 5:
                    code = 502;
                    break;
                case 11:
                    code = 503;
                    break;
                case 12:
                    code = 504;
                    break;

                case 13:
                    code = 505;
                    break;
                case 14:
                    try {
                        // Server code 14 resets the signer before mapping to 506, choosing
                        // SidSigner or LegacyMmwlan by the same flag postWithRetry uses; a reset
                        // failure is only printed.
                        if (DeviceInfo.isSidSupported()) {
                            SidSigner.reset(null);
                        } else {
                            LegacyMmwlan.reset(null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    code = 506;
                    break;
                case 15:
                    code = 507;
                    break;
                case 16:
                    code = 508;
                    break;
                case 17:
                    code = 509;
                    break;
                case 18:
                    code = 511;
                    break;
                case 19:
                    code = 512;
                    break;
                // Unlisted server codes are recorded unchanged, so a server 3 is recorded as 3.
                default:
                    code = rcode;
                    break;
            }
            PayLogger.record(code);
            info.setOrderId(orderResponse.getOrderNumber());
            info.setTransactionId(orderResponse.getTransactionId());
            info.setPayload(orderResponse.getPayload());
            orderId = orderResponse.getOrderNumber();
        } else {
            //订单请求失败
            Logger.error(logTag, "get getOrderId failed: " + orderResponse.getResultCode());
            // No PayLogger entry is made on this path; postWithRetry has already recorded any 118
            // or 119.
            orderId = null;
        }
        return orderId;
    }

    /**
     * Returns true only when the server answers 0 with an auth file whose write returns 104. An
     * empty or null body returns false with nothing recorded; any other code returns false after
     * recording its mapped value.
     */
    @Override
    public boolean checkAuth(PayRequest request, PayCallback callback, MessengerInfo info) {
        info.setErrorMessage(null);
        boolean result = false;
        //使用http请求鉴权
        String response = postWithRetry(context, request, DeviceInfo.getAuthUrl(context), callback, info);
        
        //如果鉴权返回数据不为空
        if (response != null && response.length() > 0) {
            int code = Integer.valueOf(callback.getResultCode());
            //对返回的数据做签名校验
            if (code == 0 || code == 2 || code == 6 || code == 100) {
                if (!SignatureVerifier.verify(response, info.getPublicKey())) {
                    PayLogger.record(121);
                    return false;
                }
            }
            //分析返回码
            Logger.info(logTag, "checkAuth return code =" + code);
            if (code == 0) {
               String file = AuthFileUtil.parseAuthFile(response);
                if(file == null || file.length() == 0){
                    PayLogger.record(241);
                    Logger.error(logTag, "auth file is null,code=" + 241);
                }else{
                    // Unlike getOrderId, the auth file is written here without consulting
                    // DeviceInfo.isAuthFileSkipped.
                    int writeCode = AuthFileUtil.writeAuthFile(this.context, file, info.getUserId(), callback.getOrderNumber(), info);
                    PayLogger.record(writeCode);
                    result = writeCode == 104;
                }
            } else {
                //code代表错误码，不是鉴权结果
                if (code == 2) {
                    code = 244;
                } else if (code == 1) {
                    code = 246;
                } else if (code == 4) {
                    code = 269;
                } else if (code == 3) {
                    code = 245;
                } else if (code == 5) {
                    code = 247;
                } else if (code == 6) {
                    code = 265;
                } else if (code == 37) {
                    code = 266;
                } else if (code == 11) {
                    code = 248;
                } else if (code == 12) {
                    code = 249;
                } else if (code == 13) {
                    code = 250;
                } else if (code == 14) {
                    // Same signer reset as in getOrderId for server code 14, here mapped to 254.
                    try {
                        if (DeviceInfo.isSidSupported()) {
                            SidSigner.reset(null);
                        } else {
                            LegacyMmwlan.reset(null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    code = 254;
                } else if (code == 15) {
                    code = 255;
                } else if (code == 16) {
                    code = 256;
                } else if (code == 17) {
                    code = 257;
                } else if (code == 18) {
                    code = 259;
                } else if (code == 19) {
                    code = 260;
                } else if (code == 100) {
                    code = 261;
                } else if (code == 101) {
                    code = 264;
                } else if (code == 99) {
                    code = 268;
                } else if (code == 39) {
                        code = 251;
                }else if (code == 40) {
                    code = 252;
                } else if (code == 41) {
                    code = 253;
                } else if (code == 42) {
                    code = 281;
                } else if (code == 43) {
                    code = 282;
                } else if (code == 44) {
                    code = 283;
                } else if (code == 201) {
                    code = 270;
                } else if (code == 202) {
                    code = 274;
                } else if (code == 204) {
                    code = 284;
                } else if (code == 205) {
                    code = 285;
                } else if (code == 401) {
                    code = 272;
                } else if (code == 9019) {
                    code = 276;
                } else if (code == 182) {
                    code = 275;
                } else if (code == 2008) {
                    code = 271;
                } else if (code == 2009) {
                    code = 277;
                } else if (code == 20) {
                    code = 278;
                } else if (code == 22) {
                    code = 279;
                } else if (code == 25) {
                    code = 280;
                } else {
                    Logger.error(logTag, "unknown error.code=" + code);
                }
                PayLogger.record(code);
            }
        }
        return result;
    }

    /**
     * Returns an SDK code rather than a boolean: 105 for server 0 with a verified body, 1 and 2 as
     * received, 121 for a failed signature, a 70x code for listed errors and 709 for unlisted
     * codes or a null body. Only 121 and the 70x codes are recorded; 105, 1 and 2 return without a
     * PayLogger entry.
     */
    @Override
    public int checkResultCode(PayRequest request, PayCallback callback, MessengerInfo info) {
        // 709 stands when postWithRetry returns null, i.e. signing, body building or onResponse
        // failed.
        int code = 709;
        String response = postWithRetry(context, request, DeviceInfo.getAuthUrl(context), callback, info);

        if (response != null) {
            code = Integer.valueOf(callback.getResultCode());
            //对返回的数据做签名校验
            if (code == 0 && !SignatureVerifier.verify(response, info.getPublicKey())) {
                PayLogger.record(121);
                return 121;
            }
            if (code == 0) {
                code = 105;
            } else if (code == 1) {
                code = 1;
            } else if (code == 2) {
                code = 2;
            } else {
                if (code == 5) {
                    code = 701;
                }else if (code == 11) {
                    code = 702;
                }else if (code == 12) {
                    code = 703;
                }else if (code == 13) {
                    code = 704;
                }else if (code == 17) {
                    code = 705;
                }else if (code == 18) {
                    code = 706;
                }else if (code == 19) {
                    code = 707;
                }else if (code == 9019) {
                    code = 708;
                } else {
                    code = 709;
                }
                PayLogger.record(code);
            }
        } else {
            PayLogger.record(709);
        }
        return code;
    }

    /**
     * Returns the raw body posted to the auth URL with no signature check or code mapping; the
     * callback has already parsed it through onResponse.
     */
    @Override
    public String queryAuthInfo(PayRequest request, PayCallback callback, MessengerInfo info) {
        return postWithRetry(this.context, request, DeviceInfo.getAuthUrl(this.context), callback, info);
    }

    /**
     * Same as queryAuthInfo but posted to the order URL.
     */
    @Override
    public String querySmsInfo(PayRequest request, PayCallback callback, MessengerInfo info) {
        return postWithRetry(this.context, request, DeviceInfo.getOrderUrl(this.context), callback, info);
    }

    /**
     * Fetches the SMS body through getSmsAuthCode, which reports its own failures to the callback,
     * then parses it and returns the parsed result code, or null on fetch or parse failure.
     */
    public String parseSmsResponse(PayRequest request, PayCallback callback, MessengerInfo info) {
        String result = null;
        info.setErrorMessage(null);
        String smsResp = getSmsAuthCode(context, request, callback, info);
        if (smsResp != null) {
            try {
                // The callback must be an SmsResponse. The variable is replaced by the object
                // parse returns, so the result code below is read from that parsed object, not the
                // one passed in.
                callback = ((SmsResponse) callback).parse(smsResp.getBytes(), "utf-8", info);
                DebugLogger.log(0, logTag,
                        "SMS response: code = " + smsResp);
            } catch (Exception e) {
                DebugLogger.log(2, logTag, "parse failed", e);
                // The assignment above did not complete, so this error goes to the caller's
                // original callback.
                callback.onError("短信验证码获取失败，响应解析错误");
                return result;
            }
            result = callback.getResultCode();
        }
        return result;
    }

    /**
     * Posts the SmsRequest's toString text to the order URL without postWithRetry: no signing, no
     * onResponse call and no PayLogger entries. Failures call onError with a message and return
     * null; the context parameter is used, not the field.
     */
    public String getSmsAuthCode(Context context, PayRequest request, PayCallback callback,
            MessengerInfo info) {
        info.setErrorMessage(null);
        String result = null;
        HttpClient client = HttpClientFactory.createClient(context);
        if (client != null) {
            final HttpPost post = new HttpPost(DeviceInfo.getOrderUrl(context));
            String data;
            try {
                // A request that is not an SmsRequest fails this cast and is reported as a
                // request-building error.
                SmsRequest sreq = (SmsRequest) request;
                data = sreq.toString();
                DebugLogger.log(0, logTag, "Query request : code = " + data);
            } catch (Exception e) {
                DebugLogger.log(2, logTag, "failed to make query request", e);
                callback.onError("短信验证码获取失败，短信请求错误");
                return null;
            }
            StringEntity strEntity = null;
            try {
                strEntity = new StringEntity(data);
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
                callback.onError("短信验证码获取失败，系统出现错误");
                return null;
            }
            DebugLogger.log(0, logTag, data);
            post.setEntity(strEntity);
            boolean isok = false;

            // Up to three attempts; a non-200 status or an exception both move on. Each exception
            // also calls onError, so three failed executions call onError four times counting the
            // call after the loop.
            for (int i = 0; i < 3; i++) {
                HttpResponse rsp = null;
                try {
                    long time = System.currentTimeMillis();
                    rsp = client.execute(post);
                    time = System.currentTimeMillis() - time;
                    DebugLogger.log(0, logTag, "SMSRequest Req/Resp Time: "
                            + time);
                    if (rsp.getStatusLine().getStatusCode() == 200) {
                        result = EntityUtils.toString(rsp.getEntity(), "utf-8");
                        DebugLogger.log(0, logTag, "response:" + result);
                        isok = true;
                        break;
                    }

                } catch (Exception e) {
                    callback.onError("短信验证码获取失败，请检查网络连接是否正常");
                    DebugLogger.log(2, logTag,
                            "sms network failed.code=" + callback.getResultCode(), e);
                }
            }

            if (!isok) {
                callback.onError("短信验证码获取失败，请检查网络连接是否正常");
                DebugLogger.log(1, logTag, "SMS http response status code is "
                        + callback.getResultCode());
                return null;
            }
            // A 200 answer whose body read back as null is still treated as a failure.
            if (result == null) {
                DebugLogger.log(1, logTag, "cannot read authorization response");
                callback.onError("短信验证码获取失败，请检查网络连接是否正常");
                return null;
            }
        } else {
            callback.onError("短信验证码获取失败，请检查网络连接是否正常");
            return null;
        }
        return result;
    }

    /**
     * Builds the body with AuthParams and posts through postVerified, which either returns true
     * after the ResultHolder accepted the body or throws. Here server code 1, not 0, means
     * success; any other code logs the message and returns null.
     */
    @Override
    public String getCopyright(Context context, MessengerInfo info) {
        info.setErrorMessage(null);
        AuthParams authParams = new AuthParams();
        ResultHolder holder = new ResultHolder();
        String copyright = null;
        if (postVerified(context, authParams.buildRequest(context, info),
                DeviceInfo.getCopyrightUrl(), holder, info)) {
            int code = Integer.valueOf(holder.resultCode);
            if (code == 1) {
                copyright = holder.copyright;
            } else {
                Logger.error(logTag, "get copyright failed: " + holder.resultMessage);
            }
        }

        return copyright;
    }

    /**
     * Posts a prebuilt string body and reports through exceptions: true when the callback accepts
     * a 200 body, PurchaseException 232 when it rejects it, 115 for a missing client or a network
     * error, and 300 when the entity cannot be built.
     */
    public static boolean postVerified(Context context, String request, String url,
            PayCallback callback, MessengerInfo info) {
        int code;
        info.setErrorMessage(null);
        HttpClient client = HttpClientFactory.createClient(context);
        if (client == null) {
            PayLogger.record(115);
            throw sneakyThrow(new PurchaseException(115));
        }
        final HttpPost post = new HttpPost(url);
        StringEntity strEntity = null;
        try {
            strEntity = new StringEntity(request);
        } catch (UnsupportedEncodingException e2) {
            PayLogger.record(300);
            e2.printStackTrace();
            throw sneakyThrow(new PurchaseException(300));
        }

        post.setEntity(strEntity);
        Logger.info(logTag, request);
        boolean isok = false;
        String response = null;
        // Only a non-200 status moves on to another attempt. Any other exception inside an
        // attempt throws 115 at once; the 232 of a rejected answer passes through.
        for (int i = 0; i < 3; i++) {
            HttpResponse rsp = null;
            try {
                long time = System.currentTimeMillis();
                rsp = client.execute(post);
                time = System.currentTimeMillis() - time;
                Logger.info(logTag, "Req/Resp Time: " + time);
                if (rsp.getStatusLine().getStatusCode() == 200) {
                    isok = true;
                    response = EntityUtils.toString(rsp.getEntity(), "utf-8");
                    Logger.info(logTag, response);
                    // Records 0 on acceptance; unlike postWithRetry, a rejection throws rather
                    // than returning null.
                    if (callback.onResponse(response, info)) {
                        code = 0;
                        PayLogger.record(code);
                        return true;
                    } else {
                        code = 232;
                        PayLogger.record(code);
                        throw sneakyThrow(new PurchaseException(232));
                    }
                }

            } catch (Exception e) {
                // Rethrowing PurchaseException as is keeps the 232 code; wrapping it would turn it
                // into 115.
                if (e instanceof PurchaseException)
                    throw sneakyThrow(e);
                PayLogger.record(115);
                throw sneakyThrow(new PurchaseException(115));
            }
        }

        // Reached only after three non-200 statuses.
        if (!isok) {
            PayLogger.record(115);
            Logger.error(logTag, "http response network timeout");
            throw sneakyThrow(new PurchaseException(115));
        }

        return false;
    }

    /**
     * Returns the 200 body accepted by onResponse, or null when signing, body building or
     * onResponse fails. Throws PurchaseException 110 when no client exists and 115 after three
     * attempts without a 200.
     */
    public static String postWithRetry(Context context, PayRequest request, String url,
            PayCallback callback, MessengerInfo info) {
        info.setErrorMessage(null);
        HttpClient client = HttpClientFactory.createClient(context);
        if (client == null) {
            PayLogger.record(110);
            throw sneakyThrow(new PurchaseException(110));
        }
        final HttpPost post = new HttpPost(url);
        Logger.info(logTag, "url=" + url);
        boolean isok = false;
        String response = null;

        // Signing and body building run again on every attempt, so each try carries a fresh
        // signature; a failure in either returns null at once instead of retrying.
        for (int i = 0; i < 3; i++) 
        {
            HttpResponse rsp = null;
            StringEntity strEntity = null;
            //做安全认证签名
            if (DeviceInfo.isSidSupported()) {
                try {
                    StatusInfo status = SidSigner.makeSignature("YOUR_APP_ID", null);
                    // A nonzero count from makeSignature counts as failure: the signer is reset,
                    // 118 recorded and null returned.
                    if (status.getCount() != 0) {
                        SidSigner.reset(null);
                        Logger.error(logTag, "mobile failed to make sidSignature.code="
                                + status.getCount());
                        PayLogger.record(118);
                        return null;
                    } else {
                        // The signature is stored on the request before buildRequest runs for this
                        // attempt.
                        request.setSidSignature(status);
                    }
                } catch (Exception e) {
                    Logger.error(logTag, "mobile failed to make sidSignature.code=118");
                    PayLogger.record(118);
                    return null;
                }

            }
            String data = null;
            try {
                data = request.buildRequest(context, info);
                if (data == null) {
                    Logger.error(logTag, "failed to make query request.code=");
                    return null;
                }
                Logger.info(logTag, "request : code = " + data);
            } catch (Exception e) {
                Logger.info(logTag, "failed to make query request.exception.code=", e);
                return null;
            }
            try {
                strEntity = new StringEntity(data);
            } catch (UnsupportedEncodingException e2) {
                e2.printStackTrace();
                return null;
            }
            Logger.info(logTag, "request : code = " + data);
            post.setEntity(strEntity);
            try {
                long time = System.currentTimeMillis();
                rsp = client.execute(post);
                time = System.currentTimeMillis() - time;
                Logger.info(logTag, "Req/Resp Time: " + time);
                if (rsp.getStatusLine().getStatusCode() == 200) {
                    response = EntityUtils.toString(rsp.getEntity(), "utf-8");
                    Logger.info(logTag, response);
                    // A rejected body records 119 and yields null but still ends the loop, so it
                    // is neither retried nor turned into 115.
                    if (!callback.onResponse(response, info)) {
                        PayLogger.record(119);
                        response = null;
                    }
                    isok = true;
                    break;
                }

            } catch (Exception e) {
                // A network exception is only logged; the loop goes on to the next attempt.
                Logger.info(logTag, "network failed", e);
            }
        }

        if (!isok) {
            Logger.error(logTag, "http response network timeout");
            // Unlike postVerified, this 115 is thrown without a PayLogger entry.
            throw sneakyThrow(new PurchaseException(115));
        }

        return response;
    }

    // PurchaseException is a checked exception; it is thrown here without being declared
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original Throwable is thrown unchanged;
        // the RuntimeException return type only lets callers write throw sneakyThrow(...), and no
        // value is ever returned.
        throw (T) thrown;
    }
}
