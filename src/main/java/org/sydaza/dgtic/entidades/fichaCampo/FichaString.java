/*
 * Describes a text field whose minimum and maximum hold Integer widths. validar adds a
 * required-value error, checks the trimmed length against each width only when a value exists and
 * that width is above zero, and then checks the format pattern. All errors go into the caller's
 * ResultadoException, which is returned.
 */
package org.sydaza.dgtic.entidades.fichaCampo;

import org.sydaza.agencia.excepciones.ResultadoException;
import org.sydaza.agencia.infra.MensajeFormateado;

public class FichaString extends FichaCampo {	
	
	// Constantes
		private static final long serialVersionUID = -3432698540989658346L;
	
	public FichaString(String _tabla, String _nombreBD, int _ancho, String _literal) {
		super(_tabla, _nombreBD, _ancho, _literal);
	}

	// Metodos de instancia	
	
	@Override
	public ResultadoException validar(ResultadoException _re) {
		
		ResultadoException oEx = _re;
		
		String cLiteral = this.getLiteral();
		// A null value skips the width checks; the required check alone reports it.
		String cValorCampo = this.getValorCampo();
		
		// Validar obligatorio
		if (this.isObligatorio())
			oEx = ValidarDatos.obligatorio(oEx, cLiteral, cValorCampo);

		// Si el dato no es nulo, validar los anchos
		if (cValorCampo != null) {
			
            // Ancho minimo
			if (this.getAnchoMin().intValue() > 0)
				oEx = ValidarDatos.anchoMin(oEx, cLiteral, cValorCampo, this.getAnchoMin());
			
			// Ancho maximo
			if (this.getAnchoMax().intValue() > 0) 
				oEx = ValidarDatos.anchoMax(oEx, cLiteral, cValorCampo, this.getAnchoMax());
			
		}
		
		// Formato
		String cER = this.getExpresionRegular();
		// This runs even for a null value, but formato ignores null or blank values, so only the
		// required check reports them.
		if (cER != null && cER.trim().length() > 0) 
			oEx = ValidarDatos.formato(oEx, cLiteral, cValorCampo, cER, this.getMensajeErrorER());
		
		return oEx;
	}
	
	// Gets y Sets
	
	@Override
	public String getValorIni() {
		return (String) super.getValorIni();
	}
	
	@Override
	public String getValorCampo() {
		return (String) super.getValorCampo();
	}
	
	public Integer getAnchoMin() {
		// validar unboxes this with intValue(), so a null minimum there raises
		// NullPointerException; setPropiedades always stores one.
		return (Integer) super.getMinimo();
	}	
	
	public Integer getAnchoMax() {
		return (Integer) super.getMaximo();
	}
	
	public void setValorCampo(String _valorCampo) {
		super.setValorCampo(_valorCampo);	
	}	
	
	public void setValorIni(String _valorIni) {
		super.setValorIni(_valorIni);
	}
	
	public void setAnchoMin(Integer _minimo) {
		super.setMinimo(_minimo);
	}

	public void setAnchoMax(Integer _maximo) {
		super.setMaximo(_maximo);
	}
	
	public void setPropiedades(String _formatoVer, String _valorIni, boolean _isObli, int _anchoMin, int _anchoMax, String _expresionRegular) {
		this.setPropiedades(_formatoVer, _valorIni, _isObli, _anchoMin, _anchoMax, _expresionRegular, null);
	}
	
	public void setPropiedades(String _formatoVer, String _valorIni, boolean _isObli, int _anchoMin, int _anchoMax, String _expresionRegular, MensajeFormateado _mensajeErrorER) {
		// Widths are boxed here; passing 0 for either one turns that check off in validar.
		super.setPropiedades(_formatoVer, _valorIni, _isObli, Integer.valueOf(_anchoMin), Integer.valueOf(_anchoMax), _expresionRegular, _mensajeErrorER);
	}	

}
