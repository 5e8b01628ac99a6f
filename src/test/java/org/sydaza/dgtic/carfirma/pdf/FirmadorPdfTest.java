/*
 * Exercises the PDF signing engine with test certificates and a local time-stamp server. Each test
 * builds a document with PdfPrueba.documento and passes it through FirmadorPdf or ImpresorPie. It
 * then reads the result back with PdfPrueba.firmas, which asserts the integrity of every signature
 * and returns them in order. Every signing call returns new bytes, which the next step wraps in a
 * fresh signer. Two-step signing always runs on one instance in a fixed order: firmar2pasos_pre
 * gives the hash, firmar2pasos_in signs it with the private key, and firmar2pasos_post embeds the
 * result.
 */
package org.sydaza.dgtic.carfirma.pdf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.security.PdfPKCS7;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.security.KeyStore;
import java.util.Base64;
import java.util.List;

import javax.imageio.ImageIO;

import org.apache.commons.io.IOUtils;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.sydaza.dgtic.carfirma.PdfPrueba;
import org.sydaza.dgtic.carfirma.adaptadores.CarFirmaPdfConfiguration;
import org.sydaza.dgtic.carfirma.pdf.pie.ImpresorPie;

import servidores.CertificadosPrueba;
import servidores.tsa.ServidorTsa;

/** El motor de firma PDF: firmas de un paso y de dos, sellos, LTV y el pie de firmas. */
class FirmadorPdfTest {

	/**
	 * Issued under the test root and shared by every test; it is created once in claves.
	 */
	private static KeyStore.PrivateKeyEntry oFirmante;

	/** Certificado autofirmado: la cadena no tiene raíz. */
	private static KeyStore.PrivateKeyEntry oSinRaiz;

	/**
	 * Runs once before any test; a null issuer in emitir yields the self-signed oSinRaiz.
	 */
	@BeforeAll
	static void claves() throws Exception {
		oFirmante = CertificadosPrueba.emitir("CN=NOMBRE ANA PRUEBA - 11111111H,OU=Pruebas,O=Organismo Ejemplo,C=ES",
				CertificadosPrueba.getRaiz(), false);
		oSinRaiz = CertificadosPrueba.emitir("CN=Firmante sin raiz,O=Organismo Ejemplo,C=ES", null, false);
	}

	@Test
	void firmaSellaEnDosPasosYAnadeLtv() throws Exception {
		byte[] aPdf = PdfPrueba.documento(2);
		// Invisible, sin configuración
		aPdf = new FirmadorPdf(aPdf).firmar(oFirmante.getPrivateKey(), oFirmante.getCertificateChain(), null);
		// Visible con texto de macros e imagen
		CarFirmaPdfConfiguration oConf = configuracion("${nombre} (${ou}, ${o}) ${date} ${pages} pág. firma ${n_signer}");
		// The image comes from a classpath resource beside ImpresorPie, so the second signature
		// carries both text and image.
		oConf.setImagenFirma(IOUtils.toByteArray(ImpresorPie.class.getResourceAsStream("resources/img/pie1.png")));
		aPdf = new FirmadorPdf(aPdf).firmar(oFirmante.getPrivateKey(), oFirmante.getCertificateChain(), oConf);
		// En dos pasos, con la cadena en Base64 y sin raíz, y sello de tiempo
		FirmadorPdf oDosPasos = new FirmadorPdf(aPdf);
		// Only this signer gets a TSA, so only the third signature is checked with
		// verifyTimestampImprint.
		oDosPasos.setTsa(ServidorTsa.arrancar());
		// Only the Base64 DER of the self-signed certificate is passed, so the embedded chain has
		// one certificate (checked as length 1 below).
		byte[] aHash = oDosPasos.firmar2pasos_pre(Base64.getEncoder().encodeToString(oSinRaiz.getCertificate().getEncoded()), null,
				configuracion("${nombre}"));
		aPdf = oDosPasos.firmar2pasos_post(oDosPasos.firmar2pasos_in(oSinRaiz.getPrivateKey(), aHash));

		// Index 0 is the invisible signature with null configuration, so the reason "Razón" from
		// configuracion is checked on index 1.
		List<PdfPKCS7> aFirmas = PdfPrueba.firmas(aPdf);
		assertEquals(3, aFirmas.size());
		assertEquals("Razón", aFirmas.get(1).getReason());
		assertEquals(1, aFirmas.get(2).getSignCertificateChain().length);
		assertTrue(aFirmas.get(2).verifyTimestampImprint(), "sello de tiempo de la firma");
		assertTrue(new PdfReader(aPdf).getAcroFields().getFieldItem("campoFirma_2").size() > 0, "campo visible");

		// LTV: los datos de validación y un sello de tiempo del documento
		FirmadorPdf oLtv = new FirmadorPdf(aPdf);
		oLtv.setTsa(ServidorTsa.arrancar());
		// ltv adds validation data and a document time-stamp, so the count grows from 3 to 4 and
		// the last entry is a TSP.
		aFirmas = PdfPrueba.firmas(oLtv.ltv());
		assertEquals(4, aFirmas.size());
		assertTrue(aFirmas.get(3).isTsp());

		// Sello certificado, visible y girado al borde de la página
		CarFirmaPdfConfiguration oLateral = configuracion("CSV: ABC123");
		oLateral.setRotacion(true);
		oLateral.setCoorX(-1);
		// With certification on, the catalog must hold a DocMDP entry in its Perms dictionary,
		// which the last assertion checks.
		oLateral.setCertificar(true);
		byte[] aSellado = new FirmadorPdf(PdfPrueba.documento(1)).sellar(oFirmante.getPrivateKey(),
				oFirmante.getCertificateChain(), oLateral);
		aFirmas = PdfPrueba.firmas(aSellado);
		assertEquals(1, aFirmas.size());
		assertTrue(new PdfReader(aSellado).getCatalog().getAsDict(PdfName.PERMS).contains(PdfName.DOCMDP), "certificado");
	}

