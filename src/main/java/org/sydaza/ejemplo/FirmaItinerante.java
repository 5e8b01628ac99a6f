package org.sydaza.ejemplo;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.AcroFields;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.pdf.security.CertificateInfo;
import com.itextpdf.text.pdf.security.PdfPKCS7;

import es.saicar.firma.GeneradorDatosAFirmar;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.Security;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.sydaza.dgtic.carfirma.CarFirmaCliente;
import org.sydaza.dgtic.carfirma.CarFirmaClienteFactory;
import org.sydaza.dgtic.carfirma.adaptadores.CarFirmaAdaptadorFirma;
import org.sydaza.dgtic.carfirma.adaptadores.CarFirmaPieConfiguration;
import org.sydaza.dgtic.carfirma.excepciones.CarFirmaException;
import org.sydaza.dgtic.itinerancia.ItineranciaCliente;
import org.sydaza.dgtic.itinerancia.ItineranciaClienteFactory;
import org.sydaza.dgtic.itinerancia.excepciones.ItineranciaException;
import org.sydaza.dgtic.itinerancia.util.ItineranciaUtil;

/**
 * Ejemplo de firma con certificado itinerante (firmaItinerante.jsp): abre la sesión del usuario
 * en el servicio de itinerancia y sube a CarFirma un documento con su pie de firma; la página
 * firma con los scripts de ItineranciaUtil y, al volver, se comprueba el documento firmado.
 */
public class FirmaItinerante {

	static {
		// La comprobación de firmas de iText usa BouncyCastle
		Security.addProvider(new BouncyCastleProvider());
	}

	/**
	 * @return La sesión itinerante ("itStr]...") y el documento preparado ("cfStr]...").
	 */
	public static String[] preparar(String _cUsuario, String _cPassword)
			throws ItineranciaException, CarFirmaException, DocumentException {
		ItineranciaCliente oItinerancia = ItineranciaClienteFactory.getInstance();
		String cSesion = ItineranciaUtil.toItineranciaString(oItinerancia.getUrlBase(),
				oItinerancia.getSesion(_cUsuario, _cPassword));
		CarFirmaCliente oCarFirma = CarFirmaClienteFactory.getInstance();
		byte[] aDoc = oCarFirma.estamparPie(documento(_cUsuario), 1, true, new String[] { "Interesado" }, true, false,
				"Solicitud de ejemplo", "EXP-1", "Solicitud", "1");
		GeneradorDatosAFirmar oDatos = new GeneradorDatosAFirmar();
		oDatos.anadir(new String(aDoc, StandardCharsets.ISO_8859_1));
		CarFirmaPieConfiguration oPie = new CarFirmaPieConfiguration();
		oPie.setNumeroFirmante(1);
		return new String[] { cSesion, CarFirmaAdaptadorFirma.prepararFirma(40, oDatos.getElementoFirmable(), oPie) };
	}

	/** Las firmas del documento firmado, con su firmante y si están íntegras. */
	public static String comprobar(String _cIdFirma) throws IOException {
		byte[] aDoc = CarFirmaAdaptadorFirma.getDocumentoFirmado(_cIdFirma);
		return comprobar(aDoc);
	}

	/** Las firmas de un documento firmado, con su firmante y si están íntegras. */
	public static String comprobar(byte[] aDoc) throws IOException {
		if (aDoc == null) {
			return "No se ha obtenido el documento firmado";
		}
		AcroFields oCampos = new PdfReader(aDoc).getAcroFields();
		StringBuilder cResul = new StringBuilder("Documento firmado (" + aDoc.length + " bytes):");
		for (String cNombre : oCampos.getSignatureNames()) {
			PdfPKCS7 oFirma = oCampos.verifySignature(cNombre);
			boolean lIntegra;
			try {
				lIntegra = oFirma.verify();
			} catch (java.security.GeneralSecurityException e) {
				lIntegra = false;
			}
			cResul.append(" ").append(cNombre).append(" de ")
					.append(CertificateInfo.getSubjectFields(oFirma.getSigningCertificate()).getField("CN"))
					.append(lIntegra ? ", íntegra;" : ", alterada;");
		}
		return cResul.toString();
	}

	private static byte[] documento(String _cUsuario) throws DocumentException {
		ByteArrayOutputStream oSalida = new ByteArrayOutputStream();
		Document oDoc = new Document();
		PdfWriter.getInstance(oDoc, oSalida);
		oDoc.open();
		oDoc.add(new Paragraph("Solicitud de ejemplo presentada por " + _cUsuario));
		oDoc.close();
		return oSalida.toByteArray();
	}
}
