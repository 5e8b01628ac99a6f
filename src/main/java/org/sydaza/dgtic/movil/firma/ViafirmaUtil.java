package org.sydaza.dgtic.movil.firma;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfStamper;

import encriptacion.Encriptador;
import encriptacion.EncriptadorFactory;

import es.saicar.firma.ElementoFirmable;
import es.saicar.firma.ElementoFirmableMultiple;
import es.saicar.firma.FirmadorFactory;
import es.saicar.firma.GeneradorDatosAFirmarMultiple;
import es.saicar.firma.formatos.PDFSignatureConfiguration;
import es.saicar.firma.formatos.PDFSignatureConfigurationCVD;
import es.saicar.firma.formatos.SignatureConfiguration;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.sydaza.agencia.recursos.configuraciones.Configuracion;
import org.sydaza.agencia.tipos.FechaFactoria;
import org.sydaza.dgtic.carfirma.adaptadores.CarFirmaPieConfiguration;
import org.sydaza.dgtic.carfirma.pdf.pie.ImpresorPie;
import org.viafirma.cliente.ViafirmaClient;
import org.viafirma.cliente.ViafirmaClientFactory;
import org.viafirma.cliente.firma.Policy;
import org.viafirma.cliente.firma.TypeFile;
import org.viafirma.cliente.firma.TypeFormatSign;
import org.viafirma.cliente.firma.TypeSign;
import org.viafirma.cliente.util.PolicyParams;
import org.viafirma.cliente.vo.Documento;
import org.viafirma.cliente.vo.FirmaInfoViafirma;


/**
 * Metodos de ayuda para para firmar con Viafirma.
 *
 *         Adaptador Agencia Digital. Firma movil <br/>
 */
public class ViafirmaUtil implements Serializable
{
   private static final long serialVersionUID = 7184797982930306390L;
   // Encriptador:
   private static Encriptador encriptador = null;
   private static final String CLRF = System.getProperty("line.separator");

   // Atributos de Request y Response:
   private static final String idAtributoTipoRequest = "vfTip";
   private static final String tipoRequest_Request = "R";
   private static final String tipoRequest_Working = "W";
   private static final String idAtributoModoPeticion = "vfMod";
   private static final String modoPeticion_Firmar = "F";
   private static final String modoPeticion_Firmar_Multiple = "M";
   private static final String modoPeticion_Autenticar = "A";
   protected static final String idAtributoRequest = "vfId";
   // URL del servlet OID_RequestMovil
   private static final String uri_Request = "/movilRequest?vfTip=R&vfId=";
   private static final String uri_Response = "/movilResponse?vfId=";
   private static final String uri_Working = "/movilRequest?vfTip=W&vfId=";
   protected static final String prefAtributoSesionOK = "firmaMovil_OK_";
   protected static final String prefAtributoSesionError = "firmaMovil_ER_";

   // Propiedades del script de progreso de la firma:
   private static final int ajax_dft_RetrasoPrimeraEjecucion = 1;
   private static final int ajax_dft_IntervaloEntreEjecuciones = 2;
   private static final int ajax_dft_NumeroMaximoEjecuciones = 30;

   public static final String token_Separador = "|";
   private static final String token_Separador_ViafirmaString = "]";

   // Datos para la información visible CVD:
   private static final String cvdDeteccion = "http://www.sydaza.org/verificacion";
   private static final String cvdFormato = "Helvetica";
   private static final float cvdFactor72mmToInch = 2.834646F;
   private static final SimpleDateFormat cvdDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");

   private static final String VIAFIRMA_STRING ="vfStr";
   // Para acceso a Viafirma:
   private static final String ARCHIVO_CONFIGURACION = "org/sydaza/dgtic/movil/firma/viafirma.properties";
   private static final String prop_URL_VIAFIRMA = "viaFirma_URL";
   private static final String prop_URL_VIAFIRMA_WS = "viaFirma_URL_WS";
   private static final String prop_API_KEY = "viaFirma_API_KEY";
	private static final String prop_API_PASS = "viaFirma_API_PASS";
   private static final String prop_VIAFIRMA_ENABLED = "viaFirma_enabled";
   private static String viaFirmaServer;
   private static boolean isViafirmaEnabled;

   static
   {
   	isViafirmaEnabled = false;
   	try
   	{
         encriptador=EncriptadorFactory.getInstance(FechaFactoria.getInstance().setAhora().toString("ddMMyyyy"));
      }
   	catch (IOException e)
      {
         e.printStackTrace();
      }

   	Configuracion oConf = null;
   	try
      {
         oConf = new Configuracion(ARCHIVO_CONFIGURACION, ViafirmaUtil.class.getClassLoader());
      }
   	catch (IOException e)
      {
         e.printStackTrace();
      }

      isViafirmaEnabled = Boolean.parseBoolean(oConf.getProperty(prop_VIAFIRMA_ENABLED));
      if (isViafirmaEnabled) {
	      viaFirmaServer = oConf.getProperty(prop_URL_VIAFIRMA);
	      if (!ViafirmaClientFactory.isInit()){
	         ViafirmaClientFactory.init(
	               viaFirmaServer
	               , oConf.getProperty(prop_URL_VIAFIRMA_WS)
	               , oConf.getProperty(prop_API_KEY)
	               , oConf.getProperty(prop_API_PASS));
	      }
	   }
   }

   ///////////////////////////////////////////////////////////////////////////////////////////
   // Metodos necesarios para el servlet OID_RequestMovil

