package org.sydaza.agencia.tag;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

import org.sydaza.agencia.infra.Pagina;

/**
 * <p> Clase encargada de la información extra de los objetos creados por {@link PaginaTag}.
 * </p>
 */

public class PaginaTei extends TagExtraInfo {

	// ---------------------------------------------------------------------------------------------------------- CREAR

	/**
	 *  Indica las variables que añadirá la clase al pageContext.
	 */
	@Override
	public VariableInfo[] getVariableInfo (TagData data) {
		return new VariableInfo[] {
			new VariableInfo (data.getId(), // variable name
							  Pagina.class .getName(),
							  true, VariableInfo.AT_BEGIN)
		};
	}
}
