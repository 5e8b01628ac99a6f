/*
 * Sustituto (stubs/applet) del almacén de certificados de Windows del equipo del usuario
 * (Windows-MY, del proveedor SunMSCAPI, que no existe fuera de Windows): un fichero PKCS#12 que es
 * un ajuste (AlmacenWindows.properties, o las propiedades del sistema almacen.fichero y
 * almacen.clave). Se abre con BouncyCastle (BCPKCS12), que da las claves sin pedir contraseña y
 * firma SHA1withRSA, como el almacén de Windows con su proveedor. Solo lee el cifrado PKCS#12
 * antiguo (keytool -J-Dkeystore.pkcs12.legacy).
 */
package navegador;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.Security;
import java.util.Properties;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class AlmacenWindows {

	public static KeyStore cargar() throws Exception {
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
		if (Security.getProvider("BC") == null) {
			Security.addProvider(new BouncyCastleProvider());
		}
		KeyStore oStore = KeyStore.getInstance("BCPKCS12", "BC");
		FileInputStream oFichero = new FileInputStream(cFichero);
		try {
			oStore.load(oFichero, cClave.toCharArray());
		} finally {
			oFichero.close();
		}
		return oStore;
	}
}
