package org.sydaza.agencia.tag;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 * <p>Clase para obtener información de la variable tipo objeto 'Botonera' (su nombre es
 * el id del tag 'Botonera').</p>
 */
public class BotoneraTei extends TagExtraInfo {

   
 /**
  * Información de la variable objeto de tipo 'Botonera' (su nombre es
  * el id del tag 'Botonera').
  * Se especifica que la clase de la variable es un 'Botonera', el nombre es el dado con el atributo
  * 'id' y se puede acceder a ella desde el inicio del tag hasta el final de la página.
  * @param data instancia de la clase <code>TagData</code> para el tag situado en la página.
  * @return Objeto de tipo <code>VariableInfo</code> con los datos de la variable.
  */
  public VariableInfo[] getVariableInfo(TagData data) {
    // Declares a new page variable of type Botonera, named after the tag's 'id'. It is visible
    // from the start tag to the end of the page. This relies on doStartTag storing the page
    // attribute under the same name.
    return new VariableInfo[] {
      new VariableInfo(data.getId(), Botonera.class.getName(), true, VariableInfo.AT_BEGIN)
    };
  }
}
