/*
 * Sustituto (stubs/) de org.viafirma.cliente.vo.UsuarioGenericoViafirma, del cliente de
 * Viafirma, que no se puede obtener: los datos del certificado con que se autentica un usuario.
 */
package org.viafirma.cliente.vo;

import java.util.HashMap;
import java.util.Map;

public class UsuarioGenericoViafirma {

	private String typeLegal;
	private String numberUserId;
	private String email;
	private String firstName;
	private String lastName;
	private String caName;
	private String typeCertificate;
	private final Map<String, String> properties = new HashMap<String, String>();

	public String getTypeLegal() {
		return typeLegal;
	}

	public String getNumberUserId() {
		return numberUserId;
	}

	public String getEmail() {
		return email;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getCaName() {
		return caName;
	}

	public String getTypeCertificate() {
		return typeCertificate;
	}

	public Map<String, String> getProperties() {
		return properties;
	}
}
