/*
 * Runs the CarFirma client and adapter against the server started by ServidorCarFirma.arrancar,
 * with one signer certificate issued from the test root before all tests. Documents go through
 * prepare, sign and retrieve steps keyed by an id string that joins the service base URL and the
 * document ids, and results are checked by reading the PDF signatures through PdfPrueba. The third
 * test also covers error statuses and deletion, after which lookups of that id fail.
 */
package org.sydaza.dgtic.carfirma;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.itextpdf.text.pdf.security.PdfPKCS7;

import es.saicar.firma.ElementoFirmable;
import es.saicar.firma.GeneradorDatosAFirmar;
import es.saicar.firma.GeneradorDatosAFirmarMultiple;
import es.saicar.firma.formatos.PDFSignatureConfiguration;

import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.sydaza.dgtic.carfirma.adaptadores.CarFirmaAdaptadorFirma;
import org.sydaza.dgtic.carfirma.adaptadores.CarFirmaPdfConfiguration;
import org.sydaza.dgtic.carfirma.adaptadores.CarFirmaPieConfiguration;
import org.sydaza.dgtic.carfirma.excepciones.CarFirmaException;
import org.sydaza.dgtic.carfirma.util.CarFirmaUtil;

import servidores.CertificadosPrueba;
import servidores.carfirma.ServidorCarFirma;

/** Firma en dos pasos, sellos y pies a través del servicio CarFirma (su sustituto en este equipo). */
class CarFirmaIT {

	/**
	 * Shared by all tests; set once in arrancar and only read afterwards.
	 */
	private static KeyStore.PrivateKeyEntry oFirmante;

	@BeforeAll
	static void arrancar() throws Exception {
		// The server must be running before any client call, as every test talks to it.
		ServidorCarFirma.arrancar();
		oFirmante = CertificadosPrueba.emitir("CN=NOMBRE ANA PRUEBA - 11111111H,O=Organismo Ejemplo,C=ES",
				CertificadosPrueba.getRaiz(), false);
	}

	@Test
	void estampaFirmaEnDosPasosYSellaElPie() throws Exception {
		CarFirmaCliente oCliente = CarFirmaClienteFactory.getInstance();
		// The footer is stamped first, and the stamped bytes are what gets prepared and signed, as
		// the getDocOriginal check confirms.
		byte[] aEstampado = oCliente.estamparPie(PdfPrueba.documento(1), 1, true, new String[] { "Jefe de servicio" },
				true, false, "Procedimiento", "EXP-7", "Resolución", "7");
		CarFirmaPieConfiguration oPie = new CarFirmaPieConfiguration();
		oPie.setNumeroFirmante(1);
		oPie.setObservaciones("Conforme");

		// prepararFirma returns the id string that later calls take; it must start with a fixed
		// prefix followed by the client's base URL and a ']' separator.
		String cIdFirma = CarFirmaAdaptadorFirma.prepararFirma(40, elemento(aEstampado), oPie);
		assertTrue(cIdFirma.startsWith("cfStr]" + CarFirmaClienteFactory.getInstance().getUrlBase() + "]"), cIdFirma);
		// On success firmar returns the same id, which then fetches the original and signed
		// documents.
		assertEquals(cIdFirma, CarFirmaAdaptadorFirma.firmar(40, cIdFirma, oFirmante.getCertificateChain(), oFirmante.getPrivateKey()));
		// Un id que el servicio no conoce no se da por firmado
		assertNull(CarFirmaAdaptadorFirma.firmar(40, CarFirmaUtil.toCarFirmaString(oCliente.getUrlBase(), "desconocido"),
				oFirmante.getCertificateChain(), oFirmante.getPrivateKey()));
		// The original comes back byte for byte, so the ISO-8859-1 round trip in elemento loses
		// nothing.
		assertArrayEquals(aEstampado, CarFirmaAdaptadorFirma.getDocOriginal(cIdFirma));
		byte[] aSellado = oCliente.sellarPie(CarFirmaAdaptadorFirma.getDocumentoFirmado(cIdFirma), "CSV-42",
				ServidorCarFirma.ALIAS_SELLO, ServidorCarFirma.CLAVE_SELLO);

		// Signatures come in order: the user's, with the reason set in the footer settings, then
		// the seal, whose reason ends with the CSV.
		List<PdfPKCS7> aFirmas = PdfPrueba.firmas(aSellado);
		assertEquals(2, aFirmas.size());
		assertEquals("Conforme", aFirmas.get(0).getReason());
		assertEquals(oFirmante.getCertificate(), aFirmas.get(0).getSigningCertificate());
		assertTrue(aFirmas.get(1).getReason().endsWith("CSV-42"), aFirmas.get(1).getReason());
	}

