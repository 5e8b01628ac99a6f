package org.sydaza.dgtic.carfirma.pdf;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.AcroFields;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfAConformanceLevel;
import com.itextpdf.text.pdf.PdfAStamper;
import com.itextpdf.text.pdf.PdfAnnotation;
import com.itextpdf.text.pdf.PdfArray;
import com.itextpdf.text.pdf.PdfDate;
import com.itextpdf.text.pdf.PdfDictionary;
import com.itextpdf.text.pdf.PdfFormField;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfSignature;
import com.itextpdf.text.pdf.PdfSignatureAppearance;
import com.itextpdf.text.pdf.PdfStamper;
import com.itextpdf.text.pdf.PdfString;
import com.itextpdf.text.pdf.PdfTemplate;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.pdf.security.BouncyCastleDigest;
import com.itextpdf.text.pdf.security.CertificateInfo;
import com.itextpdf.text.pdf.security.DigestAlgorithms;
import com.itextpdf.text.pdf.security.ExternalDigest;
import com.itextpdf.text.pdf.security.ExternalSignature;
import com.itextpdf.text.pdf.security.LtvTimestamp;
import com.itextpdf.text.pdf.security.LtvVerification;
import com.itextpdf.text.pdf.security.MakeSignature;
import com.itextpdf.text.pdf.security.OcspClient;
import com.itextpdf.text.pdf.security.PdfPKCS7;
import com.itextpdf.text.pdf.security.PrivateKeySignature;
import com.itextpdf.text.pdf.security.TSAClient;
import com.itextpdf.text.pdf.security.TSAClientBouncyCastle;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Security;
import java.security.Signature;
import java.security.SignatureException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.IOUtils;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.sydaza.agencia.tipos.Fecha;
import org.sydaza.agencia.tipos.FechaFactoria;
import org.sydaza.dgtic.carfirma.adaptadores.CarFirmaPdfConfiguration;
import org.sydaza.dgtic.carfirma.pdf.pie.ImpresorPie;
import org.sydaza.dgtic.carfirma.util.OcspCliente;

/**
 * Utilidades para firmar pdfs
 *
 */
@SuppressWarnings("deprecation")
public class FirmadorPdf {

    private static String prefijoCampoFirma = "campoFirma_";

    private static String sufijoCSV = "CSV";

    private static float in2pt = 72f;

    private static float in2cm = 2.54f;

    /**
     * De puntos a milímetros
     */
    private static float pt2mm = in2cm * 10 / in2pt;

    /**
     * De milímetros a puntos
     */
    private static float mm2pt = in2pt / (in2cm * 10);

    /**
     * Desfase en mm para el ancho de la firma
     */
    private static float desfaseX = 10;

    /**
     * Desfase en mm para el alto de la firma
     */
    private static float desfaseY = 0;

    /**
     * Tamaño de la letra por defecto
     */
    private static float fontSize_dft = 6f;

    /**
     * Tipo de fuente por defecto para el texto visible de la firma
     */
    private static BaseFont fontBase = null;

    /**
     * Nivel de certificación usado cuando se certifica el documento
     */
    private static int tipoCertificacion = PdfSignatureAppearance.CERTIFIED_FORM_FILLING;

    /**
     * Tipo de firmado, CMS o CADES
     */
    private static MakeSignature.CryptoStandard tipoStdCripto = MakeSignature.CryptoStandard.CMS;

    /**
     * Algoritmo usado para generar el Digest, para hacer el hash (seguridad)
     */
    private static String algoritmo_Digest = "SHA1";

    /**
     * Algoritmo usado para encriptar las claves
     */
    private static String algoritmo_Claves = "RSA";

    /**
     * Algoritmo usado por el proveedor de criptografía
     */
    private static String algoritmo_Firma = "SHA1withRSA";

    /**
     * Proveedor de criptografía usado
     */
    private static String providerCripto = null;

    /**
     * Para implementar un proceso con Digest bajo la responsabilidad del proveedor
     *
     * */
    private static ExternalDigest digestExterno = null;

    /**
     * Para el Digest en el segundo paso, bajo la responsabilidad de esta aplicación
     */
    private static ExternalDigest digestExterno_2Pasos = null;

    /**
     * EL PDF
     */
    private byte[] origen = null;

    /**
     * Para indicar que se quiere generar un documento ISO-PDFA
     */
    private boolean pdfA = false;

    /**
     * Cliente de TSA (Marca de tiempo)
     */
    private TSAClient clienteTsa = null;

    /**
     * Cliente de OCSP (OCSP)
     */
    private OcspClient clienteOcsp = null;



    /*
     * Variables para el uso de dos pasos
     */
    private PdfPKCS7 oPkcs7 = null;

    private byte[] oOcspResp = null;

    private byte[] oHash = null;

    private Calendar oCal = null;

    private PdfSignatureAppearance oSap = null;


    private ByteArrayOutputStream oBaos = null;

    /**
     * Bytes reservados para la firma
     */
    private int nTamanoFirma = 8192;


