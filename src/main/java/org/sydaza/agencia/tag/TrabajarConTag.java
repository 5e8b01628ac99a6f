package org.sydaza.agencia.tag;

import Saicar.Infra.SesionVirtual;

import java.io.IOException;
import java.util.Iterator;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.sydaza.agencia.infra.Base;

/**
 * Writes the JavaScript for one element's menu, with one trabajarCon call per link followed by a
 * trabajar call, all sharing indice.
 */
public class TrabajarConTag extends TagSupport {

	/**
	 * <b>Identificador de versión de la clase</b><br>
	 */
	private static final long serialVersionUID = -8471043173637398260L;

  /**
   * Atributo de los enlaces de la etiqueta
   */
  protected static final String ATTR_ENLACES = TrabajarConTag.class.getName();

  /**
   * <b>Contiene el atributo a consultar como id del div de navegación</b>
   */
  protected String subMenu = TrabajarConDefinicionTag.ATTR_SUBMENU;

  /**
   * <b>Contiene el índice del propio div</b>
   */
  protected int indice = 0;

  /**
   * <b>Contiene el texto a cargar en el div como título</b>
   */
  protected String titulo = null;

  /**
   * <b>Contiene la colección de enlaces</b>
   */
  protected TrabajarCon enlaces = null;

  /**
   * <b>Contiene el atributo como identificador del elemento</b>
   */
  protected String idElemento = null;

  /**
   * <b>Contiene el atributo cómo nombre extendido del elemento</b>
   */
  protected String denElemento = null;
  
  /**
  * <b>Contiene el nombre del fichero de recursos sin extensión</b>
  */
  protected String ficheroRecursos = null;

 /**
  * <b>Contiene el Locale para cargar los recursos del fichero de recursos</b>
  */
  protected Locale locale = null;

  /**
   * <b>Cargador de recursos para el fichero de recursos</b>
   */
  protected ClassLoader cargador = null;

  /**
   * <b>Objeto de recursos</b>
   */
  ResourceBundle objetoRecursos = null;
  
  /**
   * Process the start tag.
   * 
   * @exception JspException if a JSP exception has occurred
   */
  public int doStartTag() throws JspException {
    // Declara el objeto de salida
    JspWriter out = pageContext.getOut();
    // Declara una lìnea
    String cLinea = null;
    // Declaramos objeto para el submenu
    TrabajarConDefinicionTag oTraDef = (TrabajarConDefinicionTag)pageContext.getAttribute(this.subMenu);

    // Without a short name, the title is used as the element name.
    String denElemento = this.denElemento;
    if (denElemento == null) {
      denElemento = this.titulo;
    }

    // A TrabajarConDefinicionTag with the same subMenu must have run earlier on this page.
    // Otherwise oTraDef is null and a NullPointerException follows.
    TrabajarCon enlaces = this.enlaces;
    if (enlaces == null) {
      // Busca la colección de enlaces a meter dentro del submenú
      enlaces = oTraDef.getEnlaces();
    }

    try{
      out.println("<script type='text/javascript'>");

      // Declara los enlace que v\u00e1n dentro de la lista de enlaces
      Iterator<?> iter = enlaces.getEnlaces().iterator();
      // Recorre los enlaces
      while (iter.hasNext()){
        TrabajarCon.Enlace oEnlace = (TrabajarCon.Enlace)iter.next();
        // The text may be a resource key starting with "&". The translated text is used for both
        // the label and the handler.
        String denEnlace = this.sustituye(oEnlace.getTexto());
        // The URL is encoded first and escaped afterwards, so the escaping never reaches the
        // encoder.
        String cUrl=EncodeUrlTag.getEncodedUrl(pageContext, oEnlace.getUrl());

        cLinea = "  trabajarCon(" + this.indice + ", '" + escapaJs(denEnlace, false) + "', '" +
        		"trabajarConImpl(\"" + escapaJs(oEnlace.getId(), true) + "\", " +
        		"\"" + escapaJs(this.idElemento, true) + "\", " +
        		"\"" + escapaJs(denElemento, true) + "\", " +
        		"\"" + escapaJs(denEnlace, true) + "\", " +
        		"\"" + escapaJs(cUrl, true) + "\")');";

        // Saca la linea
        out.println(cLinea);
      }
      
      // Linea para crear el elemento del trabajar con
      cLinea = "  trabajar('" + this.subMenu + "', " +
        this.indice + ", '" + escapaJs(this.titulo, false) + "', '" +
        oTraDef.getImagen() + "', '" + oTraDef.getImagenAni() + "', null, null, '" +
        oTraDef.getEstilo() + "');";

      // Saca la linea
      out.println(cLinea);
      // Cierra el JavaScript
      out.println("</SCRIPT> " + Base.getNL());
    } catch(IOException e) {throw new JspException(e.getMessage());}

    // TagSupport returns SKIP_BODY.
    return super.doStartTag();
  }

