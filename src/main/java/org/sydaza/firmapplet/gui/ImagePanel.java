package org.sydaza.firmapplet.gui;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JPanel;

/**
 * Panel que pinta una imagen a su tamaño (la página del PDF que se muestra antes de firmar).
 */
public class ImagePanel extends JPanel {

	private static final long serialVersionUID = 2419038556417001342L;

	private final Image oImagen;

	public ImagePanel(Image _oImagen) {
		this.oImagen = _oImagen;
		Dimension oTamano = new Dimension(_oImagen.getWidth(null), _oImagen.getHeight(null));
		setPreferredSize(oTamano);
		setSize(oTamano);
	}

	@Override
	protected void paintComponent(Graphics _g) {
		super.paintComponent(_g);
		_g.drawImage(oImagen, 0, 0, null);
	}
}