	@Test
	void firmaVisibleConImagenLaDibujaConElTextoEnElRecuadro() throws Exception {
		// A solid red 40x40 PNG, so any point sampled inside the drawn image must be exactly
		// Color.RED.
		BufferedImage oRojo = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
		Graphics oG = oRojo.getGraphics();
		oG.setColor(Color.RED);
		oG.fillRect(0, 0, 40, 40);
		ByteArrayOutputStream oPng = new ByteArrayOutputStream();
		ImageIO.write(oRojo, "png", oPng);
		CarFirmaPdfConfiguration oConf = configuracion("Firma de ${nombre}");
		oConf.setImagenFirma(oPng.toByteArray());
		FirmadorPdf oDosPasos = new FirmadorPdf(PdfPrueba.documento(1));
		byte[] aHash = oDosPasos.firmar2pasos_pre(Base64.getEncoder().encodeToString(oFirmante.getCertificate().getEncoded()), null, oConf);
		// The same configuration goes through the two-step and the one-step paths, and both
		// outputs must pass the same pixel checks.
		for (byte[] aPdf : List.of(oDosPasos.firmar2pasos_post(oDosPasos.firmar2pasos_in(oFirmante.getPrivateKey(), aHash)),
				new FirmadorPdf(PdfPrueba.documento(1)).firmar(oFirmante.getPrivateKey(), oFirmante.getCertificateChain(), oConf))) {
			// A 72 ppp un píxel es un punto; el recuadro va de x 30 mm (85 pt) a 340 pt e y 20 mm (57 pt) a 113 pt
			BufferedImage oPagina = new PDFRenderer(Loader.loadPDF(aPdf)).renderImage(0);
			// Raster y grows downward, so a PDF y becomes height minus y. The sample at x 85+20 =
			// 105 and PDF y 57+30 = 87 lies inside the image's 40 pt from the box corner.
			int nAlto = oPagina.getHeight();
			assertEquals(Color.RED.getRGB(), oPagina.getRGB(85 + 20, nAlto - 57 - 30), "imagen en su esquina");
			// The box spans 255 pt by 56 pt, that is 90 mm by 20 mm, matching anchura and altura
			// from configuracion. The red image has a red channel of 255, so it never counts as
			// dark and only the text can pass the threshold of 20.
			int nOscuros = 0;
			for (int nX = 86; nX < 340; nX++) {
				for (int nY = nAlto - 113; nY < nAlto - 57; nY++) {
					nOscuros += (new Color(oPagina.getRGB(nX, nY)).getRed() < 128) ? 1 : 0;
				}
			}
			assertTrue(nOscuros > 20, "texto en el recuadro");
		}
	}

