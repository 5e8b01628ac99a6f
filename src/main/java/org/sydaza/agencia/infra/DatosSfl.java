package org.sydaza.agencia.infra;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

import org.sydaza.agencia.entidades.EntidadPK;
import org.sydaza.agencia.entidades.EntidadVO;
import org.sydaza.agencia.util.Cadenas;

/**
 * Clase que gestiona datos de las ventanas de paginación, orden y filtro
 * de la lista simple (Subficheros Funcionales).
 */
public class DatosSfl implements Serializable
{
	/**
	 * Para serialización
	 */	
	private static final long serialVersionUID = 8176028564713330494L;

	/**
	 * Screens are numbered from 1. setPantalla never stores a value below 1.
	 */
	private int pantalla            = 1;
	/**
	 * 0 means that no screen has been reached yet. The value only grows until it is reset.
	 */
	private int pantallaMax         = 0;
	private int registrosPantalla   = 25;
	private int registrosTotales    = 0;
	private String ordena           = "";
	private String ordenaAnt        = "";
	/**
	 * 'N' is the initial value: no valid sort field yet.
	 */
	private char direccionOrden     = 'N';
	private Hashtable<String, Object> situar = null;
	private boolean verSituar       = false;
	private boolean verOrdenar      = false;
	private Hashtable<String, Object> filtro = null;
	private boolean verFiltrar      = false;
	private boolean buscar          = false;
	private String camposBuscar     = "";
	/**
	 * Filled by buscarCampos. It stays null until then.
	 */
	private String  listaBuscar[]   = null;

	private boolean hayMasRegistros = false;
	private EntidadPK pkPadre       = null;
	private String marcados         = "";
	private String marcadosMasivo   = "";
	private String marcaMax         = "";

	/**
	 * claves.get(p - 1) holds the key of the last record of screen p. Paging reads the next screen
	 * from it.
	 */
	private ArrayList<EntidadVO> claves = new ArrayList<EntidadVO>(0);
	private Collection<Object> coleccionPantalla = new ArrayList<Object>(0);
	
	/**
	 * Devuelve la lista de campos a buscar.
	 * 
	 * @param _request HttpServletRequest que contiene los campos a buscar.
	 * @return Cadena con la lista de campos a buscar.
	 */
	protected String buscarCampos(HttpServletRequest _request)
	{
		StringTokenizer oCampos;
		String cCamposBuscar;
		int nI;
		int nCampos = 0;

		cCamposBuscar = Pagina.getValor(_request, "_buscar", "");
		listaBuscar   = null;
		
		if (cCamposBuscar != null)
		{
			// StringTokenizer skips empty tokens, so "a||b|" gives 2 fields and "" gives 0,
			// leaving an empty array. The string is returned but not stored in camposBuscar.
			oCampos      = new StringTokenizer(cCamposBuscar, "|");
			nCampos      = oCampos.countTokens();
			listaBuscar  = new String[nCampos];
			for (nI = 0; nI < nCampos; nI++)
			{
				listaBuscar[nI] = oCampos.nextToken();
			}
		}
		
		// buscar is true only when at least one field was found.
		buscar = nCampos > 0;
		
		return cCamposBuscar;
	}

	/**
	 * Limpia el filtro.
	 * 
	 */
	public void limpiarFiltro()
	{
		this.filtro = null;
	}

	/**
	 * Limpia el situar.
	 * 
	 */
	public void limpiarSituar()
	{
		this.situar = null;
	}
	
	/**
	 * Indica si se realiza búsqueda por criterios en la última submisión de página.
	 * 
	 * @return true si hay una búsqueda por criterios.
	 */
	public boolean isBuscar()
	{
		return this.buscar;
	}

	/**
	 * Obtiene la lista de campos por los que se busca.
	 * 
	 * @return Cadena con los campos por los que se busca.
	 */
	public String getCamposBuscar()
	{
		return this.camposBuscar;
	}

