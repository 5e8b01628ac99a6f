package org.sydaza.agencia.tag;

import es.saicar.firma.GeneradorDatosAFirmar;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;

import org.sydaza.agencia.apoyo.CadenaSustitucionHashtable;
import org.sydaza.agencia.infra.Base;
import org.sydaza.agencia.infra.MensajeFormateado;
import org.sydaza.agencia.util.Cadenas;

/** TAG Para el formulario del HEAD de la página de Login.
 *
 */
public class LoginHeadTag extends LoginAbstracta {

   private static final long serialVersionUID = -239829895742904158L;

   String
      cTime = "";

   private final String
      NUEVA_LINEA = Base.getNL();

   @Override
   public int doStartTag() throws JspException {
      // variables iniciales
      try {
         // obtenemmos las propiedades
         Properties oPropTags = new Properties();
         InputStream oIn = this.getClass().getResourceAsStream("tags.properties");
         try {
            oPropTags.load(oIn);
         }
         finally {
            if (oIn != null) oIn.close();
         }

         setVariables();

         cTime = "" + System.currentTimeMillis();
         pageContext.setAttribute("TIME_HEAD", cTime);

         // obtenemos la dirección del appleta buscar los certificados
         if (oProp != null) {
            // si ha indicado, mandamos sustituir lo indicado
            urlAppletFirma = (urlAppletFirma == null) ? oPropTags.getProperty("urlAppletFirma") :
               (new CadenaSustitucionHashtable(urlAppletFirma)).
                  sustituye(oProp);
         }

         // si no se ha pasado urlAppletFirma como atributo del Tag utilizado...
         if (urlAppletFirma == null) {
            // utilizamos los propiedad dada en el archivo de propiedades.
            urlAppletFirma = oPropTags.getProperty("urlAppletFirma");
         }

         // imprimimos la cabecera
         out.println(getHTMLhead());
         out.println();
      }
      catch (IOException e) {
         throw new JspException(e.getMessage());
      }
      return super.doStartTag();
   }

