/*
 * Drives mobile login and mobile signing through the web application as a browser would. Two HTTP
 * clients share one CookieManager: oPagina does not follow redirects, so the 302 from acceso.jsp
 * stays visible, while oVentana follows them as the popup. A test fetches a page and extracts its
 * window.open and Cargador URLs with buscar. abrirVentana then follows the popup through the
 * platform server to /movilResponse. consultar polls once: 202 while pending, 200 with the result,
 * 500 on error or cancel. Results go to acceso.jsp or firmaMovil.jsp.
 */
package org.sydaza.dgtic.movil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import java.io.InputStream;
import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.IOUtils;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.sydaza.dgtic.carfirma.PdfPrueba;
import org.sydaza.dgtic.movil.firma.ViafirmaUtil;

import servidores.viafirma.ServidorViafirma;

/**
 * Acceso y firma desde el móvil con Viafirma, en el contenedor: la prueba hace lo que hacen el
 * navegador y los scripts de ViafirmaUtil. La página abre /movilRequest en una ventana, que va a
 * la plataforma sustituta; allí se elige el certificado y la plataforma vuelve a /movilResponse;
 * la página consulta /movilRequest (vfTip=W) hasta tener el resultado y envía su formulario.
 */
class MovilIT {

	/**
	 * Base URL for relative paths in pedir and for direct posts.
	 */
	private static final String URL = System.getProperty("url.web");
	/**
	 * The server decides from this header whether the caller is a mobile device; ESCRITORIO shows
	 * the refusal case.
	 */
	private static final String MOVIL = "Mozilla/5.0 (Linux; Android 13; Pixel 7) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0 Mobile Safari/537.36";
	private static final String ESCRITORIO = "Mozilla/5.0 (X11; Linux x86_64; rv:128.0) Gecko/20100101 Firefox/128.0";

	/** La página y sus consultas, y la ventana emergente (que sigue las redirecciones), con las mismas cookies. */
	private final CookieManager oCookies = new CookieManager();
	/**
	 * Fields are per instance, and JUnit creates a new instance for each test method by default,
	 * so every test starts with empty cookies. HttpClient's default Redirect.NEVER keeps the 302
	 * visible.
	 */
	private final HttpClient oPagina = HttpClient.newBuilder().cookieHandler(oCookies).build();
	private final HttpClient oVentana = HttpClient.newBuilder().cookieHandler(oCookies).followRedirects(HttpClient.Redirect.ALWAYS).build();

	@BeforeAll
	static void arrancar() throws Exception {
		ServidorViafirma.arrancar();
	}

	@Test
	void accesoMovilConCertificadoAbreLaSesion() throws Exception {
		// Each case gives the link id on the platform page, then the expected id, name and email
		// shown on the session page.
		String[][] aCasos = { { "fisica", "12345678Z", "JUAN GARCIA PEREZ", "juan@sydaza.example" },
				{ "empresa", "B12345674", "EMPRESA DE PRUEBAS SL", "empresa@sydaza.example" } };
		for (String[] aCaso : aCasos) {
			String cLogin = pedir(oPagina, "/login.jsp?tipoIden=CE", MOVIL).body();
			assertTrue(cLogin.contains("href='javascript:movilRequest();'") && !cLogin.contains("AppletFirma"), cLogin);
			// vfMod=A marks access; the signing pages use F for one document and M for several.
			assertTrue(buscar(cLogin, "window.open\\('([^']*)'").endsWith("&vfMod=A"));
			// Antes de autenticarse, la consulta espera
			assertEquals(202, consultar(cLogin).statusCode());
			String cFirma = ventana(cLogin, aCaso[0]);
			assertTrue(cFirma.startsWith("movilUsrInf|"), cFirma);

			// The mobile header yields a 302 to lista.jsp with the virtual session id in Location.
			HttpResponse<String> oAcceso = acceder(cLogin, cFirma, MOVIL);
			assertEquals(302, oAcceso.statusCode(), oAcceso.body());
			String cDestino = oAcceso.headers().firstValue("Location").orElse("");
			assertTrue(cDestino.contains("/ejemplo/lista.jsp") && cDestino.contains("idSesionVirtual="), cDestino);
			// The greedy replaceFirst keeps only what follows the last "idSesionVirtual=".
			String cSesion = pedir(oPagina, "/ejemplo/sesion.jsp?idSesionVirtual=" + cDestino.replaceFirst(".*idSesionVirtual=", ""), MOVIL).body();
			assertTrue(cSesion.contains("<dd id=\"tipoIden\">CE</dd>") && cSesion.contains("<dd id=\"idUsuario\">" + aCaso[1] + "</dd>")
					&& cSesion.contains("<dd id=\"nombre\">" + aCaso[2] + "</dd>") && cSesion.contains("<dd id=\"correo\">" + aCaso[3] + "</dd>"), cSesion);
		}
	}

