package org.sydaza.dgtic.tag;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.sydaza.agencia.apoyo.Propiedad;
import org.sydaza.agencia.infra.Base;
import org.sydaza.agencia.util.Cadenas;

/**
 * Tag que agrupa campos bajo un título en un Fieldset, o en un conjunto de elementos sin consideración semántica (div).
 */

public class CampoGrupoTag extends BodyTagSupport {

	private static final long serialVersionUID = 136354293782905314L;
	
	/** Tipo de agrupación (FIELDSET o FICHA) */
	private String			tipo				= "FIELDSET";

	/** Clase CSS del grupo */
	private String			grupoClass			= null;
	
	/** Segunda clase CSS para el grupo (ha de concatenarse a la anterior) */
	private String			grupoClassAdd		= null;

	/** Texto del título */
	private String			tituloTexto			= null;

	/** Clase CSS del título */
	private String			tituloClass			= null;
	
	/** Valor del 'title' del título */
	private String			tituloTitle			= null;

	/** Segunda clase CSS para el título (ha de concatenarse a la anterior) */
	private String			tituloClassAdd		= null;

	/** Clase CSS del cuerpo del grupo */
	private String			cuerpoClass			= null;
	
	/** Segunda clase CSS para el cuerpo del grupo (ha de concatenarse a la anterior) */
	private String			cuerpoClassAdd		= null;
	
	
	/** Indica qué clases CSS han recibido el valor por defecto en esta ejecución */
	private boolean			grupoClassDefecto	= false;
	private boolean			tituloClassDefecto	= false;
	private boolean			cuerpoClassDefecto	= false;
	
	/** JspWriter */
	private JspWriter		out					= null;

	/**
	 * Constructor de la clase.
	 * 
	 */
	public CampoGrupoTag() {
		
		
		
	}

	/**
	 * Al comenzar la etiqueta asigna las clases CSS por defecto según el tipo de agrupación.
	 * 
	 */
	@Override
	public int doStartTag() throws JspException {
	  
		
		// Defaults fill only classes left null, so explicit classes take precedence. Any tipo
		// other than "FIELDSET" gets the Ficha defaults. The defaults are stored in the fields
		// themselves and cleared again at the end of the tag.
		grupoClassDefecto = grupoClass == null;
		tituloClassDefecto = tituloClass == null;
		cuerpoClassDefecto = cuerpoClass == null;
		if (tipo.equals("FIELDSET")) {

			if (grupoClass == null) {

				grupoClass = "campoGrupoFieldset";
				
			}

			if (tituloClass == null) {

				tituloClass = "campoGrupoTituloFieldset";
				
			}

			if (cuerpoClass == null) {
				
				cuerpoClass = "campoGrupoCuerpoFieldset";
				
			}
			
  	} else {
  		
			if (grupoClass == null) {

				grupoClass = "campoGrupoFicha";
				
			}

			if (tituloClass == null) {

				tituloClass = "campoGrupoTituloFicha";
				
			}

			if (cuerpoClass == null) {
				
				cuerpoClass = "campoGrupoCuerpoFicha";
				
			}
  		
  	}
		
		
		return super.doStartTag();
		
		
	}

	/**
	 * Al encontrase con la etiqueta de cierre, dibuja el grupo de elementos en el formulario.
	 * 
	 */
	public int doEndTag() throws JspTagException {
	  
	  
		
		try {

			// Only "FIELDSET" and "FICHA", compared case-sensitively, draw anything. Any other
			// tipo outputs nothing, even though it received Ficha classes at start.
			if (tipo.equals("FIELDSET")) {
				
				this.dibujarFieldset();
				
			}
			
			if (tipo.equals("FICHA")) {
				
				this.dibujarFicha();
				
			}
			
			return EVAL_PAGE;
			
		} catch (Exception e) {
			
			throw new JspTagException("IO Error: ".concat(String.valueOf(e.getMessage())));
			
		} finally {
			
			if (grupoClassDefecto) {
				grupoClass = null;
			}
			if (tituloClassDefecto) {
				tituloClass = null;
			}
			if (cuerpoClassDefecto) {
				cuerpoClass = null;
			}
			
		}
		
		
	}

