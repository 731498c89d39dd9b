/*
 * Verifies RSA signatures on server answers against a certificate. verify splits a signed answer
 * into data and signature and passes both to verifySignature. verifySignature strips and
 * base64-decodes the certificate and signature and maps the numeric algorithm to a JCA name.
 * verifyWithAlgorithm then checks the signature with the certificate's public key. Results use 0
 * for valid and 1 for invalid.
 */
package mm.purchasesdk.fingerprint;

import java.io.ByteArrayInputStream;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class SignatureVerifier {
	/**
	 * A signed answer ends with the line "Signature=<base64>": that is a SHA1withRSA signature over
	 * the UTF-8 bytes of everything before that line (its newline included). True when it verifies
	 * with the key of publicKey, a base64 DER X.509 certificate.
	 */
	public static boolean verify(String response, String publicKey) {
		int i = response.lastIndexOf("\nSignature=");
		if (i < 0 || publicKey == null)
			return false;
		try {
			byte[] tbs = response.substring(0, i + 1).getBytes("UTF-8");
			// i + 11 skips the 11 characters of "\nSignature=", so only the value after '=' is
			// taken.
			byte[] signed = response.substring(i + 11).trim().getBytes();
			return verifySignature(259, publicKey.getBytes(), tbs, signed) == 0;
		} catch (Exception e) {
			// Any failure counts as not verified, including the FingerprintException from
			// verifySignature or an exception rethrown by base64Decode.
			return false;
		}
	}

	public static int verifySignature(int algorithm, byte[] smsCert,
			byte[] tbsData, byte[] signedData) throws FingerprintException {
		if (smsCert == null)
			throw new FingerprintException(-2147483641, "Verify failed! Key cann't be null!");

		if (tbsData == null) {
			throw new FingerprintException(-2147483641,
					"Verify failed! The data to be signed cann't be null!");
		}

		if (signedData == null) {
			throw new FingerprintException(-2147483641,
					"Verify failed! The signed data cann't be null!");
		}

		// Input that is not base64 text, such as raw DER bytes, makes cleanBase64 return null and
		// is used as is; base64 input is decoded first.
		byte[] afterClean = cleanBase64(smsCert);
		if (afterClean != null) {
			smsCert = AppIdentifier.base64Decode(new String(afterClean));
		}

		byte[] afterTBSClean = cleanBase64(signedData);
		if (afterTBSClean != null) {
			signedData = AppIdentifier.base64Decode(new String(afterTBSClean));
		} 

		String algorithmOID = null;
		switch (algorithm) {
		case 257:
			algorithmOID = "MD2WITHRSA";
			break;
		case 258:
			algorithmOID = "MD5WITHRSA";
			break;
		case 259:
			algorithmOID = "SHA1WITHRSA";
			break;
		default:
			throw new FingerprintException(-2147483643, "Don't Support Your Algorithms");
		}

		return verifyWithAlgorithm(algorithmOID, smsCert, tbsData, signedData);
	}

	public static int verifyWithAlgorithm(String algorithmOID, byte[] smsCert,
			byte[] tbsData, byte[] signedData) {
		// Starts at 1, and only a successful verify sets 0. Bad certificates, unknown algorithms
		// and malformed signatures are all swallowed and give 1.
		int verifyResult = 1;
		try {
			PublicKey publicKey = loadPublicKey(smsCert);
			Signature signature = Signature.getInstance(algorithmOID);
			signature.initVerify(publicKey);
			signature.update(tbsData);
			if (signature.verify(signedData))
				verifyResult = 0;
		} catch (Throwable throwable) {
		}
		return verifyResult;
	}

	/**
	 * Returns null if any byte falls outside the base64 alphabet plus space, CR, LF and '-';
	 * non-ASCII bytes are negative and never match. Otherwise it returns the bytes with spaces, CR
	 * and LF removed, so "QUJD\r\nRA==" becomes "QUJDRA==".
	 */
	public static byte[] cleanBase64(byte[] original){
		String CHARACTERS_SET = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789/+= \r\n-";
		
		for(int i=0;i<original.length;i++){
			if(CHARACTERS_SET.indexOf(original[i]) == -1)
				return null;
		}
		StringBuffer strBuffer = new StringBuffer(original.length);
		String str = new String(original);
		for(int i=0;i<str.length();i++){
			if(str.charAt(i)!=' '&&str.charAt(i)!='\r'&&str.charAt(i)!='\n'){
				strBuffer.append(str.charAt(i));
			}
		}
		return strBuffer.toString().getBytes();		
	}
	
	/**
	 * The bytes must form an X.509 certificate, in DER or PEM encoding; only its public key is
	 * returned.
	 */
	private static PublicKey loadPublicKey(byte[] smsCert)
			throws CertificateException {
		ByteArrayInputStream certStream = new ByteArrayInputStream(smsCert);
		CertificateFactory certificateFactory = CertificateFactory
				.getInstance("X.509");
		X509Certificate certificate = (X509Certificate) certificateFactory
				.generateCertificate(certStream);
		return certificate.getPublicKey();
	}
}
