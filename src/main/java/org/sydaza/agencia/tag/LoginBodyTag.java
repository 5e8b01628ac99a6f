/*
 * Writes the HTML login form from a JSP tag. doStartTag reads the server time from the page, calls
 * the inherited setVariables to load the request, writer, properties, literals and earlier login
 * data, then settles tipoIden and the applet URLs before printing getHTMLbody's output. When the
 * request carries an exception, its errors and warnings follow the form. getHTMLbody picks blocks
 * by tipoIden: the NDS applet, the visible certificate and user/password blocks built by
 * pintaPeticion, pintaCer and pintaUsuPwd, hidden fields and the signing applet from TagFirma. All
 * of these read fields that doStartTag and setVariables fill, so they only work after doStartTag
 * has run up to its print step.
 */
package org.sydaza.agencia.tag;

import es.saicar.firma.GeneradorDatosAFirmar;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;

import org.sydaza.agencia.apoyo.CadenaSustitucionHashtable;
import org.sydaza.agencia.apoyo.Literal;
import org.sydaza.agencia.infra.Base;
import org.sydaza.agencia.util.Cadenas;

/**
 * Tag que pinta el formulario del login
 */
public class LoginBodyTag extends LoginAbstracta {

  private static final long serialVersionUID = 739024252778536487L;
  
  /**
   * JavaScript reference to the form named FORM ("document.LOGIN_FORM"), used by the onfocus and
   * onclick handlers that set botonPulsado.
   */
  String cForm = "document." + FORM;
  /**
   * Server time read from the TIME_HEAD page attribute; getHTMLbody puts it into the signed login
   * data when the mode is CE.
   */
  String cTime = null;
  
