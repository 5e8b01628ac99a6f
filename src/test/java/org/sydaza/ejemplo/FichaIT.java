package org.sydaza.ejemplo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * La ficha de cliente (/ejemplo/ficha.jsp) en el contenedor: altas, modificaciones, bajas y
 * búsquedas por clave desde su botonera, con su caja de errores y avisos y sus campos. Las
 * pruebas usan los códigos 900 a 999, que borran antes y después.
 */
class FichaIT {

	private static final String FICHA = "/ejemplo/ficha.jsp";

	private Web oWeb;
	private String cIdLista;

	@BeforeEach
	@AfterEach
	void borrarClientesDePrueba() throws Exception {
		try (Connection cnx = Web.baseDatos()) {
			cnx.createStatement().executeUpdate("DELETE FROM CLIENTE WHERE CODIGO BETWEEN 900 AND 999");
		}
	}

	@BeforeEach
	void entrar() throws Exception {
		oWeb = new Web();
		cIdLista = Web.idPagina(oWeb.entrar());
	}

	/** Ficha abierta desde la lista: de alta (modo A) o de un cliente (modo C|M|B). */
	private String abrir(String _codigo) throws Exception {
		return _codigo == null ? oWeb.get(FICHA, "modo", "A", "_idOrigen", cIdLista)
				: oWeb.get(FICHA, "_idClave", _codigo, "modo", "C|M|B", "_idOrigen", cIdLista);
	}

	/** Envía la ficha abierta con los campos dados y el botón pulsado (su texto). */
	private String pulsar(String _ficha, String _boton, String... _campos) throws Exception {
		String[] aPares = new String[_campos.length + 4];
		aPares[0] = "_idPagina";
		aPares[1] = Web.idPagina(_ficha);
		aPares[2] = "btnPulsado";
		aPares[3] = _boton;
		System.arraycopy(_campos, 0, aPares, 4, _campos.length);
		return oWeb.post(FICHA, aPares);
	}

	/** Columnas del cliente en la base de datos, separadas por "|", o null si no está. */
	private static String fila(String _codigo) throws Exception {
		try (Connection cnx = Web.baseDatos(); PreparedStatement ps = cnx.prepareStatement(
				"SELECT NOMBRE, POBLACION, FECHA_ALTA, DOCUMENTO, RECOMENDADO FROM CLIENTE WHERE CODIGO = ?")) {
			ps.setInt(1, Integer.parseInt(_codigo));
			ResultSet rs = ps.executeQuery();
			if (!rs.next())
				return null;
			StringBuilder sb = new StringBuilder(String.valueOf(rs.getString(1)));
			for (int i = 2; i <= 5; i++)
				sb.append('|').append(rs.getString(i));
			return sb.toString();
		}
	}

	/** Líneas de la caja de errores de la página. */
	private static List<String> errores(String _pagina) {
		return Web.todos(Web.extraer(_pagina, "<div class='error'>(.*?)</div>\\s*</div>") + "", "(?:<li>|;;'>\\n)([^<\\s][^<\\n]*)");
	}

	@Test
	void altaModificacionBusquedaYBaja() throws Exception {
		String cAlta = pulsar(abrir(null), "Alta", "codigo", "901", "nombre", "Prueba Alta", "poblacion", "Soria",
				"fechaAlta", "01-02-2024", "documento", "contrato.pdf", "recomendado", "2");
		assertEquals("Prueba Alta|Soria|2024-02-01 00:00:00|contrato.pdf|2", fila("901"));
		// Tras el alta la ficha sigue abierta con el cliente, ya en modo de modificación.
		assertTrue(cAlta.contains("name='codigo' id='codigo' style='width: 10em;' maxlength='6' value='901'") && cAlta.contains("id = 'btnModificar'"), cAlta);

		String cModificada = pulsar(abrir("901"), "Modificar", "codigo", "901", "nombre", "Prueba Modificada",
				"poblacion", "Soria", "fechaAlta", "01-02-2024", "documentoActual", "contrato.pdf", "recomendado", "");
		assertTrue(cModificada.contains("top.close();") && !cModificada.contains("<form"), cModificada);
		assertEquals("Prueba Modificada|Soria|2024-02-01 00:00:00|contrato.pdf|null", fila("901"));

		String cRecuperada = pulsar(abrir(null), "Recuperar", "codigo", "901");
		assertTrue(cRecuperada.contains("value='Prueba Modificada'") && cRecuperada.contains("value='01-02-2024'"), cRecuperada);

		String cBaja = pulsar(abrir("901"), "Suprimir", "codigo", "901");
		assertTrue(cBaja.contains("top.close();"), cBaja);
		assertNull(fila("901"));
	}

