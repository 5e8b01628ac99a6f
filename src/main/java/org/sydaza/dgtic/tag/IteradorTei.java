/*
 * Declares the scripting variables of IteradorTag: the variable named by id, with the class taken
 * from the type attribute, and a Contador variable when idIndice is given. Both are NESTED, so
 * they exist only inside the tag body.
 */
package org.sydaza.dgtic.tag;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

import org.sydaza.agencia.apoyo.Contador;

public class IteradorTei extends TagExtraInfo {
    public VariableInfo[] getVariableInfo(TagData data) {
    	VariableInfo[] oVarInfo = null;
    	// The array has two entries only when idIndice is present.
    	if(data.getAttributeString("idIndice") == null) {
    		oVarInfo = new VariableInfo[1];
    	} else {
    		oVarInfo = new VariableInfo[2];
    	}
    	oVarInfo[0] = new VariableInfo(data.getId(), getTipo(data), true, VariableInfo.NESTED);
		if(data.getAttributeString("idIndice") != null) {
	       	oVarInfo[1] = new VariableInfo(data.getAttributeString("idIndice"), Contador.class.getName(), true, VariableInfo.NESTED);
		}
		return oVarInfo;
	}

    public String getTipo(TagData data) {
    	return data.getAttributeString("type");
	}
}
