/*
 * Sustituto (stubs/) de Saicar.Infra.SesionVirtual, clase del marco anterior que no se puede
 * obtener. Guarda sesiones virtuales dentro de la HttpSession; cada una se nombra con el
 * parámetro de petición idSesionVirtual, que las URL llevan consigo.
 */
package Saicar.Infra;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Estado de un usuario dentro de la HttpSession, nombrado por el parámetro idSesionVirtual.
 */
public class SesionVirtual implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Parámetro de petición (y atributo) que lleva el identificador de la sesión virtual. */
	public static final String PARAM_ID = "idSesionVirtual";

	/** Prefijo de los atributos de la HttpSession que guardan las sesiones virtuales. */
	private static final String PREFIJO = SesionVirtual.class.getName() + ".";

	private final String id;
	private final Contexto contexto;
	private final Hashtable<String, Object> atributos = new Hashtable<String, Object>();

	private SesionVirtual(String _id, Locale _locale) {
		this.id = _id;
		this.contexto = new Contexto(_locale);
	}

	/**
	 * Abre una sesión virtual nueva en la HttpSession de la petición y la deja en el atributo
	 * idSesionVirtual de la petición, para que getSesion la encuentre en esta misma petición.
	 */
	public static SesionVirtual crearSesion(HttpServletRequest _request) {
		SesionVirtual oSesion = new SesionVirtual(String.valueOf(System.nanoTime()), _request.getLocale());
		_request.getSession(true).setAttribute(PREFIJO + oSesion.id, oSesion);
		_request.setAttribute(PARAM_ID, oSesion.id);
		return oSesion;
	}

	/**
	 * Sesión virtual nombrada por la petición (atributo o parámetro idSesionVirtual), o null si
	 * no la hay o ha caducado.
	 */
	public static SesionVirtual getSesion(HttpServletRequest _request) {
		String cId = (String) _request.getAttribute(PARAM_ID);
		if (cId == null)
			cId = _request.getParameter(PARAM_ID);
		HttpSession oSesionHttp = _request.getSession(false);
		if (cId == null || oSesionHttp == null)
			return null;
		return (SesionVirtual) oSesionHttp.getAttribute(PREFIJO + cId);
	}

	/**
	 * Añade a la URL el identificador de la sesión virtual de la petición. El resultado contiene
	 * siempre '?', porque quien llama le añade "&amp;...".
	 */
	public static String encodeURL(HttpServletRequest _request, HttpServletResponse _response, String _url) {
		return encodeURL(getSesion(_request), _response, _url);
	}

	/**
	 * Añade a la URL el identificador de la sesión virtual dada (si la hay) y la pasa por la
	 * respuesta (si la hay). El resultado contiene siempre '?'.
	 */
	public static String encodeURL(SesionVirtual _sesion, HttpServletResponse _response, String _url) {
		String cUrl = (_url == null) ? "" : _url;
		if (cUrl.indexOf('?') == -1)
			cUrl += "?";
		if (_sesion != null && cUrl.indexOf(PARAM_ID + "=") == -1) {
			char cUltimo = cUrl.charAt(cUrl.length() - 1);
			cUrl += ((cUltimo == '?' || cUltimo == '&') ? "" : "&") + PARAM_ID + "=" + _sesion.id;
		}
		return (_response == null) ? cUrl : _response.encodeURL(cUrl);
	}

	public String getId() {
		return id;
	}

	public Contexto getContexto() {
		return contexto;
	}

	public Object getAttribute(String _nombre) {
		return atributos.get(_nombre);
	}

	/** Un valor null quita el atributo. */
	public void setAttribute(String _nombre, Object _valor) {
		if (_valor == null)
			atributos.remove(_nombre);
		else
			atributos.put(_nombre, _valor);
	}
}
