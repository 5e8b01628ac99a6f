/*
 * Describes a numeric field and checks its current value against its rules. validar appends every
 * failed rule to the ResultadoException it receives and returns that same object: first the
 * required check, then the lower and upper bounds, then the format pattern. The value, bounds and
 * pattern live in FichaCampo and are cast back to Numero here. One family of setPropiedades
 * overloads takes a ready pattern. The other builds the pattern from integer and decimal digit
 * counts and keeps those counts, so validar can word a default format message from them.
 */
package org.sydaza.dgtic.entidades.fichaCampo;

import org.sydaza.agencia.excepciones.ErrorException;
import org.sydaza.agencia.excepciones.ResultadoException;
import org.sydaza.agencia.infra.MensajeFormateado;
import org.sydaza.agencia.tipos.Numero;
import org.sydaza.agencia.tipos.NumeroDecimal;
import org.sydaza.agencia.tipos.NumeroEntero;
import org.sydaza.agencia.util.Cadenas;

public class FichaNumero extends FichaCampo {
	
	// Constantes
		private static final long serialVersionUID = 123279780220363077L;
	
	// Atributos
		private int enteros = -1;
		/**
		 * A negative value is reported as "0" decimals in the default format message.
		 */
		private int decimales = -1;
		
		
	public FichaNumero(String _tabla, String _nombreBD, int _ancho, String _literal) {
		super(_tabla, _nombreBD, _ancho, _literal);
	}
	
	// Metodos de instancia	
	
	@Override
	public ResultadoException validar(ResultadoException _re) {
		
		// Errors accumulate in the caller's object instead of being thrown, so one call can report
		// several failures.
		ResultadoException oEx = _re;
		
		String cLiteral = this.getLiteral();
		Numero oValorCampo = this.getValorCampo();
		// The checks work on the text as entered; with no value, only the required check can add
		// an error.
		String cValorCampo = (oValorCampo == null ? null : oValorCampo.getValorOriginal());
		
		// Validar obligatorio
		if (this.isObligatorio())
			oEx = ValidarDatos.obligatorio(oEx, cLiteral, cValorCampo);

		// Si el dato no es nulo, seguir validando
		if (cValorCampo != null) {

			// Valor minimo
			if (this.getMinimo() != null) {
				
				// Se comprueba si el dato es entero
				if (oValorCampo instanceof NumeroEntero && (oValorCampo.esNulo() || oValorCampo.intValor() < this.getValorMin().intValor()))	
					oEx.addExcepcion(new ErrorException(new MensajeFormateado("GENMSG0015", 
																			  MensajeFormateado.dameArray(cLiteral, String.valueOf(this.getValorMin().intValor())))));
				
				// Se comprueba si el dato es decimal
				if (oValorCampo instanceof NumeroDecimal && (oValorCampo.esNulo() || oValorCampo.doubleValor() < this.getValorMin().doubleValor())) {
					// A value that is null inside its Numero also fails this bound; e.g. 2.5
					// against a minimum of 3.0 adds GENMSG0015 with the literal and "3.0".
					oEx.addExcepcion(new ErrorException(new MensajeFormateado("GENMSG0015", 
																			  MensajeFormateado.dameArray(cLiteral, String.valueOf(this.getValorMin().doubleValor())))));
				}
				
			}
			
			// Valor maximo			
			if (this.getMaximo() != null) {
				
				// Se comprueba si el dato es entero
				if (oValorCampo instanceof NumeroEntero && (oValorCampo.esNulo() || oValorCampo.intValor() > this.getValorMax().intValor())) {
					// Same shape as the minimum check; e.g. an integer 12 against a maximum of 10
					// adds GENMSG0018 with "10".
					oEx.addExcepcion(new ErrorException(new MensajeFormateado("GENMSG0018",
																			  MensajeFormateado.dameArray(cLiteral, String.valueOf(this.getValorMax().intValor())))));
				}
				
				// Se comprueba si el dato es decimal
				if (oValorCampo instanceof NumeroDecimal && (oValorCampo.esNulo() || oValorCampo.doubleValor() > this.getValorMax().doubleValor())) {
					oEx.addExcepcion(new ErrorException(new MensajeFormateado("GENMSG0018",
																			  MensajeFormateado.dameArray(cLiteral, String.valueOf(this.getValorMax().doubleValor())))));
				}
				
			}
			
			// Formato
			String cER = this.getExpresionRegular();
			// A blank pattern disables the format check entirely.
			if (cER != null && cER.trim().length() > 0) {
				MensajeFormateado oMensajeErrorER = this.getMensajeErrorER();
				// Poner el mensaje de error de formato si no viene definido en la propiedad y si dicha propiedad esta definida
				if (oMensajeErrorER == null && enteros > 0) {
					// Reached only when no message was supplied and the digit-count overload was
					// used; e.g. enteros 5 and decimales -1 give the arguments (literal, "5",
					// "0").
					String cEnteros = String.valueOf(this.getEnteros());
					String cDecimales = (decimales < 0 ? "0" : String.valueOf(decimales));
					oMensajeErrorER = new MensajeFormateado("GENMSG0045", MensajeFormateado.dameArray(cLiteral, cEnteros, cDecimales));
				}
				// If the message is still null here, formato falls back to the generic GENMSG0032
				// text.
				oEx = ValidarDatos.formato(oEx, cLiteral, cValorCampo, cER, oMensajeErrorER);
			}
			
		}
		
		return oEx;
	}		

	
	// Gets y Sets
	
