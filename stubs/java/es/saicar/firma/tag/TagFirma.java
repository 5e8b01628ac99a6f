/*
 * Sustituto (stubs/) de es.saicar.firma.tag.TagFirma, del componente de firma del marco anterior
 * que no se puede obtener: escribe la etiqueta del applet de firma de este proyecto
 * (org.sydaza.firmapplet.AppletFirma, formato 0: CMS) con los datos a firmar, y el script
 * __firmar(form), que pide la firma al applet y la deja, por su llamada firmaCadena, en el campo
 * del formulario.
 */
package es.saicar.firma.tag;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;

import Saicar.Infra.Navegador;
import es.saicar.firma.ElementoFirmable;

public class TagFirma {

	private static final String APPLET = "AppletFirma";
	private static final String NL = System.getProperty("line.separator");

	private String campoFirma = "firma";
	private ElementoFirmable elemento = null;
	/** Con "false" la firma la inicia el botón del propio applet, no __firmar. */
	private boolean actfirma = true;
	private String appletLocation = "";
	private Navegador navegador = null;

	public void setCampoFirma(String _campoFirma) {
		campoFirma = _campoFirma;
	}

	public void setElemento(ElementoFirmable _elemento) {
		elemento = _elemento;
	}

	public void setActfirma(String _actfirma) {
		actfirma = !"false".equalsIgnoreCase(_actfirma);
	}

	/** Dirección (codebase) del applet; una relativa a este servidor lleva delante el contexto. */
	public void setAppletLocation(String _url, PageContext _pageContext) {
		HttpServletRequest oRequest = (HttpServletRequest) _pageContext.getRequest();
		if (navegador == null)
			navegador = new Navegador(oRequest);
		setAppletLocation((_url != null && _url.startsWith("/")) ? oRequest.getContextPath() + _url : _url);
	}

	public void setAppletLocation(String _url) {
		appletLocation = _url;
	}

	/** Script de la página: __firmar(form) y las funciones a las que llama el applet. */
	public String getScript(HttpServletRequest _request) {
		navegador = new Navegador(_request);
		return "<script type='text/javascript'>" + NL
				+ "  function __firmar(oForm) {" + NL
				+ "    var oCampo = oForm.elements['" + campoFirma + "'];" + NL
				+ (actfirma ? "    oCampo.value = '';" + NL
						+ "    document.getElementById('" + APPLET + "').visualizar();" + NL : "")
				+ "    return oCampo.value != '';" + NL
				+ "  }" + NL
				+ "  function firmaCadena(cFirma, cCampo) { document.getElementById(cCampo).value = cFirma; }" + NL
				+ "  function appletCargado(cVacio) {}" + NL
				+ "  function mostrarMensaje(cMostrar) {" + NL
				+ "    var oCargando = document.getElementById('cargando');" + NL
				+ "    if (oCargando) oCargando.style.display = (cMostrar == '1') ? 'block' : 'none';" + NL
				+ "  }" + NL
				+ "  function onSignCancel(cVacio) {}" + NL
				+ "  function onSignError(cMensaje) { alert(cMensaje); }" + NL
				+ "  function onLoadError(cMensaje) { alert(cMensaje); }" + NL
				+ "</script>" + NL;
	}

	/** Verdadero si el navegador de la página es de escritorio y conocido (puede llevar el applet). */
	public boolean getNavegadorSoportado() {
		return navegador != null && !navegador.isMovil() && navegador.getTipo() != Navegador.DESCONOCIDO
				&& navegador.getSistemaOperativo().getTipo() != Navegador.SistemaOperativo.DESCONOCIDO;
	}

	/** Etiqueta del applet de firma con sus parámetros (formato 0, datos en ISO-8859-1 codificados como URL). */
	public String getAppletFirma() {
		String cDatos;
		try {
			cDatos = URLEncoder.encode((elemento == null) ? "" : new String(elemento.getDatos(), StandardCharsets.ISO_8859_1), "ISO-8859-1");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		int nSistema = (navegador == null) ? Navegador.SistemaOperativo.DESCONOCIDO : navegador.getSistemaOperativo().getTipo();
		return "    <applet name='" + APPLET + "' id='" + APPLET + "' code='org.sydaza.firmapplet.AppletFirma'" + NL
				+ "            codebase='" + appletLocation.replace("'", "&#39;") + "' archive='sydaza-applet.jar'" + NL
				+ "            width='" + (actfirma ? "1" : "100") + "' height='" + (actfirma ? "1" : "25") + "' mayscript='mayscript'>" + NL
				+ "      <param name='formato' value='0'/>" + NL
				+ "      <param name='datos_afirmar' value='" + cDatos + "'/>" + NL
				+ "      <param name='campoFirma' value='" + campoFirma + "'/>" + NL
				+ "      <param name='sistema_operativo' value='"
				+ new String[] { "DESCONOCIDO", "WINDOWS", "MAC", "UNIX", "LINUX" }[nSistema] + "'/>" + NL
				+ "      <param name='navegador' value='" + ((navegador == null) ? 0 : navegador.getTipo()) + "'/>" + NL
				+ "    </applet>" + NL;
	}
}
