/*
 * Builds a minimal ODT in memory, has ConversorFormatos turn it into PDF through an external
 * office process on the port given by the puerto.office system property, and reads the text of
 * page one with iText to check that the paragraph came through. Two paths are covered: file to
 * file with an explicit port, and stream to stream using the static default port, which the test
 * overwrites.
 */
package org.sydaza.agencia.util.documentos;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

/**
 * La conversión de documentos con el LibreOffice de este equipo, que cada llamada arranca y para
 * en el puerto de la propiedad puerto.office.
 */
class ConversorFormatosTest {

	/**
	 * Integer.getInteger reads a system property, not an environment variable, and falls back to
	 * 18100 when it is unset or not a number.
	 */
	private static final int nPuerto = Integer.getInteger("puerto.office", 18100);

	/** Un documento de texto ODT mínimo con un párrafo. */
	private static byte[] odt(String _texto) throws IOException {
		ByteArrayOutputStream oOdt = new ByteArrayOutputStream();
		try (ZipOutputStream oZip = new ZipOutputStream(oOdt)) {
			// El tipo MIME va primero y sin comprimir
			byte[] aTipo = "application/vnd.oasis.opendocument.text".getBytes(StandardCharsets.US_ASCII);
			ZipEntry oTipo = new ZipEntry("mimetype");
			// A STORED entry needs its size and CRC set before putNextEntry, or ZipOutputStream
			// throws.
			oTipo.setMethod(ZipEntry.STORED);
			oTipo.setSize(aTipo.length);
			CRC32 oCrc = new CRC32();
			oCrc.update(aTipo);
			oTipo.setCrc(oCrc.getValue());
			oZip.putNextEntry(oTipo);
			oZip.write(aTipo);
			// The manifest declares the root as a text document and lists content.xml as the
			// single content part.
			oZip.putNextEntry(new ZipEntry("META-INF/manifest.xml"));
			oZip.write(("<manifest:manifest xmlns:manifest=\"urn:oasis:names:tc:opendocument:xmlns:manifest:1.0\" manifest:version=\"1.2\">"
					+ "<manifest:file-entry manifest:full-path=\"/\" manifest:media-type=\"application/vnd.oasis.opendocument.text\"/>"
					+ "<manifest:file-entry manifest:full-path=\"content.xml\" manifest:media-type=\"text/xml\"/></manifest:manifest>")
					.getBytes(StandardCharsets.UTF_8));
			oZip.putNextEntry(new ZipEntry("content.xml"));
			// The text goes into the XML unescaped, so callers pass plain text without markup
			// characters.
			oZip.write(("<office:document-content xmlns:office=\"urn:oasis:names:tc:opendocument:xmlns:office:1.0\""
					+ " xmlns:text=\"urn:oasis:names:tc:opendocument:xmlns:text:1.0\" office:version=\"1.2\">"
					+ "<office:body><office:text><text:p>" + _texto + "</text:p></office:text></office:body></office:document-content>")
					.getBytes(StandardCharsets.UTF_8));
		}
		// Closing the zip in the try block writes the central directory before the bytes are
		// taken.
		return oOdt.toByteArray();
	}

	private static String textoPdf(byte[] _pdf) throws IOException {
		// Only page one is read; the short test paragraphs fit on it.
		return PdfTextExtractor.getTextFromPage(new PdfReader(_pdf), 1);
	}

	@Test
	void convierteOdtAPdf(@TempDir Path _dir) throws Exception {
		// De fichero a fichero, en el puerto indicado
		File oOdt = _dir.resolve("carta.odt").toFile();
		Files.write(oOdt.toPath(), odt("Carta de prueba"));
		File oPdf = _dir.resolve("carta.pdf").toFile();
		ConversorFormatos.convertir(oOdt, oPdf, nPuerto);
		assertTrue(textoPdf(Files.readAllBytes(oPdf.toPath())).contains("Carta de prueba"));

		// De stream a stream, en el puerto por defecto
		ConversorFormatos.OPENOFFICE_default_port = nPuerto;
		ByteArrayOutputStream oSalida = new ByteArrayOutputStream();
		// The "odt" and "pdf" strings give the input and output formats, since streams carry no
		// file name.
		ConversorFormatos.convertir(new ByteArrayInputStream(odt("Segunda carta")), "odt", oSalida, "pdf");
		assertTrue(textoPdf(oSalida.toByteArray()).contains("Segunda carta"));
	}
}
