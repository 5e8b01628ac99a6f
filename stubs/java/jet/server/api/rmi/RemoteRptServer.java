/*
 * Sustituto (stubs/) de jet.server.api.rmi.RemoteRptServer, del API cliente del servidor de
 * informes JReport, que no se puede obtener: el servidor de informes publicado por RMI.
 */
package jet.server.api.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Properties;

import jet.server.api.ExportedFileList;
import jet.server.api.RptServerException;
import jet.server.api.TooManyReportsException;

/**
 * Ejecución de informes. Las propiedades llevan el tipo de resultado (jrs.result_type) y los
 * parámetros (jrs.param$NOMBRE); los resultados se dejan en la carpeta temporal del servidor.
 */
public interface RemoteRptServer extends Remote {

	RemoteResourceManager getResourceManager() throws RemoteException;

	RemoteReportInfo getReportInfo(String _usuario, String _catalogo, String _informe) throws RemoteException;

	/** Ejecuta el informe y devuelve la ruta del resultado cuando está hecho. */
	String runReport(String _usuario, String _catalogo, String _informe, Properties _props)
			throws TooManyReportsException, RptServerException, RemoteException;

	/** Lanza el informe y devuelve enseguida la ruta que tendrá el resultado. */
	String runReportNotWaitResult(String _usuario, String _catalogo, String _informe, Properties _props)
			throws TooManyReportsException, RptServerException, RemoteException;

	/** Como runReport, pero falla si el resultado no está hecho en _espera milisegundos. */
	String runReportWithTimeouts(String _usuario, String _catalogo, String _informe, Properties _props, long _espera)
			throws TooManyReportsException, RptServerException, RemoteException;

	/** Si el resultado (nombre sin ruta) ya está hecho. */
	boolean isTempResultReady(String _resultado) throws RptServerException, RemoteException;

	/** Exporta un resultado RST a los formatos cuyas claves (jrs.pdf...) traen el nombre de destino. */
	ExportedFileList exportResult(String _usuario, String _rutaRst, Properties _props) throws RptServerException, RemoteException;

	RemoteOndemandReportManager getOndemandReportManager() throws RemoteException;
}
