/*
 * Renders a complete HTML login page from a JSP tag. doStartTag first resolves the configuration:
 * defaults from tags.properties, page-level or file-based Propiedades, and a resource bundle. It
 * then writes the head and body, which dameHTMLhead and dameHTMLform build. The identification
 * type in tipoIden decides what goes in: user and password fields, a hidden NDS applet that fills
 * user fields, a certificate signing block, or an automatic submit. Fields such as request, cTime,
 * isMovil, oDatos and oErrRequest are set at the start of doStartTag and read by every builder
 * method, so those builders only work after doStartTag has set them.
 */
package org.sydaza.agencia.tag;

import Saicar.Infra.Navegador;

import es.saicar.firma.GeneradorDatosAFirmar;
import es.saicar.firma.tag.TagFirma;

import java.io.InputStream;
import java.io.PrintWriter;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.sydaza.agencia.apoyo.CadenaSustitucionHashtable;
import org.sydaza.agencia.apoyo.Propiedad;
import org.sydaza.agencia.infra.Base;
import org.sydaza.agencia.infra.MensajeFormateado;
import org.sydaza.dgtic.movil.firma.ViafirmaUtil;

/**
 * Tag attributes arrive through the public setters before doStartTag runs. doStartTag rewrites
 * several of them in place through CadenaSustitucionHashtable against the loaded Propiedades.
 */
public class LoginTag extends TagSupport {

   private static final long serialVersionUID = -8158536759027189129L;
   /**
    * Identification type code; the builders compare it through LoginControl.esTipoIden against
    * "USU-PWD", "NDS-UC", "NDS-PWD", "NDS-CONEC" and "CE".
    */
   private String tipoIden = "USU-PWD";
   private String imgCertificado = null;
   private String titulo = "";
   private String onSubmit = "";
   private String ficheroPropiedades = null;
   private String ficheroRecursos = null;
   private Locale locale = null;
   private ResourceBundle oRecursos = null;
   private String ficheroEstilos = null;
   private String urlAppletNDS = null;
   private String urlAppletFirma = null;
   private String urlEjecutarCer = null;
   private String actfirma = null;
   /**
    * Set in doStartTag; getScriptFirma later reads its server name and port, so it must not be
    * used before doStartTag.
    */
   ServletRequest request = null;
   private Propiedades oProp = null;
   /**
    * Every script block built here opens with this string and closes with a literal </script>.
    */
   private String BEGIN_JAVASCRIPT =
         "<script type=\"text/javascript\">" + Base.getNL();
   /**
    * Exception left by an earlier request under "oExcepcion". When non-null, errors and warnings
    * are printed after the form and NDS-CONEC does not submit by itself.
    */
   private Throwable oErrRequest = null;
   /**
    * Data from the request attribute "oDatosLogin"; when present, it prefills the user field and
    * stops the NDS applet from overwriting it.
    */
   private LoginDatos oDatos = null;
   private TagFirma oTagFirma = null;
   /**
    * Milliseconds taken once per request. The same value goes into the hidden _time input and into
    * the hash that getScriptFirma prepares for signing.
    */
   private String cTime = "";

   /**
    * Selects the mobile certificate path, with no signing applet and a client script that fills
    * the firma field.
    */
   private boolean isMovil = false;
   private final String NUEVA_LINEA = Base.getNL();