	/**
	 * Obtiene la clave de la pantalla indicada.
	 * 
	 * @param _pantalla Pantalla seleccionada.
	 * @return Parámetros clave de la pantalla seleccionada.
	 */
	public EntidadVO getClavePantalla(int _pantalla)
	{
		// Screen 0 has no key. A screen beyond claves.size() throws IndexOutOfBoundsException.
		if (_pantalla == 0) return null;
		
		return claves.get(_pantalla - 1);
	}
	
	/**
	 * Obtiene la lista de claves.
	 * 
	 * @return Lista de claves de las entidadess.
	 */
	public ArrayList<EntidadVO> getClaves()
	{
		return this.claves;
	}
	
	/**
	 * Obtiene la lista de campos por los que se hace la búsqueda.
	 * 
	 * @return Array con la lista de campos por los que se hace la búsqueda.
	 */
	public String[] getListaBuscar()
	{
		return this.listaBuscar;
	}

	/**
	 * Obtiene la clave de ordenación actual.
	 * 
	 * @return Clave de ordenación actual.
	 */
	public String getOrdena()
	{
		return this.ordena;
	}

	/**
	 * Obtiene la clave de ordenación anterior.
	 * 
	 * @return Clave de ordenación anterior.
	 */
	public String getOrdenaAnt()
	{
		return this.ordenaAnt;
	}

	/**
	 * Obtiene la dirección de ordenación.
	 * 
	 * @return Dirección de ordenación.  A para ascendente / D para descendente / N para campo no válido.
	 */
	public char getDireccionOrden()
	{
		return this.direccionOrden;
	}

	/**
	 * Obtiene la pantalla actual.
	 * 
	 * @return Pantalla actual.
	 */
	public int getPantalla()
	{
		return this.pantalla;
	}

	/**
	 * Obtiene el número de pantalla máxima.
	 * 
	 * @return Número máximo de pantalla.
	 */
	public int getPantallaMax()
	{
		return this.pantallaMax;
	}

	/**
	 * Obtiene el número de registros que debe incluir cada pantalla.
	 * 
	 * @return Número de registros por pantalla.
	 */
	public int getRegistrosPantalla()
	{
		return this.registrosPantalla;
	}

	/**
	 * Obtiene el número total de registros existente en la lista simple.
	 * 
	 * @return Número total de registros de la lista.
	 */
	public int getRegistrosTotales()
	{
		return this.registrosTotales;
	}

	/**  
	 * Obtiene la colección de campos pasados en la petición para la función de 'Situar'. 
	 * 
	 * @return Colección con los campos pasados en la petición para la función de 'Situar'.
	 */
	public Hashtable<String, Object> getSituar()
	{
		return this.situar;
	}

	/**
	 * Indica si hay que mostrar la ventana de situar o no.
	 *
	 * @return true si ha de mostrarse la ventana de situar/
	 */
	public boolean isVerSituar()
	{
		return this.verSituar;
	}

	/**
	 * Indica si hay que mostrar la ventana de ordenar o no.
	 *
	 * @return true si ha de mostrarse la ventana de ordenar.
	 */
	public boolean isVerOrdenar()
	{
		return this.verOrdenar;
	}

	/**
	 * Indica si hay que mostrar la ventana de filtrar o no.
	 *
	 * @return true si ha de mostrarse la ventana de filtrar.
	 */
	public boolean isVerFiltrar()
	{
		return this.verFiltrar;
	}

	/**
	 * Devuelve la colección de campos para filtrar los registros.
	 * 
	 * @return Colección con los campos y valores para filtrar los registros.
	 */
	public Hashtable<String, Object> getFiltro()
	{
		return this.filtro;
	}
	
	/**
	 * Devuelve el valor de un campo pasado en filtrar.
	 * 
	 * @param _nombreCampo Nombre del campo a buscar.
	 * @return Valor asociado al campo.
	 */
	public String getValorFiltro(String _nombreCampo)
	{
		// A missing filter or field both give "", never null. A non-String value stored with
		// setValorFiltrar makes this cast fail.
		String cValor = filtro == null ? "" : (String)filtro.get(_nombreCampo);
		
		return cValor == null ? "" : cValor;
	}
	
