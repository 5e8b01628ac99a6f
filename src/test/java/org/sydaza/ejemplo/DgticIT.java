package org.sydaza.ejemplo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.List;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.Test;

/**
 * Las etiquetas de dgtic en la web de ejemplo (/ejemplo/listaDgtic.jsp y fichaDgtic.jsp):
 * botonera, tabla multirregistro con orden y paginación, campos y calendario, caja de errores,
 * enlaces a ventanas, validación con FichaCampo y exportación a PDF, Excel y CSV.
 */
class DgticIT {

	private static final String LISTA = "/ejemplo/listaDgtic.jsp";
	private static final String FICHA = "/ejemplo/fichaDgtic.jsp";

	/** Ids de los botones (button) de una página, en orden. */
	private static List<String> botones(String _pagina) {
		return Web.todos(_pagina, "<button type='[a-z]+'\\s+id='(\\w+)'");
	}

	/** Nombres de los clientes de la tabla (segunda celda de cada elemento). */
	private static List<String> nombres(String _pagina) {
		return Web.todos(_pagina, "<td id='celdaMR\\d+-2'[^>]*>\\s*([^<]*?)\\s*</td>");
	}

	private static String pagina(String _pagina) {
		return Web.extraer(_pagina, "(Página \\d+ de \\d+ \\(\\d+ registros\\))");
	}

	private static String errores(String _pagina) {
		return Web.extraer(_pagina, "(<div class='error'>.*?</div>\\s*</div>)");
	}

	@Test
	void botoneraConModelosAccionesYBotonesMovidos() throws Exception {
		Web oWeb = new Web();
		oWeb.entrar();
		String cLista = oWeb.get(LISTA);
		// Modelo 20 sin Orden (oculto); Refrescar tras Filtro; PDF creado y Alta movido al último sitio.
		assertEquals(List.of("btnFiltro", "btnRefrescar", "btnPdf", "btnAlta"), botones(cLista).subList(0, 4));
		assertTrue(cLista.contains("<button type='button'\n          id='btnAlta'"), cLista);
		// getBotonPulsado lee el botón de la botonera que llegó.
		String cPulsado = oWeb.post(LISTA, "_idPagina", Web.idPagina(cLista), "btnPulsado", "btnRefrescar");
		assertTrue(cPulsado.contains("<p class=\"pulsado\">btnRefrescar</p>"), cPulsado);

		// Modelo de ficha: sus botones siguen a las acciones; Suprimir va tras Refrescar.
		assertEquals(List.of("btnAlta", "btnLimpiar", "btnCancelar"), botones(oWeb.get(FICHA, "modo", "A")));
		assertEquals(List.of("btnModificar", "btnRefrescar", "btnBaja", "btnCancelar"), botones(oWeb.get(FICHA, "modo", "C|M|B", "_idClave", "3")));
	}