   protected static void service(HttpServletRequest request, HttpServletResponse response) throws ServletException
   {
      if (!isViafirmaEnabled) return;

      // Obtenemos el tipo de request (Request|Working)
      String tipoReq = request.getParameter(idAtributoTipoRequest)!=null ? request.getParameter(idAtributoTipoRequest).trim() : "*";

      if (tipoRequest_Request.equals(tipoReq)){
         try {
            serviceRequest(request, response);
         } catch (ViafirmaException e) {
            throw new ServletException(e.getLocalizedMessage(), e);
         }
      }
      else if (tipoRequest_Working.equals(tipoReq)){
         serviceWorking(request, response);
      }
   }

   private static void serviceRequest(HttpServletRequest request, HttpServletResponse response)throws ViafirmaException
   {
      // Obtenemos el modo en que se realiza la peticion (Firmar_Simple|Firmar_Multiple|Autenticar)
      String modo=request.getParameter(idAtributoModoPeticion)!=null?request.getParameter(idAtributoModoPeticion).trim():"*";
      // Generamos la URL (como complemento al dominio) que se solicitara a la pasarela de Viafirma
      String uriResponse = response.encodeURL(uri_Response + codificaUrl(request.getParameter(idAtributoRequest)));
      //Cliente viafirma para comunicarse a través del Servlet
      ViafirmaClient viafirmaClient = ViafirmaClientFactory.getInstance();

      try{
         if(modoPeticion_Autenticar.equals(modo)) {
            viafirmaClient.solicitarAutenticacion(request, response, uriResponse);
         }
         else if(modoPeticion_Firmar.equals(modo)) {
            // Una sola firma: no se trocea el tokenId
            viafirmaClient.solicitarFirma(idFromViaFirmaString(request.getParameter(idAtributoRequest)), request, response, uriResponse);
         }
         else if(modoPeticion_Firmar_Multiple.equals(modo)) {
            // Trozeamos la cadena de token ids. Todos tienen que estar en el formato de Viafirma.
            viafirmaClient.solicitarFirmasIndependientes(tokenizerCollection(request.getParameter(idAtributoRequest), token_Separador, true), request, response, uriResponse);
         }
      }catch (Exception e) {
         throw new ViafirmaException(e.getLocalizedMessage(), e);
      }
   }

   private static void serviceWorking(HttpServletRequest request, HttpServletResponse response)
   {
      String idOK = prefAtributoSesionOK + request.getParameter(idAtributoRequest);
      String idER = prefAtributoSesionError + request.getParameter(idAtributoRequest);
      HttpSession oSes = request.getSession();
      String resultado = "";

      if(oSes.getAttribute(idOK) !=null )
      {
         response.setStatus(HttpServletResponse.SC_OK);
         resultado= (String)oSes.getAttribute(idOK);
         // Hemos leido los datos de sesion: eliminamos TODO.
         oSes.removeAttribute(idOK);
      }
      else if(oSes.getAttribute(idER) !=null )
      {
         response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
         resultado= (String)oSes.getAttribute(idER);
         // Hemos leido los datos de sesion: eliminamos TODO.
         oSes.removeAttribute(idER);
      }
      else
      {
         response.setStatus(HttpServletResponse.SC_ACCEPTED);
      }

      response.setContentType("text/html");

      try {
         PrintWriter out = response.getWriter();
         out.print(resultado);
         out.close();
      } catch (IOException e) {
		e.printStackTrace();
      }
   }

   ///////////////////////////////////////////////////////////////////////////////////////////
   // Metodos para el interfaz que se usa en el ejemplo

   /**
    * Prepara una firma viafirma, escribe partes específicas en el PDF para sellos CVD o pie de firma, y devuelve el Id Viafirma.
    *
    * @param formato, el formato del elemento a firmar.
    * @param elemento, el elemento en si (PDF, etc...)
    * @param configuracion, la configuración de firma (firmante, CVD, pies, etc..).
    * @return Id Viafirma de la firma preparada
    */
   public static String prepareFirmaMovil(int formato, ElementoFirmable elemento, SignatureConfiguration configuracion)
   throws ViafirmaException, IOException
   {
      if (!isViafirmaEnabled) return "";
      return prepareFirma(ViafirmaClientFactory.getInstance(), formato, elemento, configuracion);
   }

   public static String prepareFirmaMovil(GeneradorDatosAFirmarMultiple elemento) throws ViafirmaException, IOException
   {
      if (!isViafirmaEnabled) return "";
      ViafirmaClient viafirmaClient = ViafirmaClientFactory.getInstance();
      String resultado = null;
      String idFirma;

      for (ElementoFirmableMultiple oElem : elemento.getElementoMultiple()) {
         idFirma = prepareFirma(viafirmaClient, oElem.getFormato(), oElem.getDatosAfirmar(), oElem.getSignatureConfiguration());
         resultado = resultado == null ? idFirma : resultado + token_Separador + idFirma;
      }

      return resultado;
   }

