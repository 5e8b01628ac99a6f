package org.sydaza.firmapplet.store.mozilla;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.security.KeyStore;

import javax.security.auth.login.LoginException;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;

import org.sydaza.firmapplet.store.dnie.PKCS11KeyStore;

/**
 * Almacén de certificados de Mozilla (Firefox): la base de datos NSS del perfil del usuario,
 * abierta con el módulo de software de NSS a través de SunPKCS11. El perfil es el de la propiedad
 * del sistema mozilla.perfil o, si no está, el primero de ~/.mozilla/firefox que tiene base de
 * datos (cert9.db).
 */
public class MozillaKeyStore {

	/** El almacén ya se ha abierto en esta máquina virtual */
	public static boolean _initialized = false;

	/** El almacén abierto */
	public static KeyStore _mozillaKeyStore = null;

	/** NSS solo se puede configurar una vez en cada máquina virtual: el módulo se guarda */
	private static PKCS11KeyStore oNss = null;

	private KeyStore oStore = null;

	public MozillaKeyStore() {
	}

	/**
	 * Abre el almacén con la contraseña maestra; si es null la pide al usuario.
	 *
	 * @throws MozillaKeyStoreException CANCELADO si no se da la contraseña, ERROR_PWD si es
	 *             incorrecta, o no hay perfil o NSS
	 */
	public void load(char[] _aPwd) throws MozillaKeyStoreException, IOException {
		String cPerfil = getPerfil();
		if (cPerfil == null) {
			throw new MozillaKeyStoreException("No se ha encontrado el perfil de Mozilla");
		}
		char[] aPwd = _aPwd;
		if (aPwd == null) {
			JPasswordField oClave = new JPasswordField(10);
			int nResul = JOptionPane.showConfirmDialog(null, oClave,
					"Introduce la contraseña maestra de Mozilla",
					JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
			if (nResul != JOptionPane.OK_OPTION) {
				throw new MozillaKeyStoreException("CANCELADO");
			}
			aPwd = oClave.getPassword();
		}
		String cConfig = "name = Mozilla\nnssSecmodDirectory = \"sql:" + cPerfil
				+ "\"\nnssModule = keystore\n";
		try {
			if (oNss == null) {
				oNss = new PKCS11KeyStore(new ByteArrayInputStream(cConfig.getBytes("ISO-8859-1")), null, true);
			}
			oNss.load(aPwd);
			oStore = oNss.getKeyStore();
		} catch (IOException e) {
			for (Throwable oCausa = e; oCausa != null; oCausa = oCausa.getCause()) {
				if (oCausa instanceof LoginException) {
					throw new MozillaKeyStoreException("ERROR_PWD", e);
				}
			}
			throw e;
		} catch (Exception e) {
			throw new MozillaKeyStoreException("No se ha podido abrir el almacén de Mozilla: " + e, e);
		}
		_mozillaKeyStore = oStore;
		_initialized = true;
	}

	public KeyStore getKeyStore() {
		return oStore;
	}

	private static String getPerfil() {
		String cPerfil = System.getProperty("mozilla.perfil");
		if (cPerfil != null) {
			return cPerfil;
		}
		File[] aPerfiles = new File(System.getProperty("user.home"), ".mozilla/firefox").listFiles();
		if (aPerfiles != null) {
			for (File oPerfil : aPerfiles) {
				if (new File(oPerfil, "cert9.db").exists()) {
					return oPerfil.getAbsolutePath();
				}
			}
		}
		return null;
	}
}
