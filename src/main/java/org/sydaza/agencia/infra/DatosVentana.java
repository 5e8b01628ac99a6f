package org.sydaza.agencia.infra;

/**
 * Interfaz para definir una ventana.
 */
public interface DatosVentana
{
	/**
	 * Obtiene las medidas de la ventana.
	 * 
	 * @return Medidas de la ventana.
	 */
	public String getMedidas();
	
	/**
	 * Obtiene la anchura de la ventana en píxeles.
	 * 
	 * @return Anchura.
	 */
	public String getWidth();
	
	/**
	 * Obtiene la altura de la ventana en píxeles.
	 * 
	 * @return Altura.
	 */
	public String getHeight();
	
	/**
	 * Obtiene la coordenada en pixeles desde la parte superior de la pantalla.
	 * 
	 * @return Distancia desde la parte superior.
	 */
	public String getTop();
	
	/**
	 * Obtiene la coordenada en pixeles desde la parte izquierda de la pantalla.
	 * 
	 * @return Distancia desde la parte izquierda.
	 */
	public String getLeft();
	
	/**
	 * Obtiene el título de la página de la ventana.
	 * 
	 * @return Título de la ventana.
	 */
	public String getTitle();
	
	/**
	 * Obtiene un Id de identificación de la ventana.
	 * 
	 * @return Identificador de la ventana.
	 */
	public String getIdVentana();
}
