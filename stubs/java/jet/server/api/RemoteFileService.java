/*
 * Sustituto (stubs/) de jet.server.api.RemoteFileService, del API cliente del servidor de
 * informes JReport, que no se puede obtener: los ficheros del servidor de informes vistos desde
 * el cliente. Lee por RMI (interfaz Remoto) y escribe las copias en este equipo.
 */
package jet.server.api;

import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Servicio de ficheros del servidor de informes.
 */
public class RemoteFileService {

	/**
	 * Lo que el servidor de informes publica por RMI para sus ficheros.
	 */
	public interface Remoto extends Remote {
		String separador() throws RemoteException;

		boolean existe(String _ruta) throws RemoteException;

		byte[] leer(String _ruta) throws IOException;
	}

	private final Remoto oRemoto;

	public RemoteFileService(Remoto _remoto) {
		oRemoto = _remoto;
	}

	public String getRemoteFileSeparator() throws RemoteException {
		return oRemoto.separador();
	}

	public boolean exists(String _ruta) throws RemoteException {
		return oRemoto.existe(_ruta);
	}

	public InputStream readFile(String _ruta) throws IOException {
		return new ByteArrayInputStream(oRemoto.leer(_ruta));
	}

	/** Copia el fichero remoto en el fichero local indicado. */
	public void copyFromRemote(String _remoto, String _local) throws IOException {
		byte[] aDatos = oRemoto.leer(_remoto);
		OutputStream os = new FileOutputStream(_local);
		try {
			os.write(aDatos);
		} finally {
			os.close();
		}
	}
}
