package org.sydaza.agencia.tag;

import java.util.Properties;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.sydaza.agencia.apoyo.Propiedad;
import org.sydaza.agencia.infra.Base;

/**
 * Define la columna de un Subfichero.
 * Primero situa posiciones, longitud, contenido, etc. para luego mostrarlo mediante JSPs.
 */

public class SubficheroColumnaTag extends BodyTagSupport
 {

	/** Serial UID */
	private static final long serialVersionUID = 2814017847170267014L;

	private String  titulo          = null;								//Literal descriptivo de la colmna. Se grabará en el título.
	private String  title           = null;								//Literal para mostrar "flotando" en el mouse.
	private char    alineacionDato  = 'I';									//Alineación en el cuerpo (datos).
	private char    alineacionTitulo= 'I';									//Alineación en el título.
	private String  width            = null;								//Anchura de la columna, se usa en el atributo style.
	private String  widthCab         = null;								//Anchura de la columna del título, se usa en el atributo style. Si no se informa, toma width.
	private String  classStyleTitulo= "tituloColSFL";						//Clase style para el título de la columna. Si no se define, "tituloColSFL".
	private String  classStyleDato  = "datoSFL";							//Clase style para el dato de la columna.   Si no se define, "datoSFL".
	/**
	 * Only values above 0 make the header clickable and let it be marked as the current sort.
	 */
	private int     indiceOrden     = 0;                                    //Indice para ordenar el array con la datos de la pantalla. Si no es 0 ordena por esta columna.

	//Comunicación entre las diferentes etiquetas personalizadas.
	/**Etiqueta subfichero que le contiene. */
	SubficheroTag oSubfi = null;
	/** número de línea en la que nos situamos. */
	private int nLinea = 0;
	/**número de columna para mostrar los datos.*/
	private int nColumna = 0;
	
	/* (sin Javadoc)
	 * @see javax.servlet.jsp.tagext.Tag#doStartTag()
	 */
	@Override
	public int doStartTag() throws JspException {
		StringBuffer cLinea     = null;                                     //Linea que se grabará en el HTML.
		String       cTexto     = null;                                     //texto que se añade a la línea HTML a grabar.
		String       cAlinea    = null;                                     //Alineamiento del título o dato.
		String       cStyle     = "";                                       //Valor del atributo style.
		String       cStyleCab  = "";                                       //Valor del atributo style de la columna.
		String       cClassStyle= "";                                       //Valor del atributo class para el dato. Se usa para par e impar.
		String       cTitle     = null;                                     //literal a mostrar flotando.
		
		//Localizar el SubficheroTag que envuelve esta etiqueta.
		oSubfi = (SubficheroTag) findAncestorWithClass(this, SubficheroTag.class);
		//Si no se encuentra, cogemos el padre que deberá ser la etiqueta subfichero.
		if (oSubfi == null) {
			// The tag must sit inside a SubficheroTag. If neither the search nor the parent yields
			// one, the cast or the calls below fail.
			oSubfi   = (SubficheroTag) getParent();                         //Padre.
		}
		nLinea   = oSubfi.getNumeroLinea();                                 //Línea que se está tratando.
		nColumna = oSubfi.getNumeroColumna();                               //Columna de esta etiqueta.
		// Columns are numbered from 1 within each line. The parent resets its counter to 0 for
		// every line, and each column tag increments it and stores it back, so the order of the
		// column tags in the JSP fixes each number.
		nColumna++;                                                         //La columna que tenemos se corresponde al reposicionamiento.
		oSubfi.setNumeroColumna( nColumna );                                //Dejamos en número de columna para la siguiente etiqueta.
		try
		 {
			//Montar texto inicial. Si estamos en la primera columna empezamos el TR.
			cTexto = nColumna == 1 ? Base.getTAB() + "<tr>" + Base.getNL() : "";
			//En cualquier caso, si no es la primera linea, debemos pasarnos a otra línea.
			//En el caso de la primera linea será el inicio de tabla.
			if( nLinea > 0 && ! "".equals( cTexto ) )  { cTexto = Base.getNL() + cTexto; }
			cLinea = new StringBuffer( cTexto );
			cAlinea = getAlineacion( alineacionTitulo );  					    //Alinear el título.
			//Montar atributo Style: width y demás...
			cStyle  = width != null && ! "".equals( width )       ? " style='width: " + width + ";'" : "";
			// The header width falls back to the data width when widthCab is null or empty.
			cStyleCab = widthCab != null && ! "".equals( widthCab ) ? " style='width: " + widthCab + ";'" : cStyle;

			//El contenido de la columna es diferente para las líneas de datos que para la cabecera (línea 0).
			if( nLinea == 0 ) {                                                 //Cabecera
				cTexto = nColumna == 1 ? Base.getTAB() + "<thead>" + Base.getNL() +  //Iniciar cabecera.
											Base.getTAB(2) + "<tr>" + Base.getNL()  : "";
				cLinea = new StringBuffer( cTexto );
				
				//Datos para el atributo "title", flotando.
                cTitle  = title == null ? "" : " title='" + title + "'" ;

                //Datos adicionales por si el título envia los datos.
                if( indiceOrden > 0 ) {                                     //Causará ordenación por este campo.
                	String cClassTitulo  = classStyleTitulo;				//Clase del título de la columna.
                	String cIndice       = String.valueOf( indiceOrden );   //Indice de ordenación.
                	// The script uses double quotes because the onclick attribute is
                	// single-quoted. It posts the sort index in _ordena, which
                	// SubficheroRellamarTag reads, and "columnaN" in pulsado, which matches this
                	// header's id.
                	String cOrdenar      = "document.getElementById(\"_ordena\").value = \"" + cIndice + "\"; " +
                	                       "document.getElementById(\"pulsado\").value = \"columna" + nColumna + "\"; " +  //Ordenar con la cabecera.
                	                       "document.forms[0].submit();"; 

                	// The sort index is compared as text with the current sort key, so indiceOrden
                	// 3 matches only the string "3".
                	if( cIndice.equals( oSubfi.getDatosSfl().getOrdena() ) ) {         //Si estamos ordenando por este campo
                		cClassTitulo = cClassTitulo.concat( " columnaOrden" );
                		//URL de la imagen para el orden de las columnas.
                		String cImgOrden      = null;
                		// The properties file is loaded only for the sorted column. It supplies
                		// the arrow image when the enclosing subfichero tag gives none.
                		Properties oPropTags = new java.util.Properties();
                		java.io.InputStream oInTags = this.getClass().getResourceAsStream("tags.properties");
                		try { oPropTags.load( oInTags ); } finally { if( oInTags != null ) { oInTags.close(); } }
       
                		//Obtener  la dirección de la imagen en función de la dirección del orden.
                		if( oSubfi.getDatosSfl().getDireccionOrden() == 'D' ) {
                			cImgOrden = oSubfi.getUrlImgOrdenD();   //Buscar por tags del subfichero.
                			if( cImgOrden == null ) { cImgOrden = oPropTags.getProperty("urlImgOrdenD"); } //Si no está buscar por propiedades de tags.
                		} else {
                    		cImgOrden = oSubfi.getUrlImgOrdenA();
                			if( cImgOrden == null ) { cImgOrden = oPropTags.getProperty("urlImgOrdenA"); }
                		}
        
                		String cEstiloImagen = "padding-right: 12px; background-image: url(" + cImgOrden +
                		                       "); background-repeat: no-repeat; background-position: right center;";
                		// The image rules are spliced into an existing style attribute by dropping
                		// its closing quote: " style='width: 10%;'" becomes "  style='width:
                		// 10%;padding-right: 12px; ...'".
                		cStyle = "".equals( cStyle )    ? " style='" + cEstiloImagen + "'" :
                			      " " + cStyle.substring(0,cStyle.length()-1) + cEstiloImagen + "'";
                		cStyleCab = "".equals( cStyleCab ) ? " style='" + cEstiloImagen + "'" :
              			            " " + cStyleCab.substring(0,cStyleCab.length()-1) + cEstiloImagen + "'";
                	}

                	cLinea.append( Base.getTAB(2) +
                				   "<th id='" + "columna" + nColumna +"'" +
                				   " class='" + cClassTitulo + cAlinea + " indicable'" + cStyleCab + cTitle +
                				   " onclick='" + cOrdenar + "'>" + titulo +         //Texto de la columna
                			       "</th>"
                			       );
                } else {   //Sin acción de ordenar.
                	cLinea.append( Base.getTAB(2) +
                			     "<th id='" + "columna" + nColumna +"'" +
                			     " class='" + classStyleTitulo + cAlinea + "'"+ cStyleCab + cTitle + ">" + titulo +
                			     "</th>"
                			     );
                }

				oSubfi.addHTMLCabecera( cLinea.toString() );  				//Añadir línea a la cabecera.

			} else {                                       					//Línea de datos -----

				if( oSubfi.isUsarEstilosParImpar() ) {
					cClassStyle = oSubfi.getNumeroLinea() % 2 == 0 ? "subficheroPar" : "subficheroImpar"; 
				}
				cAlinea    = getAlineacion( alineacionDato );  				//Alinear el dato.
				cTexto  = nColumna == 1 ? Base.getTAB() + "<tr>" + Base.getNL() : ""; //Nueva línea.
				cLinea = new StringBuffer( cTexto );
				//Nos situamos en la celda.
				String cIdTD="idTD".concat( String.valueOf(nLinea) );
				if( id != null ) { cIdTD = cIdTD.concat( "_" ).concat( id ); }
				// The cell is left open so the buffered body can follow, and doEndTag closes it.
				// The row opened by column 1 is closed by the parent when the next line starts or
				// at its end.
				cLinea.append(
								Base.getTAB(2).concat("<td id='").concat(cIdTD).concat("'") +
								" headers='columna" + String.valueOf(nColumna) +"'" +
								" class='" + classStyleDato + cAlinea +
								" ".concat( cClassStyle ).concat("'") + cStyle + ">" );
				oSubfi.addHTMLDatos( cLinea.toString() );                   //Añadir línea a los datos.
			}
		} catch( Exception e ) {
			throw new JspException( e.getMessage() );
		}
		// BodyTagSupport buffers the body here, which is what doEndTag later reads from
		// bodyContent.
		return super.doStartTag();
	}

	/* (sin Javadoc)
	 * @see javax.servlet.jsp.tagext.Tag#doEndTag()
	 */
	public int doEndTag() throws JspTagException {
		try
		 {
			if( nLinea > 0 ) {                                       //Estamos en línea de datos.
				// The body text is trimmed and placed right after the opening td.
				if( bodyContent != null ) { oSubfi.addHTMLDatos( bodyContent.getString().trim()  ); }
				oSubfi.addHTMLDatos( Base.getTAB(2).concat("</td>") );   //Cerrar la celda.
			}

		} catch( Exception e ) {
			throw new JspTagException( new StringBuilder( "IO Error: " ).append( e.getMessage() ).toString() );
		}

		return EVAL_PAGE;
	}

    /**
     * Obtener la alineación de la columna en base al parámetro.
     * @param alinea
     * @return posición de alineación para style.
     */
    private String getAlineacion( char alinea ) {
    	// Each non-empty result has a leading space so it can be appended directly to the class
    	// attribute. An unknown code yields "".
    	String cAlinea = "";              //posición que deberá mostrar.

    	switch( alinea ) {
    	case SubficheroTag.ALINEA_NADA :
    		cAlinea = "";
    		break;
    	case SubficheroTag.ALINEA_IZQUIERDA :
    		cAlinea = " izquierda";
    		break;
    	case SubficheroTag.ALINEA_CENTRO :
    		cAlinea = " centro";
    		break;
    	case SubficheroTag.ALINEA_DERECHA :
    		cAlinea = " derecha";
    	}
    	return cAlinea;
    }

    protected String getWidth() {
		return width;
	}

	protected String getWidthCab() {
		return widthCab;
	}

	public void setAlineacionDato( char alinea )
    { alineacionDato = alinea; }
	
	public void setAlineacionTitulo( char alinea )
    { alineacionTitulo = alinea; }

    /**
     * Indice de ordenación cuando se pulsa sobre la cabecera. 0 para no ordenar.
     * @param _indiceOrden The indiceOrden to set.
     */
	public void setIndiceOrden( int _indiceOrden ) {
		indiceOrden = _indiceOrden;
	}

	/**
	 * Translation uses pageContext, which the container sets before any attribute setter runs.
	 */
	public void setTitulo( String _titulo )
    { titulo = Propiedad.traduce( _titulo, pageContext ); }

	public void setClassStyleDato( String _classStyleDato )
    { classStyleDato = _classStyleDato; }
	
	public void setClassStyleTitulo( String _classStyleTitulo )
    { classStyleTitulo = _classStyleTitulo; }

	public void setWidth( String _width ) {
		width = _width;
	}

	public void setWidthCab( String _widthCab ) {
		widthCab = _widthCab;
	}

	public void setTitle( String _title )
    { title = Propiedad.traduce( _title, pageContext ); }

}
