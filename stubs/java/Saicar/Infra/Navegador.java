/*
 * Sustituto (stubs/) de Saicar.Infra.Navegador, clase del marco anterior que no se puede
 * obtener: reconoce el navegador, su versión y el sistema operativo por la cabecera User-Agent.
 */
package Saicar.Infra;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

/**
 * Datos del navegador de una petición, leídos de su User-Agent.
 */
public class Navegador {

	public static final int DESCONOCIDO = 0;
	public static final int EXPLORER = 1;
	public static final int OPERA = 2;
	public static final int MOZILLA = 3;
	public static final int WEBKIT = 4;

	private final String agente;
	private int tipo = DESCONOCIDO;
	private int version = 0;
	private int release = 0;

	public Navegador(HttpServletRequest _request) {
		String cAgente = _request.getHeader("User-Agent");
		this.agente = (cAgente == null) ? "" : cAgente;

		// Cada navegador se reconoce por su marca y toma la versión "mayor.menor" que la sigue.
		if (!buscar(OPERA, "(?:Opera|OPR)[/ ](\\d+)(?:\\.(\\d+))?")
				&& !buscar(EXPLORER, "(?:MSIE |Trident/.*rv:)(\\d+)(?:\\.(\\d+))?")
				&& !buscar(WEBKIT, "(?:Chrome|Version|CriOS)/(\\d+)(?:\\.(\\d+))?")
				&& !buscar(MOZILLA, "rv:(\\d+)(?:\\.(\\d+))?\\).*Gecko/"))
			buscar(WEBKIT, "AppleWebKit/(\\d+)(?:\\.(\\d+))?");
	}

	private boolean buscar(int _tipo, String _patron) {
		Matcher oMatcher = Pattern.compile(_patron).matcher(agente);
		if (!oMatcher.find())
			return false;
		tipo = _tipo;
		version = Integer.parseInt(oMatcher.group(1));
		release = (oMatcher.group(2) == null) ? 0 : Integer.parseInt(oMatcher.group(2));
		return true;
	}

	/** Tipo de navegador: 1 Explorer, 2 Opera, 3 Mozilla (Gecko), 4 WebKit, 0 desconocido. */
	public int getTipo() {
		return tipo;
	}

	public int getVersion() {
		return version;
	}

	public int getRelease() {
		return release;
	}

	/** Verdadero en teléfonos y tabletas. */
	public boolean isMovil() {
		return agente.matches(".*(Mobi|Android|iPhone|iPad|iPod|Windows Phone).*");
	}

	public SistemaOperativo getSistemaOperativo() {
		return new SistemaOperativo(agente);
	}

	/**
	 * Sistema operativo del User-Agent.
	 */
	public static class SistemaOperativo {

		public static final int DESCONOCIDO = 0;
		public static final int WINDOWS = 1;
		public static final int MAC = 2;
		public static final int UNIX = 3;
		public static final int LINUX = 4;

		private final int tipo;

		SistemaOperativo(String _agente) {
			if (_agente.contains("Windows"))
				tipo = WINDOWS;
			else if (_agente.contains("Mac OS") || _agente.contains("iPhone") || _agente.contains("iPad"))
				tipo = MAC;
			else if (_agente.contains("Linux") || _agente.contains("Android"))
				tipo = LINUX;
			else if (_agente.contains("X11"))
				tipo = UNIX;
			else
				tipo = DESCONOCIDO;
		}

		/** Tipo de sistema: 1 Windows, 2 Mac, 3 Unix, 4 Linux, 0 desconocido. */
		public int getTipo() {
			return tipo;
		}
	}
}
