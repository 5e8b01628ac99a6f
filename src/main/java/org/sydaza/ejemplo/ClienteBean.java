package org.sydaza.ejemplo;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.sydaza.agencia.entidades.AbstractSQLHelper;
import org.sydaza.agencia.entidades.EntidadBean;
import org.sydaza.agencia.entidades.EntidadPK;
import org.sydaza.agencia.entidades.EntidadVO;
import org.sydaza.agencia.excepciones.AvisoException;
import org.sydaza.agencia.excepciones.ErrorException;
import org.sydaza.agencia.excepciones.ResultadoException;
import org.sydaza.agencia.excepciones.ValorIncorrectoException;
import org.sydaza.agencia.excepciones.ValorObligatorioException;
import org.sydaza.agencia.excepciones.basedatos.ClaveDuplicadaException;
import org.sydaza.agencia.excepciones.basedatos.ClaveInexistenteException;
import org.sydaza.agencia.excepciones.basedatos.RelacionInexistenteException;
import org.sydaza.agencia.infra.Conexion;
import org.sydaza.agencia.infra.ConexionFactoria;
import org.sydaza.agencia.infra.DatosSfl;
import org.sydaza.agencia.infra.MensajeFormateado;
import org.sydaza.agencia.tag.Propiedades;
import org.sydaza.agencia.tipos.FechaFactoria;

/**
 * Entidad cliente de ejemplo: altas, bajas, modificaciones y búsquedas por clave con la conexión
 * que da la página, y lectura de la lista y de un cliente suelto con la fuente de datos JNDI de
 * los ajustes (basedatos.properties).
 */
public class ClienteBean extends EntidadBean {

	private static final long serialVersionUID = 1L;

	/** Nombre JNDI de la fuente de datos con la que se leen la lista y los clientes sueltos. */
	private static final String cFuenteDatos = new Propiedades("basedatos", ClienteBean.class.getClassLoader()).getProperty("jndi");

	@Override
	protected AbstractSQLHelper getSQLHelper() {
		return new ClienteSQLHelper();
	}

	/** Literal con el que se nombra la entidad en los mensajes de clave. */
	@Override
	protected String getIdEntidad() {
		return "&EJEENT001";
	}

	/** Alta del cliente del VO. */
	public void crear(boolean _ignoraAvisos, Conexion _cnx) throws ResultadoException, ClaveDuplicadaException {
		crearEntidad(_ignoraAvisos, _cnx);
	}

	/** Carga en el VO el cliente de la clave que ya tiene, si la clave es válida. */
	public void buscar(Conexion _cnx) throws ResultadoException, ClaveInexistenteException {
		validarPK(vo.getPK(), _cnx);
		findByPrimaryKey(vo.getPK(), _cnx);
	}

	/**
	 * Cliente de un código leído con la fuente de datos JNDI, o null si no existe.
	 */
	public ClienteVO recuperar(Integer _codigo) throws ResultadoException {
		Conexion cnx = abrirFuenteDatos();
		try {
			setVO(new ClienteVO());
			findByPrimaryKey(new ClientePK(_codigo), cnx);
			return (ClienteVO) vo;
		} catch (ClaveInexistenteException e) {
			return null;
		} finally {
			cnx.closeSinError();
		}
	}