	@Test
	void erroresYAvisosEnLaCajaDeLaFicha() throws Exception {
		String cFicha = abrir(null);
		String cErrores = pulsar(cFicha, "Alta", "codigo", "902", "nombre", "", "fechaAlta", "31-02-2024", "recomendado", "902");
		assertEquals(List.of("Nombre es obligatorio.", "El valor 31-02-2024 de Fecha de alta es incorrecto.",
				"Un cliente no puede recomendarse a sí mismo."), errores(cErrores));
		assertTrue(cErrores.contains("<div class='errorTitulo'>Errores</div>") && cErrores.contains("value='31-02-2024'"), cErrores);
		assertNull(fila("902"));

		assertEquals(List.of("Código es obligatorio."), errores(pulsar(cFicha, "Alta", "nombre", "Sin código")));
		assertEquals(List.of("El valor abc de Código es incorrecto."), errores(pulsar(cFicha, "Alta", "codigo", "abc", "nombre", "X")));
		assertEquals(List.of("Ya existe el cliente con la clave 3."), errores(pulsar(cFicha, "Alta", "codigo", "3", "nombre", "Otro")));
		assertEquals(List.of("No existe el cliente con la clave 777."), errores(pulsar(cFicha, "Alta", "codigo", "903", "nombre", "X", "recomendado", "777")));
		assertEquals(List.of("No existe el cliente con la clave 999."), errores(pulsar(cFicha, "Recuperar", "codigo", "999")));
		assertEquals(List.of("Código es obligatorio."), errores(pulsar(cFicha, "Recuperar", "codigo", "")));
		String cSinCliente = pulsar(abrir("998"), "Modificar", "codigo", "998", "nombre", "X");
		assertEquals(List.of("No existe el cliente con la clave 998."), errores(cSinCliente));
		assertFalse(cSinCliente.contains("top.close();"), cSinCliente);

		// Una fecha de alta futura es un aviso: detiene el alta salvo que se ignoren los avisos.
		String cAviso = pulsar(cFicha, "Alta", "codigo", "904", "nombre", "Futuro", "fechaAlta", "01-01-2999");
		assertTrue(cAviso.contains("<div class='avisoTitulo'>Avisos</div>") && cAviso.contains("La fecha de alta es posterior a hoy."), cAviso);
		assertFalse(cAviso.contains("class='error'"), cAviso);
		assertNull(fila("904"));
		pulsar(cFicha, "Alta", "codigo", "904", "nombre", "Futuro", "fechaAlta", "01-01-2999", "ignoraAvisos", "true");
		assertEquals("Futuro|null|2999-01-01 00:00:00|null|null", fila("904"));
	}

