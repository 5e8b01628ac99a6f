/*
 * Sustituto (stubs/) de es.saicar.tipos.FechaOracle, fecha del marco anterior para Oracle.
 */
package es.saicar.tipos;

import java.util.Calendar;

public class FechaOracle implements Fecha {

	private Calendar valor;

	public void setValue(Calendar _valor) {
		valor = (_valor == null) ? null : (Calendar) _valor.clone();
	}

	public Calendar getCalendar() {
		return (valor == null) ? null : (Calendar) valor.clone();
	}
}
