/*
 * Drives the signing applet end to end through the launcher. firmar hosts the applet with page
 * parameters merged over Windows defaults, calls visualizar and feeds it scripted dialog answers.
 * It returns the JavaScript calls the page received, minus load and message notifications.
 * resultado and llamada reduce those calls to the single expected one. The firma*Valida helpers
 * then re-verify the returned PDF, detached CMS or XML signature on their own with iText,
 * BouncyCastle or the JDK. One test swaps the certificate store through system properties and a
 * static flag on AppletFirma, then clears both so later runs load the default store again.
 */
package org.sydaza.firmapplet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.cert.X509Certificate;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMValidateContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.AcroFields;
import com.lowagie.text.pdf.PdfPKCS7;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;

import navegador.Lanzador;

/**
 * El applet de firma alojado como lo hace el lanzador (navegador.Lanzador): parámetros de la
 * página, llamada visualizar, respuestas del usuario a los diálogos y las funciones JavaScript que
 * recibe la página. El almacén es el de pruebas que crea el build (AlmacenWindows.properties).
 */
@Timeout(120)
class AppletFirmaTest {

	/**
	 * Static, so one directory serves the whole class: almacen writes its .p12 files here and the
	 * Mozilla test puts its NSS database and password file beside them.
	 */
	@TempDir
	static Path oDir;

	/**
	 * Carga el applet con esos parámetros, llama a visualizar y devuelve las llamadas a la página.
	 * Sin respuestas, el usuario pulsa Aceptar.
	 */
	static List<Object[]> firmar(Map<String, String> _aParam, String... _aRespuestas) throws Exception {
		// Map.of is immutable, so the defaults are copied into a HashMap; putAll then lets a
		// caller override any of them, e.g. campoFirma "" in the missing-field case.
		Map<String, String> aParam = new HashMap<>(Map.of("sistema_operativo", "WIN", "navegador", "1", "campoFirma", "firma"));
		aParam.putAll(_aParam);
		// Responses are handed over in order, one per dialog the applet opens; e.g. "Buscar",
		// "fichero:...", "clave:..." answer three consecutive dialogs.
		Lanzador oL = new Lanzador(aParam, _aRespuestas.length == 0 ? List.of("Aceptar") : Arrays.asList(_aRespuestas));
		oL.arrancar();
		oL.llamar("visualizar");
		oL.cerrar();
		List<Object[]> aResul = new ArrayList<>();
		for (Object[] aLl : oL.getLlamadas()) {
			// appletCargado and mostrarMensaje are dropped so callers see only outcome calls such
			// as firmaCadena, firmaMultiple, onSignError or onSignCancel.
			if (!aLl[0].equals("appletCargado") && !aLl[0].equals("mostrarMensaje")) {
				aResul.add(aLl);
			}
		}
		return aResul;
	}

	/** La única llamada a firmaCadena (o el error recibido) y su primer argumento. */
	static String resultado(List<Object[]> _aLlamadas) {
		// The message supplier prints every call only on failure, so an unexpected onSignError
		// shows up instead of a bare count mismatch.
		assertEquals(1, _aLlamadas.size(), () -> Arrays.deepToString(_aLlamadas.toArray()));
		assertEquals("firmaCadena", _aLlamadas.get(0)[0], () -> Arrays.toString(_aLlamadas.get(0)));
		// Element 2 is the target field, which must echo the campoFirma default "firma".
		assertEquals("firma", _aLlamadas.get(0)[2]);
		return (String) _aLlamadas.get(0)[1];
	}

	/**
	 * Formats the one call as "name: firstArgument", so a cancel with an empty argument compares
	 * as "onSignCancel: ".
	 */
	static String llamada(List<Object[]> _aLlamadas) {
		assertEquals(1, _aLlamadas.size(), () -> Arrays.deepToString(_aLlamadas.toArray()));
		return _aLlamadas.get(0)[0] + ": " + _aLlamadas.get(0)[1];
	}

	static byte[] b64(String _c) {
		// The MIME decoder skips line breaks and other characters outside the alphabet, so Base64
		// split into lines decodes like unbroken text.
		return Base64.getMimeDecoder().decode(_c);
	}