	/**
	 * Devuelve el valor de un campo de situar.
	 * 
	 * @param _nombreCampo Nombre del campo a buscar.
	 * @return Valor asociado al campo.
	 */
	public String getValorSituar(String _nombreCampo)
	{
		String cValor = situar == null ? "" : (String)situar.get(_nombreCampo);
		
		return cValor == null ? "" : cValor;
	}
	
	/**
	 * Obtiene los parámetros clave de la última entidad, obtenida de la página recibida.
	 * 
	 * @return Parámetros clave de la última entidad.
	 */
	public EntidadVO getUltimaClave()
	{ 
		// null when no screen has been read yet.
		return claves.size() > 0 ? claves.get(claves.size() - 1) : null;
	}
	
	/**
	 * Indica si hay más registros a partir del último obtenido.
	 *
	 * @return true si hay más registros a partir del indicado.
	 */
	public boolean isHayMasRegistros()
	{ 
		return this.hayMasRegistros;
	}
	
	/**
	 * Obtiene la PK padre, en caso de tratarse de una lista detalle.
	 * 
	 * @return PK padre del hijo.
	 */
	public EntidadPK getPkPadre()
	{
		return pkPadre;
	}
	
	/**
	 * Obtiene el listado de registros marcados.
	 * 
	 * @return Listado de registros marcados.
	 */
	public String getMarcados()
	{
		return marcados;
	}
	
	/**
	 * Obtiene los registros de la pantalla actual que están marcados.
	 * 
	 * @return Registros marcados de la página.
	 */
	public String getMarcadosPantalla()
	{
		int nPosI = 0;
		int nPosF = 0;
		String cMarcados = getMarcados();
		
		// Bulk states are returned as they are, without slicing.
		if (cMarcados.equals("TODOS") ||
		    cMarcados.equals("NINGUNO")) return cMarcados;
		
		// Slice [nPosI, nPosF) of this screen. E.g. screen 2 with 25 rows per screen gives 25..50.
		nPosI = (this.pantalla - 1) * this.registrosPantalla;
		nPosF = nPosI + this.registrosPantalla;
		
		// If the string ends before this screen ends, it is passed to Cadenas.rellenaDer with
		// length pantalla * registrosPantalla and "n". E.g. with length 10 or 30, screen 2 and
		// 25 rows per screen, the length asked for is 50.
		if (nPosI >= cMarcados.length() || nPosF > cMarcados.length())
		{
			cMarcados = Cadenas.rellenaDer(cMarcados, this.pantalla * this.registrosPantalla, "n");
		}
		// The end of the slice is kept within the string.
		if (nPosF > cMarcados.length()) nPosF = cMarcados.length();
		cMarcados = cMarcados.substring(nPosI, nPosF);
		
		return cMarcados;
	}

	/**
	 * Obtiene el proceso elegido para marcar o desmarcar múltiples registros.
	 * 
	 * @return Proceso elegido para marcar / desmarcar.
	 */
	public String getMarcadosMasivo()
	{
		return marcadosMasivo;
	}

	/**
	 * Obtiene el número de registros marcados.
	 * 
	 * @return Número de registros marcados.
	 */
	public String getMarcaMax()
	{
		return marcaMax;
	}
	
	/**
	 * Obtiene la colección de valores de los registros de la pantalla actual.
	 *
	 * @return Colección de valores de la pantalla.
	 */
	public Collection<Object> getColeccionPantalla()
	{ 
		return this.coleccionPantalla;
	}

	/**
	 * Indica lista de campos que se van a buscar en un filtrado por criterios del usuario.
	 * 
	 * @param _buscar true si se están buscando campos.
	 */
	public void setBuscar(boolean _buscar)
	{
		this.buscar = _buscar;
	}

	/**
	 * Almacena los campos por lo que se buscará como una lista de caracteres.
	 * 
	 * @param _camposBuscar Lista con los campos a buscar, separadas por |.
	 */
	public void setCamposBuscar(String _camposBuscar)
	{
		this.camposBuscar = _camposBuscar;
	}
	
