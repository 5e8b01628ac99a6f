package org.sydaza.agencia.entidades;

import java.io.Serializable;
import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.sydaza.agencia.excepciones.ErrorException;
import org.sydaza.agencia.excepciones.ObjetoNoEncontradoException;
import org.sydaza.agencia.excepciones.ResultadoException;
import org.sydaza.agencia.excepciones.basedatos.ClaveDuplicadaException;
import org.sydaza.agencia.excepciones.basedatos.ClaveInexistenteException;
import org.sydaza.agencia.infra.Conexion;
import org.sydaza.agencia.infra.DatosSfl;

/**
 * EntidadBean (Business Entity []).
 * <p>
 * Representa un conjunto de datos que cualquier operaci&oacute;n precisa obtener y actualizar. De esta forma, podemos
 * encapsular dichos datos dentro de un &uacute;nico componente que tenga referencias directas a "todo" el modelo del
 * objeto de negocio. El EJB Entidad permite simplificar la implementaci&oacute;n relaci&oacute;n con las entidades del modelo.
 * Estos beans contienen el estado y la persistencia de las entidades.
 * </p>
 */
public abstract class EntidadBean
	implements
		Serializable
{

	/** Constante [serialVersionUID] para serializaci&oacute;n de la clase. */
	private static final long serialVersionUID = -8143621888727130112L;

	/** Constante [modoActualizacion_CREAR] para indicar que la operaci&oacute;n se va a insertar. */
	protected static final int modoActualizacion_CREAR = 1;
	/** Constante [modoActualizacion_MODIFICAR] para indicar que la operaci&oacute;n se va a modificar. */
	protected static final int modoActualizacion_MODIFICAR = 2;
	/** Constante [modoActualizacion_BORRAR] para indicar que la operaci&oacute;n se va a borrar. */
	protected static final int modoActualizacion_BORRAR = 3;

	/** Constante [patronOrderBy] con el formato admitido para los campos de ordenaci&oacute;n ("campo1, campo2 DESC,..."). */
	private static final Pattern patronOrderBy = Pattern.compile(
		"^\\s*[\\w.]+(\\s+(ASC|DESC))?(\\s*,\\s*[\\w.]+(\\s+(ASC|DESC))?)*\\s*$",
		Pattern.CASE_INSENSITIVE);


	/** Atributo [sqlHelper] para acceso a la base de datos a trav&eacute;s de DAO/JDBC. */
	public AbstractSQLHelper sqlHelper = null;

	/** Atributo [vo] con los datos de la instancia. */
	public EntidadVO vo = null;

	/** Atributo [idEntidad] identificador de la entidad. */
	public String idEntidad = "";




	/**
	 * getSQLHelper and getIdEntidad are overridable calls made from the superclass constructor.
	 * They therefore run before the subclass's field initializers and constructor body, so an
	 * implementation must not depend on the subclass's own instance fields. Their results are
	 * stored once: the helper is reused for every SQL string below, and the id names the entity
	 * in the key exceptions.
	 */
	public EntidadBean()
		{
		//Obtiene su SQLHelper.
		this.sqlHelper = this.getSQLHelper();
		//Obtiene su identificador, con el que se nombra la entidad en las excepciones de clave.
		this.idEntidad = this.getIdEntidad();
		} //Fin de constructor EntidadBean.




	/**
	 * findByPrimaryKey.
	 * <br />
	 * Lee un registro y lo carga en el bean (es la &uacute;nica forma de hacerlo mediante find lo dejaremos para listas).
	 *
	 * @param _pk Clave primaria del registro buscado.
	 * @param _cnx Conexi&oacute;n JDBC con la base de datos.
	 *
	 * @throws ResultadoException Se produce un problema de sistema.
	 * @throws ClaveInexistenteException No se encuentra ese registro en la base de datos.
	 */
	protected void findByPrimaryKey(final EntidadPK _pk, final Conexion _cnx)
		throws
			ResultadoException,
			ClaveInexistenteException
		{
		// Loads with _recuperaDatos true and _bloqueo false, so the row is read into this.vo
		// without a lock and this.vo must already hold an instance. A missing row is reported as
		// ClaveInexistenteException tagged with idEntidad.
		try {
			//Obtiene los datos.
			this.compruebaExistencia(_pk, true, false, _cnx);
			} //Fin de try.
		catch (ObjetoNoEncontradoException oEx) {
			//Objeto no encontrado.
			throw new ClaveInexistenteException(this.idEntidad, _pk);
			} //Fin de catch (ObjetoNoEncontradoException oEx).
		} //Fin del método findByPrimaryKey.




	/**
	 * findAllEntidad.
	 * <br />
	 * Busca todos los registros existentes y devuelve una collection de objetos del tipo de entidad.
	 *
	 * @param _cnx Conexi&oacute;n JDBC con la base de datos.
	 *
	 * @return Objetos del Bean con las entidades.
	 *
	 * @throws ResultadoException Se produce un problema de sistema.
	 *
	 * @see #findAllEntidad(String, Conexion)
	 * */
	protected Collection<? extends EntidadBean> findAllEntidad(final Conexion _cnx)
		throws
			ResultadoException
		{
		// A null order means no ORDER BY clause, so rows arrive in whatever order the database
		// returns them.
		return this.findAllEntidad(null, _cnx);
		} //Fin del método findAllEntidad.




	/**
	 * findAllEntidad.
	 * <br />
	 * Busca todos los registros existentes y devuelve una collection de objetos del tipo de entidad.
	 *
	 * @param _orderBy Campos por los que ordenar ("","campo1, campo2,...").
	 * @param _cnx Conexi&oacute;n JDBC con la base de datos.
	 *
	 * @return Objetos del Bean con las entidades.
	 *
	 * @throws ResultadoException Se produce un problema de sistema.
	 */
	protected Collection<? extends EntidadBean> findAllEntidad(final String _orderBy, final Conexion _cnx)
		throws
			ResultadoException
		{
		//Instancia el array.
		Collection<EntidadBean> col = new ArrayList<EntidadBean>(0);

		//Inicializa los objetos de la base de datos.
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		//Instancia un objeto del Bean y rellena su VO y lo añade al array.
		EntidadVO oVO;
		EntidadBean oBean;

		//Inicializa el código sql.
		String cSql = "";

		// The finally block closes the result set and statement on every path. The connection
		// belongs to the caller and stays open.
		try {
			//Ejecuta el código SQL
			cSql = this.sqlHelper.getSqlFindAll();

			//Si hay sentencia order by, la agrega al sql.
			if (_orderBy != null && !"".equals(_orderBy))
				{
				// The ordering text is concatenated into the SQL rather than bound as a parameter,
				// so this pattern is its only check. Only comma-separated names of letters,
				// digits, underscores and dots pass, each with an optional ASC or DESC. "nombre,
				// t.fecha DESC" is accepted; "nombre; 1" and "nombre)" are rejected.
				if (!EntidadBean.patronOrderBy.matcher(_orderBy).matches())
					{
					// The rejection happens before any statement is prepared, so the finally block
					// only sees null resources.
					throw new ResultadoException(new ErrorException("Campos de ordenación no válidos"));
					} //Fin de if (!EntidadBean.patronOrderBy.matcher(_orderBy).matches()).
				// Appended at the very end of getSqlFindAll, so that statement must end where an
				// ORDER BY can legally follow.
				cSql += new StringBuilder().append(" ORDER BY ").append(_orderBy).toString();
				} //Fin de if (_orderBy != null && !"".equals(_orderBy)).

			//Prepara la orden para la base de datos.
			pstmt = _cnx.prepareStatement(cSql);

			//Ejecuta la orden.
			rs = pstmt.executeQuery();

			//Bucle para cada observación del cursor.
			while (rs.next())
				{
				//Carga sus datos en un VO y lo agrega.
				oVO = this.getInstanciaVO();
				// Each row gets a fresh VO and bean from the factory methods, and this bean's own
				// vo is never touched. No rows yields an empty collection, not null.
				oVO.load(rs);

				//Crea un objeto del Bean con sus datos y lo añade al array.
				oBean = this.getInstanciaBean();

				//Le pasa el VO con los datos.
				oBean.setVO(oVO);

				//Añade el bean a la colección.
				col.add(oBean);

				} //Fin de while(rs.next()).

			//Devuelve la colección cargada.
			return col;
			} //Fin del try.

		catch (SQLException sqle) {
			//Error en la base de datos.
			throw new ResultadoException(new ErrorException(sqle.getMessage()));
			} //Fin de catch (SQLException sqle).

		finally {
			//Libera recursos jdbc (siempre).
			EntidadBean.cerrarJdbc(rs, pstmt);
			} //Fin de finally.

		} //Fin del método findAllEntidad.




	/**
	 * crearEntidad.
	 * <br />
	 * A&ntilde;ade el registro con los datos contenidos en el VO que debe haberse cargado inicialmente v&iacute;a
	 * setVO (o tratado directamente).
	 *
	 * @param _ignoraAvisos Indica si se deben ignorar los avisos.
	 * @param _cnx Conexi&oacute;n JDBC con la base de datos.
	 *
	 * @throws ClaveDuplicadaException La clave primaria ya existe en la base de datos.
	 * @throws ResultadoException Se produce un problema en la l&oacute;gica del negocio.
	 */
	protected void crearEntidad(final boolean _ignoraAvisos, final Conexion _cnx)
		throws
			ClaveDuplicadaException,
			ResultadoException
		{
		//Excepción.
		ResultadoException oEx = new ResultadoException();

		// Reaching the throw below means compruebaExistencia found the key, so it is duplicated.
		// ObjetoNoEncontradoException is the expected path that lets creation go on. If validarPK
		// fails, the existence check is skipped, but its error is still collected into oEx.
		try {
			//Se asegura que la clave primaria es correcta.
			this.validarPK(this.vo.getPK(), _cnx);

			//Comprueba que la clave primaria no esté duplicada.
			this.compruebaExistencia(this.vo.getPK(), false, false, _cnx);

			//Está duplicada la clave primaria.
			throw new ClaveDuplicadaException(this.idEntidad, this.vo.getPK());
			} //Fin del try.
		catch (ResultadoException e) {
			//Añade la excepción de las validaciones.
			oEx.addExcepcion(e);
			} //Fin del catch (ResultadoException e).
		catch (ObjetoNoEncontradoException onEx) {
			//La clave primaria no existe. Se puede proseguir: no hace nada.
			} //Fin del catch (ObjetoNoEncontradoException e).

		//Valida el resto de datos.
		try {
			// Runs even when the key check failed, so the caller gets every validation message in
			// one exception.
			this.validarResto(this.vo, _cnx);
			} //Fin del try.
		catch (ResultadoException e) {
			//Añade la excepción de las validaciones.
			oEx.addExcepcion(e);
			} //Fin del catch (ResultadoException e).

		//Si hay errores, los avisos no se ignoran y hay avisos, los arroja.
		if (oEx.debeArrojarse(_ignoraAvisos))
			{
			// Thrown before ejecutaActualizacion, so nothing is written when debeArrojarse says
			// so. _ignoraAvisos is passed on so the hooks can apply the same rule.
			throw oEx;
			} //Fin de if (excepcion.debeArrojarse(_ignoraAvisos)) .

		//Ejecuta la actualización.
		this.ejecutaActualizacion(EntidadBean.modoActualizacion_CREAR, _ignoraAvisos, _cnx);

		} //Fin del método crearEntidad.




	/**
	 * modificar.
	 * <br />
	 * Actualiza el registro con los datos contenidos en el VO que debe haberse cargado inicialmente v&iacute;a setVO
	 * (o tratado directamente).
	 *
	 * @param _ignoraAvisos Indica si se deben ignorar los avisos.
	 * @param _cnx Conexi&oacute;n JDBC con la base de datos.
	 *
	 * @throws ClaveInexistenteException La clave primaria no existe en la base de datos.
	 * @throws ResultadoException Se produce un problema en la l&oacute;gica del negocio.
	 */
	public void modificar(final boolean _ignoraAvisos, final Conexion _cnx)
		throws
			ClaveInexistenteException,
			ResultadoException
		{
		//Excepción.
		ResultadoException oEx = new ResultadoException();

		//Comprueba que exista.
		try {
			// Locks the row (_bloqueo true) without reloading it, so this.vo keeps the caller's
			// new values and the row stays held until the UPDATE. Unlike crearEntidad, a missing
			// key aborts at once without running any validation.
			this.compruebaExistencia(this.vo.getPK(), false, true, _cnx);
			} //Fin del try.
		catch (ObjetoNoEncontradoException ex) {
			//Ese registro no existe.
			throw new ClaveInexistenteException(this.idEntidad, this.vo.getPK());
			} //Fin de catch (ObjetoNoEncontradoException ex).

		//Valida el resto de datos.
		try {
			// Validates the caller's values in this.vo, not the stored row.
			this.validarResto(this.vo, _cnx);
			} //Fin del try.
		catch (ResultadoException e) {
			//Añade la excepción de las validaciones.
			oEx.addExcepcion(e);
			} //Fin del catch (ResultadoException e).

		//Si hay errores, los avisos no se ignoran y hay avisos, los arroja.
		if (oEx.debeArrojarse(_ignoraAvisos))
			{
			throw oEx;
			} //Fin de if (excepcion.debeArrojarse(_ignoraAvisos)) .

		//Ejecuta la modificación.
		this.ejecutaActualizacion(EntidadBean.modoActualizacion_MODIFICAR, _ignoraAvisos, _cnx);

		} //Fin del método modificar.





	/**
	 * borrar.
	 * <br />
	 * Borra el registro con los datos contenidos en el VO que debe haberse cargado inicialmente v&iacute;a
	 * setVO (o tratado directamente).
	 *
	 * @param _ignoraAvisos Indica si se deben ignorar los avisos.
	 * @param _cnx Conexi&oacute;n JDBC con la base de datos.
	 *
	 * @throws ClaveInexistenteException La clave primaria no existe en la base de datos.
	 * @throws ResultadoException Se produce un problema en la l&oacute;gica del negocio.
	 */
	public void borrar(final boolean _ignoraAvisos, final Conexion _cnx)
		throws
			ClaveInexistenteException,
			ResultadoException
		{
		//Excepción.
		ResultadoException oEx = new ResultadoException();

		//Comprueba que exista.
		try {
			// Same locking existence check as modificar: the row is held for the DELETE and
			// this.vo is not overwritten.
			this.compruebaExistencia(this.vo.getPK(), false, true, _cnx);
			} //Fin del try.
		catch (ObjetoNoEncontradoException ex) {
			//Ese registro no existe.
			throw new ClaveInexistenteException(this.idEntidad, this.vo.getPK());
			} //Fin de catch (ObjetoNoEncontradoException ex).

		//Realiza todas las validaciones de baja para indicar que puede borrarse.
		try {
			// validarBaja receives only the connection and must work from this.vo.
			this.validarBaja(_cnx);
			} //Fin del try.
		catch (ResultadoException e) {
			//Añade la excepción de las validaciones.
			oEx.addExcepcion(e);
			} //Fin del catch (ResultadoException e).

		//Si hay errores, los avisos no se ignoran y hay avisos, los arroja.
		if (oEx.debeArrojarse(_ignoraAvisos))
			{
			throw oEx;
			} //Fin de if (excepcion.debeArrojarse(_ignoraAvisos)) .

		//Ejecuta la eliminación.
		this.ejecutaActualizacion(EntidadBean.modoActualizacion_BORRAR, _ignoraAvisos, _cnx);

		} //Fin del método borrar.




	/**
	 * ejecutaActualizacion.
	 * <br />.
	 *
	 * @param _modoActualizacion Modo en el que se ejecuta: crear, modificar o borrar.
	 * @param _ignoraAvisos Indica si se deben ignorar los avisos.
	 * @param _cnx Conexi&oacute;n JDBC con la base de datos.
	 *
	 * @throws ResultadoException Se produce un problema de sistema.
	 */
	protected void ejecutaActualizacion(final int _modoActualizacion, final boolean _ignoraAvisos, final Conexion _cnx)
		throws
			ResultadoException
		{
		//Inicializa los objetos de la base de datos.
		PreparedStatement pstmt = null;

		//Inicializa el código sql.
		String cSql = "";

		// _modoActualizacion must be one of the three modoActualizacion_ constants, since the
		// switch picks SQL only for those. The order is: choose SQL, preActualizacion, prepare and
		// bind, executeUpdate, postActualizacion. An exception from preActualizacion leaves the
		// database untouched, and postActualizacion runs only after executeUpdate returned. The
		// affected-row count is not checked.
		try {
			//Ejecuta el código SQL
			switch (_modoActualizacion)
				{
				// INSERT and UPDATE are both bound by asignaParametros, so their placeholders must
				// follow the order in which that method sets them.
				case modoActualizacion_CREAR:
					cSql = this.sqlHelper.getSqlInsert();
					break;

				case modoActualizacion_MODIFICAR:
					cSql = this.sqlHelper.getSqlUpdate();
					break;

				// DELETE is bound only through asignaClave, so getSqlDelete's placeholders must be
				// exactly the key columns in the order asignaClave binds them.
				case modoActualizacion_BORRAR:
					cSql = this.sqlHelper.getSqlDelete();
					break;
				} //Fin de switch (_modoActualizacion).

			//Ejecuta las acciones previas a la actualización, si las hay.
			this.preActualizacion(_modoActualizacion, _ignoraAvisos, _cnx);

			//Prepara la orden para la base de datos.
			pstmt = _cnx.prepareStatement(cSql);

			//Amarra sus valores con el Prepared Statement.
			if (_modoActualizacion == modoActualizacion_BORRAR)
				{
				//Amarra los valores de la PK para modo borrado.
				this.asignaClave(pstmt, this.vo.getPK());
				} //Fin de if (_modoActualizacion == modoActualizacion_BORRAR).
			else
				{
				//Amarra todos los valores para el resto de modos.
				this.asignaParametros(pstmt);
				} //Fin de else (_modoActualizacion == modoActualizacion_BORRAR).

			//Ejecuta la orden preparada.
			pstmt.executeUpdate();

			//Ejecuta las acciones posteriores a la actualización, si las hay.
			this.postActualizacion(_modoActualizacion, _ignoraAvisos, _cnx);

			} //Fin del try.

		catch (SQLException sqle) {
			//Error en la base de datos.
			throw new ResultadoException(new ErrorException(sqle.getMessage()));
			} //Fin de catch (SQLException sqle).

		finally {
			//Libera recursos jdbc (siempre).
			EntidadBean.cerrarJdbc(null, pstmt);
			} //Fin de finally.

		} //Fin del método ejecutaActualizacion.




	/**
	 * compruebaExistencia.
	 * <br />
	 * Comprueba si existe un registro con esa clave primaria.
	 *
	 * @param _primaryKey Clave primaria de la entidad.
	 * @param _recuperaDatos Indica si se deben o no cargar los datos del registro en el VO del propio objeto.
	 * @param _bloqueo Indica si se bloquea el registro hasta que se cierre la conexi&oacute;n (actualizaci&oacute;n).
	 * @param _cnx Conexi&oacute;n JDBC con la base de datos.
	 *
	 * @throws ObjetoNoEncontradoException No se encuentra ese registro en la base de datos.
	 * @throws ResultadoException Se produce un problema de sistema.
	 * */
	protected void compruebaExistencia(final EntidadPK _primaryKey,
									   final boolean _recuperaDatos, final boolean _bloqueo,
									   final Conexion _cnx)
		throws
			ObjetoNoEncontradoException,
			ResultadoException
		{
		//Inicializa los objetos de la base de datos.
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		//Inicializa el código sql.
		String cSql = "";

		// With _bloqueo and _recuperaDatos it uses getSqlBloqueoConDatos, and with _bloqueo alone
		// it uses getSqlBloqueo. Without _bloqueo it uses getSqlFindByPrimaryKey whether or not
		// data is loaded. So getSqlFindByPrimaryKey and getSqlBloqueoConDatos must return every
		// column vo.load reads, while getSqlBloqueo need only return a row. All three must carry
		// the key placeholders that asignaClave binds.
		try {
			//Ejecuta el código SQL.
			String cSqlBloqueo = this.sqlHelper.getSqlBloqueo();
			if (_recuperaDatos && _bloqueo)
				{
				//Si recupera datos y se debe bloquear, identifica la verdadera SQL con recuperación de datos.
				cSqlBloqueo = this.sqlHelper.getSqlBloqueoConDatos();
				} //Fin de if (_recuperaDatos && _bloqueo).
			cSql = _bloqueo ? cSqlBloqueo : this.sqlHelper.getSqlFindByPrimaryKey();

			//Prepara la orden para la base de datos.
			pstmt = _cnx.prepareStatement(cSql);

			//Amarra la clave con el Prepared Statement.
			this.asignaClave(pstmt, _primaryKey);

			//Ejecuta la orden.
			rs = pstmt.executeQuery();

			//Si no encuentra ese registro, arroja la excepción.
			if (!rs.next())
				{
				//Objeto no encontrado.
				ObjetoNoEncontradoException e = new ObjetoNoEncontradoException(this.getClass(), _primaryKey);
				// ObjetoNoEncontradoException is not an SQLException, so it passes the catch below
				// untouched while the finally block still closes rs and pstmt. Only the first row
				// is examined; further rows are ignored.
				throw e;
				} //Fin de if (!rs.next()).

			//Si debe recuperar datos, los carga en su VO.
			if (_recuperaDatos)
				{
				//Carga sus datos en su propio VO.
				this.vo.load(rs);
				} //Fin de if (_recuperaDatos).

			} //Fin del try.

		catch (SQLException sqle) {
			//Error en la base de datos.
			throw new ResultadoException(new ErrorException(sqle.getMessage()));
			} //Fin de catch (SQLException sqle).

		finally {
			//Libera recursos jdbc (siempre).
			EntidadBean.cerrarJdbc(rs, pstmt);
			} //Fin de finally.

		} //Fin del método compruebaExistencia




	/**
	 * cerrarCallable.
	 * <br />.
	 *
	 * @param _call Llamada previamente ejecutada y sobre la que se desean liberar los recursos.
	 * */
	public static void cerrarCallable(final CallableStatement _call)
		{
		// With no logger, a failure to close is printed to standard error.
		cerrarCallable(_call, null);
		} //Fin del método cerrarCallable.




	/**
	 * cerrarCallable.
	 * <br />.
	 *
	 * @param _call Llamada previamente ejecutada y sobre la que se desean liberar los recursos.
	 * @param _logger M&eacute;todo log4j donde se escribir&aacute; el error si se produce.
	 * */
	public static void cerrarCallable(CallableStatement _call, final Logger _logger)
		{
		// Close failures are logged or printed and never rethrown. A call from a finally block
		// therefore cannot replace an exception already propagating.
		if (_call != null)
			{
			try { _call.close(); }
			catch (SQLException e)
				{
				if (_logger != null)
					{
					_logger.fatal("Cerrando CallableStatement", e);
					} //Fin de if (_logger != null).
				else
					{
					e.printStackTrace();
					} //Fin de else (_logger != null).
				} //Fin de catch (SQLException e).

			//Por si acaso.
			_call = null;

			} //Fin de if (_call != null).

		} //Fin del método cerrarCallable.




	/**
	 * cerrarJdbc.
	 * <br />.
	 *
	 * @param _rs {@link ResultSet} que debe ser cerrado.
	 * @param _pstmt {@link PreparedStatement} que debe ser cerrado.
	 * @param _logger M&eacute;todo log4j donde se escribir&aacute; el error si se produce.
	 * */
	public static void cerrarJdbc(ResultSet _rs, PreparedStatement _pstmt, final Logger _logger)
		{
		//Si hay ResultSet lo cierra.
		if (_rs != null)
			{
			// Each close has its own try, so a failure closing the result set still lets the
			// statement be closed. The result set is closed before the statement that produced it.
			try { _rs.close(); }
			catch (SQLException e)
				{
				if (_logger != null)
					{
					_logger.fatal("Cerrando ResulSet", e);
					} //Fin de if (_logger != null).
				else
					{
					e.printStackTrace();
					} //Fin de else (_logger != null).

				} //Fin de catch (SQLException e).

			//Por si acaso.
			_rs = null;

			} //Fin de if (_rs != null).

		//Si hay PreparedStatement lo cierra.
		if (_pstmt != null)
			{
			try { _pstmt.close(); }
			catch (SQLException e)
				{
				if (_logger != null)
					{
					_logger.fatal("Cerrando PreparedStatement", e);
					} //Fin de if (_logger != null).
				else
					{
					e.printStackTrace();
					} //Fin de else (_logger != null).

				} //Fin de catch (SQLException e).

			//Por si acaso.
			_pstmt = null;

			} //Fin de if (_pstmt != null).

		} //Fin del método cerrarJdbc.




	/**
	 * cerrarJdbc.
	 * <br />.
	 *
	 * @param _rs {@link ResultSet} que debe ser cerrado.
	 * @param _pstmt {@link PreparedStatement} que debe ser cerrado.
	 * */
	public static void cerrarJdbc(final ResultSet _rs, final PreparedStatement _pstmt)
		{
		// This is the form used by this class's finally blocks, so their close errors go to
		// standard error.
		cerrarJdbc(_rs, _pstmt, null);
		} //Fin del método cerrarJdbc.




	/**
	 * cerrarJdbc.
	 * <br />.
	 *
	 * @param _rs {@link ResultSet} que debe ser cerrado.
	 * */
	public static void cerrarJdbc(final ResultSet _rs)
		{
		cerrarJdbc(_rs, null, null);
		} //Fin del método cerrarJdbc.




	/**
	 * cerrarJdbc.
	 * <br />.
	 *
	 * @param _pstmt {@link PreparedStatement} que debe ser cerrado.
	 * */
	public static void cerrarJdbc(final PreparedStatement _pstmt)
		{
		cerrarJdbc(null, _pstmt, null);
		} //Fin del método cerrarJdbc.




	/**
	 * cerrarJdbc.
	 * <br />.
	 *
	 * @param _rs {@link ResultSet} que debe ser cerrado.
	 * @param _logger M&eacute;todo log4j donde se escribir&aacute; el error si se produce.
	 * */
	public static void cerrarJdbc(final ResultSet _rs, final Logger _logger)
		{
		cerrarJdbc(_rs, null, _logger);
		} //Fin del método cerrarJdbc.




	/**
	 * cerrarJdbc.
	 * <br />.
	 *
	 * @param _pstmt {@link PreparedStatement} que debe ser cerrado.
	 * @param _logger M&eacute;todo log4j donde se escribir&aacute; el error si se produce.
	 * */
	public static void cerrarJdbc(final PreparedStatement _pstmt, final Logger _logger)
		{
		cerrarJdbc(null, _pstmt, _logger);
		} //Fin del método cerrarJdbc.




	/**
	 * getVO.
	 * <br />
	 * Devuelve el actual Value Object de la instancia.
	 *
	 * @return Valor asignado al atributo.
	 * */
	public EntidadVO getVO()
		{
		// Returns the live object, so changes made through it alter what the next update writes.
		return this.vo;
		} //Fin del método getVO.




	/**
	 * setVO.
	 * <br />
	 * Carga el actual Value Object de la instancia.
	 *
	 * @param _vo Objeto con los valores a asignar al objeto actual.
	 * */
	public void setVO(final EntidadVO _vo)
		{
		// Stores the given reference, not a copy, so later changes made through the caller's
		// reference are what crearEntidad, modificar and borrar will write.
		this.vo = _vo;
		} //Fin del método setVO.




	/************************************************************************************************************************
	// SIN IMPLEMENTAR O LLAMADOS INTERNOS (NO SINCRONIZADOS)
	//*********************************************************************************************************************** */




	/**
	 * preActualizacion.
	 * <br />.
	 *
	 * @param _modoActualizacion Modo en el que se ejecuta: crear, modificar o borrar.
	 * @param _ignoraAvisos Indica si se deben ignorar los avisos.
	 * @param _cnx Conexi&oacute;n JDBC con la base de datos.
	 *
	 * @throws ResultadoException Se produce un problema de sistema.
	 */
	protected void preActualizacion(final int _modoActualizacion, final boolean _ignoraAvisos, final Conexion _cnx)
		throws
			ResultadoException
		{
		//Por defecto no hace nada.
		} //Fin del método preActualizacion.




	/**
	 * postActualizacion.
	 * <br />.
	 *
	 * @param _modoActualizacion Modo en el que se ejecuta: crear, modificar o borrar.
	 * @param _ignoraAvisos Indica si se deben ignorar los avisos.
	 * @param _cnx Conexi&oacute;n JDBC con la base de datos.
	 *
	 * @throws ResultadoException Se produce un problema de sistema.
	 */
	protected void postActualizacion(final int _modoActualizacion, final boolean _ignoraAvisos, final Conexion _cnx)
		throws
			ResultadoException
		{
		//Por defecto no hace nada.
		} //Fin del método postActualizacion.




	/**
	 * getSQLHelper.
	 * <br />.
	 *
	 * @see org.sydaza.agencia.entidades.AbstractSQLHelper
	 *
	 * @return Herramienta auxiliar en acceso SQL (conformado como DAO).
	 */
	protected abstract AbstractSQLHelper getSQLHelper();




	/**
	 * getIdEntidad.
	 * <br />.
	 *
	 * @see #idEntidad
	 *
	 * @return Cadena indicativa de la entidad.
	 * */
	protected abstract String getIdEntidad();




	/**
	 * asignaParametros.
	 * <br />.
	 *
	 * @param _pStmt Preparado de sentencias de la que se va a recuperar la informaci&oacute;n.
	 *
	 * @throws SQLException Error en el SQL.
	 * */
	protected abstract void asignaParametros(final PreparedStatement _pStmt)
		throws
			SQLException;




	/**
	 * asignaClave.
	 * <br />.
	 *
	 * @param _pStmt Preparado de sentencias de la que se va a recuperar la informaci&oacute;n.
	 * @param _pk Clave primaria del registro a recuperar.
	 *
	 * @throws SQLException Error en el SQL.
	 * */
	protected abstract void asignaClave(final PreparedStatement _pStmt, final EntidadPK _pk)
		throws
			SQLException;




	/**
	 * getInstanciaVO.
	 * <br />.
	 *
	 * @return Instancia un objeto del value object propio de la entidad.
	 * */
	protected abstract EntidadVO getInstanciaVO();




	/**
	 * getInstanciaBean.
	 * <br />.
	 *
	 * @return Instancia un objeto del bean propio de la entidad.
	 * */
	protected abstract EntidadBean getInstanciaBean();




	/**
	 * findColeccionPantalla.
	 * <br />
	 * Busca todos los registros existentes y devuelve una collection de objetos del tipo de entidad con los datos que tienen
	 * retornados en sus campos de pantalla.
	 *
	 * @param _datosSfl Filtros y opciones de la visualizaci&oacute;n actual.
	 *
	 * @return Objetos de Bean preparados para las visualizaciones de pantalla.
	 *
	 * @throws ResultadoException Se produce un problema de sistema.
	 */
	public abstract Collection<? extends EntidadBean> findColeccionPantalla(final DatosSfl _datosSfl)
		throws
			ResultadoException;




	/**
	 * validarPK.
	 * <br />.
	 *
	 * @param _pk Clave primaria a validar
	 * @param _cnx Conexi&oacute;n JDBC con la base de datos.
	 *
	 * @throws ResultadoException Error en el proceso de validaci&oacute;n.
	 */
	protected abstract void validarPK(final EntidadPK _pk, final Conexion _cnx)
		throws
			ResultadoException;




	/**
	 * validarResto.
	 * <br />.
	 *
	 * @param _vo Objeto que se va a guardar (tiene ya los datos de la clave primaria).
	 * @param _cnx Conexi&oacute;n JDBC con la base de datos.
	 *
	 * @throws ResultadoException Error en el proceso de validaci&oacute;n.
	 */
	protected abstract void validarResto(final EntidadVO _vo, final Conexion _cnx)
		throws
			ResultadoException;




	/**
	 * validarBaja.
	 * <br />.
	 *
	 * @param _cnx Conexi&oacute;n JDBC con la base de datos.
	 *
	 * @throws ResultadoException Error en el proceso de validaci&oacute;n.
	 */
	protected abstract void validarBaja(final Conexion _cnx)
		throws
			ResultadoException;



	} //Fin de la clase EntidadBean.
