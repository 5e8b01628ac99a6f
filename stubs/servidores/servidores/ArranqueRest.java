/*
 * Arranque común de los sustitutos (stubs/) de los servicios REST que no se pueden obtener
 * (CarFirma, certificados itinerantes): Jersey 1 sobre el servidor HTTP del JDK, escuchando solo
 * en localhost, con JSON de las clases servicios/io del proyecto, errores como texto y las
 * cabeceras CORS que necesita una página servida desde otro puerto.
 */
package servidores;

import com.sun.jersey.api.container.httpserver.HttpServerFactory;
import com.sun.jersey.api.core.DefaultResourceConfig;
import com.sun.jersey.api.core.ResourceConfig;
import com.sun.jersey.spi.container.ContainerRequest;
import com.sun.jersey.spi.container.ContainerResponse;
import com.sun.jersey.spi.container.ContainerResponseFilter;
import com.sun.net.httpserver.HttpServer;

import java.util.concurrent.Executors;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;
import javax.ws.rs.ext.Provider;

public class ArranqueRest {

	/**
	 * Crea y arranca el servidor.
	 *
	 * @param _cPropiedadPuerto	Propiedad del sistema con el puerto (puerto.carfirma...).
	 * @param _cPuertoDefecto	Puerto si no está la propiedad (el del prefijo 18).
	 * @param _oRecurso	Recurso JAX-RS que atiende las peticiones.
	 * @return La URL base del servidor, sin barra final.
	 */
	public static String arrancar(String _cPropiedadPuerto, String _cPuertoDefecto, Object _oRecurso) throws Exception {
		String cUrl = "http://localhost:" + System.getProperty(_cPropiedadPuerto, _cPuertoDefecto);
		ResourceConfig oConf = new DefaultResourceConfig();
		oConf.getSingletons().add(_oRecurso);
		oConf.getSingletons().add(new ErrorComoTexto());
		oConf.getFeatures().put(ResourceConfig.FEATURE_DISABLE_WADL, Boolean.TRUE);
		oConf.getProperties().put(ResourceConfig.PROPERTY_CONTAINER_RESPONSE_FILTERS, new Cors());
		HttpServer oServidor = HttpServerFactory.create(cUrl + "/", oConf);
		oServidor.setExecutor(Executors.newCachedThreadPool());
		oServidor.start();
		return cUrl;
	}

	/** Respuesta de error con el estado dado y el mensaje como texto. */
	public static WebApplicationException error(Response.Status _oEstado, String _cMensaje) {
		return new WebApplicationException(Response.status(_oEstado).entity(_cMensaje).type(MediaType.TEXT_PLAIN).build());
	}

	/** Cualquier otro fallo llega al cliente como 500 con su mensaje. */
	@Provider
	public static class ErrorComoTexto implements ExceptionMapper<Exception> {
		public Response toResponse(Exception _e) {
			if (_e instanceof WebApplicationException) {
				return ((WebApplicationException) _e).getResponse();
			}
			_e.printStackTrace();
			return Response.serverError().entity(String.valueOf(_e)).type(MediaType.TEXT_PLAIN).build();
		}
	}

	/** El navegador llama desde la página de la aplicación web, que está en otro origen. */
	public static class Cors implements ContainerResponseFilter {
		public ContainerResponse filter(ContainerRequest _oPeticion, ContainerResponse _oRespuesta) {
			_oRespuesta.getHttpHeaders().putSingle("Access-Control-Allow-Origin", "*");
			_oRespuesta.getHttpHeaders().putSingle("Access-Control-Allow-Methods", "GET, POST, PUT, DELETE, OPTIONS");
			_oRespuesta.getHttpHeaders().putSingle("Access-Control-Allow-Headers", "Content-Type");
			return _oRespuesta;
		}
	}
}
