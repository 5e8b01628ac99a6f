/*
 * Tells the JSP translator to declare a new scripting variable named by the tag's id attribute,
 * typed as SesionVirtual and visible from the tag's start onward.
 */
package org.sydaza.agencia.tag;

import Saicar.Infra.SesionVirtual;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class SesionVirtualTei extends TagExtraInfo {

  public VariableInfo[] getVariableInfo( TagData data ) {
    return new VariableInfo[] { new VariableInfo( data.getId(), SesionVirtual.class.getName(), true, VariableInfo.AT_BEGIN ) };
  } // getVariableInfo
    
} // SesionVirtualTei
