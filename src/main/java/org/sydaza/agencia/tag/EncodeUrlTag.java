package org.sydaza.agencia.tag;

import Saicar.Infra.SesionVirtual;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

import org.sydaza.agencia.apoyo.CadenaSustitucionHashtable;

/**
 * Etiqueta encodeUrl.<br>
 * Sustituye las rutas en la URL y la codifica mediante la sesión virtual.
 *
 */
public class EncodeUrlTag extends TagSupport
{
  private static final long serialVersionUID = 6790545703010355845L;
  protected String url = null;
  
  public void setUrl(String url)
  {
    this.url = url;
  }

  public int doStartTag() throws JspException
  {
    try
    {
      // Printed with no newline, so the tag can be placed inside an attribute value.
      pageContext.getOut().print(getEncodedUrl(pageContext, url));
    }
    catch (IOException ioe)
    {
      throw new JspException(ioe.getMessage());
    }
    
    return super.doStartTag();
  }

  /**
   * Obtener la cadena Url pasada con las rutas sustituidas y codificada
   * @param pageContext
   * @param url
   * @return url
   */
  public static String getEncodedUrl(PageContext pageContext, String url) throws JspException
  {
    // If no virtual session is found, the tag throws before printing anything.
    Propiedades    rutas   = GetRutaTag.getRutas(pageContext); 
    SesionVirtual  sesion  = SesionVirtualTag.getSesionVirtual(pageContext);

    if(sesion == null)
      throw new JspException("No se ha recuperado ninguna sesi\u00f3n virtual");

    // Route placeholders are replaced first, and the result is then encoded through the virtual
    // session and the response.
    return SesionVirtual.encodeURL(sesion, 
                                   (HttpServletResponse)pageContext.getResponse(), 
                                    new CadenaSustitucionHashtable(url).sustituye(rutas));
  }
}