   private static String prepareFirma(ViafirmaClient viafirmaClient, int formato, ElementoFirmable elemento, SignatureConfiguration configuracion)
   throws ViafirmaException, IOException
   {
      // Determinamos si necesitamos escribir el PIE o el CVD.
      // Luego pedir a Viafirma que realice la firma.
      // Formato + tipo de fichero
      TypeFormatSign formatoFirma;
      TypeFile tipoFichero;

      switch (formato)
      {
         case 11:
         case 13:
         case 41:
            formatoFirma = TypeFormatSign.PAdES_BASIC;
            tipoFichero = TypeFile.PDF;
            break;
         // El resto no los usaremos para móviles.
         default:
            formatoFirma = TypeFormatSign.PAdES_BASIC;
            tipoFichero = TypeFile.PDF;
            break;
      }

      String idFirma = null;
      try {

         byte[] byteAFirmar = Base64.getMimeDecoder().decode(FirmadorFactory.getCadenaAFirmar(elemento));

         if (configuracion instanceof PDFSignatureConfiguration){
            PDFSignatureConfiguration oConf = ((PDFSignatureConfiguration)configuracion);
            // Si la firma es visible y es CVD (o se detecta el CVD en el texto), escribimos el CVD
            if (oConf.isFirmaVisible() && (configuracion instanceof PDFSignatureConfigurationCVD || oConf.getTextoFirma().contains(cvdDeteccion))){
               byteAFirmar = escribeCVD(byteAFirmar, oConf);
            }

            idFirma = viafirmaClient.prepareFirmaWithTypeFileAndFormatSign(String.valueOf(System.currentTimeMillis()), tipoFichero, formatoFirma, byteAFirmar);
         }else if (configuracion instanceof CarFirmaPieConfiguration){
            CarFirmaPieConfiguration oConf = ((CarFirmaPieConfiguration)configuracion);
            boolean modificarCargo = oConf.getCargo()!=null && !"".equals(oConf.getCargo());

            ImpresorPie oPie = new ImpresorPie(byteAFirmar);
            Rectangle oWidget = oPie.getWidget(oConf.getNumeroFirmante(), false, modificarCargo, true);
            org.viafirma.cliente.vo.Rectangle viafirmaWidget = new org.viafirma.cliente.vo.Rectangle();
            viafirmaWidget.setX((int)oWidget.getLeft());
            viafirmaWidget.setY((int)oWidget.getBottom());
            viafirmaWidget.setHeight((int)oWidget.getHeight());
            viafirmaWidget.setWidth((int)oWidget.getWidth());

            String txtFirma = null;
            if (oConf.getFirmante()!=null && !"".equals(oConf.getFirmante().trim())){
            	txtFirma = oPie.getTextoCompleto(5.65F, oConf.getFirmante(), oConf.getObservaciones(), oConf.getCargo(), FechaFactoria.getInstance().setAhora().toString("dd/MM/yyyy HH:mm:ss"));
            }else{
            	txtFirma = (modificarCargo ? oConf.getCargo() +" - " : "") + "[CN]"+ (oConf.getObservaciones()!=null ? " / "+ oConf.getObservaciones() : "") +" - " + FechaFactoria.getInstance().setAhora().toString("dd/MM/yyyy HH:mm:ss");
            }

          Documento oDoc = new Documento(String.valueOf(System.currentTimeMillis()), byteAFirmar, tipoFichero, formatoFirma);
          // Tipo de firma
          Policy oPolicy = new Policy();
          oPolicy.setTypeFormatSign(formatoFirma);
          oPolicy.setTypeSign(TypeSign.ATTACHED); // incrustada
          // Parametros para que la firma realice la fachada estática de sello.
          // Rectangulo de identificación + pagina destino
          oPolicy.addParameter(PolicyParams.DIGITAL_SIGN_RECTANGLE.getKey(), viafirmaWidget);
          oPolicy.addParameter(PolicyParams.DIGITAL_SIGN_PAGE.getKey(), "0"); // MUY IMPORTANTE PARA EL CALCULO, 0=ULTIMA.
          // El resto de información. Tendría que ser igual que en "CarFirmaPieConfiguration"
          oPolicy.addParameter(PolicyParams.DIGITAL_SIGN_STAMPER_HIDE_QRCODE.getKey(), "true");
          oPolicy.addParameter(PolicyParams.DIGITAL_SIGN_STAMPER_HIDE_BARCODE.getKey(), "true");
          oPolicy.addParameter(PolicyParams.DIGITAL_SIGN_STAMPER_HIDE_STATUS.getKey(), "true");
          // Ahora texto de Firma: Formato: Cargo. Nombre/razón social. Observaciones. Fecha.
          oPolicy.addParameter(PolicyParams.DIGITAL_SIGN_STAMPER_TEXT.getKey(), txtFirma);
          // Otros datos de firma
          oPolicy.addParameter(PolicyParams.DIGITAL_SIGN_LOCATION.getKey(), "Repositorio de Documentos Firmados del Gobierno de La Rioja");
          oPolicy.addParameter(PolicyParams.DIGITAL_SIGN_REASON.getKey(), (oConf.getObservaciones()!=null ? oConf.getObservaciones() : "En su propio nombre"));

          // Con todo configurado: realizamos la firma.
          idFirma = viafirmaClient.prepareSignWithPolicy(oPolicy, oDoc);
          }
         idFirma = toViaFirmaString(idFirma); //identifica que es viafirma
      } catch (Exception e) {
         throw new ViafirmaException(e.getLocalizedMessage(), e);
      }

      return idFirma;
   }

///////////////////////////////////////////////////////////////////////////////////////
  /**
   * Escribe el PiE de firma en el documento PDF.
   *
   * @param pdf Contenido del pdf
   * @param oConf Configuración del PiE
   * @return Bytes del PDF resultante
   * @throws IOException
   */
  private static byte[] escribePie(byte[] pdf, CarFirmaPieConfiguration oConf)
  throws IOException
  {
    ImpresorPie oPie = new ImpresorPie(pdf);

    try {
      byte[] resultado=null;

      resultado = oPie.simularFirmar(oConf.getNumeroFirmante(), oConf.getFirmante(), oConf.getObservaciones(), oConf.getCargo());

      return resultado;
   } catch (DocumentException e) {
      throw new IOException(e.getMessage());
   }
}