   public int doStartTag() throws JspException {

      // Class loader of the compiled page, used so resource bundles resolve against the page's
      // classpath.
      ClassLoader cargador = pageContext.getPage().getClass().getClassLoader();
      JspWriter out = pageContext.getOut();
      // Wraps the same JspWriter so ExcepcionTag can print errors into the same output stream as
      // the rest of the page.
      PrintWriter pw = new PrintWriter(out);

      request = pageContext.getRequest();
      isMovil = (new Navegador((HttpServletRequest) request)).isMovil();
      // Taken before any markup is built, because both the head script and the form read it.
      cTime = String.valueOf(System.currentTimeMillis());

      try {
         oTagFirma = new TagFirma();

         Properties oPropTags = new Properties();
         // A relative name, so tags.properties is looked up in this class's package. If it is
         // absent, oIn is null, load fails, and the whole tag ends in a JspException.
         InputStream oIn = this.getClass().getResourceAsStream("tags.properties");
         try {
            oPropTags.load(oIn);
         }
         finally {
            if (oIn != null) oIn.close();
         }

         // An explicit urlAppletNDS attribute wins; tags.properties only supplies the default.
         if (urlAppletNDS == null) {
            urlAppletNDS = oPropTags.getProperty("urlAppletNDS");
         }
         // Page-level properties come first. A ficheroPropiedades that loads replaces them; if it
         // fails to load, the page-level ones stay.
         oProp = GetPropiedadTag.getPropiedades(pageContext);

         if (ficheroPropiedades != null) {
            try {
               oProp = new Propiedades(ficheroPropiedades, cargador);
            }
            catch (Exception e) {
            }
         }

         // Substitution only runs when some Propiedades is available; otherwise attribute values
         // are used exactly as given.
         if (oProp != null) {
            if (ficheroEstilos != null) {
               ficheroEstilos =
                     new CadenaSustitucionHashtable(ficheroEstilos)
                           .sustituye(oProp);
            }
            onSubmit =
                  new CadenaSustitucionHashtable(onSubmit).sustituye(oProp);
            if (imgCertificado != null) {
               imgCertificado =
                     new CadenaSustitucionHashtable(imgCertificado)
                           .sustituye(oProp);
            }
            if (urlAppletNDS != null) {
               urlAppletNDS =
                     new CadenaSustitucionHashtable(urlAppletNDS)
                           .sustituye(oProp);
            }
            // An attribute value is substituted; without one, the tags.properties default is taken
            // unsubstituted.
            urlAppletFirma =
                  (urlAppletFirma == null) ? oPropTags
                        .getProperty("urlAppletFirma")
                        : new CadenaSustitucionHashtable(urlAppletFirma)
                              .sustituye(oProp);
         }

         // Covers the case where no Propiedades was found, so the certificate applet still gets a
         // location from tags.properties.
         if (urlAppletFirma == null) {
            urlAppletFirma = oPropTags.getProperty("urlAppletFirma");
         }

         oErrRequest =
               (Throwable) pageContext.getRequest().getAttribute("oExcepcion");
         oDatos =
               (LoginDatos) request.getAttribute("oDatosLogin");

         // Bundle order: page-level bundle first, then ficheroRecursos if it loads, then
         // "literales" only if neither yielded a bundle. For example, with no page bundle and no
         // ficheroRecursos, "literales" for the default locale is used.
         oRecursos = GetRecursoTag.getRecursos(pageContext);
         // ResourceBundle.getBundle rejects a null locale, so a default is fixed before either
         // lookup.
         if (locale == null) {
            setLocale(Locale.getDefault());
         }
         try {
            if (ficheroRecursos != null) {
               setObjetoRecursos(ResourceBundle.getBundle(ficheroRecursos,
                     locale, cargador));
            }
         }
         catch (Exception e) {
         }

         if (oRecursos == null) {
            if (locale == null) {
               setLocale(Locale.getDefault());
            }
            String cFichero = ficheroRecursos;
            if ((cFichero == null) || "".equals(cFichero)) {
               cFichero = "literales";
            }
            try {
               setObjetoRecursos(ResourceBundle.getBundle(cFichero,
                     locale, cargador));
            }
            catch (Exception e) {
            }
         }

         // The head is written before the body because it defines inicializar, which the body's
         // onload calls.
         out.println();
         out.println("<html lang='es'>");
         out.println("<head>");
         out.println(dameHTMLhead());

         out.println("</head>");
         out.println();

         out.println("<body onload=\"inicializar()\" >");

         out.println(dameHTMLform());

         // Errors and warnings go after the form behind an 'errores' anchor, using the same bundle
         // as the page literals.
         if (oErrRequest != null) {
            ExcepcionTag err = new ExcepcionTag();
            err.setObjetoRecursos(oRecursos);
            out.println("  <a name='errores' />" + Base.getNL());
            err.pintaErrores(err.dameErrores(oErrRequest), pw);
            err.pintaAvisos(err.dameAvisos(oErrRequest), pw);
         }

         out.println(Base.getNL());
         out.println("</body>");
         out.println("</html>");
      }
      catch (Exception e) {
         // Any failure in building the page becomes a JspException that carries only the original
         // message.
         throw (new JspException(e.getMessage()));
      }

      // TagSupport's default return is SKIP_BODY, so any tag body is not evaluated.
      return (super.doStartTag());
   }