	/**
	 * Guarda las claves de las entidadess a incluir en la página.
	 * 
	 * @param _claves Listado de parámetros claves de la entidad.
	 */
	public void setClaves(ArrayList<EntidadVO> _claves)
	{
		this.claves = _claves;
	}

	/**
	 * Establece la clave de ordenación.
	 * 
	 * @param _ordena Clave de ordenación deseada.
	 */
	public void setOrdena(String _ordena)
	{
		this.ordena = _ordena;
	}

	/**
	 * Establece la clave de ordenación anterior.
	 * 
	 * @param _ordenaAnt Clave de ordenación anterior.
	 */
	public void setOrdenaAnt(String _ordenaAnt)
	{
		this.ordenaAnt = _ordenaAnt;
	}

	/**
	 * Establece la dirección de ordenación.
	 * 
	 * @param _direccionOrden Dirección de orden (A ascendente / D descendente / N no válido).
	 */
	public void setDireccionOrden(char _direccionOrden)
	{
		this.direccionOrden = _direccionOrden;
	}

	/**
	 * Establece el número de pantalla a mostrar.
	 * 
	 * @param _pantalla Número de pantalla.
	 */
	public void setPantalla(int _pantalla)
	{
		// 0 or negative values become 1, so pantalla - 1 is never negative.
		this.pantalla = _pantalla > 0 ? _pantalla : 1;
	}

	/**
	 * Actualiza el número de pantalla máxima; un valor no positivo la reinicia.
	 * 
	 * @param _pantalla Número de pantalla.
	 */
	public void setPantallaMax(int _pantalla)
	{
		// The maximum only grows; e.g. with 5 stored, setting 3 leaves 5. Any value <= 0 resets it
		// to 0.
		if (_pantalla > this.pantallaMax) this.pantallaMax = _pantalla;
		if (_pantalla <= 0)               this.pantallaMax = 0;
	}

	/**
	 * Establece el número de registros por pantalla.
	 * 
	 * @param _registrosPantalla Número de registros por pantalla.
	 */
	public void setRegistrosPantalla(int _registrosPantalla)
	{
		this.registrosPantalla = _registrosPantalla;
	}

	/**
	 * Establece el número máximo de registros.
	 * 
	 * @param _registrosTotales Número máximo de registros.
	 */
	public void setRegistrosTotales(int _registrosTotales)
	{
		this.registrosTotales = _registrosTotales;
	}

	/**
	 * Modifica el estado del flag indicador de mostrar la ventana de Situar.
	 * 
	 * @param _verSituar true para mostrar la ventana de Situar.
	 */
	public void setVerSituar(boolean _verSituar)
	{
		this.verSituar = _verSituar;
	}
	
	/**
	 * Modifica el estado del flag indicador de mostrar la ventana de Ordenar.
	 * 
	 * @param _verOrdenar true para mostrar la ventana de Ordenar.
	 */
	public void setVerOrdenar(boolean _verOrdenar)
	{
		this.verOrdenar = _verOrdenar;
	}

	/**
	 * Establece la clave de la última entidad, obtenida de la correspondiente página.
	 *
	 * @param _clave Entidad a modificar.
	 */
	public void setUltimaClave(EntidadVO _clave)
	{
		int nPantalla;
		int nI;
		// The keys of earlier screens are kept, the key of this screen is replaced, and keys of
		// later screens are dropped. Needs at least pantalla - 1 entries in claves.
		ArrayList<EntidadVO> nuevasClaves = new ArrayList<EntidadVO>(0);
		
		if (_clave != null)
		{
			for (nI = 0; nI < this.pantalla - 1; nI++)
			{
				nuevasClaves.add(this.claves.get(nI));
			}
			nuevasClaves.add(_clave);
			this.claves = nuevasClaves;
		}
		// pantalla is then kept within 1..size + 1. E.g. 3 keys and screen 5 give screen 4, the
		// first screen without a key.
		nPantalla = this.claves.size();
		this.pantalla = this.pantalla > nPantalla + 1 ? nPantalla + 1 : this.pantalla;
		this.pantalla = this.pantalla < 1 ? 1 : this.pantalla;
	}

