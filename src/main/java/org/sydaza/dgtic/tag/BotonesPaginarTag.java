package org.sydaza.dgtic.tag;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.sydaza.agencia.apoyo.Propiedad;
import org.sydaza.agencia.infra.Base;
import org.sydaza.agencia.infra.Pagina;
import org.sydaza.agencia.tipos.NumeroEntero;
import org.sydaza.agencia.util.Cadenas;

/**
 * Tag que muestra los botones de navegacion para una tabla paginada.
 */
public class BotonesPaginarTag extends TagSupport  {

	private static final long serialVersionUID = -1573857006040022692L;
	
	/**
	 * The page number starts from 1. numRegistrosPagina must be above zero whenever textoInfo is
	 * null, because the page count divides by it.
	 */
	private int		numPagina 			= 0;
	private int		numRegistrosPagina 	= 0;
	private int		numRegistrosTotal	= 0;
	private String 	botoneraClass		= "botoneraPaginar";
	private String 	botoneraClassAdd 	= null;
	private String 	botonClass			= "botonesIMAGEN";
	private String 	botonClassAdd 		= null;
	private String	textoInfo			= null;
	/**
	 * The empty default renders as class='' on the generated span.
	 */
	private String	textoInfoClass		= "";
	private boolean ocultarBotones		= false;
	

