/*
 * Sustituto (stubs/) de la plataforma Viafirma de autenticación y firma móviles, que no se puede
 * obtener. Servicios para la aplicación (con su clave y contraseña de viafirma.properties): subir
 * un documento con su política de firma y recoger el resultado de una operación. Páginas para el
 * navegador: autenticación y firma, donde se elige uno de los certificados de prueba (claves RSA
 * hechas al arrancar); la firma se hace con FirmadorPdf de este proyecto y, como la autenticación
 * o la cancelación, vuelve a la dirección de la aplicación (/movilResponse) con el id del
 * resultado. Los documentos, original y firmado, en /v/<id>?o y ?d. Escucha en localhost, puerto
 * de la propiedad puerto.viafirma (18083 si no está), bajo /viafirma.
 */
package servidores.viafirma;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x500.style.IETFUtils;
import org.sydaza.dgtic.carfirma.adaptadores.CarFirmaPdfConfiguration;
import org.sydaza.dgtic.carfirma.pdf.FirmadorPdf;

import servidores.CertificadosPrueba;

public class ServidorViafirma {

	private static final String RAIZ = "/viafirma";
	/** Puntos por milímetro, como FirmadorPdf, que además desplaza 10 mm la X de la firma. */
	private static final float MM2PT = 72f / 25.4f;
	private static final ASN1ObjectIdentifier ID_ORGANIZACION = new ASN1ObjectIdentifier("2.5.4.97");

	private static ServidorViafirma oServidor = null;
	private static String cUrl = null;

	/** Usuario de prueba: su tipo de certificado y su clave con la cadena. */
	private static class Usuario {
		private String cTipoLegal;
		private KeyStore.PrivateKeyEntry oClave;
	}

	/** Documento subido: original, firmado y los parámetros de su política. */
	private static class Documento {
		private byte[] aOriginal;
		private byte[] aFirmado;
		private Map<String, String> mPolitica;
	}

	/** Operación abierta en el navegador: autenticación (ids null) o firma de los ids, y la vuelta. */
	private static class Operacion {
		private String cIds;
		private String cRetorno;
	}

	private final Map<String, Usuario> mUsuarios = new LinkedHashMap<String, Usuario>();
	private final Map<String, Documento> mDocumentos = new ConcurrentHashMap<String, Documento>();
	private final Map<String, Operacion> mOperaciones = new ConcurrentHashMap<String, Operacion>();
	private final Map<String, Properties> mResultados = new ConcurrentHashMap<String, Properties>();
	private final String cAutorizacion;

	private ServidorViafirma() throws Exception {
		// The three test holders are created here, each with a fresh key pair issued by the test
		// CA, so their keys change on every start, and signing or authentication can only use one
		// of these three. The real Viafirma platform instead works with the certificate the user
		// actually holds.
		usuario("fisica", "CERTIFICADO_PERSONA_FISICA",
				"CN=GARCIA PEREZ JUAN - 12345678Z,SERIALNUMBER=IDCES-12345678Z,GIVENNAME=JUAN,SURNAME=GARCIA PEREZ,E=juan@sydaza.example,C=ES");
		usuario("empresa", "CERTIFICADO_PERSONA_JURIDICA",
				"CN=EMPRESA DE PRUEBAS SL - CIF B12345674,SERIALNUMBER=IDCES-87654321X,GIVENNAME=PEDRO,SURNAME=LOPEZ RUIZ,"
						+ "2.5.4.97=VATES-B12345674,O=EMPRESA DE PRUEBAS SL,E=empresa@sydaza.example,C=ES");
		usuario("empleado", "CERTIFICADO_EMPLEADO_PUBLICO",
				"CN=RUIZ SANZ ANA - 11111111H,SERIALNUMBER=IDCES-11111111H,GIVENNAME=ANA,SURNAME=RUIZ SANZ,2.5.4.97=VATES-S2600001A,"
						+ "O=ORGANISMO EJEMPLO,OU=INFORMATICA,E=ana@sydaza.example,C=ES");
		Properties oAjustes = new Properties();
		InputStream oEntrada = getClass().getClassLoader().getResourceAsStream("org/sydaza/dgtic/movil/firma/viafirma.properties");
		try {
			oAjustes.load(oEntrada);
		} finally {
			oEntrada.close();
		}
		cAutorizacion = "Basic " + Base64.getEncoder().encodeToString((oAjustes.getProperty("viaFirma_API_KEY") + ":"
				+ oAjustes.getProperty("viaFirma_API_PASS")).getBytes(StandardCharsets.UTF_8));
	}