   /**
    * Builds the title, the optional stylesheet link and the script block for the current tipoIden.
    * The certificate scripts follow as separate blocks.
    */
   private String dameHTMLhead() {

      StringBuffer cCadena = new StringBuffer(16);

      cCadena.append("  <title>" + titulo + "</title>" + NUEVA_LINEA);
      if (ficheroEstilos != null) {
         cCadena.append((("  "
               + ("<link rel='stylesheet' type='text/css' href='" + ficheroEstilos)) + "'/>")
               + NUEVA_LINEA);
      }
      cCadena.append(NUEVA_LINEA);
      cCadena.append(("  " + BEGIN_JAVASCRIPT));
      cCadena.append(("  //------------------------" + NUEVA_LINEA));
      cCadena.append(("  function inicializar() {" + NUEVA_LINEA));
      cCadena.append(("    try {" + NUEVA_LINEA));

      // NDS types start polling the applet as soon as the page loads.
      if (esTipoIden("NDS-PWD")
            || esTipoIden("NDS-CONEC")) {
         cCadena.append(("      cargarDatosApplet();" + NUEVA_LINEA));
      }

      // NDS-PWD gets its user from the applet, so focus goes to the password; the typed-user types
      // focus and select the user field.
      if (esTipoIden("NDS-PWD")) {
         cCadena.append(("      document.loginForm.pwd.focus();" + NUEVA_LINEA));
      }
      else if (esTipoIden("USU-PWD")
            || esTipoIden("NDS-UC")) {
         cCadena.append(("      document.loginForm.usu.select();" + NUEVA_LINEA));
         cCadena.append(("      document.loginForm.usu.focus();" + NUEVA_LINEA));
      }

      cCadena.append(("    }" + NUEVA_LINEA));
      cCadena.append(("    catch (e) {}" + NUEVA_LINEA));
      cCadena.append(("  }" + NUEVA_LINEA));
      cCadena.append(NUEVA_LINEA);

      // cargarDatosApplet re-schedules itself every 100 ms until the applet named datos reports
      // getFinalizado(). It then copies the user ID into usuNDS, and the full user into
      // usuNDScompleto.
      if (esTipoIden("NDS-PWD")
            || esTipoIden("NDS-CONEC")) {
         cCadena.append(("  //------------------------" + NUEVA_LINEA));
         cCadena.append(("  function cargarDatosApplet() {" + NUEVA_LINEA));
         cCadena.append(("    if (!document.datos.getFinalizado()) {" + NUEVA_LINEA));
         cCadena.append(("      setTimeout(\"cargarDatosApplet()\", 100);" + NUEVA_LINEA));
         cCadena.append(("    }" + NUEVA_LINEA));
         cCadena.append(("    else {" + NUEVA_LINEA));

         // Only writes usu when no oDatos came back, so a user name returned by the server is
         // kept.
         if (oDatos == null) {
            cCadena.append(("      document.loginForm.usu.value = document.datos.getUsuarioID();" + NUEVA_LINEA));
         }
         cCadena.append(("      document.loginForm.usuNDS.value = document.datos.getUsuarioID();" + NUEVA_LINEA));
         cCadena.append(("      document.loginForm.usuNDScompleto.value = document.datos.getUsuario();"));

         // NDS-CONEC submits by itself only when there is no earlier error, so a page shown again
         // after a failed attempt waits instead of resubmitting at once.
         if (esTipoIden("NDS-CONEC") && (oErrRequest == null)) {
            cCadena.append(("      document.loginForm.submit();" + NUEVA_LINEA));
         }

         cCadena.append(("    }" + NUEVA_LINEA));
         cCadena.append(("  }" + NUEVA_LINEA));
         cCadena.append(NUEVA_LINEA);
      }

      // validaDocumento dispatches on botonPulsado. '0' returns at once. '1' runs
      // validaCertificado and submits the form itself on success. '2' returns validaUsuario's
      // result, so false cancels the submit.
      cCadena.append(("  //------------------------" + NUEVA_LINEA));
      cCadena.append(("  function validaDocumento() {" + NUEVA_LINEA));
      cCadena.append(("    var botonIden = document.loginForm.botonPulsado.value;" + NUEVA_LINEA));
      cCadena.append(("    var lResul = false;" + NUEVA_LINEA));
      cCadena.append(NUEVA_LINEA);
      cCadena.append(("    if (botonIden=='0') return;" + NUEVA_LINEA));
      cCadena.append(NUEVA_LINEA);
      cCadena.append(("    if (botonIden=='1') {" + NUEVA_LINEA));
      cCadena.append(("      lResul = validaCertificado(document.loginForm);" + NUEVA_LINEA));
      cCadena.append(("      if (lResul) document.loginForm.submit();" + NUEVA_LINEA));
      cCadena.append(("    }" + NUEVA_LINEA));
      cCadena.append(("    else if (botonIden=='2') {" + NUEVA_LINEA));
      cCadena.append(("      lResul = validaUsuario(document.loginForm);" + NUEVA_LINEA));
      cCadena.append(("      return lResul;" + NUEVA_LINEA));
      cCadena.append(("    }" + NUEVA_LINEA));
      cCadena.append(NUEVA_LINEA);
      cCadena.append(("  }" + NUEVA_LINEA));
      cCadena.append(NUEVA_LINEA);

      // validaUsuario is defined only for types that render user fields. validaCertificado is
      // defined only for CE, by getScriptFirma.
      if (esTipoIden("USU-PWD")
            || esTipoIden("NDS-UC")
            || esTipoIden("NDS-PWD")) {
         cCadena.append(dameScriptValidaUsuario());
      }

      cCadena.append(("</script>" + NUEVA_LINEA));

      // getScriptFirma emits complete script blocks of its own, so it is appended after the first
      // block is closed.
      if (esTipoIden("CE")) {
         cCadena.append(getScriptFirma());
      }

      return (cCadena.toString());
   }

