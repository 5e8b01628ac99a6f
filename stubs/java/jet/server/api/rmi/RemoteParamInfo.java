/*
 * Sustituto (stubs/) de jet.server.api.rmi.RemoteParamInfo, del API cliente del servidor de
 * informes JReport, que no se puede obtener: la descripción de un parámetro de un informe.
 */
package jet.server.api.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Locale;
import java.util.Vector;

/**
 * Parámetro de un informe.
 */
public interface RemoteParamInfo extends Remote {

	String getName() throws RemoteException;

	String getPrompt() throws RemoteException;

	String getDefaultValue() throws RemoteException;

	String getType() throws RemoteException;

	String getUserFormat() throws RemoteException;

	String getMinLimit(Locale _locale) throws RemoteException;

	String getMaxLimit(Locale _locale) throws RemoteException;

	Vector<String> getDisplayValues(Locale _locale) throws RemoteException;

	Vector<String> getValueOptions(Locale _locale) throws RemoteException;

	boolean isRequired() throws RemoteException;

	boolean isDistinct() throws RemoteException;

	boolean isColumn() throws RemoteException;

	boolean isParameters() throws RemoteException;

	boolean isReferedBy() throws RemoteException;

	void setEncoding(String _codificacion) throws RemoteException;

	void setValue(String _valor) throws RemoteException;
}
