/*
 * Generates the browser side of a remote signing flow and handles its session reference strings. A
 * reference string is built as "itStr]" + base + "]" + id and split back into base and id. Encoded
 * certificate bytes become an X.509 chain and PKCS#8 bytes become an RSA private key.
 * getScriptFirma combines the two yes/no PIN settings (from the session, or from a classpath
 * properties file read once at class load) with a key lookup on the remote store, then assembles
 * JavaScript and CSS that asks for a PIN or a confirmation, posts the session string to the
 * signing URL, and fills hidden inputs that getInput emits before submitting the form. The
 * generated pieces call each other by name (soliPin, ajaxFirmar, respuestaFirmar,
 * procesoFormularioFirmas, VentanaDialogo, __firmar), so they must all end up on the same page.
 */
package org.sydaza.dgtic.itinerancia.util;

import es.saicar.firma.ElementoFirmableMultiple;
import es.saicar.firma.GeneradorDatosAFirmarMultiple;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Properties;

import org.apache.commons.io.IOUtils;
import org.sydaza.dgtic.carfirma.util.CarFirmaUtil;
import org.sydaza.dgtic.itinerancia.ItineranciaCliente;
import org.sydaza.dgtic.itinerancia.ItineranciaClienteFactory;
import org.sydaza.dgtic.itinerancia.excepciones.ItineranciaException;

/**
 * Static-only helper; its only mutable state is the two cfg_ flags, which the static initializer
 * sets and getScriptFirma reads.
 */
public class ItineranciaUtil {

	/**
	 * Key algorithm getPrivateKey passes to KeyFactory; the key bytes must therefore encode an RSA
	 * key.
	 */
	private static final String algoritmoPK            = "RSA";
	/**
	 * Certificate type getCertificateChain asks CertificateFactory for, used for both the leaf and
	 * the root.
	 */
	private static final String tipoCert               = "X.509";
	

	/**
	 * Separator between the prefix, base and id; with base "srv" and id "42" toItineranciaString
	 * yields "itStr]srv]42".
	 */
	private static final String token_Separador_ItineranciaString = "]";
	/**
	 * Prefix that, followed by the separator, marks a string as a reference string for
	 * isItineranciaString.
	 */
	private static final String ITINERANCIA_STRING = "itStr";
	

	/**
	 * Classpath resource read once by the static initializer; if it is absent, the cfg_ flags keep
	 * their field defaults.
	 */
	private static final String  ARCHIVO_CONFIGURACION = "org/sydaza/dgtic/itinerancia/itinerancia.properties";
	/**
	 * Key whose value "S" (any case) turns on the PIN prompt by default.
	 */
	private static final String  PROP_SOLICITAR_PIN    = "solicitarPin";
	/**
	 * Key whose value "S" (any case) turns on the signing warning by default.
	 */
	private static final String  PROP_AVISAR_PIN       = "avisarPin";
	
	/**
	 * Only "S", compared case-insensitively, counts as yes; "N" is used just as the default text,
	 * so any other value also means no.
	 */
	private static final String SOLICITAR_PIN_SIEMPRE = "S";
	private static final String SOLICITAR_PIN_NUNCA   = "N";
	private static final String AVISAR_PIN_SIEMPRE    = "S";
	private static final String AVISAR_PIN_NUNCA      = "N";

	/**
	 * Default for requesting the PIN when the session value is null; false unless the properties
	 * file says "S".
	 */
	private static boolean cfg_solicitarPin = false;
	/**
	 * Default for the warning when the session value is null; stays true when the file or the key
	 * is missing.
	 */
	private static boolean cfg_avisarPin = true;
	
	static {
		// Runs once at class load; because load() comes before both assignments, an IOException
		// from it leaves both flags at their field defaults.
		InputStream is = null;
		try {
			is = ItineranciaUtil.class.getClassLoader().getResourceAsStream(ARCHIVO_CONFIGURACION);
			if (is != null) {
				Properties oConf = new Properties();
				oConf.load(is);
				// A missing key falls back to "N", so the result is false; a value of "s" gives
				// true, while "N" or "yes" give false.
				cfg_solicitarPin = SOLICITAR_PIN_SIEMPRE.equalsIgnoreCase(oConf.getProperty(PROP_SOLICITAR_PIN, SOLICITAR_PIN_NUNCA));
				// The fallback here is "S", so a file without this key still leaves the warning
				// on.
				cfg_avisarPin = AVISAR_PIN_SIEMPRE.equalsIgnoreCase(oConf.getProperty(PROP_AVISAR_PIN, AVISAR_PIN_SIEMPRE));
			}
		} catch (IOException e) {
		} finally {
		    // The stream is closed in finally so it is released whether or not load() threw; close
		    // errors are ignored.
		    if (is != null) {
		    	try {is.close();} catch (IOException e) {}
		    }
		}
	}

	
	/**
	 * True only for text starting with "itStr]"; null, "itStr" alone or "xitStr]..." give false.
	 */
	public static boolean isItineranciaString(String string){
		return ((string!=null)?string.startsWith(ITINERANCIA_STRING+token_Separador_ItineranciaString):false);
	}
	
	/**
	 * No escaping is done: the id must not contain "]" because idFromItineranciaString takes only
	 * the text after the last separator, while a "]" inside the base survives, since the base is
	 * cut between the first and the last separator.
	 */
	public static String toItineranciaString(String urlBase,String id) {
		return ITINERANCIA_STRING+token_Separador_ItineranciaString+urlBase+token_Separador_ItineranciaString+id;
	}

	/**
	 * For "itStr]srv]42" the last "]" is at index 9, so the result is "42"; text without the
	 * prefix, including null, is returned unchanged.
	 */
	public static String idFromItineranciaString(String itineranciaString) {
		return (isItineranciaString(itineranciaString)?itineranciaString.substring(itineranciaString.lastIndexOf(token_Separador_ItineranciaString)+1):itineranciaString);
	}