	/**
	 * Two pages, so a field repeated on every page yields two widgets. When encrypted, the user
	 * password is null, only printing is allowed and 128-bit standard encryption is used; the
	 * applet must then refuse to sign.
	 */
	static byte[] pdf(boolean _lCifrado) throws Exception {
		ByteArrayOutputStream oSalida = new ByteArrayOutputStream();
		com.lowagie.text.Document oDoc = new com.lowagie.text.Document();
		PdfWriter oW = PdfWriter.getInstance(oDoc, oSalida);
		if (_lCifrado) {
			oW.setEncryption(null, "dueno".getBytes(), PdfWriter.ALLOW_PRINTING, PdfWriter.STANDARD_ENCRYPTION_128);
		}
		oDoc.open();
		oDoc.add(new Paragraph("Primera página"));
		oDoc.newPage();
		oDoc.add(new Paragraph("Segunda página"));
		oDoc.close();
		return oSalida.toByteArray();
	}

	/** Verifica la única firma del PDF y devuelve el lector. */
	static AcroFields firmaPdfValida(byte[] _aPdf, String _cTitular) throws Exception {
		AcroFields oCampos = new PdfReader(_aPdf).getAcroFields();
		// Exactly one signature is allowed. verify checks the PKCS#7 digest and value,
		// signatureCoversWholeDocument rejects revisions appended after signing, and the subject
		// DN only needs to contain CN=<titular>.
		assertEquals(1, oCampos.getSignatureNames().size());
		String cNombre = (String) oCampos.getSignatureNames().get(0);
		PdfPKCS7 oFirma = oCampos.verifySignature(cNombre);
		assertTrue(oFirma.verify());
		assertTrue(oCampos.signatureCoversWholeDocument(cNombre));
		assertTrue(oFirma.getSigningCertificate().getSubjectDN().toString().contains("CN=" + _cTitular));
		return oCampos;
	}

	/** Verifica la firma CMS separada sobre esos datos y devuelve el certificado del firmante. */
	static X509Certificate firmaCmsValida(byte[] _aFirma, byte[] _aDatos) throws Exception {
		// Detached signature: the content is not inside the CMS, so the expected bytes are
		// supplied here and any difference in their encoding makes verify fail.
		CMSSignedData oCms = new CMSSignedData(new CMSProcessableByteArray(_aDatos), _aFirma);
		// Only the first signer is checked; its certificate is looked up by signer id among those
		// embedded, through the BC provider.
		SignerInformation oFirmante = (SignerInformation) oCms.getSignerInfos().getSigners().iterator().next();
		X509Certificate oCert = (X509Certificate) oCms.getCertificatesAndCRLs("Collection", "BC")
				.getCertificates(oFirmante.getSID()).iterator().next();
		assertTrue(oFirmante.verify(oCert, "BC"));
		// No signed attributes means the signature is computed directly over the content.
		assertEquals(null, oFirmante.getSignedAttributes());
		return oCert;
	}

	/** Valida la firma XML (todas sus referencias) con el JDK y devuelve el documento. */
	static Document firmaXmlValida(byte[] _aXml) throws Exception {
		DocumentBuilderFactory oDbf = DocumentBuilderFactory.newInstance();
		// getElementsByTagNameNS only finds the ds elements when the parser is namespace aware.
		oDbf.setNamespaceAware(true);
		Document oDoc = oDbf.newDocumentBuilder().parse(new java.io.ByteArrayInputStream(_aXml));
		Element oFirma = (Element) oDoc.getElementsByTagNameNS(XMLSignature.XMLNS, "Signature").item(0);
		// The public key comes from the first X509Certificate embedded in the document, so this
		// checks that the signature matches its own certificate, not who issued it.
		X509Certificate oCert = (X509Certificate) java.security.cert.CertificateFactory.getInstance("X.509").generateCertificate(
				new java.io.ByteArrayInputStream(b64(oDoc.getElementsByTagNameNS(XMLSignature.XMLNS, "X509Certificate").item(0).getTextContent())));
		DOMValidateContext oCtx = new DOMValidateContext(oCert.getPublicKey(), oFirma);
		// Every element with an Id attribute is registered as an ID so that references such as
		// URI="#..." can be dereferenced; the JDK does not treat Id attributes as IDs by itself.
		NodeList aTodos = oDoc.getElementsByTagName("*");
		for (int i = 0; i < aTodos.getLength(); i++) {
			Element oE = (Element) aTodos.item(i);
			if (oE.hasAttribute("Id")) {
				oCtx.setIdAttributeNS(oE, null, "Id");
			}
		}
		// validate fails if the signature value or any reference digest does not match.
		assertTrue(XMLSignatureFactory.getInstance("DOM").unmarshalXMLSignature(oCtx).validate(oCtx));
		return oDoc;
	}