  private final String NUEVA_LINEA = Base.getNL();
  
//Sobreescribo el método para pintar el formulario
  @Override
  public int doStartTag() throws JspException {      
    try {
   
      // Read straight from the page attribute, before setVariables, and not changed by it.
      this.cTime = (String) this.pageContext.getAttribute(TIME_HEAD);
      
      // Must run first: it sets out, request, oProp, recursos, oDatos and oErrRequest, which every
      // later step and getHTMLbody use.
      this.setVariables();
      // Replaces the tag's own tipoIden with the page attribute that setTipoIden on this or
      // another login tag stores; without one, no tag set it and the default USU-PWD applies.
      this.tipoIden = (this.pageContext.getAttribute(this.TIPO_IDEN) == null) ? LoginControl.IDEN_UC
                                                                         : (String) this.pageContext.getAttribute(this.TIPO_IDEN);  //Por si me envían el tipo de identificación
            
      // With no NDS URL set on the tag, it is read from tags.properties, which getResourceAsStream
      // looks up by a relative name, so next to this class in its package.
      if (this.urlAppletNDS == null) {
        Properties oPropTags = new Properties();
        InputStream isProp = this.getClass().getResourceAsStream("tags.properties");
        try {
          oPropTags.load(isProp);
        } finally {
          // The finally block closes the stream even when load fails; the IOException then reaches
          // the outer catch and becomes a JspException.
          if (isProp != null) {
            isProp.close();
          }
        }
        this.urlAppletNDS = oPropTags.getProperty("urlAppletNDS");
      }

      //Obtengo propiedades y localización de ficheros
      if (this.oProp != null) {  //Sustituyo todos los elementos por elementos de propiedades;
        // When a properties object is available, the form action, certificate image and NDS URL
        // are passed through CadenaSustitucionHashtable.sustituye with it; null values are skipped
        // so the substitution never sees them.
        this.onSubmit   = new CadenaSustitucionHashtable(this.onSubmit).sustituye(this.oProp);       //Se sustituye el nuevo elemento
        
        if (this.imgCertificado != null) {
          this.imgCertificado = new CadenaSustitucionHashtable(this.imgCertificado).sustituye(this.oProp);
        }
        
        if (this.urlAppletNDS != null) {
          this.urlAppletNDS   = new CadenaSustitucionHashtable(this.urlAppletNDS).sustituye(this.oProp);        
        }
        
        // With properties present, a missing applet URL gets the fixed default, otherwise the
        // configured one goes through substitution.
        this.urlAppletFirma = this.urlAppletFirma == null ? "https://firma.example/applet"
                                                          : new CadenaSustitucionHashtable(this.urlAppletFirma).sustituye(this.oProp);
      }

      // Covers the case without properties, so urlAppletFirma is never null when getHTMLbody hands
      // it to TagFirma.
      if (this.urlAppletFirma == null) {
        this.urlAppletFirma = "https://firma.example/applet";
      }
      
      // The form is printed before any errors, so the error block and its anchor come after the
      // form in the page.
      this.out.println(this.getHTMLbody());

      if (this.oErrRequest != null) { //Pintar errores si hubiera
        try {
          // Error and warning output from ExcepcionTag goes through this PrintWriter wrapped
          // around the same JspWriter, so it is interleaved in order with the direct println
          // calls.
          PrintWriter pw = new PrintWriter(this.out);
          ExcepcionTag err = new ExcepcionTag();

          // The error tag is given the same literal bundle, so its texts follow the locale chosen
          // in setVariables.
          err.setObjetoRecursos(this.recursos);
          // Named anchor placed just before the error list so the page can link or scroll to it.
          this.out.println("  <a name='errores' />" + NUEVA_LINEA);
          err.pintaErrores(err.dameErrores(this.oErrRequest), pw);
          err.pintaAvisos(err.dameAvisos(this.oErrRequest), pw);
        } catch (IOException e) {
        }
      }    
  
      this.out.println();
    
    } catch (IOException e) {
      // Output failures surface to the container as a JspException that carries only the message.
      throw new JspException(e.getMessage());
    }
    
    // TagSupport.doStartTag returns SKIP_BODY, so any body placed inside this tag is not
    // evaluated.
    return super.doStartTag();
  }

//--------------------------------------------------------------------------------------------------------------  
  private String getHTMLbody() throws JspException {    
    // The login page path is sent back in the hidden paginaLogin field so the next request knows
    // which page showed the form.
    HttpServletRequest requestHttp = (HttpServletRequest) this.pageContext.getRequest();
    String pagina;
    
    pagina = this.request.getParameter("paginaLogin");
    // Without the paginaLogin parameter, the path is the request URI minus the context path:
    // context "/app" and URI "/app/entrada.jsp" give "/entrada.jsp".
    if (pagina == null) { //Si no me han mandado el parámetro, lo saco de los datos que tengo del servidor
      String root = requestHttp.getContextPath();        
      String uri  = requestHttp.getRequestURI();
      
      // The context path must be a prefix of the URI; otherwise the substring would be
      // meaningless, so a JspException with no message is thrown.
      if (! uri.startsWith(root)) {
        throw new JspException();
      }
        
      pagina = uri.substring(root.length());
    }
    
    StringBuffer cCadena = new StringBuffer();

//  **** Pintar HTML ****
    try {
      cCadena.append(this.NUEVA_LINEA);
      
      // The NDS modes need the user-data applet, sized 0x0 so it is invisible; its codebase is
      // urlAppletNDS as resolved in doStartTag.
      if (esTipoIden("NDS-PWD") || esTipoIden("NDS-CONEC")) {
          cCadena.append("  <applet name='"  .concat(DATOS_NDS)
                                             .concat("' code='AppUsuario.class' archive='fAppletUsuario.jar,fUsuarioNds.jar'")
                                             .concat(NUEVA_LINEA));
          
          cCadena.append("          codebase='".concat(this.urlAppletNDS)
                                             .concat("' width='0' height='0' alt='Objeto para obtener datos del usuario'>")
                                             .concat(NUEVA_LINEA));
          cCadena.append("    <param name='cache_archive' value='fAppletUsuario.jar,fUsuarioNds.jar'>"
                                             .concat(NUEVA_LINEA));
          cCadena.append("    <param name='cache_version' value='1.0.0.1,1.0.0.1'>" .concat(NUEVA_LINEA));
          cCadena.append("    <param name='DEBUG' value='N'>"                       .concat(NUEVA_LINEA));
          cCadena.append("  </applet>"                                              .concat(NUEVA_LINEA));
          cCadena.append(NUEVA_LINEA);
      }
        
      // The form posts to onSubmit, and its onsubmit handler returns the result of
      // __validaDocumento, so the page must define that script function.
      cCadena.append("  <form name='"  .concat(FORM)       .concat("'")    .concat(NUEVA_LINEA));
      cCadena.append("        action='".concat(this.onSubmit).concat("'")   .concat(NUEVA_LINEA));
      cCadena.append("        method='post'"                               .concat(NUEVA_LINEA));
      cCadena.append("        onsubmit='return __validaDocumento()'>"       .concat(NUEVA_LINEA));    
      cCadena.append(NUEVA_LINEA);
  
      // lPwd always equals lUsu, so the user and password inputs are shown or hidden together; CE
      // adds the certificate block on its own.
      boolean lCer = esTipoIden("CE"); 
      boolean lUsu = esTipoIden("USU-PWD") || esTipoIden("NDS-UC") || esTipoIden("NDS-PWD");
      boolean lPwd = lUsu;
      
      // NDS-CONEC shows no visible fields; on the first visit (no request error) it emits empty
      // hidden usu and pwd fields, and when the request carries an error it emits neither.
      if (esTipoIden("NDS-CONEC")) {
        if (this.oErrRequest == null) { //Si es la primera vez que entro, pinto los dos campos ocultos
          cCadena.append("    <input type='hidden' name='".concat(USU) .concat("' id='").concat(USU).concat("' />").concat(NUEVA_LINEA));
          cCadena.append("    <input type='hidden' name='".concat(PWD) .concat("' id='").concat(PWD).concat("' />").concat(NUEVA_LINEA));
        }
      } else {
        // Every other mode goes through pintaPeticion, which emits at least the usu and pwd
        // fields, hidden when no method applies.
        cCadena.append(this.pintaPeticion(lCer, lUsu, lPwd));
      }
      
      cCadena.append("    <input type='hidden' name='tipoIden'     id='tipoIden' value='".concat(this.tipoIden)                    .concat("'/>").concat(NUEVA_LINEA));
      // The page path is escaped because it can come straight from a request parameter and is
      // placed inside a quoted attribute.
      cCadena.append("    <input type='hidden' name='paginaLogin'  id='paginaLogin' value='".concat(escapaHtml(pagina))          .concat("'/>").concat(NUEVA_LINEA));
      // botonPulsado starts at 0; the certificate link sets it to 1 and the user, password and
      // submit controls set it to 2, so the server can tell which action sent the form.
      cCadena.append("    <input type='hidden' name='botonPulsado' id='botonPulsado' value='".concat(String.valueOf(0)).concat("'/>").concat(NUEVA_LINEA));
     
      // CE mode needs the hidden firma field that TagFirma fills with the signature, and _time,
      // which carries the server time used in the signed data.
      if (lCer) {
        cCadena.append("    <input type='hidden' name='firma' id='firma' />"                       .concat(NUEVA_LINEA));
        // cTime must not be null here: String.concat(null) throws a NullPointerException, which
        // the catch below turns into a JspException.
        cCadena.append("    <input type='hidden' name='_time' id='_time' value='".concat(cTime) .concat("'/>").concat(NUEVA_LINEA));
        
        this.oTagFirma.setCampoFirma("firma");
        GeneradorDatosAFirmar oGen = new GeneradorDatosAFirmar();
        // The data to sign is the hash of "LOGIN" + time + server name + port; for time "1030",
        // server "srv" and port 443 the hashed text is "LOGIN1030srv443", which ties the signature
        // to this server and moment.
        oGen.anadir(org.sydaza.agencia.infra.Base.getHash("LOGIN".concat(cTime).concat(this.request.getServerName()).concat(String.valueOf(this.request.getServerPort()))));
        this.oTagFirma.setElemento(oGen.getElementoFirmable());
        this.oTagFirma.setAppletLocation(this.urlAppletFirma);
        
        // actfirma is passed to the signing tag only when it was set, so TagFirma otherwise keeps
        // its own value.
        if (this.actfirma != null) {
          this.oTagFirma.setActfirma(this.actfirma);
        }
        
        // getScript is called with the request before getAppletFirma, whose output is then
        // appended to the form.
        this.oTagFirma.getScript((HttpServletRequest) pageContext.getRequest());
        cCadena.append(this.oTagFirma.getAppletFirma());
      }     
      // Empty hidden fields usuNDS and usuNDScompleto are emitted inside the form for the NDS
      // modes that load the user-data applet.
      if (esTipoIden("NDS-PWD") || esTipoIden("NDS-CONEC")) {
        cCadena.append("    <input type='hidden' name='".concat(USU_NDS)  .concat("'         id='").concat(USU_NDS)  .concat("' value=''/>").concat(NUEVA_LINEA));
        cCadena.append("    <input type='hidden' name='".concat(USU_NDS)  .concat("completo' id='").concat(USU_NDS)  .concat("completo' value=''/>").concat(NUEVA_LINEA));
      }
      
      cCadena.append("  </form>"     .concat(NUEVA_LINEA));
      cCadena.append(NUEVA_LINEA);
    } catch (Exception e) {
      // Any failure while building the HTML, including from TagFirma or the hash, is rethrown as a
      // JspException carrying only its message.
      throw new JspException(e.getMessage());
    }
    
    return cCadena.toString();  
  }

