/*
 * The getTipo type comes from the tag's tipoDato attribute.
 */
package org.sydaza.dgtic.tag;

import javax.servlet.jsp.tagext.TagData;

public class MultiRegDatosTei extends org.sydaza.agencia.tag.IteradorTei {

	public String getTipo(TagData data) {
		return data.getAttributeString("tipoDato");
	}

}
