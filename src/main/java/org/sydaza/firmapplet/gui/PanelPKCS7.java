/*
 * Provides a scroll-pane getter for PKCS7 content that returns null.
 */
package org.sydaza.firmapplet.gui;

import javax.swing.JScrollPane;

public class PanelPKCS7{

	public PanelPKCS7(){
		
	}

	public JScrollPane getJScrollPane() {
		return null;
	}

}
