/*
 * Turns a string into the lowercase hex digest named by type, or an empty string when that
 * algorithm is unavailable.
 */
package com.hp.payment;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ServerSide {

    // Function to get Hash value.It applies hash algo on inputData and transaction is encoded in the form of HashCode value.
    public static String hashCal(String type, String str) {
        StringBuilder hexString = new StringBuilder();
        try {
            MessageDigest algorithm = MessageDigest.getInstance(type);
            algorithm.update(str.getBytes());
            byte messageDigest[] = algorithm.digest();
            for (byte aMessageDigest : messageDigest) {
                // Adding 0x100 to the unsigned byte forces three hex digits and substring(1) drops
                // the leading 1, giving two zero-padded digits: 0x0a gives 266, "10a", "0a".
                hexString.append(Integer.toString((aMessageDigest & 0xff) + 0x100, 16).substring(1));
            }
        } catch (NoSuchAlgorithmException nsae) {
            nsae.printStackTrace();
        }
        return hexString.toString();
    }
}
