package org.sydaza.dgtic.tag;

import java.io.IOException;
import java.util.ArrayList;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.sydaza.agencia.infra.Base;
import org.sydaza.agencia.infra.Pagina;

/**
 * Tag para cargar el Objeto {@link Botones}
 *
 */
public class BotonesTag extends BodyTagSupport {


	private static final long serialVersionUID = -2433554222312593999L;

	/**
	 * The key is the Pagina class name, read from page scope only.
	 */
	private static String attrPagina = Pagina.class.getName();

	protected  Botones oBotones   = null;
	private 	int 	    tipoBotones = 2;
	private	    String 	 classBotonera = null;
	private	    String 	 classBoton = "botonesBOTON";
	private     int      modelo     = 0;
	private	    String 	acciones   = "";
	private     String    eventos    = null;


	/**
	 * Arranca el tag, simplemente tiene construir las caracteristicas básicas del tag.
	 * @return EVAL_BODY_BUFFERED - Se ejecuta el body.
	 */
	public int doStartTag() throws JspException {
		Pagina oPagina;

		oPagina = (Pagina) pageContext.getAttribute(attrPagina);

		oBotones = new Botones(modelo,tipoBotones,classBoton,eventos,acciones,oPagina,pageContext);

		// Stored in page scope under the tag id, which is the name BotonesTei declares as a
		// scripting variable. The id therefore has to be set.
		pageContext.setAttribute(id, oBotones);

		// The body is buffered, not written through. doEndTag writes it after the buttons, so body
		// markup always comes after them inside the div.
		return EVAL_BODY_BUFFERED;
	}


	/**
	 * Finaliza el tag, pinta los botones .
	 *
	 * @return EVAL_PAGE
	 */
	public int doEndTag() throws JspTagException {
		JspWriter out 	 	   = pageContext.getOut();
		// With no classBotonera, the div is written with no class attribute.
		String    cClass       = classBotonera==null?"":" class='".concat(classBotonera).concat("'"); 


		try {

			out.println(Base.getNL());
			out.println("<!--   __________________________________________________________________  -->");
			out.println("<!--   ______________________  INICIO BOTONES  __________________________  -->");
			// The tag id is also used as the id of the HTML div.
			out.println("<div id='".concat(id).concat("'").concat(cClass).concat(">"));

			// Mostramos los botones con las caracteristicas que correspondan
			mostrarBotones();

			// bodyContent is null when the tag has no body.
			if (bodyContent != null) {
				// Escribir cadena cuerpo etiqueta
				bodyContent.writeOut(bodyContent.getEnclosingWriter());
			}


			//---------------------------------
			out.println(new StringBuilder(String.valueOf(Base.getNL())).append("</div>").toString());
			out.println("<!--   ______________________  FIN    BOTONES  __________________________  -->");
			out.println("<!--   __________________________________________________________________  -->");

			return EVAL_PAGE;

		} catch (Exception e) {

			// The exception is kept in the request as "oExcepcion" before rethrowing, so later
			// handling in the same request can read it.
			pageContext.getRequest().setAttribute("oExcepcion", e);
			throw new JspTagException(e.getMessage());

		}
	}


	/**
	 * Escribe las lineas HTML de la botonera en 'oBotones'.
	 */
	private void mostrarBotones() throws JspException{

		JspWriter out;
		out = pageContext.getOut();
		try {
			ArrayList<String>  aBotones;
			aBotones = (ArrayList<String>) oBotones.getHTMLBotones();
			for (String cLinea : aBotones) {
				out.println(cLinea);
			}
		}catch(IOException e){
			throw new JspException(e.getMessage());
		}
	}

	/**
	 * @return oBotones
	 */
	protected Botones getBotones() {
		return oBotones;
	}


	/**
	 * @param _id id a establecer
	 */
	public void setId(String _id) {
		id = _id;
	}

	/**
	 * Establece el numero de modelo, es decir, la caracteristicas de ese modelo
	 * @param _modelo modelo
	 */
	public void setModelo(int _modelo) {
		modelo = _modelo;
	}


	/**
	 * @param _tipo tipoBotones a establecer
	 */
	public void setTipoBotones(int _tipo) {
		tipoBotones = _tipo;
	}

	/**
	 * @param _classBotonera class de la botonera
	 */
	public void setClassBotonera(String _classBotonera) {
		classBotonera = _classBotonera;
	}
	
	/**
	 * @param _classBoton class del boton
	 */
	public void setClassBoton(String _classBoton) {
		classBoton = _classBoton;
	}

	/**
	 * @param _acciones acciones a establecer
	 */
	public void setAcciones(String _acciones) {
		acciones = _acciones;
	}

	
	/**
	 * @param _eventos los que se deberian añadir al boton
	 */
	public void setEventos (String _eventos) {
		this.eventos =_eventos;
	}


}