   ///////////////////////////////////////////////////////////////////////////////////////
   private static byte[] escribeCVD(byte[] pdf, PDFSignatureConfiguration oConf) throws IOException {

	    try {
	         // leer el PDF sobre el que se escribe el sello
	         PdfReader reader = new PdfReader(pdf);
	         // crear un stream que contendrá la información del PDF con el sello.
	         ByteArrayOutputStream baos = new ByteArrayOutputStream();
	         // escribir el fichero de bytes a través de un PdfStamper
	         // PdfStamper es responsable de componer el fichero con el texto del sello
	         PdfStamper stamp = new PdfStamper(reader, baos, '\0', true);
	         // Texto del sello
	         String textoFirma=oConf.getTextoFirma();
	         int nPaginas = reader.getNumberOfPages();

	         // Página: sustituimos
	         if (textoFirma.contains("${pages}"))
	            textoFirma = sustiTexto(textoFirma, "${pages}", Integer.toString(nPaginas));
	         // Fecha: sustituimos
	         if (textoFirma.contains("${date}"))
	            textoFirma = sustiTexto(textoFirma, "${date}", ((SimpleDateFormat) cvdDateFormat.clone()).format(Calendar.getInstance().getTime()));
	         // Número de firmantes:
	         if (textoFirma.contains("${n_signer}")){
	            int nFirmantes = reader.getAcroFields().getSignatureNames().size();
	            textoFirma = sustiTexto(textoFirma, "${n_signer}", Integer.toString(nFirmantes));
	         }

	         // === Operaciones sobre el documento:

	         // Objetos para impresión de texto.
	         BaseFont bf = BaseFont.createFont(cvdFormato, "Cp1252", true);

	         // Coordenadas iniciales de la impresión. Son las mismas para cualquier posición (Vertical/Horizontal).
	         // En este caso definimos coordenadas en mm y las pasamos a puntos.
	         float coordX = (oConf.getCoorX()+10) * cvdFactor72mmToInch;
	         float coordY = (oConf.getCoorY()+0) * cvdFactor72mmToInch;
	         // Altura. En las operaciones verticales habrá que sumarla. Para simular la altura... dividimos el tamaño (texto) / 2.
	         float alto = (oConf.getAltura() / 2) * cvdFactor72mmToInch;

	         // Escribimos en todas las páginas.
	         // Tenemos en cuenta la rotación del texto
	         for (int nI = 1; nI <= nPaginas; nI++) {

	            PdfContentByte contenido = stamp.getOverContent(nI);
	            // asignar escritura al perfeccionador de texto
	            contenido.beginText();
	            // asignar fuente y tamaño
	            contenido.setFontAndSize(bf, (float)oConf.getTamanoTexto());

	            // asignar crominancia
	            contenido.setColorFill( BaseColor.BLACK);

	            Rectangle pageSize = reader.getPageSizeWithRotation(nI);
	            if (oConf.isRotacion()){
	               // Posición: si se sale de la página, se reposiciona al borde derecho
	               if (oConf.getCoorX() < 0 || coordX + alto > pageSize.getWidth()){
	                  coordX = pageSize.getWidth()-alto;
	               }
	               contenido.showTextAligned(0, textoFirma, coordX, coordY, 90);
	            }else
	            {
	               // Posición
	               if (oConf.getCoorY() < 0){
	                  coordY = 0;
	               }
	               contenido.setTextMatrix(coordX, coordY);
	               contenido.showText(textoFirma);
	            }
	            // fin de la operación de texto
	            contenido.endText();
	         }
	         stamp.close(); // para hacer el cierre del stamper

	         // resultado ahora debe contener la secuencia de bytes resultantes de añadir
	         // el texto del sello
	         return baos.toByteArray();
	      } catch (Exception e){
	         throw new IOException(e.getLocalizedMessage(), e);
	   }
   }

   //---------------------------------------------------------------------------------------
   // JAVASCRIPTS
   //---------------------------------------------------------------------------------------

   /**
    * Obtiene el script Javascript para realizar las diferentes fases de la llamada de
    * autenticación al Servidor Autenticador Móvil de Viafirma.
    *
    * Parámetros del script: (numeroMaximoEjecuciones, intervaloEntreEjecuciones) para el chequeo
    * periódico de la autenticación.
    *
    * @param request HttpServletRequest de la pagina
    * @param idFirma Identificador unico para la firma
    * @param campoFirma Nombre del campo donde se copiará la firma del usuario
    * @param numeroMaximoEjecuciones Numero máximo de intentos de consulta periódicos. 0=Reestablecer al por defecto (excesivo).
    * @param intervaloEntreEjecuciones Retraso entre intentos de consulta periódicos (en segundos). 0=Reestablecer al por defecto.
    * @return Script para la autenticación de forma asíncrona con cualquier métodos que necesite realizar una autenticación.
    */
   public static String getScriptAutenticacionMovil(HttpServletRequest request, String idFirma, String campoFirma, int numeroMaximoEjecuciones, int intervaloEntreEjecuciones){
      return getScriptMovil(modoPeticion_Autenticar, request, idFirma, campoFirma, numeroMaximoEjecuciones, intervaloEntreEjecuciones);
   }