    /**
     * Inicializaciones estaticas
     */
    static {

        InputStream is = null;
        try {
            is = ImpresorPie.class.getResourceAsStream("resources/fonts/Arial.ttf");
            fontBase = BaseFont.createFont("Arial.ttf",
                    BaseFont.CP1252,
                    BaseFont.EMBEDDED,
                    false,
                    IOUtils.toByteArray(is),
                    null);
            IOUtils.closeQuietly(is);
        } catch (IOException e) {
            ;
        } catch (DocumentException e) {
            ;
        } finally {
            IOUtils.closeQuietly(is);
        }

        BouncyCastleProvider oBC = new BouncyCastleProvider();
        Security.addProvider(oBC);
        providerCripto = oBC.getName();
        // Digest de BouncyCastle para el firmado en un paso
        digestExterno = new BouncyCastleDigest();
        // Registrar el proveedor para uso externo (2 pasos)
        digestExterno_2Pasos = new ExternalDigest() {
          @Override
          public MessageDigest getMessageDigest(String hashAlgorithm) throws GeneralSecurityException {
            return DigestAlgorithms.getMessageDigest(hashAlgorithm, null);
          }
        };

    }

    /**
     * @param documento byte[] con el documento original
     */
    public FirmadorPdf(byte[] documento) {
        this.origen = documento;
    }

    /**
     * Para establecer si es un pdf-a
     *
     * @param _pdfA
     */
    public void setPdfA(boolean _pdfA) {
        this.pdfA = _pdfA;
    }

    /**
     * Para establecer el Cliente TSA
     *
     * @param url URL del TSA
     */
    public void setTsa(String url) {
        setTsa(url, null, null);
    }

    /**
     * Para establecer el Cliente TSA con autenticación
     *
     * @param url      URL del TSA
     * @param usuario   Usuario
     * @param password Password
     */
    public void setTsa(String url, String usuario, String password) {
        // Para el LTV con Itext/bouncy
        this.clienteTsa = (usuario != null) ? new TSAClientBouncyCastle(url, usuario, password)
                : new TSAClientBouncyCastle(url);
    }

    /**
     * Para establecer la utilización de Cliente OCSP con la url de los certificados
     */
    public void setOcsp() {
        setOcsp(null);
    }

    /**
     * Para establecer el Cliente OCSP, que si es null usará la url del certificado
     *
     * @param url URL del OCSP. Si es null usará la url del certificado
     */
    public void setOcsp(String url) {
        // Para el LTV con Itext/bouncy
        this.clienteOcsp = new OcspCliente(url);
    }

    /**
     * Para que realice el firmado
     *
     * @param clavePrivada       Clave Privada
     * @param cadenaCertificados Cadena de certificados
     * @param config             Configuración de los parámetros de firma
     * @return Pdf firmado
     * @throws DocumentException                Error en el pdf, creación, ...
     * @throws IOException                      Error de entrada/salida
     * @throws UnrecoverableKeyException        Si la clave no se ha cargado correctamente
     * @throws NoSuchAlgorithmException         Si los algoritmos no soportados
     * @throws GeneralSecurityException Error de seguridad, debido a:
     *                                          java.security.InvalidKeyException
     *                                          java.security.NoSuchAlgorithmException
     *                                          java.security.NoSuchProviderException
     *                                          java.security.SignatureException
     */
    public byte[] firmar(PrivateKey clavePrivada, Certificate[] cadenaCertificados,
            CarFirmaPdfConfiguration config) throws DocumentException,
            IOException,
            UnrecoverableKeyException,
            NoSuchAlgorithmException,
            GeneralSecurityException {

        PdfReader oReader = new PdfReader(origen);
        int numeroFirmante = getNumeroFirma(oReader);
        String campoFirma = prefijoCampoFirma + numeroFirmante;
        int revision = getNumeroFirmantes(oReader);

        if (config != null && config.isFirmaVisible()) {
            oReader = new PdfReader(crearCampoFirma(oReader,
                    (char) revision,
                    campoFirma,
                    getWidget(oReader, config),
                    config));
        }

        boolean certificar = (config == null) ? false : config.isCertificar();

        return firmado(oReader, clavePrivada, cadenaCertificados, clienteOcsp, clienteTsa, config,
                (char) revision, campoFirma, certificar, this.pdfA);
    }

    /**
     * Para que realice los sellos
     *
     * @param clavePrivada       Clave Privada
     * @param cadenaCertificados Cadena de certificados
     * @param config             Configuración de los parámetros de firma
     * @return Firmado
     * @throws DocumentException                Error en el pdf, creación, ...
     * @throws IOException                      Error de entrada/salida
     * @throws UnrecoverableKeyException        Si la clave no se ha cargado
     *                                          correctamente
     * @throws KeyStoreException                Si no encuentra la clave
     * @throws NoSuchAlgorithmException         Si los algoritmos no soportados
     * @throws GeneralSecurityException Error de seguridad, debido a:
     *                                          java.security.InvalidKeyException
     *                                          java.security.NoSuchAlgorithmException
     *                                          java.security.NoSuchProviderException
     *                                          java.security.SignatureException
     */
    public byte[] sellar(PrivateKey clavePrivada, Certificate[] cadenaCertificados,
            CarFirmaPdfConfiguration config) throws DocumentException, IOException,
            UnrecoverableKeyException,
            KeyStoreException, NoSuchAlgorithmException,
            GeneralSecurityException {
        String campoFirma = prefijoCampoFirma + sufijoCSV;

        PdfReader oReader = new PdfReader(origen);
        int revision = getNumeroFirmantes(oReader);

        if (config != null && config.isFirmaVisible()) {
            oReader = new PdfReader(crearCampoFirma(oReader,
                    (char) revision,
                    campoFirma,
                    getWidget(oReader, config),
                    config));
        }
        return firmado(oReader, clavePrivada, cadenaCertificados, clienteOcsp, clienteTsa, config,
                (char) revision, campoFirma, true, this.pdfA);
    }

