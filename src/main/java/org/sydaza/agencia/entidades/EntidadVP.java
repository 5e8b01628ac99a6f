package org.sydaza.agencia.entidades;

/**
 * Value Proxy para las EntidadesBean.
 * <p>
 * Nos permite crear un valor virtual de una entidad. Contendr&aacute; un objeto VO con todos los datos. Este valor, constar&aacute;
 * de su instancia de su clase y de la clave primaria que identifica al registro al que se referencia. La carga real de
 * los datos no se producir&aacute; hasta que se intente obtener alguna informaci&oacute;n o comprobar si existe o no.
 * </p>
 */
public abstract class EntidadVP
	extends
		VirtualProxy
	implements
		Entidad
{

/** Constante [serialVersionUID] para serializaci&oacute;n de la clase. */
private static final long serialVersionUID = -778722939527365731L;

/** Atributo [pk] que contiene la clave primaria sobre la referencia actual. */
protected EntidadPK pk = null;

/**
 * Construye una nueva instancia con la clave primaria sobre la que se identificar&aacute;.
 *
 * @param _pk Clave primaria sobre la entidad actual.
 */
public EntidadVP(final EntidadPK _pk)
	{
	// The key is kept as given. A null key is accepted here but makes toString fail.
	this.pk = _pk;
	} // Fin del constructor EntidadVP.

/**
 * getPK.
 *
 * <br />Obtiene la clave primaria de la instancia.
 *
 * @return Clave primaria.
 */
@Override
public EntidadPK getPK()
	{
	// Returns the key without loading, so reading it never touches the database.
	return pk;
	} // Fin del método getPK.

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
	// Overrides VirtualProxy.toString, so printing a proxy shows only the key and triggers no
	// load.
	return pk.toString();
	} // Fin del método toString.

} // Fin de la clase EntidadVP.
