/*
 * Sustituto (stubs/) de es.saicar.firma.GeneradorDatosAFirmarMultiple, del componente de firma
 * del marco anterior que no se puede obtener: los contenidos de una firma múltiple.
 */
package es.saicar.firma;

import java.util.ArrayList;
import java.util.List;

import es.saicar.firma.formatos.SignatureConfiguration;

public class GeneradorDatosAFirmarMultiple {

	private final List<ElementoFirmableMultiple> elementos = new ArrayList<ElementoFirmableMultiple>();

	/** Añade un contenido con su formato de firma y su configuración (puede ser null). */
	public void anadir(int _formato, ElementoFirmable _datos, SignatureConfiguration _configuracion) {
		elementos.add(new ElementoFirmableMultiple(_formato, _datos, _configuracion));
	}

	public List<ElementoFirmableMultiple> getElementoMultiple() {
		return elementos;
	}
}
