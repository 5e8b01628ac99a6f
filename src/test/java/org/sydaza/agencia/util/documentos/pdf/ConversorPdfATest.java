/*
 * Generates a small A4 PDF with iText, converts it with ConversorPdfA to three PDF/A levels, and
 * reopens each result to check the page count, the header version, the pdfaid part and conformance
 * in the XMP metadata and the first output intent carrying the Java sRGB ICC profile. pdfDePrueba
 * is also used by SelloTest to build its input documents.
 */
package org.sydaza.agencia.util.documentos.pdf;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.color.ColorSpace;
import java.awt.color.ICC_Profile;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.itextpdf.text.Document;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PRStream;
import com.itextpdf.text.pdf.PdfDictionary;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfWriter;

/**
 * La conversión de PDF a PDF/A declara su nivel en los metadatos XMP y lleva el perfil sRGB como
 * intención de salida.
 */
class ConversorPdfATest {

	/** Un PDF con una línea de texto en cada página. */
	static byte[] pdfDePrueba(int _paginas) throws Exception {
		ByteArrayOutputStream oPdf = new ByteArrayOutputStream();
		Document oDoc = new Document(PageSize.A4);
		PdfWriter.getInstance(oDoc, oPdf);
		oDoc.open();
		for (int nI = 1; nI <= _paginas; nI++) {
			// iText ignores a new page while the current one is empty, so the first call adds no
			// blank page and the count stays equal to _paginas.
			oDoc.newPage();
			oDoc.add(new Paragraph("Página " + nI));
		}
		// Closing the document finishes the PDF in the stream; the bytes are taken only
		// afterwards.
		oDoc.close();
		return oPdf.toByteArray();
	}

	/** Comprueba páginas, nivel declarado y perfil ICC del PDF/A. */
	private static void compruebaPdfA(byte[] _pdfA, String _parte, String _conformidad, char _version) throws Exception {
		PdfReader oReader = new PdfReader(_pdfA);
		assertEquals(2, oReader.getNumberOfPages());
		// getPdfVersion gives the digit after "1." in the header as a char, so '4' means PDF 1.4
		// and '7' PDF 1.7.
		assertEquals(_version, oReader.getPdfVersion());
		String cXmp = new String(oReader.getMetadata(), StandardCharsets.UTF_8);
		// The XMP is matched as plain text, so the values must appear in attribute form with
		// double quotes; the whole packet is shown on failure.
		assertTrue(cXmp.contains("pdfaid:part=\"" + _parte + "\""), cXmp);
		assertTrue(cXmp.contains("pdfaid:conformance=\"" + _conformidad + "\""), cXmp);

		// Only the first output intent is checked; a missing array or entry throws
		// NullPointerException instead of failing an assertion.
		PdfDictionary oIntencion = oReader.getCatalog().getAsArray(PdfName.OUTPUTINTENTS).getAsDict(0);
		assertEquals("sRGB IEC61966-2.1", oIntencion.getAsString(PdfName.INFO).toString());
		byte[] aPerfil = PdfReader.getStreamBytes((PRStream) oIntencion.getAsStream(PdfName.DESTOUTPUTPROFILE));
		// The embedded profile must equal the Java runtime's sRGB profile byte for byte.
		assertArrayEquals(ICC_Profile.getInstance(ColorSpace.CS_sRGB).getData(), aPerfil);
		oReader.close();
	}

	@Test
	void convierteAPdfAEnCadaNivel(@TempDir Path _dir) throws Exception {
		byte[] aPdf = pdfDePrueba(2);

		// Por defecto, PDF/A-3B
		compruebaPdfA(ConversorPdfA.convertir(aPdf), "3", "B", '7');

		// Los demás niveles, desde stream y desde fichero
		compruebaPdfA(ConversorPdfA.convertir(new ByteArrayInputStream(aPdf), ConversorPdfA.tipoConversion_PDFA1B), "1", "B", '4');
		File oFichero = _dir.resolve("origen.pdf").toFile();
		Files.write(oFichero.toPath(), aPdf);
		ByteArrayOutputStream oSalida = new ByteArrayOutputStream();
		ConversorPdfA.convertir(oFichero.getPath(), ConversorPdfA.tipoConversion_PDFA2U, oSalida);
		compruebaPdfA(oSalida.toByteArray(), "2", "U", '7');
	}
}
