package org.sydaza.ejemplo;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

import javax.servlet.http.HttpServletRequest;

import org.sydaza.agencia.entidades.EntidadPK;
import org.sydaza.agencia.entidades.EntidadVO;
import org.sydaza.agencia.excepciones.ErrorException;
import org.sydaza.agencia.excepciones.ResultadoException;
import org.sydaza.agencia.infra.Pagina;
import org.sydaza.agencia.tipos.Fecha;
import org.sydaza.agencia.tipos.FechaFactoria;

/**
 * Datos de un cliente de ejemplo (tabla CLIENTE).
 */
public class ClienteVO extends EntidadVO {

	private static final long serialVersionUID = 1L;

	public ClientePK pk = new ClientePK();
	public String nombre = "";
	public String poblacion = "";
	/** Fecha de alta; si se tecleó mal queda nula y guarda el texto (getValorOriginal). */
	public Fecha fechaAlta = FechaFactoria.getInstance();
	/** Ruta o nombre del documento elegido en el campo de fichero. */
	public String documento = "";
	/** Código del cliente que lo recomendó, o null. */
	public Integer recomendado = null;
	/** Código del que lo recomendó tal como llegó. */
	public String textoRecomendado = "";

	/**
	 * Carga los campos del formulario de la ficha. El documento, si no se elige otro, es el que
	 * ya tenía (campo oculto "documentoActual").
	 */
	@Override
	public ClienteVO load(HttpServletRequest _request) {
		pk.load(_request);
		nombre = Pagina.getValor(_request, "nombre", "").trim();
		poblacion = Pagina.getValor(_request, "poblacion", "").trim();
		fechaAlta.setValue(Pagina.getValor(_request, "fechaAlta", "").trim());
		documento = Pagina.getValor(_request, "documento", Pagina.getValor(_request, "documentoActual", ""));
		textoRecomendado = Pagina.getValor(_request, "recomendado", "").trim();
		recomendado = ClientePK.aEntero(textoRecomendado);
		return this;
	}

	@Override
	public ClienteVO load(ResultSet _rs) throws ResultadoException {
		pk.load(_rs);
		try {
			nombre = Pagina.toPrint(_rs.getString("NOMBRE"));
			poblacion = Pagina.toPrint(_rs.getString("POBLACION"));
			Timestamp dFecha = _rs.getTimestamp("FECHA_ALTA");
			if (dFecha != null)
				fechaAlta.setValue(dFecha);
			documento = Pagina.toPrint(_rs.getString("DOCUMENTO"));
			int nRecomendado = _rs.getInt("RECOMENDADO");
			recomendado = _rs.wasNull() ? null : Integer.valueOf(nRecomendado);
		} catch (SQLException e) {
			throw new ResultadoException(new ErrorException(e.getMessage()));
		}
		textoRecomendado = (recomendado == null) ? "" : recomendado.toString();
		return this;
	}

	@Override
	public void setPK(EntidadPK _pk) {
		pk = (ClientePK) _pk;
	}

	@Override
	public ClientePK getPK() {
		return pk;
	}
}
