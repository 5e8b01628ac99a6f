package org.sydaza.agencia.tag;

import Saicar.Infra.Navegador;

import es.saicar.firma.tag.TagFirma;

import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.sydaza.agencia.apoyo.Propiedad;
import org.sydaza.agencia.infra.Base;

/**
 * Clase padre de los Tag del login
 * 
 * @see LoginBodyTag      
 */

public class LoginAbstracta extends TagSupport {

  private static final long serialVersionUID = -7666966677150884832L;
  protected final String BEGIN_JAVASCRIPT = "<script type='text/javascript'>" + Base.getNL();
  /**
   * Page-scope attribute name. setTipoIden publishes the identification type under it, and
   * LoginBodyTag reads it back at start, replacing its own tipoIden.
   */
  protected final String TIPO_IDEN        = "LOGIN_TIPO_IDEN"; //Atributo de página con el tipo de identificación
  protected final String FORM             = "LOGIN_FORM";
  protected final String USU              = "usu";
  protected final String PWD              = "pwd";
  protected final String USU_NDS          = "usuNDS";
  protected final String DATOS_NDS        = "datosNDS";
  /**
   * Page-scope attribute read by LoginBodyTag. For CE its value goes into the hidden _time field
   * and into the signed hash, so it must be set before that tag starts.
   */
  protected final String TIME_HEAD        = "TIME_HEAD"; //Atributo de página con la hora del servidor

//  Variables
  protected String tipoIden       = "USU-PWD";            //USU-PWD - Usuario/Clave; CE - Certificado Electrónico; NDS-PWD - usu/clave del NDS
  protected String urlEjecutarCer = null;
  protected String titulo         = "";                   //Título del login
  protected String onSubmit       = "";                   //Acción del formulario
  protected String onloadBody     = null;
  
  protected String     ficheroPropiedades = null;         //Fichero de propiedades
  protected ClassLoader cargador          = null;         //Iniciado en setVariables
  
  protected String  ficheroRecursos     = null;
  protected Locale  locale              = null;
  protected ResourceBundle recursos     = null;
    
  protected String urlAppletFirma       = null;
  protected String urlAppletNDS         = null;
  
  protected String imgCertificado       = null;
  
  protected String actfirma             = null;

  protected Propiedades oProp           = null;
  protected Navegador   oNavegador      = null;
  protected ServletRequest request      = null;
  protected JspWriter      out          = null;
  protected LoginDatos     oDatos       = null;
  protected Throwable      oErrRequest  = null;
  protected TagFirma oTagFirma  = null;
    
//Método que establece las variables generales
  protected void setVariables() throws JspException {
    // Sets every per-request field, and subclasses call it at the start of doStartTag. The order
    // matters: the shared properties and resources are read from the page first, then replaced by
    // the files named in ficheroPropiedades or ficheroRecursos. Any exception leaves as a
    // JspException that keeps only its message.
    this.cargador   = this.pageContext.getPage().getClass().getClassLoader();       //Cargador para las propiedades;
    this.request    = pageContext.getRequest();          //Guardo la petición, para tenerla accesible
    this.out        = pageContext.getOut();              //Obtengo el objeto de donde sacar el writer
    this.oNavegador = new Navegador((HttpServletRequest) this.request);
        
    try {
      this.oTagFirma = new TagFirma();
      
      this.oProp   = GetPropiedadTag.getPropiedades(pageContext);
      
      if (this.ficheroPropiedades != null) {
        try {
          // A named properties file replaces the page's shared one. If it cannot be loaded, oProp
          // becomes null instead of falling back, and LoginBodyTag then skips all substitution.
          this.oProp = new Propiedades(this.ficheroPropiedades, this.cargador);
        } catch (Exception e) {
          this.oProp = null;
        }
      }
      
      this.oErrRequest = (Throwable) pageContext.getRequest().getAttribute("oExcepcion"); //Si se envía un error
      this.oDatos      = (LoginDatos) request.getAttribute("oDatosLogin");                             //Se obtiene un objeto con los datos la conexión anterior
      // This overwrites any bundle passed to setObjetoRecursos before this call.
      this.recursos    = GetRecursoTag.getRecursos(pageContext); //Obtiene los recursos de literales
        
      if (this.locale == null) {
        this.setLocale(Locale.getDefault());         //Guardo el locale en el TAG, si no existe....
      }
      if (this.ficheroRecursos != null) {
        // This is outside the inner try. If the bundle named in ficheroRecursos is not found,
        // setVariables throws, whereas a missing default bundle below only leaves recursos null.
        this.setObjetoRecursos(ResourceBundle.getBundle(this.ficheroRecursos, this.locale, cargador));
      }
        
      if (this.recursos == null) { //Si no hay recursos, se cargan del fichero de literales
        if (this.locale == null) {
          this.setLocale(Locale.getDefault());    //Si viene nulo, cojo el del servidor
        }
        String fichero = this.ficheroRecursos;
        if (fichero == null || "".equals(fichero)) {
          // Reached only when neither the page nor ficheroRecursos supplied a bundle.
          fichero = "literales";  //Si no se ha definido recurso, se coge "literales"
        }
        
        try {
          this.setObjetoRecursos(ResourceBundle.getBundle(fichero, this.locale, cargador));
        } catch (Exception e) {
          // A missing default bundle is tolerated and leaves recursos null.
          this.recursos = null;
        }
      }
      
    } catch (Exception e) {
      throw new JspException(e.getMessage());
    }
  }
 
// En función del tipo de acceso, se dibuja una cosa u otra 
  protected boolean esTipoIden(String _tipo) {
    return LoginControl.esTipoIden(this.tipoIden, _tipo);
  }