   /**
    * Obtiene el script Javascript para realizar las diferentes fases de la llamada de
    * de firma al Servidor Firmador Móvil de Viafirma.
    *
    * Parámetros del script: (idFirma, campoFirma, numeroMaximoEjecuciones, intervaloEntreEjecuciones) para el chequeo
    * periódico de la autenticación.
    *
    * @param request HttpServletRequest de la pagina
    * @param idFirma Identificador unico para la firma
    * @param campoFirma Nombre del campo donde se copiará la firma del usuario
    * @param numeroMaximoEjecuciones Numero máximo de intentos de consulta periódicos. 0=Reestablecer al por defecto (excesivo).
    * @param intervaloEntreEjecuciones Retraso entre intentos de consulta periódicos (en segundos). 0=Reestablecer al por defecto.
    * @return Script para la autenticación de forma asíncrona con cualquier métodos que necesite realizar una autenticación.
    */
   public static String getScriptFirmaMovil(HttpServletRequest request, String idFirma, String campoFirma, int numeroMaximoEjecuciones, int intervaloEntreEjecuciones){
      return getScriptMovil(modoPeticion_Firmar, request, idFirma, campoFirma, numeroMaximoEjecuciones, intervaloEntreEjecuciones);
   }

   /**
    * Obtiene el script Javascript para realizar las diferentes fases de la llamada de
    * de firma múltiple al Servidor Firmador Móvil de Viafirma.
    *
    * Parámetros del script: (idFirma, campoFirma, numeroMaximoEjecuciones, intervaloEntreEjecuciones) para el chequeo
    * periódico de la autenticación.
    *
    * @param request HttpServletRequest de la pagina
    * @param idFirma Identificador unico para la firma
    * @param campoFirma Nombre del campo donde se copiará la firma del usuario
    * @param numeroMaximoEjecuciones Numero máximo de intentos de consulta periódicos. 0=Reestablecer al por defecto (excesivo).
    * @param intervaloEntreEjecuciones Retraso entre intentos de consulta periódicos (en segundos). 0=Reestablecer al por defecto.
    * @return Script para la autenticación de forma asíncrona con cualquier métodos que necesite realizar una autenticación.
    */
   public static String getScriptFirmaMultipleMovil(HttpServletRequest request, String idFirma, String campoFirma, int numeroMaximoEjecuciones, int intervaloEntreEjecuciones){
      return getScriptMovil(modoPeticion_Firmar_Multiple, request, idFirma, campoFirma, numeroMaximoEjecuciones, intervaloEntreEjecuciones);
   }

   /**
    * Obtiene el script Javascript para realizar las diferentes fases de la llamada de
    * de autenticación al Servidor Autenticador Móvil de Viafirma.
    *
    * Parámetros del script: (HttpServletRequest- del JSP-, idFirma, campoFirma, numeroMaximoEjecuciones, intervaloEntreEjecuciones) para el chequeo
    * periódico de la autenticación.
    *
    * @param modoPeticion Modo en el que se realizará la petición: Firmar_Simple, Firma_Multiple | Autenticar
    * @param request HttpServletRequest de la pagina
    * @param idFirma Identificador unico para la firma
    * @param campoFirma Nombre del campo donde se copiará la firma del usuario
    * @param numeroMaximoEjecuciones Numero máximo de intentos de consulta periódicos. 0=Reestablecer al por defecto (excesivo).
    * @param intervaloEntreEjecuciones Retraso entre intentos de consulta periódicos (en segundos). 0=Reestablecer al por defecto.
    * @return Script para la autenticación de forma asíncrona con cualquier métodos que necesite realizar una autenticación.
    */
   private static String getScriptMovil(String modoPeticion, HttpServletRequest request, String idFirma, String campoFirma, int numeroMaximoEjecuciones, int intervaloEntreEjecuciones){
      if (!isViafirmaEnabled) return "";

      String urlCtxRetorno = StringUtils.substringBefore(request.getRequestURL().toString(),request.getContextPath()) + request.getContextPath();
      int retraso1erCiclo = ajax_dft_RetrasoPrimeraEjecucion;
      int numeroCiclos = numeroMaximoEjecuciones == 0 ? ajax_dft_NumeroMaximoEjecuciones : numeroMaximoEjecuciones;
      int intervaloCiclos = intervaloEntreEjecuciones == 0 ? ajax_dft_IntervaloEntreEjecuciones : intervaloEntreEjecuciones;
      String scriptMovilComun = null;
      String scriptProcesoRespuesta = null;

      scriptMovilComun =
        "\nfunction movilRequest() {\n" +
        (modoPeticion_Autenticar.equals(modoPeticion) ?
        "  if (document.getElementById('botonPulsado')){\n" +
        "    document.getElementById('botonPulsado').value = '1';\n" +
        "  }\n" +
        "  else{\n" +
        "    botonPulsado = 1;\n" +
        "  }\n" +
        "  if (document.getElementById('cargando')){\n" +
        "    document.getElementById('cargando').style.display = 'block';\n" +
        "  }\n" : ""
        ) +
        "  ventanaMovil = window.open('" + urlCtxRetorno + uri_Request + codificaUrl(idFirma) + "&" + idAtributoModoPeticion + "=" + modoPeticion + "');\n" +
        "  nEjecuciones = 0;\n" +
        "  movilWorking(" + retraso1erCiclo + ");\n" +
        "}\n" +

        "function movilWorking(timeout) {\n" +
        "  nEjecuciones++;\n" +
        "  if (nEjecuciones <= " + numeroCiclos + "){\n" +
        "\t intervaloReintentos = ((timeout) ? timeout : " + intervaloCiclos + ") * 1000;\n" +
        "    setTimeout(function(){new oAjaxMovil.Cargador('" + urlCtxRetorno + uri_Working + codificaUrl(idFirma) + "', movilResponse,null,movilError,movilWorking);}, intervaloReintentos);\n" +
        "  }\n" +
        "  else{\n" +
        (modoPeticion_Autenticar.equals(modoPeticion) ?
        "    if (document.getElementById('cargando')){\n" +
        "      document.getElementById('cargando').style.display = 'none';\n" +
        "    }\n" : ""
        ) +
        "\t alert('Se ha excedido el tiempo maximo de espera para la petición. Inténtelo de nuevo');\n" +
        "\t window.focus();\n" +
        "\t ventanaMovil.close();\n" +
        "  }\n" +
        "}\n" +

        "function movilError() {\n" +
        (modoPeticion_Autenticar.equals(modoPeticion) ?
        "  if (document.getElementById('cargando')){\n" +
        "    document.getElementById('cargando').style.display = 'none';\n" +
        "  }\n"
        : ""
        ) +
        "  alert(this.req.responseText);\n" +
        "  window.focus();\n" +
        "  ventanaMovil.close();\n" +
        "}\n" +

        "function procesoFormularioFirmas(datosFirmados, campo, datosOriginales, submit){\n" +
        "  document.getElementById(campo).value = datosFirmados;\n" +
        "  if (datosOriginales){\n" +
        "    document.getElementById('original_' + campo).value = datosOriginales;\n" +
        "  }\n" +
        "  if (submit){\n" +
        "    for (i=0; i < document.forms.length; i++){\n" +
        "\t   if (eval('document.forms[i].' + campo)){\n" +
        "\t     document.forms[i].submit();\n" +
        "\t     break;\n" +
        "\t   }\n" +
        "    }\n" +
        "  }\n" +
        "}\n" +

        "window.onerror = function(msg, url, linenumber){\n" +
        "  if (msg!='ERROR__firmar')\n" +
        "    throw new Error(msg, url, linenumber);\n" +
        "  else \n" +
        "    return true;\n" +
        "}\n";

      scriptProcesoRespuesta =
      /* === PROCESO DE FIRMA MULTIPLE === */
      (
        modoPeticion_Firmar_Multiple.equals(modoPeticion) ?
          "function movilResponse() {\n" +
          "  var elementos = this.req.responseText.split('||');\n" +
          "  for (nI=0; nI < elementos.length; nI++){\n" +
          "    var elemFirmado = elementos[nI].split('|');\n" +
          "    firmaMultiple(elemFirmado[0],'" + campoFirma + "_'+nI,elemFirmado[1],((nI+1==elementos.length)?true:false));\n" +
          "  }\n" +
          "  window.focus();\n" +
          "  ventanaMovil.close();\n" +
          "}\n" +
          "function firmaMultiple(datos_firmados, campo, datos_a_firmar, bSumitir){\n" +
          "  procesoFormularioFirmas(datos_firmados, campo, datos_a_firmar, bSumitir);\n" +
          "}\n"
        /* === PROCESO DE FIRMA DE UN SOLO ELEMENTO === */
        :
          "function movilResponse() {\n" +
          "  firmaCadena(this.req.responseText,'" + campoFirma + "');\n" +
          "  window.focus();\n" +
          "  ventanaMovil.close();\n" +
          "}\n"
          +
          "function firmaCadena(datos_firmados, _campoFirma){\n" +
          "  procesoFormularioFirmas(datos_firmados, _campoFirma, null, true);\n" +
          "}\n"
      );

      return getScriptAjaxMovil() + scriptMovilComun + scriptProcesoRespuesta;
   }

