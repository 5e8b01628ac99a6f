package org.sydaza.ejemplo;

import java.util.List;

import org.sydaza.agencia.entidades.AbstractSQLHelperOracle;
import org.sydaza.agencia.infra.DatosSfl;

/**
 * SQL de la tabla CLIENTE: la de altas, bajas, modificaciones y búsqueda por clave que monta
 * el marco, y la de la lista por pantallas.
 */
public class ClienteSQLHelper extends AbstractSQLHelperOracle {

	private static final long serialVersionUID = 1L;

	/** Expresiones de orden de la lista, por el índice de su columna en la página (1 a 4). */
	private static final String[] aOrden = {"CODIGO", getNls("NOMBRE"), getNls("POBLACION"), "FECHA_ALTA"};

	public ClienteSQLHelper() {
		tabla = "CLIENTE";
		camposClave = "CODIGO";
		camposResto = "NOMBRE,POBLACION,FECHA_ALTA,DOCUMENTO,RECOMENDADO";
		clausulaWhere = WHERE + montaSentencia(new String[] {"CODIGO"});
		cargarVariablesSQL();
	}

	/**
	 * SELECT de una pantalla de la lista: filtro por nombre (campos filtrarNombre y
	 * filtrarCondicion), posición a partir de un nombre (situarNombre), orden por la columna
	 * pedida (por nombre si no hay) y las filas de la pantalla más una, que dice si hay más.
	 * Deja en _valores, en orden, los valores de sus parámetros.
	 */
	public String getSqlPantalla(DatosSfl _datosSfl, List<Object> _valores) {
		String cWhere = "";
		String cValor = _datosSfl.getValorFiltro("filtrarNombre");
		if (_datosSfl.getFiltro() != null) {
			cWhere = getSqlFiltro(cWhere, "NOMBRE", "filtrarNombre", "filtrarCondicion", _datosSfl.getFiltro());
			// Una condición con valor añade un parámetro; las de contener y empezar llevan los comodines en él.
			if (cWhere.length() > 0 && cValor.length() > 0) {
				String cCondicion = _datosSfl.getValorFiltro("filtrarCondicion");
				_valores.add("contiene".equals(cCondicion) ? "%" + cValor + "%" : "comienza".equals(cCondicion) ? cValor + "%" : cValor);
			}
		}
		String cSituar = _datosSfl.getValorSituar("situarNombre");
		if (cSituar.length() > 0) {
			cWhere = cWhere.concat(cWhere.length() == 0 ? WHERE : AND).concat(getPosic("NOMBRE"));
			_valores.add(cSituar);
		}
		Integer nColumna = ClientePK.aEntero(_datosSfl.getOrdena());
		String cOrden = aOrden[(nColumna == null || nColumna < 1 || nColumna > aOrden.length) ? 1 : nColumna - 1]
				.concat(_datosSfl.getDireccionOrden() == 'D' ? DESC : "").concat(", CODIGO");
		int nDesde = (_datosSfl.getPantalla() - 1) * _datosSfl.getRegistrosPantalla() + 1;
		_valores.add(Integer.valueOf(nDesde));
		_valores.add(Integer.valueOf(nDesde + _datosSfl.getRegistrosPantalla()));
		return getSqlPaginarOracle(getSqlFindAll().concat(cWhere).concat(ORDER_BY).concat(cOrden));
	}
}