	public int doStartTag() throws JspException {

		JspWriter out = null;
		String			cCadena; 
		String   		cClass;
		String   		cClassBoton;
		String   		cTextoBoton;
		String   		cTextoInfo;
		String			cNumRegistrosTotal;
		NumeroEntero	oNumRegistrosTotal;
		String 			cTitle;
		int				nPaginas;
		boolean			lOcultarBoton;

		out 	 		= pageContext.getOut();

		try {
			// Calculos previos. 
			cClass 	= botoneraClass;
			// A null botoneraClassAdd leaves only the base class. Otherwise the two are joined
			// with a space, as CSS class lists are.
			if (botoneraClassAdd != null) {
				cClass = cClass.concat(" ").concat(botoneraClassAdd);
			}
			cClassBoton 	= botonClass;
			if (botonClassAdd != null) {
				cClassBoton 	= cClassBoton.concat(" ").concat(botonClassAdd);
			}
			cTextoBoton		= "";
			lOcultarBoton	= false;

			// BOTONERA.
			cCadena =
				Base.getNL().
				concat(Base.getTAB()).concat("<div class='").
				concat(cClass).concat("'>");

			//***********************************************************
			//                 BOTON "NAVEGACION:IR AL INICIO".
			//***********************************************************
			//
			// Observamos si se deben ocultar el botón.
			lOcultarBoton = ocultarBotones && numPagina == 1;
			// Pages are counted from 1, so the Inicio and Anterior buttons are hidden only on page
			// 1, and only when ocultarBotones is set.
			if (lOcultarBoton) {
				cTextoBoton = "";
			} else {
				cTitle = Propiedad.traduce("&GENBTN2009", pageContext); 
				// All four buttons share name 'btnPulsado'. The browser submits only the pressed
				// button's pair, so the value says which one was pressed.
				cTextoBoton = 
					Cadenas.concatenar(
							Base.getNL(), 
							Base.getTAB(2),
							"<button type='submit'",
							" id='", "btnPrimero", "' name='btnPulsado'",  
							" class='", cClassBoton, "'", 
							" value='", "btnPrimero", "' title='", cTitle, "'",
							" onclick='botonPulsado(this)'", 
							">", 
							Base.getNL(), 
							Base.getTAB(3),
							"<img alt='inicio' "+ 
									"src='/web/base/img/irInicio.png'/>", 
							Base.getNL(), 
							Base.getTAB(2),
							"</button>");
			}
			// Concatenamos el boton a la cadena que usaremos para mostrar los botones.
			cCadena = cCadena.concat(cTextoBoton);

			//***********************************************************
			//                 BOTON "NAVEGACION:ANTERIOR".
			//***********************************************************
			//
			// Observamos si se deben ocultar el botón.
			lOcultarBoton = ocultarBotones && numPagina == 1;
			if (lOcultarBoton) {
				cTextoBoton = "";
			} else {
				cTitle = Propiedad.traduce("&GENBTN2010", pageContext); 
				cTextoBoton = 
					Cadenas.concatenar(
							Base.getNL(), 
							Base.getTAB(2),
							"<button type='submit'",
							" id='", "btnAnterior", "' name='btnPulsado'",  
							" class='", cClassBoton, "'", 
							" value='", "btnAnterior", "' title='", cTitle, "'",
							" onclick='botonPulsado(this)'", 
							">", 
							Base.getNL(), 
							Base.getTAB(3),
							"<img alt='anterior' src='/web/base/img/irAnterior.png'/>", 
							Base.getNL(), 
							Base.getTAB(2),
							"</button>");
			}
			// Concatenamos el boton a la cadena que usaremos para mostrar los botones.
			cCadena = cCadena.concat(cTextoBoton);


			//***********************************************************
			//                         INFORMACION
			//***********************************************************
			//
			cTextoInfo = textoInfo;
			// A textoInfo that is given is inserted as it is, with no span, no newline and no
			// textoInfoClass.
			if (cTextoInfo == null) {
				oNumRegistrosTotal = new NumeroEntero(numRegistrosTotal);
				cNumRegistrosTotal = Pagina.toPrint(oNumRegistrosTotal);
				// Rounds up to whole pages. With 25 records and 10 per page, (24/10)+1 = 3. With 0
				// records, integer division gives (-1/10) = 0, so it shows "1 de 1". A
				// numRegistrosPagina of 0 throws ArithmeticException here, which is rethrown at
				// the catch as JspException.
				nPaginas		   = ((numRegistrosTotal-1)/numRegistrosPagina)+1;
				
				// Si la aplicación no nos envía un "cTextoInfo", vamos a hacerlo.
				cTextoInfo = Cadenas.concatenar(
						Base.getNL(), 
						Base.getTAB(2),
						"<span class='", textoInfoClass, "'>",
						"Página ", String.valueOf(numPagina), " de ", String.valueOf(nPaginas), " (", 
						cNumRegistrosTotal, " registros)</span>");
			}
			// Concatenamos texto de info. 
			cCadena = cCadena.concat(cTextoInfo);
			

			//***********************************************************
			//                 BOTON "NAVEGACION:SIGUIENTE".
			//***********************************************************
			//
			// Observamos si se deben ocultar el botón.
			lOcultarBoton = ocultarBotones && numPagina*numRegistrosPagina >= numRegistrosTotal;
			// Hides Siguiente only once this page reaches the end of the records. With 10 per page
			// and 25 records, page 3 gives 30 >= 25 and is hidden, while page 2 gives 20 < 25 and
			// is shown. Ir al final uses the same test.
			if (lOcultarBoton) {
				cTextoBoton = "";
			} else {
				cTitle = Propiedad.traduce("&GENBTN2011", pageContext); 
				cTextoBoton = 
					Cadenas.concatenar(
							Base.getNL(), 
							Base.getTAB(2),
							"<button type='submit'",
							" id='", "btnSiguiente", "' name='btnPulsado'",  
							" class='", cClassBoton, "'", 
							" value='", "btnSiguiente", "' title='", cTitle, "'",
							" onclick='botonPulsado(this)'", 
							">", 
							Base.getNL(), 
							Base.getTAB(3),
							"<img alt='siguiente' src='/web/base/img/irSiguiente.png'/>", 
							Base.getNL(), 
							Base.getTAB(2),
							"</button>");
			}
			// Concatenamos el boton a la cadena que usaremos para mostrar los botones.
			cCadena = cCadena.concat(cTextoBoton);

			
			//***********************************************************
			//                 BOTON "NAVEGACION:IR AL FINAL".
			//***********************************************************
			//
			// Observamos si se deben ocultar el botón.
			lOcultarBoton = ocultarBotones && numPagina*numRegistrosPagina >= numRegistrosTotal;
			if (lOcultarBoton) {
				cTextoBoton = "";
			} else {
				cTitle = Propiedad.traduce("&GENBTN2012", pageContext); 
				cTextoBoton = 
					Cadenas.concatenar(
							Base.getNL(), 
							Base.getTAB(2),
							"<button type='submit'",
							" id='", "btnUltimo", "' name='btnPulsado'",  
							" class='", cClassBoton, "'", 
							" value='", "btnUltimo", "' title='", cTitle, "'",
							" onclick='botonPulsado(this)'", 
							">", 
							Base.getNL(), 
							Base.getTAB(3),
							"<img alt='final' src='/web/base/img/irFinal.png'/>", 
							Base.getNL(), 
							Base.getTAB(2),
							"</button>");
			}
			// Concatenamos el boton a la cadena que usaremos para mostrar los botones.
			cCadena = cCadena.concat(cTextoBoton);

			
			//***********************************************************
			//                RE-CONSTRUIMOS LA BOTONERA.
			//***********************************************************
			//
			cCadena = cCadena.concat(Base.getNL()).concat(Base.getTAB()).concat("</div>");
			// The whole bar is built first and written in a single call. If any step fails,
			// nothing is written.
			out.println(cCadena);

		} catch (Exception e) {
			// Only the message is carried over; the original exception is not attached as the
			// cause.
			throw new JspException(e.getMessage());
		}

		return SKIP_BODY;
	}
	
