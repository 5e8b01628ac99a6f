package org.sydaza.agencia.util.documentos.pdf;

import com.itextpdf.text.Document;
import com.itextpdf.text.Image;
import com.itextpdf.text.pdf.ICC_Profile;
import com.itextpdf.text.pdf.PdfAConformanceLevel;
import com.itextpdf.text.pdf.PdfAWriter;
import com.itextpdf.text.pdf.PdfImportedPage;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.IOUtils;

/**
 * utilidad para convertir documentos de formato PDF en PDF/A.
 */
public class ConversorPdfA {

	/**
	 * Constante que devuelve el tipo de conversión a PDF/A ISO 19005-1 Level B.
	 * <p>
	 * Documentos conformes con PDF/A-1b.
	 */
	public static final PdfAConformanceLevel tipoConversion_PDFA1B = PdfAConformanceLevel.PDF_A_1B;

	/**
	 * Constante que devuelve el tipo de conversión a PDF/A ISO 19005-2 Level B.
	 * <p>
	 * Documentos conformes con PDF/A-2b.
	 */
	public static final PdfAConformanceLevel tipoConversion_PDFA2B = PdfAConformanceLevel.PDF_A_2B;

	/**
	 * Constante que devuelve el tipo de conversión a PDF/A ISO 19005-2 Level U.
	 * <p>
	 * Documentos conformes con PDF/A-2u.
	 */
	public static final PdfAConformanceLevel tipoConversion_PDFA2U = PdfAConformanceLevel.PDF_A_2U;

	/**
	 * Constante que devuelve el tipo de conversión a PDF/A ISO 19005-3 Level B.
	 * <p>
	 * Documentos conformes con PDF/A-3b.
	 */
	public static final PdfAConformanceLevel tipoConversion_PDFA3B = PdfAConformanceLevel.PDF_A_3B;

	/**
	 * Constante que devuelve el tipo de conversión a PDF/A ISO 19005-3 Level U.
	 * <p>
	 * Documentos conformes con PDF/A-3u.
	 */
	public static final PdfAConformanceLevel tipoConversion_PDFA3U = PdfAConformanceLevel.PDF_A_3U;

	/** PDF/A 3b será el tipo de conversión, siempre que no se especifique. */
	private static final PdfAConformanceLevel tipoConversionDft = tipoConversion_PDFA3B;

	/**
	 * Convierte el documento de PDF a PDF/A ISO 19005-3 Level B.
	 * <p>
	 * Ver {@link #convertir(byte[], PdfAConformanceLevel)}
	 * 
	 * @param pdfOrigen
	 *            pdf a convertir en la forma de un array de bytes.
	 * @return array de bytes donde se guarda el PDF en formato PDF/A.
	 * @throws IOException
	 *             if the document cannot be written.
	 * @throws DocumentException
	 *             if the document cannot be created.
	 */
	public static byte[] convertir(byte[] pdfOrigen) throws Exception {

		return convertir(pdfOrigen, tipoConversionDft);
	}

	/**
	 * Convierte el documento de PDF a PDF/A ISO 19005-3 Level B.
	 * <p>
	 * Ver {@link #convertir(byte[], PdfAConformanceLevel)}
	 * 
	 * @param pdfOrigen
	 *            pdf, a convertir, en la forma de stream.
	 * @return array de bytes donde se guarda el PDF en formato PDF/A.
	 * @throws IOException
	 *             if the document cannot be written.
	 * @throws DocumentException
	 *             if the document cannot be created.
	 */
	public static byte[] convertir(InputStream pdfOrigen) throws Exception {

		// The whole source is parsed by PdfReader here, before anything is written to the output.
		return convertir(new PdfReader(pdfOrigen), tipoConversionDft);
	}

