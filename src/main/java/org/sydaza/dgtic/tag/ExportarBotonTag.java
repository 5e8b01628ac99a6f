package org.sydaza.dgtic.tag;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

import org.sydaza.agencia.apoyo.Propiedad;
import org.sydaza.agencia.infra.Base;
import org.sydaza.agencia.tag.Propiedades;
import org.sydaza.agencia.util.Cadenas;

/**
 *	ExportarBotonTag
 * <p>Crea un botón a exportar por la página ExportarServlet, se exportará
 * en forma de PDF, EXCEL, etc</br>
 * Ejemplo segun el interes del usuario:</p>
 * <pre>
 *	<public-exportar:boton>
 *		<public-exportar:boton tipo="PDF" 	    
 *	 		srcImg="/public-extensa/servlet/ImagenesServlet/img/pdf16.png"
 *	 		alt="alt_pdf"
 *	 		title="title_pdf"
 *	 		className="exportarBoton"
 *	 		paginaEjecutar="ExportarServlet"
 *	 		idVentana="exportar"
 *	 		funcionAbrirVentana="miAbrirVentanaExportar"/>
 *	</public-exportar:boton>
 *	</pre>
 * <p>Todos los atributos menos tipo son opcionales</p>
 * 
 */
public class ExportarBotonTag extends TagSupport {

	private static final long serialVersionUID = 1010681754474182667L;

	private String  tipo               = null;               // Tipo del fichero: PDF, CVS, EXCEL, etc.
	private String  nombreFichero      = null;               // Nombre del fichero exportado
	private String  srcImg             = null;               // Ruta de la imagen asociada al botón.
	private String  alt                = null;               // Texto alternativo si no se carga la imagen
	private String  title              = null;               // Texto mostrado cuando pasamos el ratón por encima del icono.
	private String  className          = null;               // Nombre de la clase de la imagen e icono.
	private String  paginaEjecutar     = null;
	private String  idVentana          = null;               // Ventana
	private String  funcionAbrirVentana= null;


	public ExportarBotonTag() {
		super();
	} // Fin de constructor

