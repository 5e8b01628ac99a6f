/*
 * Static checks used by the field descriptors. Each takes a ResultadoException, adds at most one
 * error to it and returns the same object, so calls can be chained on one result.
 */
package org.sydaza.dgtic.entidades.fichaCampo;

import org.sydaza.agencia.excepciones.ErrorException;
import org.sydaza.agencia.excepciones.ResultadoException;
import org.sydaza.agencia.excepciones.ValorObligatorioException;
import org.sydaza.agencia.infra.MensajeFormateado;
import org.sydaza.agencia.util.Cadenas;

/**
 * <p>Solo hay métodos estáticos, así validamos de una forma más cómoda algunas propiedades triviales.</p>
 */
public class ValidarDatos {
	
	public static ResultadoException obligatorio(ResultadoException _re, String _nombreCampo, String _valorCampo) {
		ResultadoException oEx = _re;
		// A value of only spaces counts as missing.
		if (_valorCampo == null || _valorCampo.trim().length() == 0)
			oEx.addExcepcion(new ValorObligatorioException(_nombreCampo));
		return oEx;
	}
	
	public static ResultadoException anchoMax(ResultadoException _re, String _nombreCampo, String _valorCampo, int _ancho) {
		ResultadoException oEx = _re;
		// The length is taken after trimming; e.g. "  abcd " with a width of 3 trims to 4
		// characters and adds GENMSG0020.
		if (_valorCampo != null)
			if (_valorCampo.trim().length() > _ancho)
				oEx.addExcepcion(new ErrorException(new MensajeFormateado("GENMSG0020", MensajeFormateado.dameArray(_nombreCampo, String.valueOf(_ancho)))));
		return oEx;
	}
		
	public static ResultadoException anchoMin(ResultadoException _re, String _nombreCampo, String _valorCampo, int _ancho) {
		ResultadoException oEx = _re;
		// Also trimmed; e.g. " ab " with a width of 3 trims to 2 characters and adds GENMSG0021.
		if (_valorCampo != null)
			if (_valorCampo.trim().length() < _ancho)
				oEx.addExcepcion(new ErrorException(new MensajeFormateado("GENMSG0021", MensajeFormateado.dameArray(_nombreCampo, String.valueOf(_ancho)))));		
		return oEx;
	}
	
	public static ResultadoException formato(ResultadoException _re, String _nombreCampo, String _valorCampo, String _formato) {
		return formato(_re, _nombreCampo, _valorCampo, _formato, null);
	}

	public static ResultadoException formato(ResultadoException _re, String _nombreCampo, String _valorCampo, String _formato, MensajeFormateado _mensajeErrorER) {
		ResultadoException oEx = _re;
		
		// Controlar que el dato no esta vacio y que tiene definidas las expresiones regulares
		if (_valorCampo != null && 
			_valorCampo.trim().length() > 0 && 
			_formato != null && 
			_formato.trim().length() > 0) {
			// A given message replaces the generic GENMSG0032 text, which only carries the field
			// name.
			if (!Cadenas.esFormato(_valorCampo, _formato)) {
				if (_mensajeErrorER == null)
					oEx.addExcepcion(new ErrorException(new MensajeFormateado("GENMSG0032", MensajeFormateado.dameArray(_nombreCampo))));
				else
					oEx.addExcepcion(new ErrorException(_mensajeErrorER));
			}
		}
		
		return oEx;
	}
}
