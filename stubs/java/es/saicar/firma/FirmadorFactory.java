/*
 * Sustituto (stubs/) de es.saicar.firma.FirmadorFactory, del componente de firma del marco
 * anterior que no se puede obtener: da la cadena que se firma y el Firmador de una firma.
 */
package es.saicar.firma;

import java.io.IOException;
import java.util.Base64;

public class FirmadorFactory {

	/**
	 * Firmador de una firma CMS/PKCS#7 en Base64 (con o sin saltos de línea).
	 * @throws Exception si la cadena no es una firma CMS.
	 */
	public static Firmador getInstance(String _firma) throws Exception {
		return new Firmador(Base64.getMimeDecoder().decode(_firma));
	}

	/** Datos del elemento en Base64, tal como los recibe el firmante. */
	public static String getCadenaAFirmar(ElementoFirmable _elemento) throws IOException {
		return Base64.getEncoder().encodeToString(_elemento.getDatos());
	}
}