	/**
	 * For "itStr]srv]42" the first "]" is at index 5 and the last at 9, giving substring(6, 9) =
	 * "srv"; with only the prefix ("itStr]") both indexes are 5 and substring(6, 5) throws
	 * StringIndexOutOfBoundsException.
	 */
	public static String urlBaseFromItineranciaString(String itineranciaString) {
		return (isItineranciaString(itineranciaString)?itineranciaString.substring(itineranciaString.indexOf(token_Separador_ItineranciaString)+1, itineranciaString.lastIndexOf(token_Separador_ItineranciaString)):itineranciaString);
	}
	
	/**
	 * Returns null when cert is null, even when root is given; otherwise returns an array with the
	 * leaf at index 0 and, when root is present, the root at index 1, the order expected of a
	 * certificate chain. Parse failures come back as ItineranciaException carrying the original
	 * message and cause. The method is synchronized on the class, so concurrent calls to it and to
	 * getPrivateKey are serialized.
	 */
	public static synchronized Certificate[] getCertificateChain(byte[] cert, byte[] root) throws ItineranciaException{
		Certificate[] cadenaCertificados = null;
		ByteArrayInputStream bais = null;
		try {
			if (cert!=null){
				if (root==null){
					cadenaCertificados = new Certificate[1];
				}
				else{
					// The root is parsed first, so a malformed root throws before the leaf is
					// read.
					cadenaCertificados = new Certificate[2];
					bais = new ByteArrayInputStream(root);
					cadenaCertificados[1] = CertificateFactory.getInstance(tipoCert).generateCertificate(bais);
				    // Closes the root stream here because bais is reassigned to the leaf stream
				    // next, and finally only sees the last value.
				    IOUtils.closeQuietly(bais);
				}
				bais = new ByteArrayInputStream(cert);
				cadenaCertificados[0] = CertificateFactory.getInstance(tipoCert).generateCertificate(bais);				
			}
		} catch (CertificateException e) {
			throw new ItineranciaException(e.getMessage(), e);
		} finally {
			// closeQuietly accepts null, which covers the case where cert was null and no stream
			// was opened.
			IOUtils.closeQuietly(bais);
		}
		return cadenaCertificados;
	}

	/**
	 * Returns null for null input; otherwise the bytes must be an unencrypted PKCS#8 RSA key, and
	 * both failure types are wrapped in ItineranciaException with the original cause.
	 */
	public static synchronized PrivateKey getPrivateKey(byte[] key) throws ItineranciaException{
		PrivateKey oPrivateKey = null;
		try {
			if (key!=null){
				KeyFactory keyFactory = KeyFactory.getInstance(algoritmoPK);
				KeySpec privateKeySpec = new PKCS8EncodedKeySpec(key);
				oPrivateKey = keyFactory.generatePrivate(privateKeySpec);
			}
			return oPrivateKey;
		} catch (NoSuchAlgorithmException e) {
			throw new ItineranciaException(e.getMessage(), e);
		} catch (InvalidKeySpecException e) {
			throw new ItineranciaException(e.getMessage(), e);
		}
	}
	
	/**
	 * Single-document variant: on success the page writes idFirma itself into the field named
	 * campoFirma and submits the form.
	 */
	public static String getScriptFirma(String idFirma, String campoFirma, String sesionItinerante, String sesionSolicitarPIN, String sesionAvisarPIN){
		return getScriptFirma(false, idFirma, campoFirma, sesionItinerante, sesionSolicitarPIN, sesionAvisarPIN);
	}

	/**
	 * Multiple-document variant: the id part of idFirma is split on "/" and each piece fills its
	 * own numbered field, matching getInput(String, GeneradorDatosAFirmarMultiple).
	 */
	public static String getScriptFirmaMultiple(String idFirma, String campoFirma, String sesionItinerante, String sesionSolicitarPIN, String sesionAvisarPIN){
		return getScriptFirma(true, idFirma, campoFirma, sesionItinerante, sesionSolicitarPIN, sesionAvisarPIN);
	}
	
