/*
 * Sustituto (stubs/) de org.viafirma.cliente.vo.Rectangle, del cliente de Viafirma, que no se
 * puede obtener: el recuadro de la firma visible, en puntos.
 */
package org.viafirma.cliente.vo;

public class Rectangle {

	private int x;
	private int y;
	private int width;
	private int height;

	public void setX(int _x) {
		x = _x;
	}

	public void setY(int _y) {
		y = _y;
	}

	public void setWidth(int _width) {
		width = _width;
	}

	public void setHeight(int _height) {
		height = _height;
	}

	/** El recuadro como "x,y,ancho,alto", como se envía a la plataforma. */
	@Override
	public String toString() {
		return x + "," + y + "," + width + "," + height;
	}
}
