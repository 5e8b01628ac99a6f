package org.sydaza.dgtic.carfirma.util;

/**
 * Clase auxiliar con las características básicas de los mensajes para el
 * servicio de firma.
 * 
 */
public class CarFirmaUtil {

	/** Carácter usado para separar múltiples mensajes */
	public static final String token_Separador_Multiple = "/";

	/** Carácter usado para separar la ruta base en el mensaje. */
	private static final String token_Separador_CarFirmaString = "]";

	/**
	 * Cabecera del mensaje, usada para diferenciar los mensajes de este
	 * protocolo de aquellos que no lo son.
	 */
	private static final String CARFIRMA_STRING = "cfStr";

	/**
	 * Determina si la cadena compilada corresponde a un mensaje usando este
	 * protocolo.
	 * 
	 * @param string Cadena a revisar.
	 * @return Cierto si corresponde a este protocolo.
	 */
	public static boolean isCarFirmaString(final String string) {
		// Matches only the full "cfStr]" header, not "cfStr" alone. A null string gives false
		// instead of throwing.
		return (string != null) ? string.startsWith(CARFIRMA_STRING + token_Separador_CarFirmaString) : false;
	}

	/**
	 * Compilar en una cadena el identificador de la sesión del servicio para su
	 * posterior uso.
	 * 
	 * @param urlBase Ruta base del servicio.
	 * @param id Identificador de sesión.
	 * @return Cadena compilada.
	 */
	public static String toCarFirmaString(final String urlBase, final String id) {
		// The layout is header, "]", urlBase, "]", id. For example, ("base", "42") gives
		// "cfStr]base]42". The two parsers below depend on this order.
		return new StringBuilder(CARFIRMA_STRING).append(token_Separador_CarFirmaString).append(urlBase)
				.append(token_Separador_CarFirmaString).append(id).toString();
	}

	/**
	 * Obtener el identificador de la sesión indicado en el mensaje.
	 * 
	 * @param carFirmaString Cadena procedente del cliente.
	 * @return Identificador de sesión.
	 */
	public static String idFromCarFirmaString(final String carFirmaString) {
		// Takes the text after the last "]", so an id must not contain "]". "cfStr]base]42" gives
		// "42". A string without the header is returned unchanged.
		return (isCarFirmaString(carFirmaString)) ? carFirmaString
				.substring(carFirmaString.lastIndexOf(token_Separador_CarFirmaString) + 1) : carFirmaString;
	}

	/**
	 * Obtener la ruta base indicada en el mensaje.
	 * 
	 * @param carFirmaString Cadena procedente del cliente.
	 * @return Ruta base.
	 */
	public static String urlBaseFromCarFirmaString(final String carFirmaString) {
		// Takes the text between the first and the last "]", so a base may contain "]":
		// "cfStr]a]b]42" gives "a]b". A string without the header is returned unchanged.
		return (isCarFirmaString(carFirmaString)) ? carFirmaString.substring(
				carFirmaString.indexOf(token_Separador_CarFirmaString) + 1,
				carFirmaString.lastIndexOf(token_Separador_CarFirmaString)) : carFirmaString;
	}

	public static String getPathFirmaItinerancia() {
		return "servicioFirma/servicio2Pasos/itinerante";
	}
}
