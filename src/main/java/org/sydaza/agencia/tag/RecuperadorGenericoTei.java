/*
 * Declares a scripting variable named after the tag id, typed by the type attribute, and visible
 * from the tag start onward.
 */
package org.sydaza.agencia.tag;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class RecuperadorGenericoTei extends TagExtraInfo {
	public VariableInfo[] getVariableInfo( TagData data ) {
		return new VariableInfo[] {
				new VariableInfo(data.getId(), getTipo(data), true, VariableInfo.AT_BEGIN) 
			};
	}
	
	public String getTipo(TagData data){
		return data.getAttributeString("type");
	}
}