    /**
     * Para el firmado a dos pasos (Paso 1)
     *
     * @param certX509     String Base64 certificado X509 del usuario
     * @param certX509Root String Base64 certificado X509 del CA del usuario (hasta
     *                     la raíz, en la forma en una única cadena)
     * @param config       Configuración de los parámetros de firma
     * @return Firmado hash
     * @throws IOException              Error de entrada/salida
     * @throws DocumentException        Error en el pdf, creación, ...
     * @throws GeneralSecurityException Error de seguridad
     * @see FirmadorPdf#firmar2pasos_pre(Certificate[],
     * CarFirmaPdfConfiguration)
     */
    public byte[] firmar2pasos_pre(String certX509, String certX509Root,
            CarFirmaPdfConfiguration config) throws IOException,
            DocumentException,
            GeneralSecurityException {
        Certificate[] cadenaCertificados = new Certificate[(certX509Root != null) ? 2 : 1];
        cadenaCertificados[0] = getCertificate(certX509);
        if (certX509Root != null) {
            cadenaCertificados[1] = getCertificate(certX509Root);
        }

        return firmar2pasos_pre(cadenaCertificados, config);
    }

    /**
     * Para el firmado a dos pasos (Paso 1)
     *
     * @param cadenaCertificados Cadena de certificados, hasta la raíz
     * @param config             Configuración de los parámetros de firma
     * @return Firmado hash
     * @throws IOException              Error de entrada/salida
     * @throws DocumentException        Error en el pdf, creación, ...
     * @throws GeneralSecurityException Error de seguridad
     * @see FirmadorPdf#firmar2pasos_in(PrivateKey, byte[])
     * @see FirmadorPdf#firmar2pasos_post(byte[])
     */
    public byte[] firmar2pasos_pre(Certificate[] cadenaCertificados,
            CarFirmaPdfConfiguration config) throws IOException,
            DocumentException,
            GeneralSecurityException {
        String razon;
        String ubicacion;
        String contacto;
        boolean visible;
        boolean certificado;
        BaseFont baseFontFirma = null;
        float fontSize = 0;
        if (config != null) {
            razon = (config.getRazon() != null) ? config.getRazon() : "";
            ubicacion = (config.getUbicacion() != null) ? config.getUbicacion() : "";
            contacto = (config.getContacto() != null) ? config.getContacto() : "";
            visible = config.isFirmaVisible();
            certificado = config.isCertificar();
            if (visible) {
                String fontName = (config.getFontTexto() != null) ? config.getFontTexto() : "";
                fontSize = (config.getTamanoTexto() != 0) ? config.getTamanoTexto()
                        : fontSize_dft;
                baseFontFirma = ("".equals(fontName)) ? fontBase
                        : BaseFont.createFont(fontName, BaseFont.CP1252, true);
            }
        } else { // Valores por defecto
            razon = "";
            ubicacion = "";
            contacto = "";
            visible = false;
            certificado = false;
        }

        PdfReader oReader = new PdfReader(origen);
        int numeroFirmante = getNumeroFirma(oReader);
        String campoFirma = prefijoCampoFirma + numeroFirmante;
        int revision = getNumeroFirmantes(oReader);

        if (visible) {
            oReader = new PdfReader(crearCampoFirma(oReader,
                    (char) revision,
                    campoFirma,
                    getWidget(oReader, config),
                    config));
        }

        oBaos = new ByteArrayOutputStream();
        PdfStamper oStamper = (pdfA) ? PdfAStamper.createSignature(oReader,
                oBaos,
                (char) revision,
                null,
                true,
                PdfAConformanceLevel.PDF_A_3B)
                : PdfStamper.createSignature(oReader, oBaos, (char) revision, null, true);
        oSap = oStamper.getSignatureAppearance();

        if (certificado) {
            // Certificando se bloquean los cambios posteriores, pero esto es incompatible
            // con el PdfA
            oSap.setCertificationLevel(tipoCertificacion);
            if (pdfA) {
                oSap.setSignatureEvent(new PdfSignatureAppearance.SignatureEvent() {
                    @SuppressWarnings("unchecked")
                    public void getSignatureDictionary(PdfDictionary sig) {
                        PdfArray obj = (PdfArray) sig.get(PdfName.REFERENCE);
                        PdfDictionary ref = obj.getAsDict(0);
                        ref.remove(new PdfName("DigestLocation"));
                        ref.remove(new PdfName("DigestMethod"));
                        ref.remove(new PdfName("DigestValue"));
                    }
                });
            }
        } else {
            oSap.setCertificationLevel(PdfSignatureAppearance.NOT_CERTIFIED);
        }

        oSap.setReason(razon);
        oSap.setLocation(ubicacion);
        oSap.setContact(contacto);
        if (visible) {
            oSap.setVisibleSignature(campoFirma);
            String textoFirma = sustituirParametros(config.getTextoFirma(), cadenaCertificados[0],
                    oReader, oSap.getSignDate());
            textoFirma = recortarTxt(textoFirma,
                    new com.itextpdf.text.Font(baseFontFirma, fontSize),
                    config.getAnchura());

            float txtX = 0;
            float txtY = 0;
            PdfTemplate capaFirma = oSap.getLayer(2);
            if (config.isRotacion()) {
                float x1 = (float) config.getCoorX();
                float y1 = (float) config.getCoorY();
                float x2 = x1 + (float) config.getAltura();
                float y2 = y1 + (float) config.getAnchura();
                capaFirma.setBoundingBox(new Rectangle(x1, y1, x2, y2));
                capaFirma.setLineDash(10); // dash value
                capaFirma.setColorStroke(com.itextpdf.text.BaseColor.BLUE); // The border color
                capaFirma.setHeight(x2 + 800);
                capaFirma.setWidth(y2 + 400);
                capaFirma.concatCTM(0, 1, -1, 0, 10, 5);
                if (config.getImagenFirma() != null) {
                    Image oImg = Image.getInstance(config.getImagenFirma());
                    oImg.setBorder(Image.NO_BORDER);
                    oImg.setBorderColor(com.itextpdf.text.BaseColor.BLUE);
                    oImg.setAbsolutePosition(-5, -(oImg.getHeight() - 10)); // Posiciona la imagen dentro del
                                                                            // box
                    capaFirma.addImage(oImg);
                }
                txtX = 1;
                txtY = 1;
            } else {

                if (config.getImagenFirma() != null) {
                    Image oImg = Image.getInstance(config.getImagenFirma());
                    oImg.setBorder(Image.NO_BORDER);
                    oImg.setBorderColor(com.itextpdf.text.BaseColor.BLUE);
                    oImg.setAbsolutePosition(0, 0); // Posiciona la imagen dentro del box
                    capaFirma.addImage(oImg);
                    txtX = 0;
                    txtY = 7;
                } else {
                    txtX = 0;
                    txtY = 0;
                }
            }
            capaFirma.setFontAndSize(baseFontFirma, fontSize);
            capaFirma.beginText();
            capaFirma.setTextMatrix(txtX, txtY);

            capaFirma.showText(textoFirma);
            capaFirma.endText();
        }

        PdfSignature oDic = new PdfSignature(PdfName.ADOBE_PPKLITE, PdfName.ADBE_PKCS7_DETACHED);
        oDic.setReason(oSap.getReason());
        oDic.setLocation(oSap.getLocation());
        oDic.setContact(oSap.getContact());
        oDic.setDate(new PdfDate(oSap.getSignDate()));
        oSap.setCryptoDictionary(oDic);

        // La respuesta OCSP y el sello de tiempo van dentro de la firma: se les reserva su sitio
        nTamanoFirma = 8192 + ((clienteOcsp != null) ? 4192 : 0) + ((clienteTsa != null) ? clienteTsa.getTokenSizeEstimate() + 96 : 0);
        HashMap<PdfName, Integer> exc = new HashMap<PdfName, Integer>();
        exc.put(PdfName.CONTENTS, new Integer(nTamanoFirma * 2 + 2));
        oSap.preClose(exc);

        oPkcs7 = new PdfPKCS7(null, cadenaCertificados, algoritmo_Digest, null, digestExterno_2Pasos, false);

        InputStream data = oSap.getRangeStream();
        oHash = DigestAlgorithms.digest(data, digestExterno_2Pasos.getMessageDigest(algoritmo_Digest));
        oCal = Calendar.getInstance();

        if (clienteOcsp != null) {
            oOcspResp = clienteOcsp.getEncoded((X509Certificate) cadenaCertificados[0],
                    (cadenaCertificados.length > 1) ? (X509Certificate) cadenaCertificados[1]
                            : null,
                    null);
        }
        byte[] hashFirmar = oPkcs7.getAuthenticatedAttributeBytes(oHash,
                oCal,
                oOcspResp,
                null,
                tipoStdCripto);

        this.origen = null;
        oStamper.close();
        oReader.close();

        return hashFirmar;
    }

