package com.abc.unic.multicrop;

import java.security.MessageDigest;

public class Md5Utils {
    /**
     * MD5 of the text's bytes in the given charset, as 32 hex digits. Returns null when the
     * charset or the digest is not available.
     */
    public static String MD5Encode(String origin, String charsetname, boolean uppercase) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(origin.getBytes(charsetname));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format(uppercase ? "%02X" : "%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
