package org.sydaza.ejemplo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.CookieManager;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.sydaza.agencia.infra.Base;
import org.sydaza.agencia.tag.LoginControl;

import servidores.certificados.AutoridadPruebas;
import servidores.ldap.ServidorLDAP;

/**
 * Acceso al ejemplo por las dos generaciones de páginas de login (LoginTag, y LoginHeadTag con
 * LoginBodyTag), en el contenedor: usuario y clave, certificado (firmando como el applet) y
 * directorio. Un acceso bueno abre la sesión virtual y sigue a la lista; uno malo vuelve a la
 * página de login con el error.
 */
class LoginIT {

	private static final String URL = System.getProperty("url.web");
	private static final String NAVEGADOR = "Mozilla/5.0 (X11; Linux x86_64; rv:128.0) Gecko/20100101 Firefox/128.0";
	private static final String[] PAGINAS = { "/login.jsp", "/loginFragmentos.jsp" };

	private final HttpClient cliente = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();

	@BeforeAll
	static void arrancar() throws Exception {
		AutoridadPruebas.generar();
		ServidorLDAP.arrancar();
		// La base de datos del ejemplo (H2 en memoria) se crea con el primer usuario que conecta.
		new LoginIT().acceder("/login.jsp", "tipoIden=USU-PWD&botonPulsado=2&usu=ejemplo&pwd=ejemplo");
	}

	@Test
	void usuarioYClaveAbreLaSesionPorLasDosPaginas() throws Exception {
		for (String cPagina : PAGINAS) {
			String cLogin = pedir(cPagina);
			assertTrue(cLogin.contains("name='usu'") && cLogin.contains("name='pwd'"), cLogin);
			assertTrue(cLogin.contains("function inicializar() {"), cLogin);
			// De los modos que ofrece la página, queda el de la identificación hecha.
			HttpResponse<String> oResp = acceder(cPagina, "tipoIden=CE+USU-PWD&botonPulsado=2&usu=ejemplo&pwd=ejemplo");
			String cSesion = sesion(oResp);
			assertTrue(cSesion.contains("<dd id=\"usuario\">ejemplo</dd>") && cSesion.contains("<dd id=\"tipoIden\">USU-PWD</dd>"), cSesion);
		}
	}

	@Test
	void usuarioYClaveMalosVuelvenAlLoginConSuError() throws Exception {
		for (String cPagina : PAGINAS) {
			String cError = error(cPagina, "tipoIden=USU-PWD&botonPulsado=2&usu=ejemplo&pwd=otra");
			assertTrue(cError.contains("La clave es incorrecta."), cError);
			assertTrue(cError.contains("value='ejemplo'"), cError);
			assertTrue(error(cPagina, "tipoIden=USU-PWD&botonPulsado=2&usu=&pwd=ejemplo").contains("El usuario es incorrecto."));
			assertTrue(error(cPagina, "tipoIden=USU-PWD&botonPulsado=2&usu=ejemplo&pwd=").contains("La clave es incorrecta."));
			// Sin modo comprobado no se entra.
			assertTrue(error(cPagina, "tipoIden=CE&botonPulsado=0").contains("No se ha podido realizar la identificaci"));
		}
		// La vuelta es sólo a una página pública, no a lo de WEB-INF.
		String cInterna = acceder("/x/../WEB-INF/web.xml", "tipoIden=USU-PWD&botonPulsado=2&usu=ejemplo&pwd=otra").body();
		assertFalse(cInterna.contains("<web-app"), cInterna);
	}