  //Setter de los atributos //__________________________________________________ 
  /**
   * Establece el título del login  
   *@param _titulo String con el el título del formulario.
   */
  public void setTitulo(String _titulo) {
    // The title is translated when the attribute is set, so pageContext must already be assigned;
    // the JSP tag lifecycle does this before calling attribute setters.
    this.titulo = Propiedad.traduce(_titulo, pageContext);
  }
  
  /**
   * Establece el tipo de identidad
   * 
   *@param _tipoIden Atributo que indica el tipo de identidad:
   * USU-PWD: usuario/clave, 
   * CE: certificado electrónico
   * NDS-PWD: con usuario y clave del NDS
   */
  public void setTipoIden(String _tipoIden) {
    this.tipoIden = _tipoIden;
    // The value is also stored in page scope, where LoginBodyTag reads it back at start and other
    // tags on the same page see it.
    pageContext.setAttribute(TIPO_IDEN, this.tipoIden);
  }
  
  /**
   * Establece la función onLoad del Body de documento  
   * 
   *@param _onloadBody String con el script onLoad del body del documento donde se encuentra el formulario  
   */
  public void setOnloadBody(String _onloadBody) {
    this.onloadBody = _onloadBody;
  }

  /**
   * Establece la acción del formulario
   * 
   *@param _onSubmit String con la acción del formulario. 
   */
  public void setOnSubmit(String _onSubmit) {
    this.onSubmit = _onSubmit;
  }

  /**
   * Establece la imagen del botón de certificado 
   * 
   *@param _imgCertificado String con la ruta de la imagen del certificado
   */
  public void setImgCertificado(String _imgCertificado) {
    this.imgCertificado = _imgCertificado;
  }

  /**
   * Establece en un fichero los elementos de personalización tanto de indentificación como de los recursos 
   * 
   *@param _ficheroPropiedades String con el nombre del fichero de propiedades donde están los parámetros de personalización. 
   */
  public void setFicheroPropiedades(String _ficheroPropiedades) {
    this.ficheroPropiedades = _ficheroPropiedades;
  }
  
  /**
   * Establece el locale para el objeto de literales 
   * 
   *@param _locale Objeto de tipo Locale 
   */
  public void setLocale(java.util.Locale _locale) {
    this.locale = _locale;
  }
  
  /**
   * Establece directamente el objeto de recursos 
   * 
   *@param _objetoRecursos Objeto de recurso con los literales
   */
  public void setObjetoRecursos(ResourceBundle _objetoRecursos) {
    this.recursos = _objetoRecursos;
  }
  
  /**
   * Establece el nombre del fichero de literales 
   * 
   *@param _ficheroRecursos String con el nombre del fichero de recursos para traducir los literales.
   */
  public void setFicheroRecursos(String _ficheroRecursos) {
    this.ficheroRecursos = _ficheroRecursos;
  }
  
  /**
   * Establece la localización de la firma 
   * 
   *@param _urlAppletFirma String que indica el URL donde se encuentra el applet de firma.
   */
  public void setUrlAppletFirma(String _urlAppletFirma) {
    // When null, LoginBodyTag uses its built-in applet URL.
    this.urlAppletFirma = _urlAppletFirma;
  }

  /**
   * Establece la localización del conector al NDS
   * 
   *@param _urlAppletNDS String que indica el URL donde se encuentra el conector con el NDS.
   */
  public void setUrlAppletNDS(String _urlAppletNDS) {
    // When null, LoginBodyTag reads urlAppletNDS from tags.properties.
    this.urlAppletNDS = _urlAppletNDS;
  }
  
  /**
   * Dirección donde se ejecutará el botón de certificado. 
   * Por defecto: __validaDocumento()
   * 
   *@param _urlEjecutarCer String con la url del certificado
   */
  public void setUrlEjecutarCer(String _urlEjecutarCer) {
    // When null, the certificate link sets botonPulsado to 1 and calls __validaDocumento().
    this.urlEjecutarCer = _urlEjecutarCer;
  }
  
  /**
   * Establece el valor actfirma que se pasa al tag de firma
   * 
   *@param _actfirma String con el valor actfirma 
   */
  public void setActfirma(String _actfirma) {
    // Passed to TagFirma only when non-null.
    this.actfirma = _actfirma;
  }

}