	/**
	 * Clientes de la pantalla que piden los datos de la lista (filtro, posición, orden y número
	 * de pantalla), leídos con la fuente de datos JNDI. Deja en ellos si hay más, las claves de
	 * la pantalla (para los marcados) y la última clave.
	 */
	@Override
	public Collection<ClienteBean> findColeccionPantalla(DatosSfl _datosSfl) throws ResultadoException {
		List<Object> aValores = new ArrayList<Object>();
		String cSql = ((ClienteSQLHelper) sqlHelper).getSqlPantalla(_datosSfl, aValores);
		List<ClienteBean> aClientes = new ArrayList<ClienteBean>();
		List<Object> aClaves = new ArrayList<Object>();
		boolean lHayMas = false;
		Conexion cnx = abrirFuenteDatos();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			pstmt = cnx.prepareStatement(cSql);
			for (int i = 0; i < aValores.size(); i++)
				pstmt.setObject(i + 1, aValores.get(i));
			rs = pstmt.executeQuery();
			while (rs.next() && !lHayMas) {
				lHayMas = aClientes.size() == _datosSfl.getRegistrosPantalla();
				if (!lHayMas) {
					ClienteBean oCliente = new ClienteBean();
					oCliente.setVO(new ClienteVO().load(rs));
					aClientes.add(oCliente);
					aClaves.add(oCliente.vo.getPK().toString());
				}
			}
		} catch (SQLException e) {
			throw new ResultadoException(new ErrorException(e.getMessage()));
		} finally {
			cerrarJdbc(rs, pstmt);
			cnx.closeSinError();
		}
		_datosSfl.setHayMasRegistros(lHayMas);
		_datosSfl.setColeccionPantalla(aClaves);
		// Tras saltar a la última pantalla faltan las claves de las de en medio: no se apunta la de esta.
		if (_datosSfl.getClaves().size() >= _datosSfl.getPantalla() - 1)
			_datosSfl.setUltimaClave(aClientes.isEmpty() ? null : aClientes.get(aClientes.size() - 1).vo);
		return aClientes;
	}

	private Conexion abrirFuenteDatos() throws ResultadoException {
		try {
			return ConexionFactoria.getInstance(Conexion.CONEXION_DS, cFuenteDatos);
		} catch (Exception e) {
			throw new ResultadoException(e);
		}
	}

	/** Resto de campos y después la clave, en el orden de INSERT y UPDATE. */
	@Override
	protected void asignaParametros(PreparedStatement _pStmt) throws SQLException {
		ClienteVO oVO = (ClienteVO) vo;
		_pStmt.setString(1, oVO.nombre);
		_pStmt.setString(2, oVO.poblacion);
		sqlHelper.setDate(_pStmt, 3, oVO.fechaAlta.getSqlDate());
		_pStmt.setString(4, oVO.documento);
		sqlHelper.setInteger(_pStmt, 5, oVO.recomendado);
		asignaClave(_pStmt, oVO.pk, 6);
	}

	@Override
	protected void asignaClave(PreparedStatement _pStmt, EntidadPK _pk) throws SQLException {
		asignaClave(_pStmt, _pk, 1);
	}

	private void asignaClave(PreparedStatement _pStmt, EntidadPK _pk, int _posicion) throws SQLException {
		sqlHelper.setInteger(_pStmt, _posicion, ((ClientePK) _pk).codigo);
	}

	@Override
	protected EntidadVO getInstanciaVO() {
		return new ClienteVO();
	}

	@Override
	protected EntidadBean getInstanciaBean() {
		return new ClienteBean();
	}

	/** El código es obligatorio y ha de ser un entero positivo. */
	@Override
	protected void validarPK(EntidadPK _pk, Conexion _cnx) throws ResultadoException {
		ClientePK oPK = (ClientePK) _pk;
		ResultadoException oEx = new ResultadoException();
		if ("".equals(oPK.textoCodigo))
			oEx.addExcepcion(new ValorObligatorioException("&EJECAM001"));
		else if (oPK.codigo == null || oPK.codigo.intValue() <= 0)
			oEx.addExcepcion(new ValorIncorrectoException("&EJECAM001", oPK.textoCodigo));
		if (oEx.debeArrojarse())
			throw oEx;
	}

	/**
	 * El nombre es obligatorio; la fecha y el código del que lo recomendó han de ser válidos, y
	 * este ha de existir y ser otro cliente. Una fecha de alta futura es un aviso.
	 */
	@Override
	protected void validarResto(EntidadVO _vo, Conexion _cnx) throws ResultadoException {
		ClienteVO oVO = (ClienteVO) _vo;
		ResultadoException oEx = new ResultadoException();
		if ("".equals(oVO.nombre))
			oEx.addExcepcion(new ValorObligatorioException("&EJECAM002"));
		if (oVO.fechaAlta.esNula() && oVO.fechaAlta.getValorOriginal() != null)
			oEx.addExcepcion(new ValorIncorrectoException("&EJECAM004", oVO.fechaAlta.getValorOriginal()));
		else if (!oVO.fechaAlta.esNula() && oVO.fechaAlta.compareTo(FechaFactoria.getInstance().setAhora()) > 0)
			oEx.addExcepcion(new AvisoException(new MensajeFormateado("EJEAVI001")));
		if (oVO.recomendado == null && !"".equals(oVO.textoRecomendado))
			oEx.addExcepcion(new ValorIncorrectoException("&EJECAM006", oVO.textoRecomendado));
		else if (oVO.recomendado != null && oVO.recomendado.equals(oVO.pk.codigo))
			oEx.addExcepcion(new ErrorException(new MensajeFormateado("EJEERR001")));
		else if (oVO.recomendado != null) {
			ClienteBean oRecomendado = new ClienteBean();
			oRecomendado.setVO(new ClienteVO());
			try {
				oRecomendado.findByPrimaryKey(new ClientePK(oVO.recomendado), _cnx);
			} catch (ClaveInexistenteException e) {
				oEx.addExcepcion(new RelacionInexistenteException(getIdEntidad(), oVO.recomendado));
			}
		}
		if (oEx.debeArrojarse())
			throw oEx;
	}

	/** El ejemplo no pone condiciones a la baja. */
	@Override
	protected void validarBaja(Conexion _cnx) {
	}
}
