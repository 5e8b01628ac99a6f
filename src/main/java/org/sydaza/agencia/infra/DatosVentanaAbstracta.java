package org.sydaza.agencia.infra;

/**
 * Clase para definir la anchura, altura y título de la ventana.
 */
public class DatosVentanaAbstracta implements DatosVentana
{
	// Variables de instancia
	protected String idVentana  = null;
	/**
	 * opcion is only stored here. No method of this class reads it.
	 */
	protected String opcion     = null;
	/**
	 * Size and position default to "0" and the title to "", so getMedidas never prints null unless
	 * a subclass sets null.
	 */
	protected String width      = "0";
	protected String height     = "0";
	protected String top        = "0";
	protected String left       = "0";
	protected String title      = "";
	
	/**
	 * Guarda identificadores de ventana para el navegador.
	 * 
	 * @param _idVentana Identificador de la ventana en el navegador.
	 * @param _opcion Nombre del botón o link que abre la ventana.
	 */
	protected DatosVentanaAbstracta(String _idVentana, String _opcion)
	{
		idVentana = _idVentana;
		opcion    = _opcion;
	}
	
	/**
	 * Obtiene las medidas de la ventana.
	 * 
	 * @return Medidas de la ventana.
	 */
	public String getMedidas()
	{
		// Comma-separated with no spaces, the form of browser window features. E.g. 800, 600, 10,
		// 20 give "width=800,height=600,top=10,left=20".
		return "width="  + width  + "," + 
		   	   "height=" + height + "," +
		   	   "top="    + top    + "," +
		   	   "left="   + left;
	}
	
	/**
	 * Obtiene la anchura de la ventana en píxeles.
	 * 
	 * @return Anchura.
	 */
	public String getWidth()
	{
		return this.width;
	}
	
	/**
	 * Obtiene la altura de la ventana en píxeles.
	 * 
	 * @return Altura.
	 */
	public String getHeight()
	{
		return this.height;
	}
	
	/**
	 * Obtiene la coordenada en pixeles desde la parte superior de la pantalla.
	 * 
	 * @return Distancia desde la parte superior.
	 */
	public String getTop()
	{
		return this.top;
	}

	/**
	 * Obtiene la coordenada en pixeles desde la parte izquierda de la pantalla.
	 * 
	 * @return Distancia desde la parte izquierda.
	 */
	public String getLeft()
	{
		return this.left;
	}
	
	/**
	 * Obtiene el título de la página de la ventana.
	 * 
	 * @return Título de la ventana.
	 */
	public String getTitle()
	{
		return this.title;
	}
	
	/**
	 * Obtiene un Id de identificación de la ventana.
	 * 
	 * @return Identificador de la ventana.
	 */
	public String getIdVentana()
	{
		return idVentana;
	}
}
