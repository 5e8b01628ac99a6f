package org.sydaza.ejemplo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;
import org.sydaza.agencia.infra.Conexion;
import org.sydaza.agencia.infra.ConexionFactoria;

/**
 * Las páginas de ejemplo en el contenedor: sesión virtual, árbol de páginas y rastro, ajustes,
 * rutas, textos y estilos, ventanas y búsqueda, y recuperación de un cliente.
 */
class PaginasIT {

	@Test
	void sesionVirtualPaginasYRastro() throws Exception {
		Web oWeb = new Web();
		String cLista = oWeb.entrar();
		String cIdLista = Web.idPagina(cLista);
		assertTrue(cLista.contains("<form id=\"formLista\" method=\"post\" action=\"/ejemplo/lista.jsp?idSesionVirtual=" + oWeb.idSesion + "\">"), cLista);
		assertTrue(cLista.contains("<li><span>Clientes</span></li>"), cLista);

		// La ficha abierta desde la lista cuelga de ella: su rastro enlaza la lista con su página.
		String cFicha = oWeb.get("/ejemplo/ficha.jsp", "_idClave", "5", "modo", "C|M|B", "_idOrigen", cIdLista);
		String cEnlace = Web.extraer(cFicha, "<li><a href='([^']*)' title=''>Clientes</a></li>\\s*<li>&gt;</li>\\s*<li><span>Ficha del cliente</span></li>");
		assertTrue(cEnlace.matches("http://[^/]+/ejemplo/lista\\.jsp(;jsessionid=[^?]*)?\\?idSesionVirtual=" + oWeb.idSesion
				+ "&_idOrigen=" + Web.idPagina(cFicha) + "&_idPagina=" + cIdLista), cEnlace);
		// Al volver por el rastro, la lista es la misma página, con su pantalla.
		oWeb.post("/ejemplo/lista.jsp", "_idPagina", cIdLista, "pulsado", "btnSiguiente", "btnPulsado", "Siguiente");
		String cVuelta = oWeb.get("/ejemplo/lista.jsp", "_idOrigen", Web.idPagina(cFicha), "_idPagina", cIdLista);
		assertEquals(cIdLista, Web.idPagina(cVuelta));
		assertTrue(cVuelta.contains("Página 2"), cVuelta);
		// Seguido otra vez (tras volver atrás), la ficha ya no está: sigue llevando a la lista.
		assertEquals(cIdLista, Web.idPagina(oWeb.get("/ejemplo/lista.jsp", "_idOrigen", Web.idPagina(cFicha), "_idPagina", cIdLista)));

		// Sin sesión virtual, o con la de otra sesión, se muestra la página de sesión caducada.
		for (String cPagina : new String[] {"/ejemplo/lista.jsp", "/ejemplo/ficha.jsp?idSesionVirtual=1", "/ejemplo/consulta.jsp?idSesionVirtual=" + oWeb.idSesion}) {
			HttpResponse<String> oCaducada = HttpClient.newHttpClient().send(
					HttpRequest.newBuilder(URI.create(Web.URL_WEB + cPagina)).build(), HttpResponse.BodyHandlers.ofString());
			assertTrue(oCaducada.body().contains("<title>Sesión caducada</title>")
					&& oCaducada.body().contains("La sesión ha caducado. Identifíquese de nuevo."), oCaducada.body());
			assertFalse(oCaducada.body().contains("<h1>"), oCaducada.body());
		}
	}

