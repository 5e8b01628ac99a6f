package org.sydaza.dgtic.carfirma.pdf.pie;

import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.AcroFields;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.ICC_Profile;
import com.itextpdf.text.pdf.PdfAConformanceLevel;
import com.itextpdf.text.pdf.PdfAStamper;
import com.itextpdf.text.pdf.PdfAWriter;
import com.itextpdf.text.pdf.PdfAnnotation;
import com.itextpdf.text.pdf.PdfArray;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfDate;
import com.itextpdf.text.pdf.PdfDictionary;
import com.itextpdf.text.pdf.PdfFormField;
import com.itextpdf.text.pdf.PdfImportedPage;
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
import org.sydaza.dgtic.carfirma.util.OcspCliente;

public class ImpresorPie
{
    private static final String error_numeroFirmantes = "El n\u00famero de firmantes debe estar comprendido entre 0 (con CSV) o 1 (sin CSV) y 7";
    private static final String error_numeroCargos = "El n\u00famero de cargos debe coincidir con el del n\u00famero de firmantes";
    
    private static final String txtCVD1 = "SELLADO ELECTR\u00d3NICAMENTE";
    private static final String txtCVD2 = "por Organismo Ejemplo con CSV:";
    private static final String txtCVD3 = "Direcci\u00f3n de verificaci\u00f3n:";
    private static final String txtCVD4 = "http://www.organismo.example/verificacion";
    
    public static final String txt_dftLocation = "Repositorio de Documentos Firmados del Organismo Ejemplo";
    public static final String txt_dftReason = "En su propio nombre";
    
    private static final String pdfInfo_numeroFirmantes          = "numeroFirmantes";
    private static final String pdfInfo_numeroFirmantesIniciales = "numeroFirmantesIniciales";
    private static final String pdfInfo_concatenar               = "concatenar";
    
    //
    //--- Generales
    //
    private static String prefijoCampoFirma = "campoFirma_"; 
    private static String sufijoCSV         = "CSV";
    private static float  in2pt             = 72f;
    private static float  in2cm             = 2.54f;
    private static float  pt2mm             = (in2cm*10f)/in2pt;
    private static float  escalado          = 53f;
    private static float  margenIzd         = 45f;
    private static float  margenInf         = 0f;
    private static int    mmTipoD           = 27;
    private static int    mmCargo           = 53;
    private static int    mmProce           = 97;
    private static int    mmFirma           = 52;
    private static int    mmObser           = 44;
    private static int    mmConcat          = 97;
    private static Font   fontTipoD         = null;
    private static Font   fontProce         = null;
    private static Font   fontCargo         = null;
    private static Font   fontCargoP        = null;
    private static Font   fontFirma         = null;
    private static Font   fontFirmaP        = null;
    private static Font   fontObser         = null;
    private static boolean usarFontP        = true;
    
    //
    //--- Atributos
    //
    private byte[] origen        = null;
    
    //
    //--- Propiedades del estampado/firmado
    //
    private boolean            firmaReglada        = false;
    private int                numeroFirmantes     = 0;
    private boolean            hayCVD              = false;
    private String[]           cargos              = new String[0];
    private boolean            numerar             = false;
    private boolean            concatenar          = false;
    private String             expediente          = "";
    private String             tipo                = "";
    private String             numero              = "";
    private String             procedimiento       = "";
    private boolean            pdfA                = false;
    private TSAClient          clienteTsa          = null;
    private OcspClient         clienteOcsp         = null;
    
    //
    //--- Fin Propiedades
    
    //
    //--- Relleno de celdas para simulados de firmado y sellado
    //
    private static String filler = 
                    "                                                                                                                                                   ";
    
    
    //
    //--- Atributos para la implementación de Firma en dos pasos
    //
    private PdfPKCS7               oPkcs7       = null;
    private byte[]                 oOcspResp    = null;
    private byte[]                 oHash        = null;
    private Calendar               oCal         = null;
    private PdfSignatureAppearance oSap         = null; 
    private ByteArrayOutputStream  oBaos        = null;
    private int                    nTamanoFirma = 8192;	// Bytes reservados para la firma
    
    //
    //--- Fin de atributos para la implementación de Firma en dos pasos
    
    //
    //--- Imagenes
    //
    private static BaseFont fontBase            = null;
    private static BaseFont fontBase_Bold       = null;
    private static Image[]  imagenesConCvd         = null;   
    private static Image[]  imagenesSinCvd         = null;
    private static Image[]  imagenesConCvdConcat   = null;   
    private static Image[]  imagenesSinCvdConcat   = null;
    
    //
    //--- Configuracion PDF/A
    //
    private static final PdfAConformanceLevel pdfA_nivel         = PdfAConformanceLevel.PDF_A_3B;
    private static final String              color_registryName = "http://www.color.org";
    private static final String              color_info         = "sRGB IEC61966-2.1";
    private static       ICC_Profile         color_profile      = null;
    
    //
    //--- Fin de Configuracion PDF/A
    
    //
    //--- Configuracion de la Firma
    //
    private static int              tipoCertificacion         = PdfSignatureAppearance.CERTIFIED_FORM_FILLING;
    private static MakeSignature.CryptoStandard tipoStdCripto = MakeSignature.CryptoStandard.CMS;
    private static String           algoritmo_Digest          = "SHA1";        // para crear los hashes necesarios para la firma y atributos
    private static String           algoritmo_Claves          = "RSA";                        // clave asimetrica
    private static String           algoritmo_Firma           = "SHA1withRSA";     // algoritmo_Digest + algoritmo_Claves
    private static String           providerCripto            = null;
    private static ExternalDigest   digestExterno             = null;
    private static ExternalDigest   digestExterno_2Pasos      = null;
    
