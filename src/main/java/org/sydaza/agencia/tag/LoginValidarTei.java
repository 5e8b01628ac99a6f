package org.sydaza.agencia.tag;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 * <p> Clase encargada de la información extra. </p>
 *
 *
 */


public class LoginValidarTei
extends TagExtraInfo
{
	// --------------------------------------------------------------------------------------------------------- CREAR

    /**
     *  Indica las variables que añadirá la clase al <code>pageContext</code>.
     */
	@Override
	public VariableInfo[] getVariableInfo (TagData data)
	{
		return new VariableInfo[] {
				new VariableInfo(data.getId(), LoginDatos.class.getName(),
								 true, VariableInfo.AT_BEGIN)
		};
	}
}
