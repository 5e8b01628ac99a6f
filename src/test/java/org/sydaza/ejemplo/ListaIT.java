package org.sydaza.ejemplo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.Normalizer;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * La lista de clientes (/ejemplo/lista.jsp) en el contenedor: pantallas, orden, filtro, posición,
 * marcas y menús "Trabajar con", sobre los 25 clientes de ejemplo de 10 en 10.
 */
class ListaIT {

	private static final String LISTA = "/ejemplo/lista.jsp";

	private static List<String> nombres(String _pagina) {
		return Web.todos(_pagina, "headers='columna3'[^>]*>\\s*([^<]*?)\\s*</td>");
	}

	@Test
	void pasaPantallasOrdenaFiltraSituaYMarca() throws Exception {
		Web oWeb = new Web();
		String cLista = oWeb.entrar();
		String cId = Web.idPagina(cLista);
		assertEquals(List.of("Alberto Gil", "Ángela Ruiz", "Beatriz Soto"), nombres(cLista).subList(0, 3), "orden español por nombre");
		assertEquals(10, nombres(cLista).size());
		assertTrue(cLista.contains("<p class=\"pantalla\">Página 1</p>"), cLista);

		// Siguiente, marcando la segunda fila (Ángela, código 2); al volver sigue marcada.
		String cPantalla2 = oWeb.post(LISTA, "_idPagina", cId, "pulsado", "btnSiguiente", "btnPulsado", "Siguiente", "Marca2", "S");
		assertEquals("Julia Castro", nombres(cPantalla2).get(0));
		assertTrue(cPantalla2.contains("Página 2") && cPantalla2.contains("Marcados: 2"), cPantalla2);
		String cPantalla1 = oWeb.post(LISTA, "_idPagina", cId, "pulsado", "btnAnterior", "btnPulsado", "Anterior");
		assertTrue(cPantalla1.contains("name=\"Marca2\" value=\"S\" checked") && !cPantalla1.contains("name=\"Marca1\" value=\"S\" checked"), cPantalla1);

		// La cabecera Nombre ordena al pulsarla y da la vuelta al orden al pulsarla otra vez.
		String cOrden = oWeb.post(LISTA, "_idPagina", cId, "pulsado", "columna3", "_ordena", "2", "_direccionOrden", "A");
		assertEquals("Alberto Gil", nombres(cOrden).get(0));
		assertTrue(cOrden.contains("name=\"_direccionOrden\" value=\"A\""), cOrden);
		String cInverso = oWeb.post(LISTA, "_idPagina", cId, "pulsado", "columna3", "_ordena", "2", "_direccionOrden", "A");
		assertEquals(List.of("Zoe Cabrera", "Yolanda Pastor", "Ximena León"), nombres(cInverso).subList(0, 3));

		// Filtro: el botón abre sus campos; "contiene án" no distingue mayúsculas ni acentos.
		String cFiltro = oWeb.post(LISTA, "_idPagina", cId, "pulsado", "btnFiltro", "btnPulsado", "Filtro");
		assertTrue(cFiltro.contains("name='filtrarNombre'") && cFiltro.contains("id = 'btnFiltrar'"), cFiltro);
		String cFiltrada = oWeb.post(LISTA, "_idPagina", cId, "pulsado", "btnFiltrar", "btnPulsado", "Filtrar",
				"filtrarNombre", "án", "filtrarCondicion", "contiene");
		List<String> aFiltrados = nombres(cFiltrada);
		assertTrue(aFiltrados.contains("Ángela Ruiz") && aFiltrados.contains("Yolanda Pastor") && aFiltrados.size() >= 6, aFiltrados.toString());
		for (String cNombre : aFiltrados)
			assertTrue(Normalizer.normalize(cNombre, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase().contains("an"), cNombre);
		assertTrue(cFiltrada.contains("value = 'Filtro *'"), "botón de filtro activo");
		// Con una sola fila, esa fila también se cierra.
		oWeb.post(LISTA, "_idPagina", cId, "pulsado", "btnFiltro", "btnPulsado", "Filtro");
		String cUna = oWeb.post(LISTA, "_idPagina", cId, "pulsado", "btnFiltrar", "btnPulsado", "Filtrar",
				"filtrarNombre", "zoe", "filtrarCondicion", "contiene");
		assertEquals(List.of("Zoe Cabrera"), nombres(cUna));
		String cCuerpo = Web.extraer(cUna, "<tbody>(.*)</tbody>");
		assertEquals(Web.todos(cCuerpo, "(<tr>)").size(), Web.todos(cCuerpo, "(</tr>)").size(), cCuerpo);

		// Situar en una lista nueva: desde el primer nombre que no va antes de "mar".
		String cNueva = oWeb.get(LISTA);
		String cSituada = oWeb.post(LISTA, "_idPagina", Web.idPagina(cNueva), "pulsado", "btnSituarse", "btnPulsado", "Situarse", "situarNombre", "mar");
		assertEquals(List.of("María Núñez", "Nuria Vidal", "Óscar Prieto"), nombres(cSituada).subList(0, 3));
		assertTrue(cSituada.contains("value = 'Situar *'"), cSituada);
	}

	@Test
	void finDeLaListaYCambioDeColumna() throws Exception {
		Web oWeb = new Web();
		String cId = Web.idPagina(oWeb.entrar());
		oWeb.post(LISTA, "_idPagina", cId, "pulsado", "btnSiguiente", "btnPulsado", "Siguiente");
		String cTercera = oWeb.post(LISTA, "_idPagina", cId, "pulsado", "btnSiguiente", "btnPulsado", "Siguiente");
		assertTrue(nombres(cTercera).contains("Zoe Cabrera") && nombres(cTercera).size() < 10, cTercera);
		// Más allá de la última pantalla no hay filas, sino el aviso de que no hay más datos.
		String cVacia = oWeb.post(LISTA, "_idPagina", cId, "pulsado", "btnSiguiente", "btnPulsado", "Siguiente");
		assertTrue(nombres(cVacia).isEmpty() && cVacia.contains("No hay más datos"), cVacia);
		assertEquals("Alberto Gil", nombres(oWeb.post(LISTA, "_idPagina", cId, "pulsado", "btnPrimero", "btnPulsado", "Primero")).get(0));
		// Ordenar por otra columna vuelve a la primera pantalla, en orden ascendente.
		String cPorCodigo = oWeb.post(LISTA, "_idPagina", cId, "pulsado", "columna2", "_ordena", "1", "_direccionOrden", "D");
		assertEquals(List.of("1", "2", "3"), Web.todos(cPorCodigo, "headers='columna2'.*?>(\\d+)</a>").subList(0, 3));
		assertTrue(cPorCodigo.contains("Página 1"), cPorCodigo);
	}

	@Test
	void menusTrabajarCon() throws Exception {
		Web oWeb = new Web();
		String cLista = oWeb.entrar();
		// La definición (su variable lleva el nombre de subMenu) pinta la capa del menú y la función que va al enlace.
		assertTrue(cLista.contains("<div id='menuCliente'") && cLista.contains("function trabajarConImpl("), cLista);
		// Cada fila apunta su enlace, con la URL de consulta con la sesión virtual, y su propio nombre.
		String cUrl = "\\\\u002fejemplo\\\\u002fconsulta.jsp\\\\u003fidSesionVirtual\\\\u003d" + oWeb.idSesion;
		assertTrue(cLista.contains("trabajarCon(1, 'Consultar', 'trabajarConImpl(\"consultar\", \"1\", \"Alberto Gil\", \"Consultar\", \"" + cUrl + "\")');"), cLista);
		assertTrue(cLista.contains("trabajarCon(3, 'Consultar', 'trabajarConImpl(\"consultar\", \"3\", \"Beatriz Soto\""), cLista);
		assertTrue(cLista.contains("trabajar('menuCliente', 3, 'Beatriz Soto', '/img/botonTrabajar.gif', '/img/botonTrabajarAni.gif'"), cLista);

		// El menú de hojas de estilo de la consulta lleva a la ficha y a la lista.
		String cConsulta = oWeb.get("/ejemplo/consulta.jsp", "id", "3");
		assertTrue(cConsulta.contains("<div class='tcTitulo' >Trabajar con</div>"), cConsulta);
		assertTrue(cConsulta.contains("<a href='/ejemplo/ficha.jsp?idSesionVirtual=" + oWeb.idSesion + "&modo=C|M|B&_idClave=3&"), cConsulta);
		assertTrue(cConsulta.contains("<a href='/ejemplo/lista.jsp?idSesionVirtual=" + oWeb.idSesion + "' class='tcOpcion'"), cConsulta);
		assertFalse(cConsulta.contains("trabajarCon("), cConsulta);
	}
}