	/**
	 * Convierte el documento de PDF a PDF/A ISO 19005-3 Level B.
	 * <p>
	 * Ver {@link #convertir(byte[], PdfAConformanceLevel)}
	 * 
	 * @param pdfOrigen
	 *            pdf, a convertir, en la forma de nombre de fichero.
	 * @return array de bytes donde se guarda el PDF en formato PDF/A.
	 * @throws IOException
	 *             if the document cannot be written.
	 * @throws DocumentException
	 *             if the document cannot be created.
	 */
	public static byte[] convertir(String pdfOrigen) throws Exception {

		return convertir(new PdfReader(pdfOrigen), tipoConversionDft);
	}

	/**
	 * Convierte el documento de PDF a PDF/A ISO 19005-3 Level B.
	 * <p>
	 * Ver{@link #convertir(byte[], PdfAConformanceLevel, OutputStream)}
	 * 
	 * @param pdfOrigen
	 *            pdf a convertir en la forma de un array de bytes.
	 * @param pdfA
	 *            stream donde se guarda el PDF en formato PDF/A.
	 * @throws IOException
	 *             if the document cannot be written.
	 * @throws DocumentException
	 *             if the document cannot be created.
	 */
	public static void convertir(byte[] pdfOrigen, OutputStream pdfA) throws Exception {

		convertir(pdfOrigen, tipoConversionDft, pdfA);
	}

	/**
	 * Convierte el documento de PDF a PDF/A ISO 19005-3 Level B.
	 * <p>
	 * Ver {@link #convertir(InputStream, PdfAConformanceLevel, OutputStream)}
	 * 
	 * @param pdfOrigen
	 *            pdf, a convertir, en la forma de stream.
	 * @param pdfA
	 *            stream donde se guarda el PDF en formato PDF/A.
	 * @throws IOException
	 *             if the document cannot be written.
	 * @throws DocumentException
	 *             if the document cannot be created.
	 */
	public static void convertir(InputStream pdfOrigen, OutputStream pdfA) throws Exception {

		convertir(new PdfReader(pdfOrigen), tipoConversionDft, pdfA);
	}

	/**
	 * Convierte el documento de PDF a PDF/A ISO 19005-3 Level B.
	 * <p>
	 * Ver {@link #convertir(String, PdfAConformanceLevel, OutputStream)}
	 * 
	 * @param pdfOrigen
	 *            pdf, a convertir, en la forma de nombre de fichero.
	 * @param pdfA
	 *            stream donde se guarda el PDF en formato PDF/A.
	 * @throws IOException
	 *             if the document cannot be written.
	 * @throws DocumentException
	 *             if the document cannot be created.
	 */
	public static void convertir(String pdfOrigen, OutputStream pdfA) throws Exception {

		convertir(new PdfReader(pdfOrigen), tipoConversionDft, pdfA);
	}

	/**
	 * Convierte el documento de PDF a PDF/A.
	 * <p>
	 * Ver{@link #convertir(byte[], PdfAConformanceLevel, OutputStream)}
	 * 
	 * @param pdfOrigen
	 *            pdf a convertir en la forma de un array de bytes.
	 * @param tipoConversion
	 *            el tipo de conversión PDF/A, ver ISO 19005-1 y otros.
	 * @return array de bytes donde se guarda el PDF en formato PDF/A.
	 * @throws IOException
	 *             if the document cannot be written.
	 * @throws DocumentException
	 *             if the document cannot be created.
	 */

	public static byte[] convertir(byte[] pdfOrigen, PdfAConformanceLevel tipoConversion) throws Exception {

		return convertir(new PdfReader(pdfOrigen), tipoConversion);
	}

