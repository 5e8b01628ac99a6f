/*
 * Appends a message to a text area in slices of at most 4096 characters at minimum thread
 * priority, sleeping a millisecond between slices and moving the progress bar to the percentage
 * appended so far. The percentage string is turned off once the text is done.
 */
package org.sydaza.firmapplet.gui;

import javax.swing.JProgressBar;
import javax.swing.JTextArea;

/**
 * Añade el texto al área en trozos de 4096 caracteres, actualizando la barra de progreso.
 *
 */
class ThreadPonerMensaje implements Runnable{	
	String textoMensaje = "";
	JTextArea textArea = null;
	JProgressBar mensaje = null;
	
	public ThreadPonerMensaje(String _textoMensaje,JTextArea _textArea,JProgressBar _mensaje){
		textoMensaje = _textoMensaje;
		textArea = _textArea;
		mensaje = _mensaje;
	}
	
	public void run(){
		try{
			Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
			StringBuffer d = new StringBuffer(this.textoMensaje);
			int nTrozos = 0;int nAnterior =0;
			if(this.textoMensaje!= null && this.textArea != null){
				int longitud = this.textoMensaje.length();
				// With 10000 characters the slices end at 4096, 8192 and 10000, and progress reads
				// 40, 81 and 100. Empty text runs no slice.
				for(int i=1;i<longitud+1 && nAnterior<longitud;i++){
					nTrozos = longitud;
					if(4096*i<longitud){
						 nTrozos = 4096*i;
					}
					
					textArea.append(d.substring(nAnterior, nTrozos));					
					nAnterior = nTrozos;					
					mensaje.setValue(nTrozos*100/longitud);		
					Thread.sleep(1);
				}
				mensaje.setStringPainted(false);
			}				
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}//FIN del método RUN

}