  /**
   * Convierte una cadena en el contenido de un literal JavaScript, representando
   * como secuencia de escape todo carácter que no sea alfanumérico ASCII
   * 
   * @param cCadena Cadena a convertir
   * @param anidado Indica si el literal va dentro de otro literal JavaScript
   * 
   * @return Cadena convertida, o null si la cadena es nula
   */
  private static String escapaJs(String cCadena, boolean anidado) {
    if (cCadena == null) {
      return null;
    }
    StringBuilder sb = new StringBuilder(cCadena.length());
    for (int i = 0; i < cCadena.length(); i++) {
      char c = cCadena.charAt(i);
      // Only ASCII letters, digits, space, dot, comma, underscore and hyphen pass unchanged.
      if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == ' ' || c == '.' || c == ',' || c == '_' || c == '-') {
        sb.append(c);
      }
      else {
        sb.append(anidado ? "\\\\u" : "\\u").append(String.format("%04x", (int) c));
      }
    }
    return sb.toString();
  }

  /**
   * Sustituye un nombre a través de los recursos
   * 
   * @param cCadena Cadena a sustituir
   * 
   * @return Cadena sustituida
   */
  private String sustituye(String cCadena){

    // Null and empty pass through unchanged. A leading "&" marks a key, so "&guardar" looks up
    // "guardar", and a missing key makes getString throw MissingResourceException.
    if (null == cCadena || cCadena.isEmpty()) {
      return cCadena;
    }
    else {
      if (cCadena.charAt(0) != '&') { // No hay clave, se devuelve la cadena tal cual
        return cCadena;
      }
      else { // Existe clave
        return this.dameObjetoRecursos().getString(cCadena.substring(1));
      }
    }
  }

  /**
   * <b>Asigna los enlaces.</b><br>
   * @param oTra Enlaces a representar en la capa.
   */
  public void setEnlaces(TrabajarCon oTra) {this.enlaces = oTra;}

  /**
   * <b>Asigna el índice a poner en el atributo id.</b><br>
   * @param _indice Identificador de la capa.
   */
  public void setIndice(int _indice) {this.indice = _indice;}

  /**
   * <b>Asigna el comienzo o identificador de la capa del submenu.</b><br>
   * @param _subMenu Cadena con el identificador.
   */
  public void setSubMenu(String _subMenu) {this.subMenu = _subMenu;}

  /**
   * <b>Asigna el texto de la capa.</b><br>
   * @param _titulo Texto del tìtulo.
   */
  public void setTitulo(String _titulo) {this.titulo = _titulo;}

  /**
   * <b>Identificador del elemento</b>
   */
  public void setIdElemento(String _idElemento) {this.idElemento = _idElemento;}

  /**
   * <b>Nombre del elemento resumido</b>
   */
  public void setDenElemento(String _denElemento) {this.denElemento = _denElemento;}

  /**
  * <b>Obtiene el nombre del fichero de recursos</b>
  * @return Nombre del fichero de recursos
  */
  private String dameFicheroRecursos() {
    // A null or empty name becomes "literales" and is kept for later calls.
    if (this.ficheroRecursos == null || "".equals(this.ficheroRecursos)) {
      this.setFicheroRecursos("literales");
    }

   return this.ficheroRecursos;
  }

  /**
   * <b>Nombre del ficheroRecursos</b>
   */
  public void setFicheroRecursos(String _ficheroRecursos) {this.ficheroRecursos = _ficheroRecursos;}

  /**
  * Devuelve el Locale del Tag
  */
  private Locale dameLocale() {
	SesionVirtual oSesion = null;

    // The order is the explicit locale, then the session's context locale, then the JVM default.
    // The result is worked out on each call and not kept in the field.
    Locale loc = this.locale;
    if (loc == null) {
      oSesion = SesionVirtualTag.getSesionVirtual(pageContext);
      if (oSesion != null) {loc = oSesion.getContexto().getLocale();}
    }
    if (loc == null) {loc = Locale.getDefault();}
   return loc;
  }

  /**
   * <b>Locale del Tag</b>
   */
  public void setLocale(Locale _locale) {this.locale = _locale;}

  /**
  * Devuelve el objeto de recursos<br>
  * Si aún no está cargado lo carga con el fichero de recursos y el Locale,
  *   usando el cargador de clases de la <code>jsp</code> en curso<br>
  * @return Objeto de recursos
*/

  private ResourceBundle dameObjetoRecursos() {
	String fichero = null;
	Locale loc = null;
	ClassLoader oCargador = null;
	// The bundle is loaded on each call unless one was assigned. The JSP page's class loader is used so the bundle is
	// looked up on the web application's classpath.
	if (this.objetoRecursos == null) {
      fichero = this.dameFicheroRecursos();
      loc = this.dameLocale();
		oCargador = pageContext.getPage().getClass().getClassLoader();
		return ResourceBundle.getBundle(fichero, loc, oCargador);
      }
   return this.objetoRecursos;
  }

  /**
   * <b>ResourceBundle de Recursos de la JSP</b>
   */
  public void setObjetoRecursos(ResourceBundle _objetoRecursos) {this.objetoRecursos = _objetoRecursos;}

}
