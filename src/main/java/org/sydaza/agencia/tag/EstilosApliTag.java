/*
 * Writes one stylesheet link: the href joins the application CSS path of the enclosing
 * EstilosPaginaTag, the archivoCSS name and ".css", and a media attribute is added only when one
 * is set. Any failure while finding that tag or writing is rethrown as a JspException carrying
 * only the message.
 */
package org.sydaza.agencia.tag;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.sydaza.agencia.infra.Base;
import org.sydaza.agencia.util.Cadenas;

/**
 * Añade un link con el estilo CSS de la aplicación.
 */
public class EstilosApliTag extends TagSupport {

	private static final long serialVersionUID = 5092913015829849089L;

	private String archivoCSS = null;
	
	private String media = null;

	public int doStartTag() throws JspException{
		JspWriter out = pageContext.getOut();
		EstilosPaginaTag oEstilos = null;
		String cCadena = null;
		String rutaCSS = null;
		// A null media adds nothing; "print" gives " media='print'".
		String cMedia = (media == null) ? "" : " media='".concat(media).concat("'");
		
		try {
			oEstilos = (EstilosPaginaTag)findAncestorWithClass(this, EstilosPaginaTag.class);
			if (oEstilos == null){
				// Uses the direct parent when no ancestor matches; a parent of another type, or
				// none, fails inside the try.
				oEstilos = (EstilosPaginaTag)getParent();
			}
			rutaCSS = oEstilos.getRutaApli();
			cCadena = Cadenas.concatenar(new String[]{Base.getNL(), Base.getTAB(),
					"<link rel='stylesheet'", " type='text/css'", " href='", rutaCSS, archivoCSS, ".css'", cMedia, "/>"});
  			out.print(cCadena);
		}
		catch(Exception e){
			throw new JspException(e.getMessage());
		}
		return super.doStartTag();
	}

	public void setArchivoCSS(String _archivoCSS) {
		archivoCSS = _archivoCSS;
	}

	public void setMedia(String _media) {
		media = _media;
	}

}
