/*
 * Sustituto (stubs/) del servicio CarFirma de firma en dos pasos, que no se puede obtener: guarda
 * los documentos subidos, da el hash a firmar, incrusta la firma, estampa pies y sella con este
 * proyecto (FirmadorPdf, ImpresorPie) y una clave de sello propia; firma también con un certificado
 * itinerante pidiéndolo al servicio de itinerancia. JSON con las clases servicios/io del proyecto.
 * Escucha en localhost, puerto de la propiedad puerto.carfirma (18081 si no está).
 */
package servidores.carfirma;

import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response.Status;

import org.sydaza.dgtic.carfirma.CarFirmaCliente;
import org.sydaza.dgtic.carfirma.adaptadores.CarFirmaPdfConfiguration;
import org.sydaza.dgtic.carfirma.firmadores.CarFirmaFirmadorFactory;
import org.sydaza.dgtic.carfirma.pdf.FirmadorPdf;
import org.sydaza.dgtic.carfirma.pdf.pie.ImpresorPie;
import org.sydaza.dgtic.carfirma.servicios.io.PeticionEstampacionPie;
import org.sydaza.dgtic.carfirma.servicios.io.PeticionFirma;
import org.sydaza.dgtic.carfirma.servicios.io.PeticionFirmaPdfConfiguracion;
import org.sydaza.dgtic.carfirma.servicios.io.PeticionFirmaPie;
import org.sydaza.dgtic.carfirma.servicios.io.PeticionSellado;
import org.sydaza.dgtic.carfirma.servicios.io.PortadorBase;
import org.sydaza.dgtic.carfirma.servicios.io.PortadorCertificados;
import org.sydaza.dgtic.carfirma.util.CarFirmaUtil;
import org.sydaza.dgtic.carfirma.util.TipoFirma;
import org.sydaza.dgtic.itinerancia.ItineranciaCliente;
import org.sydaza.dgtic.itinerancia.ItineranciaClienteFactory;
import org.sydaza.dgtic.itinerancia.util.ItineranciaUtil;

import servidores.ArranqueRest;
import servidores.CertificadosPrueba;

@Path(CarFirmaCliente.pathRaiz)
@Consumes(MediaType.APPLICATION_JSON)
@Produces(MediaType.APPLICATION_JSON)
public class ServidorCarFirma {

	/** Entrada del almacén del servidor con la clave de sello, y su clave. */
	public static final String ALIAS_SELLO = "sello";
	public static final String CLAVE_SELLO = "sello1234";

	private static String cUrl = null;

	/** Documento subido: su petición, el firmador entre el hash y el final, y el resultado. */
	private static class Documento {
		private PeticionFirma oPeticion;
		private byte[] aOriginal;
		private Object oFirmador;
		private byte[] aResultado;
	}

	private final Map<String, Documento> mDocumentos = new ConcurrentHashMap<String, Documento>();

	private final KeyStore oAlmacen;

	private ServidorCarFirma() throws Exception {
		oAlmacen = KeyStore.getInstance("PKCS12");
		oAlmacen.load(null, null);
		KeyStore.PrivateKeyEntry oSello = CertificadosPrueba.emitir("CN=Sello de pruebas,O=Organismo Ejemplo,C=ES",
				CertificadosPrueba.getRaiz(), false);
		oAlmacen.setKeyEntry(ALIAS_SELLO, oSello.getPrivateKey(), CLAVE_SELLO.toCharArray(), oSello.getCertificateChain());
	}

	public static void main(String[] _args) throws Exception {
		System.out.println("CarFirma en " + arrancar());
	}

	/** Arranca el servidor una vez por proceso; devuelve su URL base. */
	public static synchronized String arrancar() throws Exception {
		if (cUrl == null) {
			cUrl = ArranqueRest.arrancar("puerto.carfirma", "18081", new ServidorCarFirma());
		}
		return cUrl;
	}

	@PUT
	@Path("pdfPie/estampa")
	public PortadorBase estampar(PeticionEstampacionPie _oPeticion) throws Exception {
		ImpresorPie oPie = new ImpresorPie(_oPeticion.getContenido());
		if (_oPeticion.getNumeroFirmantes() > 0 || _oPeticion.isCvd()) {
			oPie.setFirmantes(_oPeticion.getNumeroFirmantes(), _oPeticion.isCvd(), _oPeticion.getCargos(),
					_oPeticion.isNumerar(), _oPeticion.isConcatenar());
		}
		oPie.setDatosDocumento(_oPeticion.getExpediente(), _oPeticion.getTipoDocumento(),
				_oPeticion.getNumeroDocumento(), _oPeticion.getProcedimiento());
		oPie.setPdfA(_oPeticion.isPdfA());
		return portador(oPie.estampar());
	}

