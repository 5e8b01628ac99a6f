package org.sydaza.firmapplet.store.dnie;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.AuthProvider;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;

import javax.security.auth.callback.CallbackHandler;

/**
 * Almacén de un dispositivo PKCS#11 (tarjeta o módulo de software) a través del proveedor
 * SunPKCS11 del JDK, configurado con el texto de configuración de SunPKCS11.
 */
public class PKCS11KeyStore {

	private final Provider oProveedor;

	private KeyStore oStore = null;

	/**
	 * @param _oConfig configuración de SunPKCS11 (name, library, slot...)
	 * @param _oManejador quien pide el PIN cuando se carga sin él; puede ser null
	 * @param _lRegistrar si el proveedor se añade a la lista de proveedores del sistema
	 */
	public PKCS11KeyStore(InputStream _oConfig, CallbackHandler _oManejador, boolean _lRegistrar) throws Exception {
		ByteArrayOutputStream oTexto = new ByteArrayOutputStream();
		byte[] aBuffer = new byte[1024];
		int n;
		while ((n = _oConfig.read(aBuffer)) != -1) {
			oTexto.write(aBuffer, 0, n);
		}
		oProveedor = configurar(oTexto.toString("ISO-8859-1"));
		if (_oManejador != null) {
			((AuthProvider) oProveedor).setCallbackHandler(_oManejador);
		}
		if (_lRegistrar) {
			Security.addProvider(oProveedor);
		}
	}

	/**
	 * Abre el almacén del dispositivo con el PIN indicado (null: sin iniciar sesión, o el que pida
	 * el manejador).
	 */
	public void load(char[] _aPin) throws Exception {
		oStore = KeyStore.getInstance("PKCS11", oProveedor);
		oStore.load(null, _aPin);
	}

	public KeyStore getKeyStore() {
		return oStore;
	}

	/**
	 * Un proveedor SunPKCS11 nuevo con la configuración dada en texto. Desde Java 9 se configura
	 * con Provider.configure("--" + texto); se llama por reflexión porque el applet se compila
	 * para Java 8.
	 */
	public static Provider configurar(String _cConfig) throws Exception {
		Provider oBase = Security.getProvider("SunPKCS11");
		return (Provider) Provider.class.getMethod("configure", String.class).invoke(oBase, "--" + _cConfig);
	}
}