	@Test
	void certificadoFirmadoComoElAppletAbreLaSesionConSusDatos() throws Exception {
		for (String cPagina : PAGINAS) {
			String cLogin = pedir(cPagina + "?tipoIden=CE");
			assertTrue(cLogin.contains("code='org.sydaza.firmapplet.AppletFirma'") && cLogin.contains("codebase='/applet'")
					&& cLogin.contains("<param name='formato' value='0'/>") && cLogin.contains("function __firmar(oForm)"), cLogin);
			String cSesion = sesion(acceder(cPagina, firmado(cLogin, "valido")));
			assertTrue(cSesion.contains("<dd id=\"idUsuario\">12345678Z</dd>") && cSesion.contains("<dd id=\"nombre\">JUAN GARCIA PEREZ</dd>")
					&& cSesion.contains("<dd id=\"correo\">juan@sydaza.example</dd>"), cSesion);
			// La base de datos se abre con el usuario de sus ajustes.
			assertTrue(cSesion.contains("<dd id=\"usuario\">ejemplo</dd>"), cSesion);
		}
		// Un certificado de empresa se identifica por el CIF, con el nombre de la entidad.
		String cSesion = sesion(acceder("/login.jsp", firmado(pedir("/login.jsp?tipoIden=CE"), "empresa")));
		assertTrue(cSesion.contains("<dd id=\"idUsuario\">B12345674</dd>") && cSesion.contains("<dd id=\"nombre\">EMPRESA DE PRUEBAS SL</dd>"), cSesion);
	}

	@Test
	void certificadosNoAdmitidosVuelvenAlLoginConSuError() throws Exception {
		for (String cPagina : PAGINAS) {
			assertTrue(error(cPagina, firmado(pedir(cPagina + "?tipoIden=CE"), "caducado")).contains("El certificado ha caducado."));
			assertTrue(error(cPagina, firmado(pedir(cPagina + "?tipoIden=CE"), "revocado"))
					.contains("El certificado ha sido revocado por compromiso de la clave."));
			assertTrue(error(cPagina, firmado(pedir(cPagina + "?tipoIden=CE"), "ajeno")).contains("El certificado no ha sido emitido por la FNMT."));
			// Una firma de otros datos (otra hora) no verifica.
			String cOtra = firmado(pedir(cPagina + "?tipoIden=CE"), "valido").replaceFirst("_time=\\d+", "_time=1");
			assertTrue(error(cPagina, cOtra).contains("Error en FirmadorFactory:"));
			assertTrue(error(cPagina, "tipoIden=CE&botonPulsado=1&_time=1&firma=basura").contains("Error en FirmadorFactory:"));
			// Una firma buena de una página ya caducada no vale.
			String cHora = String.valueOf(System.currentTimeMillis() - LoginControl.VALIDEZ_FIRMA - 60000);
			byte[] aDatos = Base.getHash("LOGIN" + cHora + URI.create(URL).getHost() + URI.create(URL).getPort()).getBytes(StandardCharsets.ISO_8859_1);
			assertTrue(error(cPagina, "tipoIden=CE&botonPulsado=1&_time=" + cHora + "&firma="
					+ URLEncoder.encode(AutoridadPruebas.firmar("valido", aDatos), StandardCharsets.UTF_8)).contains("La firma del acceso ha caducado."));
		}
	}

	@Test
	void directorioAbreLaSesionConElNombreYElCorreo() throws Exception {
		for (String cPagina : PAGINAS) {
			String cSesion = sesion(acceder(cPagina, "tipoIden=NDS-UC&botonPulsado=2&usu=juan&pwd=clave-juan"));
			assertTrue(cSesion.contains("<dd id=\"nombre\">Juan Garcia Perez</dd>") && cSesion.contains("<dd id=\"correo\">juan@sydaza.example</dd>"), cSesion);
			// Los datos del applet de NDS: el usuario y su nombre completo en el directorio.
			String cNds = "&usu=juan&usuNDS=juan&usuNDScompleto=" + URLEncoder.encode("cn=juan,ou=usuarios,o=sydaza", StandardCharsets.UTF_8);
			assertTrue(sesion(acceder(cPagina, "tipoIden=NDS-PWD&botonPulsado=2&pwd=clave-juan" + cNds)).contains("<dd id=\"tipoIden\">NDS-PWD</dd>"));
			assertTrue(sesion(acceder(cPagina, "tipoIden=NDS-CONEC&botonPulsado=0" + cNds)).contains("<dd id=\"tipoIden\">NDS-CONEC</dd>"));
		}
	}

