/*
 * Sustituto (stubs/) de es.saicar.firma.GeneradorDatosAFirmar, del componente de firma del marco
 * anterior que no se puede obtener: junta los textos que se firman. Cada carácter es un byte
 * (ISO-8859-1), así que un texto puede llevar también un documento binario.
 */
package es.saicar.firma;

import java.nio.charset.StandardCharsets;

public class GeneradorDatosAFirmar {

	private final StringBuilder datos = new StringBuilder();

	public void anadir(String _texto) {
		datos.append(_texto);
	}

	public ElementoFirmable getElementoFirmable() {
		return new ElementoFirmable(datos.toString().getBytes(StandardCharsets.ISO_8859_1));
	}
}