	/** Almacén PKCS#12 hecho con keytool (cifrado antiguo si se pide). */
	static File almacen(String _cNombre, boolean _lAntiguo, String... _aPares) throws Exception {
		// Every pair is added to this same file under aliases a0, a1, ..., so one call builds a
		// store with several keys.
		File oFichero = oDir.resolve(_cNombre + ".p12").toFile();
		for (int i = 0; i < _aPares.length; i++) {
			List<String> aOrden = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/keytool"));
			if (_lAntiguo) {
				// -J passes the option to keytool's own JVM, where keystore.pkcs12.legacy makes it
				// write the older PKCS#12 encryption.
				aOrden.add("-J-Dkeystore.pkcs12.legacy");
			}
			aOrden.addAll(List.of("-genkeypair", "-alias", "a" + i, "-keyalg", "RSA", "-storetype", "PKCS12",
					"-keystore", oFichero.getPath(), "-storepass", "secreta"));
			// Each pair holds extra keytool arguments separated by '|', e.g. "-dname|CN=Sin
			// KeyUsage" becomes "-dname", "CN=Sin KeyUsage".
			aOrden.addAll(Arrays.asList(_aPares[i].split("\\|")));
			// keytool output is discarded; a non-zero exit code fails the test here.
			assertEquals(0, new ProcessBuilder(aOrden).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor());
		}
		return oFichero;
	}

	@Test
	void firmaCmsDelTextoDecodificado() throws Exception {
		// Se firman los bytes ISO-8859-1 decodificados, no los del juego de caracteres de la plataforma
		String cFirma = resultado(firmar(Map.of("formato", "0", "datos_afirmar", "A%F1o%20fiscal%21")));
		// "A%F1o%20fiscal%21" decoded as ISO-8859-1 gives "Año fiscal!", and the detached CMS only
		// verifies against those Latin-1 bytes.
		X509Certificate oCert = firmaCmsValida(b64(cFirma), "Año fiscal!".getBytes(StandardCharsets.ISO_8859_1));
		assertEquals("CN=Usuario de Pruebas,OU=Pruebas,O=Sydaza,C=ES", oCert.getSubjectX500Principal().getName());
	}

	@Test
	void firmasPdfInvisibleVisibleConMarcaYCertificada() throws Exception {
		String cPdf = Base64.getEncoder().encodeToString(pdf(false));
		// Format 11 returns the whole signed PDF in Base64.
		firmaPdfValida(b64(resultado(firmar(Map.of("formato", "11", "datos_afirmar", cPdf)))), "Usuario de Pruebas");

		// Visible sin marca de agua: el campo se crea en la primera página
		Map<String, String> aVisible = new HashMap<>(Map.of("formato", "13", "datos_afirmar", cPdf, "visible_0", "true",
				"coor_x_0", "20", "coor_y_0", "20", "anchura_0", "60", "altura_0", "20", "razon_0", "Conforme",
				"texto_firma_0", Base64.getEncoder().encodeToString("Firmado por ${nombre} (${o})".getBytes())));
		AcroFields oCampos = firmaPdfValida(b64(resultado(firmar(aVisible))), "Usuario de Pruebas");
		float[] aPos = oCampos.getFieldPositions("CampoFirma_0");
		// iText gives five floats per widget (page, llx, lly, urx, ury), so exactly one widget, on
		// page 1.
		assertEquals(5, aPos.length);
		assertEquals(1f, aPos[0]);
		// The lower-left x is coor_x_0 plus 10, scaled by 2.834646: (20 + 10) × 2.834646 ≈ 85.04.
		assertEquals((20 + 10) * 2.834646f, aPos[1], 0.01f);
		// razon_0 ends up as the signature's reason.
		assertEquals("Conforme", oCampos.verifySignature("CampoFirma_0").getReason());

		// Con marca de agua el campo está en todas las páginas; certificada, sin cambios permitidos
		aVisible.putAll(Map.of("marca_0", "true", "certificar_0", "true"));
		byte[] aMarca = b64(resultado(firmar(aVisible)));
		// Ten floats are two widgets, one on each of the two pages.
		assertEquals(10, firmaPdfValida(aMarca, "Usuario de Pruebas").getFieldPositions("CampoFirma_0").length);
		// In iText, certification level 1 means certified with no changes allowed.
		assertEquals(1, new PdfReader(aMarca).getCertificationLevel());
	}

