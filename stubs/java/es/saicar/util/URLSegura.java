/*
 * Sustituto (stubs/) de es.saicar.util.URLSegura, clase del marco anterior que no se puede
 * obtener: da la URL de la petición.
 */
package es.saicar.util;

import javax.servlet.http.HttpServletRequest;

public class URLSegura {

	/** URL de la petición, sin la cadena de consulta. */
	public static String getRequestURL(HttpServletRequest _request) {
		return _request.getRequestURL().toString();
	}
}
