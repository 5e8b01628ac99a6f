package org.sydaza.agencia.tag;

import Saicar.Infra.SesionVirtual;

import javax.servlet.RequestDispatcher;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

import org.sydaza.agencia.apoyo.CadenaSustitucionHashtable;
import org.sydaza.agencia.excepciones.ErrorException;
import org.sydaza.agencia.excepciones.ResultadoException;
import org.sydaza.agencia.infra.MensajeFormateado;

/**
 * Se trata del Tag que se encarga de incluir la sesion virtual en las paginas.
 * Se debe tener en cuenta que esta clase trata de "cazar" alguno errores
 * debido a cambiar de pagina sin estar la sesion iniciada correctamente.
 * 
 * Controla la sesión, ya que un usuario autenticado
 * debe tener la sesión virtual
 */
public class SesionVirtualTag extends TagSupport {

  private static final long serialVersionUID = -3580917619370319168L;
  
  protected static final String ATTR_SESION = SesionVirtual.class.getName();

  protected String paginaError = "/error/sesionCaducada.jsp";

  private boolean terminarJSP = false;


  /**
   * Publica la sesion virtual en la pagina; si no existe, marca la pagina
   * para terminarla al final del tag mostrando la pagina de error.
   */
  public int doStartTag() throws JspException {
    SesionVirtual oSesion;

    // This is reset on every start because the container may reuse this handler for later uses of
    // the tag.
    terminarJSP = false;
    oSesion = SesionVirtual.getSesion((HttpServletRequest) pageContext.getRequest());

    if (oSesion == null) {
      terminarJSP = true;
    } else {
      pageContext.setAttribute(ATTR_SESION, oSesion);
      // The session is stored under the class name for getSesionVirtual and under the tag id for
      // the variable declared by SesionVirtualTei, so the id attribute is required.
      pageContext.setAttribute(this.id, oSesion);      
    } // if
    
    return super.doStartTag();
  } // doStartTag

  
  public int doEndTag() throws JspException {   
    try {
      if (terminarJSP) {
    	Propiedades rutas = GetRutaTag.getRutas(pageContext);
        // The error page is included, not forwarded, and gets the message through the oExcepcion
        // request attribute.
        pageContext.getRequest().setAttribute("oExcepcion", new ResultadoException(new ErrorException(new MensajeFormateado("GENERR0009", "La sesión ha caducado. Identifíquese de nuevo.").getMessage())));
        RequestDispatcher paginaErr = pageContext.getServletContext().getRequestDispatcher( getPaginaError(rutas) );
        paginaErr.include(pageContext.getRequest(), pageContext.getResponse());
      }
    } catch (Exception oEx) {
      pageContext.getRequest().setAttribute("oExcepcion", oEx);
      throw new JspException(oEx.getMessage());
    } // try - catch
    // SKIP_PAGE stops the rest of the page after the error page.
    return terminarJSP ? Tag.SKIP_PAGE : Tag.EVAL_PAGE;
  } // doEndTag
  
  
  /**
   * Returns null when this page has no session stored, for example before the tag or when the
   * session was missing.
   */
  public static SesionVirtual getSesionVirtual( PageContext pageContext ) {
    return (SesionVirtual) pageContext.getAttribute(ATTR_SESION);
  } // getSesionVirtual

  
  public void setPaginaError( String pagina ) {
    this.paginaError = pagina;
  } // setPaginaError

  
  private String getPaginaError(Propiedades rutas) {
	    
	    CadenaSustitucionHashtable oCadenaSustitucion = new CadenaSustitucionHashtable(paginaError);
	    
	    return oCadenaSustitucion.sustituye(rutas);
	    
	} // getPaginaError

} // SesionVirtualTag
