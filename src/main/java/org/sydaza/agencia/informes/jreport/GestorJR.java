package org.sydaza.agencia.informes.jreport;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import jet.server.api.OndemandReportRecord;
import jet.server.api.RemoteFileService;
import jet.server.api.RptServerException;
import jet.server.api.rmi.RemoteOndemandReportManager;
import jet.server.api.rmi.RemoteReportServerToolkit;
import jet.server.api.rmi.RemoteResourceManager;
import jet.server.api.rmi.RemoteRptServer;

import org.sydaza.agencia.excepciones.AnidadaException;
import org.sydaza.agencia.excepciones.ErrorException;
import org.sydaza.agencia.infra.Base;

/**
 * Clase que gestionará la comunicación con JReport
 *
 */
public class GestorJR implements Serializable{
	private static final long serialVersionUID = 7743718482542472826L;
	
	/** Servidor JReport*/
	private RemoteRptServer server = null;
	/**Servicio remoto de ficheros*/
	private RemoteFileService remoteFileService = null;
	/**Gestor de informes Ondemand*/
	private RemoteOndemandReportManager gestorOnDemand = null;
	
	/**Ruta de trabajo del servidor JReport*/
	private String remoteRutaTemp = null;
	/**Caracter de separación local*/
	private char separadorLocal = 0;
	/**Caracter de separación remoto*/
	private char separadorJReport = 0;
	/**Fichero con la información de autentificación*/
	private String cFicheroAuth = null;
	/**Cadena con la información de autentificación*/
	private String cCadenaAuth = null;
	/**Servidor JReport*/
	private String cServidorJR = null;
	/**Puerto de conexión con el servidor JReport*/
	private String cPuertoJR = null;
	
	/**Handler de comunicación con el servidor*/
	private RemoteResourceManager oRemoteManager = null;
	

	static {
		try
		{
			Properties oProp = new Properties();

			// If the resource is missing or unreadable, class loading continues without these
			// properties.
			InputStream isAuth = GestorJR.class.getResourceAsStream("jreport_auth.properties");
			if (isAuth != null)
			{
				try
				{
					oProp.load(isAuth);
				}
				finally
				{
					isAuth.close();
				}
			}

	        String auth_string = oProp.getProperty("auth_string");
	        String auth_file = oProp.getProperty("auth_file");

	        // auth_file wins when both keys are present, so auth_string is only set when no
	        // auth_file is configured.
	        if (auth_file != null)
	        	System.setProperty("jrs.rmi.auth_file", auth_file);
	        else if (auth_string != null)
	        	System.setProperty("jrs.rmi.auth_string", auth_string);
		}
		catch (IOException e)
		{}
	}
	
	/**
	 * Constructor donde recibe las variables de conexión con el servidor JReport
	 * @param _servidorJR servidor JReport
	 * @param _puertoRemotoJR puerto en el que se ha conectado con el servidor
	 * @param _ficheroAuth fichero de autentificación 
	 * @param _cadenaAuth autentificación con el servidor
	 * @throws AnidadaException excepción en caso de error
	 */
	public GestorJR(String _servidorJR, int _puertoRemotoJR, 
			        String _ficheroAuth, String _cadenaAuth) throws AnidadaException{
		cServidorJR = _servidorJR;
		cPuertoJR = String.valueOf(_puertoRemotoJR);
		cFicheroAuth = _ficheroAuth;
		cCadenaAuth = _cadenaAuth;
		
		// Must run first: it sets oRemoteManager and remoteFileService, which the next lines use.
		ConexionJR();
		try {
			remoteRutaTemp = oRemoteManager.getTempDir();
			separadorLocal = File.separatorChar;
			// Only the first character of the remote separator string is kept.
			separadorJReport = remoteFileService.getRemoteFileSeparator().charAt(0);
		} catch (RemoteException re) {
			throw new AnidadaException(re);
		}
	}
	
	/**
	 * Método que generarálo el informe en el formato que se le indique
	 * @param _informe informe que se generará
	 * @param _formato código del formato en el que se generará
	 * @return devuelve el identificador en el servidor
	 * @throws AnidadaException en caso de error
	 */
	public String generarInforme(Informe _informe, String _formato)throws AnidadaException{
		return generarInforme(_informe, _formato, -1);	
	}
	
