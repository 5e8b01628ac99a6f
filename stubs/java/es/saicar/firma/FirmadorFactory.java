/*
 * Sustituto (stubs/) de es.saicar.firma.FirmadorFactory, del componente de firma del marco
 * anterior que no se puede obtener.
 */
package es.saicar.firma;

import java.io.IOException;
import java.util.Base64;

public class FirmadorFactory {

	/** Datos del elemento en Base64, tal como los recibe el firmante. */
	public static String getCadenaAFirmar(ElementoFirmable _elemento) throws IOException {
		return Base64.getEncoder().encodeToString(_elemento.getDatos());
	}
}