	@Test
	void ajustesRutasTextosYEstilos() throws Exception {
		Web oWeb = new Web();
		String cLista = oWeb.entrar();
		assertTrue(cLista.contains("<title>Clientes de la agencia</title>"), "propiedad de ejemplo.properties");
		assertTrue(cLista.contains("<script type=\"text/javascript\" src=\"/js/trabajarCon.js\"></script>"), "ruta de rutas.properties");
		assertTrue(cLista.contains("<h1>Clientes</h1>") && cLista.contains("<p class=\"pantalla\">Página 1</p>"), cLista);
		for (String cCss : new String[] {"/css/base.css", "/css/trabajarCon.css", "/ejemplo/css/ejemplo.css"}) {
			assertTrue(cLista.contains("href='" + cCss + "'"), cCss);
			assertEquals(200, HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(Web.URL_WEB + cCss)).build(),
					HttpResponse.BodyHandlers.discarding()).statusCode(), cCss);
		}
		assertTrue(cLista.indexOf("/css/base.css") < cLista.indexOf("/css/trabajarCon.css")
				&& cLista.indexOf("/css/trabajarCon.css") < cLista.indexOf("/ejemplo/css/ejemplo.css"), "orden de las hojas");
		// Literal con parámetros separados por "|", el primero a su vez un literal.
		assertTrue(oWeb.get("/ejemplo/consulta.jsp", "id", "77").contains("<div class=\"error\">No existe el cliente con la clave 77.</div>"));
	}

	@Test
	void ventanaDeFichaYBusqueda() throws Exception {
		Web oWeb = new Web();
		String cLista = oWeb.entrar();
		String cIdLista = Web.idPagina(cLista);
		// Cada código abre la ficha de su cliente en la ventana "ficha".
		String cUrl = "ficha.jsp?idSesionVirtual=" + oWeb.idSesion + "&_idClave=2&modo=C|M|B&titVen=Ficha+del+cliente&_idOrigen=" + cIdLista;
		assertTrue(cLista.contains("<a href='" + cUrl + "' target='_blank' class='datoSFL' style='' onclick='return abrirVentana(\""
				+ cUrl + "\", \"ficha\", \"C\");' title='Ficha del cliente (se abre en ventana nueva)'>2</a>"), cLista);
		assertTrue(cLista.contains("function abrirVentana(_href, _target, posicion) {") && cLista.contains("nWidth = 1 * 720;"), cLista);

		// La ficha abre la lista como búsqueda de quien recomienda, con los campos a rellenar.
		String cFicha = oWeb.get("/ejemplo/ficha.jsp", "modo", "A", "_idOrigen", cIdLista);
		String cBuscar = Web.extraer(cFicha, "onclick='return abrirVentana\\(\"(lista\\.jsp[^\"]*)\", \"buscarCliente\", \"C\"\\);'");
		assertEquals("lista.jsp?idSesionVirtual=" + oWeb.idSesion + "&_buscar=recomendado%7CdenRecomendado&_idOrigen=" + Web.idPagina(cFicha), cBuscar);

		// En la búsqueda cada fila devuelve su código y su nombre a esos campos de la ficha.
		String cBusqueda = oWeb.get("/ejemplo/lista.jsp", "_buscar", "recomendado|denRecomendado", "_idOrigen", Web.idPagina(cFicha));
		assertTrue(cBusqueda.contains("<span class='datoSFL' style='' title='' onclick='datosBuscar(\"2\", \"Ángela Ruiz\")'>2</span>"), cBusqueda);
		assertFalse(cBusqueda.contains("abrirVentana(\"ficha.jsp"), cBusqueda);
		String cFuncion = Web.extraer(cBusqueda, "(function datosBuscar\\(datoBuscado0, datoBuscado1\\).*?window\\.close\\(\\);)");
		assertTrue(cFuncion.contains("var oObj = oOpener.document.getElementById('recomendado');")
				&& cFuncion.contains("var oObj = oOpener.document.getElementById('denRecomendado');")
				&& cFuncion.contains("oObj.value = datoBuscado1;"), cFuncion);
		// Sigue siendo búsqueda al pasar de pantalla.
		String cSiguiente = oWeb.post("/ejemplo/lista.jsp", "_idPagina", Web.idPagina(cBusqueda), "pulsado", "btnSiguiente", "btnPulsado", "Siguiente");
		assertTrue(cSiguiente.contains("onclick='datosBuscar(\"11\", \"Julia Castro\")'"), cSiguiente);
	}

	@Test
	void recuperaElClienteDelParametro() throws Exception {
		Web oWeb = new Web();
		oWeb.entrar();
		String cConsulta = oWeb.get("/ejemplo/consulta.jsp", "id", "2");
		assertTrue(cConsulta.contains("name='nombre' id='nombre' style='border: none; width: auto; margin-left: 0; margin-top: 0.2em;' value='Ángela Ruiz' readonly='readonly'"), cConsulta);
		assertTrue(cConsulta.contains("value='03-02-2020'"), cConsulta);
		// Cada petición recupera su cliente, y un código que no existe o no es un número no da ninguno.
		assertTrue(oWeb.get("/ejemplo/consulta.jsp", "id", "25").contains("value='Zoe Cabrera'"));
		assertTrue(oWeb.get("/ejemplo/consulta.jsp", "id", "abc").contains("No existe el cliente con la clave abc."));
		assertTrue(oWeb.get("/ejemplo/consulta.jsp", "id", "3").contains("value='Beatriz Soto'"));
	}

	@Test
	void bloqueaElClienteLeyendoSusDatos() throws Exception {
		Conexion cnx = ConexionFactoria.getInstance(Conexion.CONEXION_BD, "ejemplo", "ejemplo", LoginValidarEjemplo.getBaseDatos());
		try {
			// EntidadBean.compruebaExistencia con bloqueo y datos: la sentencia de bloqueo con todas las columnas.
			ClienteBean oBean = new ClienteBean() {
				{
					setVO(new ClienteVO());
					compruebaExistencia(new ClientePK(4), true, true, cnx);
				}
			};
			assertEquals("Carlos Peña", ((ClienteVO) oBean.vo).nombre);
		} finally {
			cnx.closeSinError();
		}
	}
}
