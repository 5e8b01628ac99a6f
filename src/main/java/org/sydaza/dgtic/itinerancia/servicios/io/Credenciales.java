package org.sydaza.dgtic.itinerancia.servicios.io;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Objeto con las credenciales del usuario final necesarias para cualquier uso
 * del servicio.
 * 
 */
@XmlRootElement
public class Credenciales {

	/** Nombre de usuario */
	private String usuario;

	/** Password de usuario */
	private String password;

	/** @return Obtener el nombre de usuario. */
	public String getUsuario() {
		return this.usuario;
	}

	/**
	 * Establecer el nombre de usuario.
	 * 
	 * @param _usuario Usuario.
	 */
	public void setUsuario(final String _usuario) {
		// These accessors are the properties mapped into the JSON request body.
		this.usuario = _usuario;
	}

	/** @return Obtener el password del usuario. */
	public String getPassword() {
		return this.password;
	}

	/**
	 * Establecer el password del usuario.
	 * 
	 * @param _password Password del usuario.
	 */
	public void setPassword(final String _password) {
		// In the pin request this field holds the pin rather than a password.
		this.password = _password;
	}

}
