package org.sydaza.agencia.tag;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

import org.sydaza.agencia.apoyo.Propiedad;
import org.sydaza.agencia.util.Cadenas;

/**
 * Añade el valor de la propiedad de los recursos de la aplicación.
 */
public class GetRecursoTag extends TagSupport {

	private static final long serialVersionUID = -143853750185324588L;
	
	protected String propiedad = null;
	
	private String parametros = null;

	/**
	 * Establece el nombre de la propiedad.
	 * @param _propiedad	Nombre de la propiedad.
	 */
	public void setPropiedad(String _propiedad){
		propiedad = _propiedad;
	}

	/** tag de inicio */
	public int doStartTag() throws JspException{
		try{
			// The bundle must already be in page scope under RecursosTag.nombreAttrRecursos. A
			// missing bundle or key ends in a JspException.
			ResourceBundle oRecursos = (ResourceBundle)pageContext.getAttribute(RecursosTag.nombreAttrRecursos);
			String cPropiedad = oRecursos.getString(propiedad);			
			String[] args = null;			
			if(parametros != null){
				// Parameters split on "|" fill {0}, {1} and so on in order after
				// Propiedad.traduce. With an empty list, args stays null and the pattern is
				// formatted without arguments.
				Collection<String> colec = Cadenas.token2lista(parametros, "|");
				int nArgs = colec.size();
				if(nArgs > 0){
					args = new String[nArgs];
					Iterator<String> iter = colec.iterator();
					int i = 0;
					while(iter.hasNext()){
						args[i] = iter.next();
						args[i] = Propiedad.traduce(args[i], pageContext);
						i++;
					}
				}
				cPropiedad = MessageFormat.format(oRecursos.getString(propiedad), args);	
 			}
			pageContext.getOut().print(cPropiedad);
		}
		catch(Throwable t){
			throw new JspException(t.getMessage());
		}
		return super.doStartTag();
	}
	
	/**
	 * Returns null when the attribute is absent from page scope.
	 */
	public static ResourceBundle getRecursos(PageContext pageContext) {
		return (ResourceBundle)pageContext.getAttribute(RecursosTag.nombreAttrRecursos);
	}

	/**
	 * Define los parametros, en orden de posición, del mensaje con formato.
	 * Deben venir como Strings los elemento de la colección separados por "|".
	 * @param _parametros	Cadena con los parámetros separados por "|".
	 */
	public void setParametros(String _parametros) {
		this.parametros = _parametros;
	}
}
