/*
 * Encrypts and decrypts short text messages as hex strings with AES in CBC mode and no cipher
 * padding, and adds static helpers for digit strings and character checks. encrypt puts 32 random
 * letters in front of the text and pads it with spaces to a 16-byte boundary. It then encrypts,
 * hex-encodes and appends an 8-character checksum taken from the hex itself; decrypt undoes these
 * steps in reverse order. Both directions share one Cipher, key and IV built once in the
 * constructor, and each call sets the cipher's mode again.
 */
package com.tellerex.flashcard2;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesCipher {
    private String ivString;
    private IvParameterSpec iv;
    private SecretKeySpec key;
    private String keyString;
    private Cipher cipher;
    /**
     * Used only by encrypt for the prefix letters; generateRandomDigits makes its own
     * SecureRandom.
     */
    private Random random;


    public AesCipher() {
    	ivString = "IV_PLACEHOLDER16";
    	keyString = "KEY_PLACEHOLDER1";
    	random = new Random();
        iv = new IvParameterSpec(ivString.getBytes());
        key = new SecretKeySpec(this.keyString.getBytes(), "AES");
        try {
            // NoPadding needs input whose length is a multiple of 16 bytes, which padWithSpaces
            // supplies; if this lookup fails, cipher stays null and later encrypt or decrypt calls
            // fail inside their try blocks.
            cipher = Cipher.getInstance("AES/CBC/NoPadding");
        } 
        catch (NoSuchAlgorithmException ex) {
            ex.printStackTrace();
        }
        catch (NoSuchPaddingException ex) {
            ex.printStackTrace();
        }
    }

    // 127 random digits followed by one digit that makes the digit sum a multiple of 8
    public static String generateRandomDigits() {
        StringBuilder digits = new StringBuilder();
        int checksum = 0;
        Random random = new SecureRandom();
        for (int i = 0; i < 127; i++) {
            int digit = random.nextInt(10);
            digits.append(digit);
            checksum += digit;
        }
        // finalDigit is 8 minus the remainder, so it runs from 1 to 8 and always lifts the sum to
        // a multiple of 8; e.g. digits summing to 570 leave remainder 2, giving 6 and a total of
        // 576.
        int finalDigit = 8 - checksum % 8;
        digits.append(finalDigit);
        checksum += finalDigit;
        if (checksum % 8 == 0) {
            return digits.toString();
        }
        return "ERRORPASS";
    }

    private static String toHex(byte buf[]) {
        if (buf == null)
            return null;
        StringBuilder strBuf = new StringBuilder();
        for (int i = 0; i < buf.length; i++) {
            // Bytes below 16 get a leading zero so that every byte yields exactly two hex digits,
            // e.g. 0x0a becomes "0a" rather than "a".
            if ((buf[i] & 0xff) < 16) {
                strBuf.append("0");
            }
            strBuf.append(Integer.toHexString(buf[i] & 0xff));
        }
        return strBuf.toString();
    }

    public static boolean verifyChars(String helloString, String expectString) {
        boolean result = false;
        // The 16 characters read at these positions, in this order, must equal expectString
        // exactly; a null expectString returns false at once.
        int[] POSIs = { 94, 96, 58, 22, 111, 90, 121, 20, 28, 33, 77, 103, 83, 124, 82, 43 };
        if (expectString == null)
            return result;
        // Positions reach index 124, so helloString needs at least 125 characters; a shorter or
        // null string throws inside the try and the method returns false.
        try {
            char[] assembleChars = new char[16];
            for (int i = 0; i < 16; i++) {
                assembleChars[i] = helloString.charAt(POSIs[i]);
            }
            String assembleString = new String(assembleChars);
            if (expectString.equals(assembleString))
                result = true;
        }
        catch (Exception e) {
        }
        return result;
    }

    private static String computeChecksum(String safeString) {
        int[] POSIs = { 17, 18, 7, 1, 13, 9, 11, 3 };
        char[] sumChars = new char[8];
        // Reads 8 characters at fixed positions, so the input needs at least 19 characters;
        // encrypt's hex output is always at least 96 long.
        for (int i = 0; i < 8; i++) {
            sumChars[i] = safeString.charAt(POSIs[i]);
        }
        return new String(sumChars);
    }

    private byte[] encryptBytes(String strMsg) throws Exception {
        if (strMsg == null || strMsg.length() == 0)
            throw new Exception("Empty string");
        try 
        {
            // Mode 1 is Cipher.ENCRYPT_MODE; the cipher is initialised on every call because the
            // same instance also serves decryption.
            cipher.init(1, key, iv);
            byte[] encrypted = cipher.doFinal(padWithSpaces(strMsg).getBytes());
            return encrypted;
        }
        catch (Exception e) {
            throw new Exception("[encrypt] " + e.getMessage());
        }
    }

    private byte[] decryptBytes(String strMsg) throws Exception {
        if (strMsg == null || strMsg.length() == 0)
            throw new Exception("Empty string");
        try 
        {
            // Mode 2 is Cipher.DECRYPT_MODE; any failure, including a byte count that is not a
            // multiple of 16, is rethrown with a "[decrypt]" prefix.
            cipher.init(2, key, iv);
            byte elementOfClouds[] = fromHex(strMsg);
            byte[] decrypted = cipher.doFinal(elementOfClouds);
            return decrypted;
        }
        catch (Exception e) {
            throw new Exception("[decrypt] " + e.getMessage());
        }
    }

    private static byte[] fromHex(String hexString) {
        if (hexString == null) 
            return null;
        if (hexString.length() < 2)
            return null;
        // An odd-length string drops its last digit, and a non-hex pair makes parseInt throw; e.g.
        // "ff" parses to 255, which the byte cast stores as -1.
        int byteLength = hexString.length() / 2;
        byte[] byteArray = new byte[byteLength];
        for (int i = 0; i < byteLength; i++) {
            int index = i * 2;
            String hexDigit = hexString.substring(index, index + 2);
            int intVal = Integer.parseInt(hexDigit, 16);
            byteArray[i] = (byte) intVal;
        }
        return byteArray;
    }

    private static String padWithSpaces(String s) {
        byte string[] = s.getBytes();
        // Padding is counted on the byte length and always adds 1 to 16 spaces: 35 bytes get 13
        // spaces to reach 48, and exactly 32 bytes get a full 16 to reach 48; spaces are single
        // bytes, so the total stays a multiple of 16.
        int requiredPadding = 16 - string.length % 16;
        StringBuilder strBuilder = new StringBuilder(s);
        for (int n = 0; n < requiredPadding; n++) {
            strBuilder.append(' ');
        }
        return strBuilder.toString();
    }
    
	
	public String encrypt(String str) {
		String result = null;
		// Trimming here means the trim in decrypt, which strips the padding spaces, loses nothing
		// the caller sent.
		str = str.trim();
		try {
			// 32 random letters prefix the plain text
			char roseArray[] = new char[32];
			for (int i = 0; i < 32; i++) {
				// nextInt(25) plus 65 gives uppercase letters A through Y, so equal messages still
				// produce different ciphertexts.
				roseArray[i] = (char) (random.nextInt(25) + 65);
			}
			String petal = String.valueOf(roseArray);
			String hexCiphertext = toHex(encryptBytes(petal + str));
			// The checksum is taken from the hex text itself, so decrypt can recompute it from the
			// received hex before trying to decrypt.
			result = hexCiphertext + computeChecksum(hexCiphertext);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public String decrypt(String encoded) {
		String result = null;
		try{
			if (encoded!=null) {
				encoded = encoded.trim();
			}
			// The last 8 characters are the checksum appended by encrypt; a null or shorter input
			// throws here and is caught, leaving null as the result.
			int point = encoded.length() - 8;
			String checksum = encoded.substring(point);
			String safeString = encoded.substring(0, point);
			String newsum = computeChecksum(safeString);
			if (checksum.equals(newsum)) {	
				byte[] elementOfClouds = decryptBytes(safeString);
				// substring(32) drops the random prefix and trim removes the padding spaces.
				result = new String(elementOfClouds).substring(32).trim();
			}else{
				// A checksum mismatch returns "ERROR" without any decryption attempt.
				result = "ERROR";
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}
}
