package org.sydaza.agencia.tag;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import org.sydaza.agencia.apoyo.Propiedad;
import org.sydaza.agencia.util.Cadenas;

public class GetLiteralTag extends TagSupport {

	private static final long serialVersionUID = -5246120766023250142L;
	
	protected String propiedad = null;
	
	private String parametros = null;

	/** Inicio */
	public GetLiteralTag(){ 
		super(); 
	}

	/** tag de inicio */
	public int doStartTag() throws JspException{
		try{
			// Reads the bundle that LiteralesTag stores under "LITERALES". Without it, the key
			// itself is printed.
			ResourceBundle oLiterales = (ResourceBundle)pageContext.getAttribute("LITERALES");
			String cPropiedad = propiedad;
			
			if (oLiterales != null){
				// A missing key makes getString throw, and that is rethrown as a JspException.
				cPropiedad = oLiterales.getString(propiedad);
				Collection<String> colec = null;
				Iterator<String> iter = null;
				String[]args = null;
				int nArgs = 0;
				int i = 0;

				if(parametros != null){
					// Parameters split on "|" fill {0}, {1} and so on in order, each passed
					// through Propiedad.traduce. For example, "a|b" puts a in {0} and b in {1}.
					colec = Cadenas.token2lista(parametros, "|");
					nArgs = colec.size();
					
					if(nArgs > 0){
						args = new String[nArgs];
						iter = colec.iterator();
						i = 0;
						while(iter.hasNext()){
							args[i] = iter.next();
							args[i] = Propiedad.traduce(args[i], pageContext);
							i++;
						}
					}
					// Formatting happens only when parametros is set; otherwise the text is
					// printed as stored.
					cPropiedad = MessageFormat.format(oLiterales.getString(propiedad), args);	
				}
 			}
			pageContext.getOut().print(cPropiedad);
		}
		catch(Throwable t){
			throw new JspException(t.getMessage());
		}
		
		return super.doStartTag();
	}

	/**
	 * Establece el nombre de la propiedad.<br>
	 * Puede formar parte del formato MessageFormat.
	 * @param _propiedad	Nombre de la propiedad.
	 */
	public void setPropiedad(String _propiedad){
		propiedad = _propiedad;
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
