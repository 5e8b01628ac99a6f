/*
 * Sustituto (stubs/) del servicio de certificados itinerantes, que no se puede obtener: guarda en
 * un almacén PKCS#12 la clave y el certificado de cada usuario de prueba, abre sesiones con su
 * usuario y contraseña y entrega el certificado y la clave de la sesión; la clave de un usuario con
 * PIN solo sale tras comprobar el PIN, que es la contraseña de su entrada en el almacén. JSON con
 * las clases servicios/io del proyecto. Escucha en localhost, puerto de la propiedad
 * puerto.itinerancia (18082 si no está).
 */
package servidores.itinerancia;

import java.security.KeyStore;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response.Status;

import org.sydaza.dgtic.itinerancia.ItineranciaCliente;
import org.sydaza.dgtic.itinerancia.servicios.io.Credenciales;
import org.sydaza.dgtic.itinerancia.servicios.io.Keys;

import servidores.ArranqueRest;
import servidores.CertificadosPrueba;

@Path(ItineranciaCliente.pathRaiz)
@Consumes(MediaType.APPLICATION_JSON)
@Produces(MediaType.APPLICATION_JSON)
public class ServidorItinerancia {

	/** Usuarios de prueba: uno sin PIN y otro con PIN, con la misma contraseña. */
	public static final String USUARIO = "prueba";
	public static final String USUARIO_PIN = "prueba.pin";
	public static final String CLAVE = "clave1234";
	public static final String PIN = "1234";

	private static String cUrl = null;

	/** Usuario y, una vez abierta su clave, la contraseña de su entrada en el almacén. */
	private static class Sesion {
		private String cUsuario;
		private String cClaveEntrada;
	}

	/** Usuario -> PIN (null si su entrada está protegida por su contraseña). */
	private final Map<String, String> mPines = new HashMap<String, String>();

	private final Map<String, Sesion> mSesiones = new ConcurrentHashMap<String, Sesion>();

	private final KeyStore oAlmacen;

	private ServidorItinerancia() throws Exception {
		mPines.put(USUARIO, null);
		mPines.put(USUARIO_PIN, PIN);
		oAlmacen = KeyStore.getInstance("PKCS12");
		oAlmacen.load(null, null);
		for (Map.Entry<String, String> oUsu : mPines.entrySet()) {
			KeyStore.PrivateKeyEntry oEntrada = CertificadosPrueba.emitir("CN=NOMBRE USUARIO " + oUsu.getKey().toUpperCase()
					+ " - 00000000T,O=Organismo Ejemplo,C=ES", CertificadosPrueba.getRaiz(), false);
			String cClave = (oUsu.getValue() != null) ? oUsu.getValue() : CLAVE;
			oAlmacen.setKeyEntry(oUsu.getKey(), oEntrada.getPrivateKey(), cClave.toCharArray(), oEntrada.getCertificateChain());
		}
	}

	public static void main(String[] _args) throws Exception {
		System.out.println("Itinerancia en " + arrancar());
	}

	/** Arranca el servidor una vez por proceso; devuelve su URL base. */
	public static synchronized String arrancar() throws Exception {
		if (cUrl == null) {
			cUrl = ArranqueRest.arrancar("puerto.itinerancia", "18082", new ServidorItinerancia());
		}
		return cUrl;
	}

	@PUT
	@Path("sesion")
	public String abrirSesion(Credenciales _oCredenciales) {
		if (!mPines.containsKey(_oCredenciales.getUsuario()) || !CLAVE.equals(_oCredenciales.getPassword())) {
			throw ArranqueRest.error(Status.UNAUTHORIZED, "Usuario o contraseña incorrectos");
		}
		Sesion oSesion = new Sesion();
		oSesion.cUsuario = _oCredenciales.getUsuario();
		oSesion.cClaveEntrada = (mPines.get(oSesion.cUsuario) == null) ? CLAVE : null;
		String cId = UUID.randomUUID().toString().replace("-", "");
		mSesiones.put(cId, oSesion);
		return cId;
	}

	@GET
	@Path("public/{sesion}")
	public Keys certificado(@PathParam("sesion") String _cSesion) throws Exception {
		Certificate[] aCadena = oAlmacen.getCertificateChain(sesion(_cSesion).cUsuario);
		Keys oKeys = new Keys();
		oKeys.setKey(aCadena[0].getEncoded());
		if (aCadena.length > 1) {
			oKeys.setRoot(aCadena[1].getEncoded());
		}
		return oKeys;
	}

	/** Sin PIN comprobado en la sesión de un usuario con PIN, la respuesta va sin clave. */
	@GET
	@Path("private/{sesion}")
	public Keys clave(@PathParam("sesion") String _cSesion) throws Exception {
		Sesion oSesion = sesion(_cSesion);
		Keys oKeys = new Keys();
		if (oSesion.cClaveEntrada != null) {
			oKeys.setKey(oAlmacen.getKey(oSesion.cUsuario, oSesion.cClaveEntrada.toCharArray()).getEncoded());
		}
		return oKeys;
	}

	/** El PIN llega en la contraseña; abre la entrada del almacén y queda para la sesión. */
	@POST
	@Path("private/{sesion}")
	public Keys clavePin(@PathParam("sesion") String _cSesion, Credenciales _oCredenciales) throws Exception {
		Sesion oSesion = sesion(_cSesion);
		String cPin = String.valueOf(_oCredenciales.getPassword());
		Keys oKeys = new Keys();
		try {
			oKeys.setKey(oAlmacen.getKey(oSesion.cUsuario, cPin.toCharArray()).getEncoded());
		} catch (UnrecoverableKeyException e) {
			throw ArranqueRest.error(Status.UNAUTHORIZED, "PIN incorrecto");
		}
		oSesion.cClaveEntrada = cPin;
		return oKeys;
	}

	@DELETE
	@Path("{sesion}")
	public void cerrarSesion(@PathParam("sesion") String _cSesion) {
		if (mSesiones.remove(_cSesion) == null) {
			throw ArranqueRest.error(Status.NOT_FOUND, "Sesión desconocida");
		}
	}

	private Sesion sesion(String _cSesion) {
		Sesion oSesion = mSesiones.get(_cSesion);
		if (oSesion == null) {
			throw ArranqueRest.error(Status.NOT_FOUND, "Sesión desconocida");
		}
		return oSesion;
	}
}