	@Test
	void firmaVariosDocumentosConCadenaSinRaiz() throws Exception {
		// The certificate is issued without the test root, and firmar gets a chain holding only
		// that certificate.
		KeyStore.PrivateKeyEntry oSinRaiz = CertificadosPrueba.emitir("CN=Firmante sin raiz,C=ES", null, false);
		PDFSignatureConfiguration oVisible = new PDFSignatureConfiguration();
		oVisible.setFirmaVisible(true);
		oVisible.setTextoFirma("Firmado por ${nombre}");
		oVisible.setCoorX(20);
		oVisible.setCoorY(20);
		oVisible.setAnchura(80);
		oVisible.setAltura(15);
		GeneradorDatosAFirmarMultiple oVarios = new GeneradorDatosAFirmarMultiple();
		oVarios.anadir(40, elemento(PdfPrueba.documento(1)), oVisible);
		// The second document is added with null instead of visible-signature settings.
		oVarios.anadir(41, elemento(PdfPrueba.documento(2)), null);

		// For several documents the id part of the returned string lists each document id
		// separated by '/'.
		String cIdFirma = CarFirmaAdaptadorFirma.prepararFirma(oVarios);
		// A single firmar call is enough for both documents, as the loop below shows; its return
		// value is not used.
		CarFirmaAdaptadorFirma.firmar(41, cIdFirma, new Certificate[] { oSinRaiz.getCertificate() }, oSinRaiz.getPrivateKey());
		String[] aIds = CarFirmaUtil.idFromCarFirmaString(cIdFirma).split("/");
		assertEquals(2, aIds.length);
		for (String cId : aIds) {
			byte[] aFirmado = CarFirmaAdaptadorFirma.getDocumentoFirmado(
					CarFirmaUtil.toCarFirmaString(CarFirmaUtil.urlBaseFromCarFirmaString(cIdFirma), cId));
			assertEquals(oSinRaiz.getCertificate(), PdfPrueba.firmas(aFirmado).get(0).getSigningCertificate());
		}
	}

	@Test
	void sellaConConfiguracionYEnLateralYBorra() throws Exception {
		CarFirmaCliente oCliente = CarFirmaClienteFactory.getInstance();
		CarFirmaPdfConfiguration oConf = new CarFirmaPdfConfiguration();
		oConf.setFirmaVisible(true);
		oConf.setCoorX(10);
		oConf.setCoorY(10);
		oConf.setAnchura(150);
		oConf.setAltura(10);
		String cId = oCliente.prepararFirmaPdf(PdfPrueba.documento(1), oConf);
		// Without a CSV argument the service makes one, expected as 16 uppercase hexadecimal
		// digits after "CSV: ".
		assertTrue(PdfPrueba.firmas(oCliente.sellarConfiguracion(cId, ServidorCarFirma.ALIAS_SELLO, ServidorCarFirma.CLAVE_SELLO))
				.get(0).getReason().matches("CSV: [0-9A-F]{16}"));
		// sellarLateral puts the given code directly into the signature reason.
		assertEquals("CSV: L-1", PdfPrueba.firmas(oCliente.sellarLateral(PdfPrueba.documento(2), "L-1",
				ServidorCarFirma.ALIAS_SELLO, ServidorCarFirma.CLAVE_SELLO)).get(0).getReason());

		// Errores del servicio: clave del sello, documento sin hash, documento borrado
		CarFirmaException e = assertThrows(CarFirmaException.class,
				() -> oCliente.sellarConfiguracion(cId, ServidorCarFirma.ALIAS_SELLO, "otra"));
		// Service errors reach the client as CarFirmaException with the HTTP status at the start
		// of the message; a wrong seal password gives 403.
		assertTrue(e.getMessage().startsWith("Status: 403 - "), e.getMessage());
		e = assertThrows(CarFirmaException.class, () -> oCliente.finalizarFirma(cId, new byte[] { 1 }));
		// Finishing a signature for a document with no pending hash is rejected with 409.
		assertTrue(e.getMessage().startsWith("Status: 409 - "), e.getMessage());
		oCliente.delete(cId);
		e = assertThrows(CarFirmaException.class, () -> oCliente.getDocumentoOrigen(cId));
		// After delete the origin fetch gets 404 from the service.
		assertTrue(e.getMessage().startsWith("Status: 404 - "), e.getMessage());
		// The adapter's getDocOriginal answers a deleted id with null instead of throwing.
		assertNull(CarFirmaAdaptadorFirma.getDocOriginal(CarFirmaUtil.toCarFirmaString(oCliente.getUrlBase(), cId)));
	}

	/** El documento como lo junta el componente de firma: cada carácter, un byte. */
	private static ElementoFirmable elemento(byte[] _aPdf) {
		GeneradorDatosAFirmar oGen = new GeneradorDatosAFirmar();
		// ISO-8859-1 maps each byte to one char and back, so the PDF bytes survive the trip
		// through a String.
		oGen.anadir(new String(_aPdf, StandardCharsets.ISO_8859_1));
		return oGen.getElementoFirmable();
	}
}