	@Test
	void estampaElPieFirmaYSella() throws Exception {
		ImpresorPie oPie = new ImpresorPie(PdfPrueba.documento(2));
		// Two signers with two titles; the titles array must match the signer count (see
		// rechazaFirmantesYCargosFueraDeRango).
		oPie.setFirmantes(2, true, new String[] { "Jefe de servicio", "Técnico" }, true, false);
		oPie.setDatosDocumento("EXP-1", "Resolución", "42", "Procedimiento de prueba");
		oPie.setPdfA(true);
		byte[] aPdf = oPie.estampar();
		PdfReader oLector = new PdfReader(aPdf);
		// The signer count is written to the document info dictionary as the string "2".
		assertEquals("2", oLector.getInfo().get("numeroFirmantes"));
		assertTrue(new String(oLector.getMetadata(), "UTF-8").contains("pdfaid"), "PDF/A");

		// Firmante 1 en un paso; firmante 2 en dos pasos sin raíz; el CSV sella
		aPdf = new ImpresorPie(aPdf).firmar(oFirmante.getPrivateKey(), oFirmante.getCertificateChain(), null, "Conforme", null);
		ImpresorPie oDosPasos = new ImpresorPie(aPdf);
		byte[] aHash = oDosPasos.firmar2pasos_pre(Base64.getEncoder().encodeToString(oSinRaiz.getCertificate().getEncoded()), null,
				0, "Segundo firmante", null, "Técnico");
		aPdf = oDosPasos.firmar2pasos_post(oDosPasos.firmar2pasos_in(oSinRaiz.getPrivateKey(), aHash));
		// The seal adds a third signature whose reason ends with "CSV: " plus the given code.
		aPdf = new ImpresorPie(aPdf).sellar(oFirmante.getPrivateKey(), oFirmante.getCertificateChain(), "CSV0001");

		List<PdfPKCS7> aFirmas = PdfPrueba.firmas(aPdf);
		assertEquals(3, aFirmas.size());
		assertEquals("Conforme", aFirmas.get(0).getReason());
		assertTrue(aFirmas.get(2).getReason().endsWith("CSV: CSV0001"), aFirmas.get(2).getReason());
		// Field names follow signing order: the numbered footer fields, then the CSV field.
		assertEquals(List.of("campoFirma_1", "campoFirma_2", "campoFirma_CSV"), new PdfReader(aPdf).getAcroFields().getSignatureNames());
	}

	/**
	 * Chain of ten: the root plus nine issued levels. The chain goes through FirmadorPdf first,
	 * then through ImpresorPie after stamping a one-signer footer; both runs use a TSA.
	 */
	@Test
	void firmaEnDosPasosConSelloYCadenaLarga() throws Exception {
		// Diez certificados y el sello de tiempo no caben en 8192 bytes
		KeyStore.PrivateKeyEntry oLarga = CertificadosPrueba.getRaiz();
		for (int i = 1; i < 10; i++)
			oLarga = CertificadosPrueba.emitir("CN=Nivel " + i + ",O=Organismo Ejemplo,C=ES", oLarga, false);
		FirmadorPdf oFirmador = new FirmadorPdf(PdfPrueba.documento(1));
		oFirmador.setTsa(ServidorTsa.arrancar());
		byte[] aHash = oFirmador.firmar2pasos_pre(oLarga.getCertificateChain(), configuracion("${nombre}"));
		byte[] aPdf = oFirmador.firmar2pasos_post(oFirmador.firmar2pasos_in(oLarga.getPrivateKey(), aHash));
		ImpresorPie oPie = new ImpresorPie(aPdf);
		oPie.setFirmantes(1, false, null, false, false);
		ImpresorPie oDosPasos = new ImpresorPie(oPie.estampar());
		oDosPasos.setTsa(ServidorTsa.arrancar());
		// This overload takes the Certificate[] chain directly instead of a Base64 string.
		aHash = oDosPasos.firmar2pasos_pre(oLarga.getCertificateChain(), 0, "Firmante", null, null);
		aPdf = oDosPasos.firmar2pasos_post(oDosPasos.firmar2pasos_in(oLarga.getPrivateKey(), aHash));
		for (PdfPKCS7 oFirma : PdfPrueba.firmas(aPdf))
			assertTrue(oFirma.verify() && oFirma.verifyTimestampImprint() && oFirma.getSignCertificateChain().length == 10);
	}

	@Test
	void rechazaFirmantesYCargosFueraDeRango() {
		// Construction with an empty byte array does not throw, so each expected exception comes
		// from setFirmantes: 8 and 0 signers, and two signers with one title.
		ImpresorPie oPie = new ImpresorPie(new byte[0]);
		assertThrows(Exception.class, () -> oPie.setFirmantes(8, true, null, false, false));
		assertThrows(Exception.class, () -> oPie.setFirmantes(0, false, null, false, false));
		assertThrows(Exception.class, () -> oPie.setFirmantes(2, false, new String[] { "Uno" }, false, false));
	}

	/**
	 * Visible signature at X 20, Y 20 with width 90 and height 20; the image test's pixel box
	 * shows these as millimetres.
	 */
	private static CarFirmaPdfConfiguration configuracion(String _cTexto) {
		CarFirmaPdfConfiguration oConf = new CarFirmaPdfConfiguration();
		oConf.setFirmaVisible(true);
		oConf.setTextoFirma(_cTexto);
		oConf.setRazon("Razón");
		oConf.setUbicacion("Ubicación");
		oConf.setCoorX(20);
		oConf.setCoorY(20);
		oConf.setAnchura(90);
		oConf.setAltura(20);
		return oConf;
	}
}
