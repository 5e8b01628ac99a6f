package org.sydaza.firmapplet.store.mozilla;

/**
 * Error al abrir el almacén de certificados de Mozilla. El mensaje lleva CANCELADO si el usuario
 * no dio la contraseña maestra y ERROR_PWD si la contraseña no es correcta.
 */
public class MozillaKeyStoreException extends Exception {

	private static final long serialVersionUID = -4471270916420135228L;

	public MozillaKeyStoreException(String _mensaje) {
		super(_mensaje);
	}

	public MozillaKeyStoreException(String _mensaje, Throwable _causa) {
		super(_mensaje, _causa);
	}
}