	@PUT
	public String preparar(PeticionFirma _oPeticion) {
		if (_oPeticion.getTipoFirma() != TipoFirma.PDF.getTipo()) {
			throw ArranqueRest.error(Status.BAD_REQUEST, "Solo se firman documentos PDF");
		}
		return guardar(_oPeticion);
	}

	@PUT
	@Path("pdfConf")
	public String prepararConfiguracion(PeticionFirmaPdfConfiguracion _oPeticion) {
		return guardar(_oPeticion);
	}

	@PUT
	@Path("pdfPie")
	public String prepararPie(PeticionFirmaPie _oPeticion) {
		return guardar(_oPeticion);
	}

	@POST
	@Path("hash/{id}")
	public PortadorBase hash(@PathParam("id") String _cId, PortadorCertificados _oCertificados) throws Exception {
		return portador(hash(documento(_cId), _oCertificados.getContenido(), _oCertificados.getRoot()));
	}

	@POST
	@Path("{id}")
	public void finalizar(@PathParam("id") String _cId, PortadorBase _oFirma) throws Exception {
		finalizar(documento(_cId), _oFirma.getContenido());
	}

	@GET
	@Path("{id}")
	public PortadorBase resultado(@PathParam("id") String _cId) {
		Documento oDoc = documento(_cId);
		if (oDoc.aResultado == null) {
			throw ArranqueRest.error(Status.NOT_FOUND, "Documento sin firmar: " + _cId);
		}
		return portador(oDoc.aResultado);
	}

	@GET
	@Path("origen/{id}")
	public PortadorBase origen(@PathParam("id") String _cId) {
		return portador(documento(_cId).aOriginal);
	}

	@DELETE
	@Path("{id}")
	public void borrar(@PathParam("id") String _cId) {
		if (mDocumentos.remove(_cId) == null) {
			throw ArranqueRest.error(Status.NOT_FOUND, "Documento desconocido: " + _cId);
		}
	}

	/** Sella con la configuración visual del documento subido y un CSV que genera el servidor. */
	@PUT
	@Path("pdfConf/sello/{id}")
	public PortadorBase sellarConfiguracion(@PathParam("id") String _cId, PeticionSellado _oPeticion) throws Exception {
		Documento oDoc = documento(_cId);
		if (!(oDoc.oPeticion instanceof PeticionFirmaPdfConfiguracion)) {
			throw ArranqueRest.error(Status.BAD_REQUEST, "El documento no se subió con configuración: " + _cId);
		}
		CarFirmaPdfConfiguration oConf = configuracion((PeticionFirmaPdfConfiguracion) oDoc.oPeticion);
		anadirCsv(oConf, nuevoCsv());
		oDoc.aResultado = firmadorPdf(oDoc.aOriginal, _oPeticion, _oPeticion.isPdfA())
				.sellar(clave(_oPeticion), cadena(_oPeticion), oConf);
		return portador(oDoc.aResultado);
	}

	@PUT
	@Path("pdfPie/sello")
	public PortadorBase sellarPie(PeticionSellado _oPeticion) throws Exception {
		return portador(impresorPie(_oPeticion.getContenido(), _oPeticion, _oPeticion.isPdfA())
				.sellar(clave(_oPeticion), cadena(_oPeticion), _oPeticion.getCsv()));
	}

	/** Sello lateral: el texto del CSV en vertical junto al borde derecho de cada página. */
	@PUT
	@Path("sello")
	public PortadorBase sellarLateral(PeticionSellado _oPeticion) throws Exception {
		CarFirmaPdfConfiguration oConf = new CarFirmaPdfConfiguration();
		oConf.setFirmaVisible(true);
		oConf.setRotacion(true);
		oConf.setCoorX(-1);
		oConf.setCoorY(20);
		oConf.setAnchura(250);
		oConf.setAltura(10);
		anadirCsv(oConf, (_oPeticion.getCsv() != null) ? _oPeticion.getCsv() : nuevoCsv());
		return portador(firmadorPdf(_oPeticion.getContenido(), _oPeticion, _oPeticion.isPdfA())
				.sellar(clave(_oPeticion), cadena(_oPeticion), oConf));
	}

