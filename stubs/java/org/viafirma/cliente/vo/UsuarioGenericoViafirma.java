/*
 * Sustituto (stubs/) de org.viafirma.cliente.vo.UsuarioGenericoViafirma, del cliente de
 * Viafirma, que no se puede obtener: los datos del certificado con que se autentica un usuario,
 * tal como los da la plataforma (nombre del dato = valor).
 */
package org.viafirma.cliente.vo;

import java.util.HashMap;
import java.util.Map;

public class UsuarioGenericoViafirma {

	private final Map<String, String> properties = new HashMap<String, String>();

	/** @param _datos Los datos del usuario que da la plataforma. */
	public UsuarioGenericoViafirma(Map<?, ?> _datos) {
		for (Map.Entry<?, ?> oDato : _datos.entrySet()) {
			properties.put(String.valueOf(oDato.getKey()), String.valueOf(oDato.getValue()));
		}
	}

	public String getTypeLegal() {
		return properties.get("typeLegal");
	}

	public String getNumberUserId() {
		return properties.get("numberUserId");
	}

	public String getEmail() {
		return properties.get("email");
	}

	public String getFirstName() {
		return properties.get("firstName");
	}

	public String getLastName() {
		return properties.get("lastName");
	}

	public String getCaName() {
		return properties.get("caName");
	}

	public String getTypeCertificate() {
		return properties.get("typeCertificate");
	}

	public Map<String, String> getProperties() {
		return properties;
	}
}
