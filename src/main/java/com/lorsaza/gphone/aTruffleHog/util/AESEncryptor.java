package com.lorsaza.gphone.aTruffleHog.util;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-GCM keyed by the SHA-256 of a string. The text form is Base64 of a random 12-byte IV
 * followed by the cipher text and its tag. Both calls return null on any failure; GCM's tag makes
 * a wrong key or damaged text fail.
 */
public class AESEncryptor {
	private static final String TRANSFORMATION = "AES/GCM/NoPadding";
	private static final int IV_LENGTH = 12;

	public static String Encrypt(String strClear, String strKey) {
		try {
			byte[] iv = new byte[IV_LENGTH];
			new SecureRandom().nextBytes(iv);
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, _Key(strKey), new GCMParameterSpec(128, iv));
			byte[] enc = cipher.doFinal(strClear.getBytes("UTF-8"));
			byte[] out = new byte[iv.length + enc.length];
			System.arraycopy(iv, 0, out, 0, iv.length);
			System.arraycopy(enc, 0, out, iv.length, enc.length);
			return Base64.encodeToString(out, Base64.NO_WRAP);
		} catch (Exception e) {
			return null;
		}
	}

	public static String Decrypt(String strEncrypted, String strKey) {
		try {
			byte[] in = Base64.decode(strEncrypted, Base64.NO_WRAP);
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, _Key(strKey), new GCMParameterSpec(128, in, 0, IV_LENGTH));
			return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	private static SecretKeySpec _Key(String strKey) throws Exception {
		byte[] hash = MessageDigest.getInstance("SHA-256").digest(strKey.getBytes("UTF-8"));
		return new SecretKeySpec(hash, 0, 16, "AES");
	}
}
