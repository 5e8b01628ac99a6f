package org.sydaza.dgtic.carfirma;

import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.UniformInterfaceException;
import com.sun.jersey.api.client.WebResource;
import com.sun.jersey.api.client.config.DefaultClientConfig;

import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.UriBuilder;

import org.sydaza.dgtic.carfirma.adaptadores.CarFirmaPdfConfiguration;
import org.sydaza.dgtic.carfirma.adaptadores.CarFirmaPieConfiguration;
import org.sydaza.dgtic.carfirma.excepciones.CarFirmaException;
import org.sydaza.dgtic.carfirma.firmadores.CarFirmaFirmador;
import org.sydaza.dgtic.carfirma.firmadores.CarFirmaFirmadorFactory;
import org.sydaza.dgtic.carfirma.servicios.io.PeticionEstampacionPie;
import org.sydaza.dgtic.carfirma.servicios.io.PeticionFirma;
import org.sydaza.dgtic.carfirma.servicios.io.PeticionFirmaPdfConfiguracion;
import org.sydaza.dgtic.carfirma.servicios.io.PeticionFirmaPie;
import org.sydaza.dgtic.carfirma.servicios.io.PeticionSellado;
import org.sydaza.dgtic.carfirma.servicios.io.PortadorBase;
import org.sydaza.dgtic.carfirma.servicios.io.PortadorCertificados;
import org.sydaza.dgtic.carfirma.util.TipoFirma;

/**
 * Client for a two-step signing service. A document is uploaded with prepararFirma or
 * prepararFirmaPdf, which returns an id. getHash sends the signer's certificates and gets back the
 * hash to sign. firmar signs that hash locally, finalizarFirma posts the signature, and
 * getDocumentoResultado fetches the signed document. delete removes the stored document. All HTTP
 * calls go under urlBase plus pathRaiz, and any non-success HTTP status reaches the caller as
 * CarFirmaException.
 */
public class CarFirmaCliente {

    /**
     * Path base donde esta alojado el servicio de firma .
     */
    public static final String pathRaiz = "servicioFirma/servicio2Pasos";
    /**
     * Path de peticion firma de itinerantes .
     */
    public static final String pathFirmaItinerancia = "itinerante";

    private static final String pathHash = "hash";
    private static final String pathPdfPie = "pdfPie";
    private static final String pathPdfConfiguracion = "pdfConf";
    private static final String pathEstampa = "estampa";
    private static final String pathSello = "sello";
    private static final String pathOrigen = "origen";

    private static final boolean dft_PdfA = false;

    private String urlBase = null;
    private WebResource oServBase = null;

    private String tsaUrl = null;
    private String tsaUsr = null;
    private String tsaPwd = null;

    private boolean ocsp = false;
    private String ocspUrl = null;


    /**
     * Instances come from CarFirmaClienteFactory. oServBase stays null until setUrlBase runs, so
     * every service method throws NullPointerException before that.
     */
    protected CarFirmaCliente() {
    }


    protected void setUrlBase(final String urlBase) {
        this.urlBase = urlBase;
        // A new Jersey Client is created on each call. A null urlBase makes UriBuilder.fromUri
        // throw IllegalArgumentException.
        this.oServBase = Client.create(new DefaultClientConfig())
                .resource(UriBuilder.fromUri(urlBase).build());
        // pathRaiz is appended here, so every later path() resolves below it. For example,
        // pathHash with id "X" becomes urlBase/servicioFirma/servicio2Pasos/hash/X.
        this.oServBase = this.oServBase.path(pathRaiz);
    }

    public String getUrlBase() {
        return this.urlBase;
    }


    public String getTsaUrl() {
        return this.tsaUrl;
    }


    public void setTsaUrl(final String _tsaUrl) {
        this.tsaUrl = _tsaUrl;
    }


    public String getTsaUsr() {
        return this.tsaUsr;
    }


    public void setTsaUsr(final String _tsaUsr) {
        this.tsaUsr = _tsaUsr;
    }


    public String getTsaPwd() {
        return this.tsaPwd;
    }


    public void setTsaPwd(final String _tsaPwd) {
        this.tsaPwd = _tsaPwd;
    }


    public boolean isOcsp() {
        return this.ocsp;
    }


    public void setOcsp(final boolean _ocsp) {
        this.ocsp = _ocsp;
    }


    public String getOcspUrl() {
        return this.ocspUrl;
    }


    public void setOcspUrl(final String _ocspUrl) {
        this.ocspUrl = _ocspUrl;
    }

