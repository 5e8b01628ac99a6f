/*
 * Servidor FTP de este equipo para el ejemplo y las pruebas (Informe.copiarEnOtroServidor):
 * el de Apache FtpServer, en localhost y el puerto puerto.ftp, con un usuario que escribe en la
 * carpeta ftp.raiz.
 */
package servidores.ftp;

import java.io.File;
import java.util.Collections;

import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

/**
 * Servidor FTP con el usuario USUARIO / CLAVE.
 */
public class ServidorFtp {

	public static final String USUARIO = "informes";
	public static final String CLAVE = "informes";

	private static File oRaiz;

	public static void main(String[] args) throws Exception {
		File oCarpeta = arrancar();
		System.out.println("Servidor FTP en localhost:" + Integer.getInteger("puerto.ftp", 18021) + ", usuario "
				+ USUARIO + "/" + CLAVE + ", carpeta " + oCarpeta);
		// Atiende hasta que se pare el proceso
		Thread.currentThread().join();
	}

	/**
	 * Arranca el servidor una vez por JVM en el puerto puerto.ftp (18021 por defecto).
	 * @return la carpeta raíz del usuario
	 */
	public static synchronized File arrancar() throws Exception {
		if (oRaiz == null) {
			int nPuerto = Integer.getInteger("puerto.ftp", 18021);
			File oCarpeta = new File(System.getProperty("ftp.raiz",
					new File(System.getProperty("java.io.tmpdir"), "ftp-" + nPuerto).getPath())).getAbsoluteFile();
			oCarpeta.mkdirs();
			ListenerFactory oEscucha = new ListenerFactory();
			oEscucha.setServerAddress("127.0.0.1");
			oEscucha.setPort(nPuerto);
			UserManager oUsuarios = new PropertiesUserManagerFactory().createUserManager();
			BaseUser oUsuario = new BaseUser();
			oUsuario.setName(USUARIO);
			oUsuario.setPassword(CLAVE);
			oUsuario.setHomeDirectory(oCarpeta.getPath());
			oUsuario.setAuthorities(Collections.singletonList(new WritePermission()));
			oUsuarios.save(oUsuario);
			FtpServerFactory oFactoria = new FtpServerFactory();
			oFactoria.addListener("default", oEscucha.createListener());
			oFactoria.setUserManager(oUsuarios);
			oFactoria.createServer().start();
			oRaiz = oCarpeta;
		}
		return oRaiz;
	}
}