	/**
	 * Método <i>doStartTag</i>
	 * 
	 */
	public int doStartTag() throws JspException {
		try {
			// When nested in ExportarTag, the button is handed to that tag; otherwise it is
			// written straight to the page.
			ExportarTag oExportar = (ExportarTag)findAncestorWithClass(this, ExportarTag.class);
			
			String cId				= (id == null)        ? "" : " id='".concat(id).concat("'");
			String cClass        	= (className == null) ? ""  : " class='".concat(className).concat("'");
			// tipo is required: alt and title default from it. For example, tipo "PDF" gives alt
			// "PDF" and title "Exportar a PDF".
			String cAlt 			= (alt == null)       ? tipo       : alt;
			String cTitle           = (title == null)     ? "Exportar a ".concat(tipo) : title;
			String cFicExportado    = nombreFichero;
			if(cFicExportado == null && oExportar != null) {
				cFicExportado = oExportar.getNombreFichero();
			}
			// The file name is appended as an extra query parameter, as given.
			cFicExportado         = (cFicExportado == null)     ? "" : "&nombreFichero=".concat(cFicExportado);
		   
			String cIdVentana      = idVentana;
			if(cIdVentana == null && oExportar != null) {
				cIdVentana = oExportar.getIdVentana();
			}
			// Precedence is the tag's own attribute, then the ExportarTag's value, then
			// "exportar".
			if(cIdVentana == null)
				cIdVentana = "exportar";
			
			
			
			
			// Si nos ponen el tipo de exportación ya 
			// ponemos la imagen por defecto
			String cImagen = "";
			// A default image exists only for PDF, EXCEL and CSV and needs the page attribute
			// oPropiedades. Any other tipo leaves src empty.
			if(srcImg == null) {
				if(tipo.equals("PDF")) {
					cImagen = ((Propiedades)pageContext.getAttribute("oPropiedades")).getProperty("rutaEstaticosBase").concat("/img/pdf16.png");
				} else	
				if(tipo.equals("EXCEL")) {	
					cImagen = ((Propiedades)pageContext.getAttribute("oPropiedades")).getProperty("rutaEstaticosBase").concat("/img/excel16.png");
				} else			
				if(tipo.equals("CSV")) {		
					cImagen = ((Propiedades)pageContext.getAttribute("oPropiedades")).getProperty("rutaEstaticosBase").concat("/img/csv16.png");
				}
			} else {
				cImagen = srcImg;
			}
			
			String cPaginaEjecutar = paginaEjecutar;
			if(cPaginaEjecutar == null && oExportar != null) {
				cPaginaEjecutar = oExportar.getPaginaEjecutar();
			}
			if(cPaginaEjecutar == null) {
				cPaginaEjecutar = "ExportarServlet";
			}	
			
			// For example, "ExportarServlet?tipo=PDF&nombreFichero=informe".
			cPaginaEjecutar = Cadenas.concatenar(new String[] {cPaginaEjecutar, "?tipo=", tipo, cFicExportado});

			String cNombreTipo = "";
			if(oExportar != null) {
				// The "··PDF··" marker lets ExportarTag find the type name and replace or remove
				// it when it lays out the buttons.
				cNombreTipo = "··".concat(tipo).concat("··");
			}
			
			String cFuncionAbrirVentana = funcionAbrirVentana;
			if(cFuncionAbrirVentana == null && oExportar != null) {
				cFuncionAbrirVentana = oExportar.getFuncionAbrirVentana();
			}	

			// The helper is driven by hand only to collect its markup, which is placed around the
			// image.
			AbrirVentanaTag oAbrirVentana = new AbrirVentanaTag();	
			
			// Establecemos el contexto de la página.
			oAbrirVentana.setPageContext(pageContext);
			
			// Establecemos los datos necesarios de la ventana.
			oAbrirVentana.setIdVentana(cIdVentana);
			oAbrirVentana.setPagina(cPaginaEjecutar);
			oAbrirVentana.setTituloVentana("Exportar");
			oAbrirVentana.setTitleEnlace(cTitle);			
			oAbrirVentana.setNombreFuncion(cFuncionAbrirVentana);
					
			// Ejecutamos el tag sobre un cuerpo aparte, que se descarta: solo se quiere su texto.
			pageContext.pushBody();
			oAbrirVentana.doStartTag();
			oAbrirVentana.doEndTag();
			pageContext.popBody();

			// Obtenemos el código del tag
			String cAbrirVentanaStart = oAbrirVentana.getTextoStart();
			String cAbrirVentanaEnd = oAbrirVentana.getTextoEnd();
			
			String cCadena = Cadenas.concatenar(new String[] {cAbrirVentanaStart, Base.getNL(), Base.getTAB(3), "<img", cId, " alt='", cAlt, "'", cClass,  " src='", cImagen, "' />", cNombreTipo, Base.getNL(), Base.getTAB(2), cAbrirVentanaEnd});

			if(oExportar == null) {
				pageContext.getOut().println(cCadena);
			} else {				
				oExportar.addBoton(cCadena);
			}

			return Tag.SKIP_BODY;
		} catch (Exception e) {
	         // Any failure, including a missing tipo or oPropiedades, surfaces as a JspException
	         // carrying only the message.
	         throw new JspException(e.getMessage());
		} // Fin del try catch
	} // Fin de doStartTag



	public void setTipo(String _tipo) {
		tipo = _tipo;
	}

	public void setNombreFichero(String _nombreFichero) {
		// Translated when the attribute is set; the container sets pageContext before the
		// attributes.
		nombreFichero = Propiedad.traduce(_nombreFichero,pageContext);
	}
	public void setClassName(String _className) {
		className = _className;
	}
	public void setSrcImg(String _srcImg) {
		srcImg = _srcImg;
	}
	public void setAlt(String _alt) {
		alt = Propiedad.traduce(_alt,pageContext);
	}
	public void setTitle(String _title) {
		title = Propiedad.traduce(_title,pageContext);
	}
	public void setPaginaEjecutar(String _paginaEjecutar) {
		paginaEjecutar = _paginaEjecutar;
	}
	public void setIdVentana(String _idVentana) {
		idVentana = _idVentana;
	}
	public void setFuncionAbrirVentana(String _funcionAbrirVentana) {
		funcionAbrirVentana = _funcionAbrirVentana;
	}

} // Fin de class