    /**
     * Estampa el pie de firma en un documento PDF
     *
     * @return contenido del documento con el pie estampado
     */
    public byte[] estamparPie(final byte[] documento,
            final int numeroFirmantes, final boolean cvd,
            final String[] cargos, final boolean numerar,
            final boolean concatenar, final String procedimiento,
            final String expediente, final String tipoDocumento,
            final String numeroDocumento) throws CarFirmaException {
        byte[] oResultado = null;
        final PeticionEstampacionPie oPeticion = new PeticionEstampacionPie();
        // PDF/A output is always off for footer stamping.
        oPeticion.setPdfA(CarFirmaCliente.dft_PdfA);
        oPeticion.setContenido(documento);
        oPeticion.setNumeroFirmantes(numeroFirmantes);
        oPeticion.setCvd(cvd);
        oPeticion.setCargos(cargos);
        oPeticion.setNumerar(numerar);
        oPeticion.setConcatenar(concatenar);
        oPeticion.setProcedimiento(procedimiento);
        oPeticion.setExpediente(expediente);
        oPeticion.setTipoDocumento(tipoDocumento);
        oPeticion.setNumeroDocumento(numeroDocumento);
        try {
            // The path is pdfPie/estampa. The stamped document comes back in the PortadorBase
            // content, and no id is involved.
            final PortadorBase oPortador = this.oServBase.path(
                    CarFirmaCliente.pathPdfPie)
                    .path(CarFirmaCliente.pathEstampa)
                    .type(MediaType.APPLICATION_JSON)
                    .accept(MediaType.APPLICATION_JSON)
                    .put(PortadorBase.class, oPeticion);
            oResultado = oPortador.getContenido();
        } catch (final UniformInterfaceException e) {
            CarFirmaCliente.error(e);
        }
        return oResultado;
    }

    /**
     * Prepara un fichero para su firma
     *
     * @param tipoFirma especifica el tipo de firma a realizar: PDF (PAdES),
     * XML (CAdES) o binario (CMS)
     * @param documento a firmar
     * @return identificador del documento preparado
     */
    public String prepararFirma(final TipoFirma tipoFirma, final byte[] documento)
            throws CarFirmaException {
        String id = null;
        final PeticionFirma oPeticion = this.getInstancePeticionFirma(
                tipoFirma, documento, false, false, false);
        try {
            // A PUT to the base path itself returns the new document id as plain text, to be used
            // by getHash, finalizarFirma and the other id-based calls.
            id = this.oServBase.type(MediaType.APPLICATION_JSON)
                    .accept(MediaType.APPLICATION_JSON)
                    .put(String.class, oPeticion);
        } catch (final UniformInterfaceException e) {
            CarFirmaCliente.error(e);
        }

        return id;
    }

    /**
     * Prepara un fichero PDF para su firma con una configuracion concreta
     *
     * @param documento PDF a firmar
     * @param config caracteristicas de visualizacion del PDF resultante
     * @return identificador del documento preparado
     */
    public String prepararFirmaPdf(final byte[] documento,
            final CarFirmaPdfConfiguration config) throws CarFirmaException {
        String id = null;
        // The cast holds only because pdfConfigurado is the sole flag set, which yields
        // PeticionFirmaPdfConfiguracion.
        final PeticionFirmaPdfConfiguracion oPeticion = (PeticionFirmaPdfConfiguracion) this
                .getInstancePeticionFirma(TipoFirma.PDF, documento, true,
                        false, false);

        oPeticion.setPdfA(false);
        oPeticion.setUbicacion(config.getUbicacion());
        oPeticion.setRazon(config.getRazon());
        oPeticion.setContacto(config.getContacto());
        oPeticion.setTextoFirma(config.getTextoFirma());

        oPeticion.setRotacion(config.isRotacion());
        oPeticion.setCoorX(config.getCoorX());
        oPeticion.setCoorY(config.getCoorY());
        oPeticion.setAnchura(config.getAnchura());
        oPeticion.setAltura(config.getAltura());

        oPeticion.setFontTexto(config.getFontTexto());
        oPeticion.setTamanoTexto(config.getTamanoTexto());
        oPeticion.setFirmaVisible(config.isFirmaVisible());
        oPeticion.setImagenFirma(config.getImagenFirma());

        oPeticion.setMarcaAgua(config.isMarcaAgua());
        oPeticion.setImagenMarca(config.getImagenMarca());

        oPeticion.setMarcaPrimeraPagina(config.isMarcaPrimeraPagina());
        oPeticion.setCertificar(config.isCertificar());
        try {
            id = this.oServBase.path(CarFirmaCliente.pathPdfConfiguracion)
                    .type(MediaType.APPLICATION_JSON)
                    .accept(MediaType.APPLICATION_JSON)
                    .put(String.class, oPeticion);
        } catch (final UniformInterfaceException e) {
            CarFirmaCliente.error(e);
        }
        return id;
    }

