package org.sydaza.agencia.tag;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

import org.sydaza.agencia.apoyo.Contador;

/**
 * Define el iterador Tag Extra Info.
 */
public class IteradorTei extends TagExtraInfo {

    public VariableInfo[] getVariableInfo(TagData data) {
        VariableInfo oVarInfo[] = null;
		
		// The index variable is declared only when idIndice is given. Both variables are visible
		// only inside the tag body.
		if(data.getAttributeString("idIndice") == null){
        	oVarInfo = new VariableInfo[1];
		}
		else{
			oVarInfo = new VariableInfo[2];			
		}
		
        oVarInfo[0] = new VariableInfo(data.getId(), getTipo(data), true, VariableInfo.NESTED);
		if(data.getAttributeString("idIndice") != null){
	        oVarInfo[1] = new VariableInfo(data.getAttributeString("idIndice"), Contador.class.getName(), true, VariableInfo.NESTED);
		}
        
        return oVarInfo;
    }

	/**
	 * Devuelve el tipo indicado en el atributo type.
	 * @param data Información captura por el contenedor
	 */
	public String getTipo(TagData data){
		// The variable's declared type is taken as written in the type attribute.
		return data.getAttributeString("type");
	}
}
