/*
 * Sustituto (stubs/) de un servidor de sellos de tiempo (TSA, RFC 3161), que no se puede obtener:
 * firma los sellos con un certificado de sellado de la CA de pruebas, con el generador de
 * BouncyCastle. Escucha en localhost, puerto de la propiedad puerto.tsa (0, uno libre, si no está).
 */
package servidores.tsa;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.commons.io.IOUtils;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.oiw.OIWObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.tsp.TSPAlgorithms;
import org.bouncycastle.tsp.TimeStampRequest;
import org.bouncycastle.tsp.TimeStampResponseGenerator;
import org.bouncycastle.tsp.TimeStampTokenGenerator;

import servidores.CertificadosPrueba;

public class ServidorTsa {

	private static String cUrl = null;

	public static void main(String[] _args) throws Exception {
		System.out.println("TSA en " + arrancar());
	}

	/** Arranca el servidor una vez por proceso; devuelve la URL a la que se piden los sellos. */
	public static synchronized String arrancar() throws Exception {
		if (cUrl == null) {
			KeyStore.PrivateKeyEntry oTsa = CertificadosPrueba.emitir("CN=TSA de pruebas,O=Organismo Ejemplo,C=ES",
					CertificadosPrueba.getRaiz(), true);
			TimeStampTokenGenerator oGenToken = new TimeStampTokenGenerator(
					new JcaSimpleSignerInfoGeneratorBuilder().build("SHA256withRSA", oTsa.getPrivateKey(),
							(java.security.cert.X509Certificate) oTsa.getCertificate()),
					new JcaDigestCalculatorProviderBuilder().build().get(new AlgorithmIdentifier(OIWObjectIdentifiers.idSHA1)),
					new ASN1ObjectIdentifier("1.3.6.1.4.1.99999.1"));
			oGenToken.addCertificates(new JcaCertStore(Arrays.asList(oTsa.getCertificateChain())));
			final TimeStampResponseGenerator oGen = new TimeStampResponseGenerator(oGenToken, TSPAlgorithms.ALLOWED);
			final AtomicLong nSerie = new AtomicLong(System.currentTimeMillis());
			HttpServer oServidor = HttpServer.create(new InetSocketAddress("localhost",
					Integer.parseInt(System.getProperty("puerto.tsa", "0"))), 0);
			oServidor.createContext("/", oIntercambio -> {
				byte[] aRespuesta;
				try {
					TimeStampRequest oPeticion = new TimeStampRequest(IOUtils.toByteArray(oIntercambio.getRequestBody()));
					aRespuesta = oGen.generate(oPeticion, BigInteger.valueOf(nSerie.incrementAndGet()), new Date()).getEncoded();
				} catch (Exception e) {
					oIntercambio.sendResponseHeaders(400, -1);
					return;
				}
				oIntercambio.getResponseHeaders().set("Content-Type", "application/timestamp-reply");
				oIntercambio.sendResponseHeaders(200, aRespuesta.length);
				try (OutputStream os = oIntercambio.getResponseBody()) {
					os.write(aRespuesta);
				}
			});
			oServidor.start();
			cUrl = "http://localhost:" + oServidor.getAddress().getPort() + "/";
		}
		return cUrl;
	}
}