    /**
     * Para el firmado a dos pasos (Paso 2)
     *
     * @param clavePrivada Clave Privada
     * @param hashFirmar   Byte[] resltado del paso 1
     * @return byte[] Resultado del firmado
     * @throws CertificateException     Error en el certificado
     * @throws NoSuchAlgorithmException Error en el algoritmo de criptografía
     * @throws InvalidKeyException      Error en la clave
     * @throws UnrecoverableKeyException             Error en la clave
     * @throws KeyStoreException              Error en la clave
     * @throws SignatureException       Error de seguridad
     * @see FirmadorPdf#firmar2pasos_pre(Certificate[],
     * CarFirmaPdfConfiguration)
     */
    public byte[] firmar2pasos_in(PrivateKey clavePrivada, byte[] hashFirmar) throws CertificateException,
            NoSuchAlgorithmException,
            InvalidKeyException,
            UnrecoverableKeyException,
            KeyStoreException,
            SignatureException {

        Signature oSig = Signature.getInstance(algoritmo_Firma);
        oSig.initSign(clavePrivada);
        oSig.update(hashFirmar);
        return oSig.sign();
    }

    /**
     * Para el firmado a dos pasos (Paso 3)
     *
     * @param resultadoFirma byte[] del resultado de la firma
     * @return byte[] Firma completa
     * @throws CertificateException Error en el certificado
     * @throws IOException          Error de entrada/salida
     * @throws DocumentException    Error en el pdf, creación, ...
     */
    public byte[] firmar2pasos_post(byte[] resultadoFirma) throws CertificateException,
            IOException, DocumentException {
        oPkcs7.setExternalDigest(resultadoFirma, null, algoritmo_Claves);
        byte[] encodedSig = oPkcs7.getEncodedPKCS7(oHash, oCal, clienteTsa, oOcspResp, null, tipoStdCripto);

        // Incrustar la firma
        byte[] paddedSig = new byte[nTamanoFirma];
        System.arraycopy(encodedSig, 0, paddedSig, 0, encodedSig.length);
        PdfDictionary oDic = new PdfDictionary();
        oDic.put(PdfName.CONTENTS, new PdfString(paddedSig).setHexWriting(true));
        oSap.close(oDic);

        IOUtils.closeQuietly(oBaos);
        return oBaos.toByteArray();
    }