	@Test
	void firmaPdfMasCmsDelPdfFirmado() throws Exception {
		String cPdf = Base64.getEncoder().encodeToString(pdf(false));
		// Format 12 answers "signedPdf|cms": the CMS is detached over "EXP-7|" followed by the
		// Base64 of the signed PDF, not the original one.
		String[] aPartes = resultado(firmar(Map.of("formato", "12", "datos_afirmar", "EXP-7|" + cPdf))).split("\\|");
		firmaPdfValida(b64(aPartes[0]), "Usuario de Pruebas");
		firmaCmsValida(b64(aPartes[1]), ("EXP-7|" + aPartes[0]).getBytes());
	}

	@Test
	void firmasXmlDsigYXadesEnLosTresModelos() throws Exception {
		String cXml = Base64.getEncoder().encodeToString("<factura xmlns=\"urn:p\"><importe>10</importe></factura>".getBytes());
		// Format 20 keeps factura as root and adds no SignedProperties, so it is a plain XMLDSig
		// inside the document.
		Document oDoc = firmaXmlValida(b64(resultado(firmar(Map.of("formato", "20", "datos_afirmar", cXml)))));
		assertEquals("factura", oDoc.getDocumentElement().getLocalName());
		assertEquals(0, oDoc.getElementsByTagNameNS("http://uri.etsi.org/01903/v1.3.2#", "SignedProperties").getLength());

		// With modelo 33 the result's root is the Signature element, and it carries a
		// SigningCertificate.
		oDoc = firmaXmlValida(b64(resultado(firmar(Map.of("formato", "21", "modelo_0", "33", "datos_afirmar", cXml)))));
		assertEquals("Signature", oDoc.getDocumentElement().getLocalName());
		assertEquals(1, oDoc.getElementsByTagNameNS("http://uri.etsi.org/01903/v1.3.2#", "SigningCertificate").getLength());

		// With modelo 55 the data sits under a Documento root and politica_0 is written as the
		// policy Identifier.
		oDoc = firmaXmlValida(b64(resultado(firmar(Map.of("formato", "21", "modelo_0", "55", "datos_afirmar", cXml,
				"politica_0", "urn:oid:2.16.724.1.3.1.1.2.1.9", "politica_hash_0", "G7roucf600+f03r/o0bAOQ6WAs0=",
				"politica_hash_algoritmo_0", "http://www.w3.org/2000/09/xmldsig#sha1")))));
		assertEquals("Documento", oDoc.getDocumentElement().getTagName());
		assertEquals("urn:oid:2.16.724.1.3.1.1.2.1.9", oDoc.getElementsByTagNameNS("http://uri.etsi.org/01903/v1.3.2#", "Identifier").item(0).getTextContent());

		// Los niveles con sello de tiempo no se pueden hacer aquí, y otros formatos no existen
		assertTrue(llamada(firmar(Map.of("formato", "22", "datos_afirmar", cXml))).matches("onSignError: .*XAdES-T no disponible.*"));
		assertTrue(llamada(firmar(Map.of("formato", "21", "modelo_0", "66", "datos_afirmar", cXml))).matches("onSignError: .*Modelo de firma XML desconocido: 66"));
		assertTrue(llamada(firmar(Map.of("formato", "5", "datos_afirmar", "SG9sYQ=="))).matches("onSignError: .*formato de firma: 5"));
	}