   //---------------------------------------------------------------------------------------
   // CAMPOS INPUT
   //---------------------------------------------------------------------------------------

   /**
    * Obtiene los campos de entrada para poder realizar el proceso de autenticación
    * al Servidor Autenticador Móvil de Viafirma.
    *
    * @param campoFirma Nombre del campo donde se copiará la firma del usuario
    * @return campos de entrada con información sobre las peticiones al Servidor Autenticador Móvil de Viafirma
    */
   public static String getInputMovil(String campoFirma) {
      if (!isViafirmaEnabled) return "";

      String input =
      "\n<input type='hidden' id='" + campoFirma + "' name='" + campoFirma + "' />\n";

      return input;
   }

   /**
    * Obtiene los campos de entrada para poder realizar el proceso de firma múltiple
    * al Servidor Firmador Móvil de Viafirma.
    *
    * @param campoFirma Nombre del campo donde se copiará la firma del usuario
    * @param elemento Elementos a firmar
    * @return campos de entrada con información sobre las peticiones al Servidor Autenticador Móvil de Viafirma
    */
   public static String getInputMovil(String campoFirma, GeneradorDatosAFirmarMultiple elemento) {
      if (!isViafirmaEnabled) return "";

      String input =
       "\n<input type='hidden' id='campoFirma'  name='campoFirma'  value='" + campoFirma + "' />\n" +
       "<input type='hidden' id='multiple'    name='multiple'    value='X' />\n" +
       "<input type='hidden' id='_finalizado' name='_finalizado' value='' />\n";
       int ocurrencia = 0;
       for (ElementoFirmableMultiple oElem : elemento.getElementoMultiple()) {
          input = input +
                   "<input type='hidden' id='formato_" + ocurrencia + "' name='formato_" + ocurrencia + "' value='" + oElem.getFormato() + "' />\n" +
                   "<input type='hidden' id='" + campoFirma + "_" + ocurrencia + "' name='" + campoFirma + "_" + ocurrencia + "' value='' />\n" +
                   "<input type='hidden' id='original_" + campoFirma + "_" + ocurrencia + "' name='original_" + campoFirma + "_" + ocurrencia + "' value='' />\n";
          ocurrencia++;
       }
      return input;
   }

   /**
    * Obtiene el script Javascript de la función __firmar, que lanza el proceso de firma
    * móvil al Servidor de Viafirma.
    *
    * @return Script de función firmar con capacidad para firma móvil
    */
   public static String getScriptFuncionFirmarMovil() {
      if (!isViafirmaEnabled) return "";
      String funcion =
      "\nfunction __firmar() {\n" +
      "  movilRequest();\n" +
      "  throw new Error('ERROR__firmar');\n" +
      "}\n";

      return funcion;
   }