	@Test
	void cancelacionErroresYOtrosNavegadoresNoDanAcceso() throws Exception {
		String cLogin = pedir(oPagina, "/login.jsp?tipoIden=CE", MOVIL).body();
		// Choosing "cancelar" on the platform makes the next poll return 500 with the cancel
		// message; the poll after that is back to 202.
		abrirVentana(cLogin, "cancelar");
		HttpResponse<String> oConsulta = consultar(cLogin);
		assertEquals(500, oConsulta.statusCode());
		assertEquals("El usuario ha cancelado el proceso", oConsulta.body());
		// El resultado se entrega una sola vez
		assertEquals(202, consultar(cLogin).statusCode());

		// Un resultado que la plataforma no conoce, y la firma de un documento que no tiene
		pedir(oVentana, "/movilResponse?vfId=1&vfResultado=otro", MOVIL);
		// A /movilResponse with an unknown result for id 1 makes the poll for that id report the
		// platform's 404 error.
		oConsulta = pedir(oPagina, "/movilRequest?vfTip=W&vfId=1", MOVIL);
		assertEquals(500, oConsulta.statusCode());
		assertTrue(oConsulta.body().startsWith("Se han producido errores en el proceso: Viafirma: 404"), oConsulta.body());
		// A hand-written page fragment for document id "nada" (%5D encodes "]"), shaped so buscar
		// finds both the window.open and the Cargador URLs.
		String cFirmar = "ventanaMovil = window.open('/movilRequest?vfTip=R&vfId=vfStr%5Dnada&vfMod=F'); Cargador('/movilRequest?vfTip=W&vfId=vfStr%5Dnada'";
		abrirVentana(cFirmar, "fisica");
		assertEquals("Se han producido errores en el proceso: Documento desconocido: nada", consultar(cFirmar).body());

		// La identidad móvil solo vale desde un móvil
		String cFirma = ventana(pedir(oPagina, "/login.jsp?tipoIden=CE", MOVIL).body(), "fisica");
		// The login page's _time is reused with a fresh result, but from a desktop browser: the
		// server answers 200 with an error instead of a 302.
		HttpResponse<String> oAcceso = acceder(cLogin, cFirma, ESCRITORIO);
		assertEquals(200, oAcceso.statusCode());
		assertTrue(oAcceso.body().contains("Error en FirmadorFactory:"), oAcceso.body());
	}

	@Test
	void firmaMovilEnElPieDevuelveElDocumentoFirmado() throws Exception {
		String cPagina = pedir(oPagina, "/firmaMovil.jsp", MOVIL).body();
		assertTrue(buscar(cPagina, "window.open\\('([^']*)'").endsWith("&vfMod=F"), cPagina);
		String cId = ventana(cPagina, "fisica");
		// In signing mode the poll returns a "vfStr]" identifier rather than user data.
		assertTrue(cId.startsWith("vfStr]"), cId);
		String cResultado = enviar("firma=" + URLEncoder.encode(cId, StandardCharsets.UTF_8));
		assertTrue(cResultado.contains("campoFirma_1 de GARCIA PEREZ JUAN - 12345678Z, íntegra;"), cResultado);
		// The original document fetched with the same id still has no signatures.
		assertEquals(0, PdfPrueba.firmas(ViafirmaUtil.getDocumentocOriginal(cId)).size());
	}

