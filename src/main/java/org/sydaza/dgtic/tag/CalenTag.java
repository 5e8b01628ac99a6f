package org.sydaza.dgtic.tag;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.sydaza.agencia.apoyo.Propiedad;
import org.sydaza.agencia.infra.Base;
import org.sydaza.agencia.tag.Propiedades;
import org.sydaza.agencia.util.Cadenas;

/**
 * Tag para generar la imagen de acceso al calendario.
 *
 */
public class CalenTag extends TagSupport {


	private static final long serialVersionUID = -4363647938132040140L;

	private String	 idCampoAsociado	= null;
	private String 	 className			= "imgCalen";
	private String 	 classAdd			= null;
	private String 	 srcImg				= null;
	private String 	 altImgCalen		= "Calendario";
	private String 	 titleImgCalen		= null;
	private boolean	 mostrarHora		= true;
	private String	 formatoFecha  		= "dd-MM-yyyy";
	private String	 topRelativo  		= null;
	private String	 leftRelativo  		= null;
	
	

	/**
	 * Arranca el tag, simplemente tiene que generar la imagen del calendario.
	 * @return SKIP_BODY
	 */
	public int doStartTag() throws JspException {

		JspWriter 	out;				// Salida.
		String   	cCadena; 		// Cadena a escribir
		String		cId;			// Id a usar.
		String 		cClass;			// Class a usar.
		String 		cImagen;		// Imagen a usar:
		String 		cTitleImg;		// Title de la imagen.
		Propiedades oPropiedades;	// Descriptor del fichero de propiedades leido.
		String		cParasOnclick;	// Textos con parametros de onclick.
		String 		cTopRelativo;	// Top donde colocar el calendario (No es obligatorio);
		String 		cLeftRelativo;	// Left donde colocar el calendario (No es obligatorio).

		 
		// Obtenemos la salida.
		out = pageContext.getOut();
		
		// Calculamos los valores a utilizar.
		cTopRelativo 	= topRelativo 	== null?"0":topRelativo;
	    // top and left go into the call unquoted, so they must be valid script values. A null
	    // value becomes "0".
	    cLeftRelativo 	= leftRelativo 	== null?"0":leftRelativo;
		// Parametros: campo asociado, imagen, formato, hora, top, left
	    cParasOnclick	= Cadenas.concatenar("\"", idCampoAsociado, "\", ", 
	    									 "this, \"", formatoFecha, "\", ", 
	    			                         String.valueOf(mostrarHora), ", ",
	    			                         cTopRelativo, ", ",
	    			                         cLeftRelativo);
		try {

			// Calculos previos
			cId			= id == null?"imgCalen":id;
			cClass 		= className;
			if (classAdd != null) {
				cClass = cClass.concat(" ").concat(classAdd);
			}
			// Buscamos la imagen con la ruta adecuada.
			if (srcImg == null) {
				// The image path needs an "oPropiedades" attribute in page scope. Without it the
				// call fails and is rethrown as JspException.
				oPropiedades = (Propiedades) pageContext.getAttribute("oPropiedades");
				cImagen 	 = oPropiedades.getProperty("rutaEstaticosBase").concat("/img/calendario.gif");
			} else {
				cImagen = srcImg;
			}
			// Calculamos luego el title 
			cTitleImg = titleImgCalen == null?"":" title='".concat(titleImgCalen).concat("'");
			// Nos preparamos para mostrar la informacion.
			cCadena  =  Cadenas.concatenar(
					"<img id='", cId, "' alt='", altImgCalen, "' class='", cClass, "'", cTitleImg,  
					" src='", cImagen, "'", " onclick='calenCargar(", cParasOnclick, ")'/>",
					Base.getNL());
			// Imprimimos la cadena
			out.println(cCadena);

		} catch (Exception e) {
			throw new JspException(e.getMessage());
		}

		return SKIP_BODY;
	}


	/**
	 * @param _className className a establecer
	 */
	public void setClassName(String _className) {
		className = _className;
	}


	/**
	 * @param _classAdd classAdd a establecer
	 */
	public void setClassAdd(String _classAdd) {
		classAdd = _classAdd;
	}


	/**
	 * @param _idCampoAsociado idCampoAsociado a establecer
	 */
	public void setIdCampoAsociado(String _idCampoAsociado) {
		idCampoAsociado = _idCampoAsociado;
	}


	/**
	 * @param _srcImg srcImg a establecer
	 */
	public void setSrcImg(String _srcImg) {
		srcImg = _srcImg;
	}

	/**
	 * @param _altImgCalen altImgCalen a establecer
	 */
	public void setAltImgCalen(String _altImgCalen) {
		// The text is translated when the attribute is set. The default "Calendario" is never
		// translated.
		altImgCalen = Propiedad.traduce(_altImgCalen, pageContext);
	}

	/**
	 * @param _titleImgCalen titleImgCalen a establecer
	 */
	public void setTitleImgCalen(String _titleImgCalen) {
		titleImgCalen = Propiedad.traduce(_titleImgCalen, pageContext);
	}


	/**
	 * @param _mostrarHora mostrarHora a establecer
	 */
	public void setMostrarHora(boolean _mostrarHora) {
		mostrarHora = _mostrarHora;
	}


	/**
	 * @param _formatoFecha formatoFecha a establecer
	 */
	public void setFormatoFecha(String _formatoFecha) {
		formatoFecha = _formatoFecha;
	}


	/**
	 * @param _topRelativo topRelativo a establecer
	 */
	public void setTopRelativo(String _topRelativo) {
		topRelativo = _topRelativo;
	}


	/**
	 * @param _leftRelativo leftRelativo a establecer
	 */
	public void setLeftRelativo(String _leftRelativo) {
		leftRelativo = _leftRelativo;
	}



	
}