    /**
     * Prepara un fichero PDF para su firma con una configuracion de pie
     *
     * @param documento PDF a firmar
     * @param config caracteristicas de visualizacion del PDF resultante
     * @return identificador del documento preparado
     */
    public String prepararFirmaPdf(final byte[] documento,
            final CarFirmaPieConfiguration config) throws CarFirmaException {
        String id = null;
        // The cast holds only because pdfPie is set and sellado is not, which yields
        // PeticionFirmaPie.
        final PeticionFirmaPie oPeticion = (PeticionFirmaPie) this
                .getInstancePeticionFirma(TipoFirma.PDF, documento,
                        false, true, false);

        oPeticion.setPdfA(false);
        oPeticion.setNumeroFirmante(config.getNumeroFirmante());
        oPeticion.setFirmante(config.getFirmante());
        oPeticion.setObservaciones(config.getObservaciones());
        oPeticion.setCargo(config.getCargo());
        try {
            id = this.oServBase.path(CarFirmaCliente.pathPdfPie)
                    .type(MediaType.APPLICATION_JSON)
                    .accept(MediaType.APPLICATION_JSON)
                    .put(String.class, oPeticion);
        } catch (final UniformInterfaceException e) {
            CarFirmaCliente.error(e);
        }
        return id;
    }

    /**
     * Sella un documento PDF previamente configurado
     *
     * @param id del documento a sellar obtenido a traves de
     * prepararFirmaPdf(byte[], CarFirmaPdfConfiguration)
     * @param alias nombre del usuario/administracion que aplica el sello. Debe
     * estar registrado
     * previamente en el sistema de verificacion de sellados
     * @param pwd identificacion/password necesarios para aplicar el sello en el
     * sistema de verificacion
     * de sellados
     * @return el PDF resultante con las caracteristicas visuales fijadas en la
     * configuracion y el
     * parrafo de identificacion necesario con el codigo a verificar en el
     * sistema de verificación
     * de sellados
     */
    public byte[] sellarConfiguracion(final String id, final String alias,
            final String pwd) throws CarFirmaException {
        byte[] oResultado = null;
        // sellado takes precedence over pdfConfigurado and yields PeticionSellado. No content is
        // sent because the document stored under id is sealed, and csv is left null.
        final PeticionSellado oPeticion = (PeticionSellado) this
                .getInstancePeticionFirma(TipoFirma.PDF, null, true,
                        false, true);
        oPeticion.setPdfA(false);
        oPeticion.setCsv(null);
        oPeticion.setAlias(alias);
        oPeticion.setPwd(pwd);
        try {
            // The path is pdfConf/sello/{id}. The id must come from the CarFirmaPdfConfiguration
            // overload of prepararFirmaPdf, which stores under pdfConf.
            final PortadorBase oPortador = this.oServBase.path(
                    CarFirmaCliente.pathPdfConfiguracion)
                    .path(CarFirmaCliente.pathSello)
                    .path(id)
                    .type(MediaType.APPLICATION_JSON)
                    .accept(MediaType.APPLICATION_JSON)
                    .put(PortadorBase.class, oPeticion);
            oResultado = oPortador.getContenido();
        } catch (final UniformInterfaceException e) {
            CarFirmaCliente.error(e);
        }
        return oResultado;
    }

    /**
     * Sella un documento PDF
     *
     * @param documento PDF a sellar
     * @param csv codigo de verificacion de sellados
     * @param alias nombre del usuario/administracion que aplica el sello. Debe
     * estar registrado
     * previamente en el sistema de verificacion de sellados
     * @param pwd identificacion/password necesario para aplicar el sello en el
     * sistema de verificacion
     * de sellados
     * @return el PDF sellado
     */
    public byte[] sellarPie(final byte[] documento, final String csv,
            final String alias, final String pwd) throws CarFirmaException {
        byte[] oResultado = null;
        final PeticionSellado oPeticion = (PeticionSellado) this
                .getInstancePeticionFirma(TipoFirma.PDF, documento,
                        false, false, true);
        oPeticion.setPdfA(false);
        oPeticion.setCsv(csv);
        oPeticion.setAlias(alias);
        oPeticion.setPwd(pwd);
        try {
            final PortadorBase oPortador = this.oServBase
                    .path(CarFirmaCliente.pathPdfPie)
                    .path(CarFirmaCliente.pathSello)
                    .type(MediaType.APPLICATION_JSON)
                    .accept(MediaType.APPLICATION_JSON)
                    .put(PortadorBase.class, oPeticion);
            oResultado = oPortador.getContenido();
        } catch (final UniformInterfaceException e) {
            CarFirmaCliente.error(e);
        }
        return oResultado;
    }

