package org.sydaza.agencia.entidades;

import java.sql.ResultSet;

import javax.servlet.http.HttpServletRequest;

import org.sydaza.agencia.excepciones.ResultadoException;

/**
 * EntidadPK.
 * <p>
 * Se trata de la clase que contiene la clave primaria de la entidad. Esta clase servir&aacute; tanto para guardar claves
 * primarias (clave de la entidad) como claves for&aacute;neas (claves de otras entidades como campos dentro de una). </p>
 */
public abstract class EntidadPK
	extends
		ValueObject
{

/** Constante [serialVersionUID] para serializaci&oacute;n de la clase. */
private static final long serialVersionUID = -6129089499580457175L;


/**
 * load.
 *
 * <br />Carga los datos del formulario (todos). Asigna todos los valores del objeto Proyecto al VO interno. Sirve para las
 * claves primarias y etiquetas de datos de pantalla (coincide su id con el de la base de datos y el resto de atributos se
 * ignoran). Toma primero los nombres de los campos (con "Const") y luego los de su id.
 *
 * @param _request <code>HttpServletRequest</code> con los datos del formulario en s&io;.
 */
@Override
public abstract EntidadPK load(final HttpServletRequest _request)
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
 * @throws ResultadoException Se produjo un error.
 */
@Override
public abstract EntidadPK load(final ResultSet _rs)
	throws
		ResultadoException;




/**
 * isValida.
 *
 * <br />Indica si la clave primaria es correcta formalmente (aunque no exista el registro).
 * <br />Por formalmente correcta se entiende que ninguno de los campos es nulo (inicialmente todas las claves son obligatorias).
 *
 * @return Indica serialmente si la clave primaria es correcta.
 * */
public abstract boolean isValida();


} //Fin de la clase EntidadPK.