	/**
	 * Convierte el documento de PDF a PDF/A.
	 * <p>
	 * Ver {@link #convertir(InputStream, PdfAConformanceLevel, OutputStream)}
	 * 
	 * @param pdfOrigen
	 *            pdf, a convertir, en la forma de stream.
	 * @param tipoConversion
	 *            el tipo de conversión PDF/A, ver ISO 19005-1 y otros.
	 * @return array de bytes donde se guarda el PDF en formato PDF/A.
	 * @throws IOException
	 *             if the document cannot be written.
	 * @throws DocumentException
	 *             if the document cannot be created.
	 */
	public static byte[] convertir(InputStream pdfOrigen, PdfAConformanceLevel tipoConversion) throws Exception {

		return convertir(new PdfReader(pdfOrigen), tipoConversion);
	}

	/**
	 * Convierte el documento de PDF a PDF/A.
	 * <p>
	 * Ver {@link #convertir(String, PdfAConformanceLevel, OutputStream)}
	 * 
	 * @param pdfOrigen
	 *            pdf, a convertir, en la forma de nombre de fichero.
	 * @param tipoConversion
	 *            el tipo de conversión PDF/A, ver ISO 19005-1 y otros.
	 * @return array de bytes donde se guarda el PDF en formato PDF/A.
	 * @throws IOException
	 *             if the document cannot be written.
	 * @throws DocumentException
	 *             if the document cannot be created.
	 */
	public static byte[] convertir(String pdfOrigen, PdfAConformanceLevel tipoConversion) throws Exception {

		return convertir(new PdfReader(pdfOrigen), tipoConversion);
	}

	/**
	 * Convierte el documento de PDF a PDF/A.
	 * <p>
	 * Ver {@link #convertir(PdfReader, PdfAConformanceLevel, OutputStream)}
	 * 
	 * @param pdfOrigen
	 *            pdf a convertir en la forma de un array de bytes.
	 * @param tipoConversion
	 *            el tipo de conversión PDF/A, ver ISO 19005-1 y otros.
	 * @param pdfA
	 *            stream donde se guarda el PDF en formato PDF/A.
	 * @throws IOException
	 *             if the document cannot be written.
	 * @throws DocumentException
	 *             if the document cannot be created.
	 */
	public static void convertir(byte[] pdfOrigen, PdfAConformanceLevel tipoConversion, OutputStream pdfA) throws Exception {

		convertir(new PdfReader(pdfOrigen), tipoConversion, pdfA);
	}

	/**
	 * Convierte el documento de PDF a PDF/A.
	 * <p>
	 * Ver {@link #convertir(PdfReader, PdfAConformanceLevel, OutputStream)}
	 * 
	 * @param pdfOrigen
	 *            pdf, a convertir, en la forma de stream.
	 * @param tipoConversion
	 *            el tipo de conversión PDF/A, ver ISO 19005-1 y otros.
	 * @param pdfA
	 *            stream donde se guarda el PDF en formato PDF/A.
	 * @throws IOException
	 *             if the document cannot be written.
	 * @throws DocumentException
	 *             if the document cannot be created.
	 */
	public static void convertir(InputStream pdfOrigen, PdfAConformanceLevel tipoConversion, OutputStream pdfA) throws Exception {

		convertir(new PdfReader(pdfOrigen), tipoConversion, pdfA);
	}

	/**
	 * Convierte el documento de PDF a PDF/A.
	 * <p>
	 * Ver {@link #convertir(PdfReader, PdfAConformanceLevel, OutputStream)}
	 * 
	 * @param pdfOrigen
	 *            pdf, a convertir, en la forma de nombre de fichero.
	 * @param tipoConversion
	 *            el tipo de conversión PDF/A, ver ISO 19005-1 y otros.
	 * @param pdfA
	 *            stream donde se guarda el PDF en formato PDF/A.
	 * @throws IOException
	 *             if the document cannot be written.
	 * @throws DocumentException
	 *             if the document cannot be created.
	 */
	public static void convertir(String pdfOrigen, PdfAConformanceLevel tipoConversion, OutputStream pdfA) throws Exception {

		convertir(new PdfReader(pdfOrigen), tipoConversion, pdfA);
	}