	/**
	 * Builds the full script in four parts: PIN or warning logic, the signing request, shared form
	 * helpers and the response handler. idFirma is a reference string understood by CarFirmaUtil
	 * and gives the signing URL; sesionItinerante gives the remote key store base and id, and is
	 * also the request body. Null session PIN values fall back to the cfg_ flags.
	 */
	private static String getScriptFirma(boolean multiple, String idFirma, String campoFirma, String sesionItinerante, String sesionSolicitarPIN, String sesionAvisarPIN){
		/**
		 * Determino si debo pedir el PIN de acceso a la llave privada, y si debo avisar al usuario que se van a realizar firmas
		 */
		boolean pedirPin = true;
		// A non-null session value overrides the file setting; "s" or "S" mean yes, and anything
		// else, including "", means no.
		boolean avisarPin = (sesionAvisarPIN==null)?cfg_avisarPin:AVISAR_PIN_SIEMPRE.equalsIgnoreCase(sesionAvisarPIN);
		boolean solicitarPin = (sesionSolicitarPIN==null)?cfg_solicitarPin:SOLICITAR_PIN_SIEMPRE.equalsIgnoreCase(sesionSolicitarPIN);
		String urlPin = null; 
		try {
			// When no PIN is requested, the remote store is asked for the private key of this
			// session; only a non-null key skips the PIN. Any ItineranciaException is swallowed
			// and leaves pedirPin true, so a failed lookup falls back to asking for the PIN.
			if (!solicitarPin) {
				ItineranciaCliente oCliItinerancia = ItineranciaClienteFactory.getInstance(ItineranciaUtil.urlBaseFromItineranciaString(sesionItinerante)); 
				PrivateKey oPrivKey = oCliItinerancia.getPrivateKey(ItineranciaUtil.idFromItineranciaString(sesionItinerante));
				if (oPrivKey!=null) {
					pedirPin = false;
				}
			}
		} catch (ItineranciaException e) {}
		// For "itStr]srv]42" the PIN check URL becomes
		// "srv/servicioItinerancia/certificados/private/42"; it is built only when a prompt will
		// be shown, and urlPin stays null otherwise.
		if (pedirPin) {
			urlPin = ItineranciaUtil.urlBaseFromItineranciaString(sesionItinerante) + "/" + 
					 "servicioItinerancia/certificados" + "/" + 
					 "private" + "/" + 
					 ItineranciaUtil.idFromItineranciaString(sesionItinerante);
			avisarPin = false;
		}
		/**
		 * URL del servicio de firma itinerante
		 */
		String urlFirmaItinerante =  CarFirmaUtil.urlBaseFromCarFirmaString(idFirma) + "/" + CarFirmaUtil.getPathFirmaItinerancia() + "/" + CarFirmaUtil.idFromCarFirmaString(idFirma);
		/**
		 * Obtengo los distintos script necesarios para la firma
		 */
		String scriptPin          = getScriptPin(pedirPin, avisarPin, urlPin);
		// Posts the session reference string as the JSON body to the signing URL. The third
		// argument false to open() makes the request synchronous, so the readyState 4 handler runs
		// before send() returns. Success statuses call respuestaFirmar; anything else opens an
		// error dialog. Both embedded values pass through escaparJs because they sit inside
		// single-quoted JavaScript literals.
		String scriptAjax         = "\n"+
									"function ajaxFirmar(){\n"+
									"	var oJson = '"+escaparJs(sesionItinerante)+"'; \n"+
									"	var url = '"+escaparJs(urlFirmaItinerante)+"'; \n"+
									"	var req; \n"+
									"	if (window.XMLHttpRequest) {\n"+
									"		req = new XMLHttpRequest();\n"+
									"	}\n"+
									"	else if (window.ActiveXObject) {\n"+
									"		req = new ActiveXObject('Microsoft.XMLHTTP');\n"+
									"	}\n"+
									"	req.open('POST', url, false);\n"+
									"	req.setRequestHeader('Content-Type', 'application/json; charset=utf-8');\n"+
									"	req.setRequestHeader('Content-length', oJson.length);\n"+
									"	req.setRequestHeader('Connection', 'close');\n"+
									"	req.onreadystatechange = function () {\n"+
									"		if (req.readyState == 4){\n"+
									"			if (req.status == 200 || req.status == 304 || (req.status == 204 || req.status == 1223)) {\n"+
									"				respuestaFirmar();\n"+
									"			}\n"+
									"			else {\n"+
									"				VentanaDialogo.error('<span style=\"color:red;\">Errores en la firma</span>');\n"+
									"			}\n"+
									"		}\n"+
									"	}\n"+
									"	req.send(oJson);\n"+
									"}\n";
		// procesoFormularioFirmas sets the field whose id is campo, optionally the field
		// "original_" + campo, and when submit is true submits the first form that has a property
		// named campo. window.onerror returns true only for the exact message 'ERROR__firmar' that
		// __firmar throws, which silences that error; any other error is thrown again.
		String scriptComun        = "\n"+
									"function procesoFormularioFirmas(datosFirmados, campo, datosOriginales, submit){\n"+
									"  document.getElementById(campo).value = datosFirmados;\n"+
									"  if (datosOriginales){\n"+
									"    document.getElementById('original_' + campo).value = datosOriginales;\n"+
									"  }\n"+
									"  if (submit){\n"+
									"    for (i=0; i < document.forms.length; i++){\n"+
									"	   if (eval('document.forms[i].' + campo)){\n"+
									"	     document.forms[i].submit();\n"+
									"	     break;\n"+
									"	   }\n"+
									"    }\n"+
									"  }\n"+
									"}\n"+
									"function javaInstalado(){\n"+
									"  return true;\n"+
									"}\n"+
									"window.onerror = function(msg, url, linenumber){\n"+
									"  if (msg!='ERROR__firmar')\n"+
									"    throw new Error(msg, url, linenumber);\n"+
									"  else \n"+
									"    return true;\n"+
									"}\n";
		// In the multiple branch, for an idFirma whose id part is "a/b", two elements are signed:
		// index 0 fills campo_0 and original_campo_0 without submitting, and index 1, being the
		// last (nI+1 == 2), also submits. Each value is the CarFirma string rebuilt from the same
		// base with one element id. The single branch writes idFirma into campoFirma and submits
		// immediately.
		String scriptProcesoRespuesta = multiple?
									 "\n"+
									 "function respuestaFirmar() {\n"+
									 "  var elementos = '"+escaparJs(CarFirmaUtil.idFromCarFirmaString(idFirma))+"'.split('" + "/" + "');\n"+
									 "  for (nI=0; nI < elementos.length; nI++){\n"+
									 "    var elemFirmado = '"+escaparJs(CarFirmaUtil.toCarFirmaString(CarFirmaUtil.urlBaseFromCarFirmaString(idFirma),""))+"' + elementos[nI];\n"+
									 "    firmaMultiple(elemFirmado,'"+escaparJs(campoFirma)+"_"+"'+nI,elemFirmado,((nI+1==elementos.length)?true:false));\n"+
									 "  }\n"+
									 "}\n"+
									 "function firmaMultiple(datos_firmados, campo, datos_a_firmar, bSumitir){\n"+
									 "  procesoFormularioFirmas(datos_firmados, campo, datos_a_firmar, bSumitir);\n"+
									 "}\n"
									 :
									 "\n"+
									 "function respuestaFirmar() {\n"+
									 "  firmaCadena('"+escaparJs(idFirma)+"','"+escaparJs(campoFirma)+"');\n"+
									 "}\n"+
									 "function firmaCadena(datos_firmados, _campoFirma){\n"+
									 "  procesoFormularioFirmas(datos_firmados, _campoFirma, null, true);\n"+
									 "}\n";
		// scriptPin may contain the "</script>…<script>" pair from getScriptVentanaPin, so the
		// whole result has to be placed inside an open script element of the page.
		String scriptFirma = scriptPin + 
							 scriptAjax + 
							 scriptComun + 
							 scriptProcesoRespuesta;
		return scriptFirma;
	}
	
