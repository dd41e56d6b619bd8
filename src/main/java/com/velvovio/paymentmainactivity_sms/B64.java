/*
 * Base64 encoder and decoder over its own 64-character alphabet, in which '.' stands for 62 and
 * '/' for 63. encode packs each group of three bytes into four characters and pads a one- or
 * two-byte tail with '='. decode passes its input to decodeTo, which reverses this group by group
 * into a byte stream. AES uses both to carry ciphertext as text.
 */
package com.velvovio.paymentmainactivity_sms;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class B64 {
    private B64() {
    }
    
    /**
     * Index i holds the character for the 6-bit value i, and decodeChar must map each character
     * back to that same index.
     */
    private static final String magic = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789./";
    private static final char[] alphabet = magic.toCharArray();
    
    /**
     * '=' decodes as 0, so padding adds no bits; any character outside the alphabet throws
     * RuntimeException.
     */
    private static int decodeChar(char c) {
        if(c >= 'A' && c <= 'Z') return (c - 'A');
        if(c >= 'a' && c <= 'z') return (c - 'a') + 26;
        if(c >= '0' && c <= '9') return (c - '0') + 26 + 26;
        switch(c) {
        case '.': return 62;
        case '/': return 63;
        case '=': return 0;
        default:
        throw new RuntimeException("unexpected code: " + c);
        }
    }
    
    /**
     * Decodes the given Base64 string into the given output stream.
     */
    private static void decodeTo(String s, OutputStream out) throws IOException {
        int shift = 0; // current position in s
        int i = 0;
        int length = s.length();

        while (true) {
            // Skip over whitespace if any
            while (shift < length && s.charAt(shift) <= ' ') {
                shift++;
            }
            // Stop at the end of the input
            if (shift == length) {
                break;
            }
            // Four 6-bit values form one 24-bit number, and a group cut short by the end of s
            // makes charAt throw StringIndexOutOfBoundsException. For "TWE=", i is 0x4D6100, which
            // gives the bytes 0x4D and 0x61 before the '=' stops decoding.
            i = (decodeChar(s.charAt(shift)) << 18) + (decodeChar(s.charAt(shift + 1)) << 12)
                    + (decodeChar(s.charAt(shift + 2)) << 6)
                    + (decodeChar(s.charAt(shift + 3)));
            out.write((i >> 16) & 0xFF);
            // '=' in third place leaves one data byte and in fourth place leaves two; either one
            // ends decoding, so nothing after the padding is read.
            if (s.charAt(shift + 2) == '=') {
                break;
            }
            out.write((i >> 8) & 0xFF);
            if (s.charAt(shift + 3) == '=') {
                break;
            }
            out.write(i & 0xFF);
            shift += 4;
        }
    }

    /**
     * Decodes a Base64-encoded string.
     */
    protected static byte[] decode(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            decodeTo(s, out);
        } catch (IOException e) {
            // decodeTo declares IOException only because it writes to a general OutputStream; the
            // cause is not passed on to the new exception.
            throw new RuntimeException();
        }
        byte[] b = out.toByteArray();
        try {
            out.close();
        } catch (IOException e) {
            System.err.println("Error while decoding BASE64: " + e.toString());
        }
        return b;
    }
    
    /**
     * Encodes the given source bytes using BASE64 encoding.
     * 
     * @param src The source bytes to encode.
     */
    protected static String encode(byte[] src) {
        int shift = 0;
        int length = src.length + 0;
        StringBuffer out = new StringBuffer((length * 3) / 2);

        int accum = 0;

        int i = 0;
        int lineLimit = 0;
        // The body adds 2 and the loop header adds 1, so i runs 0, 3, 6 and stops at the first
        // multiple of 3 that is above length - 3.
        for (i=0, lineLimit=0; i <= length - 3; i++ ) {
            accum = ((src[shift + i] & 0xFF) << 16)
                    | ((src[shift + i + 1] & 0xFF) << 8)
                    | (src[shift + i + 2] & 0xFF);
            out.append(alphabet[(accum >> 18) & 077]);
            out.append(alphabet[(accum >> 12) & 077]);
            out.append(alphabet[(accum >> 6) & 077]);
            out.append(alphabet[accum & 077]);
            i += 2;

            if(lineLimit++ >= 14) {
                lineLimit = 0;
            }
        }
        
        // After the loop, i is length - 2, length - 1 or length: 5 bytes leave i = 3 with a
        // two-byte tail, 4 bytes leave i = 3 with a one-byte tail, and 3 or 0 bytes add no
        // padding.
        if (i == length + 0 - 2) {
            // The two tail bytes fill the top 16 bits, so the third digit holds the last 4 bits of
            // the second byte followed by two zero bits; bytes 0x4D 0x61 give "TWE=".
            accum = ((src[shift + i] & 0xFF) << 16)
                    | ((src[shift + i + 1] & 0xFF) << 8);

            out.append(alphabet[(accum >> 18) & 077]);
            out.append(alphabet[(accum >> 12) & 077]);
            out.append(alphabet[(accum >> 6) & 077]);
            out.append('=');
        } else if (i == length + 0 - 1) {
            // A single byte yields only two digits, the second made of its low 2 bits followed by
            // four zero bits, so two '=' fill out the group.
            accum = ((src[shift + i] & 0xFF) << 16);

            out.append(alphabet[(accum >> 18) & 077]);
            out.append(alphabet[(accum >> 12) & 077]);
            out.append("==");
        }

        return out.toString();
    }
}
