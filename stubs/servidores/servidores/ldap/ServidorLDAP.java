/*
 * Sustituto (stubs/servidores) del directorio de usuarios (LDAP de Novell NDS) contra el que
 * es.saicar.nds.AccesoLDAP comprueba el acceso: un servidor LDAP en memoria (UnboundID) en este
 * equipo, en el puerto de la propiedad puerto.ldap, cargado con los usuarios de prueba de
 * usuarios.ldif (uid, cn, mail, userPassword; loginDisabled=TRUE marca un usuario bloqueado).
 */
package servidores.ldap;

import java.io.InputStream;
import java.net.InetAddress;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldif.LDIFReader;

public class ServidorLDAP {

	private static InMemoryDirectoryServer servidor = null;

	/** Arranca el directorio una sola vez por JVM. */
	public static synchronized void arrancar() throws Exception {
		if (servidor != null)
			return;
		InMemoryDirectoryServerConfig oConfig = new InMemoryDirectoryServerConfig("o=sydaza");
		// Sin esquema: admite el atributo loginDisabled de NDS.
		oConfig.setSchema(null);
		oConfig.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getLoopbackAddress(),
				Integer.getInteger("puerto.ldap", 18389), null));
		InMemoryDirectoryServer oServidor = new InMemoryDirectoryServer(oConfig);
		InputStream oEntrada = ServidorLDAP.class.getResourceAsStream("usuarios.ldif");
		try {
			oServidor.importFromLDIF(true, new LDIFReader(oEntrada));
		} finally {
			oEntrada.close();
		}
		oServidor.startListening();
		servidor = oServidor;
	}

	public static void main(String[] _args) throws Exception {
		arrancar();
		System.out.println("Directorio LDAP en ldap://localhost:" + servidor.getListenPort());
	}
}