    //
    //--- Configuración inicial
    //
    static
    {
        imagenesConCvd = new Image[8];
        imagenesSinCvd = new Image[8];
        imagenesConCvdConcat = new Image[8];
        imagenesSinCvdConcat = new Image[8];
        
        InputStream flujo = null; 
        
        try
        {
            //
            //--- Imagenes
            //
            for (int indice = 0; indice <= 7; indice++)
            {
                flujo = ImpresorPie.class.getResourceAsStream("resources/img/cvd_pie"+indice+".png");
                imagenesConCvd[indice] = Image.getInstance(IOUtils.toByteArray(flujo));
                imagenesConCvd[indice].scalePercent(escalado);
                
                imagenesConCvd[indice].setAbsolutePosition(margenIzd, margenInf);
                IOUtils.closeQuietly(flujo);
            }
            for (int indice = 0; indice <= 7; indice++)
            {
                flujo = ImpresorPie.class.getResourceAsStream("resources/img/pie"+indice+".png");
                imagenesSinCvd[indice] = Image.getInstance(IOUtils.toByteArray(flujo));
                imagenesSinCvd[indice].scalePercent(escalado);
                
                imagenesSinCvd[indice].setAbsolutePosition(margenIzd, margenInf);
                IOUtils.closeQuietly(flujo);
            }
            //
            //--- Con concatenación
            //
            for (int indice = 0; indice <= 7; indice++)
            {
                flujo = ImpresorPie.class.getResourceAsStream("resources/img/cvd_pie"+indice+"_concat.png");
                imagenesConCvdConcat[indice] = Image.getInstance(IOUtils.toByteArray(flujo));
                imagenesConCvdConcat[indice].scalePercent(escalado);
                
                imagenesConCvdConcat[indice].setAbsolutePosition(margenIzd, margenInf);
                IOUtils.closeQuietly(flujo);
            }
            for (int indice = 0; indice <= 7; indice++)
            {
                flujo = ImpresorPie.class.getResourceAsStream("resources/img/pie"+indice+"_concat.png");
                imagenesSinCvdConcat[indice] = Image.getInstance(IOUtils.toByteArray(flujo));
                imagenesSinCvdConcat[indice].scalePercent(escalado);
                
                imagenesSinCvdConcat[indice].setAbsolutePosition(margenIzd, margenInf);
                IOUtils.closeQuietly(flujo);
            }
            //
            //--- Fin de Con concatenación
            //
            //--- Fuentes y perfiles de color
            flujo = ImpresorPie.class.getResourceAsStream("resources/fonts/Arial.ttf");
            fontBase = BaseFont.createFont("Arial.ttf",
                                           BaseFont.CP1252,
                                           BaseFont.EMBEDDED,
                                           false,
                                           IOUtils.toByteArray(flujo),
                                           null);
            IOUtils.closeQuietly(flujo);
            
            flujo = ImpresorPie.class.getResourceAsStream("resources/fonts/ArialBold.ttf");
            fontBase_Bold = BaseFont.createFont("ArialBold.ttf",
                                                BaseFont.CP1252,
                                                BaseFont.EMBEDDED,
                                                false,
                                                IOUtils.toByteArray(flujo),
                                                null);
            IOUtils.closeQuietly(flujo);
            
            fontTipoD  = new Font(fontBase,5f);
            fontCargo  = new Font(fontBase,6f);
            fontCargoP = new Font(fontBase,5f);
            fontProce  = new Font(fontBase,5f);
            fontFirma  = new Font(fontBase,6f);
            fontFirmaP = new Font(fontBase,5f);
            fontObser  = new Font(fontBase,5f);
            
            flujo = ImpresorPie.class.getResourceAsStream("resources/color/sRGB_Color_Space_Profile.icm");
            color_profile = ICC_Profile.getInstance(flujo);
        }
        catch (IOException ex)
        {
            // Se continúa sin los recursos que no se hayan podido cargar
        }
        catch (DocumentException ex)
        {
            // Se continúa sin los recursos que no se hayan podido cargar
        }
        finally
        {
            IOUtils.closeQuietly(flujo);
        }
        
        //
        //--- Firmado
        //
        BouncyCastleProvider oBC = new BouncyCastleProvider();
        Security.addProvider(oBC);
        providerCripto       = oBC.getName();
        digestExterno        = new BouncyCastleDigest();
        digestExterno_2Pasos = new ExternalDigest()
        {
            public MessageDigest getMessageDigest(String hashAlgorithm) throws GeneralSecurityException
            {
                return DigestAlgorithms.getMessageDigest(hashAlgorithm, null);
            }
        };
    }
    //
    //--- Configuración inicial
    
    
    /**
    Crea un {@link ImpresorPie} sobre el documento indicado
     
    @param documento   Contenido en bytes del PDF original.
    */
    public ImpresorPie(byte[] documento)
    {
        origen = documento;
    }
    
    
    /**
    Ennumera los firmantes del documento
     
    @param _numeroFirmantes Número de firmantes a los que se permitirá firmar el documento.
                            Incluido/Excluido CSV
    @param _hayCVD indica si se presenta el CSV en la última fila (true) o la fila está vacía (false)
    @param _cargos cargos que se mostrarán a los firmantes, _numeroFirmantes elementos
    */
    public void setFirmantes(int _numeroFirmantes,boolean _hayCVD,String[] _cargos,boolean _numerar,boolean _concatenar) throws Exception
    {
        if (_numeroFirmantes > 7 || _numeroFirmantes < 0 || !_hayCVD && _numeroFirmantes == 0)
            throw new Exception(error_numeroFirmantes);

        firmaReglada    = true;
        numeroFirmantes = _numeroFirmantes;
        hayCVD          = _hayCVD;
        numerar         = _numerar;
        concatenar      = _concatenar;
        cargos          = new String[numeroFirmantes];
        
        if (_cargos != null)
        {
            if (_cargos.length != numeroFirmantes)
                throw new Exception(error_numeroCargos);
            
            int indice = 0;
            for (String cargo : _cargos)
            {
                cargos[indice] = cargo;
                indice++;
            }
        }
    }
    
    
    /**
    Permite establecer el expediente, tipo, número y procedimiento del documento
     
    @param _expediente número del expediente
    @param _tipo tipo del documento
    @param _numero número del documento
    @param _procedimiento procedimiento al que va dirigido el documento
    */
    public void setDatosDocumento(String _expediente,String _tipo,String _numero,String _procedimiento)
    {
        expediente    = _expediente    != null ? _expediente    : "";
        tipo          = _tipo          != null ? _tipo          : "";
        numero        = _numero        != null ? _numero        : "";
        procedimiento = _procedimiento != null ? _procedimiento : "";
    }


    /**
    Indica si se establece PDF/A
     
    @param _pdfA Indicador
    */
    public void setPdfA(boolean _pdfA)
    {
        pdfA = _pdfA;
    }


    /**
    Establece el servidor TSA de sellado de tiempo de la firma
     
    @param url Servidor TSA
    */
    public void setTsa(String url)
    {
        setTsa(url, null, null);
    }


    /**
    Establece el servidor TSA de sellado de tiempo de la firma
     
    @param url Servidor TSA
    @param usuario Usuario
    @param password Password
    */
    public void setTsa(String url, String usuario, String password)
    {
        clienteTsa = usuario != null ? new TSAClientBouncyCastle(url, usuario, password) : new TSAClientBouncyCastle(url);
    }


    /**
    Establece el servidor de verificación OCSP
     */
    public void setOcsp() 
    {
        setOcsp(null);
    }


    /**
    Establece el servidor OCSP
     
    @param url Servidor OCSP
    */
    public void setOcsp(String url) 
    {
        clienteOcsp = new OcspCliente(url);
    }