	/**
	 * Método que generarálo el informe en el formato que se le indique
	 * @param _informe informe que se generará
	 * @param _formato código del formato en el que se generará
	 * @param _espera tiempo en milisegundos que espera el método, -1 si no lo espera
	 * @return devuelve el identificador en el servidor
	 * @throws AnidadaException en caso de error
	 */
	public String generarInforme(Informe _informe, String _formato, long _espera)throws AnidadaException{
		String cInforme = null;
		Informe oInforme = _informe;
		Properties oProps = null;
		
		// This mutates the caller's Informe, including its props, which are sent as-is to the
		// server.
		oInforme.incluirParametros();
		oInforme.setFormatoFinal(_formato);
	
		try{
			oProps = oInforme.props;			
			// El formato 1 se envía al servidor como tipo de resultado 0
			if (oInforme.fmt == Informe.fmt_HTML)
				oProps.put("jrs.result_type", String.valueOf(Informe.fmt_RST));
			else
				 oProps.put("jrs.result_type", String.valueOf(oInforme.fmt)); 
			
			// Only -1 selects the non-waiting run. Any other value, including 0, is passed as a
			// timeout in milliseconds.
			if (_espera == -1){
				cInforme = this.server.runReportNotWaitResult(oInforme.usuarioJR,
															  oInforme.nombreCatalogo,
															  oInforme.nombreInforme,
															  oProps);
			}else{
				cInforme = this.server.runReportWithTimeouts(oInforme.usuarioJR,
															 oInforme.nombreCatalogo,
															 oInforme.nombreInforme,
															 oProps, _espera);
			}

		}catch (Throwable t){
    		// Every failure, including runtime errors, is reported as a single ErrorException
    		// carrying the cause's message.
    		throw new ErrorException("No se ha podido generar el informe en el servidor JReport"+
    							     Base.getNL()+t.getLocalizedMessage());    		
		}
		// Only the file name is returned, e.g. "/tmp/x/r1.pdf" becomes "r1.pdf".
		return extraeNombreFichero(cInforme).toString();
	}
	
	/**
	 * Método que indica si ha terminado de generarse el informe
	 * @param _informe identificador del informe en el servidor JReport
	 * @return devuelve true si existe el informe
	 * @throws RemoteException en caso de error de concexión
	 * @throws RptServerException en caso de error en el servidor
	 */
	public boolean haTerminado(String _informe) throws RemoteException, RptServerException{
		// The path is stripped first, so both a full path and a bare name from generarInforme
		// work.
		String cInforme = extraeNombreFichero(_informe).toString(); 
	    return this.server.isTempResultReady(cInforme);
	}
	
	/**
	 * Método que obtiene el informe remoto y lo escribe en local
	 * @param _informeEnJR informe remoto en el servidor JReport
	 * @param _informeDestino fichero local donde escribir el informe
	 * @throws ErrorException en caso de error
	 * @throws IOException en caso de error E/S
	 * @throws RptServerException en caso de error en el servidor
	 */
	public void copiarEnLocal(String _informeEnJR, String _informeDestino) 
	throws ErrorException, IOException, RptServerException{
		// The readiness check uses only the file name, but the copy uses _informeEnJR exactly as
		// given.
		if (!haTerminado(_informeEnJR))
			throw new ErrorException("El informe no ha terminado de generarse");
		else
			this.remoteFileService.copyFromRemote(_informeEnJR, _informeDestino);
	}
	
	/**
	 * Método que elimina los informes generados en OnDemand
	 * @param _usuario usuario dueño de los informes ondemand
	 * @param _informe informe que se quiere eliminar
	 * @throws RemoteException en caso de error
	 */
	public void removeOndemandReport(String _usuario, String _informe) throws RemoteException{
		String cIdReport = getIdReportOnDemand(_usuario, _informe);

        // Nothing is done when no on-demand report matches.
        if (cIdReport != null)
        	getGestorOndeman().removeOndemandReport(cIdReport, true);
	}
	
	/**
	 * Conectara con el servidor remoto de JReport
	 * @throws AnidadaException en caso de error 
	 */
	private void ConexionJR() throws AnidadaException{
		try {
			try{
				// A value already in the system properties is never replaced, so the static block
				// and the first instance win over later constructor arguments. These properties
				// are JVM-wide, shared by every GestorJR instance.
				if ((cFicheroAuth != null) && (System.getProperty("jrs.rmi.auth_file") == null))
					System.setProperty("jrs.rmi.auth_file", cFicheroAuth);
				if ((cCadenaAuth != null) && (System.getProperty("jrs.rmi.auth_string") == null))
					System.setProperty("jrs.rmi.auth_string", cCadenaAuth);
			}catch (Exception e){
			}
			// Both the report server and the file service must connect. A null from either becomes
			// an ErrorException, which is then wrapped in the AnidadaException below.
			this.server = RemoteReportServerToolkit.getRemoteRptServer(cServidorJR, cPuertoJR);
            if (this.server == null)
            	throw new ErrorException("Error de conexión (server)");

   	        this.remoteFileService = RemoteReportServerToolkit.getRemoteFileService(cServidorJR, cPuertoJR);
	        if (this.remoteFileService == null)
	        	throw new ErrorException("Error de conexión (FileService)");

	        oRemoteManager = this.server.getResourceManager();

		}catch (Exception e){
			throw new AnidadaException("No se ha podido realizar la conexión con el servidor de informes", e);
		}
	}

