/*
 * Keeps the navigation state of one page (its parent page id, mode, window name, rebuilt URL and
 * query string, and lazily created subfile data) and provides static helpers that read request
 * values and turn dates, numbers and strings into display text. Instances are looked up by id in
 * the PAGINAS table stored in the virtual session. setRequest rebuilds the URL from the request,
 * then reads mode and parent and runs a field search when asked. montarUrl uses the response
 * stored by setResponse, so that call should come first. setAtributos copies the stored query
 * parameters back as request attributes, which the getValor helpers check before parameters.
 */
package org.sydaza.agencia.infra;

import Saicar.Infra.SesionVirtual;
import Saicar.Recursos.Transferencias.Transferencias;

import es.saicar.util.URLSegura;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.sydaza.agencia.tipos.Fecha;
import org.sydaza.agencia.tipos.FechaFactoria;
import org.sydaza.agencia.tipos.Numero;
import org.sydaza.agencia.util.Cadenas;

/**
 * Serializable because instances are kept inside the session's page table.
 */
public class Pagina implements Serializable {
	private static final long	serialVersionUID			= 2110108681446918884L;

	// Separadores
	public static final String	SEPARADOR					= "|";
	public static final String	SEPARADOR2					= "·";
	public static final String	ASIGNACION					= "_";

	// Nombres páginas
	public static final String	PAGINAS						= "PAGINAS";

	// Propiedades
	public static final String	IDPAGINA					= "_idPagina";
	public static final String  PAGINAJSP					= "_paginaJSP";
	public static final String	IDCLAVE						= "_idClave";
	/**
	 * Carries the id of the calling page; montarUrl drops it from the stored query string and
	 * setRequest reads it as the parent id.
	 */
	public static final String	IDORIGEN					= "_idOrigen";
	public static final String	NAVEGA_TEXTO				= "_navegaTexto";
	public static final String	IDENTIDAD					= "_idEntidad";
	public static final String	MODO						= "modo";
	public static final String	TITULO						= "titVen";
	public static final String	PARAS_URL					= "parasURL";
	public static final String	SUBFI_PANTALLA				= "_pantalla";
	public static final String	SUBFI_ORDENA				= "_ordena";
	public static final String	SUBFI_DIRECCION				= "_direccionOrden";
	public static final String	SUBFI_SITUAR				= "_situar";
	public static final String	FILTRO						= "_filtro";
	public static final String	FILTRAR						= "_filtrar";
	/**
	 * Any non-empty value of this request value makes setRequest run a field search on the subfile
	 * data.
	 */
	public static final String	BUSCAR						= "_buscar";

	public static final String	FUNCION_DEVOLVER_BUSCAR		= "_devolverBuscar";

	private String				id							= null;
	private String				idPadre						= null;
	private String				modo						= "";
	private String				nombreVentana				= null;
	/**
	 * Package-private; montarUrl passes it to SesionVirtual.encodeURL.
	 */
	HttpServletResponse			response					= null;
	private String				URL							= null;
	/**
	 * Query string as received, minus the _idOrigen pair and not URL-decoded.
	 */
	private String				parasURL					= "";
	private DatosSfl			datosSfl					= null;

	private String				textoNavegar				= "";
	private String				titleNavegar				= "";
	private boolean				iniciaNavegar				= false;

	public Pagina(String _id) {
		super();
		this.id = _id;
	}