	@Test
	void tablaMultirregistroPaginaYOrdena() throws Exception {
		Web oWeb = new Web();
		oWeb.entrar();
		String cLista = oWeb.get(LISTA);
		String cId = Web.idPagina(cLista);
		// Cada cliente en dos filas (la segunda con su población): los diez de la pantalla.
		assertEquals(10, nombres(cLista).size());
		assertEquals("Alberto Gil", nombres(cLista).get(0));
		assertTrue(cLista.contains("<td id='celdaMR2-1' class='celdaMR poblacion registroPar' colspan='3'>\n\t\tMadrid"), cLista);
		assertEquals("Página 1 de 3 (25 registros)", pagina(cLista));
		String cCuerpo = Web.extraer(cLista, "<tbody>(.*)</tbody>");
		assertEquals(Web.todos(cCuerpo, "(<tr>)").size(), Web.todos(cCuerpo, "(</tr>)").size(), cCuerpo);

		// Última, anterior, siguiente y primera pantalla.
		String cUltima = oWeb.post(LISTA, "_idPagina", cId, "btnPulsado", "btnUltimo");
		assertEquals("Página 3 de 3 (25 registros)", pagina(cUltima));
		assertEquals(5, nombres(cUltima).size());
		assertEquals("Página 2 de 3 (25 registros)", pagina(oWeb.post(LISTA, "_idPagina", cId, "pulsado", "btnAnterior", "btnPulsado", "btnAnterior")));
		assertEquals("Página 3 de 3 (25 registros)", pagina(oWeb.post(LISTA, "_idPagina", cId, "btnPulsado", "btnSiguiente")));
		assertEquals("Alberto Gil", nombres(oWeb.post(LISTA, "_idPagina", cId, "btnPulsado", "btnPrimero")).get(0));

		// Un título de columna ordena por ella; otra vez, al revés. Sin id en su cabecera, su id es columnaN.
		assertTrue(cLista.contains("<th id='columna1' class='tituloColMR conpuntero'"), cLista);
		String cOrden = oWeb.post(LISTA, "_idPagina", cId, "pulsado", "columna3", "_ordena", "4", "_direccionOrden", "A");
		assertEquals("Alberto Gil", nombres(cOrden).get(0));
		assertTrue(cOrden.contains("class='tituloColMR conpuntero columnaOrdenN'"), cOrden);
		assertEquals("Zoe Cabrera", nombres(oWeb.post(LISTA, "_idPagina", cId, "pulsado", "columna3", "_ordena", "4", "_direccionOrden", "A")).get(0));

		// Un filtro sin clientes deja el cuerpo de la tabla vacío, sin filas sueltas.
		String cVacia = oWeb.post(LISTA, "_idPagina", cId, "btnPulsado", "btnFiltrar", "filtrarNombre", "nadie", "filtrarCondicion", "igual");
		assertTrue(cVacia.matches("(?s).*<tbody>\\s*</tbody>.*") && cVacia.contains("Filtro *"), cVacia);
	}

	@Test
	void camposYCalendarioDeLaFicha() throws Exception {
		Web oWeb = new Web();
		oWeb.entrar();
		String cAlta = oWeb.get(FICHA, "modo", "A");
		assertTrue(cAlta.contains("<legend id='datosTitulo' class='campoGrupoTituloFieldset'><span title=''>Ficha del cliente</span></legend>"), cAlta);
		assertTrue(cAlta.contains("<label for='nombre' class='campoEti' >Nombre</label>\n\t<input type='text' id='nombre' name='nombre' class='campoInput' maxlength='60' size='40' value='' />"), cAlta);
		// Valores iniciales de alta de los FichaCampo (texto convertido a su tipo).
		assertTrue(cAlta.contains("id='poblacion' name='poblacion' class='campoInput' maxlength='40' size='30' value='Madrid'"), cAlta);
		String cHoy = java.time.LocalDate.now().format(java.time.format.DateTimeFormatter.ofPattern("dd-MM-yyyy"));
		assertTrue(cAlta.contains("id='fechaAlta' name='fechaAlta' class='campoInput' maxlength='10' size='10' value='" + cHoy + "'"), cAlta);
		// El calendario llama a la función que escribe scriptCalen; el campo libre lleva su cuerpo.
		assertTrue(cAlta.contains("src='/img/calendario.gif' onclick='calenCargar(\"fechaAlta\", this, \"dd-MM-yyyy\", false, 0, 0)'/>"), cAlta);
		assertTrue(cAlta.contains("function calenCargar("), cAlta);
		assertTrue(cAlta.matches("(?s).*<label for='ignoraAvisos' class='campoEti' >Ignorar los avisos</label>\\s*<input type=\"checkbox\".*"), cAlta);
		// Fuera del alta el código no se cambia y el recomendado muestra su nombre.
		String cCliente = oWeb.get(FICHA, "modo", "C|M|B", "_idClave", "3");
		assertTrue(cCliente.contains("value='3' readonly='readonly'"), cCliente);
	}