    /**
    Procesa el estampado del pie en el documento
     
    @return el contenido del PDF estampado
     
    @throws IOException
    @throws DocumentException
    */
    public byte[] estampar() throws IOException, DocumentException
    {
        // Variables de trabajo
        //---------------------
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        PdfContentByte        contenidoImagen;
        PdfContentByte        contenidoTexto;
        String                recortado;
        float                 margenInfCargos;
        int                   indiceFirmante;

        // Documento base
        //---------------
        PdfReader oReader = new PdfReader(origen);
        int nPaginas = oReader.getNumberOfPages();

        // Estamparemos la marca de agua sobreescribiendo los contenidos de cada una de las páginas
        //----------------------------------------------------------------------------------------
        PdfStamper oStamper = new PdfStamper(oReader, baos, (char)0, true);
        
        // metadato propios
        HashMap<String, String> info = oReader.getInfo();
        if (firmaReglada)
        {
            info.put(pdfInfo_numeroFirmantes, ""+numeroFirmantes);
            if (concatenar)
            	info.put(pdfInfo_concatenar, "");
        }
        else
        {
            info.put(pdfInfo_numeroFirmantesIniciales, ""+getNumeroFirmantes(oReader));
        }
        oStamper.setMoreInfo(info);

        // Para que el sellado se imprima con la rotación del documento original
        oStamper.setRotateContents(true);

        for (int pagina = 1; pagina <= nPaginas; pagina++)
        {
            // Imprimimos la marca de agua como imagen de fondo estática
            contenidoImagen = oStamper.getOverContent(pagina);
            
            if (firmaReglada)
            {
            	if (concatenar)
            		contenidoImagen.addImage(hayCVD ? imagenesConCvdConcat[numeroFirmantes] : imagenesSinCvdConcat[numeroFirmantes]);
            	else
            		contenidoImagen.addImage(hayCVD ? imagenesConCvd[numeroFirmantes] : imagenesSinCvd[numeroFirmantes]);
            }
                 
            else
                contenidoImagen.addImage(imagenesSinCvd[0]);

            // Imprimimos el resto del pie
            contenidoTexto = oStamper.getOverContent(pagina);

            contenidoTexto.beginText();
            contenidoTexto.setFontAndSize(fontBase, 8f);

            contenidoTexto.setTextMatrix(margenIzd+472f, margenInf+108f);
            contenidoTexto.showText(pagina+"");

            contenidoTexto.setTextMatrix(margenIzd+487f, margenInf+108f);
            contenidoTexto.showText(nPaginas+"");

            contenidoTexto.setFontAndSize(fontBase, 7f);
            contenidoTexto.setTextMatrix(margenIzd+5f, margenInf+83.4f);
            contenidoTexto.showText(expediente);

            contenidoTexto.setFontAndSize(fontBase, fontTipoD.getSize());
            contenidoTexto.setTextMatrix(margenIzd+81f, margenInf+84f);
            contenidoTexto.showText(recortarTxt(tipo,fontTipoD,mmTipoD));

            contenidoTexto.setFontAndSize(fontBase, fontProce.getSize());
            contenidoTexto.setTextMatrix(margenIzd+162f, margenInf+84f);
            contenidoTexto.showText(recortarTxt(procedimiento,fontProce,mmProce));

            contenidoTexto.setFontAndSize(fontBase, 7f);
            contenidoTexto.setTextMatrix(margenIzd+442f, margenInf+83.4f);
            contenidoTexto.showText(numero);

            if (firmaReglada)
            {
                // Imprimimos los cargos de los firmantes
                margenInfCargos = margenInf + 66f;
                for (indiceFirmante = 1; indiceFirmante <= numeroFirmantes; indiceFirmante++)
                {
                    if (numerar)
                    {
                        contenidoTexto.setFontAndSize(fontBase, 6f);
                        contenidoTexto.setTextMatrix(margenIzd+3f, margenInfCargos);
                        contenidoTexto.showText(indiceFirmante+"");
                    }
                    if (cargos[indiceFirmante-1] != null)
                    {
                    	recortado = recortarTxt(cargos[indiceFirmante-1],fontCargo,mmCargo);
		                if (usarFontP && !recortado.equalsIgnoreCase(cargos[indiceFirmante-1].trim()))
		                {
		                    contenidoTexto.setTextMatrix(margenIzd+10f, margenInfCargos+0.4f);
		                    contenidoTexto.setFontAndSize(fontBase, fontCargoP.getSize());
		                    contenidoTexto.showText(recortarTxt(cargos[indiceFirmante-1],fontCargoP,mmCargo));
		                }
		                else
		                {
		                    contenidoTexto.setTextMatrix(margenIzd+10f, margenInfCargos);
		                    contenidoTexto.setFontAndSize(fontBase, fontCargo.getSize());
		                    contenidoTexto.showText(recortado);
		                }
                    }
                    margenInfCargos -= 9.1f;
                }

                // Adicionalmente imprimimos el número de fila donde aparecerá el CVD en caso de ser necesario
                if (hayCVD && numerar)
                {
                    contenidoTexto.setFontAndSize(fontBase, 6f);
                    contenidoTexto.setTextMatrix(margenIzd+3f, margenInfCargos);
                    contenidoTexto.showText((numeroFirmantes+1)+"");
                }
            }

            contenidoTexto.endText();
        }

        // Salvamos el fichero
        byte[] oResultado = cerrar(oReader,oStamper,baos);
        return pdfA ? convertirPdfA(oResultado,pdfA_nivel) : oResultado;
    }

    
    /**
    Realiza un firmado simulado de un documento estampado
     
    @param numeroFirmante Posición del firmante en el pie
    @param firmante Firmante
    @param observaciones Observaciones
    @param cargo Cargo
    @return el contenido del documento estampado y firmado
    @throws DocumentException
    @throws IOException
    */
    public byte[] simularFirmar(int numeroFirmante, String firmante, String observaciones, String cargo) throws DocumentException, IOException
    {
        return simulado(new PdfReader(origen), numeroFirmante, firmante, observaciones, cargo, null, pdfA);
    }
    
    
    /**
    Realiza un firmado simulado de un documento estampado
     
    @param firmante Firmante
    @param observaciones Observaciones
    @param cargo Cargo
    @return el contenido del documento estampado y firmado
    @throws DocumentException
    @throws IOException
    */
    public byte[] simularFirmar(String firmante, String observaciones, String cargo) throws DocumentException, IOException
    {
        return simularFirmar(getNumeroFirma(new PdfReader(origen),false),firmante,observaciones,cargo);
    }
    
    
    /**
    Realiza un sellado simulado de un documento estampado
     
    @param cvd CVD
    @return el contenido del documento estampado y sellado
    @throws DocumentException
    @throws IOException
    */
    public byte[] simularSellar(String cvd) throws DocumentException, IOException
    {
        return simulado(new PdfReader(origen), 0, null, null, null, cvd, pdfA);
    }
    
    
    /**
    Firma el documento en la posición del firmante indicado
     
    @param clavePrivada Clave privada del firmante
    @param cadenaCertificados Cadena de certificación
    @param numeroFirmante Posición del firmante en el pie
    @param firmante Firmante, si es nulo se obtiene del certificado
    @param observaciones Observaciones
    @param cargo Cargo
    @return el contenido del documento firmado
    */
    public byte[] firmar(PrivateKey clavePrivada, Certificate[] cadenaCertificados, int numeroFirmante, String firmante,
                         String observaciones, String cargo) 
                         throws DocumentException, IOException, UnrecoverableKeyException, NoSuchAlgorithmException, GeneralSecurityException
    {
        String    campoFirma = prefijoCampoFirma + numeroFirmante;
        PdfReader oReader    = new PdfReader(origen);
        char      revision   = (char) getNumeroFirmantes(oReader);
        
        if (firmante == null)
            firmante = getFirmante((X509Certificate) cadenaCertificados[0]);
        boolean modificarCargo = cargo != null && !"".equals(cargo);
        
        return firmado(new PdfReader(crearCampoFirma(oReader,
                                                     revision,
                                                     campoFirma,
                                                     getWidget(numeroFirmante,false,modificarCargo,false))),
                       clavePrivada, cadenaCertificados, clienteOcsp, clienteTsa,
                       firmante, observaciones, cargo, null,
                       revision, campoFirma, false, pdfA);
    }
    
    
    /**
    Firma el documento en la siguiente posición de firma libre
     
    @param clavePrivada Clave privada del firmante
    @param cadenaCertificados Cadena de certificación
    @param firmante Firmante, si es nulo se obtiene del certificado
    @param observaciones Observaciones
    @param cargo Cargo
    @return el contenido del documento firmado
    */
    public byte[] firmar(PrivateKey clavePrivada, Certificate[] cadenaCertificados, String firmante,
                         String observaciones, String cargo) 
                         throws DocumentException, IOException, UnrecoverableKeyException, NoSuchAlgorithmException, GeneralSecurityException
    {
        return firmar(clavePrivada, cadenaCertificados, getNumeroFirma(new PdfReader(origen),false), firmante, observaciones, cargo);
    }
    
    
    /**
    Sella el documento con el CSV indicado, certificándolo
     
    @param clavePrivada Clave privada del sello
    @param cadenaCertificados Cadena de certificación
    @param cvd CVD
    @return el contenido del documento sellado
    */
    public byte[] sellar(PrivateKey clavePrivada, Certificate[] cadenaCertificados, String cvd) 
                         throws DocumentException, IOException, UnrecoverableKeyException, KeyStoreException,
                                NoSuchAlgorithmException, GeneralSecurityException
    {
        String    campoFirma = prefijoCampoFirma + sufijoCSV;
        PdfReader oReader    = new PdfReader(origen);
        char      revision   = (char) getNumeroFirmantes(oReader);
        
        return firmado(new PdfReader(crearCampoFirma(oReader,
                                                     revision,
                                                     campoFirma,
                                                     getWidget(getNumeroFirma(oReader,true),true,false,false))),
                       clavePrivada, cadenaCertificados, clienteOcsp, clienteTsa,
                       null, null, null, cvd,
                       revision, campoFirma, true, pdfA);
    }
    

