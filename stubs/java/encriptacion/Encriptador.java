/*
 * Sustituto (stubs/) de encriptacion.Encriptador, del cifrado del marco anterior que no se puede
 * obtener: cifrado simétrico AES (clave derivada por SHA-256 de la dada, vector inicial al azar
 * delante del texto cifrado), con salida en Base64.
 */
package encriptacion;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Encriptador {

	private final SecretKeySpec clave;

	Encriptador(String _clave) {
		try {
			byte[] aResumen = MessageDigest.getInstance("SHA-256").digest(_clave.getBytes(StandardCharsets.UTF_8));
			clave = new SecretKeySpec(Arrays.copyOf(aResumen, 16), "AES");
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Texto cifrado, en Base64. */
	public String encriptaBase64(String _texto) throws GeneralSecurityException {
		byte[] aVector = new byte[16];
		new SecureRandom().nextBytes(aVector);
		Cipher oCifrado = Cipher.getInstance("AES/CBC/PKCS5Padding");
		oCifrado.init(Cipher.ENCRYPT_MODE, clave, new IvParameterSpec(aVector));
		byte[] aCifrado = oCifrado.doFinal(_texto.getBytes(StandardCharsets.UTF_8));
		byte[] aResul = Arrays.copyOf(aVector, aVector.length + aCifrado.length);
		System.arraycopy(aCifrado, 0, aResul, aVector.length, aCifrado.length);
		return Base64.getEncoder().encodeToString(aResul);
	}

	/** Texto descifrado de uno dado por encriptaBase64. */
	public String desencriptaString(String _cifrado) throws GeneralSecurityException {
		byte[] aDatos = Base64.getDecoder().decode(_cifrado);
		Cipher oCifrado = Cipher.getInstance("AES/CBC/PKCS5Padding");
		oCifrado.init(Cipher.DECRYPT_MODE, clave, new IvParameterSpec(aDatos, 0, 16));
		return new String(oCifrado.doFinal(aDatos, 16, aDatos.length - 16), StandardCharsets.UTF_8);
	}
}