   /**
    * Builds the form: an optional NDS applet, visible or hidden credential fields, hidden routing
    * fields and, for CE, signing fields.
    */
   private String dameHTMLform() throws JspException {

      HttpServletRequest request =
            (HttpServletRequest) pageContext.getRequest();
      // Without a paginaLogin parameter, the page path is the request URI minus the context path.
      // For example, context "/app" and URI "/app/login.jsp" give "/login.jsp". A URI outside the
      // context aborts with a JspException.
      String pagina = request.getParameter("paginaLogin");
      if (pagina == null) {
         String root = request.getContextPath();
         String uri = request.getRequestURI();
         if (!uri.startsWith(root)) {
            throw new JspException();
         }
         pagina = uri.substring(root.length());
      }

      StringBuffer cCadena = new StringBuffer(16);

      // PONEMOS EL APPLET NDS CUANDO SE REQUIERA IDENTIFICAR POR NDS
      if (esTipoIden("NDS-PWD")
            || esTipoIden("NDS-CONEC")) {
         // A zero-size applet named datos, so the head script reaches it as document.datos.
         cCadena.append(("  <applet name='datos' code='AppUsuario.class' archive='fAppletUsuario.jar,fUsuarioNds.jar'" + NUEVA_LINEA));
         cCadena.append(("          codebase='" + urlAppletNDS + "' width='0' height='0' alt='Objeto para obtener datos del usuario'>" + NUEVA_LINEA));
         cCadena.append(("    <param name='cache_archive' value='fAppletUsuario.jar,fUsuarioNds.jar'>"
               + NUEVA_LINEA));
         cCadena.append(("    <param name='cache_version' value='1.0.0.1,1.0.0.1'>" + NUEVA_LINEA));
         cCadena.append(("    <param name='DEBUG' value='N'>" + NUEVA_LINEA));
         cCadena.append(("  </applet>" + NUEVA_LINEA));
         cCadena.append(NUEVA_LINEA);
      }

      cCadena.append(("  <form name='loginForm'" + NUEVA_LINEA));
      cCadena.append(("        action='" + onSubmit + "'" + NUEVA_LINEA));
      cCadena.append(("        method='post'" + NUEVA_LINEA));
      cCadena.append(("        onsubmit='return validaDocumento()'>" + NUEVA_LINEA));
      cCadena.append(NUEVA_LINEA);

      // The password field always goes with the user field: lPwd simply copies lUsu.
      boolean lCer = esTipoIden("CE");
      boolean lUsu =
            esTipoIden("USU-PWD")
                  || esTipoIden("NDS-UC")
                  || esTipoIden("NDS-PWD");
      boolean lPwd = lUsu;
      // NDS-CONEC shows no visible fields; the hidden usu and pwd inputs are written only when
      // there is no earlier error.
      if (esTipoIden("NDS-CONEC")) {
         if (oErrRequest == null) {
            cCadena.append(("    <input type='hidden' name='usu' id='usu' />" + NUEVA_LINEA));
            cCadena.append(("    <input type='hidden' name='pwd' id='pwd' />" + NUEVA_LINEA));
         }
      }
      else {
         cCadena.append(pintaPeticion(lCer, lUsu, lPwd));
      }

      // These hidden fields go with every post. botonPulsado starts at '0' and is changed by the
      // click and focus handlers that pintaCer and pintaUsuPwd emit.
      cCadena.append(("    <input type='hidden' name='tipoIden'     id='tipoIden'     value='" + tipoIden + "'/>" + NUEVA_LINEA));
      cCadena.append(("    <input type='hidden' name='paginaLogin'  id='paginaLogin'  value='" + escapaHtml(pagina) + "'/>" + NUEVA_LINEA));
      cCadena.append(("    <input type='hidden' name='botonPulsado' id='botonPulsado' value='0'/>" + NUEVA_LINEA));

      // The hidden firma field receives the signature. _time carries the same cTime that was
      // hashed in getScriptFirma.
      if (lCer) {
         cCadena.append(("    <input type='hidden' name='firma' id='firma'/>" + NUEVA_LINEA));
         cCadena.append(("    <input type='hidden' name='_time' id='_time' value='" + cTime + "'/>" + NUEVA_LINEA));
         // The applet's location must be set before getAppletFirma builds its markup; mobile
         // browsers get no applet.
         if (!isMovil) {
            oTagFirma.setAppletLocation(urlAppletFirma, pageContext);
            if (actfirma != null) {
               oTagFirma.setActfirma(actfirma);
            }
            cCadena.append(oTagFirma.getAppletFirma());
         }
      }

      // Targets that cargarDatosApplet fills once the applet finishes.
      if (esTipoIden("NDS-PWD")
            || esTipoIden("NDS-CONEC")) {
         cCadena.append(("    <input type='hidden' name='usuNDS'         id='usuNDS' value=''/>" + NUEVA_LINEA));
         cCadena.append(("    <input type='hidden' name='usuNDScompleto' id='usuNDScompleto' value=''/>" + NUEVA_LINEA));
      }

      cCadena.append(("  </form>" + NUEVA_LINEA));
      cCadena.append(NUEVA_LINEA);
      return (cCadena.toString());
   }

