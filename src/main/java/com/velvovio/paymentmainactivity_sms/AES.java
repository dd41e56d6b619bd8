/*
 * Encrypts and decrypts text with AES for the payment code in this package. encrypt and decrypt
 * are inverses: encrypt takes the message's GBK bytes, runs AES in CBC mode with PKCS5 padding
 * under a fixed IV and returns B64 text, and decrypt undoes each step in reverse. encryptData
 * stands apart: it requires a 16-character key, uses the provider's default AES transformation
 * with no IV, and returns lowercase hex.
 */
package com.velvovio.paymentmainactivity_sms;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AES {
    
    /**
     * Its 16 ASCII characters give the 16-byte IV that CBC needs, and encrypt and decrypt must
     * share it.
     */
    private static final String ivParameter = "0102030405060708";
    
    private AES() {
    }
    
    /**
     * Writes two hex digits per byte and pads single digits with a leading zero; & 0xFF lifts
     * negative bytes into 0 to 255, so -1 becomes FF and 10 becomes 0A.
     */
    private static String bytesToHex(byte[] bytes) {
        String stmp = new String("");
        String ret = new String("");
        
        for (int i = 0; i < bytes.length; i++) {
            stmp = Integer.toHexString(bytes[i] & 0xFF);
            if (stmp.length() == 1)
                ret = ret + "0" + stmp;
            else
                ret = ret + stmp;
        }
        return ret.toUpperCase();
    }
    protected static String decrypt(String sKey,String encData) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] encrypted = B64.decode(encData);
        
        IvParameterSpec iv = new IvParameterSpec(ivParameter.getBytes());
        // The key bytes use the platform default charset and must come to 16, 24 or 32 bytes, or
        // init throws InvalidKeyException.
        SecretKeySpec skeySpec = new SecretKeySpec(sKey.getBytes(), "AES");
        
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
        
        byte[] decryption = cipher.doFinal(encrypted);
        
        // GBK must match the charset that encrypt used; a wrong key or damaged text usually makes
        // doFinal throw BadPaddingException.
        return new String(decryption, "GBK");
    }
    
    protected static String encrypt(String sKey,String message)throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    
        IvParameterSpec iv = new IvParameterSpec(ivParameter.getBytes());
        SecretKeySpec skeySpec = new SecretKeySpec(sKey.getBytes(), "AES");
        
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
        
        byte[] encryptedData = cipher.doFinal(message.getBytes("GBK"));
        
        return B64.encode(encryptedData);
    }
    
    protected static String encryptData(String key, String data)
            throws UnsupportedEncodingException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        
        String sResult = null;
        
        // For a null or wrong-length key, a notice goes to standard output without a newline and
        // the method returns null instead of throwing.
        if (key == null) {
            System.out.print("Key为空null");
            return sResult;
        }
        // 判断Key是否为16位
        if (key.length() != 16) {
            System.out.print("Key长度不是16位");
            return sResult;
        }
        byte[] raw = key.getBytes("ASCII");
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        // Plain "AES" leaves the mode and padding to the provider, and no IV is given.
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
        // getBytes() uses the platform default charset here, not the GBK used by encrypt.
        byte[] encrypted = cipher.doFinal(data.getBytes());
        
        // bytesToHex uppercases and this lowercases again, so each 16-byte cipher block yields 32
        // lowercase hex characters.
        sResult = bytesToHex(encrypted).toLowerCase();
        return sResult;
        
    }
}