	@Test
	void cajaDeErroresYAvisos() throws Exception {
		Web oWeb = new Web();
		oWeb.entrar();
		String cId = Web.idPagina(oWeb.get(FICHA, "modo", "A"));
		// Un solo error: una línea, sin lista.
		String cUno = oWeb.post(FICHA, "_idPagina", cId, "btnPulsado", "btnAlta", "codigo", "7", "nombre", "Otro nombre", "fechaAlta", "");
		assertTrue(errores(cUno).contains("<div class='errorAvisoUNAlinea'>\nYa existe el cliente con la clave 7."), cUno);
		// Una fecha futura es un aviso de la entidad, en su propia caja.
		String cAviso = oWeb.post(FICHA, "_idPagina", cId, "btnPulsado", "btnAlta", "codigo", "990", "nombre", "Futuro", "fechaAlta", "01-01-2999");
		assertTrue(cAviso.contains("<div class='aviso'>\n\t<div class='avisoTitulo'>Avisos</div>") && cAviso.contains("La fecha de alta es posterior a hoy."), cAviso);
		assertFalse(cAviso.contains("<div class='error'>"), cAviso);
	}

	@Test
	void enlacesAVentanasDentroYFueraDeLaTabla() throws Exception {
		Web oWeb = new Web();
		oWeb.entrar();
		String cLista = oWeb.get(LISTA);
		String cId = Web.idPagina(cLista);
		// Dentro de la tabla toma de ella la página, la ventana, el modo y los títulos.
		String cUrl = "fichaDgtic.jsp?idSesionVirtual=" + oWeb.idSesion + "&_idClave=3&modo=C|M|B&titVen=Ficha del cliente&_idOrigen=" + cId;
		assertTrue(cLista.contains("<a href='" + cUrl + "' target='ficha' class='datoSFL' onclick='return abrirVentana(\"" + cUrl
				+ "\", \"ficha\", \"C\");' title='Ficha del cliente (se abre en ventana nueva)'>\n3</a>"), cLista);
		// Fuera, con los suyos; la página que abre es la ficha en alta.
		String cAlta = "fichaDgtic.jsp?idSesionVirtual=" + oWeb.idSesion + "&modo=A&_idOrigen=" + cId;
		assertTrue(cLista.contains("<a id='altaCliente' href='" + cAlta + "' target='ficha' class='datoSFL' onclick='return abrirVentana(\""
				+ cAlta + "\", \"ficha\", \"C\");' title='Nuevo registro (se abre en ventana nueva)'>\nAlta</a>"), cLista);
		assertTrue(oWeb.get(FICHA, "modo", "C|M|B", "_idClave", "3", "_idOrigen", cId).contains("value='Beatriz Soto'"));
	}

	@Test
	void validacionConFichaCampo() throws Exception {
		Web oWeb = new Web();
		oWeb.entrar();
		String cId = Web.idPagina(oWeb.get(FICHA, "modo", "A"));
		// Mínimos, patrón con su propio mensaje, fecha mínima: todos en la caja de errores.
		String cMal = oWeb.post(FICHA, "_idPagina", cId, "btnPulsado", "btnAlta", "codigo", "0", "nombre", "A#", "fechaAlta", "01-01-1850", "recomendado", "0");
		assertEquals(List.of("Código no puede ser menor que 1.", "El nombre solo admite letras, números, espacios y signos de puntuación.",
				"Fecha de alta no puede ser anterior a 01-01-1900.", "Recomendado por no puede ser menor que 1."), Web.todos(errores(cMal), "<li>(.*?)</li>"));
		// Obligatorio (ValorObligatorioException), ancho mínimo y máximo, fecha no válida y número que no lo es.
		String cMal2 = oWeb.post(FICHA, "_idPagina", cId, "btnPulsado", "btnAlta", "codigo", "x", "poblacion", "P".repeat(41), "fechaAlta", "31-02-2020");
		assertEquals(List.of("El valor x de Código es incorrecto.", "Nombre es obligatorio.", "Población no puede tener más de 40 caracteres.",
				"Fecha de alta no tiene un valor válido.", "Fecha de alta no puede ser anterior a 01-01-1900."), Web.todos(errores(cMal2), "<li>(.*?)</li>"));
		assertTrue(errores(oWeb.post(FICHA, "_idPagina", cId, "btnPulsado", "btnAlta", "codigo", "5", "nombre", "B")).contains("Nombre no puede tener menos de 2 caracteres."));
		// Con datos válidos se da de alta; luego se borra.
		String cBien = oWeb.post(FICHA, "_idPagina", cId, "btnPulsado", "btnAlta", "codigo", "901", "nombre", "Prueba de dgtic", "poblacion", "Toledo", "fechaAlta", "01-01-2024");
		assertTrue(errores(cBien) == null && cBien.contains("value='901' readonly='readonly'"), cBien);
		assertTrue(oWeb.post(FICHA, "_idPagina", cId, "btnPulsado", "btnBaja", "codigo", "901").contains("top.close();"));
	}

