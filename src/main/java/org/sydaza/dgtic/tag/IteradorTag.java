package org.sydaza.dgtic.tag;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.Tag;

import org.sydaza.agencia.apoyo.Contador;

/**
 * IteradorTag
 * <p>Este tag es un iterador básico de una lista donde son
 * devueltos los elementos de uno en uno.</p>
 */
public class IteradorTag extends BodyTagSupport {
   
	private static final long serialVersionUID = 882937138222646289L;
	
	protected Iterator<?>	iterador = null;
   protected String			type     = null;
   protected String			idIndice = "";
   protected int				indice   = 0;
	
   
   public void setColeccion(Collection<?> coleccion) {
      // An empty collection gives an iterator with no elements, so the body is skipped.
      iterador = coleccion == null ? null : (coleccion.size()>0 ? coleccion.iterator() : new ArrayList<Object>(0).iterator());
   } // Fin de setColeccion
    
   public void setType(String type) {
      this.type = type;
   } // Fin de setType
   
   public void setIdIndice(String idIndice) {
	   // The counter restarts with each idIndice; the first element gets 1.
	   this.indice   = 0;
	   this.idIndice = idIndice;
   } // Fin de setIdIndice
    
   public int doStartTag() throws JspException {
      // Without a collection the body is never evaluated.
      if(iterador == null) 
         return Tag.SKIP_BODY;
      else
         return addNext(iterador);
   } // Fin de doStartTag
  
   public int doAfterBody() throws JspTagException {      
      return addNext(iterador);
   } // Fin de doAfterBody
  
   public int doEndTag() throws JspTagException {
		try {
			// The body of every pass is written once, here.
			if (bodyContent != null)
				bodyContent.writeOut(bodyContent.getEnclosingWriter());
			return Tag.EVAL_PAGE;
		} catch (IOException e) {
			throw new JspTagException(
					"IO Error: " + e.getMessage());
		} // Fin del Try - Catch
   } // Fin de doEndTag

   
   protected int addNext(Iterator<?> iter) {
      if (iter.hasNext()) {
    	  // Each element replaces the previous one under id in page scope.
    	  pageContext.setAttribute(id, iter.next());
         if(!"".equals(idIndice)) {
   		   pageContext.setAttribute(idIndice, new Contador(++indice));
         }
         // EVAL_BODY_AGAIN has the same value as EVAL_BODY_BUFFERED, so from doStartTag it buffers
         // the body. Output from all passes builds up in bodyContent.
         return EVAL_BODY_AGAIN;
      } else {
         return Tag.SKIP_BODY;
      }
   } // Fin de addNext

} // Fin de clase
