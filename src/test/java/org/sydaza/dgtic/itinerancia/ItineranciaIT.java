/*
 * Runs integration tests against a local CarFirma server and a roaming-certificate server, both
 * started once in arrancar. The test posts credentials to firmaItinerante.jsp under the url.web
 * system property. buscar then extracts from the returned page the URLs and JSON bodies of the
 * ajaxFirmar and ajaxPin scripts, and post sends them as the browser would. The signed result is
 * fetched by posting back the string the page passes to firmaCadena. The last test drives
 * ItineranciaCliente directly: session, certificate chain, private key with and without PIN, and
 * deletion.
 */
package org.sydaza.dgtic.itinerancia;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.Certificate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.sydaza.dgtic.carfirma.PdfPrueba;
import org.sydaza.dgtic.carfirma.adaptadores.CarFirmaAdaptadorFirma;
import org.sydaza.dgtic.itinerancia.excepciones.ItineranciaException;

import servidores.carfirma.ServidorCarFirma;
import servidores.itinerancia.ServidorItinerancia;

/**
 * Firma con certificado itinerante: la página de ejemplo abre la sesión y da los scripts de
 * ItineranciaUtil; la prueba hace las llamadas que hacen esos scripts en el navegador.
 */
class ItineranciaIT {

	/**
	 * One client shared by all tests; it has no cookie handler, so no cookies carry over between
	 * requests.
	 */
	private static final HttpClient oHttp = HttpClient.newHttpClient();

	@BeforeAll
	static void arrancar() throws Exception {
		ServidorCarFirma.arrancar();
		ServidorItinerancia.arrancar();
	}

	@Test
	void laPaginaFirmaConElCertificadoItinerante() throws Exception {
		String cPagina = pagina("usuario=" + ServidorItinerancia.USUARIO + "&password=" + ServidorItinerancia.CLAVE);
		assertTrue(cPagina.contains("<input type='hidden' id='firma' name='firma' />"), cPagina);
		assertTrue(cPagina.contains("VentanaDialogo.confirm();"), "aviso antes de firmar");

		// 204 means the signing post succeeded; the page is then posted again with the firmaCadena
		// identifier as "firma".
		assertEquals(204, ajaxFirmar(cPagina));
		String cResultado = pagina("firma=" + URLEncoder.encode(buscar(cPagina, "firmaCadena\\('([^']*)'"), StandardCharsets.UTF_8));
		assertTrue(cResultado.contains("campoFirma_1 de NOMBRE USUARIO PRUEBA - 00000000T, íntegra;"), cResultado);
	}

	@Test
	void conPinNoFirmaHastaQueElPinEsCorrecto() throws Exception {
		String cPagina = pagina("usuario=" + ServidorItinerancia.USUARIO_PIN + "&password=" + ServidorItinerancia.CLAVE + "&pin=on");
		assertTrue(cPagina.contains("VentanaDialogo.prompt();"), "pide el PIN");
		// [^}]* means the url must appear before the first closing brace in ajaxPin's body.
		String cUrlPin = buscar(cPagina, "function ajaxPin\\(pin\\)\\{[^}]*var url = '([^']*)'");

		// Order matters: signing is refused with 403 before the PIN, a wrong PIN gets 401, the
		// right one 200, and only then does signing give 204.
		assertEquals(403, ajaxFirmar(cPagina));
		assertEquals(401, post(cUrlPin, "{\"usuario\":\"\",\"password\":\"0000\"}"));
		assertEquals(200, post(cUrlPin, "{\"usuario\":\"\",\"password\":\"" + ServidorItinerancia.PIN + "\"}"));
		assertEquals(204, ajaxFirmar(cPagina));
		// The identifier from firmaCadena retrieves the signed document directly, and it must hold
		// exactly one signature.
		assertEquals(1, PdfPrueba.firmas(CarFirmaAdaptadorFirma.getDocumentoFirmado(buscar(cPagina, "firmaCadena\\('([^']*)'"))).size());

		// Credenciales incorrectas: la página no prepara la firma
		assertTrue(pagina("usuario=" + ServidorItinerancia.USUARIO + "&password=otra").contains("id=\"error\""));
	}