	@Test
	void exportaLaListaEnPdfExcelYCsv() throws Exception {
		Web oWeb = new Web();
		oWeb.entrar();
		String cLista = oWeb.get(LISTA);
		List<String> aEnlaces = Web.todos(cLista, "<a href='(/ExportarServlet\\?[^']*)'");
		// Tres en la lista de exportar y uno suelto, que se escribe una sola vez.
		assertEquals(4, aEnlaces.size(), cLista);
		assertTrue(cLista.contains("\t\t\tPDF\n\t\t</a>") && cLista.contains("<div id='exportaciones'>"), cLista);
		assertTrue(aEnlaces.get(3).equals(aEnlaces.get(0)) && cLista.contains("<p class=\"exportarPdf\">\n\t\t<a href="), cLista);

		HttpResponse<byte[]> oPdf = oWeb.descargar(aEnlaces.get(0));
		assertEquals("application/pdf", oPdf.headers().firstValue("Content-Type").orElse(""));
		assertEquals("attachment; filename=\"clientes.pdf\"", oPdf.headers().firstValue("Content-disposition").orElse(""));
		try (PDDocument oDoc = Loader.loadPDF(oPdf.body())) {
			String cTexto = new PDFTextStripper().getText(oDoc);
			assertTrue(cTexto.contains("Clientes") && cTexto.contains("Código") && cTexto.contains("Zoe Cabrera") && cTexto.replaceAll("\\s+", " ").contains("Página 1 de 1"), cTexto);
		}
		HttpResponse<byte[]> oTab = oWeb.descargar(aEnlaces.get(1));
		assertEquals("application/excel", oTab.headers().firstValue("Content-Type").orElse(""));
		List<String> aTab = new String(oTab.body(), StandardCharsets.UTF_8).lines().toList();
		assertEquals(26, aTab.size());
		assertEquals("\"2\"\t\"Ángela Ruiz\"\t\"Ávila\"\t\"03-02-2020\"", aTab.get(2));
		HttpResponse<byte[]> oCsv = oWeb.descargar(aEnlaces.get(2));
		assertEquals("attachment; filename=\"clientes.csv\"", oCsv.headers().firstValue("Content-disposition").orElse(""));
		List<String> aCsv = new String(oCsv.body(), StandardCharsets.UTF_8).lines().toList();
		assertEquals("\"Código\";\"Nombre\";\"Población\";\"Fecha de alta\"", aCsv.get(0));

		// La exportación sigue al filtro de la lista; las comillas de un valor van dobladas. Sin lista que exportar no hay descarga.
		try (Connection cnx = Web.baseDatos(); PreparedStatement ps = cnx.prepareStatement("INSERT INTO CLIENTE (CODIGO, NOMBRE, POBLACION) VALUES (990, ?, ?)")) {
			ps.setString(1, "Zoe \"La Grande\"; S.L.");
			ps.setString(2, "Zamora");
			ps.executeUpdate();
		}
		try {
			oWeb.post(LISTA, "_idPagina", Web.idPagina(cLista), "btnPulsado", "btnFiltrar", "filtrarNombre", "Zoe", "filtrarCondicion", "comienza");
			assertEquals(List.of("\"Código\";\"Nombre\";\"Población\";\"Fecha de alta\"", "\"990\";\"Zoe \"\"La Grande\"\"; S.L.\";\"Zamora\";\"\"",
					"\"25\";\"Zoe Cabrera\";\"Zaragoza\";\"26-06-2024\""), new String(oWeb.descargar(aEnlaces.get(2)).body(), StandardCharsets.UTF_8).lines().toList());
		} finally {
			try (Connection cnx = Web.baseDatos()) {
				cnx.createStatement().executeUpdate("DELETE FROM CLIENTE WHERE CODIGO = 990");
			}
		}
		assertEquals(404, oWeb.descargar(aEnlaces.get(2).replaceAll("_idOrigen=\\d+", "_idOrigen=1")).statusCode());
	}
}
