/*
 * Sustituto (stubs/) de es.saicar.tipos.FechaFactoria, la factoría de fechas del marco anterior:
 * 1 da una fecha Oracle, cualquier otro tipo una de AS/400.
 */
package es.saicar.tipos;

import java.util.Calendar;

public class FechaFactoria {

	public static final int BD_TIPO_ORACLE = 1;
	public static final int BD_TIPO_AS400 = 2;

	public static Fecha getInstance(int _tipoBD) {
		return (_tipoBD == BD_TIPO_ORACLE) ? new FechaOracle() : new FechaAS400();
	}

	/** Fecha de AS/400: el mismo valor, sin ser FechaOracle. */
	private static class FechaAS400 implements Fecha {

		private Calendar valor;

		public void setValue(Calendar _valor) {
			valor = (_valor == null) ? null : (Calendar) _valor.clone();
		}

		public Calendar getCalendar() {
			return (valor == null) ? null : (Calendar) valor.clone();
		}
	}
}
