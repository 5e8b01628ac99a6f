package org.sydaza.agencia.tag;

import org.sydaza.agencia.excepciones.login.LoginException;

/**
 * Implantación por defecto del interfaz LoginValidar.
 * 
 *
 */
public class LoginValidarDftImpl implements LoginValidar
{


	/**
	 * Permite realizar validaciones o cualquier otro tipo de acción sobre los
	 * 
	 * datos obtenidos del usuario. La excepción se propagará a sistemas superiores.
	 * @param _datos Los datos de autentificación.
	 * 
	 * @return si se resuelve el menú.
	 */
	public boolean preValidar (LoginDatos _datos) throws LoginException { return false; }


	/**
	 * Devuelve un nuevo objeto ordenado de datos válidos. Una excepción no reparable
	 * de infraestructura debe llegar hasta el nivel superior.
	 * 
	 * @param _datos Los datos de autentificación.
	 * @param lex La excepción o null.
	 */
	public void postValidar (LoginDatos _datos, LoginException lex) throws LoginException
	{
		if (lex!=null) {
			throw lex;
		}
	}
}
