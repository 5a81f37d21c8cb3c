/*
 * Wraps platform crypto and Base64 calls as static helpers: AES-CBC encryption and decryption,
 * Base64 encoding, HMAC-MD5 and SHA-256 hex digests, and RSA signature checks against a PEM public
 * key. The methods share no state; the crypto methods each build a fresh cipher, MAC, digest or
 * signature object per call. Caught failures are logged and turned into an empty array, an empty
 * string or false rather than thrown.
 */
package com.zendario.utils;

import android.util.Base64;

import com.zendario.common.logging.Logger;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SSLHelperAndroid {
    private static final String LOG_TAG = "SSLHelperAndroid";

    /**
     * Each byte is masked to 0..255 and padded to two lowercase hex digits, e.g. 0x0A becomes
     * "0a", so the output is twice as long as the input.
     */
    private static String bytesToHex(byte[] bytes) {
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < bytes.length; i ++) {
            String hex = Integer.toHexString(0xff & bytes[i]);
            if (hex.length() == 1) result.append("0");
            result.append(hex);
        }
        return result.toString();
    }

    public static byte[] aes_cbc_encrypt(byte[] data, String key, String iv, boolean isEncrypt) {
        try {
            // Key and IV are the raw UTF-8 bytes of the strings, so the key must encode to 16, 24
            // or 32 bytes and the IV to 16 bytes, or init throws and the catch returns an empty
            // array.
            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
            IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(isEncrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, keySpec, ivSpec);
            byte[] result = cipher.doFinal(data);
            return result;
        } catch (Exception e) {
            // Any failure, including a padding error on decrypt, yields an empty array rather than
            // null.
            Logger.e(LOG_TAG, "Error in AES CBC encryption/decryption" + e);
            return new byte[0];
        }
    }

    public static byte[] decode_base64(byte[] data) {
        return Base64.decode(data, Base64.DEFAULT);
    }

    public static byte[] encode_base64(byte[] data) {
        // With Base64.DEFAULT the output is wrapped with line breaks, so it is not a single-line
        // token.
        return Base64.encode(data, Base64.DEFAULT);
    }

    public static String hmacMd5(String data, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacMD5");
            Mac mac = Mac.getInstance("HmacMD5");
            mac.init(keySpec);

            byte[] result = mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : result) {
                // %02x turns each byte of the 16-byte MAC into two lowercase hex digits, giving a
                // 32-character string.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | InvalidKeyException e) {
            Logger.e(LOG_TAG, "Error in HMAC-MD5 calculation" + e);
            return "";
        }
    }

    public static String sha256(String data) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(data.getBytes("UTF-8"));
            return bytesToHex(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            Logger.e(LOG_TAG, "Error in sha256(NoSuchAlgorithmException)" + e);
            return "";
        } catch (UnsupportedEncodingException e) {
            Logger.e(LOG_TAG, "Error in sha256(UnsupportedEncodingException)" + e);
            return "";
        }
    }

    public static boolean verify_rsa(byte[] digest, byte[] signatureBytes, String bundledKey) {
        try {
            String fullKey = bundledKey;
            fullKey = fullKey.replace("-----BEGIN PUBLIC KEY-----\n", "");
            fullKey = fullKey.replace("\n-----END PUBLIC KEY-----", "");

            //Use RSA/SHA-256/PKCS1v1.5
            Signature sig = Signature.getInstance("SHA256WithRSA");

            // What remains after removing the PEM header and footer is decoded as the DER X.509
            // public key.
            byte[] publicKeyDER = Base64.decode(fullKey, Base64.DEFAULT);
            X509EncodedKeySpec publicKeySpec = new X509EncodedKeySpec(publicKeyDER);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            java.security.PublicKey publicKey = keyFactory.generatePublic(publicKeySpec);

            sig.initVerify(publicKey);
            // The digest argument is fed in as the message, so SHA256WithRSA hashes these bytes
            // again; the signature must have been made over exactly these bytes.
            sig.update(digest);

            return sig.verify(signatureBytes);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(LOG_TAG, "verify_rsa exception: " + e);
            // A malformed key or any other exception reads as a failed check.
            return false;
        }
    }
}
