package org.sydaza.agencia.entidades;

import java.sql.ResultSet;

import javax.servlet.http.HttpServletRequest;

import org.sydaza.agencia.excepciones.ResultadoException;

/**
 * Value Object para las EntidadesBean.
 * <p>
 * Nos permiten obtener toda la informaci&oacute;n de un registro (todos sus campos) en una &uacute;nica llamada devolvi&eacute;ndonos
 * un &uacute;nico objeto con todos sus datos. De esta forma, minimizamos las llamadas en las operaciones que, simplemente,
 * quieren visualizar informaci&oacute;n y que luego la envian en su totalidad con fines de actualizaci&oacute;n.
 * </p>
 */
public abstract class EntidadVO
	extends
		ValueObject
	implements
		Entidad
{

/** Constante [serialVersionUID] para serializaci&oacute;n de la clase. */
private static final long serialVersionUID = 6728025199946921970L;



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
public abstract EntidadVO load(final HttpServletRequest _request)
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
public abstract EntidadVO load(final ResultSet _rs)
	throws
		ResultadoException;


/**
 * setPK.
 *
 * <br />Asigna una nueva clave primaria para la instancia. Normalmente, se llamar&aacute; cuando la aplicaci&oacute;n
 * necesite cambiarla (no es un modo de modificar una clave existente sino sustituir todo por otra nueva) o para
 * asignar una clave futura.
 *
 * @param _pk Clave primaria a asignar.
 */
public abstract void setPK(final EntidadPK _pk);


/**
 * getPK.
 *
 * <br />Obtiene la clave primaria de la instancia.
 *
 * @return Clave primaria.
 */
@Override
public abstract EntidadPK getPK();

} //Fin de la clase EntidadVO.
