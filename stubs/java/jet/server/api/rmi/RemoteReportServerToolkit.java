/*
 * Sustituto (stubs/) de jet.server.api.rmi.RemoteReportServerToolkit, del API cliente del
 * servidor de informes JReport, que no se puede obtener: busca el servidor de informes en el
 * registro RMI del equipo y puerto indicados.
 */
package jet.server.api.rmi;

import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;

import jet.server.api.RemoteFileService;

/**
 * Acceso al servidor de informes por RMI.
 */
public class RemoteReportServerToolkit {

	/** Nombre con el que el servidor de informes se registra en su registro RMI. */
	public static final String NOMBRE_RMI = "jet.server.api.rmi.RemoteRptServer";

	private RemoteReportServerToolkit() {
	}

	/** El objeto registrado en host:puerto. */
	private static Object buscar(String _host, String _puerto) throws RemoteException {
		try {
			return LocateRegistry.getRegistry(_host, Integer.parseInt(_puerto)).lookup(NOMBRE_RMI);
		} catch (NotBoundException e) {
			throw new RemoteException("No hay servidor de informes en " + _host + ":" + _puerto, e);
		} catch (NumberFormatException e) {
			throw new RemoteException("Puerto no válido: " + _puerto, e);
		}
	}

	public static RemoteRptServer getRemoteRptServer(String _host, String _puerto) throws RemoteException {
		return (RemoteRptServer) buscar(_host, _puerto);
	}

	public static RemoteFileService getRemoteFileService(String _host, String _puerto) throws RemoteException {
		return new RemoteFileService((RemoteFileService.Remoto) buscar(_host, _puerto));
	}
}