  //--------------------------------------------------------------------------------------------------------------  
  //Dibuja la petición...
  private String pintaPeticion(boolean _cer, boolean _usu, boolean _pwd) {
    StringBuffer cCadena = new StringBuffer();
    String cMargen = "    ";
     
    // When no method applies, empty hidden usu and pwd fields are still emitted, so the form
    // always has both parameters.
    if (! _cer && ! _usu && ! _pwd) { //No se permite identificarse con nada, mando campos ocultos vacíos
      cCadena.append(cMargen.concat("        <input type='hidden' name='").concat(USU).concat("' id='").concat(USU).concat("' />").concat(NUEVA_LINEA));
      cCadena.append(cMargen.concat("        <input type='hidden' name='").concat(PWD).concat("' id='").concat(PWD).concat("' />").concat(NUEVA_LINEA));
    } else {
      // The login frame holds the title and, in order, the certificate block and then the
      // user/password block.
      cCadena.append(cMargen.concat("<div id='marcoLogin' class='marcoLogin'>").concat(NUEVA_LINEA));
      cCadena.append(cMargen.concat("  <h1 id='tituloLogin' class='tituloLogin'>").concat(this.titulo)    .concat("</h1>").concat(NUEVA_LINEA));
      
      if (_cer) {
        cCadena.append(this.pintaCer());
      }
      if (_usu || _pwd) {
        cCadena.append(this.pintaUsuPwd(_usu, _pwd));
      }
      
      cCadena.append(cMargen.concat("</div>").concat(NUEVA_LINEA));
    }
    
    return cCadena.toString();
  }