	@Test
	void firmaMultipleConPieYCodigoDeVerificacion() throws Exception {
		String cPagina = pedir(oPagina, "/firmaMovil.jsp?modo=multiple", MOVIL).body();
		// The two document ids are joined by %7C, the encoded "|", before vfMod=M.
		assertTrue(buscar(cPagina, "window.open\\('([^']*)'").matches(".*vfId=vfStr%5D\\w+%7CvfStr%5D\\w+&vfMod=M"), cPagina);
		// The result lists the documents separated by "||". Each element is "id|id" with both
		// halves equal, and the first half becomes form field firma_0 or firma_1.
		String[] aElementos = ventana(cPagina, "empresa").split("\\|\\|");
		assertEquals(2, aElementos.length);
		String cFormulario = "multiple=X";
		for (int nI = 0; nI < 2; nI++) {
			String[] aFirmado = aElementos[nI].split("\\|");
			assertTrue(aFirmado[0].startsWith("vfStr]") && aFirmado[0].equals(aFirmado[1]), aElementos[nI]);
			cFormulario += "&firma_" + nI + "=" + URLEncoder.encode(aFirmado[0], StandardCharsets.UTF_8);
		}
		String cResultado = enviar(cFormulario);
		assertTrue(cResultado.contains("<p id=\"resultado_0\">Documento firmado") && cResultado.contains("campoFirma_1 de EMPRESA DE PRUEBAS SL - CIF B12345674, íntegra;")
				&& cResultado.contains("<p id=\"resultado_1\">Documento firmado") && cResultado.contains("Signature1 de EMPRESA DE PRUEBAS SL - CIF B12345674, íntegra;"), cResultado);
		// El código de verificación, en todas las páginas del segundo
		PdfReader oCvd = new PdfReader(ViafirmaUtil.getDocumentoResultado(aElementos[1].split("\\|")[0]));
		for (int nPag = 1; nPag <= 2; nPag++) {
			assertTrue(PdfTextExtractor.getTextFromPage(oCvd, nPag).contains("Copia verificable en http://www.organismo.example/verificacion - 2 páginas"));
		}
	}

	@Test
	void estiloMovil() throws Exception {
		HttpResponse<String> oEstilo = pedir(oPagina, "/movilStyle", MOVIL);
		// Parameters after ";" are dropped, so a charset does not affect the match; the body must
		// equal the classpath CSS beside ViafirmaUtil.
		assertEquals("text/css", oEstilo.headers().firstValue("Content-Type").orElse("").replaceFirst(";.*", ""));
		try (InputStream oCss = ViafirmaUtil.class.getResourceAsStream("viafirmaStyle.css")) {
			assertEquals(IOUtils.toString(oCss, StandardCharsets.UTF_8), oEstilo.body());
		}
		HttpResponse<String> oPost = oPagina.send(HttpRequest.newBuilder(URI.create(URL + "/movilStyle")).POST(HttpRequest.BodyPublishers.noBody()).build(),
				HttpResponse.BodyHandlers.ofString());
		// Only GET serves the style; a POST gets 500.
		assertEquals(500, oPost.statusCode());
	}

	/** La ventana: elige el certificado en la plataforma y vuelve a /movilResponse; devuelve lo que entrega la consulta. */
	private String ventana(String _cPagina, String _cEnlace) throws Exception {
		// The popup must run before polling; the poll must then return 200 with the result in its
		// body.
		abrirVentana(_cPagina, _cEnlace);
		HttpResponse<String> oConsulta = consultar(_cPagina);
		assertEquals(200, oConsulta.statusCode(), oConsulta.body());
		return oConsulta.body();
	}

