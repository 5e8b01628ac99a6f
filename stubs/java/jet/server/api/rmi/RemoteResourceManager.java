/*
 * Sustituto (stubs/) de jet.server.api.rmi.RemoteResourceManager, del API cliente del servidor de
 * informes JReport, que no se puede obtener: los recursos del servidor de informes.
 */
package jet.server.api.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Recursos del servidor de informes.
 */
public interface RemoteResourceManager extends Remote {

	/** Carpeta temporal de los resultados, terminada en separador. */
	String getTempDir() throws RemoteException;
}
