/*
 * Sustituto (stubs/applet) del proveedor SunMSCAPI del Java de Windows, que no existe fuera de
 * Windows, y de su almacén de certificados del equipo del usuario (Windows-MY). El lanzador
 * (navegador.Lanzador), que hace de navegador, lo registra con el nombre SunMSCAPI antes de
 * arrancar el applet. Su Windows-MY es un fichero PKCS#12 que es un ajuste
 * (AlmacenWindows.properties, o las propiedades del sistema almacen.fichero y almacen.clave), que
 * lee BouncyCastle al cargar el almacén: da las claves sin pedir contraseña. Firma SHA1withRSA,
 * como SunMSCAPI, con la clase de BouncyCastle. Solo lee el cifrado PKCS#12 antiguo
 * (keytool -J-Dkeystore.pkcs12.legacy).
 */
package navegador;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.Provider;
import java.util.Properties;

import org.bouncycastle.jce.provider.JDKPKCS12KeyStore;

public class AlmacenWindows extends Provider {

	public AlmacenWindows() {
		super("SunMSCAPI", 1.0, "Sustituto de SunMSCAPI: Windows-MY es un fichero PKCS#12");
		put("KeyStore.Windows-MY", Almacen.class.getName());
		put("Signature.SHA1withRSA", "org.bouncycastle.jce.provider.JDKDigestSignature$SHA1WithRSAEncryption");
	}

	/** Windows-MY: el almacén PKCS#12 de BouncyCastle, que se carga del fichero del ajuste. */
	public static class Almacen extends JDKPKCS12KeyStore.BCPKCS12KeyStore {

		@Override
		public void engineLoad(InputStream _oIn, char[] _aClave) throws IOException {
			Properties oAjustes = new Properties();
			InputStream oIn = AlmacenWindows.class.getResourceAsStream("AlmacenWindows.properties");
			if (oIn != null) {
				try {
					oAjustes.load(oIn);
				} finally {
					oIn.close();
				}
			}
			String cFichero = System.getProperty("almacen.fichero", oAjustes.getProperty("fichero"));
			String cClave = System.getProperty("almacen.clave", oAjustes.getProperty("clave", ""));
			FileInputStream oFichero = new FileInputStream(cFichero);
			try {
				super.engineLoad(oFichero, cClave.toCharArray());
			} finally {
				oFichero.close();
			}
		}
	}
}
