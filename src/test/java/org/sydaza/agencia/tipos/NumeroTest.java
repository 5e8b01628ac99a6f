package org.sydaza.agencia.tipos;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Locale;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Numero, sus subtipos y Moneda leen y escriben texto español y lo deletrean, sea cual sea el
 * locale por defecto: cada prueba se repite en español y en inglés.
 */
class NumeroTest {

	private static final Locale oLocaleOriginal = Locale.getDefault();
	private static final Locale[] aLocales = { new Locale("es", "ES"), Locale.ENGLISH };

	@AfterEach
	void restaurarLocale() {
		Locale.setDefault(oLocaleOriginal);
	}

	@Test
	void monedaYNumerosEnTextoEspanolYEnLetra() {
		for (Locale oLoc : aLocales) {
			Locale.setDefault(oLoc);

			assertEquals("un euro con diez céntimos ", new Moneda(1.1).toLetra(), oLoc.toString());
			assertEquals("un euro con un céntimo ", new Moneda(1.01).toLetra());
			assertEquals("un millón doscientos treinta y cuatro mil quinientos sesenta y siete euros con ochenta y nueve céntimos ",
					new Moneda(1234567.89).toLetra());
			assertEquals("2.5", new Moneda(2.5).getValorOriginal());
			assertEquals("2,50 euros", new Moneda(2.5).toString());
			assertEquals("", new Moneda().toString());

			Numero oNum = new Numero("1.234,5");
			assertEquals(1234.5, oNum.doubleValor());
			assertEquals("1.234,5", oNum.toString());
			assertEquals("1234.5", new NumeroDecimal(1234.5).getValorOriginal());
			assertEquals("cien ", new NumeroEntero(100).toLetra());
			assertEquals("tres metros con setenta y cinco centímetros ", new NumeroDecimal(3.75).toLetra("M", "metro", "centímetro"));
		}
	}

	@Test
	void ajustaLasCifrasEnterasYDecimales() {
		for (Locale oLoc : aLocales) {
			Locale.setDefault(oLoc);

			// Truncar se queda con las cifras enteras de la derecha y las decimales de la izquierda
			Numero oNum = new Numero("123,456");
			oNum.verificayTransforma(Numero.trataNulo_CERO, 2, 2, Numero.trataNum_TRUNCAR);
			assertEquals(23.45, oNum.doubleValor(), oLoc.toString());
			assertEquals("23,45", oNum.toString());

			// Redondear redondea hacia arriba en la mitad y rellena los decimales fijados
			oNum = new Numero("6,125");
			oNum.verificayTransforma(Numero.trataNulo_CERO, 2, 2, Numero.trataNum_REDONDEAR);
			assertEquals("6,13", oNum.toString());
			oNum = new Numero("2");
			oNum.verificayTransforma(Numero.trataNulo_CERO, 2, 2, Numero.trataNum_REDONDEAR);
			assertEquals("2,00", oNum.toString());
			assertEquals(1, new Numero("6,125").getCuantosEnteros());
			assertEquals(3, new Numero("6,125").getCuantosDecimales());

			// El signo no es cifra: se conserva y no cuenta; también puede ir al final
			oNum = new Numero("-123,456");
			oNum.verificayTransforma(Numero.trataNulo_CERO, 2, 2, Numero.trataNum_TRUNCAR);
			assertEquals("-23,45", oNum.toString());
			assertEquals(2, new Numero("-12,3").getCuantosEnteros());
			assertEquals(-5.0, new Numero("5-").doubleValor());

			// Excepción si sobran cifras, y validación del signo sobre el valor ya ajustado
			assertThrows(NumberFormatException.class, () -> new Numero("123,4").verificayTransforma(Numero.trataNulo_CERO, 2, 2, Numero.trataNum_EXCEPCION));
			assertThrows(NumberFormatException.class, () -> new Numero("6,125").verificayTransforma(Numero.trataNulo_CERO, 2, 2, Numero.trataNum_EXCEPCION));
			assertThrows(NumberFormatException.class,
					() -> new Numero("0,004").verificayTransforma(Numero.trataNulo_CERO, 2, 2, Numero.trataNum_REDONDEAR, Numero.validaNum_DISTINTO_CERO));
			assertThrows(NumberFormatException.class,
					() -> new Numero("-1").verificayTransforma(Numero.trataNulo_CERO, 2, 2, Numero.trataNum_NADA, Numero.validaNum_CERO_MAYOR));

			// Nulos: cero, nulo o excepción
			oNum = new Numero((String) null);
			oNum.verificayTransforma(Numero.trataNulo_CERO);
			assertEquals("0", oNum.toString());
			assertThrows(NumberFormatException.class, () -> new Numero("").verificayTransforma(Numero.trataNulo_EXCEPCION));

			// Texto mal formado: excepción o valor nulo con la excepción guardada
			assertThrows(NumberFormatException.class, () -> new Numero("1,2,3"));
			assertThrows(NumberFormatException.class, () -> new Numero("1-2"));
			oNum = new Numero("12a", false);
			assertEquals(true, oNum.esNulo());
			assertEquals("El formato es incorrecto", oNum.getException().getMessage());
			assertEquals("El formato es incorrecto", new Numero("  ", false).getException().getMessage());
			assertThrows(NumberFormatException.class, () -> new Numero("2,5").intValor());
		}
	}

	@Test
	void deletreaGeneroMilesYMillones() {
		for (Locale oLoc : aLocales) {
			Locale.setDefault(oLoc);

			assertEquals("veintiuna ", new Numero(21).toLetra(Numero.sexo_FEMENINO), oLoc.toString());
			assertEquals("doscientas mil ", new Numero(200000).toLetra(Numero.sexo_FEMENINO));
			assertEquals("mil uno ", new Numero(1001).toLetra());
			assertEquals("ciento diecisiete ", new Numero(117).toLetra());
			assertEquals("dos billones un millón ", new Numero(2000001000000L).toLetra());
			assertEquals("menos quince ", new Numero(-15).toLetra());
			assertEquals("menos cero euros con cincuenta céntimos ", new Moneda(-0.5).toLetra());
			assertEquals("uno con cero cinco ", new Numero("1,05").toLetra().trim() + " ");
			assertEquals("un metro con cincuenta centímetros ", numeroAjustado("1,5").toLetra("M", "metro", "centímetro"));
			assertEquals("cero euros ", new Moneda(0).toLetra());
		}
	}

	/** Un número ajustado a dos decimales, que deletrea sus decimales rellenados. */
	private static Numero numeroAjustado(String _num) {
		Numero oNum = new Numero(_num);
		oNum.verificayTransforma(Numero.trataNulo_CERO, -1, 2, Numero.trataNum_REDONDEAR);
		return oNum;
	}
}
