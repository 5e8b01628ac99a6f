/*
 * Sustituto (stubs/) de org.viafirma.cliente.util.PolicyParams, del cliente de Viafirma, que no
 * se puede obtener: los nombres de los parámetros de una política de firma.
 */
package org.viafirma.cliente.util;

public enum PolicyParams {
	DIGITAL_SIGN_RECTANGLE, DIGITAL_SIGN_PAGE, DIGITAL_SIGN_STAMPER_HIDE_QRCODE, DIGITAL_SIGN_STAMPER_HIDE_BARCODE,
	DIGITAL_SIGN_STAMPER_HIDE_STATUS, DIGITAL_SIGN_STAMPER_TEXT, DIGITAL_SIGN_LOCATION, DIGITAL_SIGN_REASON;

	/** Nombre del parámetro. */
	public String getKey() {
		return name();
	}
}
