/*
 * Applies the user's last action to the page's DatosSfl. It reloads the page attributes from the
 * request, hides the locate, sort and filter panels, and records the marks of the current screen
 * when asked. It then either resets for a new sort order or acts on the button named by idPulsado.
 * A changed _ordena value or a requested direction change takes precedence over the buttons, while
 * btnSituarse and btnOrdenar are handled afterwards in either case.
 */
package org.sydaza.dgtic.tag;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import org.sydaza.agencia.infra.DatosSfl;
import org.sydaza.agencia.infra.Pagina;
import org.sydaza.agencia.tag.PaginaTag;

public class SubficheroRellamarTag extends TagSupport {

	private static final long serialVersionUID = -4116533805541564313L;

	private String idPulsado = null; 
	private boolean marcados = false;
	private Boolean cambiarDireccion = null;
	private String encoding = null;

	public int doStartTag() throws JspException {
		try {
			HttpServletRequest request = (HttpServletRequest) this.pageContext.getRequest();
			Pagina oPagina = PaginaTag.getPagina(this.pageContext);
			DatosSfl oDatosSfl = oPagina.getDatosSfl();
			int nPantalla = oDatosSfl.getPantalla();
			boolean lOrdenar;
			int i;
			String cOrdenar, cEncoding;
			char cDireccion;
			boolean lCambiarDireccion, lCambioOrden;

			// Request values are decoded as UTF-8 unless an encoding attribute is given.
			cEncoding = (this.encoding == null ? "UTF-8" : this.encoding);
			oPagina.setAtributos(request, cEncoding);

			// The panels are hidden on each request, and only the matching button below shows one
			// again.
			oDatosSfl.setVerSituar(false);
			oDatosSfl.setVerOrdenar(false);
			oDatosSfl.setVerFiltrar(false);

			if (this.marcados) {
				oDatosSfl.setMarcadosPantalla(request);
			}

			cOrdenar = Pagina.getValor (request, "_ordena", oDatosSfl.getOrdena());
			// Only the first character of the requested direction is kept.
			cDireccion = Pagina.getValor (request, "_direccionOrden", String.valueOf(oDatosSfl.getDireccionOrden())).charAt(0);
			oDatosSfl.setDireccionOrden(cDireccion);
			lCambiarDireccion = (this.cambiarDireccion == null ? false : this.cambiarDireccion.booleanValue());
			lCambioOrden = !cOrdenar.equals(oDatosSfl.getOrdena());
			lOrdenar = (lCambiarDireccion || lCambioOrden);
			
			if (lOrdenar) {
				// A new order clears the locate position and keys, returns to screen 1 and
				// remembers the previous order.
				oDatosSfl.limpiarSituar();
				oDatosSfl.setClaves(new ArrayList<>(0));
				oDatosSfl.setPantalla(1);
				oDatosSfl.setOrdenaAnt(oDatosSfl.getOrdena());
				oDatosSfl.setOrdena(cOrdenar);
				// A new column gets 'N'; the same column toggles the direction, e.g. 'A' becomes
				// 'D', and any other value becomes 'A'.
				cDireccion = (lCambioOrden ? 'N' : (oDatosSfl.getDireccionOrden() == 'A' ? 'D' : 'A'));
				oDatosSfl.setDireccionOrden(cDireccion);
			} else if (!("".equals(this.idPulsado))) {
				if (this.idPulsado.equals("btnPrimero")) {
					nPantalla = 1;
					oDatosSfl.setPantalla(nPantalla);
					oDatosSfl.limpiarSituar();
				} else if (this.idPulsado.equals("btnAnterior")) {
					// Never goes below screen 1.
					i = (nPantalla <= 1 ? 1 : (nPantalla - 1));
					nPantalla = i;
					oDatosSfl.setPantalla(nPantalla);
				} else if (this.idPulsado.equals("btnSiguiente")) {
					// No upper bound is applied here.
					i = nPantalla + 1;
					nPantalla = i;
					oDatosSfl.setPantalla(nPantalla);
				} else if (this.idPulsado.equals("btnUltimo")) {
					// The last screen follows from the total of records and the records per screen.
					nPantalla = (oDatosSfl.getRegistrosTotales() + oDatosSfl.getRegistrosPantalla() - 1) / oDatosSfl.getRegistrosPantalla();
					// E.g. 45 records at 10 per screen give (45 + 9) / 10 = 5; 40 records give 49
					// / 10 = 4.
					oDatosSfl.setPantalla(nPantalla);
					oDatosSfl.limpiarSituar();
				} else if (this.idPulsado.equals("btnFiltro") || this.idPulsado.equals("btnFiltroActivo")) {
					oDatosSfl.setVerFiltrar(true);
				} else if (this.idPulsado.equals("btnSituar")) {
					oDatosSfl.setVerSituar(true);
				} else if (this.idPulsado.equals("btnOrden")) {
					oDatosSfl.setVerOrdenar(true);
				} else if (this.idPulsado.equals("btnFiltrar")) {
					oDatosSfl.setClaves(new ArrayList<>(0));
					oDatosSfl.setPantalla(1);
					oDatosSfl.setFiltrar(request);
				} else if (this.idPulsado.equals("btnMarcar")) {
					// Marking or unmarking all resets to screen 1 and clears the stored highest
					// screen and mark.
					oDatosSfl.setMarcadosMasivo("TODOS");
					oDatosSfl.setPantalla(1);
					oDatosSfl.setPantallaMax(0);
					oDatosSfl.setMarcaMax("");
				} else if (this.idPulsado.equals("btnDesmarcar")) {
					oDatosSfl.setMarcadosMasivo("NINGUNO");
					oDatosSfl.setPantalla(1);
					oDatosSfl.setPantallaMax(0);
					oDatosSfl.setMarcaMax("");
				}
			}
			// These two checks are outside the preceding if/else chain, so they also run when the
			// sort order has just changed.
			if (this.idPulsado.equals("btnSituarse")) {
				oDatosSfl.setClaves(new ArrayList<>(0));
				oDatosSfl.setPantalla(1);
				oDatosSfl.setSituar(request);
			}
			if (this.idPulsado.equals("btnOrdenar")) {
				oDatosSfl.setClaves(new ArrayList<>(0));
				oDatosSfl.setPantalla(1);
			}
		} catch (Exception e) {
			throw new JspException(e.getMessage());
		}
		return super.doStartTag();
	}

	public void setIdPulsado(String _idPulsado) {
		this.idPulsado = _idPulsado;
	}

	public void setMarcados(boolean _marcados) {
		this.marcados = _marcados;
	}

	public void setCambiarDireccion(Boolean _cambiarDireccion) {
		this.cambiarDireccion = _cambiarDireccion;
	}

	public void setEncoding(String _encoding) {
		this.encoding = _encoding;
	}
}
