package org.sydaza.agencia.tag;

import org.sydaza.agencia.excepciones.login.LoginException;

/**
 * <p> Facilita un mecanismo para añadir validaciones a la autentificación. </p>
 *
 *
 */


public interface LoginValidar
{

	/**
	 * Permite realizar validaciones o cualquier otro tipo de acción sobre los datos obtenidos del usuario. La excepción se propagará a sistemas superiores.
	 * @param _datos - Datos de autentificación.
	 * @return si true el sistema asume que el método ha resuelto el login, devolviendo el control al llamador original.
	 * @throws LoginException Error
	 */
	public boolean preValidar (LoginDatos _datos) throws LoginException;

	/**
	 * Devuelve un nuevo objeto ordenado de datos válidos. Una excepción no reparable de infraestructura debe llegar hasta el
	 * nivel superior.
	 *  @param _datos - Datos de autentificación.
	 * @param lex la excepción detectada. si está a null es que no hubo ninguna.
	 * @throws LoginException - Error
	 */
	public void postValidar (LoginDatos _datos, LoginException lex) throws LoginException;
}
