/*
 * Sustituto (stubs/servidores) de la autoridad de certificación en la que confía el acceso con
 * certificado (la FNMT) y de los certificados de los usuarios con los que firma el applet: con la
 * CA de pruebas (CertificadosPrueba) y otra ajena crea en cada arranque los certificados de prueba (válido, de
 * empresa, caducado, revocado, ajeno), escribe la lista de confianza y la de revocación en los
 * ficheros que nombra es/saicar/firma/firma.properties, y firma como el applet (CMS separado,
 * SHA1withRSA, sin atributos firmados, con la cadena).
 */
package servidores.certificados;

import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.CRLReason;
import org.bouncycastle.cert.X509CRLHolder;
import org.bouncycastle.cert.X509v2CRLBuilder;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;

import servidores.CertificadosPrueba;

public class AutoridadPruebas {

	private static final long DIA = 24L * 3600 * 1000;

	/** Certificados de usuario de prueba, por nombre, con su clave y su cadena. */
	private static Map<String, KeyStore.PrivateKeyEntry> usuarios = null;

	/** Crea los certificados y escribe las listas; una sola vez por JVM. */
	public static synchronized void generar() throws Exception {
		if (usuarios != null)
			return;
		long nAhora = System.currentTimeMillis();
		KeyStore.PrivateKeyEntry oAc = CertificadosPrueba.getRaiz();
		KeyStore.PrivateKeyEntry oAjena = CertificadosPrueba.emitir("CN=AC Ajena,O=Ajena,C=ES", null, false);
		Map<String, KeyStore.PrivateKeyEntry> aUsuarios = new HashMap<String, KeyStore.PrivateKeyEntry>();
		aUsuarios.put("valido", CertificadosPrueba.emitir("CN=GARCIA PEREZ JUAN - 12345678Z,SERIALNUMBER=IDCES-12345678Z,GIVENNAME=JUAN,SURNAME=GARCIA PEREZ,C=ES",
				oAc, false, nAhora - DIA, nAhora + 365 * DIA, "juan@sydaza.example"));
		aUsuarios.put("empresa", CertificadosPrueba.emitir("CN=EMPRESA DE PRUEBAS SL - CIF B12345674,SERIALNUMBER=IDCES-87654321X,2.5.4.97=VATES-B12345674,O=EMPRESA DE PRUEBAS SL,C=ES",
				oAc, false, nAhora - DIA, nAhora + 365 * DIA, "empresa@sydaza.example"));
		aUsuarios.put("caducado", CertificadosPrueba.emitir("CN=LOPEZ RUIZ ANA - 11111111H,SERIALNUMBER=IDCES-11111111H,C=ES",
				oAc, false, nAhora - 730 * DIA, nAhora - 365 * DIA, "ana@sydaza.example"));
		aUsuarios.put("revocado", CertificadosPrueba.emitir("CN=MARTIN SANZ LUIS - 22222222J,SERIALNUMBER=IDCES-22222222J,C=ES",
				oAc, false, nAhora - DIA, nAhora + 365 * DIA, "luis@sydaza.example"));
		aUsuarios.put("ajeno", CertificadosPrueba.emitir("CN=DIAZ GIL EVA - 33333333P,SERIALNUMBER=IDCES-33333333P,C=ES",
				oAjena, false, nAhora - DIA, nAhora + 365 * DIA, "eva@sydaza.example"));

		X509Certificate oCertAc = (X509Certificate) oAc.getCertificate();
		X509v2CRLBuilder oCrl = new X509v2CRLBuilder(X500Name.getInstance(oCertAc.getSubjectX500Principal().getEncoded()), new Date(nAhora - DIA));
		oCrl.setNextUpdate(new Date(nAhora + 30 * DIA));
		oCrl.addCRLEntry(((X509Certificate) aUsuarios.get("revocado").getCertificate()).getSerialNumber(), new Date(nAhora - DIA), CRLReason.keyCompromise);
		X509CRLHolder oLista = oCrl.build(new JcaContentSignerBuilder("SHA256withRSA").build(oAc.getPrivateKey()));

		Properties oAjustes = new Properties();
		InputStream oEntrada = AutoridadPruebas.class.getClassLoader().getResourceAsStream("es/saicar/firma/firma.properties");
		try {
			oAjustes.load(oEntrada);
		} finally {
			oEntrada.close();
		}
		escribir(oAjustes.getProperty("listaConfianza"), "CERTIFICATE", oCertAc.getEncoded());
		escribir(oAjustes.getProperty("listaRevocacion"), "X509 CRL", oLista.getEncoded());
		usuarios = aUsuarios;
	}

	/**
	 * Firma los datos como el applet (formato 0) con el certificado de prueba dado.
	 * @return La firma CMS en Base64.
	 */
	public static String firmar(String _usuario, byte[] _datos) throws Exception {
		generar();
		KeyStore.PrivateKeyEntry oUsuario = usuarios.get(_usuario);
		CMSSignedDataGenerator oGenerador = new CMSSignedDataGenerator();
		oGenerador.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().build())
				.setDirectSignature(true)
				.build(new JcaContentSignerBuilder("SHA1withRSA").build(oUsuario.getPrivateKey()), (X509Certificate) oUsuario.getCertificate()));
		oGenerador.addCertificates(new JcaCertStore(Arrays.asList(oUsuario.getCertificateChain())));
		return Base64.getEncoder().encodeToString(oGenerador.generate(new CMSProcessableByteArray(_datos), false).getEncoded());
	}

	/** Sin argumentos escribe las listas; con "usuario datos" imprime además la firma de los datos. */
	public static void main(String[] _args) throws Exception {
		generar();
		if (_args.length == 2)
			System.out.println(firmar(_args[0], _args[1].getBytes(StandardCharsets.ISO_8859_1)));
	}

	/** Escribe un objeto DER en PEM, creando su carpeta. */
	private static void escribir(String _fichero, String _tipo, byte[] _der) throws Exception {
		File oFichero = new File(_fichero);
		oFichero.getParentFile().mkdirs();
		Writer oSalida = new FileWriter(oFichero);
		try {
			oSalida.write("-----BEGIN " + _tipo + "-----\n" + Base64.getMimeEncoder(64, "\n".getBytes()).encodeToString(_der)
					+ "\n-----END " + _tipo + "-----\n");
		} finally {
			oSalida.close();
		}
	}
}
