/*
 * Integration tests for the report order and the report API. `arrancar` runs once before all
 * tests: it starts ServidorJReport and ServidorFtp and creates a folder under target for the
 * output. The tests write INI files there, run EjecutarInformeJR, Informe and GestorJR against
 * localhost, and then check the .est, .err and result files. Results appear asynchronously, so
 * most checks poll for at most 100 tries of 100 ms.
 */
package org.sydaza.agencia.informes.jreport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.sydaza.agencia.excepciones.AnidadaException;
import org.sydaza.agencia.excepciones.ErrorException;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import jet.server.api.OndemandReportRecord;
import servidores.ftp.ServidorFtp;
import servidores.jreport.ServidorJReport;

/**
 * La orden de informes y el API de informes contra el servidor de informes sustituto.
 */
class InformeJRIT {

	/**
	 * Kept as text because the INI and Informe take the port as a string. The system property
	 * puerto.jreport overrides the default.
	 */
	static final String PUERTO = System.getProperty("puerto.jreport", "18129");
	static File oTemporal;
	static File oFtp;
	static Path oCarpeta;

	@BeforeAll
	static void arrancar() throws Exception {
		// oTemporal is the server's temporary folder, where GestorJR leaves its results. oFtp is
		// the root under which FTP uploads are read back.
		oTemporal = ServidorJReport.arrancar();
		oFtp = ServidorFtp.arrancar();
		// An absolute path, so the paths written into each INI do not depend on the working
		// directory.
		oCarpeta = Files.createTempDirectory(Path.of("target"), "informes").toAbsolutePath();
	}

	static String leer(Path _fic) throws Exception {
		// ISO-8859-1 maps every byte to a character, so reading never fails on any content.
		return Files.readString(_fic, StandardCharsets.ISO_8859_1);
	}

	/** Un INI como el de ejemplo, en oCarpeta, con los cambios dados ("clave = valor"). */
	static String ini(String _nombre, String... _cambios) throws Exception {
		// The changes are appended after the defaults in [General]. The tests expect an appended
		// key, such as InformeJR = NoExiste, to take effect over the default. RutaRespuesta ends
		// with a separator; RutaDestino does not.
		String cIni = String.join("\n", "[General]", "ServidorJR = localhost", "PuertoJR = " + PUERTO, "UsuarioJR = admin",
				"CatalogoJR = Ejemplo", "InformeJR = Listado", "Parametros = DESDE{10}|HASTA{250}",
				"RutaDestino = " + oCarpeta, "NombreDestino = " + _nombre, "FormatoDestino = jrs.pdf",
				"RutaRespuesta = " + oCarpeta + File.separator, "FicheroRespuesta = " + _nombre, String.join("\n", _cambios));
		Path oIni = oCarpeta.resolve(_nombre + ".ini");
		Files.writeString(oIni, cIni);
		return oIni.toString();
	}

	static Informe informe(String _destino, String _formato, String _hasta) {
		// Only HASTA is set. DESDE is left to the report, which the text test expects to be 1.
		Informe oInforme = new Informe("admin", "Ejemplo", "Listado");
		oInforme.setPropiedadesServidorJR("localhost", PUERTO, null);
		oInforme.setNombreDestino(_destino);
		oInforme.setFormatoFinal(_formato);
		oInforme.addParam("HASTA", _hasta);
		return oInforme;
	}

	static void esperar(Informe _informe) throws Exception {
		// Waits about 10 seconds at most and does not fail on its own; the caller asserts
		// haTerminado afterwards.
		for (int i = 0; i < 100 && !_informe.haTerminado(); i++)
			Thread.sleep(100);
	}