	/**
	 * Dibuja un grupo de elementos en el formulario (fieldset, etc.).
	 * 
	 * @throws JspException
	 */
	private void dibujarFieldset() throws JspException {
	  
	  
		
		try {
			
			// Title and body ids derive from the tag id. For example, id "datos" gives "datos",
			// "datosTitulo" and "datosCuerpo". Without an id, none of the three is written.
			String	cId				= id == null ? "" : " id='".concat(id).concat("'");
			String	cIdTitulo		= id == null ? "" : " id='".concat(id).concat("Titulo'");
			String	cIdCuerpo		= id == null ? "" : " id='".concat(id).concat("Cuerpo'");

			String	cClassGrupo		= grupoClass;
			String	cClassTitulo	= tituloClass;
			String	cClassCuerpo	= cuerpoClass;
			String	cCadena			= null;
			// The span's title attribute is always written, empty when tituloTitle is unset.
			String	cTitleTitulo	= tituloTitle == null ? "" : tituloTitle;

			out = pageContext.getOut();
			
			if (grupoClassAdd != null) {
				
				cClassGrupo = cClassGrupo.concat(" ").concat(grupoClassAdd);
				
			}
			
			cCadena = "<fieldset".concat(cId).concat(" class='").concat(cClassGrupo).concat("'>");
			
			out.println();
			out.println(cCadena);
			
			
			if (tituloTexto != null) {
				
				if (tituloClassAdd != null) {
					
					cClassTitulo = cClassTitulo.concat(" ").concat(tituloClassAdd);
					
				}
				
				cCadena = Cadenas.concatenar(new String[]{Base.getTAB(), "<legend", cIdTitulo , " class='", cClassTitulo, "'>",
				                                          "<span title='", cTitleTitulo, "'>", tituloTexto, "</span>",
				                                          "</legend>"});
				
				out.println(cCadena);
				
			}
			
			
			if (cuerpoClassAdd != null) {
				
				cClassCuerpo = cClassCuerpo.concat(" ").concat(cuerpoClassAdd);
				
			}
			
			cCadena = Base.getTAB(2).concat("<div").concat(cIdCuerpo).concat(" class='").concat(cClassCuerpo).concat("'>");
			
			out.println();
			out.println(cCadena);
			
			if (bodyContent != null) {
				
				// The buffered body is trimmed and written inside the body div. It is null when
				// the tag has no body.
				out.println(bodyContent.getString().trim());
				
			}
			
			out.println(Base.getTAB().concat("</div>"));
			
			out.println("</fieldset>");
			
		} catch (IOException e) {

			throw new JspException(e.getMessage());
			
		}
		
		
	}
	
	/**
	 * Same structure as dibujarFieldset, with div elements in place of fieldset and legend.
	 */
	private void dibujarFicha() throws JspException {
	  
	  
		
		try {
			
			String	cId				= id == null ? "" : " id='".concat(id).concat("'");
			String	cIdTitulo		= id == null ? "" : " id='".concat(id).concat("Titulo'");
			String	cIdCuerpo		= id == null ? "" : " id='".concat(id).concat("Cuerpo'");

			String	cClassGrupo		= grupoClass;
			String	cClassTitulo	= tituloClass;
			String	cClassCuerpo	= cuerpoClass;
			String	cCadena			= null;
			String	cTitleTitulo	= tituloTitle == null ? "" : tituloTitle;

			out = pageContext.getOut();
			
			if (grupoClassAdd != null) {
				
				cClassGrupo = cClassGrupo.concat(" ").concat(grupoClassAdd);
				
			}
			
			cCadena = "<div".concat(cId).concat(" class='").concat(cClassGrupo).concat("'>");
			
			out.println();
			out.println(cCadena);
			
			
			if (tituloTexto != null) {
				
				if (tituloClassAdd != null) {
					
					cClassTitulo = cClassTitulo.concat(" ").concat(tituloClassAdd);
					
				}
				
				cCadena = Cadenas.concatenar(new String[]{Base.getTAB(), "<div ", cIdTitulo , " class='", cClassTitulo, "'>",
				                                          "<span title='", cTitleTitulo, "'>", tituloTexto, "</span>",
				                                          "</div>"});
				
				out.println(cCadena);
				
			}
			
			
			if (cuerpoClassAdd != null) {
				
				cClassCuerpo = cClassCuerpo.concat(" ").concat(cuerpoClassAdd);
				
			}
			
			cCadena = Base.getTAB(2).concat("<div").concat(cIdCuerpo).concat(" class='").concat(cClassCuerpo).concat("'>");
			
			out.println();
			out.println(cCadena);
			
			if (bodyContent != null) {
				
				out.println(bodyContent.getString().trim());
				
			}
			
			out.println(Base.getTAB().concat("</div>"));
			
			out.println("</div>");
			
		} catch (IOException e) {

			throw new JspException(e.getMessage());
			
		}
		
		
	}

	/* SETTERS */
	
	public void setTipo(String _tipo) {
		
		tipo = _tipo;
		
	}

	public void setGrupoClass(String _grupoClass) {

		grupoClass = _grupoClass;
		
	}

	public void setGrupoClassAdd(String _grupoClassAdd) {

		grupoClassAdd = _grupoClassAdd;
		
	}

	public void setTituloTexto(String _tituloTexto) {

		// Translated through pageContext when set.
		tituloTexto = Propiedad.traduce(_tituloTexto, pageContext);
		
	}

	public void setTituloClass(String _tituloClass) {

		tituloClass = _tituloClass;
		
	}

	public void setTituloTitle(String _tituloTitle) {

		tituloTitle = _tituloTitle;
		
	}

	public void setTituloClassAdd(String _tituloClassAdd) {

		tituloClassAdd = _tituloClassAdd;
		
	}

	public void setCuerpoClass(String _cuerpoClass) {

		cuerpoClass = _cuerpoClass;
		
	}

	public void setCuerpoClassAdd(String _cuerpoClassAdd) {

		cuerpoClassAdd = _cuerpoClassAdd;
		
	}
	
  
}