   /**
    * Wraps the certificate and password blocks in marcoLogin when any flag is set. When no flag is
    * set, it writes hidden usu and pwd inputs so the form still carries those names.
    */
   private String pintaPeticion(boolean _cer, boolean _usu, boolean _pwd) {
      StringBuffer cCadena = new StringBuffer(16);
      String cMargen = "    ";

      if (_cer || _usu || _pwd) {
         cCadena.append((cMargen + "<div id='marcoLogin' class='marcoLogin'>" + NUEVA_LINEA));
         cCadena.append((cMargen + "  <h1 id='tituloLogin' class='tituloLogin'>" + titulo + "</h1>" + NUEVA_LINEA));

         if (_cer) {
            cCadena.append(pintaCer());
         }
         if (_usu || _pwd) {
            cCadena.append(pintaUsuPwd(_usu, _pwd));
         }
         cCadena.append((cMargen + "</div>" + NUEVA_LINEA));
      }
      else {
         cCadena.append((cMargen + "        <input type='hidden' name='usu' id='usu' />" + NUEVA_LINEA));
         cCadena.append((cMargen + "        <input type='hidden' name='pwd' id='pwd' />" + NUEVA_LINEA));
      }

      return (cCadena.toString());
   }

   /**
    * Certificate access block. Each literal is built from a message key and a Spanish default,
    * then localized against oRecursos.
    */
   private String pintaCer() {
      StringBuffer cCadena = new StringBuffer(16);
      String cMargen = "      ";
      String litAcceso =
            (new MensajeFormateado("LGN011", "Acceso con certificado"))
                  .getLocalizedMessage(oRecursos);
      String litAltImgCer =
            (new MensajeFormateado("LGN004", "Certificado digital"))
                  .getLocalizedMessage(oRecursos);
      String litTitleImgCer =
            (new MensajeFormateado("LGN005",
                  "Identificación mediante certificado digital"))
                  .getLocalizedMessage(oRecursos);
      String litTxtCer =
            (new MensajeFormateado("LGN006",
                  "Para acceder con certificado <br> pulsar sobre la imagen"))
                  .getLocalizedMessage(oRecursos);

      // The default link sets botonPulsado to '1' and calls validaDocumento, which submits after a
      // successful signature. A urlEjecutarCer attribute replaces this whole href.
      String cUrlEjecutarCer =
            "javascript:" + "document.loginForm.botonPulsado.value=\""
                  + "1" + "\"; "
                  + "validaDocumento();";
      cUrlEjecutarCer =
            (urlEjecutarCer == null) ? cUrlEjecutarCer : urlEjecutarCer;

      cCadena.append((cMargen + "<div id='marcoCertificado' class='marcoCertificado'>" + NUEVA_LINEA));
      cCadena.append((cMargen + "  <h2 id='tituloCertificado' class='tituloCertificado'>" + litAcceso + "</h2>" + NUEVA_LINEA));
      cCadena.append((cMargen + "  <p>" + NUEVA_LINEA));

      // On mobile, the link calls movilRequest(), which the mobile script from getScriptFirma is
      // expected to define.
      if (isMovil) {
         cCadena.append((cMargen + "    <a href='javascript:movilRequest();'" + NUEVA_LINEA)
               + cMargen + "       style='text-decoration: none;'" + NUEVA_LINEA
               + cMargen + "    >" + NUEVA_LINEA);
      }
      else {
         cCadena.append((cMargen + "    <a href='" + cUrlEjecutarCer + "'" + NUEVA_LINEA)
               + cMargen + "       style='text-decoration: none;'" + NUEVA_LINEA
               + cMargen + "    >" + NUEVA_LINEA);
      }

      cCadena.append((cMargen + "      <img src='" + imgCertificado + "'" + NUEVA_LINEA)
            + cMargen + "        class='imagenCertificado'" + NUEVA_LINEA
            + cMargen + "        id='imagenCertificado'" + NUEVA_LINEA
            + cMargen + "        name='btnCertificado'" + NUEVA_LINEA
            + cMargen + "        alt='" + litAltImgCer + "'" + NUEVA_LINEA
            + cMargen + "        title='" + litTitleImgCer + "'" + NUEVA_LINEA
            + cMargen + "      />" + NUEVA_LINEA + cMargen + "    </a>"
            + NUEVA_LINEA);

      cCadena.append((cMargen + "  </p>" + NUEVA_LINEA));
      cCadena.append((cMargen + "  <div id='txtCertificado' class='txtCertificado'>" + litTxtCer + "</div>" + NUEVA_LINEA));

      cCadena.append((cMargen + "</div>" + NUEVA_LINEA));

      return (cCadena.toString());
   }

