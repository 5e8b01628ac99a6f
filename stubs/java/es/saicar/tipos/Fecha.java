/*
 * Sustituto (stubs/) de es.saicar.tipos.Fecha, el tipo fecha del marco anterior que no se puede
 * obtener (antecesor de org.sydaza.agencia.tipos.Fecha): solo el valor, como Calendar.
 */
package es.saicar.tipos;

import java.util.Calendar;

public interface Fecha {

	public void setValue(Calendar _valor);

	public Calendar getCalendar();
}
