/*
 * Holds static crypto helpers: RSA public-key building and PKCS#1 encryption, hex formatting, and
 * a Base64 SHA-256 digest of a string. The private helpers are chained so that a null or empty
 * input at any step passes on as null. Errors are logged and turned into null rather than thrown.
 */
package com.quamera.enets.utils;

import android.util.Base64;

import com.quamera.enets.logger.CommonLogger;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

/**
 * Final class represents to hold the logic of cryptography.
 *
 */
public final class CryptoUtils {

    private static final String LOG_TAG = CryptoUtils.class.getSimpleName();

    /**
     * Constructor for CryptoUtils.
     */
    private CryptoUtils() {}

    /**
     * Omit the new line character in the string.
     *
     * @param rawMessage raw message string.
     * @return String without new line character or null.
     */
    private static String omitNewLine(String rawMessage) {

        // A null or empty input returns null. Otherwise every "\n" is removed.
        try
        {
            if (CommonUtils.isNullOrEmpty(rawMessage))
            {
                CommonLogger.logError(LOG_TAG, "Null String in omitNewLine");
                return null;
            }

            if (rawMessage.contains("\n"))
            {
                return rawMessage.replaceAll("\n", "");
            }

            return rawMessage;
        }
        catch (Exception e)
        {
            CommonLogger.logError(LOG_TAG, e.getMessage());
            return null;
        }
    }

    /**
     * SHA-256 Generation.
     *
     * @param rawMessage raw message byte array.
     * @return SHA-256 byte array or null.
     */
    private static byte[] hashSha256(byte[] rawMessage) {
        try
        {
            // Null or empty input returns null rather than the digest of zero bytes. The result is
            // always 32 bytes.
            if (rawMessage == null || rawMessage.length == 0)
            {
                return null;
            }
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(rawMessage);

            return digest.digest();
        }
        catch (NoSuchAlgorithmException noAlgorithmEx)
        {
            CommonLogger.logError(LOG_TAG, noAlgorithmEx.getMessage());
        }
        catch (Exception e)
        {
            CommonLogger.logError(LOG_TAG, e.getMessage());
        }
        return null;
    }

    /**
     * Converts a byte array to a hex string.
     *
     * @param bytes bytes to convert.
     * @return hex String.
     */
    public static String byteArrayToHex(byte[] bytes) {
        // Each byte becomes two lowercase hex digits. A Byte formats as its unsigned value, so
        // {0x0A, (byte) 0xFF} gives "0aff". A null array throws.
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes)
        {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /**
     * RSA Encryption.
     *
     * @param message message to encrypt.
     * @param publicKey public key to encrypt.
     * @return RSA Encryption byte array or null.
     */
    public static byte[] doRSAEncrypt(String message, PublicKey publicKey) {
        if(CommonUtils.isNullOrEmpty(message)) {
            return null;
        }

        if(publicKey == null) {
            return null;
        }

        try
        {
            // With PKCS#1 v1.5 padding the plaintext can be at most the key size in bytes minus
            // 11, so 245 bytes for a 2048-bit key. Longer UTF-8 input throws inside doFinal and
            // returns null.
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            return cipher.doFinal(message.getBytes("UTF-8"));
        }
        catch (Exception e)
        {
            CommonLogger.logError(LOG_TAG, e.getMessage());
            return null;
        }
    }

    /**
     * Generate HMAC as the Base64 encoded SHA-256 digest of the message, without new lines.
     *
     * @param key message to generate HMAC.
     * @return HMAC value or null.
     */
    public static String getHMAC(String key) {
        try
        {
            // The steps are SHA-256 of the string's bytes in the platform default charset, then
            // Base64, then newline removal. No secret key is mixed in. An empty string returns
            // null through the null-passing helpers. A null string throws and is caught, also
            // returning null.
            return omitNewLine(encodeToBase64(hashSha256(key.getBytes())));
        }
        catch (Exception e)
        {
            CommonLogger.logError(LOG_TAG, e.getMessage());
        }
        return null;
    }

    /**
     * Get the instance of the crypto utils
     *
     * @return crypto utils.
     */
    public static CryptoUtils getInstance() {
        // Each call builds a new instance, though every helper is static.
        return new CryptoUtils();
    }

    /**
     * Generate the RSA Public Key.
     *
     * @param publicExponent public exponent value string.
     * @param modulus key modulus value string.
     * @return RSA Public Key or null.
     */
    public static PublicKey getRSAPublicKey(String publicExponent, String modulus) {
        PublicKey key = null;
        if(CommonUtils.isNullOrEmpty(publicExponent)) {
            return null;
        }
        if(CommonUtils.isNullOrEmpty(modulus)) {
            return null;
        }
        try
        {
            // Both inputs are read as hexadecimal, so "3" means 3 and "1f" means 31. Non-hex text
            // throws and is caught, leaving key null.
            BigInteger bPublicExponent = new BigInteger(publicExponent, 16);
            BigInteger bModulus = new BigInteger(modulus, 16);

            RSAPublicKeySpec keySpec = new RSAPublicKeySpec(bModulus, bPublicExponent);
            KeyFactory keyFact = KeyFactory.getInstance("RSA");
            key = keyFact.generatePublic(keySpec);

            // The modulus bit length is logged under the tag "Key Length : " instead of LOG_TAG.
            CommonLogger.logInfo("Key Length : ", keySpec.getModulus().bitLength() + "");
        }
        catch (Exception e)
        {
            CommonLogger.logError(LOG_TAG, e.getMessage());
        }
        return key;
    }

    /**
     * Encode byte array to base 64 string.
     *
     * @param source byte array data.
     * @return base 64 string or null.
     */
    private static String encodeToBase64(byte[] source) {
        try
        {
            if (source == null || source.length == 0)
            {
                return null;
            }
            // Without Base64.NO_WRAP, Android's encoder ends its output with a newline. getHMAC
            // removes it through omitNewLine.
            return Base64.encodeToString(source, Base64.NO_CLOSE);
        }
        catch (Exception e)
        {
            CommonLogger.logError(LOG_TAG, e.getMessage());
        }
        return null;
    }
}