	@Override
	public Numero getValorCampo() {
		// The stored value must be a Numero; any other type fails this cast with
		// ClassCastException.
		return (Numero) super.getValorCampo();
	}	
	
	@Override
	public Numero getValorIni() {
		return (Numero) super.getValorIni();
	}
	
	public Numero getValorMin() {
		// validar tests getMinimo for null, then reads the bound through this cast.
		return (Numero) super.getMinimo();
	}
	
	public Numero getValorMax() {
		return (Numero) super.getMaximo();
	}	
	
	public int getEnteros() {
		return this.enteros;
	}	
	
	public int getDecimales() {
		return this.decimales;
	}
	
	public void setValorCampo(Numero _valorCampo) {
		super.setValorCampo(_valorCampo);	
	}
	
	public void setValorIni(Numero _valorIni) {
		super.setValorIni(_valorIni);
	}
	
	public void setValorMin(Numero _valorMin) {
		super.setMinimo(_valorMin);
	}

	public void setValorMax(Numero _valorMax) {
		super.setMaximo(_valorMax);
	}	
		
	public void setPropiedades(String _formatoVer, String _valorIni, boolean _isObli, Numero _valorMin, Numero _valorMax, String _expresionRegular) {
		// A null message makes validar either build GENMSG0045, if digit counts were set earlier,
		// or leave the generic text to formato.
		this.setPropiedades(_formatoVer, _valorIni, _isObli, _valorMin, _valorMax, _expresionRegular, null);
	}
	
	public void setPropiedades(String _formatoVer, String _valorIni, boolean _isObli, Numero _valorMin, Numero _valorMax, String _expresionRegular, MensajeFormateado _mensajeErrorER) {
		// The initial value comes as text and is kept as Numero.
		super.setPropiedades(_formatoVer, (_valorIni == null) ? null : new Numero(_valorIni), _isObli, _valorMin, _valorMax, _expresionRegular, _mensajeErrorER);
	}	

	public void setPropiedades(String _formatoVer, String _valorIni, boolean _isObli, Numero _valorMin, Numero _valorMax, int _enteros, int _decimales) {
		this.setPropiedades(_formatoVer, _valorIni, _isObli, _valorMin, _valorMax, _enteros, _decimales, null);
	}
	
	public void setPropiedades(String _formatoVer, String _valorIni, boolean _isObli, Numero _valorMin, Numero _valorMax, int _enteros, int _decimales, MensajeFormateado _mensajeErrorER) {
		// The counts are stored after the superclass call so that validar sees both the pattern
		// and the numbers it was built from.
		String cER = Cadenas.getERnumero(_enteros, _decimales);
		super.setPropiedades(_formatoVer, (_valorIni == null) ? null : new Numero(_valorIni), _isObli, _valorMin, _valorMax, cER, _mensajeErrorER);
		this.setEnteros(_enteros);
		this.setDecimales(_decimales);
	}
	
	public void setEnteros(int _enteros) {
		this.enteros = _enteros;
	}		
	
	public void setDecimales(int _decimales) {
		this.decimales = _decimales;
	}	
	
}
