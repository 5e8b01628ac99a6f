/*
 * Groups export buttons into one `<div>`. doStartTag resets the button list and settles the window
 * id and open-function defaults, which nested buttons read through the protected getters and then
 * hand back through addBoton. doEndTag chooses a list or line layout from the number of buttons,
 * rewrites each button's "··TIPO··" marker and writes everything out. Buttons can only be added
 * between doStartTag and doEndTag.
 */
package org.sydaza.dgtic.tag;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.Tag;

import org.sydaza.agencia.apoyo.Propiedad;
import org.sydaza.agencia.infra.Base;
import org.sydaza.agencia.util.Cadenas;

/**
 * ExportarTag.
 * <p>Pinta un division que contendrá todos los enlaces a las
 * ventanas a través del atributo id.
 * Para el nombre de las ventanas lo cogeremos del atributo idVentana,
 * si no se indica se usa "exportar".</p>
 * 
 */
public class ExportarTag extends BodyTagSupport {

   private static final long serialVersionUID = -6650416587410266921L;

   private String paginaEjecutar   	 = null;
   private String nombreFichero      = null;
   private String posicion           = null;
   private String idVentana          = null;
   private String idLista			 = "exportaciones";
   private String literalLista 		 = "Exportar a ...";
   private String funcionAbrirVentana = null;
   
   private List<String> aBotones     = null;
   
   private String cIdVentana			 = null;
   private String cPosicion			 = null;
   private String cFuncionAbrirVentana;

   /**
     * Método <i>doStartTag</i>
     */
    public int doStartTag() throws JspException {
       // The list is rebuilt on each start, so a reused handler does not write earlier buttons
       // again.
       aBotones           = new ArrayList<String>();
       // The resolved values live in separate fields, so the attribute fields keep what the page
       // set.
       cIdVentana         = (idVentana == null)         ? "exportar"        : idVentana;
   	   cFuncionAbrirVentana = (funcionAbrirVentana == null) ? "abrirVentanaExportar" : funcionAbrirVentana;
        return super.doStartTag();
    } // Fin de doStartTag

  /**
   * doEnd.
   */
  public int doEndTag() throws JspTagException {
      JspWriter out = pageContext.getOut();
      String cId = (id == null) ? "botonesExportar" : id;
      try {
         out.println("<div id='".concat(cId).concat("'>"));
              
         // With no posicion, three buttons give "LISTA" and two give "LINEA".
         cPosicion = (posicion == null) ?  (aBotones.size()>2 ? "LISTA" : "LINEA") : posicion;
         if ("LISTA".equals(cPosicion)) {
         	out.println(Base.getNL().concat(Base.getTAB()).concat(literalLista));
         	out.println(Base.getNL().concat(Base.getTAB()).concat("<div id='").concat(idLista).concat("'>"));
         }
         String cSusti;
         String cNombreTipo;
         for(String oBoton : aBotones) {
         	cNombreTipo = getNombreTipo(oBoton);
         	if(cNombreTipo != null) {
         		// In LISTA mode, "··PDF··" becomes a new line, tabs and "PDF", so the type name
         		// shows next to the icon. In LINEA mode the marker is removed. The substring drops
         		// the two-character markers at each end.
         		cSusti = "LISTA".equals(cPosicion) ?  Base.getNL().concat(Base.getTAB(3)).concat(cNombreTipo.substring(2, cNombreTipo.length()-2)) : "";
         		oBoton = Cadenas.sustiTexto(oBoton, cNombreTipo, cSusti);
         	}
        	out.println(oBoton);
         }
         if (cPosicion.equals("LISTA")) {
         	out.println(Base.getNL().concat(Base.getTAB()).concat("</div>"));
         }
         out.println("</div>");
         
         return Tag.EVAL_PAGE;
      } catch (Exception e){
         // String.valueOf turns a null message into "null", because concat would throw on null.
         throw new JspTagException("IO Error: ".concat(String.valueOf(e.getMessage())));
      }
  }
	
	/**
	 * Returns the first "··X··" marker, markers included, or null. For "<a>··PDF··</a>", the start
	 * is 3 and the end is 8, so substring(3,10) gives "··PDF··". With no marker, both searches
	 * give -1. With a single marker, the second search gives -1. In both cases the result is null.
	 */
	private String getNombreTipo(String _boton) {
		String cNombreTipo = null;
		int nPosIni = _boton.indexOf("··");
		int nPosFin = _boton.indexOf("··", nPosIni+1);
		if (nPosFin > nPosIni) {
			cNombreTipo = _boton.substring(nPosIni,nPosFin+2);
		}
		return cNombreTipo;
	}
	
	/**
	 * Only works after doStartTag has created the list.
	 */
	protected void addBoton(String _boton) {
		aBotones.add(_boton);
	}
	
	protected String getPaginaEjecutar() {
		return paginaEjecutar;
	}
	
	/**
	 * Returns the resolved id, which is null until doStartTag has run.
	 */
	protected String getIdVentana() {
		return cIdVentana;
	}
	
	protected String getPosicion() {
		return cPosicion;
	}
	
	protected String getFuncionAbrirVentana() {
		return cFuncionAbrirVentana;
	}
	
	protected String getNombreFichero() {
		return nombreFichero;
	}
	
	public void setIdVentana(String _idVentana) {
		idVentana = _idVentana;
	}
	public void setPaginaEjecutar(String _paginaEjecutar) {
		paginaEjecutar = _paginaEjecutar;
	}
	public void setPosicion(String _posicion) {
		posicion = _posicion;
	}
	public void setIdLista(String _idLista) {
		idLista = _idLista;
	}
	public void setLiteralLista(String _literalLista) {
		literalLista = _literalLista;
	}
	public void setFuncionAbrirVentana(String _funcionAbrirVentana) {
		funcionAbrirVentana = _funcionAbrirVentana;
	}
	public void setNombreFichero(String _nombreFichero) {
		// The name is translated through pageContext when the attribute is set.
		nombreFichero = Propiedad.traduce(_nombreFichero, pageContext);
	}

}