   //---------------------------------------------------------------------------------------
   // FUNCIONES JAVASCRIPT
   //---------------------------------------------------------------------------------------

   private static String getScriptAjaxMovil(){
      String scriptAjaxMovil =
      "\nvar oAjaxMovil = new Object();\n" +
      "oAjaxMovil.READY_STATE_NOINICIALIZADO=0;\n" + // No inicializado
      "oAjaxMovil.READY_STATE_CARGANDO=1;\n" + // Cargando
      "oAjaxMovil.READY_STATE_CARGADO=2;\n" + // Cargado
      "oAjaxMovil.READY_STATE_INTERACTIVO=3;\n" + // Interactivo
      "oAjaxMovil.READY_STATE_COMPLETO=4;\n" + // Completo
      "oAjaxMovil.Cargador = function(url, funcionOK, parametros, funcionError, funcionReintentos) {\n" +
      "  this.url\t\t\t= url;\n" +
      "  this.parametros\t= parametros;\n" +
      "  this.req \t\t= null;\n" +
      "  this.onload \t\t= funcionOK;\n" +
      "  this.onerror \t= (funcionError) ? funcionError : this.defaultError;\n" +
      "  this.onreintentos= funcionReintentos;\n" +
      "\n" +
      "  this.cargaContenidoXML(url, parametros);\n" +
      "};\n" +
      "\n" +
      "oAjaxMovil.Cargador.prototype = {\n" +
      "  cargaContenidoXML: function(url, parametros) {\n" +
      "    if (window.XMLHttpRequest) {\n" +
      "      this.req = new XMLHttpRequest();\n" +
      "    }\n" +
      "    else if (window.ActiveXObject) {\n" +
      "      this.req = new ActiveXObject('Microsoft.XMLHTTP');\n" +
      "    }\n" +
      "    if(this.req) {\n" +
      "      try {\n" +
      "        var loader = this;\n" +
      "        this.req.onreadystatechange = function() {\n" +
      "          loader.onReadyState.call(loader);\n" +
      "        };\n"+
      "        if (parametros) {\n" +
      "\t        this.req.open('POST', url, true);\t// true => de forma asíncrona (por defecto)\n" +
      "\t\t    this.req.setRequestHeader('Content-type', 'application/x-www-form-urlencoded;charset=UTF-8');\n" +
      "\t        this.req.send(parametros);\n" +
      "\t      }\n" +
      "\t      else {\n" +
      "\t        this.req.open('GET', url, true);\t// true => de forma asíncrona (por defecto)\n" +
      "\t        this.req.send(null);\n" +
      "\t      }\n" +
      "      } catch (err) {\n" +
      "        this.onerror.call(this);\n" +
      "      }\n" +
      "    }\n" +
      "  },\n" +
      "  onReadyState: function() {\n" +
      "    var req = this.req;\n" +
      "    var ready = req.readyState;\n" +
      "    if (ready == oAjaxMovil.READY_STATE_COMPLETO) {\n" +
      "      var httpStatus = req.status;\n" +
      "      if(httpStatus == 200) {\n" +
      "          this.onload.call(this);\n" +
      "      }\n" +
      "      else if(httpStatus == 202 || httpStatus == 0) {\n" +
      "          this.onreintentos.call(this);\n" +
      "      }\n" +
      "      else {\n" +
      "        this.onerror.call(this);\n" +
      "      }\n" +
      "    }\n" +
      "  },\n" +
      "  defaultError: function() {\n" +
      "    alert('Se ha producido un error al obtener los datos'\n" +
      "      + '\\n\\nreadyState:' + this.req.readyState\n" +
      "      + '\\nstatus: ' + this.req.status \n" +
      "      + '\\nheaders: ' + this.req.getAllResponseHeaders());\n" +
      "  }\n" +
      "};\n";

      return scriptAjaxMovil;
   }
   ///////////////////////////////////////////////////////////////////////////////////////////
   // Utilidades varias:

   /**
    * Obtiene la cadena de resultado de la firma: identificadores Viafirma o documentos en Base64.
    * - Firma simple: [Identificador viafirma] o [Documento firmado].
    * - Firma múltiple: [Firmado]|[Original] por elemento, separados por "||".
    * @param infoFirma Información de la firma devuelta por Viafirma
    * @param viaFirmaString Identificadores originales de la petición
    * @return Cadena de resultado
    */
   protected static String toFileString(FirmaInfoViafirma infoFirma, String viaFirmaString)throws IOException
   {
	   if (!isViafirmaEnabled) return "";
      String resultado=null;
      String[] ids = infoFirma.getSignId().split(";");
      boolean multiple = ids.length>1;

      if(multiple){
    	  /*
    	  * Los id's originales al igual que los id de viafirma deberán seguir
    	  * el mismo orden. Los id de viafirma vendrán separados por ";".
    	  */
    	  String oFirmado;
    	  String[]idOriginales= tokenizer(viaFirmaString,token_Separador,false);
    	  int nI = 0;
    	  for(String idFirma : ids)
    	  {
    		  /* Si el original venía en formato Viafirma se devuelven identificadores
    		   * Viafirma; si no, el contenido de los documentos en Base64. */
    		  if(isViaFirmaString(idOriginales[nI]))
    		  {
    		  oFirmado = toViaFirmaString(idFirma) + token_Separador
    				  		  +toViaFirmaString(idFirma);
    		  }
    		  else
    		  {
    		  oFirmado = getDocumentoFirmadoString(idFirma)+token_Separador
    		  					+getDocumentoOriginalString(idFirma);
    		  }
    		  resultado = resultado==null ? oFirmado : resultado+"|"+token_Separador+oFirmado;
    		  nI++;
    	  }

      }else
      {
    	  resultado=isViaFirmaString(viaFirmaString)?
    			  toViaFirmaString(ids[0]):
    				  getDocumentoFirmadoString(ids[0]);
      }

      return resultado;
   }

