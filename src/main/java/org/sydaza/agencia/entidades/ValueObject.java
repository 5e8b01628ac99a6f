package org.sydaza.agencia.entidades;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.sql.ResultSet;

import javax.servlet.http.HttpServletRequest;

import org.sydaza.agencia.excepciones.ResultadoException;

/**
 * ValueObject padre de todos los Value Object (VO).
 * <p>
 * Nos permiten gestionar informaci&oacute;n de un registro (alta, baja o modificaci&oacute;n) en una &uacute;nica llamada
 * desde la clase al EJB. No tienen l&oacute;gica de negocio. A diferencia de los {@link VirtualProxy}, en este caso, los
 * datos ya est&aacute;n cargados: es un objeto de un tipo como los Strings y su cometido es guardar informaci&oacute;n.
 * Al contrario que los VirtualProxy, en este caso, si el campo no existe, devolver&aacute;n un "null".
 * </p>
 */
public abstract class ValueObject
	implements
		Serializable
{

/** Constante [serialVersionUID] para serializaci&oacute;n de la clase. */
private static final long serialVersionUID = -8246149009006483610L;

/**
 * load.
 *
 * <br />Carga los datos del formulario (todos). Asigna todos los valores del objeto Proyecto al VO interno. Sirve para las
 * claves primarias y etiquetas de datos de pantalla (coincide su id con el de la base de datos y el resto de atributos se
 * ignoran). Toma primero los nombres de los campos (con "Const") y luego los de su id.
 *
 * @param _request <code>HttpServletRequest</code> con los datos del formulario en s&io;.
 *
 * @return El propio objeto con los datos cargados
 */
public abstract ValueObject load(final HttpServletRequest _request)
	throws
		ResultadoException;


/**
 * load.
 *
 * <br />Carga los datos de un fila del {@link ResultSet}. Asigna los valores del objeto Proyecto. Toma primero las
 * constantes de los campos (*Const) y luego los nombres alternativos (*Name).
 * <br />Gestiona las excepciones SQLException, pero las transforma en un ErrorException, para que devuelva se produzca
 * un error de sistema y no de usuario.
 *
 * @param _rs <code>ResultSet</code> puntuando a la fila con los datos que deben cargarse.
 *
 * @return El propio objeto con los datos cargados.
 *
 * @throws ResultadoException Se produjo un error.
 */
public abstract ValueObject load(final ResultSet _rs)
	throws
		ResultadoException;


/**
 * toString.
 *
 * <br />Obtiene una cadena identificativa del objeto.
 *
 * @return Cadena identificativa del objeto.
 */
@Override
public String toString()
	{
	// StringBuffer para formar la cadena.
	StringBuffer sb = new StringBuffer("{@");

	// Obtiene su nombre.
	sb.append(this.getNombreClase(this.getClass()));

	// Array con los campos.
	Field[] campos = this.getClass().getFields();

	// Total de campos.
	int total = campos.length;

	// Variables auxiliares.
	int flags;

	// Bucle para cada campo.
	for (int i = 0; i < total; i++)
		{
		// Flags del campo.
		flags = campos[i].getModifiers();

		// Si es static, no se incluye.
		// Si no es public ni protected, no se incluye.
		if (((flags & Modifier.STATIC) != 0)
		    || ((flags & Modifier.PUBLIC) <= 0 && (flags & Modifier.PROTECTED) <= 0))
			{
			// getFields() yields only public fields, inherited ones included, so in practice only
			// static fields are skipped here. Field order follows reflection and is not
			// guaranteed.
			continue;
			} // Fin de if ((flags & Modifier.STATIC) != 0).

		// Every field is prefixed with ';', so the first one follows the class name directly. A
		// class Cliente with public nombre="A1" and edad=null gives
		// "{@Cliente;nombre:'A1';edad:null}".
		sb.append(';');
		sb.append(campos[i].getName());
		sb.append(":");
		// A null value comes back as null, and StringBuffer appends it as the unquoted text null.
		sb.append(this.getValor(campos[i]));

		} // Fin de for (int i=0; i<total; i++).

	sb.append('}');

	return sb.toString();

	} // Fin del método toString.

/**
 * getNombreClase.
 *
 * <br />Obtiene solo el nombre de la clase (sin paquete)
 *
 * @param _class Clase sobre la que se desea obtener el nombre.
 *
 * @return Cadena con el nombre de la clase (sin paquete).
 */
private String getNombreClase(final Class<? extends ValueObject> _class)
	{
	String fqcn = _class.getName();
	// With no package, lastIndexOf gives -1 and the whole name is kept. A nested class keeps its
	// "Outer$Inner" form.
	return fqcn.substring(fqcn.lastIndexOf('.') + 1);
	} // Fin del método getNombreClase.

/**
 * getValor.
 *
 * <br />Obtiene el valor del campo analizado entre comillas simples. En caso de que sea nulo, devuelve null.
 *
 * @param _field Campo sobre el que se desea obtener el dato.
 *
 * @return El valor asignado al campo.
 */
private String getValor(final Field _field)
	{
	// Si se produce una excepción, la devuelve en cadena.
	try
		{
		// Obtiene el valor.
		Object valor = _field.get(this);
		// The quotes tell an empty string ('') apart from a null value (null).
		return valor != null ? new StringBuilder("'").append(valor.toString()).append("'").toString() : null;
		} // Fin de try.
	catch (IllegalAccessException iae)
		{
		// An access failure is shown in place of the value, so toString does not throw for it.
		return iae.toString();
		} // Fin de catch (IllegalAccessException iae).
	} // Fin del método getValor.

} // Fin de la clase ValueObject.
