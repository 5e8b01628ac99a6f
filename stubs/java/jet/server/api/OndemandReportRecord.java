/*
 * Sustituto (stubs/) de jet.server.api.OndemandReportRecord, del API cliente del servidor de
 * informes JReport, que no se puede obtener: registro de un informe bajo demanda de un usuario.
 */
package jet.server.api;

import java.io.Serializable;

/**
 * Informe bajo demanda: su identificador y el nombre de su resultado en el servidor.
 */
public class OndemandReportRecord implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String cId;
	private final String cResultado;

	public OndemandReportRecord(String _id, String _resultado) {
		cId = _id;
		cResultado = _resultado;
	}

	public String getOndemandID() {
		return cId;
	}

	public String getResult() {
		return cResultado;
	}
}
