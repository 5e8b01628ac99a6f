/*
 * Sustituto (stubs/) de Saicar.Infra.Contexto, clase del marco anterior que no se puede obtener:
 * el contexto de usuario de una sesión virtual (su idioma).
 */
package Saicar.Infra;

import java.io.Serializable;
import java.util.Locale;

/**
 * Contexto de usuario de una sesión virtual.
 */
public class Contexto implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Locale locale;

	public Contexto(Locale _locale) {
		this.locale = _locale;
	}

	public Locale getLocale() {
		return locale;
	}
}