   /**
    * Devuelve los datos para el head.
    * @return El código del head.
    */
   private String getHTMLhead() {
      String
         cForm    = "document.".concat("LOGIN_FORM"),
         cUsu     = cForm.concat(".").concat("usu"),
         cPwd     = cForm.concat(".").concat("pwd"),
         cUsuNDS  = cForm.concat(".").concat("usuNDS"),
         cDatosNDS = "document.".concat("datosNDS");
      StringBuffer cCadena  = new StringBuffer();

      // cargamos lo inicial en la memoria
      cCadena.append(NUEVA_LINEA);
      cCadena.append("  ".concat(BEGIN_JAVASCRIPT));
      cCadena.append("  //------------------------".concat(NUEVA_LINEA));
      cCadena.append("  function ".concat((onloadBody == null) ? "inicializar()" : onloadBody).concat(" {").concat(NUEVA_LINEA));
      cCadena.append("    try {".concat(NUEVA_LINEA));
      if (esTipoIden(LoginControl.IDEN_NDS_PWD) ||
          esTipoIden(LoginControl.IDEN_NDS_CONEC))
         cCadena.append("      __cargarDatosApplet();".concat(NUEVA_LINEA));

      if (esTipoIden(LoginControl.IDEN_NDS_PWD)) {
         cCadena.append("      ".concat(cPwd).concat(".focus();").concat(NUEVA_LINEA));
      }
      // si hay alguna forma de entrar por con usuario, ponemos el focus en el campo id-usuario.
      else if (esTipoIden(LoginControl.IDEN_UC) ||
               esTipoIden(LoginControl.IDEN_NDS_UC)) {
         cCadena.append("      ".concat(cUsu).concat(".select();").concat(NUEVA_LINEA));
         cCadena.append("      ".concat(cUsu).concat(".focus();").concat(NUEVA_LINEA));
      }
      cCadena.append("    }".concat(NUEVA_LINEA));
      cCadena.append("    catch (e) {}".concat(NUEVA_LINEA));
      cCadena.append("  }".concat(NUEVA_LINEA));
      cCadena.append(NUEVA_LINEA);

      // función que carga los datos del Applet de NDS
      if (esTipoIden(LoginControl.IDEN_NDS_PWD) ||
          esTipoIden(LoginControl.IDEN_NDS_CONEC)) {
         cCadena.append("  //------------------------".concat(NUEVA_LINEA));
         cCadena.append("  function __cargarDatosApplet() {".concat(NUEVA_LINEA));
         cCadena.append("    if (!".concat(cDatosNDS).concat(".getFinalizado()) {").concat(NUEVA_LINEA));
         cCadena.append("      setTimeout('__cargarDatosApplet()', 100);".concat(NUEVA_LINEA));
         cCadena.append("    }".concat(NUEVA_LINEA));
         cCadena.append("    else {".concat(NUEVA_LINEA));
         // si es de sólo entrada NDS, dejamos poner el usario...
         if (oDatos == null) {
            cCadena.append("      ".concat(cUsu).concat(".value = ")
                  .concat(cDatosNDS).concat(".getUsuarioID();").concat(NUEVA_LINEA));
         }
         // si es de entrada NDS-CON uC..., cargamos esta entrada
         cCadena.append("      ".concat(cUsuNDS).concat(".value = ")
               .concat(cDatosNDS).concat(".getUsuarioID();").concat(NUEVA_LINEA));
         cCadena.append("      ".concat(cUsuNDS).concat("completo.value = ")
               .concat(cDatosNDS).concat(".getUsuario();").concat(NUEVA_LINEA));
         // si es de conectarse no necesita password ni user, sólo volver
         // al punto de inicio con el usuario para buscar en LDAP.
         if (esTipoIden(LoginControl.IDEN_NDS_CONEC) && oErrRequest == null)
            cCadena.append("      ".concat(cForm).concat(".submit();").concat(NUEVA_LINEA));

         cCadena.append("    }".concat(NUEVA_LINEA));
         cCadena.append("  }".concat(NUEVA_LINEA));
         cCadena.append(NUEVA_LINEA);
      }

      // función de validación del documento
      cCadena.append(Cadenas.concatenar(new String[] {
         "  //------------------------", NUEVA_LINEA,
         "  function __validaDocumento() {", NUEVA_LINEA,
         "    var botonIden = ", cForm, ".botonPulsado.value;", NUEVA_LINEA,
         "    var lResul = false;", NUEVA_LINEA,
         NUEVA_LINEA,
         "    if (botonIden=='", String.valueOf(LoginControl.PULSADO_NINGUNO), "') return;", NUEVA_LINEA,
         NUEVA_LINEA,
         "    if (botonIden=='1') {" + NUEVA_LINEA,
         "      lResul = validaCertificado(", cForm, ");", NUEVA_LINEA,
         "      if (lResul) ", cForm, ".submit();", NUEVA_LINEA,
         "    }", NUEVA_LINEA,
         "    else if (botonIden=='", String.valueOf(LoginControl.PULSADO_UC), "') {", NUEVA_LINEA,
         "      lResul = __validaUsuario(", cForm, ");", NUEVA_LINEA,
         "      return lResul;", NUEVA_LINEA,
         "    }", NUEVA_LINEA,
         NUEVA_LINEA,
         "  }", NUEVA_LINEA,
         NUEVA_LINEA
      }));

      // función de validación de usuario y clave
      if (esTipoIden(LoginControl.IDEN_UC) ||
          esTipoIden(LoginControl.IDEN_NDS_UC) ||
          esTipoIden(LoginControl.IDEN_NDS_PWD)) {
         cCadena.append(dameScriptValidaUsuario());
      }

      cCadena.append("</script>".concat(NUEVA_LINEA));
      // ponemos el script de firma
      if (esTipoIden(LoginControl.IDEN_CE))
         cCadena.append(getScriptFirma());
      return cCadena.toString();
   }

   /**
    * Devuelve el script generado.
    * @return El script.
    */
   private String getScriptFirma() {
      boolean lNavegadorSoportado = false;
      String
         cCadena = "";
      // obtenemos el script
      try {
         oTagFirma.setCampoFirma("firma");
         oTagFirma.setActfirma((actfirma == null) ? "true" : actfirma);
         GeneradorDatosAFirmar oGen = new GeneradorDatosAFirmar();
         oGen.anadir(
            Base.getHash("LOGIN".concat(cTime).
            concat(request.getServerName()).concat(String.valueOf(request.getServerPort())))
         );
         oTagFirma.setElemento(oGen.getElementoFirmable());
         cCadena = oTagFirma.getScript((HttpServletRequest) pageContext.getRequest());
         lNavegadorSoportado = oTagFirma.getNavegadorSoportado();
      }
      catch (Throwable e) {
         e.printStackTrace();
      }
      cCadena = "" +
         ((lNavegadorSoportado) ? dameScriptValidaCertificado() : dameScriptNoSoportado()) +
         cCadena;

      return cCadena;
   }