	/**
	 * Emits the one hidden input that the single-document respuestaFirmar fills; id and name are
	 * both campoFirma, HTML-escaped for the single-quoted attributes.
	 */
	public static String getInput(String campoFirma){
		String input = "\n" +
                       "<input type='hidden' id='"+escaparHtml(campoFirma)+"' name='"+escaparHtml(campoFirma)+"' />\n";
		return input;
	}

	/**
	 * Values are written between single quotes in attributes, so the single quote must become
	 * &#39;. null becomes the text "null".
	 */
	private static String escaparHtml(Object valor){
		// String.valueOf turns null into "null" instead of failing.
		String texto = String.valueOf(valor);
		StringBuilder sb = new StringBuilder(texto.length());
		for (int i = 0; i < texto.length(); i++) {
			char c = texto.charAt(i);
			// Each character is handled on its own, so "a'<b" becomes "a&#39;&lt;b" and existing
			// entities are escaped again ("&amp;" becomes "&amp;amp;").
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Escapes a value for use inside a single- or double-quoted JavaScript string literal; null
	 * becomes the text "null". Backslash and both quotes get a backslash, newline and carriage
	 * return become \n and \r, and "O'Neil" becomes "O\'Neil". Characters are handled one at a
	 * time, so the order of the cases does not matter.
	 */
	private static String escaparJs(Object valor){
		String texto = String.valueOf(valor);
		StringBuilder sb = new StringBuilder(texto.length());
		for (int i = 0; i < texto.length(); i++) {
			char c = texto.charAt(i);
			switch (c) {
				case '\\': sb.append("\\\\"); break;
				case '\'': sb.append("\\'"); break;
				case '"': sb.append("\\\""); break;
				case '\n': sb.append("\\n"); break;
				case '\r': sb.append("\\r"); break;
				default:
					if (c < 0x20 || c == '<' || c == '>' || c == '&' || c == '\u2028' || c == '\u2029') {
						sb.append(String.format("\\u%04x", (int) c));
					} else {
						sb.append(c);
					}
			}
		}
		return sb.toString();
	}
	
	/**
	 * Emits fixed inputs campoFirma (whose value is the field name), multiple = 'X' and an empty
	 * _finalizado, then three inputs for each element: formato_n with its format, plus an empty
	 * campo_n and original_campo_n for the multiple respuestaFirmar to fill.
	 */
	public static String getInput(String campoFirma, GeneradorDatosAFirmarMultiple elemento){
		String input = "\n" +
                       "<input type='hidden' id='campoFirma'  name='campoFirma'  value='"+escaparHtml(campoFirma)+"' />\n"+
                       "<input type='hidden' id='multiple'    name='multiple'    value='X' />\n"+
                       "<input type='hidden' id='_finalizado' name='_finalizado' value='' />\n";
		// Numbering starts at 0 to match the nI counter in the multiple respuestaFirmar script,
		// which writes to campoFirma_0, campoFirma_1 and so on.
		int ocurrencia = 0;
		for (ElementoFirmableMultiple oElem : elemento.getElementoMultiple()) {
			input += "<input type='hidden' id='formato_"+ocurrencia+"' name='formato_"+ocurrencia+"' value='"+escaparHtml(oElem.getFormato())+"' />\n"+
			         "<input type='hidden' id='"+escaparHtml(campoFirma)+"_"+ocurrencia+"' name='"+escaparHtml(campoFirma)+"_"+ocurrencia+"' value='' />\n"+
					 "<input type='hidden' id='original_"+escaparHtml(campoFirma)+"_"+ocurrencia+"' name='original_"+escaparHtml(campoFirma)+"_"+ocurrencia+"' value='' />\n";
			ocurrencia++;
		}
		return input;
	}

	/**
	 * Siempre tira la misma excepcion de Error para que salga el aviso del pin,
	 * pero eso no es objeto de este codigo, simplemente hay que saber que debemos atrapar el Error
	 * y no dejar que de el aviso
	 */
	public static String getScriptFuncionFirmar(){
		// __firmar throws after soliPin only with the exact message 'ERROR__firmar', which the
		// window.onerror handler in scriptComun matches by that text; changing the text on either
		// side lets the error reach the page.
		String funcion = "\n" +
		                 "function __firmar() {\n"+
		                 "  soliPin();\n"+
		                 "  throw new Error('ERROR__firmar');\n"+
		                 "}\n";
		return funcion;
	}
	
	/**
	 * Returns one of three scripts. When neither flag is set, soliPin calls ajaxFirmar directly.
	 * When solicitarPin is set, it returns the dialog code with a PIN prompt plus ajaxPin. When
	 * only avisarPin is set, it returns the dialog code with a confirmation. getScriptFirma passes
	 * its pedirPin as solicitarPin, so a failed key lookup also leads to the prompt.
	 */
	private static String getScriptPin(boolean solicitarPin, boolean avisarPin, String urlPin){
		/**
		 * Si no hay que solicitar el PIN ni avisar de que se va proceder a firmar,
		 * se firma directamente sin mostrar dialogos
		 */
		String scriptPIN = null;
		if (!solicitarPin && !avisarPin){
			scriptPIN = "\n" +
			            "function soliPin(){\n"+
			            "	ajaxFirmar();\n"+
			            "}\n";
		}
		else{
			/**
			 * Si debo mostrar el formulario en donde se solicitar el PIN o un aviso de que se va proceder a firmar,
			 * entonces debo mostrar los estilos y script de Ventana de Dialogo
			 */
			scriptPIN = getScriptVentanaPin();
			// soliPin opens the dialog and polls pinOK every 1000 ms; once a dialog button sets
			// pinOK to true, the next tick clears the interval and calls ajaxFirmar. pinOK and
			// timerPin are page globals that the dialog handlers share, and Cancel or Escape clear
			// timerPin so signing never starts. After one success, later soliPin calls skip the
			// dialog and go straight to procesarPin.
			scriptPIN += 
			             "\n" +
			             "var pinOK = false; \n"+
			             "var timerPin; \n"+
			             "\n"+
			             "function soliPin(){\n"+
			             "	if (pinOK==false) {\n"+
			             (solicitarPin?"		VentanaDialogo.prompt();\n":"		VentanaDialogo.confirm();\n")+
			             "		timerPin = setInterval(function(){procesarPin()}, 1000);\n"+
			             "	}\n"+
			             "	else{\n"+
			             "		procesarPin();\n"+
			             "	}\n"+
			             "}\n"+
			             "function procesarPin(){\n"+
			             "	if (pinOK==true) {\n"+
			             "		clearInterval(timerPin);\n"+
			             "	    ajaxFirmar();\n"+
			             "	}\n"+
			             "}\n";
			// ajaxPin sends {"usuario":"","password":pin}, with quotes and backslashes in the PIN
			// escaped, to urlPin with a synchronous POST; only status 200 or 304 sets pinOK. The
			// prompt's Aceptar handler reads pinOK right after ajaxPin returns, so it relies on
			// the request finishing inside send().
			if (solicitarPin){
				/**
				 * Si debo solicitar el PIN, entonces cuando se presione el boton de Aceptar con datos ingresados
				 * debo enviarlo a validar la clave contra el repositorio de certificados
				 */
				scriptPIN +=
			                 "\n" +
			                 "function Credenciales (usu, pwd) {\n"+
			                 "	this.usuario = usu;\n"+
			                 "	this.password = pwd;\n"+
			                 "}\n"+
			                 "function Credenciales2JSON (credenciales) {\n"+
			                 "	return '{\"usuario\":\"' + String(credenciales.usuario).replace(/[\"\\\\]/g, '\\\\$&') + '\",\"password\":\"' + String(credenciales.password).replace(/[\"\\\\]/g, '\\\\$&') + '\"}'; \n"+
			                 "}\n"+
			                 "function ajaxPin(pin){\n"+
			                 "	var oCredenciales = new Credenciales('', pin); \n"+
			                 "	var oJson = Credenciales2JSON(oCredenciales);\n"+
			                 "	var url = '"+escaparJs(urlPin)+"'; \n"+
			                 "	var req; \n"+
			                 "	if (window.XMLHttpRequest) {\n"+
			                 "		req = new XMLHttpRequest();\n"+
			                 "	}\n"+
			                 "	else if (window.ActiveXObject) {\n"+
			                 "		req = new ActiveXObject('Microsoft.XMLHTTP');\n"+
			                 "	}\n"+
			                 "	req.open('POST', url, false);\n"+
			                 "	req.setRequestHeader('Content-Type', 'application/json; charset=utf-8');\n"+
			                 "	req.setRequestHeader('Content-length', oJson.length);\n"+
			                 "	req.setRequestHeader('Connection', 'close');\n"+
			                 "	req.onreadystatechange = function () {\n"+
			                 "		if (req.readyState == 4){\n"+
			                 "			if (req.status == 200 || req.status == 304) {\n"+
			                 "				pinOK = true;\n"+
			                 "			}\n"+
			                 "		}\n"+
			                 "	}\n"+
			                 "	req.send(oJson);\n"+
			                 "}\n";
			}
		}
		return scriptPIN;
	}
	
	/**
	 * Returns three parts in order: a CSS block for the dialog classes, the generic Dialog widget,
	 * and VentanaDialogo, which wraps Dialog into the alert, error, prompt and confirm dialogs
	 * used by the other scripts.
	 */
	private static String getScriptVentanaPin(){
		// Starts with "</script>" and ends with "<script>" so the style element can be emitted
		// from inside a script block; the returned text is valid only there.
		String ventanaDialogo_estilos = "</script>\n" +
		                                "<style>\n" +
		                                ".dialog-overlay {background-color: #F0F0F0; opacity: 0.5; filter:  alpha(opacity=50); position: fixed; height: 100%; width: 100%; left: 0; top: 0; display: none;}\n" +
		                                ".dialog-wrapper {overflow: hidden;}\n" +
		                                ".dialog {border: 0px solid #878787;}\n" +
		                                ".dialog-header {font-family: Verdana, Helvetica, Arial, sans-serif; font-size: 12px; font-weight: bold; border: 1px solid #0C385F; color: #FFFFFF; background: #1B5790 none no-repeat right center; padding: 5px 10px;}\n" +
		                                ".dialog-body {border: 1px solid #555555;}\n" +
		                                ".dialog-content {font-family: Verdana, Helvetica, Arial, sans-serif; font-size: 11px; padding: 10px; background-color: #FFFFFF;}\n" +
		                                ".dialog-actions {background-color: #F2F2F2; border-top: 1px solid #CCCCCC; padding: 3px 10px; text-align: center;}\n" +
		                                ".dialog-button {font-family: Verdana, Helvetica, Arial, sans-serif; font-size: 11px; background-color: #D4D0C9; border: 1px solid #DDDDDD; color: #000000; margin-left: 8px; padding: 1px 10px;}\n" +
		                                "iframe.iefix {display: none; display/**/: block; position: absolute; top: 0; left: 0; z-index: -1; filter:mask();}\n" +
		                                "</style>\n" +
		                                "<script>";
		// Dialog copies caller options over the defaults, builds its nodes once (_makeNodes
		// returns early if they exist) and opens at once unless openOnCreate is false. With high
		// 60 open() sets top to 50% and marginTop to -30px; with high 0 it places the dialog top
		// pixels below the current scroll. Key code 27 (Escape) runs escHandler with the dialog as
		// this. Dialog.Manager starts at 3000, so the first open gives the overlay 3001 and the
		// wrapper 3002. With destroyOnClose left true, close() removes both nodes.
		String ventanaDialogo_Script = "\n" +
		                               "function bindEventHandler(element, eventName, handler) {\n"+
		                               "	if (element.addEventListener) {\n"+
		                               "		element.addEventListener(eventName, handler, false);\n"+
		                               "	}\n"+
		                               "	else if (element.attachEvent) {\n"+
		                               "		element.attachEvent('on' + eventName, handler);\n"+
		                               "	}\n"+
		                               "}\n"+
		                               "function Dialog(options) {\n"+
		                               "	this.options = {\n"+
		                               "		width: 400,\n"+
		                               "		high: 0,\n"+
		                               "		top: 120,\n"+
		                               "		openOnCreate: true,\n"+
		                               "		destroyOnClose: true,\n"+
		                               "		escHandler: this.close,\n"+
		                               "		buttons: {'Aceptar': this.close}\n"+
		                               "	};\n"+
		                               "	for (var option in options) {\n"+
		                               "		this.options[option] = options[option];\n"+
		                               "	}\n"+
		                               "	this._makeNodes();\n"+
		                               "	if (this.options.openOnCreate) {\n"+
		                               "		this.open();\n"+
		                               "	}\n"+
		                               "}\n"+
		                               "Dialog.prototype = {\n"+
		                               "	container: null,\n"+
		                               "	header: null,\n"+
		                               "	body: null,\n"+
		                               "	content: null,\n"+
		                               "	actions: null,\n"+
		                               "	_overlay: null,\n"+
		                               "	_wrapper: null,\n"+
		                               "	_zIndex: 0,\n"+
		                               "	_escHandler: null,\n"+
		                               "	open: function() {\n"+
		                               "		this._makeTop();\n"+
		                               "		var ws = this._wrapper.style;\n"+
		                               "		ws.left = (document.body.clientWidth - this.options.width) / 2 + 'px';\n"+
		                               "		if (this.options.high!=0){\n"+
		                               "			ws.top = '50%';\n"+
		                               "			ws.marginTop = '-' + this.options.high / 2 + 'px';\n"+
		                               "		}\n"+
		                               "		else if (this.options.top!=0){\n"+
		                               "			ws.top = (document.body.scrollTop || document.documentElement.scrollTop) + this.options.top + 'px';\n"+
		                               "			ws.marginTop = '0px';\n"+
		                               "		}\n"+
		                               "		this._overlay.style.display = 'block';\n"+
		                               "		ws.display = 'block';\n"+
		                               "		this._wrapper.focus();\n"+
		                               "		if (this.options.focus) {\n"+
		                               "			var input = document.getElementById(this.options.focus);\n"+
		                               "			if (input) {\n"+
		                               "				input.focus();\n"+
		                               "			}\n"+
		                               "		}\n"+
		                               "	},\n"+
		                               "	close: function() {\n"+
		                               "		if (this.options.destroyOnClose) {\n"+
		                               "			this._destroy();\n"+
		                               "		}\n"+
		                               "		else {\n"+
		                               "			this._overlay.style.display = 'none';\n"+
		                               "			this._wrapper.style.display = 'none';\n"+
		                               "		}\n"+
		                               "	},\n"+
		                               "	addButtons: function(buttons, prepend) {\n"+
		                               "		var actions = this.actions;\n"+
		                               "		var buttonArray = this._makeButtons(buttons);\n"+
		                               "		var first = null;\n"+
		                               "		if (prepend && (first = actions.firstChild) != null) {\n"+
		                               "			for (var i in buttonArray) {\n"+
		                               "				actions.insertBefore(buttonArray[i], first);\n"+
		                               "			}\n"+
		                               "		}\n"+
		                               "		else {\n"+
		                               "			for (var i in buttonArray) {\n"+
		                               "				actions.appendChild(buttonArray[i]);\n"+
		                               "			}\n"+
		                               "		}\n"+
		                               "	},\n"+
		                               "	setTitle: function(title) {\n"+
		                               "		if (!this.header) {\n"+
		                               "			var header = document.createElement('div');\n"+
		                               "			header.className = 'dialog-header';\n"+
		                               "			this.container.insertBefore(header, this.body);\n"+
		                               "			this.header = header;\n"+
		                               "		}\n"+
		                               "		this.header.innerHTML = title;\n"+
		                               "	},\n"+
		                               "	_makeNodes: function() {\n"+
		                               "		if (this._overlay || this._wrapper) {\n"+
		                               "			return; // Avoid duplicate invocation \n"+
		                               "		}\n"+
		                               "		this._overlay = document.createElement('div');\n"+
		                               "		this._overlay.className = 'dialog-overlay';\n"+
		                               "		document.body.appendChild(this._overlay);\n"+
		                               "		if (typeof this.options.title == 'string' && this.options.title != '') {\n"+
		                               "			var header = document.createElement('div');\n"+
		                               "			header.className = 'dialog-header';\n"+
		                               "			header.innerHTML = this.options.title;\n"+
		                               "			this.header = header;\n"+
		                               "		}\n"+
		                               "		var content = document.createElement('div');\n"+
		                               "		content.className = 'dialog-content';\n"+
		                               "		content.innerHTML = this.options.content;\n"+
		                               "		this.content = content;\n"+
		                               "		var actions = document.createElement('div');\n"+
		                               "		actions.className = 'dialog-actions';\n"+
		                               "		var buttons = this._makeButtons(this.options.buttons);\n"+
		                               "		if (buttons.length > 0) {\n"+
		                               "			for (var i in buttons) {\n"+
		                               "				if (i >= 0 && i < buttons.length){\n"+
		                               "					actions.appendChild(buttons[i]);\n"+
		                               "				}\n"+
		                               "			}\n"+
		                               "		}\n"+
		                               "		this.actions = actions;\n"+
		                               "		var body = document.createElement('div');\n"+
		                               "		body.className = 'dialog-body';\n"+
		                               "		body.appendChild(content);\n"+
		                               "		body.appendChild(actions);\n"+
		                               "		this.body = body;\n"+
		                               "		var container = document.createElement('div');\n"+
		                               "		container.className = 'dialog';\n"+
		                               "		if (this.header) {\n"+
		                               "			container.appendChild(header);\n"+
		                               "		}\n"+
		                               "		container.appendChild(body);\n"+
		                               "		this.container = container;\n"+
		                               "		var wrapper = document.createElement('div');\n"+
		                               "		wrapper.className = 'dialog-wrapper';\n"+
		                               "		var ws = wrapper.style;\n"+
		                               "		ws.position = 'absolute';\n"+
		                               "		ws.width = this.options.width + 'px';\n"+
		                               "		ws.display = 'none';\n"+
		                               "		ws.outline = 'none';\n"+
		                               "		wrapper.appendChild(container);\n"+
		                               "		if (this.options.escHandler) {\n"+
		                               "			wrapper.tabIndex = -1;\n"+
		                               "			this._onKeydown = this._makeHandler(function(e) {\n"+
		                               "				if (!e) {\n"+
		                               "					e = window.event;\n"+
		                               "				}\n"+
		                               "				if (e.keyCode && e.keyCode == 27) {\n"+
		                               "					this.options.escHandler.apply(this);\n"+
		                               "				}\n"+
		                               "			}, this);\n"+
		                               "			bindEventHandler(wrapper, 'keydown', this._onKeydown);\n"+
		                               "		}\n"+
		                               "		this._wrapper = document.body.appendChild(wrapper);\n"+
		                               "		if (Dialog.needIEFix) {\n"+
		                               "			this._fixIE();\n"+
		                               "		}\n"+
		                               "	},\n"+
		                               "	_makeButtons: function(buttons) {\n"+
		                               "		var buttonArray = new Array();\n"+
		                               "		for (var buttonText in buttons) {\n"+
		                               "			var button = document.createElement('button');\n"+
		                               "			button.className = 'dialog-button';\n"+
		                               "			button.innerHTML = buttonText;\n"+
		                               "			bindEventHandler(button, 'click', this._makeHandler(buttons[buttonText], this));\n"+
		                               "			buttonArray.push(button);\n"+
		                               "		}\n"+
		                               "		return buttonArray;\n"+
		                               "	},\n"+
		                               "	_makeHandler: function(method, obj) {\n"+
		                               "		return function(e) {\n"+
		                               "			method.call(obj, e);\n"+
		                               "		};\n"+
		                               "	},\n"+
		                               "	_makeTop: function() {\n"+
		                               "		if (this._zIndex < Dialog.Manager.currentZIndex) {\n"+
		                               "			this._overlay.style.zIndex = Dialog.Manager.newZIndex();\n"+
		                               "			this._zIndex = this._wrapper.style.zIndex = Dialog.Manager.newZIndex();\n"+
		                               "		}\n"+
		                               "	},\n"+
		                               "	_fixIE: function() {\n"+
		                               "		var width = document.documentElement['scrollWidth'] + 'px';\n"+
		                               "		var height = document.documentElement['scrollHeight'] + 'px';\n"+
		                               "		var os = this._overlay.style;\n"+
		                               "		os.position = 'absolute';\n"+
		                               "		os.width = width;\n"+
		                               "		os.height = height;\n"+
		                               "		var iframe = document.createElement('iframe');\n"+
		                               "		iframe.className = 'iefix';\n"+
		                               "		iframe.style.width = width;\n"+
		                               "		iframe.style.height = height;\n"+
		                               "		this._wrapper.appendChild(iframe);\n"+
		                               "	},\n"+
		                               "	_destroy: function() {\n"+
		                               "		document.body.removeChild(this._wrapper);\n"+
		                               "		document.body.removeChild(this._overlay);\n"+
		                               "		this.container = null;\n"+
		                               "		this.header = null;\n"+
		                               "		this.body = null;\n"+
		                               "		this.content = null;\n"+
		                               "		this.actions = null;\n"+
		                               "		this._overlay = null;\n"+
		                               "		this._wrapper = null;\n"+
		                               "	}\n"+
		                               "};\n"+
		                               "Dialog.needIEFix = (function () {\n"+
		                               "	var userAgent = navigator.userAgent.toLowerCase();\n"+
		                               "	return /msie/.test(userAgent) && !/opera/.test(userAgent) && !window.XMLHttpRequest;\n"+
		                               "})();\n"+
		                               "Dialog.Manager = {\n"+
		                               "	currentZIndex: 3000,\n"+
		                               "	newZIndex: function() {\n"+
		                               "		return ++this.currentZIndex;\n"+
		                               "	}\n"+
		                               "};\n"+
		                               "\n";
		// pdfEmbed is looked up when this script runs, so an element with id 'pdf' must already be
		// in the page to be hidden while a dialog is open and shown again on every close path.
		// prompt trims leading and trailing whitespace, reports "PIN Obligatorio" for empty input,
		// otherwise calls ajaxPin and either reports "PIN Incorrecto" or closes, leaving the 1 s
		// timer to start signing. confirm sets pinOK on Aceptar.
		String ventanaDialogo_Pin = "\n" +
		                            "var pdfEmbed = document.getElementById('pdf');\n"+
                                    "var VentanaDialogo = {\n"+
		                            "		alert: function(content) {\n"+
		                            "			var dialog = new Dialog({\n"+
		                            "				high: 60,\n"+
		                            "				width: 264\n"+
		                            "			});\n"+
		                            "			dialog.content.innerHTML = content;\n"+
		                            "		},\n"+
		                            "		error: function(content) {\n"+
		                            "			if (pdfEmbed){\n"+
		                            "				pdfEmbed.style.visibility='hidden';\n"+
		                            "			}\n"+
		                            "			var dialog = new Dialog({\n"+
		                            "				high: 60,\n"+
		                            "				width: 264,\n"+
		                            "				escHandler: function(){\n"+
		                            "					if (pdfEmbed){\n"+
		                            "						pdfEmbed.style.visibility='visible';\n"+
		                            "					}\n"+
		                            "					this.close();\n"+
		                            "				},\n"+
		                            "				buttons: {\n"+ 
		                            "					'Aceptar': function() {\n"+ 
		                            "						if (pdfEmbed){\n"+
		                            "							pdfEmbed.style.visibility='visible';\n"+
		                            "						}\n"+
		                            "						this.close();\n"+
		                            "					}\n"+
		                            "				}\n"+
		                            "			});\n"+
		                            "			dialog.content.innerHTML = content;\n"+
		                            "		},\n"+
		                            "		prompt: function() {\n"+
		                            "			if (pdfEmbed){\n"+
		                            "				pdfEmbed.style.visibility='hidden';\n"+
		                            "			}\n"+
		                            "			var dialog = new Dialog({\n"+
		                            "				high: 69,\n"+
		                            "				width: 264,\n"+
		                            "				content: 'Introducir PIN: <input type=\"password\" id=\"prompt-input\" />',\n"+
		                            "				focus: 'prompt-input',\n"+
		                            "				escHandler: function(){\n"+
		                            "					clearInterval(timerPin);\n"+
		                            "					if (pdfEmbed){\n"+
		                            "						pdfEmbed.style.visibility='visible';\n"+
		                            "					}\n"+
		                            "					this.close();\n"+
		                            "				},\n"+
		                            "				buttons: {\n"+ 
		                            "					'Aceptar': function() {\n"+
		                            "						var inputText = document.getElementById('prompt-input').value;\n"+
		                            "			   			var re = /^(\\s+)|(\\s+)$/g;\n"+
		                            "			   			inputText = inputText.replace(re,'');\n"+
		                            "						if (inputText.length > 0) {\n"+
		                    		"								ajaxPin(inputText);\n"+
		                    		"				  				if (pinOK==false) {\n"+
		                    		"									VentanaDialogo.alert('<span style=\"color:red;\">PIN Incorrecto</span>');\n"+
		                    		"								}\n"+
		                    		"				  				else{\n"+
		                    		"									if (pdfEmbed){\n"+
		                    		"										pdfEmbed.style.visibility='visible';\n"+
		                    		"									}\n"+
		                    		"									this.close();\n"+
		                    		"				  				}\n"+
		                            "						}\n"+
		                            "						else {\n"+
		                            "							VentanaDialogo.alert('<span style=\"color:red;\">PIN Obligatorio</span>');\n"+
		                            "						}\n"+
		                            "					},\n"+
		                            "					'Cancelar': function() {\n"+
		                            "						clearInterval(timerPin);\n"+
		                            "						if (pdfEmbed){\n"+
		                            "							pdfEmbed.style.visibility='visible';\n"+
		                            "						}\n"+
		                            "					    this.close();\n"+
		                            "					}\n"+
		                            "				}\n"+
		                            "			});\n"+
		                            "		},\n"+
		                            "		confirm: function() {\n"+
		                            "			if (pdfEmbed){\n"+
		                            "				pdfEmbed.style.visibility='hidden';\n"+
		                            "			}\n"+
		                            "			var dialog = new Dialog({\n"+
		                            "				content: 'Se va proceder a firmar con su certificado',\n"+
		                            "				high: 60,\n"+
		                            "				width: 266,\n"+
		                            "				escHandler: function(){\n"+
		                            "					clearInterval(timerPin);\n"+
		                            "					if (pdfEmbed){\n"+
		                            "						pdfEmbed.style.visibility='visible';\n"+
		                            "					}\n"+
		                            "					this.close();\n"+
		                            "				},\n"+
		                            "				buttons: {\n"+ 
		                            "					'Aceptar': function() {\n"+ 
		                            "						pinOK=true;\n"+
		                            "						if (pdfEmbed){\n"+
		                            "							pdfEmbed.style.visibility='visible';\n"+
		                            "						}\n"+
		                            "						this.close();\n"+
		                            "					},\n"+
		                            "					'Cancelar': function() {\n"+ 
		                            "						clearInterval(timerPin);\n"+
		                            "						if (pdfEmbed){\n"+
		                            "							pdfEmbed.style.visibility='visible';\n"+
		                            "						}\n"+
		                            "					    this.close();\n"+
		                            "					}\n"+
		                            "				}\n"+
		                            "			});\n"+
		                            "		}\n"+
		                            "};\n"+
		                            "\n";
		// Order matters only for the CSS wrapper, which must come first to close and reopen the
		// script element; VentanaDialogo calls Dialog only when a dialog is opened, after the
		// whole script has loaded.
		return ventanaDialogo_estilos +
			   ventanaDialogo_Script +
			   ventanaDialogo_Pin;
	}

}
