package org.sydaza.ejemplo;

import java.io.InputStream;
import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Navegador de las pruebas: entra en la web de ejemplo por acceso.jsp (con su cookie de sesión y
 * su sesión virtual) y pide páginas; abre también la base de datos de ejemplo.
 */
class Web {

	static final String URL_WEB = System.getProperty("url.web");

	private final HttpClient oCliente = HttpClient.newBuilder().cookieHandler(new CookieManager())
			.followRedirects(HttpClient.Redirect.NORMAL).build();

	/** Identificador de la sesión virtual abierta por entrar(). */
	String idSesion;

	/** Entra con el usuario de la base de datos de ejemplo y devuelve la lista de clientes. */
	String entrar() throws Exception {
		HttpResponse<String> oRespuesta = enviar(HttpRequest.newBuilder(URI.create(URL_WEB + "/acceso.jsp"))
				.header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString(formulario("tipoIden", "USU-PWD", "botonPulsado", "2", "paginaLogin", "/login.jsp", "usu", "ejemplo", "pwd", "ejemplo"))));
		idSesion = extraer(oRespuesta.uri().toString(), "idSesionVirtual=(\\d+)");
		return oRespuesta.body();
	}

	/** GET de una página de la web con la sesión virtual y los parámetros dados (nombre, valor...). */
	String get(String _pagina, String... _pares) throws Exception {
		return enviar(HttpRequest.newBuilder(URI.create(URL_WEB + _pagina + "?" + formulario(conSesion(_pares))))).body();
	}

	/** POST de un formulario a una página de la web, con la sesión virtual en la URL. */
	String post(String _pagina, String... _pares) throws Exception {
		return enviar(HttpRequest.newBuilder(URI.create(URL_WEB + _pagina + "?idSesionVirtual=" + idSesion))
				.header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString(formulario(_pares)))).body();
	}

	/** GET de una ruta de la web tal cual (p.ej. el enlace de una página), con la respuesta en bytes. */
	HttpResponse<byte[]> descargar(String _ruta) throws Exception {
		return oCliente.send(HttpRequest.newBuilder(URI.create(URL_WEB + _ruta)).build(), HttpResponse.BodyHandlers.ofByteArray());
	}

	private HttpResponse<String> enviar(HttpRequest.Builder _peticion) throws Exception {
		HttpResponse<String> oRespuesta = oCliente.send(_peticion.build(), HttpResponse.BodyHandlers.ofString());
		if (oRespuesta.statusCode() != 200)
			throw new AssertionError(oRespuesta.statusCode() + " " + oRespuesta.uri() + "\n" + oRespuesta.body());
		return oRespuesta;
	}

	private String[] conSesion(String[] _pares) {
		List<String> aPares = new ArrayList<String>(List.of("idSesionVirtual", idSesion));
		aPares.addAll(List.of(_pares));
		return aPares.toArray(new String[0]);
	}

	private static String formulario(String... _pares) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < _pares.length; i += 2)
			sb.append(i == 0 ? "" : "&").append(_pares[i]).append('=').append(URLEncoder.encode(_pares[i + 1], StandardCharsets.UTF_8));
		return sb.toString();
	}

	/** Primer grupo del patrón en el texto, o null. */
	static String extraer(String _texto, String _patron) {
		Matcher oM = Pattern.compile(_patron, Pattern.DOTALL).matcher(_texto);
		return oM.find() ? oM.group(1) : null;
	}

	/** Primer grupo de cada aparición del patrón en el texto. */
	static List<String> todos(String _texto, String _patron) {
		List<String> aResul = new ArrayList<String>();
		Matcher oM = Pattern.compile(_patron, Pattern.DOTALL).matcher(_texto);
		while (oM.find())
			aResul.add(oM.group(1));
		return aResul;
	}

	/** Identificador de la página (campo _idPagina) de un formulario. */
	static String idPagina(String _pagina) {
		return extraer(_pagina, "name=\"_idPagina\" value=\"(\\d+)\"");
	}

	/** La base de datos de ejemplo, con la URL, el usuario y la clave de sus ajustes. */
	static Connection baseDatos() throws Exception {
		Properties oAjustes = new Properties();
		try (InputStream oEntrada = Web.class.getResourceAsStream("/basedatos.properties")) {
			oAjustes.load(oEntrada);
		}
		return DriverManager.getConnection(oAjustes.getProperty("url"), oAjustes.getProperty("usuario"), oAjustes.getProperty("clave"));
	}
}