    /**
     * Para Generar LTV a partir de pdf firmado y con sellos de tiempo. Realiza el
     * proceso completo (no uno a dos pasos como los firmados)
     *
     * @return Byte[] Pdf LTV
     * @throws IOException              Error de entrada/salida
     * @throws DocumentException        Error en el pdf, creación, ...
     * @throws GeneralSecurityException Error de seguridad
     */
    public byte[] ltv() throws IOException, DocumentException, GeneralSecurityException {

        return ltv(origen, this.clienteOcsp, this.clienteTsa, this.pdfA);
    }

    /**
     * Para obtener el rectangulo geométrico de la posición de la firma a partir de
     * los parámetros
     *
     * @param oReader PdfReader con el contenido pdf a firmar
     * @param config  Configuración de los parámetros de firma
     * @return com.itextpdf.text.Rectangle de geométricos de la posición de la firma
     * @throws IOException Error de entrada/salida
     */
    public Rectangle getWidget(PdfReader oReader, CarFirmaPdfConfiguration config)
            throws IOException {
        float x1 = (float) (config.getCoorX() + desfaseX) * mm2pt;
        float y1 = (float) (config.getCoorY() + desfaseY) * mm2pt;
        float ancho = (float) config.getAnchura() * mm2pt;
        float alto = (float) config.getAltura() * mm2pt;
        float x2 = 0;
        float y2 = 0;

        if (config.isRotacion()) {
            Rectangle oPaginaSize = oReader.getPageSizeWithRotation(1);
            x2 = x1 + alto;
            y2 = y1 + ancho;
            if (config.getCoorX() < 0 || x2 > oPaginaSize.getWidth()) {
                x1 = oPaginaSize.getWidth() - alto;
                x2 = oPaginaSize.getWidth();
            }
        } else {
            x2 = x1 + ancho;
            y2 = y1 + alto;

        }
        Rectangle oWidget = new Rectangle(x1, y1, x2, y2);
        return oWidget;
    }

    /**
     * Obtiene los certificados desde un KeyStore
     *
     * @param keyStore  KeyStore con los datos de claves y certificados
     * @param certAlias Alias del certificado
     * @return Array de certificados
     * @throws KeyStoreException Error en el almacén de certificados
     */
    public static Certificate[] getCertificateChain(KeyStore keyStore,
            String certAlias) throws KeyStoreException {
        return keyStore.getCertificateChain(certAlias);
    }

    /**
     * Obtiene la clave privada desde un KeyStore
     *
     * @param keyStore     KeyStore
     * @param certAlias    Alias del certificado
     * @param certPassword Password del certificado
     * @return PrivateKey con la clave privada
     * @throws UnrecoverableKeyException Error por clave no recuperable
     * @throws KeyStoreException Error en el almacén de certificados
     * @throws NoSuchAlgorithmException Si los algoritmos no soportados
     */
    public static PrivateKey getPrivateKey(KeyStore keyStore,
            String certAlias, String certPassword) throws UnrecoverableKeyException,
            KeyStoreException, NoSuchAlgorithmException {
        return (PrivateKey) keyStore.getKey(certAlias, certPassword.toCharArray());
    }

    /**
     * Método privado para generar un campo vacío para luego ir rellenandolo
     *
     * @param oReader      PdfReader con el Pdf
     * @param revision     char son los números de firma (revisión)
     * @param campoFirma   String con el nombre del campo
     * @param oWidget      Rectangle del espacio de la firma
     * @param config       Configuración de los parámetros de firma
     * @return byte[] El Pdf resultante
     * @throws IOException       Error de entrada/salida
     * @throws DocumentException Error en el pdf, creación, ...
     */
    private static byte[] crearCampoFirma(PdfReader oReader, char revision,
            String campoFirma, Rectangle oWidget,
            CarFirmaPdfConfiguration config)
            throws DocumentException, IOException {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        PdfStamper oStamper = new PdfStamper(oReader, baos, revision, true);

        oStamper.setRotateContents(true);
        PdfWriter oWtr = oStamper.getWriter();

        PdfFormField oCampoFirma = PdfFormField.createSignature(oWtr);
        oCampoFirma.setFieldName(campoFirma);
        oCampoFirma.setWidget(oWidget, null);
        oCampoFirma.setFlags(PdfAnnotation.FLAGS_PRINT);

        int nPaginas = (config.isMarcaAgua() || !config.isMarcaPrimeraPagina()) ? oReader.getNumberOfPages() : 1;

        for (int nI = 1; nI <= nPaginas; nI++) {
            oCampoFirma.setPage(nI);
            oStamper.addAnnotation(oCampoFirma, nI);
        }
        return cerrar(oReader, oStamper, baos);
    }