	/**
	 * Firma con un certificado itinerante: el cuerpo es la cadena "itStr]urlItinerancia]sesion";
	 * cada id (separados por "/") se firma con la clave de esa sesión.
	 */
	@POST
	@Path("itinerante/{ids: .+}")
	public void firmarItinerante(@PathParam("ids") String _cIds, String _cItinerancia) throws Exception {
		ItineranciaCliente oCliente = ItineranciaClienteFactory.getInstance(ItineranciaUtil.urlBaseFromItineranciaString(_cItinerancia));
		String cSesion = ItineranciaUtil.idFromItineranciaString(_cItinerancia);
		Certificate[] aCadena = oCliente.getPublicKey(cSesion);
		PrivateKey oClave = oCliente.getPrivateKey(cSesion);
		if (oClave == null) {
			throw ArranqueRest.error(Status.FORBIDDEN, "La clave de la sesión necesita el PIN");
		}
		for (String cId : _cIds.split(CarFirmaUtil.token_Separador_Multiple)) {
			Documento oDoc = documento(cId);
			byte[] aHash = hash(oDoc, aCadena[0].getEncoded(), (aCadena.length > 1) ? aCadena[1].getEncoded() : null);
			finalizar(oDoc, CarFirmaFirmadorFactory.getInstance(TipoFirma.PDF).firmar(oClave, aHash));
		}
	}

	private String guardar(PeticionFirma _oPeticion) {
		Documento oDoc = new Documento();
		oDoc.oPeticion = _oPeticion;
		oDoc.aOriginal = _oPeticion.getContenido();
		String cId = UUID.randomUUID().toString().replace("-", "");
		mDocumentos.put(cId, oDoc);
		return cId;
	}

	private Documento documento(String _cId) {
		Documento oDoc = mDocumentos.get(_cId);
		if (oDoc == null) {
			throw ArranqueRest.error(Status.NOT_FOUND, "Documento desconocido: " + _cId);
		}
		return oDoc;
	}

	/** Paso 1: prepara la firma y guarda el firmador, que tiene el estado hasta el paso 3. */
	private static byte[] hash(Documento _oDoc, byte[] _aCert, byte[] _aRaiz) throws Exception {
		synchronized (_oDoc) {
			String cCert = Base64.getEncoder().encodeToString(_aCert);
			String cRaiz = (_aRaiz == null) ? null : Base64.getEncoder().encodeToString(_aRaiz);
			if (_oDoc.oPeticion instanceof PeticionFirmaPie) {
				PeticionFirmaPie oPet = (PeticionFirmaPie) _oDoc.oPeticion;
				ImpresorPie oPie = impresorPie(_oDoc.aOriginal, oPet, oPet.isPdfA());
				_oDoc.oFirmador = oPie;
				return oPie.firmar2pasos_pre(cCert, cRaiz, oPet.getNumeroFirmante(), oPet.getFirmante(),
						oPet.getObservaciones(), oPet.getCargo());
			}
			boolean lConf = _oDoc.oPeticion instanceof PeticionFirmaPdfConfiguracion;
			FirmadorPdf oFirmador = firmadorPdf(_oDoc.aOriginal, _oDoc.oPeticion,
					lConf && ((PeticionFirmaPdfConfiguracion) _oDoc.oPeticion).isPdfA());
			_oDoc.oFirmador = oFirmador;
			return oFirmador.firmar2pasos_pre(cCert, cRaiz,
					lConf ? configuracion((PeticionFirmaPdfConfiguracion) _oDoc.oPeticion) : null);
		}
	}

	/** Paso 3: incrusta la firma RSA del hash. */
	private static void finalizar(Documento _oDoc, byte[] _aFirma) throws Exception {
		synchronized (_oDoc) {
			if (_oDoc.oFirmador == null) {
				throw ArranqueRest.error(Status.CONFLICT, "Falta pedir el hash del documento");
			}
			_oDoc.aResultado = (_oDoc.oFirmador instanceof ImpresorPie)
					? ((ImpresorPie) _oDoc.oFirmador).firmar2pasos_post(_aFirma)
					: ((FirmadorPdf) _oDoc.oFirmador).firmar2pasos_post(_aFirma);
			_oDoc.oFirmador = null;
		}
	}

