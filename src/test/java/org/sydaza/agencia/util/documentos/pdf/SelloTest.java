/*
 * Builds signed and unsigned three-page PDFs, stamps them with Sello using a red Courier text and
 * optionally a small PNG under the content, and checks the result by text extraction and the page
 * resources. firmar signs with a fresh RSA key and a self-signed certificate valid from one day
 * before to one day after now, so the signature can be verified at once. sellar is the shared
 * path: set the page choice, add the elements, then call sellar, which writes into the output
 * stream.
 */
package org.sydaza.agencia.util.documentos.pdf;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Date;

import javax.imageio.ImageIO;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.jupiter.api.Test;

import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.AcroFields;
import com.itextpdf.text.pdf.PdfDictionary;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfStamper;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.itextpdf.text.pdf.security.BouncyCastleDigest;
import com.itextpdf.text.pdf.security.MakeSignature;
import com.itextpdf.text.pdf.security.PrivateKeySignature;

/**
 * El sello añade textos e imágenes a un PDF como actualización incremental, en la página elegida,
 * y deja válidas las firmas que ya tenía.
 */
class SelloTest {

	/** Firma el PDF con un certificado autofirmado. */
	private static byte[] firmar(byte[] _pdf) throws Exception {
		// The "BC" provider name used by PrivateKeySignature needs BouncyCastle registered; later
		// calls leave the already installed provider as it is.
		Security.addProvider(new BouncyCastleProvider());
		KeyPairGenerator oGen = KeyPairGenerator.getInstance("RSA");
		oGen.initialize(2048);
		KeyPair oClaves = oGen.generateKeyPair();
		X500Name oNombre = new X500Name("CN=Prueba de sello");
		long nAhora = System.currentTimeMillis();
		// The certificate has the same name as issuer and subject, serial 1, and is signed with
		// its own private key.
		X509Certificate oCert = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(oNombre, BigInteger.ONE,
				new Date(nAhora - 86400000L), new Date(nAhora + 86400000L), oNombre, oClaves.getPublic())
				.build(new JcaContentSignerBuilder("SHA256withRSA").build(oClaves.getPrivate())));

		ByteArrayOutputStream oFirmado = new ByteArrayOutputStream();
		// The '\0' version argument keeps the PDF version of the source document.
		PdfStamper oStamper = PdfStamper.createSignature(new PdfReader(_pdf), oFirmado, '\0');
		// A visible signature field named firma on page 1; that name is what the assertions look
		// up.
		oStamper.getSignatureAppearance().setVisibleSignature(new Rectangle(36, 748, 144, 780), 1, "firma");
		// No CRL, OCSP or timestamp is added, and an estimated size of 0 lets iText choose the
		// space reserved for the signature.
		MakeSignature.signDetached(oStamper.getSignatureAppearance(), new BouncyCastleDigest(),
				new PrivateKeySignature(oClaves.getPrivate(), "SHA-256", "BC"), new Certificate[] { oCert }, null, null, null, 0,
				MakeSignature.CryptoStandard.CMS);
		return oFirmado.toByteArray();
	}

	/** Sella el PDF en la página indicada con un texto y, si se da, una imagen bajo el contenido. */
	private static byte[] sellar(byte[] _pdf, char _pagina, byte[] _imagen) throws Exception {
		ByteArrayOutputStream oSellado = new ByteArrayOutputStream();
		Sello oSello = new Sello(_pdf, oSellado);
		// setPagina takes a char code; any value other than the first-page and all-pages codes
		// stamps only the last page, as the second test shows.
		oSello.setPagina(_pagina);
		Texto oTexto = new Texto();
		oTexto.setTexto("SELLO DE REGISTRO");
		oTexto.setFormato(Texto.FONT_COURIER_BOLD, 10);
		oTexto.setColor(Texto.COLOR_RED);
		oTexto.setOrigen(100, 100);
		oSello.addElemento(oTexto);
		if (_imagen != null) {
			Imagen oImagen = new Imagen(_imagen);
			oImagen.setOrigen(200, 200);
			oImagen.setCapa(Elemento.CAPA_INFERIOR);
			oSello.addElemento(oImagen);
		}
		// sellar runs after every element is added and writes the stamped PDF into the stream
		// given to the constructor.
		oSello.sellar();
		return oSellado.toByteArray();
	}

	private static boolean tieneSello(PdfReader _reader, int _pagina) throws Exception {
		return PdfTextExtractor.getTextFromPage(_reader, _pagina).contains("SELLO DE REGISTRO");
	}

	@Test
	void sellaTodasLasPaginasYConservaLaFirma() throws Exception {
		byte[] aFirmado = firmar(ConversorPdfATest.pdfDePrueba(3));
		ByteArrayOutputStream oPng = new ByteArrayOutputStream();
		// A 20x20 RGB image left at its initial black pixels, encoded as PNG, is enough to become
		// an image XObject.
		ImageIO.write(new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB), "png", oPng);

		byte[] aSellado = sellar(aFirmado, Sello.PAGINA_TODAS, oPng.toByteArray());

		// Actualización incremental: el original queda intacto al principio
		assertArrayEquals(aFirmado, Arrays.copyOf(aSellado, aFirmado.length));
		PdfReader oReader = new PdfReader(aSellado);
		AcroFields oCampos = oReader.getAcroFields();
		// Only the original signature exists, so stamping adds no signature field.
		assertEquals(Arrays.asList("firma"), oCampos.getSignatureNames());
		// The signed byte range still verifies, while the next check shows it no longer spans the
		// file, because the stamp is a second revision appended after it.
		assertTrue(oCampos.verifySignature("firma").verify());
		assertFalse(oCampos.signatureCoversWholeDocument("firma"));
		assertEquals(2, oCampos.getTotalRevisions());
		for (int nI = 1; nI <= 3; nI++) {
			assertTrue(tieneSello(oReader, nI), "página " + nI);
			// The image is found by scanning the page's XObject resources for a stream of subtype
			// Image; a page without resources would throw here.
			PdfDictionary oXObjetos = oReader.getPageN(nI).getAsDict(PdfName.RESOURCES).getAsDict(PdfName.XOBJECT);
			assertTrue(oXObjetos.getKeys().stream().anyMatch(oNombre -> PdfName.IMAGE.equals(oXObjetos.getAsStream(oNombre).get(PdfName.SUBTYPE))));
		}
	}

	@Test
	void sellaLaPrimeraOLaUltimaPagina() throws Exception {
		byte[] aPdf = ConversorPdfATest.pdfDePrueba(3);

		PdfReader oPrimera = new PdfReader(sellar(aPdf, Sello.PAGINA_PRIMERA, null));
		assertTrue(tieneSello(oPrimera, 1));
		assertFalse(tieneSello(oPrimera, 2) || tieneSello(oPrimera, 3));

		// La última es la de por defecto y la de cualquier otro valor
		for (char cPagina : new char[] { Sello.PAGINA_ULTIMA, 'X' }) {
			// Both PAGINA_ULTIMA and the undefined 'X' stamp page 3 only.
			PdfReader oUltima = new PdfReader(sellar(aPdf, cPagina, null));
			assertTrue(tieneSello(oUltima, 3));
			assertFalse(tieneSello(oUltima, 1) || tieneSello(oUltima, 2));
		}
	}
}