	@Test
	void camposDeLaFichaYCalendario() throws Exception {
		String cFicha = abrir("2");
		// La tecla de acceso se subraya en la etiqueta.
		assertTrue(cFicha.contains("accesskey='C'><span style='text-decoration:underline;'>C</span>ódigo</label>"), cFicha);
		assertTrue(cFicha.contains("accesskey='N'><span style='text-decoration:underline;'>N</span>ombre</label>"), cFicha);
		assertTrue(cFicha.contains("<legend  class='grupoCamposTituloFieldset' style='margin-left: 0.5em;'>Ficha del cliente</legend>"), cFicha);
		assertTrue(cFicha.contains("name='fechaAlta' id='fechaAlta' style='width: 10em;' value='03-02-2020'"), cFicha);
		assertTrue(cFicha.contains("src='/img/calendario.gif'") && cFicha.contains("onclick='calenCargar(\"fechaAlta\", this, \"dd-MM-yyyy\", false)'"), cFicha);
		assertTrue(cFicha.contains("new oAjax.Cargador('/ejemplo/calendario.jsp?idSesionVirtual=" + oWeb.idSesion + "&fecha='"), cFicha);
		assertTrue(cFicha.contains("<input type='file' class='celdaInput izquierda' name='documento' id='documento' size='30'"), cFicha);
		assertTrue(cFicha.contains("id='denRecomendado' class='denominacion' style='border: none; width: auto;' value='Alberto Gil'"), cFicha);
		// La clave no se cambia en una modificación: se protege; en un alta no.
		assertTrue(cFicha.contains("document.getElementById('codigo').disable = true;") && cFicha.contains("document.getElementById('nombre').focus();"), cFicha);
		assertFalse(abrir(null).contains("getElementById('codigo').disable"));

		String cMes = oWeb.get("/ejemplo/calendario.jsp", "fecha", "15-03-2024", "mostrarHora", "false");
		assertTrue(cMes.startsWith("<?xml version='1.0' encoding='ISO-8859-1' ?><ContenidoHTML><Contenido><![CDATA["), cMes);
		assertTrue(cMes.contains("<option value='3' selected='selected'>marzo</option>") && cMes.contains("<option value='2024' selected"), cMes);
		assertTrue(cMes.contains("<div id='calenPie' class='oculto'>"), cMes);
		assertEquals("<?xml version='1.0' encoding='ISO-8859-1' ?><ContenidoHTML><Contenido><![CDATA[15/03/2024]]></Contenido></ContenidoHTML>",
				oWeb.get("/ejemplo/calendario.jsp", "fecha", "15-03-2024 10:20:30", "formato", "dd/MM/yyyy").trim());
	}

	@Test
	void botoneraDeLaFichaYDeLaLista() throws Exception {
		// Suprimir se ha llevado detrás de Refrescar; Recuperar solo se ve en el alta, delante de Cancelar.
		assertEquals(List.of("btnModificar", "btnRefrescar", "btnBaja", "btnCancelar"), Web.todos(abrir("2"), "id = '(\\w+)'"));
		String cAlta = abrir(null);
		assertEquals(List.of("btnAlta", "btnLimpiar", "btnRecuperar", "btnCancelar"), Web.todos(cAlta, "id = '(\\w+)'"));
		assertTrue(cAlta.contains("value = 'Recuperar'") && cAlta.contains("title = 'Recuperar el cliente del código'"), cAlta);
		// El botón pulsado se lee de vuelta: Cancelar cierra la ventana.
		String cCancelar = pulsar(cAlta, "Cancelar");
		assertTrue(cCancelar.contains("top.close();") && !cCancelar.contains("<form"), cCancelar);

		// El alta de la lista es un enlace con su imagen, la acción añadida y sin atributos de botón.
		String cLista = oWeb.get("/ejemplo/lista.jsp");
		String cEnlace = Web.extraer(cLista, "(<a href='/ejemplo/ficha.jsp.*?</a>)");
		assertTrue(cEnlace.matches("(?s)<a href='/ejemplo/ficha\\.jsp\\?idSesionVirtual=\\d+&modo=A&_idOrigen=\\d+&accion=A'\\s+target='ficha'\\s+>\\s+<img src='/img/alta\\.gif' alt='Alta'/>\\s+</a>"), cEnlace);
		assertFalse(cLista.contains("id = 'btnAlta'"), cLista);
		assertEquals(List.of("btnRefrescar", "btnPrimero", "btnAnterior", "btnSiguiente", "btnFiltro", "btnSituar"), Web.todos(cLista, "id = '(\\w+)'"));
	}
}
