package org.sydaza.dgtic.itinerancia;

import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.UniformInterfaceException;
import com.sun.jersey.api.client.WebResource;
import com.sun.jersey.api.client.config.ClientConfig;
import com.sun.jersey.api.client.config.DefaultClientConfig;

import java.security.PrivateKey;
import java.security.cert.Certificate;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.UriBuilder;

import org.sydaza.dgtic.itinerancia.excepciones.ItineranciaException;
import org.sydaza.dgtic.itinerancia.servicios.io.Credenciales;
import org.sydaza.dgtic.itinerancia.servicios.io.Keys;

/**
 * Componente con el cliente de uso del servicio de itinerancia.
 * Se usa REST para la conexión con el servicio, por lo que cada método
 * genera las peticiones HTTP descritas,a las URLs pre-compiladas
 * utilizadas en el servicio, con los flujos de datos de entrada y
 * salida necesarios.
 * 
 * Se obtendrá el certificado de firma y la clave privada usada para
 * realizar la firma, del servidor centralizado, usando las credenciales
 * del usuario: nombre de usuario y contraseña.
 * 
 */
public class ItineranciaCliente {

	/** Prefijo para la conexión con el servicio. */
	public static final String pathRaiz = "servicioItinerancia/certificados";

	/** Url del servicio para obtener la clave privada para su uso en una firma. */
	public static final String pathPrivateK = "private";

	/** Url del servicio para hacer el login del usuario en el servicio. */
	private static final String pathLogin = "sesion";

	/** Url del servicio para obtener la clave pública. */
	private static final String pathPublicK = "public";

	/** Dirección URL completa del servicio. */
	private String urlBase = null;

	/** Recurso con el servicio REST para lanzar las peticiones HTTP. */
	private WebResource oServBase = null;

	/** Componente con el cliente de conexión con el servicio centralizado. */
	protected ItineranciaCliente() {
		super();
	}

	/**
	 * Establecer la UrlBase remota para el servicio, junto a su
	 * correspondiente cliente.
	 * 
	 * @param urlBase Ruta de la dirección URL.
	 */
	protected void setUrlBase(final String urlBase) {
		// Must run before any request, since oServBase stays null until then. The factory always
		// calls it.
		this.urlBase = urlBase;
		final ClientConfig config = new DefaultClientConfig();
		// A new Jersey client is built on each call. Nothing is shared between instances.
		final Client client = Client.create(config);
		this.oServBase = client.resource(UriBuilder.fromUri(urlBase).build());
		// path() returns a new resource, hence the reassignment. Every request below resolves
		// under urlBase plus "servicioItinerancia/certificados".
		this.oServBase = this.oServBase.path(pathRaiz);
	}

	/** @return Devuelve la URL con la ruta base del servicio. */
	public String getUrlBase() {
		return this.urlBase;
	}

	/**
	 * Abrir una sesión en el servicio con las credenciales del usuario.
	 * 
	 * @param usuario Nombre del usuario.
	 * @param password Password del usuario final.
	 * 
	 * @return Identificador de la sesión abierta.
	 * 
	 * @throws ItineranciaException Se produce si el servicio responde con error.
	 */
	public String getSesion(final String usuario, final String password)
			throws ItineranciaException {

		String idSesion = null;
		final Credenciales oCredenciales = new Credenciales();
		oCredenciales.setUsuario(usuario);
		oCredenciales.setPassword(password);

		try {
			// Login is a PUT of the JSON credentials to ".../sesion". The response body is taken
			// as the session id.
			idSesion = this.oServBase.path(pathLogin)
				.type(MediaType.APPLICATION_JSON)
				.accept(MediaType.APPLICATION_JSON).put(String.class, oCredenciales);

		} catch (UniformInterfaceException excepcion) {
			// error() always throws, so a value reaches the return only after a successful call.
			// Only HTTP error responses are translated here; other runtime exceptions from the
			// client propagate unchanged.
			error(excepcion);
		}
		return idSesion;
	}