	/**
	 * Example: query "a=1&_idOrigen=P3&b=2" has "&_idOrigen=" at index 3 and the next '&' at 16,
	 * so "a=1" + "&b=2" gives "a=1&b=2". A query starting "_idOrigen=P3&b=2" keeps only what
	 * follows the first '&', "b=2". Only the first occurrence is removed.
	 */
	private void montarUrl(HttpServletRequest _request) {
		String cParasURL = _request.getQueryString();
		String cURL = URLSegura.getRequestURL(_request);
		int nPosIni = 0;
		int nPosFin = 0;

		if (cParasURL == null) {
			cParasURL = "";
		}

		if (cURL == null) {
			cURL = "";
		}

		// Se toma la URL hasta los parametros
		if ((nPosIni = cURL.indexOf('?')) != -1) {
			cURL = Cadenas.izquierda (cURL, nPosIni);
		}

		// Se busca el parametro idOrigen y se queda fuera
		if ((nPosIni = cParasURL.indexOf("&" + IDORIGEN + "=")) != -1) {
			if ((nPosFin = cParasURL.indexOf('&', nPosIni + 1)) == -1){
				nPosFin = cParasURL.length();
			}
			
			cParasURL = cParasURL.substring(0, nPosIni) + cParasURL.substring(nPosFin);
		}
		else if (cParasURL.startsWith(IDORIGEN + "=")) {
			nPosFin = cParasURL.indexOf('&');
			cParasURL = (nPosFin == -1 ? "" : cParasURL.substring(nPosFin + 1));
		}

		this.parasURL = cParasURL;
		// The '?' is appended even when no parameters remain, giving a URL ending in "?".
		this.URL = cURL + "?" + parasURL;

		// Session encoding is skipped when the URL already carries idSesionVirtual, so it is not
		// added twice.
		if (URL.indexOf("idSesionVirtual") == -1) {
			URL = SesionVirtual.encodeURL(_request, response, URL);
		}
	}

	/**
	 * Returns null when the session has no PAGINAS table or no entry for the id; stored values are
	 * cast to Pagina.
	 */
	public static Pagina getPagina(HttpServletRequest _request, String _idPagina) {
		Pagina oPagina = null;
		Hashtable<?, ?> aPaginas = null;

		SesionVirtual oSesion = SesionVirtual.getSesion(_request);
		aPaginas = (Hashtable<?, ?>) oSesion.getAttribute(PAGINAS);

		if (aPaginas != null) {
			oPagina = (Pagina) aPaginas.get (_idPagina);
		}

		return oPagina;
	}

	/**
	 * Null when the page is unknown; otherwise the page registered under its idPadre, which can
	 * itself be null.
	 */
	public static Pagina getPadre(HttpServletRequest _request, String _idPagina) {
		Pagina oPagina = getPagina(_request, _idPagina);
		Pagina oPadre = null;

		if (oPagina != null) {
			oPadre = Pagina.getPagina(_request, oPagina.getIdPadre());
		}

		return oPadre;
	}

	/**
	 * A request attribute wins over a parameter of the same name, so values set by setAtributos
	 * override the query. Empty strings count as absent, and an attribute must be a String for the
	 * cast.
	 */
	public static String getValor(HttpServletRequest _request, String _parametro, String _valorDefecto) {
		String cValor = null;

		cValor = (String) _request.getAttribute(_parametro);
		if (cValor == null) {
			cValor = _request.getParameter(_parametro);
		}

		if ((cValor == null) || ("".equals(cValor))) {
			cValor = _valorDefecto;
		}

		return cValor;
	}

	/**
	 * Any exception raised while reading the transfer, the cast included, yields the default.
	 */
	public static String getValor(Transferencias _tran, String _parametro, String _valorDefecto) {
		String cValor = null;

		try {
			cValor = (String) _tran.getParameter(_parametro);
			if ((cValor == null) || ("".equals(cValor))) {
				cValor = _valorDefecto;
			}
		}
		catch (Exception e) {
			cValor = _valorDefecto;
		}

		return cValor;
	}

	/**
	 * Unlike getValor, an empty string is returned as it is; only null is replaced by the default.
	 */
	public static Object getObjeto(HttpServletRequest _request, String _parametro, String _valorDefecto) {
		Object oValor = null;

		oValor = _request.getAttribute(_parametro);
		if (oValor == null) {
			oValor = _request.getParameter(_parametro);
		}

		if (oValor == null) {
			oValor = _valorDefecto;
		}

		return oValor;
	}