    /**
    Calcula la posición del campo de firma, Widget, en la posición del número de firmante indicado
    
    @param numeroFirmante Posición en el pie del campo de firma, para cargo + firmante + fecha firma.
                  Si es menor o igual a cero se asigna el siguiente número de firma. 
    @param sellar Es del CSV
    @param modificarCargo Indica si se imprime también el cargo
    @param viafirma Indica si el campo es de firma en viafirma
    @return widget de la firma
    */
    public Rectangle getWidget(int numeroFirmante,boolean sellar, boolean modificarCargo, boolean viafirma) throws IOException
    {
    	if (numeroFirmante <= 0)
    		numeroFirmante = getNumeroFirma(new PdfReader(origen),sellar);

        float desplIzda,desplArriba,ancho,alto,margenInfCargos;
        Rectangle oWidget;
        
        if (!sellar && !modificarCargo)
        {
	        desplIzda   = 160f;   // El cargo aparece en columna anterior a la del firmante
	        desplArriba = 1.4f;
	        ancho       = 344f;   // Ancho que ocuparía hasta la fecha
	        alto        = viafirma ? 14f : 8f;
        }
        else
        {
	        desplIzda   = 8f; // Todo comienza desde el margen izquierdo
	        desplArriba = 1.4f;  // todo está en la misma fila
	        ancho       = 496f;
	        alto        = sellar || !viafirma ? 8f : 14f;
        }
        
        margenInfCargos = margenInf + 66f - 9.1f*(numeroFirmante-1) - desplArriba;
        oWidget         = new Rectangle(margenIzd+desplIzda,margenInfCargos,margenIzd+desplIzda+ancho,margenInfCargos+alto);
        
        return oWidget;
    }


    public String getTextoCompleto(float font, String firmante,String observaciones,String cargo,String fechaHora)
    									throws DocumentException, IOException
    {
    	Font oFont = new Font(fontBase,font);
        boolean concatenar   = isConcatenar(new PdfReader(origen));
        boolean modificarCargo = cargo != null && !"".equals(cargo);
        String txtCompleto   = modificarCargo
        							? recortarTxt(" "+cargo+filler,oFont,mmCargo)
        							: "";
        
        if (concatenar)
        	txtCompleto  +=    recortarTxt(" "+firmante.trim()+
        							(observaciones==null || "".equals(observaciones.trim())?"":" / "+observaciones.trim())+
        							filler,
        							oFont,mmConcat)+
        				  " "+fechaHora;
        else
        	txtCompleto  +=    recortarTxt(" "+firmante+filler,oFont,mmFirma)+
        				  " "+recortarTxt((observaciones==null?"":observaciones)+filler,oFont,mmObser)+
        				  " "+fechaHora;
        
        return txtCompleto;
    }
    
    
    /**
    Obtiene la cadena de certificación desde el KeyStore
     
    @param keyStore Almacén de certificados
    @param certAlias Alias con el que se identifica el certificado en el almacén de certificados
    @return Cadena de certificación
    
    @throws KeyStoreException
    */
    public static Certificate[] getCertificateChain( KeyStore keyStore, String certAlias ) throws KeyStoreException
    {
        return keyStore.getCertificateChain( certAlias );
    }


    /**
    Obtiene la clave privada desde el KeyStore
     
    @param keyStore Almacén de claves
    @param certAlias Alias del certificado al que va asociada la clave privada
    @param certPassword Clave de acceso a la clave privada
    @return Clave privada
    
    @throws UnrecoverableKeyException
    @throws KeyStoreException
    @throws NoSuchAlgorithmException
    */
    public static PrivateKey getPrivateKey( KeyStore keyStore, String certAlias, String certPassword ) 
    										throws UnrecoverableKeyException, KeyStoreException, NoSuchAlgorithmException
    {
        return (PrivateKey) keyStore.getKey(certAlias, certPassword.toCharArray());
    }
    
    
    private static byte[] crearCampoFirma(PdfReader oReader,char revision,String campoFirma,Rectangle oWidget) 
    											throws DocumentException, IOException
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        PdfStamper oStamper = new PdfStamper(oReader,baos,revision,true);
        // Para que el sellado se imprima con la rotación del documento original
        oStamper.setRotateContents(true);
        PdfWriter         oWtr        = oStamper.getWriter();
        PdfFormField      oCampoFirma = PdfFormField.createSignature(oWtr);
        oCampoFirma.setFieldName(campoFirma);

        oCampoFirma.setWidget(oWidget, null);
        oCampoFirma.setFlags(PdfAnnotation.FLAGS_PRINT);

        int nPaginas = oReader.getNumberOfPages();
        for (int pagina = 1; pagina <= nPaginas; pagina++)
        {
            oCampoFirma.setPage(pagina);
            oStamper.addAnnotation(oCampoFirma, pagina);
        }