  //Dibuja el div con la peticion de certificados
  private String pintaCer() {
    StringBuffer cCadena = new StringBuffer(16);
    String cMargen = "      ";

    //Literales para encapsular
    String litAcceso     = Literal.getLiteral("LGN011", "Acceso con certificado",                                 this.recursos);
    // Each text comes from Literal.getLiteral with a key, a Spanish text and the bundle loaded in
    // setVariables, so it follows that bundle and its locale.
    String litAltImgCer  = Literal.getLiteral("LGN004", "Certificado digital",                                    this.recursos);
    String litTitleImgCer= Literal.getLiteral("LGN005", "Identificación mediante certificado digital",            this.recursos);
    String litTxtCer     = Literal.getLiteral("LGN006", "Para acceder con certificado <br> pulsar sobre la imagen", this.recursos);
            
    //Si me envían una cadena, se la asigno, y si no, le asigno javascript que valide
    String cUrlEjecutarCer = this.urlEjecutarCer == null ? "javascript:document.".concat(FORM).concat(".botonPulsado.value=\"").concat(String.valueOf(1)).concat("\"; __validaDocumento();")
                                                         : this.urlEjecutarCer;
    
    // The link target is urlEjecutarCer when set; otherwise a JavaScript URL sets botonPulsado to
    // "1" and calls __validaDocumento, so clicking the image submits through the same validation.
    cCadena.append(Cadenas.concatenar(new String [] {
      cMargen,   "<div id='marcoCertificado' class='marcoCertificado'>",          this.NUEVA_LINEA, 
      cMargen,   "  <h2 id='tituloCertificado' class='tituloCertificado'>",     litAcceso,        "</h2>", this.NUEVA_LINEA,
      cMargen,   "  <p>",                                                        this.NUEVA_LINEA,          
      cMargen,   "    <a href='",                                                cUrlEjecutarCer,  "'",   this.NUEVA_LINEA,
      cMargen,   "       style='text-decoration: none;'",                        this.NUEVA_LINEA,
      cMargen,   "    >",                                                        this.NUEVA_LINEA,
      cMargen,   "      <img src='",                                             this.imgCertificado, "'",     this.NUEVA_LINEA,
      cMargen,   "        class='imagenCertificado'",                            this.NUEVA_LINEA,
      cMargen,   "        id='imagenCertificado'",                               this.NUEVA_LINEA,
      cMargen,   "        name='btnCertificado'",                                this.NUEVA_LINEA,
      cMargen,   "        alt='",                                                litAltImgCer,     "'", this.NUEVA_LINEA,
      cMargen,   "        title='",                                              litTitleImgCer,   "'", this.NUEVA_LINEA,
      cMargen,   "      />",                                                     this.NUEVA_LINEA,
      cMargen,   "    </a>",                                                     this.NUEVA_LINEA,
      cMargen,   "  </p>",                                                       this.NUEVA_LINEA,
      cMargen,   "  <div id='txtCertificado' class='txtCertificado'>",           litTxtCer,  "</div>",        this.NUEVA_LINEA,
      cMargen,   "</div>",                                                        this.NUEVA_LINEA             
    }));
                      
    return cCadena.toString();
  }
    
