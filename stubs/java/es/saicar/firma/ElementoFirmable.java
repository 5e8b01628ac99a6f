/*
 * Sustituto (stubs/) de es.saicar.firma.ElementoFirmable, del componente de firma del marco
 * anterior que no se puede obtener: los datos que se firman.
 */
package es.saicar.firma;

import java.io.Serializable;

public class ElementoFirmable implements Serializable {

	private static final long serialVersionUID = 1L;

	private final byte[] datos;

	ElementoFirmable(byte[] _datos) {
		this.datos = _datos;
	}

	/** Bytes que se firman. */
	public byte[] getDatos() {
		return datos.clone();
	}
}
