package org.sydaza.agencia.tag;

import javax.servlet.jsp.tagext.TagData;

/**
 * Clase de información sobre las variables de scripting.
 */

public class SubficheroTei extends IteradorTei {
    
    /**
     * Recoger el nombre del atributo tipoId para crear las variables de scripting.
     * @see org.sydaza.agencia.tag.IteradorTei#getTipo(javax.servlet.jsp.tagext.TagData)
     */
	public String getTipo( TagData data ) {
	    // The scripting variable's type comes from the literal tipoId attribute, the same value
	    // setTipoId receives.
	    return data.getAttributeString( "tipoId" );
	}
}
