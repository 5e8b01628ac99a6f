/*
 * Sustituto (stubs/) de es.saicar.firma.ElementoFirmableMultiple, del componente de firma del
 * marco anterior que no se puede obtener: uno de los contenidos de una firma múltiple, con su
 * formato y su configuración.
 */
package es.saicar.firma;

import es.saicar.firma.formatos.SignatureConfiguration;

public class ElementoFirmableMultiple {

	private final int formato;
	private final ElementoFirmable datosAfirmar;
	private final SignatureConfiguration configuracion;

	ElementoFirmableMultiple(int _formato, ElementoFirmable _datos, SignatureConfiguration _configuracion) {
		this.formato = _formato;
		this.datosAfirmar = _datos;
		this.configuracion = _configuracion;
	}

	public int getFormato() {
		return formato;
	}

	public ElementoFirmable getDatosAfirmar() {
		return datosAfirmar;
	}

	public SignatureConfiguration getSignatureConfiguration() {
		return configuracion;
	}
}