	public static String getTituloVentana(DatosVentana _ventana, String _tituloDefecto) {
		String cTitulo = _ventana.getTitle();

		// Only an exactly empty title is replaced; a null title is returned unchanged.
		return ("".equals(cTitulo) ? _tituloDefecto : cTitulo);
	}

	public static String toPrint(Fecha _fecha) {
		return toPrint(_fecha, "", "dd-MM-yyyy");
	}

	public static String toPrint(Fecha _fecha, String _defecto) {
		return toPrint(_fecha, _defecto, "dd-MM-yyyy");
	}

	/**
	 * A flagged-null date prints its original raw value when it has one, so text the user typed is
	 * shown again; a null reference or a date with no original value prints the default.
	 */
	public static String toPrint(Fecha _fecha, String _defecto, String _formato) {
		boolean lEsDefecto = (_fecha == null
				|| _fecha.esNula());
		String cDefecto = (lEsDefecto && _fecha != null && _fecha.getValorOriginal() != null
				? _fecha.getValorOriginal() : _defecto);

		return (lEsDefecto ? cDefecto : _fecha.toString(_formato));
	}

	public static String toPrintHoy(Fecha _fecha) {
		Fecha oFecha = _fecha;

		// A null, flagged-null or invalid date is replaced by a factory instance set with
		// setValue(), so something is always printed.
		if (_fecha == null || _fecha.esNula() || !_fecha.esValida()) {
			oFecha = FechaFactoria.getInstance();
			oFecha.setValue();
		}

		return toPrint(oFecha, "", "dd-MM-yyyy");
	}

	public static String toPrintHoy(Fecha _fecha, String _formato) {
		Fecha oFecha = _fecha;

		if (_fecha == null || _fecha.esNula() || !_fecha.esValida()) {
			oFecha = FechaFactoria.getInstance();
			oFecha.setValue();
		}

		return toPrint(oFecha, "", _formato);
	}

	public static String toPrint(Numero _numero) {
		return toPrint(_numero, "");
	}

	/**
	 * Zero is treated like null and prints the default. The original raw value is only used when
	 * the number is flagged null, so 0 prints _defecto while a null-flagged number with original
	 * "abc" prints "abc". Exceptions while checking also give the default.
	 */
	public static String toPrint(Numero _numero, String _defecto) {
		boolean lEsDefecto = false;

		try {
			lEsDefecto = (_numero == null
					|| _numero.esNulo()
					|| _numero.doubleValor() == 0);
		}
		catch (Exception e) {
			lEsDefecto = true;
		}

		String cDefecto = (lEsDefecto && _numero != null && _numero.esNulo() && _numero.getValorOriginal() != null
				? _numero.getValorOriginal() : _defecto);

		return (lEsDefecto ? cDefecto : _numero.toString());
	}

	/**
	 * Here zero has no special meaning; only a value equal to _valorNumNulo (for example -1 with
	 * marker -1) prints the default, and a null marker disables that check.
	 */
	public static String toPrint(Numero _numero, Numero _valorNumNulo, String _defecto) {
		boolean lEsDefecto = false;

		try {
			lEsDefecto = (_numero == null
					|| (_valorNumNulo != null && _numero.doubleValor() == _valorNumNulo.doubleValor()));
		}
		catch (Exception e) {
			lEsDefecto = true;
		}

		String cDefecto = (lEsDefecto && _numero != null && _numero.esNulo() && _numero.getValorOriginal() != null
				? _numero.getValorOriginal() : _defecto);

		return (lEsDefecto ? cDefecto : _numero.toString());
	}

