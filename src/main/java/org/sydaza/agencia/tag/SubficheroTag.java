package org.sydaza.agencia.tag;

import Saicar.Infra.SesionVirtual;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;

import org.sydaza.agencia.apoyo.Contador;
import org.sydaza.agencia.apoyo.Literal;
import org.sydaza.agencia.apoyo.Propiedad;
import org.sydaza.agencia.entidades.EntidadBean;
import org.sydaza.agencia.infra.Base;
import org.sydaza.agencia.infra.DatosSfl;
import org.sydaza.agencia.infra.Pagina;

/**
 * Define un subfichero.
 * Primero situa posiciones, longitud, contenido, etc. para luego mostrarlo mediante JSPs.
 * 
 * Esta customTag se comunica con {@link SubficheroColumnaTag}
 */

public class SubficheroTag extends IteradorTag
 {
	/** Serial UID */
	private static final long serialVersionUID = -5516959608583187708L;

	/** Código para indicar que no está alineado. */
	public static final char ALINEA_NADA      = 'N';

	/** Código para indicar alinear a la izquierda. */
	public static final char ALINEA_IZQUIERDA = 'I';

	/** Código para indicar alinear al centro. */
	public static final char ALINEA_CENTRO    = 'C';

	/** Código para indicar alinear a la derecha. */
	public static final char ALINEA_DERECHA   = 'D';

	public SubficheroTag() 
	 {
		this.setType( tipoId );
	}
	
	private EntidadBean  entidad           = null;    //Entidad responsable del subfichero.
	private String       tipoId            = null;    //Nombre las variables del JSP que contendrá cada columna.
    private Collection   coleccion	       = null;    //Colección con los datos.
    private String style                   = null;    //Propiedades CSS para el objeto de datos.
    private boolean usarEstilosParImpar    = true;    //Indica si las líneas de datos se muestran con estilo par/impar (true)
    
    private int     registros              = 0;       //Número de registros por página.
    private String  idVentanaEnlace        = null;    //Id de la ventana externa enlazada.
    private String  paginaEnlace           = null;    //Página que será el destino del enlace.
    private String  modoEnlace             = "C|M|B";   //Modo de funcionamiento de la ventana enlazada.
    private String  tituloVentanaEnlace    = null;    //Título de la ventana enlazada.
    private String  titleEnlace            = "";    //Texto a "flotar" sobre el enlace.
    private String  urlImgOrdenA           = null;    //URL de la imagen para el orden Ascendente.
    private String  urlImgOrdenD           = null;    //URL de la imagen para el orden Descendente.

    private DatosSfl     oDatosSfl         = null;    //Datos del subfichero recogidos de sesión.
    private Object       oDatos            = null;    //Objeto iterado de la colección.
    private List<String> aCabecera         = null;    //Array con la cabecera.
    private List<String> aLineaDatos       = null;    //Array con la línea de datos.
    private int          nColumna          = 0;       //Columna que se está tratando.

	/*
	 * (sin Javadoc)
	 * @see javax.servlet.jsp.tagext.TagSupport#doStartTag()
	 */
	public int doStartTag() throws JspException 
    {
		oDatosSfl  = null;
		oDatos     = null;
		aCabecera  = new ArrayList(0);
		aLineaDatos = new ArrayList(0);
		nColumna   = 0;
		indice     = -1;
		try
		{
		    Pagina oPagina = PaginaTag.getPagina( pageContext );
			oDatosSfl  = oPagina.getDatosSfl();
			
			// 0 keeps the page size already held in DatosSfl.
			if( registros > 0 )
			{
				oDatosSfl.setRegistrosPantalla( registros );
			}
		    
			// An explicit coleccion takes precedence. entidad is needed only when coleccion is
			// null.
			Collection oColec = ( coleccion == null ? entidad.findColeccionPantalla( oDatosSfl ) : coleccion );
			// The parent's setter feeds the iteration, while this class's setColeccion only stores
			// the attribute value.
			super.setColeccion( oColec );

			String cStyle = style == null ? "" : " style='" + style + "'"; 
			String cIdTabla = "idTablaSubfi";
			if( id != null ) { cIdTabla = cIdTabla.concat("_").concat( id ); }
			
			aCabecera.add( Base.getNL()
			                   .concat( "<table id='" ).concat(cIdTabla).concat("'" ).concat( " class='zonaDatosSFL'" )
			                   .concat( cStyle ).concat(">")
			             );
		}
		catch( Exception e ) {
			throw new JspException( e.getMessage() );
		}
		return super.doStartTag();
	}

	/**
	 * Añadir Next de la colección.
	 * Sobrecarga del método de la etiqueta padre.
	 * Para cada registro crearemos una línea. 
	 */
	protected int addNext( Iterator iter )
    {
		int nResul = 0;
		// indice == 0 allows one more pass after the header even when the iterator is spent,
		// because the header pass already took the first element. For [a, b], pass 0 is the header
		// and takes a, pass 1 shows a, pass 2 takes and shows b, then iteration stops. An empty
		// collection yields no pass at all.
		if ( iter.hasNext() || indice == 0 ) 
		{
			indice++;   //Primera línea será la cabecera.
			nColumna = 0;   //Primera columna.
			
			/*Cerrar la cabecera, la cabecera es la línea 0 (en el indice 1).
			 * Restar el tr de la propia columna 
			 */
			if( indice == 1 ) {
				aCabecera.add( Base.getTAB() + "</tr>" + Base.getNL() + 
				               Base.getTAB(2) + "</thead>" + Base.getNL() + 
				               Base.getTAB(2) + "<tbody>"  
				               );
			}
			
			// Each data row is closed when the next line starts, and the last one in doEndTag.
			if( indice > 1 )  //Cerrar la fila anterior.
			 {
				aLineaDatos.add( Base.getTAB() + "</tr>" );
			}

			if( indice != 1 ) { oDatos = iter.next(); } //En la primera linea es la cabecera.
			
			//Introducir el objeto iterado y el índice en el contexto.
			if( id != null )
			 {
				// During the header pass this already holds the first element.
				pageContext.setAttribute( id, oDatos    );
			}
			if( idIndice != null )
			 {
				pageContext.setAttribute( idIndice, new Contador( indice ) );
			}
			nResul = EVAL_BODY_TAG;
		}
		// 0 is SKIP_BODY, which ends the iteration.
		return nResul;
	}
	 
	/**
	 * Finaliza el bloque leyendo la colección. 
	 * Escribe la cabecera y los datos en la salida de la página.
	 * @see javax.servlet.jsp.tagext.Tag#doEndTag()
	 */
	public int doEndTag() throws JspTagException 
	 {
		HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();                  //Recuperar la request activa
		SesionVirtual oSesion = SesionVirtual.getSesion( request );                                  //Recuperar la sesión actual.

		try {
			//Cerrar los TR de cada línea:
			if( indice >= 1 )  {
				// The last row is closed only if at least one data line was produced.
				aLineaDatos.add( Base.getTAB(1) + "</tr>" );
			}
			aLineaDatos.add( "</tbody>" );
			aLineaDatos.add( "</table>"  );
		
			JspWriter out = pageContext.getOut(); 
			Iterator<String> oLinea = null;   //Iterador sobre el array de cabecera y datos.
			String cLinea   = null;   //Linea que se grabará.

			//Escribir la cabecera y los datos:
			oLinea = aCabecera.iterator();
			// The header list, which starts with the table tag, is written before the data list.
			while( oLinea.hasNext() ) {
				cLinea =  oLinea.next();
				out.println( cLinea );
			}
			oLinea = aLineaDatos.iterator();
			while( oLinea.hasNext() ) {
				cLinea =  oLinea.next();
				out.println( cLinea );
			}
			
			//Si no hay más que leer:
			if( oDatos == null ) {
				// oDatos stays null only when no element was taken, that is, when the collection
				// was empty.
				Locale oLocale = Locale.getDefault();
				oLocale = oSesion.getContexto().getLocale() == null ? Locale.getDefault() : oSesion.getContexto().getLocale();
				out.println( Base.getTAB(3) + "<p class='datoSFL'>" +
				             Literal.getLiteral("GENMSG0000", "No hay más datos", oLocale, pageContext.getPage().getClass().getClassLoader() ) +
					         "</p>"
					         );
			}
			
		} catch( Exception e ) {
			throw new JspTagException( new StringBuilder( "IO Error: " ).append( e.getMessage() ).toString() );
		}
		return EVAL_PAGE;
	}
	
	protected void addHTMLCabecera( String _textoCabecera ) {
		aCabecera.add( _textoCabecera );
	}

	protected void addHTMLDatos( String _textoDatos ) {
		aLineaDatos.add( _textoDatos );
	}
	
	protected Object getDatos() {
		return oDatos;
	}

	protected DatosSfl getDatosSfl() {
		return oDatosSfl;
	}

	/**
	 * 0 is the header line, and data lines count from 1.
	 */
	protected int getNumeroLinea() {
		return indice;
	}

	protected int getNumeroColumna() {
		return nColumna;
	}

	protected void setNumeroColumna( int _columna ) {
		nColumna = _columna;
	}

    /**
     * @return the usarEstilosParImpar, indica si las líneas alternan entre par e impar en la clase style.
     */
	protected boolean isUsarEstilosParImpar() {
		return usarEstilosParImpar;
	}

	protected String getIdVentanaEnlace() {
		return idVentanaEnlace;
	}

	protected String getPaginaEnlace() {
		return paginaEnlace;
	}

	protected String getModoEnlace() {
		return modoEnlace;
	}

	protected String getTituloVentanaEnlace() {
		return tituloVentanaEnlace;
	}
	
	protected String getTitleEnlace() {
		return titleEnlace;
	}

	protected String getUrlImgOrdenA() {
		return urlImgOrdenA;
	}

	protected String getUrlImgOrdenD() {
		return urlImgOrdenD;
	}

	public void setTipoId( String _tipoId ) {
		this.tipoId = _tipoId;
		this.setType( _tipoId );
	}

    /*
     * (non-Javadoc)
     * @see org.sydaza.agencia.tag.IteradorTag#setColeccion(java.util.Collection)
     */
    public void setColeccion( Collection _coleccion )
    { this.coleccion = _coleccion; }	

    public void setStyle( String _style )
    { this.style = _style; }

    public void setUsarEstilosParImpar( boolean _usarEstilosParImpar )
    { this.usarEstilosParImpar = _usarEstilosParImpar; }	

	/**
	 * @param _entidad The entidad to set.
	 */
	public void setEntidad( EntidadBean _entidad ) {
		this.entidad = _entidad;
	}

    public void setRegistros( int _registros )
    { this.registros = _registros; }	

	/**
     * @param _idVentanaEnlace The idVentanaEnlace to set.
     */
    public void setIdVentanaEnlace( String _idVentanaEnlace ) {
        this.idVentanaEnlace = _idVentanaEnlace;
    }

    /**
	 * @param _paginaEnlace The paginaEnlace to set.
	 */
	public void setPaginaEnlace( String _paginaEnlace ) {
		this.paginaEnlace = _paginaEnlace;
	}

	/**
	 * Modo de funcionamiento de la ventana enlazada.
	 * @param _modoEnlace The modoEnlace to set.
	 */
	public void setModoEnlace( String _modoEnlace ) {
		this.modoEnlace = _modoEnlace;
	}

	/**
	 * @param _tituloVentanaEnlace The tituloVentanaEnlace to set.
	 */
	public void setTituloVentanaEnlace( String _tituloVentanaEnlace ) {
		this.tituloVentanaEnlace = Propiedad.traduce( _tituloVentanaEnlace, pageContext );
	}

	public void setTitleEnlace( String _titleEnlace )
    { titleEnlace = Propiedad.traduce( _titleEnlace, pageContext ); }

	public void setUrlImgOrdenA( String _urlImgOrdenA ) {
		this.urlImgOrdenA = _urlImgOrdenA;
	}

	public void setUrlImgOrdenD( String _urlImgOrdenD ) {
		this.urlImgOrdenD = _urlImgOrdenD;
	}
}