	@Test
	void firmaMultipleUnaLlamadaPorContenido() throws Exception {
		byte[] aPdf = pdf(false);
		// In multiple mode each entrada_i is signed with its formato_i and answered by its own
		// firmaMultiple call.
		List<Object[]> aLlamadas = firmar(Map.of("multiple", "X", "nContenidos", "3",
				"entrada_0", "Texto sin codificar%20", "formato_0", "0",
				"entrada_1", Base64.getEncoder().encodeToString(aPdf), "formato_1", "11",
				"entrada_2", "EXP|" + Base64.getEncoder().encodeToString(aPdf), "formato_2", "14"));
		assertEquals(3, aLlamadas.size());
		for (int i = 0; i < 3; i++) {
			assertEquals("firmaMultiple", aLlamadas.get(i)[0]);
			assertEquals("firma_" + i, aLlamadas.get(i)[2]);
			// Element 4 is "true" only on the last call, index 2.
			assertEquals(i == 2 ? "true" : "false", aLlamadas.get(i)[4]);
		}
		// Unlike datos_afirmar, entrada_0 is not URL-decoded: the CMS is over the literal "%20",
		// and element 3 echoes the signed data.
		firmaCmsValida(b64((String) aLlamadas.get(0)[1]), "Texto sin codificar%20".getBytes());
		assertEquals("Texto sin codificar%20", aLlamadas.get(0)[3]);
		firmaPdfValida(b64((String) aLlamadas.get(1)[1]), "Usuario de Pruebas");
		String[] aPartes = ((String) aLlamadas.get(2)[1]).split("\\|");
		// Format 14 answers like format 12, "signedPdf|cms", with the CMS over the prefix plus the
		// signed PDF.
		firmaCmsValida(b64(aPartes[1]), ("EXP|" + aPartes[0]).getBytes());
		assertEquals("EXP|" + aPartes[0], aLlamadas.get(2)[3]);
	}

	@Test
	void buscarFicheroPkcs12OCancelar() throws Exception {
		// One key, a0, for CN=Otro Firmante with digitalSignature key usage, protected by
		// "secreta".
		File oOtro = almacen("otro", false, "-dname|CN=Otro Firmante|-ext|KeyUsage=digitalSignature");
		String cPdf = Base64.getEncoder().encodeToString(pdf(false));
		Map<String, String> aParam = Map.of("formato", "11", "datos_afirmar", cPdf);
		// "Buscar" opens the file search, "fichero:" picks the store and "clave:" types its
		// password; the signer then comes from that file.
		firmaPdfValida(b64(resultado(firmar(aParam, "Buscar", "fichero:" + oOtro, "clave:secreta"))), "Otro Firmante");

		// Cancelar el fichero o la contraseña, o una contraseña errónea, es cancelar la firma
		assertEquals("onSignCancel: ", llamada(firmar(aParam, "Buscar", "fichero:")));
		assertEquals("onSignCancel: ", llamada(firmar(aParam, "Buscar", "fichero:" + oOtro, "Cancelar")));
		assertEquals("onSignCancel: ", llamada(firmar(aParam, "Buscar", "fichero:" + oOtro, "clave:mala")));
		// Cancelling the first dialog also ends in onSignCancel.
		assertEquals("onSignCancel: ", llamada(firmar(aParam, "Cancelar")));
	}

	@Test
	void soloCertificadosVigentesConKeyUsageYErroresALaPagina() throws Exception {
		// Neither key is usable: the first has no key usage, and the second started two years ago
		// with 30 days' validity, so it has expired.
		File oMalos = almacen("malos", true, "-dname|CN=Sin KeyUsage",
				"-dname|CN=Caducado|-ext|KeyUsage=digitalSignature|-startdate|-2y|-validity|30");
		System.setProperty("almacen.fichero", oMalos.getPath());
		System.setProperty("almacen.clave", "secreta");
		// Clearing the static flag makes the store load again with the properties just set; the
		// finally block clears it again so later tests reload the default store.
		AppletFirma.WIN_KEYSTORE_LOADED = false;
		try {
			// Lista vacía: Aceptar sin certificado elegido
			assertEquals("onSignError: Error en la generación de la firma. Debe seleccionar un certificado para poder completar la firma.",
					llamada(firmar(Map.of("formato", "0", "datos_afirmar", "Hola"), "Aceptar")));
		} finally {
			System.clearProperty("almacen.fichero");
			System.clearProperty("almacen.clave");
			AppletFirma.WIN_KEYSTORE_LOADED = false;
		}
		assertTrue(llamada(firmar(Map.of("formato", "11", "datos_afirmar", Base64.getEncoder().encodeToString(pdf(true))), "Aceptar"))
				.equals("onSignError: Unknown: El PDF a firmar está PROTEGIDO y no se puede FIRMAR."));
		// campoFirma "" overrides the default "firma".
		assertEquals("onSignError: Unknown: No se ha podido determinar el campo para completar la generación de las firmas.",
				llamada(firmar(Map.of("campoFirma", "", "datos_afirmar", "Hola"))));
		// No datos_afirmar at all.
		assertEquals("onSignError: Unknown: No se han localizado datos para firmar", llamada(firmar(Map.of("formato", "0"))));
	}

