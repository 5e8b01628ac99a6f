package org.sydaza.agencia.tipos;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Locale;
import java.util.TimeZone;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.sydaza.agencia.util.Cadenas;

/**
 * Las fechas de la factoría: lectura, escritura, validez, fechas nulas de Oracle y AS/400,
 * sumas y diferencias, también con otro locale y en una zona con horario de verano.
 */
class FechaTest {

	private static final Locale oLocaleOriginal = Locale.getDefault();
	private static final TimeZone oZonaOriginal = TimeZone.getDefault();

	@AfterEach
	void restaurar() {
		Locale.setDefault(oLocaleOriginal);
		TimeZone.setDefault(oZonaOriginal);
	}

	private static Fecha fecha(String _fecha) {
		return Cadenas.convertirAfecha(_fecha);
	}

	@Test
	void leeEscribeYValidaFechasDeOracleYAS400() {
		for (Locale oLoc : new Locale[] { new Locale("es", "ES"), Locale.ENGLISH }) {
			Locale.setDefault(oLoc);

			// Formatos según el texto: año de 2 o 4 cifras, con o sin hora, con '-' o '/'
			assertEquals("12-10-1992", fecha("12-10-92").toString(), oLoc.toString());
			assertEquals("12-10-1492 08:00:00", fecha("12/10/1492 08:00:00").toString(Fecha.formato_FECHA_HORA));
			assertEquals("28/05/2016", fecha("28-05-2016").toString(Fecha.formato_FECHA_BARRA));
			assertEquals(Fecha.SABADO, fecha("28-05-2016").getDiaSemana());
			assertEquals("2016-05-28T00:00:00.000", Cadenas.izquierda(fecha("28-05-2016").toXMLFormat(), 23));
			assertEquals("28-05-2016 10:00:00", Cadenas.convertirAfecha("2016-05-28T10:00:00+02:00", Fecha.formato_XMLGC).toString(Fecha.formato_FECHA_HORA));

			// Con el formato por defecto con barras, la fecha se lee y se escribe con él
			Fecha oFecha = FechaFactoria.getInstance();
			oFecha.setFormatoDefecto(Fecha.formato_FECHA_BARRA);
			oFecha.setValue("28/05/2016");
			assertEquals("28/05/2016", oFecha.toString());
			oFecha.setValue("28-05-2016");
			assertEquals("28/05/2016", oFecha.toString());

			// Validez: bisiestos y días inexistentes; una fecha mal leída guarda su texto
			assertTrue(fecha("29-02-2000").esValida());
			assertFalse(fecha("29-02-1900").esValida());
			oFecha = fecha("31-02-2020");
			assertFalse(oFecha.esValida());
			assertTrue(oFecha.esNula());
			assertEquals("", oFecha.toString());
			assertEquals("31-02-2020", oFecha.getValorOriginal());
			assertNull(oFecha.getCalendar());

			// Fecha nula de AS/400: 1-1-1, que sigue siendo válida
			Fecha oAS400 = FechaFactoria.getInstance(FechaFactoria.BD_TIPO_AS400);
			oAS400.setValue("no es una fecha");
			assertTrue(oAS400.esNula());
			assertEquals("no es una fecha", oAS400.getValorOriginal());
			assertTrue(oAS400.esValida());
			assertEquals("01-01-0001", oAS400.toString());
			oAS400.setValue("28-05-2016");
			assertFalse(oAS400.esNula());
			assertEquals("28-05-2016", oAS400.getValorOriginal());
		}
	}

	@Test
	void sumaRestaYCuentaDiferencias() {
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Madrid"));

		// Sumas: Calendar ajusta el día; sumaMes mantiene el fin de mes
		assertEquals("28-02-2021", fecha("31-01-2021").suma(Fecha.MES, 1).toString());
		assertEquals("01-03-2024", fecha("28-02-2024").suma(Fecha.DIA, 2).toString());
		assertEquals("29-02-2024", fecha("01-03-2024").resta(Fecha.DIA, 1).toString());
		assertEquals("31-05-2021", fecha("30-04-2021").sumaMes(1).toString());
		assertEquals("31-03-2021", fecha("30-04-2021").restaMes(1).toString());
		assertEquals(29, fecha("10-02-2024").getDiasMes());

		// Años y meses completos
		assertEquals(29, fecha("15-06-1990").edadEnAnyos(fecha("14-06-2020")));
		assertEquals(359, fecha("15-06-1990").edadEnMeses(fecha("14-06-2020")));
		assertEquals(30, fecha("15-06-2020").edadEnAnyos(fecha("15-06-1990")));

		// Días a través de fin de mes y del cambio de hora de marzo (día de 23 horas)
		assertEquals(1, fecha("31-03-2024").edadEnDias(fecha("01-04-2024")));
		assertEquals(1, fecha("01-04-2024").edadEnDias(fecha("31-03-2024")));
		assertEquals(2, fecha("30-03-2024").edadEnDias(fecha("01-04-2024")));
		assertEquals(31, fecha("01-03-2024").edadEnDias(fecha("01-04-2024")));
		assertEquals(1, fecha("27-10-2024").edadEnDias(fecha("28-10-2024")));
		Fecha oConMilis = fecha("01-03-2024");
		oConMilis.setMilisegundo(500);
		assertEquals(2, oConMilis.edadEnDias(fecha("03-03-2024")));
		FechaAbstracta oNoche = (FechaAbstracta) fecha("31-01-2024 23:00:00");
		assertEquals(1, oNoche.edadEnDias(fecha("01-02-2024 01:00:00"), true));
		assertEquals(0, oNoche.edadEnDias(fecha("31-01-2024 01:00:00"), true));
		assertEquals(7200000, oNoche.edadEnMilis(fecha("01-02-2024 01:00:00")));

		// Con una fecha no válida no hay diferencia
		assertEquals(0, fecha("31-02-2020").edadEnDias(fecha("01-04-2024")));
		assertEquals(0, fecha("01-04-2024").edadEnAnyos(fecha("31-02-2020")));
		assertEquals(0, fecha("31-02-2020").edadEnMilis(fecha("01-04-2024")));
		// y al comparar va antes que una válida
		assertTrue(fecha("31-02-2020").compareTo(fecha("01-04-2024")) < 0 && fecha("01-04-2024").compareTo(fecha("31-02-2020")) > 0);
		assertEquals(0, fecha("31-02-2020").compareTo(FechaFactoria.getInstance()));
	}
}