   /**
    * User and password block. When a field is disabled, its label is blanked and a hidden input
    * keeps the name, so oForm.usu and oForm.pwd still resolve in validaUsuario.
    */
   private String pintaUsuPwd(boolean _usu, boolean _pwd) {
      StringBuffer cCadena = new StringBuffer();
      String cMargen = "      ";
      String litAcceso =
            (new MensajeFormateado("LGN012", "Acceso con clave"))
                  .getLocalizedMessage(oRecursos);
      String litUsu =
            (new MensajeFormateado("LGN001", "Usuario"))
                  .getLocalizedMessage(oRecursos);
      String litPwd =
            (new MensajeFormateado("LGN002", "Clave"))
                  .getLocalizedMessage(oRecursos);
      String litBoton =
            (new MensajeFormateado("LGN003", "Conectar"))
                  .getLocalizedMessage(oRecursos);

      cCadena.append((cMargen + "<div id='marcoUsuPwd' class='marcoUsuPwd'>"
            + NUEVA_LINEA));
      cCadena.append((cMargen + "  <h2 id='tituloUsuPwd' class='tituloUsuPwd'>"
            + litAcceso + "</h2>" + NUEVA_LINEA));

      cCadena.append((cMargen + "  <p>" + NUEVA_LINEA));
      litUsu = _usu ? litUsu : "";
      cCadena.append((cMargen + "    <label for='usu' class='celdaEtiquetaUsu'>"
            + litUsu + "</label>" + NUEVA_LINEA));
      cCadena.append(cMargen
            + "    <span id='celdaInputUsu' class='celdaInputUsu'>"
            + NUEVA_LINEA);

      // Prefill comes from oDatos.usuario, escaped for the single-quoted attribute.
      if (_usu) {
         String cValue = "";
         if (oDatos != null) {
            cValue = escapaHtml(oDatos.usuario);
         }
         // Focus and click handlers set botonPulsado to '2', so an Enter or a click on the field
         // routes validaDocumento to validaUsuario.
         cCadena.append(cMargen + "      <input type='text'" + NUEVA_LINEA
               + cMargen + "              id='usu'" + NUEVA_LINEA + cMargen
               + "              name='usu'" + NUEVA_LINEA + cMargen
               + "              value='" + cValue + "'" + NUEVA_LINEA
               + cMargen + "              maxlength='30'" + NUEVA_LINEA
               + cMargen + "              onfocus='document.loginForm.botonPulsado.value=\"2\"'" + NUEVA_LINEA
               + cMargen + "              onclick='document.loginForm.botonPulsado.value=\"2\"'" + NUEVA_LINEA
               + cMargen + "              class='inputUsu'" + NUEVA_LINEA
               + cMargen + "      />" + NUEVA_LINEA);
      }
      else {
         cCadena.append(cMargen + "        <input type='hidden' name='usu' id='usu' />" + NUEVA_LINEA);
      }
      cCadena.append(cMargen + "    </span>" + NUEVA_LINEA);
      cCadena.append(cMargen + "  </p>" + NUEVA_LINEA);

      cCadena.append(cMargen + "  <p>" + NUEVA_LINEA);
      litPwd = _pwd ? litPwd : "";
      cCadena.append(cMargen + "    <label for='pwd' class='celdaEtiquetaPwd'>"
            + litPwd + "</label>" + NUEVA_LINEA);
      cCadena.append(cMargen + "    <span id='celdaInputPwd' class='celdaInputPwd'>" + NUEVA_LINEA);
      if (_pwd) {
         cCadena.append(cMargen + "      <input type='password'" + NUEVA_LINEA
               + cMargen + "             id='pwd'" + NUEVA_LINEA + cMargen
               + "             name='pwd'" + NUEVA_LINEA + cMargen
               + "             maxlength='30'" + NUEVA_LINEA + cMargen
               + "             onfocus='document.loginForm.botonPulsado.value=\"2\"'" + NUEVA_LINEA
               + cMargen + "             onclick='document.loginForm.botonPulsado.value=\"2\"'" + NUEVA_LINEA
               + cMargen + "             class='inputPwd'" + NUEVA_LINEA
               + cMargen + "      />" + NUEVA_LINEA);
      }
      else {
         cCadena.append(cMargen + "      <input type='hidden' name='pwd' id='pwd' />" + NUEVA_LINEA);
      }

      cCadena.append(cMargen + "    </span>" + NUEVA_LINEA);
      cCadena.append(cMargen + "  </p>" + NUEVA_LINEA);

      cCadena.append(cMargen + "  <p id='celdaBotonConectar' class='celdaBotonConectar'>" + NUEVA_LINEA);
      // The submit button also sets '2', so the browser's submit event reaches validaUsuario.
      cCadena.append(cMargen + "    <input type='submit'" + NUEVA_LINEA
            + cMargen + "           id='botonConectar'" + NUEVA_LINEA
            + cMargen + "           name='botonConectar'" + NUEVA_LINEA
            + cMargen + "           value='" + litBoton + "'" + NUEVA_LINEA
            + cMargen + "           class='botonConectar'" + NUEVA_LINEA
            + cMargen + "           onfocus='document.loginForm.botonPulsado.value=\"2\"'" + NUEVA_LINEA
            + cMargen + "           onclick='document.loginForm.botonPulsado.value=\"2\"'" + NUEVA_LINEA
            + cMargen + "    />" + NUEVA_LINEA);
      cCadena.append(cMargen + "  </p>" + NUEVA_LINEA);

      cCadena.append(cMargen + "</div>" + NUEVA_LINEA);

      return (cCadena.toString());
   }