	/**
	 * Same default rules as the two-argument form, with the number rendered through _formato.
	 */
	public static String toPrint(Numero _numero, String _defecto, String _formato) {
		boolean lEsDefecto = false;

		try {
			lEsDefecto = (_numero == null
					|| _numero.esNulo()
					|| _numero.doubleValor() == 0);
		}
		catch (Exception e) {
			lEsDefecto = true;
		}

		String cDefecto = (lEsDefecto && _numero != null && _numero.esNulo() && _numero.getValorOriginal() != null
				? _numero.getValorOriginal() : _defecto);

		return (lEsDefecto ? cDefecto : _numero.toString(_formato));
	}

	/**
	 * Same marker-value rules as the three-argument form, with the number rendered through
	 * _formato.
	 */
	public static String toPrint(Numero _numero, Numero _valorNumNulo, String _defecto, String _formato) {
		boolean lEsDefecto = false;

		try {
			lEsDefecto = (_numero == null
					|| (_valorNumNulo != null && _numero.doubleValor() == _valorNumNulo.doubleValor()));
		}
		catch (Exception e) {
			lEsDefecto = true;
		}

		String cDefecto = (lEsDefecto && _numero != null && _numero.esNulo() && _numero.getValorOriginal() != null
				? _numero.getValorOriginal() : _defecto);

		return (lEsDefecto ? cDefecto : _numero.toString(_formato));
	}

	/**
	 * Widens to Long and delegates, so the Long form's default pattern "#,###" applies.
	 */
	public static String toPrint(Integer _numero, Integer _valorNumNulo, String _defecto) {
		Long oLong = (_numero == null ? null : new Long(_numero.intValue()));

		return toPrint(oLong, (_valorNumNulo == null ? null : new Long(_valorNumNulo.intValue())), _defecto, null);
	}

	public static String toPrint(Integer _numero, Integer _valorNumNulo, String _defecto, String _formato) {
		Long oLong = (_numero == null ? null : new Long(_numero.intValue()));

		return toPrint(oLong, (_valorNumNulo == null ? null : new Long(_valorNumNulo.intValue())), _defecto, _formato);
	}

	public static String toPrint(Long _numero, Long _valorNumNulo, String _defecto) {
		return toPrint(_numero, _valorNumNulo, _defecto, null);
	}

	/**
	 * A null format becomes "#,###". oNumero is built before the null check and is only used when
	 * the value is not defaulted. Unlike the Numero forms, no original raw value is consulted.
	 */
	public static String toPrint(Long _numero, Long _valorNumNulo, String _defecto, String _formato) {
		boolean lEsDefecto = false;

		String cFormato = (_formato == null ? "#,###" : _formato);
		Numero oNumero = new Numero (_numero);

		try {
			lEsDefecto = (_numero == null || (_valorNumNulo != null && _numero.longValue() == _valorNumNulo.longValue()));
		}
		catch (Exception e) {
			lEsDefecto = true;
		}

		return (lEsDefecto ? _defecto : oNumero.toString(cFormato));
	}

	public static String toPrint(Double _numero, Double _valorNumNulo, String _defecto) {
		return toPrint(_numero, _valorNumNulo, _defecto, null);
	}

	/**
	 * Same as the Long form, compared through doubleValue.
	 */
	public static String toPrint(Double _numero, Double _valorNumNulo, String _defecto, String _formato) {
		boolean lEsDefecto = false;

		String cFormato = (_formato == null ? "#,###" : _formato);
		Numero oNumero = new Numero (_numero);

		try {
			lEsDefecto = (_numero == null || (_valorNumNulo != null && _numero.doubleValue() == _valorNumNulo.doubleValue()));
		}
		catch (Exception e) {
			lEsDefecto = true;
		}

		return (lEsDefecto ? _defecto : oNumero.toString(cFormato));
	}

	public static String toPrint(String _cadena) {
		return toPrint(_cadena, "");
	}

	/**
	 * Null or empty prints the default.
	 */
	public static String toPrint(String _cadena, String _defecto) {
		return ((_cadena != null && !"".equals(_cadena)) ? _cadena : _defecto);
	}

	public String getId() {
		return this.id;
	}

