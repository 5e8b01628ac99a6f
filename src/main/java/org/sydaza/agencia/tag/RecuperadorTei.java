package org.sydaza.agencia.tag;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/*
 * 	Declara la variable con el id del tag para que se pueda 
 * 	utilizar en las jsp.
 */
public class RecuperadorTei extends TagExtraInfo {
	/**
	 * Declares a new variable named by the tag id, of the class given in type, visible from the
	 * start tag onward.
	 */
	public VariableInfo[] getVariableInfo( TagData data ) {
		return new VariableInfo[] {
				new VariableInfo(data.getId(), getTipo(data), true, VariableInfo.AT_BEGIN) 
			};
	}
	
	public String getTipo(TagData data){
		return data.getAttributeString("type");
	}
}
