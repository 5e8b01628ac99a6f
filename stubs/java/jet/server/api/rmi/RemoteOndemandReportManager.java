/*
 * Sustituto (stubs/) de jet.server.api.rmi.RemoteOndemandReportManager, del API cliente del
 * servidor de informes JReport, que no se puede obtener: los informes bajo demanda de cada usuario.
 */
package jet.server.api.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Vector;

import jet.server.api.OndemandReportRecord;

/**
 * Informes bajo demanda por usuario.
 */
public interface RemoteOndemandReportManager extends Remote {

	Vector<OndemandReportRecord> getOndemandReports(String _usuario) throws RemoteException;

	/** Quita el registro y, si _borrar, también su resultado. */
	void removeOndemandReport(String _id, boolean _borrar) throws RemoteException;

	OndemandReportRecord getOndemandReportRecord(String _id) throws RemoteException;
}