    /**
     * Método privado que realiza el firmado
     *
     * @param oReader      PdfReader con el Pdf
     * @param oPrivKey     Clave Privada
     * @param oCertChain   Cadena de certificados
     * @param ocsp         Cliente para uso de OCSP
     * @param tsa          Cliente para uso de TSA
     * @param config       Configuración de los parámetros de firma
     * @param revision     char son los números de firma (revisión)
     * @param campoFirma   String con el nombre del campo
     * @param certificado  Indica si incluye la certificación (impide cambios
     *                     posteriores)
     * @param pdfA         Indica si se quiere generar un pdf-a
     * @return byte[] Pdf firmado
     * @throws DocumentException        Error en el pdf, creación, ...
     * @throws IOException              Error de entrada/salida
     * @throws GeneralSecurityException Error de seguridad
     */
    private static byte[] firmado(PdfReader oReader, PrivateKey oPrivKey,
            Certificate[] oCertChain, OcspClient ocsp,
            TSAClient tsa, CarFirmaPdfConfiguration config,
            char revision, String campoFirma,
            boolean certificado, boolean pdfA) throws IOException,
            DocumentException,
            GeneralSecurityException {
        String razon;
        String ubicacion;
        String contacto;
        boolean visible;
        BaseFont baseFontFirma = null;
        float fontSize = 0;
        if (config != null) {
            razon = (config.getRazon() != null) ? config.getRazon() : "";
            ubicacion = (config.getUbicacion() != null) ? config.getUbicacion() : "";
            contacto = (config.getContacto() != null) ? config.getContacto() : "";
            visible = config.isFirmaVisible();
            if (visible) {
                String fontName = (config.getFontTexto() != null) ? config.getFontTexto() : "";
                fontSize = (config.getTamanoTexto() != 0) ? config.getTamanoTexto()
                        : fontSize_dft;
                baseFontFirma = ("".equals(fontName)) ? fontBase
                        : BaseFont.createFont(fontName, BaseFont.CP1252, true);
            }
        } else {
            razon = "";
            ubicacion = "";
            contacto = "";
            visible = false;
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        PdfStamper oStamper = (pdfA) ? PdfAStamper.createSignature(oReader,
                baos,
                revision,
                null,
                true,
                PdfAConformanceLevel.PDF_A_3B)
                : PdfStamper.createSignature(oReader, baos, revision, null, true);

        PdfSignatureAppearance oAparienciaFirma = oStamper.getSignatureAppearance();

        if (certificado) {
            // Certificando se bloquean los cambios posteriores, pero esto es incompatible
            // con el PdfA
            oAparienciaFirma.setCertificationLevel(tipoCertificacion);
            if (pdfA) {
                oAparienciaFirma.setSignatureEvent(new PdfSignatureAppearance.SignatureEvent() {
                    @SuppressWarnings("unchecked")
                    public void getSignatureDictionary(PdfDictionary sig) {
                        PdfArray obj = (PdfArray) sig.get(PdfName.REFERENCE);
                        PdfDictionary ref = obj.getAsDict(0);
                        ref.remove(new PdfName("DigestLocation"));
                        ref.remove(new PdfName("DigestMethod"));
                        ref.remove(new PdfName("DigestValue"));
                    }
                });
            }
        } else {
            oAparienciaFirma.setCertificationLevel(PdfSignatureAppearance.NOT_CERTIFIED);
        }

        oAparienciaFirma.setReason(razon);
        oAparienciaFirma.setLocation(ubicacion);
        oAparienciaFirma.setContact(contacto);
        if (visible) {
            oAparienciaFirma.setVisibleSignature(campoFirma);
            String textoFirma = sustituirParametros(config.getTextoFirma(), oCertChain[0],
                    oReader, oAparienciaFirma.getSignDate());
            textoFirma = recortarTxt(textoFirma,
                    new com.itextpdf.text.Font(baseFontFirma, fontSize),
                    config.getAnchura());
            float txtX = 0;
            float txtY = 0;

            PdfTemplate capaFirma = oAparienciaFirma.getLayer(2);

            if (config.isRotacion()) {
                float x1 = (float) config.getCoorX();
                float y1 = (float) config.getCoorY();
                float x2 = x1 + (float) config.getAltura();
                float y2 = y1 + (float) config.getAnchura();
                capaFirma.setBoundingBox(new Rectangle(x1, y1, x2, y2));
                capaFirma.setLineDash(10); // dash value
                capaFirma.setColorStroke(com.itextpdf.text.BaseColor.BLUE); // The border color
                capaFirma.setHeight(x2 + 800);
                capaFirma.setWidth(y2 + 400);
                capaFirma.concatCTM(0, 1, -1, 0, 10, 5);
                if (config.getImagenFirma() != null) {
                    Image oImg = Image.getInstance(config.getImagenFirma());
                    oImg.setBorder(Image.NO_BORDER);
                    oImg.setBorderColor(com.itextpdf.text.BaseColor.BLUE);
                    oImg.setAbsolutePosition(-5, -(oImg.getHeight() - 10)); // Posiciona la imagen dentro del
                                                                            // box
                    capaFirma.addImage(oImg);
                }
                txtX = 1;
                txtY = 1;
            } else {

                if (config.getImagenFirma() != null) {
                    Image oImg = Image.getInstance(config.getImagenFirma());
                    oImg.setBorder(Image.NO_BORDER);
                    oImg.setBorderColor(com.itextpdf.text.BaseColor.BLUE);
                    oImg.setAbsolutePosition(0, 0); // Posiciona la imagen dentro del box
                    capaFirma.addImage(oImg);
                    txtX = 0;
                    txtY = 7;
                } else {
                    txtX = 0;
                    txtY = 0;
                }
            }
            capaFirma.setFontAndSize(baseFontFirma, fontSize);
            capaFirma.beginText();
            capaFirma.setTextMatrix(txtX, txtY);

            capaFirma.showText(textoFirma);
            capaFirma.endText();
        }
        ExternalSignature signature = new PrivateKeySignature(oPrivKey,
                algoritmo_Digest,
                providerCripto);
        MakeSignature.signDetached(oAparienciaFirma,
                digestExterno,
                signature,
                oCertChain,
                null,
                ocsp,
                tsa,
                0,
                tipoStdCripto);

        return cerrar(oReader, oStamper, baos);
    }

    /**
     * Genera el LTV
     *
     * @param origen       Byte[] pdf firmado y con marcas de tiempo
     * @param ocsp         Cliente usado para OCSP
     * @param tsa          Cliente usado para LVT
     * @param pdfA         Indica si el pdf es del tipo pdf-a
     * @return byte[] resultado del proceso
     * @throws IOException              Error de entrada/salida
     * @throws DocumentException        Error en el pdf, creación, ...
     * @throws GeneralSecurityException Error de seguridad
     */
    private static byte[] ltv(byte[] origen, OcspClient ocsp,
            TSAClient tsa, boolean pdfA) throws
            IOException, DocumentException, GeneralSecurityException {

        PdfReader oReader = new PdfReader(origen);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        PdfStamper oStamper = (pdfA) ? PdfAStamper.createSignature(oReader,
                baos,
                '\0',
                null,
                true,
                PdfAConformanceLevel.PDF_A_3B)
                : PdfStamper.createSignature(oReader, baos, '\0', null, true);

        LtvVerification v = oStamper.getLtvVerification();
        AcroFields fields = oStamper.getAcroFields();
        List<String> names = fields.getSignatureNames();
        // Se usa la última firma del documento
        String sigName = names.get(names.size() - 1);
        PdfPKCS7 pkcs7 = fields.verifySignature(sigName);

        if (!pkcs7.isTsp()) {
            for (String name : names) {
                v.addVerification(name,
                        ocsp,
                        null, // sin CRL
                        LtvVerification.CertificateOption.WHOLE_CHAIN,
                        LtvVerification.Level.OCSP_CRL,
                        LtvVerification.CertificateInclusion.NO);
            }
        } else {
            v.addVerification(sigName,
                    ocsp,
                    null, // sin CRL
                    LtvVerification.CertificateOption.SIGNING_CERTIFICATE,
                    LtvVerification.Level.OCSP_CRL,
                    LtvVerification.CertificateInclusion.NO);
        }

        PdfSignatureAppearance oAparienciaFirma = oStamper.getSignatureAppearance();

        LtvTimestamp.timestamp(oAparienciaFirma, tsa, null);

        return cerrar(oReader, oStamper, baos);
    }

    /**
     * Método privado que sustituye los parámetros en el texto visible de la firma
     *
     * @param texto        String con la plantilla a sustituir
     * @param certificado  Certificado del firmante
     * @param oReader      PdfReader con el Pdf
     * @param fechaFirma   java.util.Calendar con la fecha de firma
     * @return String con el texto resultante
     * @throws KeyStoreException Error en el almacén de certificados
     */
    private static String sustituirParametros(String texto,
            Certificate certificado, PdfReader oReader, Calendar fechaFirma) throws KeyStoreException {
        X509Certificate oCert = (X509Certificate) certificado;

        String oResul = (texto == null) ? "" : texto;

        if (oResul.indexOf("${nombre}") != -1) {
            oResul = sustiTexto(oResul, "${nombre}", getField(oCert, "CN"));
        }
        if (oResul.indexOf("${ou}") != -1) {
            oResul = sustiTexto(oResul, "${ou}", getField(oCert, "OU"));
        }
        if (oResul.indexOf("${o}") != -1) {
            oResul = sustiTexto(oResul, "${o}", getField(oCert, "O"));
        }
        if (oResul.indexOf("${date}") != -1) {
            Fecha oFechaFirma = FechaFactoria.getInstance();
            oFechaFirma.setValue(fechaFirma);
            oResul = sustiTexto(oResul, "${date}", oFechaFirma.toString("dd/MM/yyyy HH:mm:ss"));
        }
        if (oResul.indexOf("${pages}") != -1) {
            oResul = sustiTexto(oResul, "${pages}", oReader.getNumberOfPages() + "");
        }
        if (oResul.indexOf("${n_signer}") != -1) {
            oResul = sustiTexto(oResul, "${n_signer}", getNumeroFirmantes(oReader) + "");
        }

        return oResul;
    }

    /**
     * Método privado que sustituye los parámetros en el texto visible de la firma
     *
     * @param cCadena String con la cadena original
     * @param cSusti  String con la cadena a sustituir
     * @param cPor    String con la cadena sustituida
     * @return String con el texto resultante
     */
    private static String sustiTexto(String cCadena, String cSusti,
            String cPor) {
        int nLonSusti, nLonPor, nPos;
        StringBuffer cResul;

        nLonSusti = cSusti.length();
        nLonPor = cPor.length();
        cResul = new StringBuffer(cCadena);
        nPos = 0;
        while (cSusti.length() != 0) {
            nPos = cResul.toString().indexOf(cSusti, nPos);
            if (nPos > -1) {
                cResul.replace(nPos, nPos + nLonSusti, cPor);
                nPos += nLonPor;
            }
            if (nPos <= -1) {
                break;
            }
        }
        return cResul.toString();
    }

    /**
     * Método privado que caso de que el texto de la firma a visualizar no quepa en
     * el espacio visible de la firma, lo recorta (Por la derecha)
     *
     * @param texto        String con el texto a recortar
     * @param font         com.itextpdf.text.Font con el tipo de fuente usado
     * @param mmMax        Medida máxima (en mm)
     * @return String con la cadena recortada
     * @throws DocumentException Error en el pdf, creación, ..
     * @throws IOException       Error de entrada/salida
     */
    private static String recortarTxt(String texto,
            com.itextpdf.text.Font font, float mmMax) throws DocumentException,
            IOException {
        String txtRecortado = (texto == null) ? "" : texto;
        Chunk cadena;
        float mm;

        while (true) {
            cadena = new Chunk(txtRecortado);
            cadena.setFont(font);
            mm = cadena.getWidthPoint() * pt2mm;
            if (mm <= mmMax) {
                break;
            }
            if (txtRecortado.length() > 1) {
                txtRecortado = txtRecortado.substring(0, txtRecortado.length() - 1);
            } else {
                txtRecortado = "";
                break;
            }
        }
        return txtRecortado;
    }

    /**
     * Método privado que genera el objeto X509 a partir de un certificado
     *
     * @param certX509 String con el certificado en Base64
     * @return Certificado X509Certificate
     * @throws CertificateException Error en el uso del certificado
     */
    private static X509Certificate getCertificate(String certX509)
            throws CertificateException {
        ByteArrayInputStream bais = new ByteArrayInputStream(Base64.decodeBase64(certX509));
        CertificateFactory oFactory = CertificateFactory.getInstance("X.509");

        X509Certificate oCertificado = (X509Certificate) oFactory.generateCertificate(bais);
        IOUtils.closeQuietly(bais);

        return oCertificado;
    }

    /**
     * Método privado para obtener un campo del Subject del certificado
     *
     * @param cert         X509Certificate del que se obtienen los campos
     * @param field        String con el campo
     * @return String con el texto obtenido
     */
    private static String getField(X509Certificate cert, String field) {
        String resultado = CertificateInfo.getSubjectFields(cert).getField(field);
        if ("CN".equals(field)) {
            // En caso de certificado de terceros con CN=NOMBRE Y APELLIDOS - DNI
            // Se debe retornar NOMBRE Y APELLIDOS
            if (resultado == null) {
                resultado = CertificateInfo.getSubjectFields(cert).getField("E");
                if (resultado == null) {
                    resultado = "";
                }
            }

            if (resultado.startsWith("NOMBRE")) {
                resultado = resultado.substring(6);
            }

            int nI = resultado.lastIndexOf("-");
            if (nI != -1) {
                resultado = resultado.substring(0, nI);
            }
        }
        return (resultado == null) ? "" : resultado.trim();
    }

    /**
     * Método privado para obtener el número de firma que se deberá realizar
     *
     * @param pdf PdfReader con el Pdf
     * @return int numero de firma
     */
    private static int getNumeroFirma(PdfReader pdf) {
        return getNumeroFirmantes(pdf) + 1;
    }

    /**
     * Método privado para obtener el número de firmantes
     *
     * @param pdf PdfReader con el Pdf
     * @return int numero de firmantes
     */
    private static int getNumeroFirmantes(PdfReader pdf) {
        return pdf.getAcroFields().getSignatureNames().size();
    }

    /**
     * Método privado para cerrar todos los objetos que se han creado
     *
     * @param oReader        PdfReader con el Pdf
     * @param oStamper       PdfStamper con las firmas insertadas
     * @param baos           ByteArrayOutputStream flujo de salida
     * @return byte[] Flujo de salida
     * @throws DocumentException Error en el pdf, creación, ...
     * @throws IOException       Error de entrada/salida
     */
    private static byte[] cerrar(PdfReader oReader, PdfStamper oStamper,
            ByteArrayOutputStream baos) throws DocumentException, IOException {
        oStamper.close();
        oReader.close();
        IOUtils.closeQuietly(baos);
        return baos.toByteArray();
    }

}