	/**
	 * Método que devolverálo el informe recibido sin especificar path(nombre+extension)
	 * @param _fichero path del informe
	 * @return devuelve el nombre de fichero incluyendo extensión
	 */
	private String extraeNombreFichero(String _fichero){
		return new File(_fichero).getName();
	}
	
	/**
	 * Método que devolverálo el identificador para un informe ondemand en el servidor JReport
	 * @param _usuario dueño del informe ondemand
	 * @param _informe informe que se quiere buscar
	 * @return id del primer informe ondemand coincidente
	 */
	private String getIdReportOnDemand(String _usuario, String _informe){
		String cInforme = null;

		try {
			Vector<?> aOnDemand = getOnDemandReports(_usuario);
			OndemandReportRecord oReport = null;

			for (Iterator<?> iter = aOnDemand.iterator(); iter.hasNext();){
				oReport = (OndemandReportRecord) iter.next();

				// Matching ignores case, and only the first matching record is used.
				if (oReport.getResult().equalsIgnoreCase(_informe)){
					cInforme = oReport.getOndemandID();
					break;
				}
			}
		} catch (Exception e) {
			throw new RuntimeException("No se han podido consultar los informes ondemand", e);
		}

		return cInforme;
	}

	/**
	 * @return remoteRutaTemp
	 */
	public String getRutaTempJR() {
		return remoteRutaTemp;
	}
	
	/**
	 * @return separadorJReport
	 */
	public char getSeparadorJR() {
		return separadorJReport;
	}
	
	/**
	 * @return separadorLocal
	 */
	public char getSeparadorLocal() {
		return separadorLocal;
	}
	
	/**
	 * @return the server
	 */
	public RemoteRptServer getServer() {
		return server;
	}
	
	/**
	 * @return the remoteFileService
	 */
	public RemoteFileService getRemoteFileService() {
		return remoteFileService;
	}
	
	/**
	 * Método que get's the on demand manager
	 * @return devuelve el gestor de los informes ondemand
	 * @throws RemoteException en caso de error de ejecución remota
	 */
	public RemoteOndemandReportManager getGestorOndeman() throws RemoteException{
		// The manager is fetched once and cached for later calls.
		if (gestorOnDemand == null)
			gestorOnDemand = server.getOndemandReportManager();

		return gestorOnDemand;
	}
	
	/**
	 * Método que devuelve el listado de los informes ondemand existentes para el usuario
	 * recibido
	 * @param _usuario usuario a consultar
	 * @return devuelve la lista de informes ondemand del usuario
	 * @throws RemoteException en caso de error
	 */
	public Vector<?> getOnDemandReports(String _usuario) throws RemoteException{
    	return getGestorOndeman().getOndemandReports(_usuario);
	}
	
	/**
	 * Método que get's the on demand report information
	 * @param _usuario usuario del cual se quiere consultar su ondemand 
	 * @param _informe informe que se quiere consultar su información
	 * @return devuelve el objeto con la información ondemand del informe
	 */
	public OndemandReportRecord getInformacionReport(String _usuario, String _informe){
		String cIdReport = getIdReportOnDemand(_usuario, _informe);
		OndemandReportRecord oInformacion = null;

		try {
			if (cIdReport != null)
				oInformacion = getGestorOndeman().getOndemandReportRecord(cIdReport);
		} catch (Exception e) {
			throw new RuntimeException("No se ha podido obtener la información del informe ondemand", e);
		}

		return oInformacion;
	}
	
	/**
	 * Método que devuelve el informe (si existe) mediante un inputstream
	 * @param _informe informe que se quiere obtener (identificador en el servidor)
	 * @return devuelve el inputStream del informe (null si no existe)
	 */
	public InputStream getInputStream(String _informe){
		// No separator is inserted, so remoteRutaTemp must end with one or _informe must start
		// with one. For example, "/tmp/" + "r1.pdf" gives "/tmp/r1.pdf".
		String cInforme = remoteRutaTemp + _informe;
		InputStream is = null;
		
		try
		{
			if (remoteFileService.exists(cInforme))
				is = remoteFileService.readFile(cInforme);
		}
		catch (Exception e)
		{}
		
		return is;
	}

}