	public static void main(String[] _args) throws Exception {
		System.out.println("Viafirma en " + arrancar());
	}

	/** Arranca la plataforma una vez por proceso; devuelve su URL pública. */
	public static synchronized String arrancar() throws Exception {
		if (cUrl == null) {
			oServidor = new ServidorViafirma();
			HttpServer oHttp = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(System.getProperty("puerto.viafirma", "18083"))), 0);
			oHttp.createContext(RAIZ, _oInt -> oServidor.atender(_oInt));
			oHttp.setExecutor(Executors.newCachedThreadPool());
			oHttp.start();
			cUrl = "http://localhost:" + oHttp.getAddress().getPort() + RAIZ;
		}
		return cUrl;
	}

	private void atender(HttpExchange _oInt) throws IOException {
		try {
			String cRuta = _oInt.getRequestURI().getPath().substring(RAIZ.length());
			Map<String, String> mParam = parametros(_oInt.getRequestURI().getRawQuery());
			if (cRuta.startsWith("/servicios/")) {
				if (!cAutorizacion.equals(_oInt.getRequestHeaders().getFirst("Authorization"))) {
					responder(_oInt, 401, "text/plain", "Aplicación no autorizada");
				} else if (cRuta.equals("/servicios/documentos") && "POST".equals(_oInt.getRequestMethod())) {
					responder(_oInt, 200, "text/plain", subir(IOUtils.toByteArray(_oInt.getRequestBody()), mParam));
				} else if (cRuta.startsWith("/servicios/resultados/") && mResultados.containsKey(cRuta.substring(22))) {
					ByteArrayOutputStream oSalida = new ByteArrayOutputStream();
					mResultados.remove(cRuta.substring(22)).store(oSalida, null);
					responder(_oInt, 200, "text/plain", oSalida.toByteArray());
				} else {
					responder(_oInt, 404, "text/plain", "No existe: " + cRuta);
				}
			} else if (cRuta.equals("/autenticar") || cRuta.equals("/firmar")) {
				Operacion oOp = new Operacion();
				oOp.cIds = mParam.get("ids");
				oOp.cRetorno = mParam.get("retorno");
				String cOp = UUID.randomUUID().toString();
				mOperaciones.put(cOp, oOp);
				responder(_oInt, 200, "text/html; charset=UTF-8", pagina(cOp, oOp));
			} else if ((cRuta.equals("/aceptar") || cRuta.equals("/cancelar")) && mOperaciones.containsKey(String.valueOf(mParam.get("op")))) {
				Operacion oOp = mOperaciones.remove(mParam.get("op"));
				Properties oResultado = cRuta.equals("/cancelar") ? estado("cancelado") : aceptar(oOp, mParam.get("certificado"));
				String cId = UUID.randomUUID().toString();
				mResultados.put(cId, oResultado);
				// Vuelta a la aplicación con el id del resultado, que su servlet pide a los servicios
				_oInt.getResponseHeaders().set("Location", oOp.cRetorno + (oOp.cRetorno.contains("?") ? "&" : "?") + "vfResultado=" + cId);
				responder(_oInt, 302, "text/plain", "");
			} else if (cRuta.startsWith("/v/") && mDocumentos.containsKey(cRuta.substring(3))) {
				Documento oDoc = mDocumentos.get(cRuta.substring(3));
				byte[] aDoc = mParam.containsKey("o") ? oDoc.aOriginal : mParam.containsKey("d") ? oDoc.aFirmado : null;
				responder(_oInt, aDoc == null ? 404 : 200, "application/pdf", aDoc == null ? new byte[0] : aDoc);
			} else {
				responder(_oInt, 404, "text/plain", "No existe: " + cRuta);
			}
		} catch (Exception e) {
			e.printStackTrace();
			responder(_oInt, 500, "text/plain", String.valueOf(e));
		}
	}

	private String subir(byte[] _aDatos, Map<String, String> _mParam) {
		if (!"PDF".equals(_mParam.get("tipo"))) {
			throw new IllegalArgumentException("Solo se firman documentos PDF");
		}
		Documento oDoc = new Documento();
		oDoc.aOriginal = _aDatos;
		oDoc.mPolitica = _mParam;
		String cId = UUID.randomUUID().toString().replace("-", "");
		mDocumentos.put(cId, oDoc);
		return cId;
	}

	/** Autentica con el certificado elegido, o firma con él los documentos de la operación. */
	private Properties aceptar(Operacion _oOp, String _cUsuario) {
		Usuario oUsu = mUsuarios.get(String.valueOf(_cUsuario));
		try {
			if (oUsu == null) {
				throw new IllegalArgumentException("Certificado desconocido: " + _cUsuario);
			}
			if (_oOp.cIds == null) {
				return datosUsuario(oUsu);
			}
			for (String cId : _oOp.cIds.split(";")) {
				Documento oDoc = mDocumentos.get(cId);
				if (oDoc == null) {
					throw new IllegalArgumentException("Documento desconocido: " + cId);
				}
				oDoc.aFirmado = new FirmadorPdf(oDoc.aOriginal).firmar(oUsu.oClave.getPrivateKey(), oUsu.oClave.getCertificateChain(),
						configuracion(oDoc.mPolitica));
			}
			Properties oResultado = estado("firmado");
			oResultado.setProperty("signId", _oOp.cIds);
			return oResultado;
		} catch (Exception e) {
			Properties oResultado = estado("error");
			oResultado.setProperty("mensaje", e.getMessage());
			return oResultado;
		}
	}

	/** Los datos del titular, leídos del sujeto y el emisor de su certificado. */
	private static Properties datosUsuario(Usuario _oUsu) {
		X509Certificate oCert = (X509Certificate) _oUsu.oClave.getCertificate();
		X500Name oSujeto = X500Name.getInstance(oCert.getSubjectX500Principal().getEncoded());
		String cSerie = campo(oSujeto, BCStyle.SERIALNUMBER).replaceFirst("^IDCES-", "");
		String cOrganizacionId = campo(oSujeto, ID_ORGANIZACION).replaceFirst("^VATES-", "");
		String[] aApellidos = campo(oSujeto, BCStyle.SURNAME).split(" ", 2);
		Properties oDatos = estado("autenticado");
		oDatos.setProperty("typeLegal", _oUsu.cTipoLegal);
		oDatos.setProperty("numberUserId", "CERTIFICADO_PERSONA_JURIDICA".equals(_oUsu.cTipoLegal) ? cOrganizacionId : cSerie);
		oDatos.setProperty("email", campo(oSujeto, BCStyle.E));
		oDatos.setProperty("firstName", campo(oSujeto, BCStyle.GIVENNAME));
		oDatos.setProperty("lastName", aApellidos[0]);
		oDatos.setProperty("apellido2", (aApellidos.length > 1) ? aApellidos[1] : "");
		oDatos.setProperty("caName", oCert.getIssuerX500Principal().getName());
		oDatos.setProperty("typeCertificate", "Certificado de pruebas");
		oDatos.setProperty("numberIdResponsable", cSerie);
		oDatos.setProperty("numberIdOrganizacion", cOrganizacionId);
		oDatos.setProperty("organizacion", campo(oSujeto, BCStyle.O));
		oDatos.setProperty("2.16.724.1.3.5.3.2.3", cOrganizacionId);
		oDatos.setProperty("2.16.724.1.3.5.3.2.10", campo(oSujeto, BCStyle.OU));
		return oDatos;
	}

	/**
	 * La firma visible de la política: el recuadro (en puntos) pasa a milímetros, y [CN] al nombre
	 * del firmante. La página 0 es la última: FirmadorPdf pone entonces el campo en todas.
	 */
	private static CarFirmaPdfConfiguration configuracion(Map<String, String> _mPolitica) {
		String cRecuadro = _mPolitica.get("DIGITAL_SIGN_RECTANGLE");
		if (cRecuadro == null) {
			return null;
		}
		String[] aRecuadro = cRecuadro.split(",");
		CarFirmaPdfConfiguration oConf = new CarFirmaPdfConfiguration();
		oConf.setFirmaVisible(true);
		oConf.setCoorX(Math.round(Integer.parseInt(aRecuadro[0]) / MM2PT) - 10);
		oConf.setCoorY(Math.round(Integer.parseInt(aRecuadro[1]) / MM2PT));
		oConf.setAnchura(Math.round(Integer.parseInt(aRecuadro[2]) / MM2PT));
		oConf.setAltura(Math.round(Integer.parseInt(aRecuadro[3]) / MM2PT));
		oConf.setMarcaPrimeraPagina("1".equals(_mPolitica.get("DIGITAL_SIGN_PAGE")));
		oConf.setTextoFirma(String.valueOf(_mPolitica.get("DIGITAL_SIGN_STAMPER_TEXT")).replace("[CN]", CarFirmaPdfConfiguration.NOMBRE));
		oConf.setUbicacion(_mPolitica.get("DIGITAL_SIGN_LOCATION"));
		oConf.setRazon(_mPolitica.get("DIGITAL_SIGN_REASON"));
		return oConf;
	}

	/** Página donde se elige el certificado, con los documentos que se van a firmar. */
	private String pagina(String _cOp, Operacion _oOp) {
		StringBuilder cHtml = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset='UTF-8'><title>Viafirma</title></head><body>\n");
		if (_oOp.cIds == null) {
			cHtml.append("<h1>Autenticación</h1>\n");
		} else {
			cHtml.append("<h1>Firma</h1>\n<ul>\n");
			for (String cId : _oOp.cIds.split(";")) {
				cHtml.append("<li><a href='v/").append(escapar(cId)).append("?o'>").append(escapar(cId)).append("</a></li>\n");
			}
			cHtml.append("</ul>\n");
		}
		cHtml.append("<p>Elija su certificado:</p>\n<ul>\n");
		for (Map.Entry<String, Usuario> oUsu : mUsuarios.entrySet()) {
			cHtml.append("<li><a id='").append(oUsu.getKey()).append("' href='aceptar?op=").append(_cOp).append("&amp;certificado=").append(oUsu.getKey())
					.append("'>").append(escapar(campo(X500Name.getInstance(((X509Certificate) oUsu.getValue().oClave.getCertificate())
							.getSubjectX500Principal().getEncoded()), BCStyle.CN)))
					.append("</a></li>\n");
		}
		return cHtml.append("</ul>\n<p><a id='cancelar' href='cancelar?op=").append(_cOp).append("'>Cancelar</a></p>\n</body></html>\n").toString();
	}

	private void usuario(String _cNombre, String _cTipoLegal, String _cDn) throws Exception {
		Usuario oUsu = new Usuario();
		oUsu.cTipoLegal = _cTipoLegal;
		oUsu.oClave = CertificadosPrueba.emitir(_cDn, CertificadosPrueba.getRaiz(), false);
		mUsuarios.put(_cNombre, oUsu);
	}

	private static Properties estado(String _cEstado) {
		Properties oResultado = new Properties();
		oResultado.setProperty("estado", _cEstado);
		return oResultado;
	}

	private static String campo(X500Name _oNombre, ASN1ObjectIdentifier _oId) {
		RDN[] aRdn = _oNombre.getRDNs(_oId);
		return (aRdn.length == 0) ? "" : IETFUtils.valueToString(aRdn[0].getFirst().getValue());
	}

	private static String escapar(String _cTexto) {
		return StringEscapeUtils.escapeHtml(_cTexto);
	}

	private static Map<String, String> parametros(String _cConsulta) throws IOException {
		Map<String, String> mParam = new HashMap<String, String>();
		if (_cConsulta != null) {
			for (String cPar : _cConsulta.split("&")) {
				int nIgual = cPar.indexOf('=');
				mParam.put(URLDecoder.decode((nIgual < 0) ? cPar : cPar.substring(0, nIgual), "UTF-8"),
						(nIgual < 0) ? "" : URLDecoder.decode(cPar.substring(nIgual + 1), "UTF-8"));
			}
		}
		return mParam;
	}

	private static void responder(HttpExchange _oInt, int _nEstado, String _cTipo, String _cCuerpo) throws IOException {
		responder(_oInt, _nEstado, _cTipo, _cCuerpo.getBytes(StandardCharsets.UTF_8));
	}

	private static void responder(HttpExchange _oInt, int _nEstado, String _cTipo, byte[] _aCuerpo) throws IOException {
		_oInt.getResponseHeaders().set("Content-Type", _cTipo);
		_oInt.sendResponseHeaders(_nEstado, (_aCuerpo.length == 0) ? -1 : _aCuerpo.length);
		OutputStream oSalida = _oInt.getResponseBody();
		oSalida.write(_aCuerpo);
		oSalida.close();
	}
}
