/*
 * Encrypts and decrypts strings with AES in GCM mode through the BouncyCastle provider, placing a
 * random 12-byte IV in front of the ciphertext and Base64-encoding the whole. decryptString
 * reverses encrypt by decoding, taking the first 12 bytes as the IV and decrypting the rest. The
 * "BC" provider must be registered before either method runs, as main does first.
 */
package com.amazon.pwain.encryptor;

import java.security.Key;
import java.security.SecureRandom;
import java.security.Security;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.util.Arrays;
import org.bouncycastle.util.encoders.Base64;

public class AESGCMCopy {
	public static void main(String[] args) throws Exception {
		// Without this registration, Cipher.getInstance with provider "BC" throws
		// NoSuchProviderException.
		Security.addProvider(new BouncyCastleProvider());
		
		AESGCMCopy aesgcm = new AESGCMCopy();
		
		String encryptedData = aesgcm.encrypt("test", "qwertyuiopasdfgh");
		System.out.println("encrypted string " + encryptedData );
		System.out.println("decrypted string " + aesgcm.decryptString(encryptedData, "qwertyuiopasdfgh" ));
	}
	
	public String encrypt(String data, String key) throws Exception {
		byte[] buffer = data.getBytes();
		// a fresh random 12-byte IV for each message, sent ahead of the ciphertext
		byte[] IV = new byte[12];
		new SecureRandom().nextBytes(IV);
		
		AlgorithmParameterSpec IVspec = new IvParameterSpec(IV);
		
		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding", "BC");
		// key.getBytes() uses the platform default charset, and the resulting byte length must be
		// 16, 24 or 32 or init throws.
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(), "AES"), IVspec);
		// The layout is the IV followed by the ciphertext and the 16-byte GCM tag. For "test" that
		// is 12+4+16 = 32 bytes, or 44 Base64 characters.
		byte[] encrypted = Arrays.concatenate(IV, cipher.doFinal(buffer));
		byte[] encryptedValue = Base64.encode(encrypted);
		return new String(encryptedValue);
	}
	
	public String decryptString(String data, String key) throws Exception {
		Key skeySpec = new SecretKeySpec(key.getBytes(), "AES");
		byte[] decodedBytes = Base64.decode(data.getBytes());
		byte[] IV = Arrays.copyOf(decodedBytes, 12);
		
		AlgorithmParameterSpec IVspec = new IvParameterSpec(IV);
		
		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding", "BC");
		cipher.init(Cipher.DECRYPT_MODE, skeySpec, IVspec);
		
		// Starting at offset 12 skips the IV. doFinal checks the tag, so a wrong key or altered
		// data throws instead of returning text.
		byte[] original = cipher.doFinal(decodedBytes, 12, decodedBytes.length - 12);
		return new String(original);
	}

}
