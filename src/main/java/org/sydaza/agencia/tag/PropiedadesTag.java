package org.sydaza.agencia.tag;

import javax.servlet.ServletContext;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Si la clase no está en el <code>application</code> la crea. 
 *
 * Busca en el <code>attribute</code> de <code>application</code> el nombre de atributo
 * <code>oPropiedades</code>. ES NECESARIO que exista un fichero con nombre igual + <code>.properties</code>.
 */

public class PropiedadesTag
extends TagSupport
{
    // ============================================================================== CONSTANTES DE CLASE

		private static final long serialVersionUID = -3547855895308244094L;
    /** <p>Constante de clase. Nombre que usa el servlet para guardar el objeto en el <code>application</code>.
     * </p>
     */
    public final static String   nombreAttrProps = "oPropiedades";

    // ------------------------------------------------------------------------------------------------ VARIABLES

    protected String              ficheroProps = null;

    // =============================================================================================== SERVICIOS



    public PropiedadesTag ()
    {
    } // ::: Constructor


    /**
     * Si el atributo de <code>application</code>, con constante de nombre
     * <code>nombreAttrProps</code>, está a null, lo crea con un fichero de propiedades que
     * tiene el mismo nombre. En otro caso lo asigna al de la <code>page</code>.<br>
     * El tipo de retorno es condicional y se indica al final del método.
     */
    @Override
	public int doStartTag ()
	    throws JspException
    {
        ServletContext    application  = pageContext.getServletContext();
        Propiedades       oProp        = (Propiedades) application.getAttribute(nombreAttrProps);
        
	    if (oProp==null) {
	    	oProp  = new Propiedades(ficheroProps, pageContext.getPage().getClass().getClassLoader());
		    application.setAttribute(nombreAttrProps, oProp);
	    }
	    if (oProp!=null && !(ficheroProps + ".properties")
	    					.equals(oProp.getNombre())) {
	    	oProp  = new Propiedades(ficheroProps, pageContext.getPage().getClass().getClassLoader());
	    }
	    pageContext.setAttribute(nombreAttrProps, oProp);
	    return super.doStartTag();
    } // ::: doStartTag()


  /** <p>Establece la propiedad <code>ficheroProps</code> usada como fichero de propiedades.</p>
       *
       * @param _fichero         Nombre del fichero de propiedades usado.
       */
    public void setFicheroProps (String _fichero) { 
    	ficheroProps  = _fichero;
    } // ::: setFicheroPropiedades(String)

}