   ///////////////////////////////////////////////////////////////////////////////////////////
   // Para obtención de los documentos:

   public static byte[] getDocumentoResultado(String idFirma)
      throws IOException
   {
      return getDocumento(false, idFirma);
   }

   public static byte[] getDocumentocOriginal(String idFirma)
      throws IOException
   {
      return getDocumento(true, idFirma);
   }

   private static byte[] getDocumento(boolean original, String idFirma)
      throws IOException
   {
      if(isViaFirmaString(idFirma))
      {
    	  idFirma=idFromViaFirmaString(idFirma);
      }
      byte[] resultado=null;
      // Url del documento: [servidor]/v/[id]?o (original) o ?d (firmado)
      String urlDoc=	viaFirmaServer + "/v/" + idFirma + (original ? "?o" : "?d");
       InputStream oIn=null;

       try{
          oIn = new URL(urlDoc).openStream();
          resultado = IOUtils.toByteArray(oIn);
       }finally{
          // Lo cerramos en el finally
          try{
             if (oIn!=null)
                oIn.close();
          }catch (IOException e){}
       }

       return resultado;
   }

   public static String getDocumentoFirmadoString(String idFirma) throws IOException
   {
      return codifica64(getDocumento(false, idFirma));
   }

   public static String getDocumentoOriginalString(String idFirma) throws IOException
   {
      return codifica64(getDocumento(true, idFirma));
   }

   private static String codifica64(byte [] bytes)
   {
      String cadena = Base64.getEncoder().encodeToString(bytes);
      // Hay que quitar los saltos de línea.
      StringBuffer buf = new StringBuffer((int)(cadena.length() * .95));
      int pos = 0;
      int oldpos = 0;

      while ((pos = cadena.indexOf(CLRF, oldpos)) >= 0)
      {
         buf.append(cadena.substring(oldpos, pos));
         oldpos = pos + CLRF.length();
      }

      if (cadena.length() > oldpos)
      {
         buf.append(cadena.substring(oldpos));
      }
      return buf.toString();
   }

   ///////////////////////////////////////////////////////////////////////////////////////////
   // Para varias funciones internas:
   public static String[]tokenizer(String _cadena,String _separador, boolean parsearViafirmaString)
   {
      return tokenizerCollection(_cadena, _separador, parsearViafirmaString).toArray(new String[0]);
   }
   private static List<String>tokenizerCollection(String _cadena,String _separador,boolean parsearViafirmaString)
   {
      int	nPosIni=0,nPosFin=0;
      String cAux="";
      List <String>oToken = new ArrayList<String>(0);

      // Con separador vacío toda la cadena es un único token
      while ((nPosFin = _cadena.indexOf(_separador, nPosIni)) != -1 && _separador.length() != 0){
         cAux=_cadena.substring(nPosIni, nPosFin);
         oToken.add(parsearViafirmaString ? idFromViaFirmaString(cAux) : cAux);
         nPosIni=nPosFin+_separador.length();
      }
      if ((nPosFin=_cadena.length())<0) nPosFin=0;
      if (!(nPosIni>nPosFin)){
      	cAux=_cadena.substring(nPosIni, nPosFin);
         oToken.add(parsearViafirmaString ? idFromViaFirmaString(cAux) : cAux);
      }
      return oToken;
   }

   // Los identificadores llevan ']' y '|', que en una URL van codificados
   private static String codificaUrl(String cadena)
   {
      try {
         return URLEncoder.encode(String.valueOf(cadena), "UTF-8");
      } catch (UnsupportedEncodingException e) {
         throw new IllegalStateException(e);
      }
   }

   private static String sustiTexto(String cCadena, String cSusti, String cPor){
      int nLonSusti = cSusti.length();
      int nLonPor   = cPor.length();
      int nPos = 0;
      StringBuffer cResul = new StringBuffer(cCadena);

      while(cSusti.length() != 0) {
          nPos = cResul.toString().indexOf(cSusti, nPos);
          if(nPos > -1){
              cResul.replace(nPos, nPos + nLonSusti, cPor);
              nPos = nPos+nLonPor;
          }
          if(nPos <= -1) break;
      }

      return cResul.toString();
   }

   ///////////////////////////////////////////////////////////////////////////////////////////
   // Por si tuviesemos que encriptar/desencriptar NUESTROS propios datos
   public static String encriptacion(String cadena, boolean encriptar)
   {
      String resultado = "";
      try
      {
         resultado=encriptar?encriptador.encriptaBase64(cadena):encriptador.desencriptaString(cadena);
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }
      return resultado;
   }

   ///////////////////////////////////////////////////////////////////////////////////////////
   public static boolean isViaFirmaString(String string)
   {
	   return string!=null?string.startsWith(VIAFIRMA_STRING+token_Separador_ViafirmaString):false;
   }

   public static String toViaFirmaString(String id)
   {
	   return VIAFIRMA_STRING+token_Separador_ViafirmaString+id;
   }

   public static String idFromViaFirmaString(String viaFirmaString)
   {
	   return isViaFirmaString(viaFirmaString)?viaFirmaString.substring(viaFirmaString.indexOf(token_Separador_ViafirmaString)+1):viaFirmaString;
   }
}
