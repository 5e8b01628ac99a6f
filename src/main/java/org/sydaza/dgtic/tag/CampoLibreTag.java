package org.sydaza.dgtic.tag;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;

/**
 * Tag para un campo libre en un formulario.
 */

@SuppressWarnings("deprecation")
public class CampoLibreTag extends CampoAbstracta {

	private static final long serialVersionUID = 4402967009532414598L;
	
	/**
	 * Constructor de la clase.
	 * 
	 */
	public CampoLibreTag() {
		
		
		
	}

	@Override
	public int doStartTag() throws JspException {
	  
	  
		
	  return super.doStartTag();
		
		
	}

	/**
	 * Al encontrase con la etiqueta de cierre, dibuja el campo en el formulario.
	 * 
	 */
	public int doEndTag() throws JspTagException {
	  
	  
		
	  // Output order is row div, label, buffered body, denotation, then the closing div. The row
	  // div is written only when incluirFila is true.
	  JspWriter			out							= pageContext.getOut();
	  
		
	  try {
	  	
	  	out.println();

			if (incluirFila) {

				String cId = filaId == null ? "" : " id='".concat(filaId).concat("'");
				String cClass = getClass(filaClass, filaClassAdd);

				// <div id="" class="">
				out.println("<div".concat(cId).concat(cClass).concat(">"));
				
			}


			if (etiTexto != null) {
			  
				String		cTipoEtiqueta				= etiTipo == null ? "label" : etiTipo;
				
			  out.println(
			  		this.pintarLabel(
			  		  etiId, cTipoEtiqueta, etiIdFor, etiClass, etiClassAdd, etiTexto, 
			  		  etiTitle, etiMasProp, etiEventos
		  		  )
	  		  );
			  
			}
			
			
			if (bodyContent != null) {
				
				// Pinta el contenido del cuerpo de la etiqueta, en caso de existir (p.ej. un input, etc.)
				
				bodyContent.writeOut(bodyContent.getEnclosingWriter());
				
			}
			
			
			if (denTexto != null) {
				
				// The denotation defaults to span, so pintarLabel drops its 'for' attribute.
				String		cTipoEtiqueta				= denTipo == null ? "span" : denTipo;
				
			  out.println(
		  		this.pintarLabel(
				  	denId, cTipoEtiqueta, denIdFor, denClass, denClassAdd, denTexto, 
				  	denTitle, denMasProp, denEventos
		  		  )
	  		  );
				
			}
			
			
			
			
			if (incluirFila) {

				// </div>
				out.println("</div>");
				
			}
			
			return EVAL_PAGE;
			
		} catch (IOException e) {

			// The exception is stored as "oExcepcion" in the request before rethrowing, so later
			// processing of the same request can read it.
			pageContext.getRequest().setAttribute("oExcepcion", e);

			throw new JspTagException(e.getMessage());
			
		}
		
		
	}
	

}
