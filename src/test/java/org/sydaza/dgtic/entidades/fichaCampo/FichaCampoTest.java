/*
 * Checks the numeric FichaDouble and FichaNumero fields: an initial value parsed from text,
 * minimum and maximum limits, and a digit pattern. Each validar call gets a fresh
 * ResultadoException; debeArrojarse false means no error was recorded, and errores reads the
 * collected messages.
 */
package org.sydaza.dgtic.entidades.fichaCampo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;
import org.sydaza.agencia.excepciones.ResultadoException;
import org.sydaza.agencia.tipos.NumeroDecimal;
import org.sydaza.agencia.tipos.NumeroEntero;

/**
 * Los FichaCampo numéricos que la ficha de ejemplo no usa (FichaDouble, FichaNumero): valores
 * iniciales dados como texto, límites y patrón de enteros y decimales.
 */
class FichaCampoTest {

	/**
	 * Trimmed so the comparisons ignore surrounding whitespace, including a trailing line break.
	 */
	private static String errores(ResultadoException _re) {
		return _re.getMessageErrores().trim();
	}

	@Test
	void fichaDoubleValorInicialLimitesYDecimales() {
		FichaDouble oImporte = new FichaDouble("T", "importe", 10, "Importe");
		// The initial text uses "." for thousands and "," for decimals, giving 1234.5. The limits
		// are 0 to 5000, with at most 4 integer and 2 decimal digits, so 12.345 fails only the
		// pattern.
		oImporte.setPropiedades(null, "1.234,5", false, 0.0, 5000.0, 4, 2);
		assertEquals(Double.valueOf(1234.5), oImporte.getValorIni());
		assertFalse(oImporte.validar(new ResultadoException(), 12.25).debeArrojarse());
		assertEquals("Importe no puede ser menor que 0.0.", errores(oImporte.validar(new ResultadoException(), -1.0)));
		assertEquals("Importe no puede ser mayor que 5000.0.", errores(oImporte.validar(new ResultadoException(), 6000.0)));
		assertEquals("Importe admite como mucho 4 enteros y 2 decimales.", errores(oImporte.validar(new ResultadoException(), 12.345)));
		// Desde 10^7 el patrón se comprueba sobre las cifras, no sobre la notación E, y el punto marca los decimales
		oImporte.setPropiedades(null, null, false, null, null, 9, 2);
		assertFalse(oImporte.validar(new ResultadoException(), 12345678.5).debeArrojarse());
		assertEquals("Importe admite como mucho 9 enteros y 2 decimales.", errores(oImporte.validar(new ResultadoException(), 12.345)));
		// The six-argument overload marks the field required and leaves no initial value; the
		// two-value validar call must report only the required message.
		oImporte.setPropiedades(null, null, true, null, null, null);
		assertNull(oImporte.getValorIni());
		assertEquals("Importe es obligatorio.", errores(oImporte.validar(new ResultadoException(), 7.0, 7.0)));
	}

	@Test
	void fichaNumeroValorInicialLimitesYDecimales() {
		FichaNumero oCantidad = new FichaNumero("T", "cantidad", 6, "Cantidad");
		oCantidad.setPropiedades(null, "12", false, new NumeroEntero(1), new NumeroEntero(99), 2, 0);
		assertEquals(12, oCantidad.getValorIni().intValor());
		assertFalse(oCantidad.validar(new ResultadoException(), new NumeroEntero("50")).debeArrojarse());
		// "100" breaks both the maximum of 99 and the 2-digit pattern; \R splits the two messages,
		// with the limit message first.
		String[] aErrores = errores(oCantidad.validar(new ResultadoException(), new NumeroEntero("100"))).split("\\R");
		assertEquals("Cantidad no puede ser mayor que 99.", aErrores[0]);
		assertEquals("Cantidad admite como mucho 2 enteros y 0 decimales.", aErrores[1]);
		FichaNumero oPrecio = new FichaNumero("T", "precio", 6, "Precio");
		// A pattern constant replaces the digit counts. "0,5" parses to 0.5, and "0,05" falls
		// below the 0.1 minimum.
		oPrecio.setPropiedades(null, "0,5", false, new NumeroDecimal(0.1), null, FichaCampo.ER_NUM_DECIMAL);
		assertEquals(0.5, oPrecio.getValorIni().doubleValor());
		assertEquals("Precio no puede ser menor que 0.1.", errores(oPrecio.validar(new ResultadoException(), new NumeroDecimal("0,05"))));
	}
}