	public String getIdPadre() {
		return this.idPadre;
	}

	/**
	 * Created on first access and then reused, shared with the search run by setRequest.
	 */
	public DatosSfl getDatosSfl() {
		if (datosSfl == null) {
			datosSfl = new DatosSfl();
		}
		return datosSfl;
	}

	public String getModo() {
		return this.modo;
	}

	/**
	 * modo holds '|'-separated actions; wrapping both sides in '|' forces whole-token matches.
	 * With modo "alta|baja", "baja" matches ("|alta|baja|" contains "|baja|") but "aj" does not.
	 */
	public boolean isModo(String _accion) {
		boolean lResul = false;
		String cModo = "|" + this.modo + "|";

		lResul = (cModo.indexOf ("|" + _accion + "|") != -1);

		return lResul;
	}

	public String getNombreVentana() {
		return this.nombreVentana;
	}

	public String getParasURL() {
		return this.parasURL;
	}

	public String getURL() {
		return this.URL;
	}

	public String getTextoNavegar() {
		return this.textoNavegar;
	}

	public String getTitleNavegar() {
		return this.titleNavegar;
	}

	public boolean isIniciaNavegar() {
		return this.iniciaNavegar;
	}

	public void setIdPadre(String _idPadre) {
		this.idPadre = _idPadre;
	}

	public void setNombreVentana(String _nombreVentana) {
		this.nombreVentana = _nombreVentana;
	}

	/**
	 * montarUrl runs first so parasURL and URL reflect this request before anything else reads
	 * them. A missing or empty mode keeps the previous one, and the parent id is only taken from
	 * the request while it is still unset.
	 */
	public void setRequest(HttpServletRequest _request) {
		montarUrl (_request);    

		this.modo = getValor (_request, MODO, this.modo);
		if (idPadre == null) {
			this.idPadre = getValor (_request, IDORIGEN, "");
		}

		boolean lBuscar = !"".equals(getValor (_request, BUSCAR, ""));
		if (lBuscar) {
			if (this.datosSfl == null) {
				this.datosSfl = new DatosSfl();
			}
			this.datosSfl.buscarCampos (_request);
		}
	}

	public void setResponse(HttpServletResponse _response) {
		this.response = _response;
	}

	public void setAtributos(HttpServletRequest _request) {
		setAtributos(_request, "UTF-8");
	}

	/**
	 * The whole query string is decoded and then split on '&' and '='. "a=b" sets attribute a to
	 * "b", while "flag" without '=' gets a null value, which the Servlet API treats as removing
	 * that attribute.
	 */
	public void setAtributos(HttpServletRequest _request, String _encoding) {
		StringTokenizer oToken = null;
		StringTokenizer oTokenAtributo = null;
		String cAtributo = null;
		String cPar = null;
		String cValor = null;

		try {
			oToken = new StringTokenizer(URLDecoder.decode(parasURL, _encoding), "&");
		} 
		catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		while (oToken.hasMoreTokens()) {
			cAtributo = oToken.nextToken();
			oTokenAtributo = new StringTokenizer(cAtributo, "=");

			cPar = (oTokenAtributo.hasMoreTokens() ?  oTokenAtributo.nextToken() : null);
			cValor = (oTokenAtributo.hasMoreTokens() ?  oTokenAtributo.nextToken() : null);

			if (cPar != null) {
				// These attributes take precedence over parameters in getValor and getObjeto.
				_request.setAttribute (cPar, cValor);
			}
		}
	}

	public void setTextoNavegar(String _textoNavegar) {
		this.textoNavegar = _textoNavegar;
	}

	public void setTitleNavegar(String _titleNavegar) {
		this.titleNavegar = _titleNavegar;
	}
	
	public void setIniciaNavegar(boolean _iniciaNavegar) {
		this.iniciaNavegar = _iniciaNavegar;
	}

	public void setModo(String _modo) {
		this.modo = _modo;
	}
}
