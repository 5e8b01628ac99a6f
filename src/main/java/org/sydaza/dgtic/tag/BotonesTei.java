package org.sydaza.dgtic.tag;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 * Declares a new scripting variable named by the tag id, of type Botones, visible from the start
 * tag onward. It matches the attribute that BotonesTag.doStartTag stores.
 */
public class BotonesTei extends TagExtraInfo {

    /**
     * @param data el tag siendo traducido
     * @return el array de objetos VariableInfo
     */
    public VariableInfo[] getVariableInfo(TagData data){
    	VariableInfo vi[] = new VariableInfo[1];

        // Primero obtenemos el nombre de la variable de la etiqueta y otros parametros
    	// y lo metemos en la comunicacion entre paginas.
        vi[0] = new VariableInfo(data.getId(),
        		Botones.class.getName(),
				true,
				VariableInfo.AT_BEGIN);
        return vi;
    }

}