	/**
	 * Modifica el estado del flag indicador de mostrar la ventana de Filtrar.
	 * 
	 * @param _verFiltrar true para mostrar
	 */
	public void setVerFiltrar(boolean _verFiltrar)
	{
		this.verFiltrar = _verFiltrar;
	}
	
	/**
	 * Guarda los campos en los que se basa el filtrado.
	 * 
	 * @param _request Petición de filtro.
	 */
	public void setFiltrar(HttpServletRequest _request)
	{
		setFiltrar(_request, false);
	}
		
	/**
	 * Guarda los campos en los que se basa el filtrado.
	 * 
	 * @param _request Petición de filtro.
	 * @param _estricto Si es true valoriza también espacios en blanco; en caso contrario los elimina.
	 */
	public void setFiltrar(HttpServletRequest _request, boolean _estricto)
	{
		Enumeration<?> oParas;
		String cPar;
		String cValor;
		
		oParas = _request.getParameterNames();
		cPar = null;
		cValor = null;
		
		// The filter is rebuilt from scratch. It stays null when no "filtrar*" parameter has a
		// value.
		filtro = null;
		while (oParas.hasMoreElements())
		{
			cPar = (String)oParas.nextElement();
			if (cPar.startsWith("filtrar"))
			{
				cValor = _request.getParameter(cPar);
				// When not strict, a blank-only value becomes "" and is dropped. Values with
				// content keep their spaces. In strict mode blank values are stored.
				if (!_estricto && cValor != null && "".equals(cValor.trim()))
				{
					cValor = cValor.trim();
				}
				if (!"".equals(cValor))
				{
					if (filtro == null) filtro = new Hashtable<String, Object>(0);
					filtro.put(cPar, cValor);
				}
			}
		}
	}

	/**
	 * Guarda los parámetros en los que se basa el situar.
	 * 
	 * @param _request Petición de situar.
	 */
	public void setSituar(HttpServletRequest _request)
	{
		setSituar(_request, false);
	}
		
	/**
	 * Guarda los parámetros en los que se basa el situar.
	 * 
	 * @param _request Petición de situar.
	 * @param _estricto Si es true valoriza también espacios en blanco; en caso contrario los elimina.
	 */
	public void setSituar(HttpServletRequest _request, boolean _estricto)
	{
		Enumeration<?> oParas;
		String cPar;
		String cValor;
		
		oParas = _request.getParameterNames();
		cPar = null;
		cValor = null;
		
		// Same rules as setFiltrar, for parameters starting with "situar".
		situar = null;
		while (oParas.hasMoreElements())
		{
			cPar = (String)oParas.nextElement();
			if (cPar.startsWith("situar"))
			{
				cValor = _request.getParameter(cPar);
				if (!_estricto && "".equals(cValor.trim()))
				{
					cValor = cValor.trim();
				}
				if (!"".equals(cValor))
				{
					if (situar == null) situar = new Hashtable<String, Object>(0);
					situar.put(cPar, cValor);
				}
			}
		}
	}
	
	/**
	 * Almacena un valor en la lista de situar.
	 * 
	 * @param _nombre Nombre del parámetro.
	 * @param _valor Valor correspondiente.
	 */
	public void setValorSituar(String _nombre, Object _valor)
	{
		// An empty or null name, or a null value, is ignored and leaves situar as it was.
		if (_nombre == null || "".equals(_nombre) || _valor == null) return;

		if (situar == null)
		{
			situar = new Hashtable<String, Object>(0);
		}
		situar.put(_nombre, _valor);
	}