	/**
	 * Obtener el certificado público del certificado, con su correspondiente
	 * cadena de autoridades de certificación que permitirán validar su uso.
	 * 
	 * @param idSesion Identificador de sesión.
	 * 
	 * @return Clave púbica del certificado usado para realizar la firma.
	 * 
	 * @throws ItineranciaException se produce al procesar el certificado público.
	 */
	public Certificate[] getPublicKey(final String idSesion)
			throws ItineranciaException {

		Certificate[] oPublicKey = null;
		try {
			// GET ".../public/{idSesion}". Keys builds the chain from the key and root bytes in
			// the response.
			final Keys oKeys = this.oServBase.path(pathPublicK).path(idSesion)
				.accept(MediaType.APPLICATION_JSON).get(Keys.class);
			oPublicKey = oKeys.getCertificateChain();
		} catch (UniformInterfaceException e) {
			error(e);
		}
		return oPublicKey;
	}

	/**
	 * Obtener la clave privada usada para realizar una firma.
	 * 
	 * @param idSesion Identificador de sesión.
	 * 
	 * @return Clave privada del certificado para realizar la firma.
	 * 
	 * @throws ItineranciaException se produce al procesar la clave privada.
	 */
	public PrivateKey getPrivateKey(final String idSesion)
			throws ItineranciaException {

		PrivateKey oPrivateKey = null;
		try {
			// Without a pin the key is fetched by GET. The pin variant below uses POST on the same
			// path.
			final Keys oKeys = this.oServBase.path(pathPrivateK).path(idSesion)
				.accept(MediaType.APPLICATION_JSON).get(Keys.class);
			oPrivateKey = oKeys.getPrivateKey();

		} catch (UniformInterfaceException excepcion) {
			error(excepcion);
		}
		return oPrivateKey;
	}

	/**
	 * Obtener la clave privada usada para realizar una firma, enviando
	 * el pin introducido por el usuario.
	 * 
	 * @param idSesion Identificador de sesión.
	 * @param pin Pin introducido por el usuario.
	 * 
	 * @return Clave privada del certificado para realizar la firma.
	 * 
	 * @throws ItineranciaException se produce al procesar la clave privada.
	 */
	public PrivateKey getPrivateKey(final String idSesion, final String pin)
			throws ItineranciaException {

		final Credenciales oCredenciales = new Credenciales();
		// The pin travels in the password field, and usuario stays null.
		oCredenciales.setPassword(pin);

		PrivateKey oPrivateKey = null;
		try {
			final Keys oKeys = this.oServBase.path(pathPrivateK).path(idSesion)
				.type(MediaType.APPLICATION_JSON)
				.accept(MediaType.APPLICATION_JSON).post(Keys.class, oCredenciales);
			oPrivateKey = oKeys.getPrivateKey();

		} catch (UniformInterfaceException excepcion) {
			error(excepcion);
		}
		return oPrivateKey;
	}

	/**
	 * Eliminar una sesión abierta previamente.
	 * 
	 * @param idSesion identificador de sesión.
	 * 
	 * @throws ItineranciaException se produce al destruir la sesión.
	 */
	public void delete(final String idSesion) throws ItineranciaException {

		try {
			// DELETE goes to ".../certificados/{idSesion}", directly under the root, unlike the
			// key paths.
			this.oServBase.path(idSesion).delete();
		} catch (final UniformInterfaceException excepcion) {
			error(excepcion);
		}
	}

	/**
	 * Generar el mensaje de error adecuado al cliente.
	 * 
	 * @param excepcion Excepción generada al procesar la petición en remoto.
	 * 
	 * @throws ItineranciaException se genera con los datos de la excepción.
	 */
	private static void error(final UniformInterfaceException excepcion)
			throws ItineranciaException {

		// Builds the message from the HTTP status and the response body, for example "Status: 404
		// - text".
		final ClientResponse response = excepcion.getResponse();
		final int status = response.getStatus();
		final String mensaje = response.getEntity(String.class);
		throw new ItineranciaException(new StringBuilder("Status: ")
				.append(status).append(" - ").append(mensaje).toString());
	}

}
