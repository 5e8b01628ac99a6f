package org.sydaza.agencia.tag;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 * <b>File:</b> src/org/sydaza/agencia/tag/TrabajarConDefinicionTei.java <br>
 * Clase <b>TagExtraInfo</b> para la definici&oacute;n de la etiqueta 
 * <code>trabajarConDefinicionTag.tag</code> donde se declaran las variables que 
 * pueden ser leíbles desde la página JSP.<br>
 *
 * @see javax.servlet.jsp.tagext.TagExtraInfo
 * @see TrabajarConDefinicionTag
 * @see TrabajarConTag
 * @see TrabajarCon
 */
public class TrabajarConDefinicionTei extends TagExtraInfo {

	/**
	 * Crea la variable para la etiqueta especificada pudiendo
	 * acceder a ella desde la JSP.<br>
	 *
	 * @return Una variable
	 * @param data Datos de la etiqueta
	 */
	public VariableInfo[] getVariableInfo(TagData data) {
		String oId = null;

		// When the subMenu attribute is absent, the variable name falls back to ATTR_SUBMENU, the
		// same default the tag uses.
		if (data.getAttributeString("subMenu") != null) {oId = data.getAttributeString("subMenu");}
		else {oId = TrabajarConDefinicionTag.ATTR_SUBMENU;}

		// This declares a new scripting variable, typed as TrabajarConDefinicionTag and visible
		// from the start tag onward. Its name must be a valid Java identifier.
		return new VariableInfo[] {
				new VariableInfo(oId, TrabajarConDefinicionTag.ATTR_TRABAJARCONDEF, true, VariableInfo.AT_BEGIN)
		};
	}

}
