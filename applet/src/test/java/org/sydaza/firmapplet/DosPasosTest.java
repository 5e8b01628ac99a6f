/*
 * Runs the two-step signing formats 40 and 41 against a CarFirma substitute started in a separate
 * JVM before any test. Each document is first prepared on the service, which returns an id. The
 * applet receives that id as datos_afirmar, signs and hands the same id back. The signed PDF is
 * then fetched from the service and checked with AppletFirmaTest's helpers. The server must be
 * listening and the client factory initialised before the test runs.
 */
package org.sydaza.firmapplet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.sydaza.dgtic.carfirma.CarFirmaClienteFactory;
import org.sydaza.dgtic.carfirma.adaptadores.CarFirmaAdaptadorFirma;
import org.sydaza.dgtic.carfirma.adaptadores.CarFirmaPieConfiguration;

import com.lowagie.text.pdf.AcroFields;

import es.saicar.firma.ElementoFirmable;
import es.saicar.firma.GeneradorDatosAFirmar;

/**
 * Formatos 40 y 41: el applet firma en dos pasos un documento que la aplicación ha subido al
 * servicio CarFirma. El sustituto del servicio (servidores.carfirma.ServidorCarFirma, con
 * BouncyCastle 1.49 e iText 5) corre en otro proceso con el classpath de pruebas del módulo web.
 */
@Timeout(180)
class DosPasosTest {

	/**
	 * Shared by all tests; started once and destroyed after them.
	 */
	private static Process oServidor;

	@BeforeAll
	static void arrancarServidor() throws Exception {
		Path oWeb = Path.of(System.getProperty("web.destino"));
		String cPuerto = System.getProperty("puerto.carfirma");
		// The classpath is test-classes, classes and the list in classpath-pruebas.txt, all under
		// web.destino; output is appended to a log file.
		oServidor = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Dpuerto.carfirma=" + cPuerto, "-cp",
				oWeb.resolve("test-classes") + File.pathSeparator + oWeb.resolve("classes") + File.pathSeparator
						+ Files.readString(oWeb.resolve("classpath-pruebas.txt")).trim(),
				"servidores.carfirma.ServidorCarFirma").redirectErrorStream(true)
				.redirectOutput(ProcessBuilder.Redirect.appendTo(new File("target/carfirma-pruebas.log"))).start();
		// Up to 300 attempts 200 ms apart, about 60 s; the assertion fails at once if the process
		// has exited.
		for (int i = 0; ; i++) {
			try (Socket oPrueba = new Socket("localhost", Integer.parseInt(cPuerto))) {
				break;
			} catch (java.io.IOException e) {
				assertTrue(i < 300 && oServidor.isAlive(), "El servicio CarFirma no arranca");
				Thread.sleep(200);
			}
		}
		// Points the client at the local substitute.
		CarFirmaClienteFactory.init("http://localhost:" + cPuerto, null, null, null, false, null);
	}

	@AfterAll
	static void pararServidor() {
		oServidor.destroy();
	}

	@Test
	void firmaEnDosPasosDeUnPdfYDeUnPdfConPie() throws Exception {
		byte[] aPdf = AppletFirmaTest.pdf(false);
		String cId = CarFirmaAdaptadorFirma.prepararFirma(40, elemento(aPdf), null);
		// The applet answers with the same id, not with the signature.
		assertEquals(cId, AppletFirmaTest.resultado(AppletFirmaTest.firmar(Map.of("formato", "40", "datos_afirmar", cId))));
		AppletFirmaTest.firmaPdfValida(CarFirmaAdaptadorFirma.getDocumentoFirmado(cId), "Usuario de Pruebas");

		// The footer is stamped first; the pie configuration then names signer 1, and its
		// observaciones come back as the signature's reason.
		byte[] aEstampado = CarFirmaClienteFactory.getInstance().estamparPie(aPdf, 1, false, new String[] { "Jefe de servicio" },
				true, false, "Procedimiento", "EXP-7", "Resolución", "7");
		CarFirmaPieConfiguration oPie = new CarFirmaPieConfiguration();
		oPie.setNumeroFirmante(1);
		oPie.setObservaciones("Conforme");
		cId = CarFirmaAdaptadorFirma.prepararFirma(41, elemento(aEstampado), oPie);
		assertEquals(cId, AppletFirmaTest.resultado(AppletFirmaTest.firmar(Map.of("formato", "41", "datos_afirmar", cId))));
		AcroFields oCampos = AppletFirmaTest.firmaPdfValida(CarFirmaAdaptadorFirma.getDocumentoFirmado(cId), "Usuario de Pruebas");
		assertEquals("Conforme", oCampos.verifySignature((String) oCampos.getSignatureNames().get(0)).getReason());
	}

	/** El documento como lo junta el componente de firma: cada carácter, un byte. */
	private static ElementoFirmable elemento(byte[] _aPdf) {
		GeneradorDatosAFirmar oGen = new GeneradorDatosAFirmar();
		// ISO-8859-1 maps each byte to one char and back, so the PDF bytes survive unchanged.
		oGen.anadir(new String(_aPdf, StandardCharsets.ISO_8859_1));
		return oGen.getElementoFirmable();
	}
}