	@Test
	void almacenDeMozillaConContrasenaMaestra() throws Exception {
		File oNss = oDir.resolve("nss").toFile();
		oNss.mkdirs();
		// Password file with the master password, read by both certutil and pk12util.
		Files.writeString(oDir.resolve("nsspw"), "maestra\n");
		File oOtro = almacen("nss", false, "-dname|CN=Firmante Mozilla|-ext|KeyUsage=nonRepudiation");
		// certutil and pk12util must be on the PATH; the database is created in sql: format with
		// that password, then the PKCS#12 key is imported into it.
		assertEquals(0, new ProcessBuilder("certutil", "-N", "-d", "sql:" + oNss, "-f", oDir.resolve("nsspw").toString()).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor());
		assertEquals(0, new ProcessBuilder("pk12util", "-i", oOtro.getPath(), "-d", "sql:" + oNss, "-W", "secreta",
				"-k", oDir.resolve("nsspw").toString()).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor());
		System.setProperty("mozilla.perfil", oNss.getPath());
		Map<String, String> aParam = Map.of("navegador", "3", "formato", "0", "datos_afirmar", "Hola");
		// With navegador "3" the master password is asked for first; cancelling it and typing a
		// wrong one each end in onSignError.
		assertEquals("onSignError: Error al cargar el almacén de certificados: Debe introducir la contraseña para mostrar los certificados.",
				llamada(firmar(aParam, "Cancelar")));
		assertEquals("onSignError: Error al cargar el almacén de certificados: Error al cargar de los certificados. La contraseña introducida no es correcta.",
				llamada(firmar(aParam, "clave:mala")));
		// El de Mozilla va primero en la lista, antes que el almacén del sistema
		X509Certificate oCert = firmaCmsValida(b64(resultado(firmar(aParam, "clave:maestra", "Aceptar"))), "Hola".getBytes());
		assertEquals("CN=Firmante Mozilla", oCert.getSubjectX500Principal().getName());
	}

	@Test
	void laPaginaQueAunCargaNoBloqueaElApplet() throws Exception {
		AtomicBoolean lCargada = new AtomicBoolean(false);
		// Anonymous subclass: every call to the page throws until lCargada is set, as while a page
		// is still loading.
		Lanzador oL = new Lanzador(Map.of("sistema_operativo", "WIN", "navegador", "1", "campoFirma", "firma"), List.of()) {
			@Override
			public Object call(String _cFuncion, Object... _aArgs) {
				if (!lCargada.get()) {
					throw new IllegalStateException("La página aún está cargando");
				}
				return super.call(_cFuncion, _aArgs);
			}
		};
		try {
			// init() y start() vuelven, y la cola de eventos queda libre, mientras la página carga
			assertTimeoutPreemptively(Duration.ofSeconds(10), oL::arrancar);
		} finally {
			// Set in finally so calls succeed even if the timeout assertion fails.
			lCargada.set(true);
		}
		// Polls up to 50 × 100 ms = 5 s for the first call to arrive.
		for (int i = 0; i < 50 && oL.getLlamadas().isEmpty(); i++) {
			Thread.sleep(100);
		}
		oL.cerrar();
		// appletCargado still arrives first once the page accepts calls.
		assertEquals("appletCargado", oL.getLlamadas().get(0)[0]);
	}
}