   /**
    * Must run after oTagFirma is created in doStartTag. It is called while the head is built,
    * before dameHTMLform sets the applet location.
    */
   private String getScriptFirma() {
      boolean lNavegadorSoportado = false;
      String cCadena = "";

      if (!isMovil) {
         try {
            oTagFirma.setCampoFirma("firma");

            GeneradorDatosAFirmar oGen = new GeneradorDatosAFirmar();
            // The signed data is a hash of "LOGIN", cTime, server name and port. For example,
            // server "host" on port 8443 gives "LOGIN" + cTime + "host8443".
            oGen.anadir(Base.getHash("LOGIN" + cTime +
                    request.getServerName() +
                    String.valueOf(request.getServerPort())));

            oTagFirma.setElemento(oGen.getElementoFirmable());
            cCadena = oTagFirma.getScript((HttpServletRequest) pageContext.
                                          getRequest());
            lNavegadorSoportado = oTagFirma.getNavegadorSoportado();
         }
         catch (Throwable e) {
            e.printStackTrace();
         }
      }
      else {
         // On mobile, the authentication script is wrapped in its own script block with the same
         // cTime and the field "firma", and the browser is treated as supported.
         cCadena = BEGIN_JAVASCRIPT
                 + ViafirmaUtil.getScriptAutenticacionMovil(
             (HttpServletRequest) request,
             cTime, "firma", 30, 2) +
                 "</script>" +
                 Base.getNL(2);
         lNavegadorSoportado = true;
      }

      // The validation block is placed before the signing script, whichever version is chosen.
      cCadena = (lNavegadorSoportado ? dameScriptValidaCertificado() : dameScriptNoSoportado()) + cCadena;

      return (cCadena);
   }

   private String getScriptPlataformaNoSoportada() {
      return ("alert('" + "El uso de certificados electrónicos no está soportado en el navegador que está "
            + "utilizando actualmente. Por el momento las plataformas soportadas son:"
            + "\\n + Netscape Navigator 4.7x o 7.x"
            + "\\n + Mozilla Firefox 1.x, 2.x y 3.x bajo Windows o Linux"
            + "\\n + Microsoft Internet Explorer bajo Windows');"
            + Base.getNL(2));
   }

   /**
    * On desktop, validaCertificado relies on __firmar from the signing script. On mobile, it only
    * checks that the hidden firma field has been filled.
    */
   private String dameScriptValidaCertificado() {
      StringBuffer cCadena = new StringBuffer(16);
      String cMargen = "  ";
      String mensaje = "";
      String mensajeAlt = "";

      cCadena.append((cMargen + BEGIN_JAVASCRIPT));
      cCadena.append((cMargen + "//------------------------" + NUEVA_LINEA));
      cCadena.append((cMargen + "function validaCertificado(oForm) {" + NUEVA_LINEA));

      if (!isMovil) {
         cCadena.append((cMargen + "  if (__firmar(oForm)) return true;" + NUEVA_LINEA));
         mensajeAlt =
               "Sin un certificado válido no puede acceder a esta página.";
         mensaje =
               (new MensajeFormateado("GENERR0017", mensajeAlt))
                     .getLocalizedMessage(oRecursos);
         cCadena.append((cMargen + "  else {" + NUEVA_LINEA));
         cCadena.append((cMargen + "    alert('" + mensaje + "');" + NUEVA_LINEA));
         cCadena.append((cMargen + "    return false;" + NUEVA_LINEA));
         cCadena.append((cMargen + "  }" + NUEVA_LINEA));
      }
      else {
         cCadena.append((cMargen + "  if (document.getElementById('firma').value == '') {" + NUEVA_LINEA));
         mensajeAlt =
               "Sin un certificado válido no puede acceder a esta página.";
         mensaje =
               (new MensajeFormateado("GENERR0017", mensajeAlt))
                     .getLocalizedMessage(oRecursos);
         cCadena.append((cMargen + "    alert('" + mensaje + "');" + NUEVA_LINEA));
         cCadena.append((cMargen + "    return false;" + NUEVA_LINEA));
         cCadena.append((cMargen + "  }" + NUEVA_LINEA));

         cCadena.append((cMargen + "  else {" + NUEVA_LINEA));
         cCadena.append((cMargen + "    return true;" + NUEVA_LINEA));
         cCadena.append((cMargen + "  }" + NUEVA_LINEA));
      }

      cCadena.append((cMargen + "}" + NUEVA_LINEA));
      cCadena.append((cMargen + "</script>" + Base.getNL(2)));

      return (cCadena.toString());
   }

   /**
    * This validaCertificado always returns false, so validaDocumento never submits with button
    * '1'.
    */
   private String dameScriptNoSoportado() {
      StringBuffer cCadena = new StringBuffer(16);
      String cMargen = "  ";

      cCadena.append((cMargen + BEGIN_JAVASCRIPT));
      cCadena.append((cMargen + "//------------------------" + NUEVA_LINEA));
      cCadena.append((cMargen + "function validaCertificado(oForm) {" + NUEVA_LINEA));
      cCadena.append((cMargen + "  " + getScriptPlataformaNoSoportada()));
      cCadena.append((cMargen + "  return false;" + NUEVA_LINEA));
      cCadena.append((cMargen + "}" + NUEVA_LINEA));
      cCadena.append(Base.getNL());
      cCadena.append((cMargen + "</script>" + Base.getNL(2)));

      return (cCadena.toString());
   }

