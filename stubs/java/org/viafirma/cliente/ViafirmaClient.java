/*
 * Sustituto (stubs/) de org.viafirma.cliente.ViafirmaClient, el cliente de la plataforma
 * Viafirma, que no se puede obtener. Solo los miembros a los que llega ViafirmaUtil: sube los
 * documentos a firmar a los servicios de la plataforma (urlServicios), envía el navegador a sus
 * páginas de autenticación y firma (urlPublica) con la dirección de vuelta, y recoge de los
 * servicios el resultado que ViafirmaClientServlet entrega.
 */
package org.viafirma.cliente;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.viafirma.cliente.firma.Policy;
import org.viafirma.cliente.firma.TypeFile;
import org.viafirma.cliente.firma.TypeFormatSign;
import org.viafirma.cliente.vo.Documento;

public class ViafirmaClient {

	private final String urlPublica;
	private final String urlServicios;
	private final String autorizacion;

	ViafirmaClient(String _urlPublica, String _urlServicios, String _apiKey, String _apiPass) {
		this.urlPublica = _urlPublica;
		this.urlServicios = _urlServicios;
		this.autorizacion = "Basic " + Base64.getEncoder().encodeToString((_apiKey + ":" + _apiPass).getBytes(StandardCharsets.UTF_8));
	}

	/** Envía el navegador a la autenticación de la plataforma, que vuelve a _uriRetorno. */
	public void solicitarAutenticacion(HttpServletRequest _request, HttpServletResponse _response, String _uriRetorno) throws Exception {
		_response.sendRedirect(urlPublica + "/autenticar?retorno=" + codificar(retorno(_request, _uriRetorno)));
	}

	/** Envía el navegador a la firma del documento preparado _id, que vuelve a _uriRetorno. */
	public void solicitarFirma(String _id, HttpServletRequest _request, HttpServletResponse _response, String _uriRetorno) throws Exception {
		_response.sendRedirect(urlPublica + "/firmar?ids=" + codificar(_id) + "&retorno=" + codificar(retorno(_request, _uriRetorno)));
	}

	/** Como solicitarFirma, para varios documentos que se firman a la vez. */
	public void solicitarFirmasIndependientes(List<String> _ids, HttpServletRequest _request, HttpServletResponse _response, String _uriRetorno) throws Exception {
		solicitarFirma(String.join(";", _ids), _request, _response, _uriRetorno);
	}

	/** Sube un documento para firmarlo sin firma visible; devuelve su id en la plataforma. */
	public String prepareFirmaWithTypeFileAndFormatSign(String _nombre, TypeFile _tipo, TypeFormatSign _formato, byte[] _datos) throws Exception {
		return subir(new StringBuilder(), new Documento(_nombre, _datos, _tipo, _formato));
	}

	/** Sube un documento con la política de su firma (recuadro, página, texto...); devuelve su id. */
	public String prepareSignWithPolicy(Policy _politica, Documento _documento) throws Exception {
		StringBuilder cConsulta = new StringBuilder("&tipoFirma=").append(_politica.getTypeSign());
		for (Map.Entry<String, Object> oParam : _politica.getParametros().entrySet()) {
			cConsulta.append('&').append(oParam.getKey()).append('=').append(codificar(String.valueOf(oParam.getValue())));
		}
		return subir(cConsulta, _documento);
	}

	/** El resultado de una operación (autenticación, firma, cancelación, error) que da la plataforma. */
	Properties getResultado(String _id) throws IOException {
		HttpURLConnection oCon = abrir(urlServicios + "/resultados/" + codificar(_id));
		Properties oResultado = new Properties();
		oResultado.load(new ByteArrayInputStream(leer(oCon)));
		return oResultado;
	}

	private String subir(StringBuilder _cConsulta, Documento _oDoc) throws IOException {
		HttpURLConnection oCon = abrir(urlServicios + "/documentos?nombre=" + codificar(_oDoc.getNombre()) + "&tipo=" + _oDoc.getTipo()
				+ "&formato=" + _oDoc.getFormato() + _cConsulta);
		oCon.setRequestMethod("POST");
		oCon.setDoOutput(true);
		oCon.setRequestProperty("Content-Type", "application/octet-stream");
		OutputStream oSalida = oCon.getOutputStream();
		try {
			oSalida.write(_oDoc.getDatos());
		} finally {
			oSalida.close();
		}
		return new String(leer(oCon), StandardCharsets.UTF_8);
	}

	private HttpURLConnection abrir(String _url) throws IOException {
		HttpURLConnection oCon = (HttpURLConnection) new URL(_url).openConnection();
		oCon.setRequestProperty("Authorization", autorizacion);
		return oCon;
	}

	/** El cuerpo de la respuesta; un estado de error es una IOException con el mensaje de la plataforma. */
	private static byte[] leer(HttpURLConnection _oCon) throws IOException {
		int nEstado = _oCon.getResponseCode();
		InputStream oEntrada = (nEstado < 300) ? _oCon.getInputStream() : _oCon.getErrorStream();
		byte[] aCuerpo = (oEntrada == null) ? new byte[0] : IOUtils.toByteArray(oEntrada);
		IOUtils.closeQuietly(oEntrada);
		if (nEstado >= 300) {
			throw new IOException("Viafirma: " + nEstado + " - " + new String(aCuerpo, StandardCharsets.UTF_8));
		}
		return aCuerpo;
	}

	/** Dirección completa de vuelta a la aplicación: servidor y contexto de la petición, y la uri dada. */
	private static String retorno(HttpServletRequest _request, String _uriRetorno) {
		return _request.getScheme() + "://" + _request.getServerName() + ":" + _request.getServerPort() + _request.getContextPath() + _uriRetorno;
	}

	private static String codificar(String _texto) throws UnsupportedEncodingException {
		return URLEncoder.encode(_texto, "UTF-8");
	}
}