	private void abrirVentana(String _cPagina, String _cEnlace) throws Exception {
		// The popup follows redirects, so the link is resolved against the platform page's final
		// URI; "&amp;" is unescaped because the href comes from HTML.
		HttpResponse<String> oPlataforma = pedir(oVentana, buscar(_cPagina, "window.open\\('([^']*)'"), MOVIL);
		URI oEnlace = oPlataforma.uri().resolve(buscar(oPlataforma.body(), "id='" + _cEnlace + "' href='([^']*)'").replace("&amp;", "&"));
		HttpResponse<String> oVuelta = oVentana.send(HttpRequest.newBuilder(oEnlace).header("User-Agent", MOVIL).build(), HttpResponse.BodyHandlers.ofString());
		// The popup must end on /movilResponse with a page that closes itself on load.
		assertTrue(oVuelta.uri().getPath().equals("/movilResponse") && oVuelta.body().contains("<body onload='this.close();'>"), oVuelta.body());
	}

	/** La consulta periódica de la página (vfTip=W). */
	private HttpResponse<String> consultar(String _cPagina) throws Exception {
		// The first argument of Cargador is the polling URL.
		return pedir(oPagina, buscar(_cPagina, "Cargador\\('([^']*)'"), MOVIL);
	}

	private HttpResponse<String> acceder(String _cLogin, String _cFirma, String _cNavegador) throws Exception {
		// The form copies the login page's _time value (digits only) and sends the result,
		// URL-encoded, as "firma".
		String cFormulario = "tipoIden=CE&botonPulsado=1&paginaLogin=/login.jsp&_time=" + buscar(_cLogin, "name='_time' id='_time' value='(\\d+)'")
				+ "&firma=" + URLEncoder.encode(_cFirma, StandardCharsets.UTF_8);
		return oPagina.send(HttpRequest.newBuilder(URI.create(URL + "/acceso.jsp")).header("User-Agent", _cNavegador)
				.header("Content-Type", "application/x-www-form-urlencoded").POST(HttpRequest.BodyPublishers.ofString(cFormulario)).build(),
				HttpResponse.BodyHandlers.ofString());
	}

	/** Envía el formulario de firmaMovil.jsp; devuelve la página con el resultado. */
	private String enviar(String _cFormulario) throws Exception {
		HttpResponse<String> oResp = oPagina.send(HttpRequest.newBuilder(URI.create(URL + "/firmaMovil.jsp")).header("User-Agent", MOVIL)
				.header("Content-Type", "application/x-www-form-urlencoded").POST(HttpRequest.BodyPublishers.ofString(_cFormulario)).build(),
				HttpResponse.BodyHandlers.ofString());
		// The page must load and must not contain "No se ha obtenido".
		assertEquals(200, oResp.statusCode(), oResp.body());
		assertFalse(oResp.body().contains("No se ha obtenido"), oResp.body());
		return oResp.body();
	}

	private HttpResponse<String> pedir(HttpClient _oCliente, String _cRuta, String _cNavegador) throws Exception {
		// Absolute URLs, such as the platform's, are used as given; paths get the base URL in
		// front.
		return _oCliente.send(HttpRequest.newBuilder(URI.create(_cRuta.startsWith("http") ? _cRuta : URL + _cRuta)).header("User-Agent", _cNavegador).build(),
				HttpResponse.BodyHandlers.ofString());
	}

	private static String buscar(String _cTexto, String _cPatron) {
		Matcher oMatcher = Pattern.compile(_cPatron).matcher(_cTexto);
		// The message includes the searched text, so a failed match shows the whole page.
		assertTrue(oMatcher.find(), _cPatron + " en " + _cTexto);
		return oMatcher.group(1);
	}
}