   /**
    * Emits no script tags because it is inserted inside the head's open script block. The user is
    * checked before the password, and the first empty field gets focus.
    */
   private String dameScriptValidaUsuario() {
      StringBuffer cCadena = new StringBuffer(16);
      String cMargen = "  ";
      String mensaje = "";
      String mensajeAlt = "";

      cCadena.append((cMargen + "//------------------------" + NUEVA_LINEA));
      cCadena.append((cMargen + "function validaUsuario(oForm) {" + NUEVA_LINEA));
      cCadena.append((cMargen + "  if (oForm.usu.value == '') {" + NUEVA_LINEA));
      mensajeAlt = "Debe introducir el identificador de USUARIO.";
      mensaje =
            (new MensajeFormateado("GENERR0016", mensajeAlt))
                  .getLocalizedMessage(oRecursos);
      cCadena.append((cMargen + "    alert('" + mensaje + "');" + NUEVA_LINEA));
      cCadena.append((cMargen + "    oForm.usu.select();" + NUEVA_LINEA));
      cCadena.append((cMargen + "    oForm.usu.focus();" + NUEVA_LINEA));
      cCadena.append((cMargen + "    return false;" + NUEVA_LINEA));
      cCadena.append((cMargen + "  }" + NUEVA_LINEA));
      cCadena.append((cMargen + "  else if (oForm.pwd.value == '') {" + NUEVA_LINEA));
      mensajeAlt = "Debe introducir la CLAVE de acceso.";
      mensaje =
            (new MensajeFormateado("GENERR0018", mensajeAlt))
                  .getLocalizedMessage(oRecursos);
      cCadena.append((cMargen + "    alert('" + mensaje + "');" + NUEVA_LINEA));
      cCadena.append((cMargen + "    oForm.pwd.focus();" + NUEVA_LINEA));
      cCadena.append((cMargen + "    return false;" + NUEVA_LINEA));
      cCadena.append((cMargen + "  }" + NUEVA_LINEA));
      cCadena.append((cMargen + "  else {" + NUEVA_LINEA));
      cCadena.append((cMargen + "    return true;" + NUEVA_LINEA));
      cCadena.append((cMargen + "  }" + NUEVA_LINEA));
      cCadena.append((cMargen + "}" + NUEVA_LINEA));
      cCadena.append((cMargen));
      return (cCadena.toString());
   }

   // Escapa los caracteres especiales HTML de un valor que se inserta en un atributo
   private static String escapaHtml(String _texto) {
      if (_texto == null) {
         return null;
      }
      return _texto.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
            .replace("'", "&#39;").replace("\"", "&quot;");
   }

   /**
    * The matching rule lives entirely in LoginControl.esTipoIden.
    */
   private boolean esTipoIden(String _tipo) {
      return (LoginControl.esTipoIden(tipoIden, _tipo));
   }

   public void setTipoIden(String _tipoIden) {
      tipoIden = _tipoIden;
   }

   /**
    * Translates at set time through pageContext, which the JSP container sets before attribute
    * setters run.
    */
   public void setTitulo(String _titulo) {
      titulo = Propiedad.traduce(_titulo, pageContext);
   }

   public void setFicheroRecursos(String _ficheroRecursos) {
      ficheroRecursos = _ficheroRecursos;
   }

   /**
    * Also called by doStartTag when no locale was given.
    */
   public void setLocale(Locale _locale) {
      locale = _locale;
   }

   /**
    * Also called by doStartTag when it loads a bundle; a later call there replaces this value.
    */
   public void setObjetoRecursos(ResourceBundle _objetoRecursos) {
      oRecursos = _objetoRecursos;
   }

   public void setOnSubmit(String _onSubmit) {
      onSubmit = _onSubmit;
   }

   public void setFicheroEstilos(String _ficheroEstilos) {
      ficheroEstilos = _ficheroEstilos;
   }

   public void setFicheroPropiedades(String _ficheroPropiedades) {
      ficheroPropiedades = _ficheroPropiedades;
   }

   public void setImgCertificado(String _imgCertificado) {
      imgCertificado = _imgCertificado;
   }

   public void setUrlAppletNDS(String _urlAppletNDS) {
      urlAppletNDS = _urlAppletNDS;
   }

   public void setUrlAppletFirma(String _urlAppletFirma) {
      urlAppletFirma = _urlAppletFirma;
   }

   public void setUrlEjecutarCer(String _urlEjecutarCer) {
      urlEjecutarCer = _urlEjecutarCer;
   }

   public void setActfirma(String _actfirma) {
      actfirma = _actfirma;
   }
}