	@Test
	void elClienteDaCertificadoYClaveConYSinPin() throws Exception {
		ItineranciaCliente oCliente = ItineranciaClienteFactory.getInstance();
		// Errors arrive as ItineranciaException with the HTTP status at the start of the message.
		ItineranciaException e = assertThrows(ItineranciaException.class, () -> oCliente.getSesion("nadie", "x"));
		assertTrue(e.getMessage().startsWith("Status: 401 - "), e.getMessage());

		String cSesion = oCliente.getSesion(ServidorItinerancia.USUARIO, ServidorItinerancia.CLAVE);
		Certificate[] aCadena = oCliente.getPublicKey(cSesion);
		// The chain has two certificates; the first must pair with the session's private key.
		assertEquals(2, aCadena.length);
		assertPareja(aCadena[0], oCliente.getPrivateKey(cSesion));

		String cSesionPin = oCliente.getSesion(ServidorItinerancia.USUARIO_PIN, ServidorItinerancia.CLAVE);
		// Without a PIN the key is null. After a correct PIN, the PIN-less call returns the same
		// encoded key, so the unlock lasts for the session.
		assertNull(oCliente.getPrivateKey(cSesionPin));
		e = assertThrows(ItineranciaException.class, () -> oCliente.getPrivateKey(cSesionPin, "0000"));
		assertTrue(e.getMessage().startsWith("Status: 401 - "), e.getMessage());
		PrivateKey oClave = oCliente.getPrivateKey(cSesionPin, ServidorItinerancia.PIN);
		assertPareja(oCliente.getPublicKey(cSesionPin)[0], oClave);
		assertArrayEquals(oClave.getEncoded(), oCliente.getPrivateKey(cSesionPin).getEncoded());

		// After delete, the session is unknown and the server answers 404.
		oCliente.delete(cSesion);
		e = assertThrows(ItineranciaException.class, () -> oCliente.getPublicKey(cSesion));
		assertTrue(e.getMessage().startsWith("Status: 404 - "), e.getMessage());
	}

	/**
	 * Signs three bytes with the key and verifies them with the certificate; this passes only for
	 * a matching RSA pair.
	 */
	private static void assertPareja(Certificate _oCert, PrivateKey _oClave) throws Exception {
		Signature oFirma = Signature.getInstance("SHA1withRSA");
		oFirma.initSign(_oClave);
		oFirma.update(new byte[] { 1, 2, 3 });
		byte[] aFirma = oFirma.sign();
		oFirma.initVerify(_oCert);
		oFirma.update(new byte[] { 1, 2, 3 });
		assertTrue(oFirma.verify(aFirma));
	}

	/** Lo que hace ajaxFirmar en el navegador: POST de la sesión itinerante a la URL de CarFirma. */
	private static int ajaxFirmar(String _cPagina) throws Exception {
		// The JSON body is the literal assigned to oJson as the first statement of ajaxFirmar; the
		// URL must come before any closing brace.
		return post(buscar(_cPagina, "function ajaxFirmar\\(\\)\\{[^}]*var url = '([^']*)'"),
				buscar(_cPagina, "function ajaxFirmar\\(\\)\\{\\s*var oJson = '([^']*)'"));
	}

	/**
	 * The response body is discarded; only the status code is returned.
	 */
	private static int post(String _cUrl, String _cCuerpo) throws Exception {
		return oHttp.send(HttpRequest.newBuilder(URI.create(_cUrl)).header("Content-Type", "application/json; charset=utf-8")
				.POST(HttpRequest.BodyPublishers.ofString(_cCuerpo)).build(), HttpResponse.BodyHandlers.discarding()).statusCode();
	}

	/**
	 * Asserting 200 here stops a test as soon as the page itself fails.
	 */
	private static String pagina(String _cFormulario) throws Exception {
		HttpResponse<String> oResp = oHttp.send(HttpRequest.newBuilder(URI.create(System.getProperty("url.web") + "/firmaItinerante.jsp"))
				.header("Content-Type", "application/x-www-form-urlencoded").POST(HttpRequest.BodyPublishers.ofString(_cFormulario)).build(),
				HttpResponse.BodyHandlers.ofString());
		assertEquals(200, oResp.statusCode());
		return oResp.body();
	}

	/**
	 * Returns the first capture group of the first match; the assertion names the pattern when
	 * nothing matches.
	 */
	private static String buscar(String _cTexto, String _cPatron) {
		Matcher oM = Pattern.compile(_cPatron).matcher(_cTexto);
		assertTrue(oM.find(), _cPatron);
		return oM.group(1);
	}
}