  //--------------------------------------------------------------------------------------------------------------  
  //Dibuja el div con la peticion de usuario y clave
  private String pintaUsuPwd(boolean _usu, boolean _pwd) {
    StringBuffer cCadena = new StringBuffer(16);
    String cMargen = "      ";
    
    //Literales para encapsular
    String litAcceso  = Literal.getLiteral("LGN012", "Acceso con clave", this.recursos);
    String litUsu     = Literal.getLiteral("LGN001", "Usuario",          this.recursos);
    String litPwd     = Literal.getLiteral("LGN002", "Clave",            this.recursos);
    String litBoton   = Literal.getLiteral("LGN003", "Conectar",         this.recursos);
    
    cCadena.append(cMargen.concat("<div id='marcoUsuPwd' class='marcoUsuPwd'>").concat(NUEVA_LINEA));
    cCadena.append(cMargen.concat("  <h2 id='tituloUsuPwd' class='tituloUsuPwd'>").concat(litAcceso).concat("</h2>").concat(NUEVA_LINEA));
    cCadena.append(cMargen.concat("  <p>").concat(NUEVA_LINEA));
    
    //Usuario 
    litUsu = _usu ? litUsu : "";
    // The label is always emitted, but with empty text when the user field is not shown.
    cCadena.append(cMargen.concat("    <label for='")                          .concat(USU)  .concat("' class='celdaEtiquetaUsu'>")  .concat(litUsu).concat("</label>").concat(NUEVA_LINEA));
    cCadena.append(cMargen.concat("    <span id='celdaInputUsu' class='celdaInputUsu'>").concat(NUEVA_LINEA));    
    if (_usu) {
      String cValue = "";
      // After a failed attempt, the user name from the earlier login data (request attribute
      // oDatosLogin) is put back into the field, escaped for the attribute.
      if (this.oDatos != null) {
        cValue = this.oDatos.getUsuario();
      }
      
      // Both inputs take at most 30 characters, and focusing either sets botonPulsado to 2.
      cCadena.append(Cadenas.concatenar(new String [] {
                cMargen, "      <input type='text'",                        this.NUEVA_LINEA,
                cMargen, "             id='",        USU,                   "'",          this.NUEVA_LINEA,
                cMargen, "             name='",      USU,                   "'",          this.NUEVA_LINEA,
                cMargen, "             value='",     escapaHtml(cValue),    "'",          this.NUEVA_LINEA,
                cMargen, "             maxlength='30'",                     this.NUEVA_LINEA,
                cMargen, "             onfocus='",   cForm,   ".botonPulsado.value=\"", String.valueOf(2), "\"'", this.NUEVA_LINEA,
                cMargen, "             class='inputUsu'",                   this.NUEVA_LINEA,
                cMargen, "      />",                                        this.NUEVA_LINEA
      }));
    } else {
      // A hidden usu field keeps the parameter present when the visible input is off.
      cCadena.append(cMargen.concat("        <input type='hidden' name='").concat(USU).concat("' id='").concat(USU).concat("' />").concat(NUEVA_LINEA));
    }
    cCadena.append(cMargen.concat("    </span>").concat(NUEVA_LINEA));
    cCadena.append(cMargen.concat("  </p>").concat(NUEVA_LINEA));

    
    //Password
    cCadena.append(cMargen.concat("  <p>").concat(NUEVA_LINEA));
    litPwd = _pwd ? litPwd : "";
    cCadena.append(cMargen.concat("    <label for='")                          .concat(PWD) .concat("' class='celdaEtiquetaPwd'>")  .concat(litPwd).concat("</label>").concat(NUEVA_LINEA));
    cCadena.append(cMargen.concat("    <span id='celdaInputPwd' class='celdaInputPwd'>").concat(NUEVA_LINEA));

    // The password input is never pre-filled, unlike the user field.
    if (_pwd) {
      cCadena.append(Cadenas.concatenar(new String [] {
                cMargen, "      <input type='password'",                            this.NUEVA_LINEA,
                cMargen, "             id='",        PWD,                           "'",          this.NUEVA_LINEA,
                cMargen, "             name='",      PWD,                           "'",          this.NUEVA_LINEA,
                cMargen, "             maxlength='30'",                             this.NUEVA_LINEA,
                cMargen, "             onfocus='",   cForm,   ".botonPulsado.value=\"", String.valueOf(2), "\"'", this.NUEVA_LINEA,
                cMargen, "             class='inputPwd'",                           this.NUEVA_LINEA,
                cMargen, "      />",                                                this.NUEVA_LINEA
      }));
    } else {
      // Like usu, a hidden pwd field keeps the parameter present when the input is not shown.
      cCadena.append(cMargen.concat("      <input type='hidden' name='").concat(PWD).concat("' id='").concat(PWD).concat("' />").concat(NUEVA_LINEA));
    }
    cCadena.append(cMargen.concat("    </span>").concat(NUEVA_LINEA));
    cCadena.append(cMargen.concat("  </p>").concat(NUEVA_LINEA));

    //Conectar
    cCadena.append(cMargen.concat("  <p id='celdaBotonConectar' class='celdaBotonConectar'>").concat(NUEVA_LINEA));
    // The submit button sets botonPulsado to 2 on both focus and click, so keyboard and mouse
    // submits are marked the same way.
    cCadena.append(Cadenas.concatenar(new String [] {              
                cMargen, "    <input type='submit'",                              this.NUEVA_LINEA,
                cMargen, "           id='botonConectar'",                         this.NUEVA_LINEA,
                cMargen, "           name='botonConectar'",                       this.NUEVA_LINEA,
                cMargen, "           value='",     litBoton,                      "'",          this.NUEVA_LINEA,
                cMargen, "           class='botonConectar'",                      this.NUEVA_LINEA,
                cMargen, "           onfocus='",   cForm,   ".botonPulsado.value=\"", String.valueOf(2), "\"'", this.NUEVA_LINEA,
                cMargen, "           onclick='",   cForm,   ".botonPulsado.value=\"", String.valueOf(2), "\"'", this.NUEVA_LINEA,
                cMargen, "    />",                                                 this.NUEVA_LINEA
    }));
    cCadena.append(cMargen.concat("  </p>").concat(NUEVA_LINEA));         
    cCadena.append(cMargen.concat("</div>").concat(NUEVA_LINEA));
    
    return cCadena.toString();
  }

  //Escapa los caracteres especiales de HTML para poder usar el texto dentro de un atributo
  private static String escapaHtml(String _texto) {
    // A null value passes through as null and is not turned into an empty string.
    if (_texto == null) {
      return null;
    }
    // '&' is replaced first so the entities added by the later replacements are not escaped again;
    // for example, "a&<b" becomes "a&amp;&lt;b".
    return _texto.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                 .replace("'", "&#39;").replace("\"", "&quot;");
  }
}