    /**
     * Sella un documento PDF
     *
     * @param documento PDF a sellar
     * @param csv codigo de verificacion de sellados
     * @param alias nombre del usuario/administracion que aplica el sello. Debe
     * estar registrado
     * previamente en el sistema de verificacion
     * de sellados
     * @param pwd identificacion/password necesarios para aplicar el sello en el
     * sistema de verificacion
     * de sellados
     * @return el PDF resultante con el parrafo de identificacion necesario con
     * el codigo a verificar en el sistema de verificación
     * de sellados
     */
    public byte[] sellarLateral(final byte[] documento, final String csv,
            final String alias, final String pwd) throws CarFirmaException {
        byte[] oResultado = null;
        final PeticionSellado oPeticion = (PeticionSellado) this
                .getInstancePeticionFirma(TipoFirma.PDF, documento,
                        false, false, true);
        oPeticion.setPdfA(false);
        oPeticion.setCsv(csv);
        oPeticion.setAlias(alias);
        oPeticion.setPwd(pwd);
        try {
            // The lateral seal goes straight to base/sello, while sellarPie goes to
            // base/pdfPie/sello. Only the endpoint tells the two apart, since their requests are
            // built the same way.
            final PortadorBase oPortador = this.oServBase
                    .path(CarFirmaCliente.pathSello)
                    .type(MediaType.APPLICATION_JSON)
                    .accept(MediaType.APPLICATION_JSON)
                    .put(PortadorBase.class, oPeticion);
            oResultado = oPortador.getContenido();
        } catch (final UniformInterfaceException e) {
            CarFirmaCliente.error(e);
        }
        return oResultado;
    }

    /**
     * Recibe el certificado del firmante para generar el hash a firmar.
     *
     * @param id documento a firmar
     * @param cadenaCertificados cadena completa del certificado
     * @return hash a firmar
     */
    public byte[] getHash(final String id,
            final Certificate[] cadenaCertificados) throws CarFirmaException {
        byte[] hash = null;
        try {
            final PortadorCertificados oPortadorCert = new PortadorCertificados();
            // Element 0 is sent as the signer certificate and element 1, if present, as root; any
            // further elements are ignored. An empty array throws ArrayIndexOutOfBoundsException
            // and a null array throws NullPointerException, neither of which is wrapped.
            oPortadorCert.setContenido(cadenaCertificados[0].getEncoded());
            if (cadenaCertificados.length > 1) {
                oPortadorCert.setRoot(cadenaCertificados[1].getEncoded());
            }
            final PortadorBase oPortador = this.oServBase
                    .path(CarFirmaCliente.pathHash)
                    .path(id)
                    .type(MediaType.APPLICATION_JSON)
                    .accept(MediaType.APPLICATION_JSON)
                    .post(PortadorBase.class, oPortadorCert);
            hash = oPortador.getContenido();
        } catch (final UniformInterfaceException e) {
            CarFirmaCliente.error(e);
        } catch (final CertificateEncodingException e) {
            // Only the message of the encoding failure is kept; the cause is not attached.
            throw new CarFirmaException(e.getMessage());
        }

        return hash;
    }

    /**
     * Firma un hash en local.
     *
     * @param tipoFirma especifica el tipo de firma a realizar: PDF (PAdES),
     * XML (CAdES) o binario (CMS)
     * @param clavePrivada obtenida del almacén local de certificados
     * @param hashFirmar contenido en bytes del hash a firmar
     * @return firma
     */
    public byte[] firmar(final TipoFirma tipoFirma,
            final PrivateKey clavePrivada, final byte[] hashFirmar) throws CarFirmaException {
        final CarFirmaFirmador oFirmador = CarFirmaFirmadorFactory
                .getInstance(tipoFirma);
        // Runs locally with no request to the service. The factory picks the signer implementation
        // for tipoFirma.
        final byte[] firma = oFirmador.firmar(clavePrivada, hashFirmar);
        return firma;
    }