   /**
    * Función javascript.
    * Genera la función para avisar de que una plataforma no es soportada.
    * @return El script.
    */
   private String getScriptPlataformaNoSoportada() {
      return "alert('" +
             "El uso de certificados electrónicos no está soportado en el navegador que está ".concat(
          "utilizando actualmente. Por el momento las plataformas soportadas son:\\n").concat(
          " + Netscape Navigator 4.7x o 7.x\\n").concat(
          " + Mozilla Firefox 1.x, 2.x y 3.x bajo Windows o Linux\\n").concat(
          " + Microsoft Internet Explorer bajo Windows');\n\n");
   }

   /**
    * Genera la función para avisar de que las nuevas funciones de certificados están bien.
    * @return El script.
    */
   private String dameScriptValidaCertificado() {
      StringBuffer cCadena = new StringBuffer(16);
      String cMargen  = "  ";
      String mensajeAlt = "Sin un certificado válido no puede acceder a esta página.";
      String mensaje = new MensajeFormateado("GENERR0017",
         mensajeAlt).getLocalizedMessage(recursos);
      cCadena.append(Cadenas.concatenar(new String[] {
         cMargen, BEGIN_JAVASCRIPT,
         cMargen, "//------------------------", NUEVA_LINEA,
         cMargen, "function validaCertificado(oForm) {", NUEVA_LINEA,
         cMargen, "  if (__firmar(oForm)) return true;", NUEVA_LINEA,
         cMargen, "  else {" , NUEVA_LINEA,
         cMargen, "    alert('", mensaje ,"');", NUEVA_LINEA,
         cMargen, "    return false;", NUEVA_LINEA,
         cMargen, "  }", NUEVA_LINEA,
         cMargen, "}", NUEVA_LINEA,
         cMargen, "</script>", Base.getNL(2)
       }));

      return cCadena.toString();
   }

   /**
    * Genera la función para dar error cuando el navegador no es soportado.
    * @return El script.
    */
   private String dameScriptNoSoportado() {
      StringBuffer cCadena = new StringBuffer(16);
      String cMargen = "  ";
      cCadena.append(Cadenas.concatenar(new String[] {
         cMargen, BEGIN_JAVASCRIPT,
         cMargen, "//------------------------", NUEVA_LINEA,
         cMargen, "function validaCertificado(oForm) {", NUEVA_LINEA,
         cMargen, "  ", getScriptPlataformaNoSoportada(),
         cMargen, "  return false;", NUEVA_LINEA,
         cMargen, "}", NUEVA_LINEA,
         NUEVA_LINEA,
         cMargen, "</script>", Base.getNL(2)
       }));

      return cCadena.toString();
   }

   /**
    * Genera el método validador de los datos de usuario y password.
    * @return El script.
    */
   private String dameScriptValidaUsuario() {
      StringBuffer cCadena = new StringBuffer(16);
      String cMargen = "  ";
      String mensajeAlt1 = "Debe introducir el identificador de USUARIO.";
      String mensaje1 = new MensajeFormateado("GENERR0016",
         mensajeAlt1).getLocalizedMessage(recursos);
      String mensajeAlt2 = "Debe introducir la CLAVE de acceso.";
      String mensaje2 = new MensajeFormateado("GENERR0018",
         mensajeAlt2).getLocalizedMessage(recursos);
      cCadena.append(Cadenas.concatenar(new String[] {
         cMargen, "//------------------------", NUEVA_LINEA,
         cMargen, "function __validaUsuario(oForm) {", NUEVA_LINEA,
         cMargen, "  if (oForm.", "usu", ".value == '') {", NUEVA_LINEA,
         cMargen, "    alert('", mensaje1, "');", NUEVA_LINEA,
         cMargen, "    oForm.", "usu", ".select();", NUEVA_LINEA,
         cMargen, "    oForm.", "usu", ".focus();", NUEVA_LINEA,
         cMargen, "    return false;", NUEVA_LINEA,
         cMargen, "  }", NUEVA_LINEA,
         cMargen, "  else if (oForm.", "pwd", ".value == '') {", NUEVA_LINEA,
         cMargen, "    alert('", mensaje2, "');", NUEVA_LINEA,
         cMargen, "    oForm.", "pwd", ".focus();", NUEVA_LINEA,
         cMargen, "    return false;", NUEVA_LINEA,
         cMargen, "  }", NUEVA_LINEA,
         cMargen, "  else {", NUEVA_LINEA,
         cMargen, "    return true;", NUEVA_LINEA,
         cMargen, "  }", NUEVA_LINEA,
         cMargen, "}", NUEVA_LINEA
      }));

      return cCadena.toString();
   }

   /**
    * Devuelve el tiempo usado para generar la firma del login.
    * @return El tiempo.
    */
   protected String getTime() {
      return cTime;
   }

}
