package org.sydaza.firmapplet.gui;

import java.util.ArrayList;

import javax.swing.JComboBox;

/**
 * Desplegable de certificados: una entrada por certificado, con su texto, en el mismo orden que la
 * lista, de modo que el índice seleccionado es el de la lista.
 */
public class ComboBox extends JComboBox {

	private static final long serialVersionUID = -6620398150841752205L;

	public ComboBox(ArrayList<CertAlias> _aCertificados, String[] _aTextos) {
		super();
		for (int i = 0; i < _aCertificados.size(); i++) {
			addItem(_aTextos[i]);
		}
	}
}