	/**
	 * Almacena un valor en la lista de filtrar.
	 * 
	 * @param _nombre Nombre del parámetro.
	 * @param _valor Valor correspondiente.
	 */
	public void setValorFiltrar(String _nombre, Object _valor)
	{
		// Same rule as setValorSituar. Values need not be Strings, but getValorFiltro casts them
		// to String.
		if (_nombre == null || "".equals(_nombre) || _valor == null) return;

		if (filtro == null)
		{
			filtro = new Hashtable<String, Object>(0);
		}
		filtro.put(_nombre, _valor);
	}
	
	/**
	 * Almacena si hay más registros a partir del último, después de filtrar y
	 * buscar por criterios.
	 *
	 * @param _hayMasRegistros Referencia de si hay o no más registros que coincidan
	 *                         con los criterios y filtros.
	 */
	public void setHayMasRegistros(boolean _hayMasRegistros)
	{ 
		this.hayMasRegistros = _hayMasRegistros;
	}
	
	/**
	 * Guarda la PK padre, en caso de una lista detalle.
	 * 
	 * @param _pkPadre PK padre del hijo.
	 */
	public void setPkPadre(EntidadPK _pkPadre)
	{
		pkPadre = _pkPadre;
	}
	
	/**
	 * Guarda el listado de registros marcados.
	 * @param _marcados Listado de registros marcados.
	 */
	public void setMarcados(String _marcados)
	{
		marcados = _marcados;
	}
	
	/**
	 * Guarda los registros marcados que vienen en el request.
	 * 
	 * @param _request HttpServletRequest que contiene los campos marcados.
	 */
	public void setMarcadosPantalla(HttpServletRequest _request)
	{
		// Nothing is done until a screen has been read, that is, while claves is empty.
		int nPantallaSubmitida = claves.size();
		
		if (nPantallaSubmitida > 0)
		{
			int nPosI  = 0;
			int nPosF  = 0;
			int nI;
			String cMarca = null;
			String cValor = null;
			Iterator<?> iter = null;

			// Los marcados se guardan separados por el carácter '\u00b7'
			if (marcados.length() == 0) marcados = "" + '\u00b7';

			iter = getColeccionPantalla().iterator();
			for (nI = 1; nI <= registrosPantalla; nI++)
			{
				cMarca = iter.hasNext() ?  (String)iter.next() + '\u00b7' : null;
				if (cMarca == null)     break;
				
				cValor = Pagina.getValor(_request, "Marca" + nI, null);
				//                       Si el campo marca no viene en el request: hay que desmarcar
				if (cValor == null)
				{
					nPosI = marcados.indexOf('\u00b7' + cMarca);
					if (nPosI > -1)
					{
						nPosF = marcados.indexOf('\u00b7', nPosI + 1);
						marcados = Cadenas.izquierda(marcados, nPosI) +
							   marcados.substring(nPosF);
					}
				}
				else
				{
					// A key is added only if absent, so the list never holds duplicates.
					if (marcados.indexOf('\u00b7' + cMarca) < 0)
					{
						marcados += cMarca;
					}					
				}
			}
		}
	}

	/**
	 * Guarda el proceso a realizar para marcar o desmarcar múltiples registros.
	 * 
	 * @param _marcadosMasivo Proceso a realizar.
	 */
	public void setMarcadosMasivo(String _marcadosMasivo)
	{
		marcadosMasivo = _marcadosMasivo;
		// A bulk choice replaces the individual marks, which are cleared.
		if (marcadosMasivo.equals("TODOS") ||
		    marcadosMasivo.equals("NINGUNO"))
		{
			this.marcados = "";
		}
	}

	/**
	 * Guarda el nº de registros marcados.
	 * 
	 * @param _marcaMax Nº de registros marcados.
	 */
	public void setMarcaMax(String _marcaMax)
	{
		marcaMax = _marcaMax;
	}
	
	/**
	 * Guarda el valor del último campo leído de la lista simple.
	 * 
	 * @param _coleccionPantalla Último campo de cada línea de salida del HTML.
	 */
	public void setColeccionPantalla(Collection<Object> _coleccionPantalla)
	{ 
		// Each element is read as a String key by setMarcadosPantalla, in row order.
		this.coleccionPantalla = _coleccionPantalla;
	}
}