	@Test
	void laOrdenDejaElInformeYSuEstado() throws Exception {
		// El INI de ejemplo que copia la construcción, ejecutado como orden aparte
		Process oOrden = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
				System.getProperty("java.class.path"), EjecutarInformeJR.class.getName(), "target/informes/ejemplo.ini")
				.inheritIO().start();
		// waitFor returns false if 60 seconds pass, so a hung order fails the test instead of
		// blocking it.
		assertTrue(oOrden.waitFor(60, TimeUnit.SECONDS));
		assertEquals(0, oOrden.exitValue());
		String cEstado = leer(Path.of("target/informes/listado.est"));
		assertTrue(cEstado.contains("Estado  = 0") && cEstado.contains("Informe = listado.pdf"), cEstado);
		String cTexto = PdfTextExtractor.getTextFromPage(new PdfReader("target/informes/listado.pdf"), 1);
		assertTrue(cTexto.contains("Informe: Listado") && cTexto.contains("DESDE = 10") && cTexto.contains("HASTA = 250")
				&& cTexto.contains("ORDEN = codigo"), cTexto);
		// En HTML espera al RST y lo exporta
		new EjecutarInformeJR(ini("orden", "FormatoDestino = jrs.html"));
		Path oEst = oCarpeta.resolve("orden.est");
		for (int i = 0; i < 100 && !leer(oEst).contains("Estado  = 0"); i++)
			Thread.sleep(100);
		assertTrue(leer(oEst).contains("Informe = orden.html") && leer(oCarpeta.resolve("orden.html")).contains("<p>HASTA = 250</p>"), leer(oEst));
		// Dos órdenes a la vez: la segunda empieza mientras la primera espera su resultado
		new EjecutarInformeJR(ini("primera"));
		new EjecutarInformeJR(ini("segunda"));
		for (String cNombre : new String[] { "primera", "segunda" }) {
			oEst = oCarpeta.resolve(cNombre + ".est");
			for (int i = 0; i < 100 && !leer(oEst).contains("Estado  = 0"); i++)
				Thread.sleep(100);
			assertTrue(leer(oEst).contains("Informe = " + cNombre + ".pdf"), leer(oEst));
		}
	}

	@Test
	void laOrdenAnotaLosFallos() throws Exception {
		int nLibre;
		// Port 0 asks for any free port, which is then closed, so an INI pointing at it finds no
		// server.
		try (ServerSocket s = new ServerSocket(0)) {
			nLibre = s.getLocalPort();
		}
		// Each case is the INI name, the changed line, and a fragment of the expected error text.
		// "conexi" stops before the accented letter.
		String[][] aCasos = { { "malo", "InformeJR = NoExiste", "No existe el informe NoExiste" },
				{ "caido", "PuertoJR = " + nLibre, "No se ha podido realizar la conexi" },
				{ "falta", "Parametros = DESDE{10}", "Falta el par\u00e1metro obligatorio HASTA" } };
		for (String[] aCaso : aCasos) {
			// Each failing order throws, writes state 9 to .est, and writes an .err file that
			// starts with [TextoError].
			assertThrows(ErrorException.class, () -> new EjecutarInformeJR(ini(aCaso[0], aCaso[1])));
			assertTrue(leer(oCarpeta.resolve(aCaso[0] + ".est")).contains("Estado  = 9"), aCaso[0]);
			String cError = leer(oCarpeta.resolve(aCaso[0] + ".err"));
			assertTrue(cError.startsWith("[TextoError]") && cError.contains(aCaso[2]), cError);
		}
		// Con el constructor de once argumentos el estado queda junto al resultado
		new EjecutarInformeJR("localhost", PUERTO, null, null, "admin", "Ejemplo", "Listado", "HASTA{5}", oCarpeta.toString(),
				"directo", Informe.formato_TEXT);
		Path oEst = oCarpeta.resolve("directo.est");
		// The .est file may not exist yet, so its existence is checked before it is read.
		for (int i = 0; i < 100 && !(Files.exists(oEst) && leer(oEst).contains("Estado  = 0")); i++)
			Thread.sleep(100);
		assertTrue(leer(oEst).contains("Informe = directo.txt"), leer(oEst));
		assertTrue(leer(oCarpeta.resolve("directo.txt")).contains("HASTA = 5"));
	}

	@Test
	void elInformeSeGeneraCopiaYSube() throws Exception {
		Informe oInforme = informe("texto", Informe.formato_TEXT, "7");
		oInforme.generar();
		oInforme.copiarEnLocal(oCarpeta.toString());
		String cTexto = leer(oCarpeta.resolve("texto.txt"));
		assertTrue(cTexto.contains("DESDE = 1\n") && cTexto.contains("HASTA = 7") && cTexto.contains("ORDEN = nombre"), cTexto);
		// Stream 0 holds exactly the text copied locally. There is only one result, so stream 1 is
		// null.
		try (InputStream is = oInforme.getStream(0)) {
			assertEquals(cTexto, new String(is.readAllBytes(), StandardCharsets.ISO_8859_1));
		}
		assertNull(oInforme.getStream(1));
		// Parámetros del informe, por su nombre sin distinguir mayúsculas
		assertNotNull(oInforme.getParametroInforme("hasta"));
		assertNull(oInforme.getParametroInforme("NADA"));
		// Subida por FTP a una carpeta que aún no existe
		oInforme.copiarEnOtroServidor("localhost", Integer.getInteger("puerto.ftp", 18021), ServidorFtp.USUARIO,
				ServidorFtp.CLAVE, "/subidos/2024");
		assertEquals(cTexto, leer(oFtp.toPath().resolve("subidos/2024/texto.txt")));

		// HTML: se genera como RST y se exporta
		Informe oHtml = informe("pagina", Informe.formato_HTML, "8");
		oHtml.generar();
		// The result is named .html even though it is produced as RST and exported.
		assertEquals("pagina.html", oHtml.getNombreResultado(0));
		oHtml.copiarEnLocal(oCarpeta.toString());
		assertTrue(leer(oCarpeta.resolve("pagina.html")).contains("<p>HASTA = 8</p>"));

		// Lanzado sin esperar: no ha terminado hasta que el servidor lo escribe
		Informe oXls = informe("hoja", Informe.formato_EXCEL, "9");
		oXls.lanzaInforme();
		// lanzaInforme returns without waiting, so the report is expected to be unfinished until
		// the server writes it.
		assertFalse(oXls.haTerminado());
		esperar(oXls);
		assertTrue(oXls.haTerminado());
		oXls.copiarEnLocal(oCarpeta.toString());
		assertTrue(leer(oCarpeta.resolve("hoja.xls")).contains("HASTA = 9</Data>"));
	}

	@Test
	void elGestorGeneraConsultaYQuitaInformes() throws Exception {
		GestorJR oGestor = new GestorJR("localhost", Integer.parseInt(PUERTO), null, null);
		assertEquals(oTemporal + File.separator, oGestor.getRutaTempJR());
		Informe oInforme = new Informe("gestor", "Ejemplo", "Listado");
		oInforme.addParam("HASTA", "4");
		String cNombre = oGestor.generarInforme(oInforme, Informe.formato_PDF);
		assertFalse(cNombre.contains(File.separator));
		String cRemoto = oGestor.getRutaTempJR() + cNombre;
		File oLocal = oCarpeta.resolve("gestor.pdf").toFile();
		// Copying before the report has finished throws ErrorException instead of copying a
		// partial file.
		ErrorException e = assertThrows(ErrorException.class, () -> oGestor.copiarEnLocal(cRemoto, oLocal.getPath()));
		assertTrue(e.getMessage().contains("no ha terminado"));
		for (int i = 0; i < 100 && !oGestor.haTerminado(cRemoto); i++)
			Thread.sleep(100);
		oGestor.copiarEnLocal(cRemoto, oLocal.getPath());
		assertTrue(PdfTextExtractor.getTextFromPage(new PdfReader(oLocal.getPath()), 1).contains("HASTA = 4"));
		try (InputStream is = oGestor.getInputStream(cNombre)) {
			assertEquals(oLocal.length(), is.readAllBytes().length);
		}
		assertNull(oGestor.getInputStream("no-existe.pdf"));
		// Con espera: terminado al volver, o error si no le basta el tiempo
		String cTexto = oGestor.generarInforme(oInforme, Informe.formato_TEXT, 10000);
		assertTrue(oGestor.haTerminado(cTexto));
		// A 10 ms wait is not enough, so the call throws. Its report is still recorded, which is
		// why "gestor" then has 3 on-demand reports: PDF, text and this one.
		assertThrows(ErrorException.class, () -> oGestor.generarInforme(oInforme, Informe.formato_TEXT, 10));
		// Informes bajo demanda del usuario
		OndemandReportRecord oRegistro = oGestor.getInformacionReport("gestor", cNombre.toUpperCase());
		assertEquals(cNombre, oRegistro.getResult());
		assertEquals(3, oGestor.getOnDemandReports("gestor").size());
		assertTrue(oGestor.getOnDemandReports("nadie").isEmpty());
		// Removing deletes both the record and the file in the server's temporary folder, leaving
		// 2 reports.
		oGestor.removeOndemandReport("gestor", cNombre);
		assertNull(oGestor.getInformacionReport("gestor", cNombre));
		assertFalse(new File(oTemporal, cNombre).exists());
		assertEquals(2, oGestor.getOnDemandReports("gestor").size());
		// Servidor que no atiende
		assertThrows(AnidadaException.class, () -> new GestorJR("localhost", 1, null, null));
	}
}
