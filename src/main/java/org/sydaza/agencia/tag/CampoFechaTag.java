package org.sydaza.agencia.tag;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.Tag;

import org.sydaza.agencia.apoyo.Propiedad;
import org.sydaza.agencia.infra.Base;
import org.sydaza.agencia.util.Cadenas;

/**
 * <p>Clase que implementa un tag utilizado para capturar una fecha dentro de los datos de una página Servlet.</p>
 * <p>Además del campo se genera un icono que abre un calendario para seleccionar la fecha.</p>
 */
public class CampoFechaTag extends CampoTextoTag{

  private static final long serialVersionUID = -376812951358464439L;

 /**
  *	Identificación de la imagen con el icono del calendario.
  */
  private String idImgCalen = null;
 /**
  * 'Alt' para la imagen con el icono del calendario.
  */
  private String altImgCalen = "Calendario";
 /**
  * 'Title' para la imagen con el icono del calendario.
  */
  private String titleImgCalen = null;
 /**
  * Indica si se debe mostrar la hora en el calendario.
  */
  private boolean mostrarHora = true;
	 /**
	 * Formato de la fecha
	 */
  private String formatoFecha = "dd-MM-yyyy";
   
 /**
 * Método para la generación del campo.
 * @throws JspException
 */ 
	public int doStartTag() throws JspException {
	  
	// Output order matters: label, field, icon, denomination, and then the script. The script can
	// only find the icon once the icon is already in the page.
	JspWriter out = pageContext.getOut(); 
	CamposGrupoTag oGrupoCampos = grupoCampos();
	  
	  try {
		out.println();
		if(incluirFila) {out.println("    <div class='fila'>");}
		out.println(pintarLabel(oGrupoCampos));
		out.println(pintarInput());
	  out.println(pintarImg());
		out.println(pintarDenominacion());
	    // El icono se genera oculto y se muestra desde JavaScript al cargar la página
	  out.println("      <script>document.getElementById('".concat(idImg()).concat("').style.display = 'inline'</script>"));
		if(incluirFila) {out.println("    </div>");}

	  } catch (Exception e) {
		throw new JspException(e.getMessage());
	  }
	  
	  return Tag.SKIP_BODY;
	}

	private String pintarImg(){
	// Requires the page attribute "oPropiedades" with 'rutaEstaticosBase'. Without it, building
	// the path fails.
	String cImagen = ((Propiedades)pageContext.getAttribute("oPropiedades")).getProperty("rutaEstaticosBase")
																																						 .concat("/img/calendario.gif");
	String cCadena = null;
	String cTitleImg = (titleImgCalen == null ? "" : " title='".concat(titleImgCalen).concat("'"));
		   
	  cCadena = Cadenas.concatenar(new String[] {"      <img id='", idImg(),
	                               "' alt='", altImgCalen, "'",
	                               cTitleImg,
	                               " src='", cImagen, "'",
	                               " style='float: left; cursor: pointer; display: none; text-align: left; padding: 0.2em;'",
	                               " onclick='calenCargar(\"", id, "\", this, \"", formatoFecha, "\", ",  
	                                String.valueOf(mostrarHora), ")'/>", 
                                  Base.getNL()});	
		return cCadena;
	}

  private String idImg() {
    return idImgCalen == null ? "imgCalen" + id : idImgCalen;
  }

  public void setIdImgCalen(String _idImgCalen) {
    idImgCalen = _idImgCalen;
  }

  public void setAltImgCalen(String _altImgCalen) {	
    // Null is stored as is; only a non-null value is translated.
    altImgCalen = _altImgCalen == null ? _altImgCalen : Propiedad.traduce(_altImgCalen, pageContext);
  }

  public void setTitleImgCalen(String _titleImgCalen) {	
    titleImgCalen = _titleImgCalen == null ? _titleImgCalen : Propiedad.traduce(_titleImgCalen, pageContext);
  }
	  public void setMostrarHora(boolean _mostrarHora) {
	  mostrarHora = _mostrarHora;
  }
  
	  public void setFormatoFecha(String _formatoFecha) {
	  formatoFecha = _formatoFecha;
  }
  
	/**
	 * The denomination is stored as given, without Propiedad.traduce.
	 */
	public void setDenominacion(String _denominacion) {
	  denominacion = _denominacion;
  }
  
}