	/**
	 * Convierte un documento de PDF en PDF/A.
	 * 
	 * @param oReader
	 *            Objeto de iText que contiene el documento en formato PDF.
	 * @param tipoConversion
	 *            el tipo de conversión PDF/A, ver ISO 19005-1 y otros.
	 * 
	 * @return array que contiene el documento convertido.
	 * @throws Exception
	 */
	private static byte[] convertir(PdfReader oReader, PdfAConformanceLevel tipoConversion) throws Exception {

		// The converted document is built in memory and returned as one array.
		ByteArrayOutputStream pdfA = new ByteArrayOutputStream();
		convertir(oReader, tipoConversion, pdfA);

		// Garantizamos el cierre.
		IOUtils.closeQuietly(pdfA);

		// Closing a ByteArrayOutputStream has no effect, so toByteArray still returns everything
		// that was written.
		return pdfA.toByteArray();
	}

	/**
	 * Convierte un documento de PDF en PDF/A.
	 * <p>
	 * Para convertir, se obtienen las imagenes de cada pagina y se pasan como imagen.
	 * <p>
	 * En PDF/A se pueden utilizar ciertas transparencia. Ver ISO 19005-1 y otros.
	 * <p>
	 * 
	 * @param oReader
	 *            Objeto de iText que contiene el documento en formato PDF.
	 * @param tipoConversion
	 *            el tipo de conversión PDF/A, ver ISO 19005-1 y otros.
	 * @param pdfA
	 *            stream donde se va volcar el documento convertido.
	 * @throws Exception
	 */
	private static void convertir(PdfReader oReader, PdfAConformanceLevel tipoConversion, OutputStream pdfA) throws Exception {

		// Every output page takes the size and orientation of source page 1, because the page size
		// is never changed afterwards.
		Document oDoc = new Document(oReader.getPageSizeWithRotation(1));
		// Zero margins let each imported page, added as an image, start at the page corner instead
		// of being pushed inward.
		oDoc.setMargins(0, 0, 0, 0);

		// The writer must exist before open() so it receives the document events. The level passed
		// here decides which PDF/A rules iText applies.
		PdfAWriter oWriter = PdfAWriter.getInstance(oDoc, pdfA, tipoConversion);
		// Tagging has to be switched on before open().
		oWriter.setTagged();
		oDoc.open();

		// PDF/A-1 is based on PDF 1.4 and the later parts on PDF 1.7, hence this switch. The
		// levels are enum constants, so == compares them correctly.
		oWriter.setPdfVersion(tipoConversion == tipoConversion_PDFA1B ? PdfWriter.PDF_VERSION_1_4 : PdfWriter.PDF_VERSION_1_7);
		// PDF/A requires XMP metadata, which is generated here from the document information.
		oWriter.createXmpMetadata();
		// The path is relative to this class's package on the classpath.
		InputStream s = ConversorPdfA.class.getResourceAsStream("resources/sRGB_Color_Space_Profile.icm");
		ICC_Profile icc = ICC_Profile.getInstance(s);
		IOUtils.closeQuietly(s);
		// PDF/A requires an output intent with an embedded ICC profile. This one declares sRGB as
		// the colour space of the content.
		oWriter.setOutputIntents(null, null, "http://www.color.org", "sRGB IEC61966-2.1", icc);

		PdfImportedPage oPag = null;

		// iText numbers pages from 1, so the loop runs up to and including getNumberOfPages().
		for (int nI = 1; nI <= oReader.getNumberOfPages(); nI++) {

			oPag = oWriter.getImportedPage(oReader, nI);
			// Each source page becomes a single image element of the new document and is placed by
			// the normal document flow.
			Image oImg = Image.getInstance(oPag);
			oDoc.add(oImg);
		}

		// The document is closed before the writer. Closing it finishes the PDF and flushes it to
		// the stream.
		oDoc.close();
		oWriter.close();
		oReader.close();
	}

}