    /**
     * Procesa la firma recibida para el documento y la aplica.
     *
     * @param id documento a firmar
     * @param firma en bytes como resultado del sistema de firmado
     */
    public void finalizarFirma(final String id, final byte[] firma) throws CarFirmaException {
        final PortadorBase oPortador = new PortadorBase();
        oPortador.setContenido(firma);
        try {
            // Posts the signature to base/{id}. No Accept type is set and any response body is
            // discarded.
            this.oServBase.path(id)
                    .type(MediaType.APPLICATION_JSON)
                    .post(oPortador);
        } catch (final UniformInterfaceException e) {
            CarFirmaCliente.error(e);
        }
    }

    /**
     * Obtiene el documento firmado
     *
     * @param id documento a firmar
     * @return contenido del documento
     */
    public byte[] getDocumentoResultado(final String id) throws CarFirmaException {
        byte[] oResultado = null;
        try {
            // A GET on base/{id} returns the signed result. getDocumentoOrigen uses origen/{id}
            // for the uploaded original.
            final PortadorBase oPortador = this.oServBase.path(id)
                    .accept(MediaType.APPLICATION_JSON)
                    .get(PortadorBase.class);
            oResultado = oPortador.getContenido();
        } catch (final UniformInterfaceException e) {
            CarFirmaCliente.error(e);
        }
        return oResultado;
    }

    /**
     * Obtiene el documento previamente subido
     *
     * @param id documento a firmar
     * @return contenido del documento previamente subido con prepararFirma()
     */
    public byte[] getDocumentoOrigen(final String id) throws CarFirmaException {
        byte[] oResultado = null;
        try {
            final PortadorBase oPortador = this.oServBase
                    .path(CarFirmaCliente.pathOrigen)
                    .path(id)
                    .accept(MediaType.APPLICATION_JSON)
                    .get(PortadorBase.class);
            oResultado = oPortador.getContenido();
        } catch (final UniformInterfaceException e) {
            CarFirmaCliente.error(e);
        }
        return oResultado;
    }

    /**
     * Elimina el documento a firmar
     *
     * @param id documento a eliminar
     */
    public void delete(final String id) throws CarFirmaException {
        try {
            // A DELETE on the same base/{id} resource used by finalizarFirma and
            // getDocumentoResultado.
            this.oServBase.path(id).delete();
        } catch (final UniformInterfaceException e) {
            CarFirmaCliente.error(e);
        }
    }

    /**
     * Builds the request subtype from the flags, checked in this order: sellado, then pdfPie, then
     * pdfConfigurado. Callers cast the result to the subtype they expect, so changing a flag
     * combination turns into a ClassCastException at the caller. Every request carries this
     * client's TSA and OCSP settings. A null tipoFirma throws NullPointerException.
     */
    private PeticionFirma getInstancePeticionFirma(final TipoFirma tipoFirma,
            final byte[] documento, final boolean pdfConfigurado,
            final boolean pdfPie, final boolean sellado) {
        PeticionFirma oPeticion = null;
        if (sellado) {
            oPeticion = new PeticionSellado();
        } else if (pdfPie) {
            oPeticion = new PeticionFirmaPie();
        } else if (pdfConfigurado) {
            oPeticion = new PeticionFirmaPdfConfiguracion();
        } else {
            oPeticion = new PeticionFirma();
        }
        oPeticion.setTipoFirma(tipoFirma.getTipo());
        oPeticion.setContenido(documento);
        oPeticion.setTsaUrl(this.tsaUrl);
        oPeticion.setTsaUsr(this.tsaUsr);
        oPeticion.setTsaPwd(this.tsaPwd);
        oPeticion.setOcsp(this.ocsp);
        oPeticion.setOcspUrl(this.ocspUrl);
        return oPeticion;
    }


    /**
     * Always throws, so the callers' trailing return is never reached with a failed HTTP status.
     * The message holds the status and the response body as text, for example "Status: 404 -
     * <body>".
     */
    private static void error(final UniformInterfaceException excepcion) throws CarFirmaException {
        final ClientResponse response = excepcion.getResponse();
        final int status = response.getStatus();
        final String mensaje = response.getEntity(String.class);
        throw new CarFirmaException(new StringBuilder().append("Status: ")
                .append(status).append(" - ").append(mensaje).toString());
    }


}
