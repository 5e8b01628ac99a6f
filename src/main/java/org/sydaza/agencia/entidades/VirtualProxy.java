package org.sydaza.agencia.entidades;

import java.io.Serializable;

/**
 * VirtualProxy padre de todos los Virtual Proxys Value (VP).
 * <p>
 * Nos permiten crear un valor virtual de una entidad que se cargar&aacute;, de modo diferido, cuando realmente
 * llegue a ser necesario acceder a sus datos: un VP constar&aacute; de su instancia de su clase y de la clave primaria que
 * identifica al registro al que se referencia. La carga real de los datos no se producir&aacute; hasta que se intente
 * obtener alguna informaci&oacute;n o comprobar si existe o no.
 * </p>
 */
public abstract class VirtualProxy
	implements
		Serializable
{

/** Constante [serialVersionUID] para serializaci&oacute;n de la clase. */
private static final long serialVersionUID = -728799207279636486L;

/**
 * Atributo [cargado] que indica si la informaci&oacute;n de la referencia ha sido cargada. Durante la no carga, el sistema
 * supone que no existe para evitar errores.
 */
protected boolean cargado = false;

/**
 * Atributo [existe] que indica si la informaci&oacute;n de la referencia ha sido cargada con &eacute;xito. &Uacute;nicamente
 * tiene sentido si {@link #cargado} es {@code true}.
 */
protected boolean existe = false;

/**
 * Atributo [vo] que contiene la informaci&oacute;n de la referencia (Value Object) requerida en su justa medida. Mientras
 * no se acceda al valor no cargar&aacute;. El VO es un objeto y puede contener cualquier valor.
 */
protected Object vo = null;

/**
 * existe.
 *
 * <br />Indica si el objeto referenciado existe realmente. Para ello carga en su vo los datos de la referencia.
 *
 * @return Indica serialmente si el objeto referenciado existe realmente.
 */
public boolean existe()
	{
	// Carga los datos.
	this.load();

	// load calls cargaObjeto at most once, because cargado is set before the call. A failed or
	// re-entrant load is not retried, and if cargaObjeto throws, existe keeps its initial false.
	return this.existe;
	} // Fin del método existe.

/**
 * load.
 *
 * <br />Carga los datos de la referencia en el VO. Gestiona si ya los tiene cargados para no realizar la llamada a la
 * base de datos.
 */
protected void load()
	{
	// Si sus datos no estaban cargados, los carga ahora.
	if (this.cargado == false)
		{
		// Indica que ya "se han cargado" los datos.
		this.cargado = true;

		// Carga los datos.
		this.existe = this.cargaObjeto();

		} // Fin de if (this.cargado == false).

	} // Fin del método load.

/**
 * cargaObjeto.
 *
 * <br />Carga los datos del objeto en el VO. Es el m&eacute;todo propiamente dicho.
 *
 * @return Indica serialmente si el objeto referenciado existe realmente.
 */
protected abstract boolean cargaObjeto();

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
	// Printing a proxy triggers the deferred load, which may mean a database access.
	this.load();
	// cargaObjeto must leave vo non-null, even when the record does not exist, or this throws
	// NullPointerException.
	return this.vo.toString();
	} // Fin del método toString.

} // Fin de la clase VirtualProxy.