	/**
	 * Establece numPagina.
	 * @param _numPagina numero de pagina a establecer.
	 */
	public void setNumPagina(int _numPagina) {
		numPagina = _numPagina;
	}

	/**
	 * Establece numRegistrosPagina.
	 * @param _numRegistrosPagina numero de registros pagina a establecer.
	 */
	public void setNumRegistrosPagina(int _numRegistrosPagina) {
		numRegistrosPagina = _numRegistrosPagina;
	}

	/**
	 * Establece numRegistrosTotal.
	 * @param _numRegistrosTotal numero de registros total a establecer.
	 */
	public void setNumRegistrosTotal(int _numRegistrosTotal) {
		numRegistrosTotal = _numRegistrosTotal;
	}

	/**
	 * Establece botoneraClass.
	 * @param _botoneraClass botonera class.
	 */
	public void setBotoneraClass(String _botoneraClass) {
		botoneraClass = _botoneraClass;
	}

	/**
	 * Establece botoneraClassAdd.
	 * @param _botoneraClassAdd botonera class add.
	 */
	public void setBotoneraClassAdd(String _botoneraClassAdd) {
		botoneraClassAdd = _botoneraClassAdd;
	}

	/**
	 * Establece botonClass.
	 * @param _botonClass boton class.
	 */
	public void setBotonClass(String _botonClass) {
		botonClass = _botonClass;
	}

	/**
	 * Establece botonClassAdd.
	 * @param _botonClassAdd _boton class add a establecer.
	 */
	public void setBotonClassAdd(String _botonClassAdd) {
		botonClassAdd = _botonClassAdd;
	}

	/**
	 * Establece textoInfo a mostrar. Si es null, se genera un texto con la pagina actual.
	 * @param _textoInfo texto a establecer.
	 */
	public void setTextoInfo(String _textoInfo) {
		textoInfo = _textoInfo;
	}

	/**
	 * Establece textoInfoClass.
	 * @param _textoInfoClass texto info class a establecer.
	 */
	public void setTextoInfoClass(String _textoInfoClass) {
		textoInfoClass = _textoInfoClass;
	}

	/**
	 * Establece ocultarBotones a mostrar. Si true, no se mostraran los
	 * botones de navegacion que no son posibles en la propia pagina actual.
	 * @param _ocultarBotones busca ocultar botones
	 */
	public void setOcultarBotones(boolean _ocultarBotones) {
		ocultarBotones = _ocultarBotones;
	}

}