	@Test
	void directorioRechazaClaveUsuarioYBloqueado() throws Exception {
		for (String cPagina : PAGINAS) {
			assertTrue(error(cPagina, "tipoIden=NDS-UC&botonPulsado=2&usu=juan&pwd=otra").contains("La clave es incorrecta."));
			// Una clave vacía sería un bind anónimo, que el directorio acepta.
			assertTrue(error(cPagina, "tipoIden=NDS-UC&botonPulsado=2&usu=juan&pwd=").contains("La clave es incorrecta."));
			assertTrue(error(cPagina, "tipoIden=NDS-UC&botonPulsado=2&usu=nadie&pwd=x").contains("El usuario es incorrecto."));
			assertTrue(error(cPagina, "tipoIden=NDS-PWD&botonPulsado=2&usu=pedro&pwd=clave-pedro").contains("El usuario está bloqueado."));
			assertTrue(error(cPagina, "tipoIden=NDS-CONEC&botonPulsado=0&usu=").contains("El usuario no está conectado."));
			// Tras un error el formulario NDS-CONEC ya no lleva usu.
			assertTrue(error(cPagina, "tipoIden=NDS-CONEC&botonPulsado=0").contains("El usuario no está conectado."));
		}
	}

	/** Formulario de acceso con certificado: los datos de la página firmados con el certificado de prueba. */
	private static String firmado(String _login, String _usuario) throws Exception {
		String cDatos = URLDecoder.decode(buscar(_login, "name='datos_afirmar' value='([^']*)'"), StandardCharsets.ISO_8859_1);
		return "tipoIden=CE&botonPulsado=1&_time=" + buscar(_login, "name='_time' id='_time' value='(\\d+)'") + "&firma="
				+ URLEncoder.encode(AutoridadPruebas.firmar(_usuario, cDatos.getBytes(StandardCharsets.ISO_8859_1)), StandardCharsets.UTF_8);
	}

	private static String buscar(String _texto, String _patron) {
		Matcher oMatcher = Pattern.compile(_patron).matcher(_texto);
		assertTrue(oMatcher.find(), _texto);
		return oMatcher.group(1);
	}

	private String pedir(String _ruta) throws Exception {
		HttpResponse<String> oResp = cliente.send(HttpRequest.newBuilder(URI.create(URL + _ruta)).header("User-Agent", NAVEGADOR).build(),
				HttpResponse.BodyHandlers.ofString());
		assertEquals(200, oResp.statusCode(), oResp.body());
		return oResp.body();
	}

	/** Envía el formulario de la página de login a acceso.jsp. */
	private HttpResponse<String> acceder(String _pagina, String _formulario) throws Exception {
		return cliente.send(HttpRequest.newBuilder(URI.create(URL + "/acceso.jsp")).header("User-Agent", NAVEGADOR)
				.header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString(_formulario + "&paginaLogin=" + _pagina)).build(), HttpResponse.BodyHandlers.ofString());
	}

	/** Un acceso bueno sigue a la lista con la sesión virtual abierta: la página de la sesión la muestra. */
	private String sesion(HttpResponse<String> _resp) throws Exception {
		assertEquals(302, _resp.statusCode(), _resp.body());
		String cDestino = _resp.headers().firstValue("Location").orElse("");
		assertTrue(cDestino.contains("/ejemplo/lista.jsp") && cDestino.contains("idSesionVirtual="), cDestino);
		return pedir("/ejemplo/sesion.jsp?idSesionVirtual=" + cDestino.replaceFirst(".*idSesionVirtual=", ""));
	}

	/** Un acceso malo vuelve a la página de login (la misma) con el error, sin abrir sesión. */
	private String error(String _pagina, String _formulario) throws Exception {
		HttpResponse<String> oResp = acceder(_pagina, _formulario);
		assertEquals(200, oResp.statusCode(), oResp.body());
		assertTrue(oResp.body().contains("value='" + _pagina + "'") && oResp.body().contains("<a name='errores' />"), oResp.body());
		assertFalse(oResp.headers().firstValue("Location").isPresent());
		return oResp.body();
	}
}
