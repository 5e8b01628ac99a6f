package org.sydaza.dgtic.carfirma;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.itextpdf.text.Document;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.AcroFields;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.pdf.security.PdfPKCS7;

import java.io.ByteArrayOutputStream;
import java.security.Security;
import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/** Documentos PDF de prueba y comprobación de sus firmas con la verificación de iText. */
public class PdfPrueba {

	static {
		Security.addProvider(new BouncyCastleProvider());
	}

	/** Un PDF A4 de las páginas dadas, con un párrafo en cada una. */
	public static byte[] documento(int _nPaginas) throws Exception {
		ByteArrayOutputStream oSalida = new ByteArrayOutputStream();
		Document oDoc = new Document();
		PdfWriter.getInstance(oDoc, oSalida);
		oDoc.open();
		for (int nI = 1; nI <= _nPaginas; nI++) {
			oDoc.add(new Paragraph("Documento de prueba, página " + nI));
			oDoc.newPage();
		}
		oDoc.close();
		return oSalida.toByteArray();
	}

	/** Comprueba la integridad de cada firma; devuelve sus PKCS#7 en orden. */
	public static List<PdfPKCS7> firmas(byte[] _aPdf) throws Exception {
		AcroFields oCampos = new PdfReader(_aPdf).getAcroFields();
		List<PdfPKCS7> aFirmas = new ArrayList<PdfPKCS7>();
		for (String cNombre : oCampos.getSignatureNames()) {
			PdfPKCS7 oPkcs7 = oCampos.verifySignature(cNombre);
			assertTrue(oPkcs7.verify(), "firma " + cNombre + " íntegra");
			aFirmas.add(oPkcs7);
		}
		return aFirmas;
	}
}