	private static FirmadorPdf firmadorPdf(byte[] _aDoc, PeticionFirma _oPeticion, boolean _lPdfA) {
		FirmadorPdf oFirmador = new FirmadorPdf(_aDoc);
		oFirmador.setPdfA(_lPdfA);
		if (_oPeticion.getTsaUrl() != null) {
			oFirmador.setTsa(_oPeticion.getTsaUrl(), _oPeticion.getTsaUsr(), _oPeticion.getTsaPwd());
		}
		if (_oPeticion.isOcsp()) {
			oFirmador.setOcsp(_oPeticion.getOcspUrl());
		}
		return oFirmador;
	}

	private static ImpresorPie impresorPie(byte[] _aDoc, PeticionFirma _oPeticion, boolean _lPdfA) {
		ImpresorPie oPie = new ImpresorPie(_aDoc);
		oPie.setPdfA(_lPdfA);
		if (_oPeticion.getTsaUrl() != null) {
			oPie.setTsa(_oPeticion.getTsaUrl(), _oPeticion.getTsaUsr(), _oPeticion.getTsaPwd());
		}
		if (_oPeticion.isOcsp()) {
			oPie.setOcsp(_oPeticion.getOcspUrl());
		}
		return oPie;
	}

	private static CarFirmaPdfConfiguration configuracion(PeticionFirmaPdfConfiguracion _oPet) {
		CarFirmaPdfConfiguration oConf = new CarFirmaPdfConfiguration();
		oConf.setUbicacion(_oPet.getUbicacion());
		oConf.setRazon(_oPet.getRazon());
		oConf.setContacto(_oPet.getContacto());
		oConf.setTextoFirma(_oPet.getTextoFirma());
		oConf.setRotacion(_oPet.isRotacion());
		oConf.setCoorX(_oPet.getCoorX());
		oConf.setCoorY(_oPet.getCoorY());
		oConf.setAnchura(_oPet.getAnchura());
		oConf.setAltura(_oPet.getAltura());
		oConf.setFontTexto(_oPet.getFontTexto());
		oConf.setTamanoTexto(_oPet.getTamanoTexto());
		oConf.setFirmaVisible(_oPet.isFirmaVisible());
		oConf.setImagenFirma(_oPet.getImagenFirma());
		oConf.setMarcaAgua(_oPet.isMarcaAgua());
		oConf.setImagenMarca(_oPet.getImagenMarca());
		oConf.setMarcaPrimeraPagina(_oPet.isMarcaPrimeraPagina());
		oConf.setCertificar(_oPet.isCertificar());
		return oConf;
	}

	/** El código de verificación va en la razón de la firma y en su texto visible. */
	private static void anadirCsv(CarFirmaPdfConfiguration _oConf, String _cCsv) {
		String cTexto = "CSV: " + _cCsv;
		_oConf.setRazon((_oConf.getRazon() == null) ? cTexto : _oConf.getRazon() + " " + cTexto);
		_oConf.setTextoFirma((_oConf.getTextoFirma() == null) ? cTexto : _oConf.getTextoFirma() + " " + cTexto);
	}

	private static String nuevoCsv() {
		return UUID.randomUUID().toString().replace("-", "").substring(0, 16).toUpperCase();
	}

	private PrivateKey clave(PeticionSellado _oPeticion) throws Exception {
		if (_oPeticion.getAlias() == null || !oAlmacen.isKeyEntry(_oPeticion.getAlias())) {
			throw ArranqueRest.error(Status.NOT_FOUND, "Sello desconocido: " + _oPeticion.getAlias());
		}
		try {
			return FirmadorPdf.getPrivateKey(oAlmacen, _oPeticion.getAlias(), String.valueOf(_oPeticion.getPwd()));
		} catch (java.security.UnrecoverableKeyException e) {
			throw ArranqueRest.error(Status.FORBIDDEN, "Clave del sello incorrecta");
		}
	}

	private Certificate[] cadena(PeticionSellado _oPeticion) throws Exception {
		return FirmadorPdf.getCertificateChain(oAlmacen, _oPeticion.getAlias());
	}

	private static PortadorBase portador(byte[] _aContenido) {
		PortadorBase oPortador = new PortadorBase();
		oPortador.setContenido(_aContenido);
		return oPortador;
	}
}
