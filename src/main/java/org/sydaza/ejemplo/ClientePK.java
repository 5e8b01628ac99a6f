package org.sydaza.ejemplo;

import java.sql.ResultSet;
import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;

import org.sydaza.agencia.entidades.EntidadPK;
import org.sydaza.agencia.excepciones.ErrorException;
import org.sydaza.agencia.excepciones.ResultadoException;
import org.sydaza.agencia.infra.Pagina;

/**
 * Clave primaria del cliente de ejemplo: su código.
 */
public class ClientePK extends EntidadPK {

	private static final long serialVersionUID = 1L;

	/** Código del cliente; null si no se dio o no es un número entero. */
	public Integer codigo = null;

	/** Código tal como llegó, para volver a mostrarlo y para los mensajes. */
	public String textoCodigo = "";

	public ClientePK() {
	}

	public ClientePK(Integer _codigo) {
		codigo = _codigo;
		textoCodigo = (_codigo == null) ? "" : _codigo.toString();
	}

	/**
	 * Toma el campo "codigo" del formulario o, si no viene (al abrir la ficha desde la lista), el
	 * parámetro "_idClave" con el que se abrió.
	 */
	@Override
	public ClientePK load(HttpServletRequest _request) {
		textoCodigo = Pagina.getValor(_request, "codigo", Pagina.getValor(_request, Pagina.IDCLAVE, "")).trim();
		codigo = aEntero(textoCodigo);
		return this;
	}

	@Override
	public ClientePK load(ResultSet _rs) throws ResultadoException {
		try {
			codigo = Integer.valueOf(_rs.getInt("CODIGO"));
		} catch (SQLException e) {
			throw new ResultadoException(new ErrorException(e.getMessage()));
		}
		textoCodigo = codigo.toString();
		return this;
	}

	@Override
	public boolean isValida() {
		return codigo != null;
	}

	/** La clave se nombra por su código en los mensajes. */
	@Override
	public String toString() {
		return textoCodigo;
	}

	/** Número entero de un texto, o null si el texto no lo es. */
	static Integer aEntero(String _texto) {
		try {
			return Integer.valueOf(_texto.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
