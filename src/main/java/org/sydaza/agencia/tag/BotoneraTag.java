/*
 * Renders a button bar in two phases. doStartTag resolves the image path against the route
 * properties, builds a Botonera from the tag attributes and the page's Pagina, and publishes it in
 * page scope under the tag id. It then buffers the body, so nested tags run before anything is
 * written. Nested editing tags reach the same object through the protected oBotonera field.
 * doEndTag writes the wrapping div, the button HTML, and then the buffered body, so those edits
 * are already applied when the buttons are rendered.
 */
package org.sydaza.agencia.tag;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.Tag;

import org.sydaza.agencia.apoyo.CadenaSustitucionHashtable;
import org.sydaza.agencia.infra.Base;
import org.sydaza.agencia.infra.Pagina;

/**
 * <p>Clase que implementa un tag utilizado para generar la estructura de una botonera en una página.</p>
 */

public class BotoneraTag extends BodyTagSupport {
  
  private static final long serialVersionUID = -6000540662250966330L;

  /**
   * Page-scope key under which the Pagina object is read; getAttribute yields null if the page
   * stored nothing under it.
   */
  private static String attrPagina = Pagina.class.getName();
	protected Botonera oBotonera = null;

  private int tipoBotones = 2;
  private int modoBotones = 1;
  private int modelo = 0;
  private String acciones = "";
  private String classBotonera = "botonera";
  private String ejecutar = null;
  private String rutaImagenes = null;
  private Propiedades rutas = null;
  private ClassLoader cargador = null;

  /**
  * Crea la instancia del objeto botonera.
  * @throws JspException
  */
  public int doStartTag() throws JspException {
  
  String cRutaImagenes = null;

    // The class loader of the JSP page's servlet class is handed to Botonera together with the
    // page context.
    cargador = pageContext.getPage().getClass().getClassLoader();
    rutas = GetRutaTag.getRutas(pageContext);
    // A missing route becomes the empty string, so the substitution below always receives a
    // non-null template.
    if(rutaImagenes == null) {rutaImagenes = "";}
    cRutaImagenes = getRutaSustituida(rutaImagenes);
    
    try {
      Pagina oPagina = (Pagina)pageContext.getAttribute(BotoneraTag.attrPagina);
      oBotonera = new Botonera(id, modelo, tipoBotones, modoBotones, ejecutar, 
                               cRutaImagenes, acciones, cargador, oPagina, pageContext);
      // An empty class name leaves the Botonera with its own class setting; the div written in
      // doEndTag still uses this field as given.
      if(classBotonera != null && classBotonera.length() > 0) {
        oBotonera.setClassBotonera(classBotonera);
      }
    } catch (Exception e) {
      pageContext.getRequest().setAttribute("oExcepcion", e);
      throw new JspException(e.getMessage());
    }

    // Publishing under the tag id matches the scripting variable declared in BotoneraTei, which is
    // available from the start of the tag.
    pageContext.setAttribute(id, oBotonera);

    // El cuerpo se guarda para escribirlo tras los botones
    return BodyTagSupport.EVAL_BODY_BUFFERED;
  }

  /**
  * Generación de la botonera seguida del contenido del cuerpo.
  * @throws JspTagException
  */
  public int doEndTag() throws JspTagException {
JspWriter out = pageContext.getOut();

  String cIniBotonera = null;
  String cFinBotonera = null;

      try {
      	cIniBotonera = Base.getNL()
                              + "<!-- Inicio de Botonera -->";
	    cFinBotonera = "<!--  Fin de Botonera   -->" + Base.getNL();
	                          		 
        out.println(cIniBotonera);
        out.println("<div id='" + id + "' class = '"
                               + classBotonera
                               + "'>");
        mostrar();
        // Después se pinta el resto del cuerpo

        if (bodyContent != null) {
          // The buffered body goes to the enclosing writer, placing it inside the div and after
          // the buttons.
          bodyContent.writeOut(bodyContent.getEnclosingWriter());
        }
                                   
        out.println(Base.getNL() + "</div>");
        out.println(cFinBotonera);
      } catch (Exception e) {
        pageContext.getRequest().setAttribute("oExcepcion", e);
        throw new JspTagException(e.getMessage());
      }

    return Tag.EVAL_PAGE;
  }

  /**
   * Replaces the placeholders in the route template with the values from the route properties
   * loaded in doStartTag, so rutas must already be set.
   */
  private String getRutaSustituida(String cRuta) {

  CadenaSustitucionHashtable oSus = new CadenaSustitucionHashtable(cRuta);
    cRuta = oSus.sustituye(rutas);

    return cRuta;
  }

  private void mostrar() throws JspException {
JspWriter out = pageContext.getOut();
  
  ArrayList<?> aBotonera = null;
  Iterator<?> oLinea = null;
  	  try {		        
	      // Each element of the list is one ready-made HTML line, cast to String and printed in
	      // list order.
	      aBotonera = (ArrayList<?>) oBotonera.getHTMLBotones();
					oLinea = aBotonera.iterator();
	       	while(oLinea.hasNext()){
			    	out.println((String)oLinea.next());	     	
	        }       
	   	} catch (IOException e) {
			throw new JspException(e.getMessage());
		}		    
  } 
  
  public void setClassBotonera(String _classBotonera) {
	  classBotonera = _classBotonera;
  }
  
  public void setModelo(int _modelo) {modelo = _modelo;}

  public void setRutaImagenes(String _rutaImagenes) {rutaImagenes = _rutaImagenes;}
  
  public void setTipoBotones(int _tipoBotones) { tipoBotones = _tipoBotones; }

  public void setId(String _id) {id = _id;}

  public void setAcciones(String _acciones) {acciones = _acciones;}

  public void setEjecutar(String _ejecutar) {ejecutar = _ejecutar;}

  public void setModoBotones(int _modoBotones) {modoBotones = _modoBotones;}

}