        // Salvamos el fichero
        return cerrar(oReader,oStamper,baos);
    }

    
    private static byte[] firmado(PdfReader oReader,PrivateKey oPrivKey,Certificate[] oCertChain,OcspClient ocsp,TSAClient tsa,
                                  String firmante,String observaciones,String cargo,String cvd,
                                  char revision,String campoFirma,boolean certificar,boolean pdfA) 
    												throws IOException, DocumentException, GeneralSecurityException
    {
    	boolean concatenar   = isConcatenar(oReader),
    			modificarCargo = cargo != null && !"".equals(cargo);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        Object oStamper = pdfA ? PdfAStamper.createSignature(oReader,baos,revision,null,true,PdfAConformanceLevel.PDF_A_3B) 
        					   : PdfStamper.createSignature(oReader,baos,revision,null,true);

        // Imprimimos la apariencia de firma
        PdfSignatureAppearance oAparienciaFirma = ((PdfStamper)oStamper).getSignatureAppearance();
        if (cvd == null)
        {
            oAparienciaFirma.setReason(observaciones != null ? observaciones : txt_dftReason);
            oAparienciaFirma.setLocation(txt_dftLocation);
        }
        else
        {
            oAparienciaFirma.setReason(txtCVD1+" "+txtCVD2+" "+cvd);
            oAparienciaFirma.setLocation(txtCVD3+" "+txtCVD4);
        }

        // La fecha de la firma se considera al momento de establecer la apariencia de la firma
        Fecha oFechaFirma = FechaFactoria.getInstance();
        oFechaFirma.setValue(oAparienciaFirma.getSignDate());
        
        String fecha = oFechaFirma.toString("dd/MM/yyyy HH:mm:ss");

        // La capa 2 nos posibilita escribir nuestros propios textos en el campo de firma
        oAparienciaFirma.setVisibleSignature(campoFirma);
        PdfTemplate capaFirma = oAparienciaFirma.getLayer(2);
        capaFirma.beginText();
        float desplIzda = 2f,desplArriba = 1.4f;
        String recortado;
        if (cvd == null)
        {
	        if (modificarCargo)
	        {
	        	recortado = recortarTxt(cargo,fontCargo,mmCargo);
		        if (usarFontP && !recortado.equalsIgnoreCase(cargo.trim()))
		        {
		            capaFirma.setTextMatrix(desplIzda, desplArriba+0.4f);
		            capaFirma.setFontAndSize(fontBase, fontCargoP.getSize());
		            capaFirma.showText(recortarTxt(cargo,fontCargoP,mmCargo));
		        }
		        else
		        {
		            capaFirma.setTextMatrix(desplIzda, desplArriba);
		            capaFirma.setFontAndSize(fontBase, fontCargo.getSize());
		            capaFirma.showText(recortado);
		        }
	        	desplIzda += 152f;
	        }
        	if (concatenar)
        	{
	        	 String concatenado = firmante.trim() +
						((observaciones==null || "".equals(observaciones.trim())) ? "" : " / "+observaciones.trim());
	        	 recortado   = recortarTxt(concatenado,
	        			 				   fontFirma,
	        			 				   mmConcat);
		         if (usarFontP && !recortado.equalsIgnoreCase(concatenado))
		         {
		        	 capaFirma.setTextMatrix(desplIzda, desplArriba+0.4f);
			         capaFirma.setFontAndSize(fontBase, fontFirmaP.getSize());
			         capaFirma.showText(recortarTxt(concatenado,fontFirmaP,mmConcat));
		         }
		         else
		         {
		        	 capaFirma.setTextMatrix(desplIzda, desplArriba);
			         capaFirma.setFontAndSize(fontBase, fontFirma.getSize());
			         capaFirma.showText(recortado);
		         }
        	}
	        else
	        {
	        	 recortado = recortarTxt(firmante,fontFirma,mmFirma);
		         if (usarFontP && !recortado.equalsIgnoreCase(firmante.trim()))
		         {
		             capaFirma.setTextMatrix(desplIzda, desplArriba+0.4f);
		             capaFirma.setFontAndSize(fontBase, fontFirmaP.getSize());
		             capaFirma.showText(recortarTxt(firmante,fontFirmaP,mmFirma));
		         }
		         else
		         {
		             capaFirma.setTextMatrix(desplIzda, desplArriba);
		             capaFirma.setFontAndSize(fontBase, fontFirma.getSize());
		             capaFirma.showText(recortado);
		         }
		         // Se trata de una firma
		         if (observaciones != null)
		         {
		             capaFirma.setTextMatrix(desplIzda+149f, desplArriba+0.4f);
		             capaFirma.setFontAndSize(fontBase, fontObser.getSize());
		             capaFirma.showText(recortarTxt(observaciones,fontObser,mmObser));               
		         }
	        }
             capaFirma.setTextMatrix(desplIzda+280f, desplArriba);
             capaFirma.setFontAndSize(fontBase, 6f);
             capaFirma.showText(fecha);
        }
        else
        {
	         // Se trata de un sellado
	         int tamContenido = 6;
	         
	         capaFirma.setFontAndSize(fontBase_Bold, tamContenido);
	         capaFirma.setTextMatrix(desplIzda, desplArriba);
	         capaFirma.showText(txtCVD1);
	         
	         capaFirma.setFontAndSize(fontBase,tamContenido);
	         capaFirma.setTextMatrix(desplIzda+96f, desplArriba);//Ancho
	         capaFirma.showText(txtCVD2);
	         
	         capaFirma.setFontAndSize(fontBase_Bold,tamContenido);
	         capaFirma.setTextMatrix(desplIzda+192f, desplArriba);
	         capaFirma.showText(cvd);
	         
	         capaFirma.setFontAndSize(fontBase,tamContenido);
	         capaFirma.setTextMatrix(desplIzda+260f, desplArriba);
	         capaFirma.showText(txtCVD3);
	         
	         capaFirma.setFontAndSize(fontBase,tamContenido-1);
	         capaFirma.setTextMatrix(desplIzda+328f, desplArriba+0.4f);
	         capaFirma.showText(txtCVD4);
	         
	         capaFirma.setFontAndSize(fontBase,tamContenido);
	         capaFirma.setTextMatrix(desplIzda+432f, desplArriba);
	         capaFirma.showText(fecha);
         }
        capaFirma.endText();
        
        if (certificar)
        {
            // Tipo Certificacion (AUTHOR, APPROVAL, FORM)
            oAparienciaFirma.setCertificationLevel(tipoCertificacion);
            
            if ( pdfA )
            {
            	oAparienciaFirma.setSignatureEvent( new PdfSignatureAppearance.SignatureEvent()
	            {
					public void getSignatureDictionary(PdfDictionary sig) 
					{
						PdfArray obj = (PdfArray)sig.get(PdfName.REFERENCE);
						PdfDictionary ref = obj.getAsDict(0);
						ref.remove(new PdfName("DigestLocation"));
						ref.remove(new PdfName("DigestMethod"));
						ref.remove(new PdfName("DigestValue"));
					}
                } );
            }
        }
        else
        	oAparienciaFirma.setCertificationLevel(PdfSignatureAppearance.NOT_CERTIFIED);
 
            
        ExternalSignature signature = new PrivateKeySignature(oPrivKey, algoritmo_Digest, providerCripto);
        MakeSignature.signDetached( oAparienciaFirma,digestExterno,signature,oCertChain,null,ocsp,tsa,0, tipoStdCripto );
        // Salvamos el fichero
        
        return cerrar(oReader, (PdfStamper) oStamper, baos);
    }
    
    
    private static byte[] simulado(PdfReader oReader,
                                   int numeroFirmante,String firmante,String observaciones,String cargo,
                                   String cvd,
                                   boolean pdfA) throws DocumentException, IOException
    {
        boolean concatenar = isConcatenar(oReader),
        		modificarCargo = cargo != null && !"".equals(cargo);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int     nPaginas = oReader.getNumberOfPages();
        String  recortado;
        PdfStamper oStamper = new PdfStamper(oReader,baos,(char)0,true);
        // Para que el sellado se imprima con la rotación del documento original
        oStamper.setRotateContents(true);

        // Imprimimos el pie de firma, que es una superposición de contenido
        PdfContentByte contenidoTexto;
        float margenInfCargos,desplIzdaCargo = 0f;
        float desplIzda;
        
        if (cvd==null)
        {
        	if (modificarCargo)
        	{
	        	desplIzda = 10f;
	        	desplIzdaCargo = 152f;
        	}
        	else
        		desplIzda = 162f;
            margenInfCargos = margenInf + 66f - 9.1f*(numeroFirmante-1);
        }    
        else
        {
        	margenInfCargos = margenInf + 66f - 9.1f*(getNumeroFirma(oReader,true)-1);
	        desplIzda      = 10f;
        }
        String fecha = FechaFactoria.getInstance().setAhora().toString("dd/MM/yyyy HH:mm:ss");
        for (int pagina = 1;pagina<=nPaginas;pagina++)
        {
        	contenidoTexto = oStamper.getOverContent(pagina);
            contenidoTexto.beginText();
            if (cvd == null)
            {
            	if (modificarCargo)
	            {
            		recortado = recortarTxt(cargo,fontCargo,mmCargo);
		            if (usarFontP && !recortado.equalsIgnoreCase(cargo.trim()))
		            {
		                contenidoTexto.setTextMatrix(margenIzd+desplIzda, margenInfCargos+0.4f);
		                contenidoTexto.setFontAndSize(fontBase, fontCargoP.getSize());
		                contenidoTexto.showText(recortarTxt(cargo,fontCargoP,mmCargo));
		            }
		            else
		            {
		                contenidoTexto.setTextMatrix(margenIzd+desplIzda, margenInfCargos);
		                contenidoTexto.setFontAndSize(fontBase, fontCargo.getSize());
		                contenidoTexto.showText(recortado);
		            }
	            }
            	if (concatenar)
            	{
		        	 String concatenado = firmante.trim() +
								((observaciones==null || "".equals(observaciones.trim())) ? "" : " / "+observaciones.trim());
		        	 recortado   = recortarTxt(concatenado,
		        			 				   fontFirma,
		        			 				   mmConcat);
			         if (usarFontP && !recortado.equalsIgnoreCase(concatenado))
			         {
	            		contenidoTexto.setTextMatrix(margenIzd+desplIzda+desplIzdaCargo, margenInfCargos+0.4f);
	            		contenidoTexto.setFontAndSize(fontBase, fontFirmaP.getSize());
	            		contenidoTexto.showText(recortarTxt(concatenado,fontFirmaP,mmConcat));
			         }
			         else
			         {
	            		contenidoTexto.setTextMatrix(margenIzd+desplIzda+desplIzdaCargo, margenInfCargos);
	            		contenidoTexto.setFontAndSize(fontBase, fontFirma.getSize());
	            		contenidoTexto.showText(recortado);
			         }
            	}
            	else
            	{
                   	recortado = recortarTxt(firmante,fontFirma,mmFirma);
            		if (usarFontP && !recortado.equalsIgnoreCase(firmante.trim()))
            		{
	            		// Si es una firma
	            		contenidoTexto.setTextMatrix(margenIzd+desplIzda+desplIzdaCargo, margenInfCargos+0.4f);
	            		contenidoTexto.setFontAndSize(fontBase, fontFirmaP.getSize());
	            		contenidoTexto.showText(recortarTxt(firmante,fontFirmaP,mmFirma));
            		}
            		else
            		{
	            		// Si es una firma
	            		contenidoTexto.setTextMatrix(margenIzd+desplIzda+desplIzdaCargo, margenInfCargos);
	            		contenidoTexto.setFontAndSize(fontBase, fontFirma.getSize());
	            		contenidoTexto.showText(recortado);
            		}
	                if (observaciones != null)
	                {
	                    // Si es una firma
	                    contenidoTexto.setTextMatrix(margenIzd+desplIzda+desplIzdaCargo+149f, margenInfCargos+0.4f);
	                    contenidoTexto.setFontAndSize(fontBase, fontObser.getSize());
	                    contenidoTexto.showText(recortarTxt(observaciones,fontObser,mmObser));               
	                }
            	}
                contenidoTexto.setTextMatrix(margenIzd+desplIzda+desplIzdaCargo+280f, margenInfCargos);
                contenidoTexto.setFontAndSize(fontBase, 6f);
                contenidoTexto.showText(fecha);
            }
            else
            {
                // Se trata de un sellado
                int tamContenido = 6;

                contenidoTexto.setFontAndSize(fontBase_Bold,tamContenido);
                contenidoTexto.setTextMatrix(margenIzd+desplIzda, margenInfCargos);
                contenidoTexto.showText(txtCVD1);

                contenidoTexto.setFontAndSize(fontBase,tamContenido);
                contenidoTexto.setTextMatrix(margenIzd+desplIzda+96f, margenInfCargos);
                contenidoTexto.showText(txtCVD2);

                contenidoTexto.setFontAndSize(fontBase_Bold,tamContenido);
                contenidoTexto.setTextMatrix(margenIzd+desplIzda+192f, margenInfCargos);
                contenidoTexto.showText(cvd);

                contenidoTexto.setFontAndSize(fontBase,tamContenido);
                contenidoTexto.setTextMatrix(margenIzd+desplIzda+260f, margenInfCargos);
                contenidoTexto.showText(txtCVD3);

                contenidoTexto.setFontAndSize(fontBase,tamContenido-1);
                contenidoTexto.setTextMatrix(margenIzd+desplIzda+328f, margenInfCargos+0.4f);
                contenidoTexto.showText(txtCVD4);

                contenidoTexto.setFontAndSize(fontBase,tamContenido);
                contenidoTexto.setTextMatrix(margenIzd+desplIzda+432f, margenInfCargos);
                contenidoTexto.showText(fecha);
            }
            contenidoTexto.endText();
        }

        // Salvamos el fichero
        byte[] oResultado = cerrar(oReader,oStamper,baos);
        return pdfA ? convertirPdfA(oResultado,pdfA_nivel) : oResultado;
    }

    
    /**
     * Habilita LTV para las firmas presentes en el documento y le añade un sello de tiempo.
     * Incluye las respuestas ocsp en el caso de que se encuentren disponibles.
     *
     * @param origen el documento
     * @param ocsp el cliente de ocsp para incluir las respuestas ocsp en la firma
     * @param tsa el cliente de sello de tiempo
     * @param pdfA indica si el documento es PDF/A
     */
    private static byte[] ltv(byte[] origen,OcspClient ocsp,TSAClient tsa,boolean pdfA) throws IOException, DocumentException, GeneralSecurityException
    {
        PdfReader reader = new PdfReader(origen);
        
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        Object oStamper = pdfA ? PdfAStamper.createSignature(reader,baos,(char)0,null,true,PdfAConformanceLevel.PDF_A_3B) 
        					   : PdfStamper.createSignature(reader,baos,(char)0,null,true);
        
        LtvVerification verificacion = ((PdfStamper)oStamper).getLtvVerification();
        AcroFields fields = ((PdfStamper)oStamper).getAcroFields();
        List<String> names = fields.getSignatureNames();
        String sigName = names.get(names.size() - 1);
        PdfPKCS7 pkcs7 = fields.verifySignature(sigName);
        
        if (!pkcs7.isTsp())
        {
	        //Obtiene las respuestas ocsp para los certificados intermedios y para el emisor
	        for (String name : names) 
	        	verificacion.addVerification(name, ocsp, null, LtvVerification.CertificateOption.WHOLE_CHAIN, LtvVerification.Level.OCSP_CRL, LtvVerification.CertificateInclusion.NO);
        }
        else
        	verificacion.addVerification(sigName, ocsp, null, LtvVerification.CertificateOption.SIGNING_CERTIFICATE, LtvVerification.Level.OCSP_CRL, LtvVerification.CertificateInclusion.NO);
        
        // Añade un sello de tiempo al documento
        PdfSignatureAppearance oAparienciaFirma = ((PdfStamper)oStamper).getSignatureAppearance();
        LtvTimestamp.timestamp(oAparienciaFirma, tsa, null);
        
        return cerrar(reader,(PdfStamper)oStamper,baos);
    }

    
    /**
    Recorta el texto ajustándose al tamaño máximo indicado en mmMax en milímetros
     
    @param texto Texto a recortar
    @param font fuente con la que se renderizará el texto
    @param mmMax tamaño máximo del texto pasado a milímetros
    @return texto recortado
    
    @throws DocumentException
    @throws IOException
    */
    private static String recortarTxt(String texto,Font font,float mmMax) throws DocumentException, IOException
    {
        String txtRecortado = texto == null ? "" : texto;
        float  mm;
        Chunk  cadena       = null;

        while (true)
        {
            cadena = new Chunk(txtRecortado);
            cadena.setFont(font);

            mm = cadena.getWidthPoint()*pt2mm;
            if (mm > mmMax)
            {
                if (txtRecortado.length() > 1)
                    txtRecortado = txtRecortado.substring(0,txtRecortado.length()-1);
                else
                {
                    txtRecortado = "";
                    break;
                }
            }
            else break;
        }
        return txtRecortado;
    }

    private static X509Certificate getCertificate(String certX509) throws CertificateException
    {
        ByteArrayInputStream bais = new ByteArrayInputStream(Base64.decodeBase64(certX509));

        X509Certificate oCertificado = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(bais);
        IOUtils.closeQuietly(bais);

        return oCertificado;
    }

    
    private static String getFirmante(X509Certificate cert)
    {
        String firmante = CertificateInfo.getSubjectFields(cert).getField("CN");
        if (firmante == null)
        {
            // Sin CN se usa el email
            firmante = CertificateInfo.getSubjectFields(cert).getField("E");
            if (firmante == null)
                firmante = "";
        }
        if (firmante.startsWith("NOMBRE"))
            firmante = firmante.substring(6);
        int posGuion = firmante.lastIndexOf("-");
        if (posGuion != -1)
            firmante = firmante.substring(0,posGuion);

        return firmante.trim();
    }

    
    private static boolean isConcatenar(PdfReader pdf)
    {
    	if (pdf.getInfo().get(pdfInfo_concatenar) != null)
    		return true;
    	else
    		return false;
    }
    
    
    private static int getNumeroFirma(PdfReader pdf,boolean sellar)
    {
    	HashMap<String, String> info = pdf.getInfo();
    	int numeroFirma;
    	
    	if (sellar && info.get(pdfInfo_numeroFirmantes) != null)
    	{
	    	numeroFirma = Integer.parseInt(info.get(pdfInfo_numeroFirmantes))+1;
    	}
    	else
	    	numeroFirma = getNumeroFirmantes(pdf)
	    				  -
	    				  (info.get(pdfInfo_numeroFirmantesIniciales) == null ? 0 : Integer.parseInt(info.get(pdfInfo_numeroFirmantesIniciales)))
	    				  +
	    				  1;
    	
    	return numeroFirma;
    }


    private static int getNumeroFirmantes(PdfReader pdf)
    {
        return pdf.getAcroFields().getSignatureNames().size();
    }
    

    private static byte[] cerrar(PdfReader oReader,PdfStamper oStamper,ByteArrayOutputStream baos) 
    										throws DocumentException, IOException
    {
        oStamper.close();
        oReader.close();
        
        IOUtils.closeQuietly(baos);

        return baos.toByteArray();
    }

    
    private static byte[] convertirPdfA(byte[] origen,PdfAConformanceLevel tipoConversion) throws IOException, DocumentException
    {
        PdfReader oReader = new PdfReader(origen);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        Document  oDoc    = new Document(oReader.getPageSizeWithRotation(1));
        oDoc.setMargins(0f, 0f, 0f, 0f);
        
        PdfAWriter oWriter = PdfAWriter.getInstance(oDoc,
                                                    baos,
                                                    tipoConversion);
        oWriter.setTagged();
        persistirPropiedades(oReader,oWriter);
        
        oDoc.open();

        // Versión de PDF acorde al nivel de conformidad
        oWriter.setPdfVersion(tipoConversion == PdfAConformanceLevel.PDF_A_1B ? PdfWriter.PDF_VERSION_1_4 : PdfWriter.PDF_VERSION_1_7);

        // Generamos el objeto XMPMetadata
        oWriter.createXmpMetadata();

        // Generamos el perfil de color
        oWriter.setOutputIntents(null,null,color_registryName,color_info,color_profile);

        // Importación y volcado de páginas
        PdfImportedPage oPag = null;
        
        for (int pagina = 1; pagina <= oReader.getNumberOfPages(); pagina++)
        {
            oPag = oWriter.getImportedPage(oReader,pagina);
            Image oImg = Image.getInstance(oPag);
            oDoc.add(oImg);
        }

        oDoc.close();
        oWriter.close();
        IOUtils.closeQuietly(baos);

        return baos.toByteArray();
    }

    private static void persistirPropiedades(PdfReader oReader,PdfAWriter oWriter)
    {
    	HashMap<String, String> info = oReader.getInfo();
    	PdfDictionary oDic   = oWriter.getInfo();
    	PdfName    oName = null;
    	PdfString oValue = null;
    	
    	if (info.get(pdfInfo_numeroFirmantes) != null)
    	{
    		oName   = new PdfName(pdfInfo_numeroFirmantes);
    		oValue  = new PdfString(info.get(pdfInfo_numeroFirmantes));
    		oDic.put(oName,oValue);
    		
            if (info.get(pdfInfo_concatenar) != null)
            {
        		oName   = new PdfName(pdfInfo_concatenar);
        		oValue  = new PdfString(info.get(pdfInfo_concatenar));
        		oDic.put(oName,oValue);
            }
    	}
    	else if (info.get(pdfInfo_numeroFirmantesIniciales) != null)
    	{
    		oName   = new PdfName(pdfInfo_numeroFirmantesIniciales);
    		oValue  = new PdfString(info.get(pdfInfo_numeroFirmantesIniciales));
    		oDic.put(oName,oValue);
    	}
    }
    
    
    /**
     * Genera el hash para la firma asimétrica
     *
     * @param certX509 certificado del firmante en Base64
     * @param certX509Root certificado emisor en Base64, puede ser nulo
     * @param numeroFirmante posición del firmante en el pie
     * @param firmante firmante, si es nulo se obtiene del certificado
     * @param observaciones observaciones
     * @param cargo cargo
     * @return hash que se envia al proveedor de firma para que la autentique
     */
	public byte[] firmar2pasos_pre(String certX509,String certX509Root,int numeroFirmante,String firmante,String observaciones,String cargo) 
										throws IOException, DocumentException, GeneralSecurityException
	{
		Certificate[] cadenaCertificados = new Certificate[certX509Root != null ? 2 : 1]; 
		cadenaCertificados[0] = getCertificate(certX509);
		if (certX509Root != null)
			cadenaCertificados[1] = getCertificate(certX509Root);
		
		return firmar2pasos_pre(cadenaCertificados, numeroFirmante, firmante, observaciones, cargo);
	}
	

	/**
     * Genera el hash para la firma asimétrica
     *
     * @param cadenaCertificados cadena de validacion de la firma
     * @param numeroFirmante posición del firmante en el pie, si es menor o igual a cero se asigna la siguiente
     * @param firmante firmante, si es nulo se obtiene del certificado
     * @param observaciones observaciones
     * @param cargo cargo
     * @return hash que se envia al proveedor de firma para que la autentique
     */
	public byte[] firmar2pasos_pre(Certificate[] cadenaCertificados,int numeroFirmante,String firmante,String observaciones,String cargo) 
																throws IOException, DocumentException, GeneralSecurityException
    {
		byte[]    oResultado = null;
        PdfReader oReader = new PdfReader(origen);
    	boolean   concatenar   = isConcatenar(oReader);
        boolean   modificarCargo = cargo != null && !"".equals(cargo);
        
        if ( numeroFirmante <= 0 )
    		numeroFirmante = getNumeroFirma(oReader,false);
    
    	// Crear un campo de firma
        String        campoFirma = prefijoCampoFirma + numeroFirmante;        
        char          revision = (char) getNumeroFirmantes(oReader);
        
        if (firmante == null)
        	firmante = getFirmante((X509Certificate) cadenaCertificados[0]);
        
        byte[] oDoc = crearCampoFirma(oReader,
                						 revision,
                						 campoFirma,
                						 getWidget(numeroFirmante,false,modificarCargo,false));
        
        oReader         = new PdfReader(oDoc);
    	oBaos           = new ByteArrayOutputStream();
        Object oStamper = pdfA ? PdfAStamper.createSignature(oReader, oBaos, revision, null, true, PdfAConformanceLevel.PDF_A_3B) 
           					   : PdfStamper.createSignature(oReader, oBaos, revision, null, true);

        // Imprimimos la apariencia de firma
        oSap = ((PdfStamper)oStamper).getSignatureAppearance();
        oSap.setVisibleSignature(campoFirma);
        
        oSap.setCertificationLevel(PdfSignatureAppearance.NOT_CERTIFIED);
        oSap.setReason(observaciones != null ? observaciones : txt_dftReason);
        oSap.setLocation(txt_dftLocation);

        // La fecha de la firma se considera al momento de establecer la apariencia de la firma
        Fecha oFechaFirma = FechaFactoria.getInstance();
        oFechaFirma.setValue(oSap.getSignDate());

        String fecha = oFechaFirma.toString("dd/MM/yyyy HH:mm:ss");

        // La capa 2 nos posibilita escribir nuestros propios textos en el campo de firma
        PdfTemplate capaFirma = oSap.getLayer(2);
        capaFirma.beginText();
        float desplIzda = 2f,desplArriba = 1.4f;
        String recortado;
        if (modificarCargo)
        {
        	recortado = recortarTxt(cargo,fontCargo,mmCargo);
	        if (usarFontP && !recortado.equalsIgnoreCase(cargo.trim()))
	        {
	            capaFirma.setTextMatrix(desplIzda, desplArriba+0.4f);
	            capaFirma.setFontAndSize(fontBase, fontCargoP.getSize());
	            capaFirma.showText(recortarTxt(cargo,fontCargoP,mmCargo));
	        }
	        else
	        {
	            capaFirma.setTextMatrix(desplIzda, desplArriba);
	            capaFirma.setFontAndSize(fontBase, fontCargo.getSize());
	            capaFirma.showText(recortado);
	        }
        	desplIzda += 152f;
        }
    	if (concatenar)
    	{
        	 String concatenado = firmante.trim() +
					((observaciones==null || "".equals(observaciones.trim())) ? "" : " / "+observaciones.trim());
        	 recortado   = recortarTxt(concatenado,
        			 				   fontFirma,
        			 				   mmConcat);
	         if (usarFontP && !recortado.equalsIgnoreCase(concatenado))
	         {
	        	 capaFirma.setTextMatrix(desplIzda, desplArriba+0.4f);
		         capaFirma.setFontAndSize(fontBase, fontFirmaP.getSize());
		         capaFirma.showText(recortarTxt(concatenado,fontFirmaP,mmConcat));
	         }
	         else
	         {
	        	 capaFirma.setTextMatrix(desplIzda, desplArriba);
		         capaFirma.setFontAndSize(fontBase, fontFirma.getSize());
		         capaFirma.showText(recortado);
	         }
    	}
        else
        {
        	 recortado = recortarTxt(firmante,fontFirma,mmFirma);
	         if (usarFontP && !recortado.equalsIgnoreCase(firmante.trim()))
	         {
	             // Si es una firma
	             capaFirma.setTextMatrix(desplIzda, desplArriba+0.4f);
	             capaFirma.setFontAndSize(fontBase, fontFirmaP.getSize());
	             capaFirma.showText(recortarTxt(firmante,fontFirmaP,mmFirma));
	         }
	         else
	         {
	             // Si es una firma
	             capaFirma.setTextMatrix(desplIzda, desplArriba);
	             capaFirma.setFontAndSize(fontBase, fontFirma.getSize());
	             capaFirma.showText(recortado);
	         }
	         if (observaciones != null)
	         {
	             // Si es una firma
	             capaFirma.setTextMatrix(desplIzda+149f, desplArriba+0.4f);
	             capaFirma.setFontAndSize(fontBase, fontObser.getSize());
	             capaFirma.showText(recortarTxt(observaciones,fontObser,mmObser));               
	         }
        }
        capaFirma.setTextMatrix(desplIzda+280f, desplArriba);
        capaFirma.setFontAndSize(fontBase, 6f);
        capaFirma.showText(fecha);
        capaFirma.endText();

        // Generamos el diccionario de firma
        PdfSignature oDic = new PdfSignature(PdfName.ADOBE_PPKLITE, PdfName.ADBE_PKCS7_DETACHED);
        oDic.setReason(oSap.getReason());
        oDic.setLocation(oSap.getLocation());
        oDic.setContact(oSap.getContact());
        oDic.setDate(new PdfDate(oSap.getSignDate()));
        oSap.setCryptoDictionary(oDic);

        // La respuesta OCSP y el sello de tiempo van dentro de la firma: se les reserva su sitio
        nTamanoFirma = 8192 + (clienteOcsp != null ? 4192 : 0) + (clienteTsa != null ? clienteTsa.getTokenSizeEstimate() + 96 : 0);
        HashMap<PdfName, Integer> exc = new HashMap<PdfName,Integer>();
        exc.put(PdfName.CONTENTS, new Integer(nTamanoFirma * 2 + 2));
        oSap.preClose(exc);
        
        oPkcs7 = new PdfPKCS7(null,cadenaCertificados,algoritmo_Digest,null,digestExterno_2Pasos,false);

        InputStream data    = oSap.getRangeStream();
        oHash               = DigestAlgorithms.digest(data, digestExterno_2Pasos.getMessageDigest(algoritmo_Digest));
        oCal                = Calendar.getInstance();
        
        if (clienteOcsp != null)
        	oOcspResp = clienteOcsp.getEncoded((X509Certificate)cadenaCertificados[0],cadenaCertificados.length > 1 ? (X509Certificate) cadenaCertificados[1] : null, null);
        
        oResultado = oPkcs7.getAuthenticatedAttributeBytes( oHash,oCal,oOcspResp,null,tipoStdCripto);
        
        // Liberar objetos intervinientes
        origen = null;
        ((PdfStamper)oStamper).close();
        oReader.close();
        
        return oResultado;
    }


    /**
     * Firma el hash especificado con la clave privada del firmante
     *
     * @param clavePrivada clave privada del firmante
     * @param hashFirmar hash que se quiere firmar
     * @return firma del documento
     */
    public byte[] firmar2pasos_in(PrivateKey clavePrivada, byte[] hashFirmar) throws CertificateException,
                                                                                     NoSuchAlgorithmException,
                                                                                     InvalidKeyException,
                                                                                     UnrecoverableKeyException,
                                                                                     KeyStoreException,
                                                                                     SignatureException
    {
        Signature oSig       = null;

        oSig = Signature.getInstance(algoritmo_Firma);
        oSig.initSign(clavePrivada);
        oSig.update(hashFirmar);

        return oSig.sign();
    }
    
    
    /**
    Completa el proceso de firma una vez firmado el hash
     
    @param resultadoFirma El resultado de la firma, el hash firmado
    @return el contenido del documento firmado
    @throws CertificateException
    */
    public  byte[] firmar2pasos_post(byte[] resultadoFirma) throws CertificateException, IOException, DocumentException
    {
    	oPkcs7.setExternalDigest(resultadoFirma,null,algoritmo_Claves);
    	
        byte[] encodedSig = oPkcs7.getEncodedPKCS7(oHash,oCal,clienteTsa,oOcspResp,null,tipoStdCripto);

        byte[] paddedSig = new byte[nTamanoFirma];

        System.arraycopy(encodedSig, 0, paddedSig, 0, encodedSig.length);

        PdfDictionary oDic = new PdfDictionary();
        oDic.put(PdfName.CONTENTS, new PdfString(paddedSig).setHexWriting(true));
        oSap.close(oDic);
        IOUtils.closeQuietly(oBaos);
        return oBaos.toByteArray();
    }

    /**
     * Habilita LTV para las firmas presentes en el documento y le añade un sello de tiempo.
     * Incluye las respuestas ocsp en el caso de que se encuentren disponibles.
     *
     * @return el documento con las verificaciones añadidas
     */
    public byte[] ltv() throws IOException, DocumentException, GeneralSecurityException
    {
    	return ltv(origen,clienteOcsp,clienteTsa,pdfA);
    }
}
