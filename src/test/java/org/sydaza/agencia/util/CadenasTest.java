/*
 * Checks the string helpers of Cadenas and the base conversions of ConvertidorBase against fixed
 * inputs and expected outputs, in two tests that share no state.
 */
package org.sydaza.agencia.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.sydaza.agencia.tipos.Numero;

/**
 * Las utilidades de cadenas y el cambio de base numérica.
 */
class CadenasTest {

	@Test
	void trataCadenas() {
		// The expected value shows the fill text repeated and cut to the three missing characters,
		// giving "aba" before "7".
		assertEquals("aba7", Cadenas.rellenaIzq("7", 4, "ab"));
		// With padding on both sides the odd extra character goes to the left: five stars for
		// length 7 split as three before and two after.
		assertEquals("***ab**", Cadenas.rellenaIzqDer("ab", 7, "*"));
		assertEquals("de", Cadenas.derecha("abcde", 2));
		assertEquals("abcde", Cadenas.izquierda("abcde", 9));
		assertEquals("aa.aa", Cadenas.sustiTexto("a.a", "a", "aa"));
		assertNull(Cadenas.sustiTexto(null, "a", "b"));
		// Empty fields between and after separators are kept, so "a;;b;" yields four elements, the
		// last one empty.
		assertEquals(Arrays.asList("a", "", "b", ""), Cadenas.cadena2Lista("a;;b;", ";"));
		assertEquals("b", Cadenas.getToken("a;b;c", ";", 2));
		// Token positions count from 1, and a position past the last token returns null instead of
		// throwing.
		assertNull(Cadenas.getToken("a;b", ";", 5));
		assertEquals("{AA~", Cadenas.bar128("A"));
		assertEquals("Hola", Cadenas.letraCapital("hOLA"));
		assertEquals("euro", Cadenas.plural("euro", 1));
		assertEquals("euros", Cadenas.plural("euro", new Numero("1,5")));
		assertEquals("Cancion Nandu", Cadenas.sustiCaracteres("Canción Ñandú"));
		assertTrue(Cadenas.esAlfabeticoEx("Ñandú"));
		assertFalse(Cadenas.esAlfanumerico("a-1"));
		assertTrue(Cadenas.esNullVacio("  "));

		// Expresión regular de números: miles agrupados o no, y decimales
		String cER = Cadenas.getERnumero(5, 2);
		// getERnumero(5, 2) allows five integer digits and two decimals; ',' and '.' both work as
		// decimal mark here, while "123.456" fails whether read as six integer digits or as three
		// decimals, and "1,234" has three decimals.
		assertTrue(Cadenas.esFormato("12.345,67", cER));
		assertTrue(Cadenas.esFormato("-12345.6", cER));
		assertFalse(Cadenas.esFormato("123.456", cER));
		assertFalse(Cadenas.esFormato("1,234", cER));
		assertFalse(Cadenas.esFormato("12|34", cER));
		// Seven integer digits grouped in thousands match when seven integer and zero decimal
		// digits are allowed.
		assertTrue(Cadenas.esFormato("1.234.567", Cadenas.getERnumeroConcreto(7, 0, 0, null, true)));
		assertFalse(Cadenas.esFormato("123.456.789", Cadenas.getERnumero(6, 2)));
		// A lone sign with no digits must not match.
		assertFalse(Cadenas.esFormato("-", Cadenas.getERnumeroConcreto(4, 2, 2, ".", false)));
	}

	@Test
	void cambiaDeBase() {
		assertEquals("FF", ConvertidorBase.aBase16(255));
		// Negative values keep a leading minus before the converted magnitude: -10 is 1010 in base
		// 2.
		assertEquals("-1010", ConvertidorBase.aBase2(-10));
		// 3843 is 61 * 62 + 61, both digits the highest, and the expected "zz" makes lowercase z
		// the digit for 61.
		assertEquals("zz", ConvertidorBase.aBase62(3843));
		assertEquals("0", ConvertidorBase.aBase36(0));
		assertEquals(71, ConvertidorBase.deBase36("1Z"));
		assertEquals(-8, ConvertidorBase.deBase8("-10"));
		assertEquals(0, ConvertidorBase.deBase16(null));
		assertEquals("11111111", ConvertidorBase.deCualquierBaseToCualquierBase(16, "FF", 2));
		// The round trip at Long.MAX_VALUE checks that decoding the largest value does not
		// overflow.
		assertEquals(Long.MAX_VALUE, ConvertidorBase.deBase62(ConvertidorBase.aBase62(Long.MAX_VALUE)));
		// A target base of 63 is rejected with UnsupportedOperationException rather than producing
		// digits.
		assertThrows(UnsupportedOperationException.class, () -> ConvertidorBase.deDecimalToOtraBase(63, 1));
	}
}
