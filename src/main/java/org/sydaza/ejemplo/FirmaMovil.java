package org.sydaza.ejemplo;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfWriter;

import es.saicar.firma.ElementoFirmable;
import es.saicar.firma.GeneradorDatosAFirmar;
import es.saicar.firma.GeneradorDatosAFirmarMultiple;
import es.saicar.firma.formatos.PDFSignatureConfigurationCVD;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.sydaza.dgtic.carfirma.adaptadores.CarFirmaPieConfiguration;
import org.sydaza.dgtic.carfirma.pdf.pie.ImpresorPie;
import org.sydaza.dgtic.movil.firma.ViafirmaUtil;

/**
 * Ejemplo de firma móvil (firmaMovil.jsp): los documentos y las configuraciones que la página
 * prepara en Viafirma con ViafirmaUtil, y la comprobación de los documentos firmados.
 */
public class FirmaMovil {

	/** Firma PDF (PAdES). */
	public static final int FORMATO_PDF = 11;

	/**
	 * Prepara la firma de un documento: con "cvd", el código de verificación en cada página; si
	 * no, en la fila del primer firmante de su pie de firma.
	 * @return El id de Viafirma ("vfStr]...").
	 */
	public static String preparar(String _cModo) throws Exception {
		if ("cvd".equals(_cModo)) {
			return ViafirmaUtil.prepareFirmaMovil(FORMATO_PDF, elemento(documento()), cvd());
		}
		return ViafirmaUtil.prepareFirmaMovil(FORMATO_PDF, elemento(conPie()), pie());
	}

	/** Firma múltiple: un documento con su pie de firma y otro con el código de verificación. */
	public static GeneradorDatosAFirmarMultiple multiple() throws Exception {
		GeneradorDatosAFirmarMultiple oGen = new GeneradorDatosAFirmarMultiple();
		oGen.anadir(FORMATO_PDF, elemento(conPie()), pie());
		oGen.anadir(FORMATO_PDF, elemento(documento()), cvd());
		return oGen;
	}

	/** Las firmas del documento firmado en Viafirma, con su firmante y si están íntegras. */
	public static String comprobar(String _cIdFirma) throws IOException {
		return FirmaItinerante.comprobar(ViafirmaUtil.getDocumentoResultado(_cIdFirma));
	}

	private static CarFirmaPieConfiguration pie() {
		CarFirmaPieConfiguration oPie = new CarFirmaPieConfiguration();
		oPie.setNumeroFirmante(1);
		oPie.setObservaciones("Solicitud de ejemplo");
		return oPie;
	}

	private static PDFSignatureConfigurationCVD cvd() {
		PDFSignatureConfigurationCVD oCvd = new PDFSignatureConfigurationCVD();
		oCvd.setFirmaVisible(true);
		oCvd.setTextoFirma("Copia verificable en http://www.organismo.example/verificacion - ${pages} páginas - ${date}");
		oCvd.setCoorX(0);
		oCvd.setCoorY(8);
		oCvd.setAltura(10);
		oCvd.setTamanoTexto(7);
		return oCvd;
	}

	/** El documento con el pie de firma de un firmante. */
	private static byte[] conPie() throws Exception {
		ImpresorPie oPie = new ImpresorPie(documento());
		oPie.setFirmantes(1, false, new String[] { "Interesado" }, true, false);
		oPie.setDatosDocumento("EXP-1", "Solicitud", "1", "Solicitud de ejemplo");
		return oPie.estampar();
	}

	/** Un documento de dos páginas. */
	private static byte[] documento() throws DocumentException {
		ByteArrayOutputStream oSalida = new ByteArrayOutputStream();
		Document oDoc = new Document();
		PdfWriter.getInstance(oDoc, oSalida);
		oDoc.open();
		oDoc.add(new Paragraph("Solicitud de ejemplo firmada desde el móvil"));
		oDoc.newPage();
		oDoc.add(new Paragraph("Segunda página de la solicitud"));
		oDoc.close();
		return oSalida.toByteArray();
	}

	private static ElementoFirmable elemento(byte[] _aDoc) {
		GeneradorDatosAFirmar oDatos = new GeneradorDatosAFirmar();
		oDatos.anadir(new String(_aDoc, StandardCharsets.ISO_8859_1));
		return oDatos.getElementoFirmable();
	}
}
