package org.sydaza.agencia.tag;

import Saicar.Infra.SesionVirtual;
import Saicar.Recursos.Transferencias.Transferencias;

import java.util.Hashtable;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

import org.sydaza.agencia.infra.Pagina;

/**
 * <p> Crear un objeto que identifique el fragmento de página mostrado. Almacena una instancia
 * en el pageContext. La clave es el nombre de la clase Pagina;
 * <b>funciona de forma anidada.</b>
 * </p>
 * @see org.sydaza.agencia.infra.Pagina
 */
public class PaginaTag extends TagSupport {

	private static final long serialVersionUID = -5399848075869494041L;

	private static String  attrPagina  = Pagina.class .getName();

	// ---------------------------------------------------------------------------------- VARIABLES DE INSTANCIA

	private String      nombreVentana = null;
	private boolean     iniciaNavegar = false;
	private ServletRequest objetoRequest = null;
	SesionVirtual oSesion = null;
	Pagina oPagina = null;
	Hashtable<String, Pagina> aPaginas = null;

    // --------------------------------------------------------------------------------------------------------- RUN

    /**
     * El tipo de retorno es condicional y se indica al final del método.
     */
    @Override
	@SuppressWarnings("unchecked")   // El casting de la información recuperada.
	public int doStartTag () throws JspException
    {
    	HttpServletRequest request = (HttpServletRequest) (objetoRequest==null ? pageContext.getRequest() : objetoRequest);
		HttpServletResponse     response          = (HttpServletResponse)     pageContext.getResponse();
		Transferencias oTran = null;
		
		if (objetoRequest!=null) {
			try {
				oTran = new Transferencias(pageContext.getServletConfig(), request, response);
			} catch (Exception e) {
				oTran = null;
			}
		}
		
		this.oSesion = null;
		this.oPagina = null;
		this.aPaginas = null;
		
		try {
			// Se rellena de objetos de sesión.
			
			oSesion = SesionVirtual.getSesion(request);
			if (oSesion!=null) {
				this.aPaginas = (Hashtable <String, Pagina> ) oSesion.getAttribute("PAGINAS");
			}
			if (this.aPaginas==null) {
				this.aPaginas = new Hashtable <String, Pagina> (0);
			}
			// Se recupera el id de página de origen. Será vacío en una navegación estándar.
			String  idPagina          = (oTran==null ?
					Pagina.getValor(request, "_idPagina", "") :
					Pagina.getValor(oTran, "_idPagina", ""));
			if (!"".equals(idPagina)) {
				oPagina = this.aPaginas.get(idPagina);
				// Se eliminan las hijas de la página principal.
				String cIdOrigen = oTran==null ?
						Pagina.getValor(request, "_idOrigen", "") :
						Pagina.getValor(oTran, "_idOrigen", "");
				if (!"".equals(cIdOrigen)) {
					this.eliminarHijos(idPagina, cIdOrigen);
				}
			}
			// Si la página no existe se crea,
			if (oPagina==null) {
				idPagina   = String.valueOf(System.currentTimeMillis());
				oPagina    = new Pagina(idPagina);
				oPagina.setResponse(response);
				oPagina.setRequest(request);
				this.aPaginas.put(idPagina, oPagina);
			}
			oPagina.setNombreVentana(this.nombreVentana);
			oPagina.setIniciaNavegar(this.iniciaNavegar);
			if (aPaginas!=null) {
				if (oSesion!=null) {
					oSesion.setAttribute("PAGINAS", this.aPaginas);
				}
				pageContext.setAttribute(id,           oPagina);
				pageContext.setAttribute(attrPagina,   oPagina);
			}
		} catch (Exception e) {
			throw new JspException(e.getMessage());
		}
		return super.doStartTag();
    }
    
    public static Pagina getPagina (PageContext page) {
    	return (Pagina) page.getAttribute(attrPagina);
    }


    // ------------------------------------------------------------------------------------------- MÉTODOS PRIVIADOS

    /**
     * Elimina los hijos del nivel padre.
     * @param _navegaPadre Nivel padre, base de borrado.
     * @param _navegaOrigen Rama principal.
     */
	private void eliminarHijos (final String _navegaPadre, final String _navegaOrigen) {
		Pagina oPag        = null;
		String cId            = _navegaOrigen;
		
		while (!cId.equals(_navegaPadre) && this.aPaginas.containsKey(cId))  {
			oPag = (Pagina) this.aPaginas.get(cId);
			this.aPaginas.remove(cId);
			cId = oPag.getIdPadre();
		}
	}
    // ------------------------------------------------------------------------------------------------- INSTANCIA

	/**
	 * Indica que esta página corresponde a la raíz de la navegación.
	 * @param _iniciaNavegar La página de raíz de navegación.
	 */
	public void setIniciaNavegar (boolean _iniciaNavegar) { this.iniciaNavegar = _iniciaNavegar; }

	/**
	 * Asigna un nombre a la ventana desde donde se ejecutó el link. Opcional.
	 * @param _nombreVentana  Nombre lógico de la ventana.
	 */
	public void setNombreVentana (final String _nombreVentana) { this.nombreVentana = _nombreVentana; }

	/**
	 * Establecemos un objeto que debe utilizarse como request.
	 * @param _objetoRequest Objeto a utilizar.
	 */
	public void setObjetoRequest(final ServletRequest _objetoRequest) { 
		this.objetoRequest = _objetoRequest;
	}
}
