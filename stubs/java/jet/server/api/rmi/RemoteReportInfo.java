/*
 * Sustituto (stubs/) de jet.server.api.rmi.RemoteReportInfo, del API cliente del servidor de
 * informes JReport, que no se puede obtener: la descripción de un informe.
 */
package jet.server.api.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Vector;

/**
 * Descripción de un informe.
 */
public interface RemoteReportInfo extends Remote {

	/** Los parámetros del informe (RemoteParamInfo). */
	Vector<RemoteParamInfo> getParamInfos() throws RemoteException;
}
