package org.sydaza.agencia.tag;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import org.sydaza.agencia.infra.DatosSfl;
import org.sydaza.agencia.infra.Pagina;

/**
 * Define el rellamar de los datos de un subfichero, 
 * por ejemplo, cuando se pulsa cambiar de la pantalla y se debe preservar todos 
 * los datos informados.
 */

public class SubficheroRellamarTag extends TagSupport
 {

	/** Serial UID */
	private static final long serialVersionUID = -7720650142802891692L;
	
	private String idPulsado = null;    //ID del pulsador que realizó el submit.
	private boolean marcados = false;   //Si se deben mantener los arrays de marcados.

	/**
     * Ordenar o no.
     * Si es diferente el orden lo cogemos de form porque habrá cambiado.
     * Si es igual dejamos el actual si no se fuerza. 
     */
	private Boolean cambiarDireccion = null;
	
	/* (sin Javadoc)
	 * @see javax.servlet.jsp.tagext.Tag#doStartTag()
	 */
	@Override
	public int doStartTag() throws JspException {
	try {
			HttpServletRequest request  = (HttpServletRequest) pageContext.getRequest();
			Pagina   oPagina            = PaginaTag.getPagina( pageContext );
			DatosSfl oDatosSfl          = oPagina.getDatosSfl();  //Recoger los datos del SFL
			int      nPantalla          = oDatosSfl .getPantalla();

			oPagina.setAtributos( request ); 						    //Registra todos los atributos de la petición

			// Both panels are closed on every request. Only btnFiltro or btnSituar reopen one
			// below.
			oDatosSfl.setVerSituar( false ); 							//ponerlo a false para que no se abra el div por defecto.
			oDatosSfl.setVerFiltrar( false );							//ponerlo a false para que no se abra el div por defecto.

			if( marcados ) { 											//Si actualizar las posiciones de marcado.
				oDatosSfl.setMarcadosPantalla( request );
			}

			// Missing parameters fall back to the current values, so a submit without them changes
			// no sort.
			String cOrdenar = Pagina.getValor( request, "_ordena",    oDatosSfl.getOrdena() );
			char cDireccion  = Pagina.getValor( request,
					                             "_direccionOrden",   String.valueOf( oDatosSfl.getDireccionOrden() ) ).charAt(0);
			// The posted direction is stored first, so the toggle below flips the posted value.
			oDatosSfl.setDireccionOrden( cDireccion );

			// A null attribute counts as false.
			boolean lCambiarDireccion = (cambiarDireccion == null ? false : cambiarDireccion.booleanValue());
			boolean lCambioOrden = ! cOrdenar.equals( oDatosSfl.getOrdena() );
			boolean lOrdenar = ( lCambiarDireccion || lCambioOrden );        //Hay que ordenar
			if(  lOrdenar ) { 												 //Se cambió el criterio de orden o la dirección
				oDatosSfl.limpiarSituar();                                   //Quitar la información de reposicionamiento.
				oDatosSfl.setClaves( new ArrayList(0) );
				oDatosSfl.setPantalla( 1 );                                  //Retroceder al principio.
				// The previous key must be saved before setOrdena overwrites it.
				oDatosSfl.setOrdenaAnt( oDatosSfl.getOrdena() );             //Criterio anterior de ordenación.
				oDatosSfl.setOrdena( cOrdenar );
				if( lCambioOrden ) {
					cDireccion = 'N';
				} else {
					// A new column starts with direction 'N'. Forcing a change on the same column
					// turns 'A' into 'D' and anything else into 'A', giving N, A, D, A.
					cDireccion = oDatosSfl.getDireccionOrden() == 'A' ? 'D' : 'A';
				}
				oDatosSfl.setDireccionOrden( cDireccion );
			} else {
				// idPulsado must be set, because it is dereferenced here and again below.
				if( ! "".equals( idPulsado ) ) {                         //Se ha pulsado un boton:
					if( idPulsado.equals( "btnPrimero" ) ) { 			 //Pegarse al principio
						nPantalla = 1;
						oDatosSfl.setPantalla( nPantalla );
						oDatosSfl.limpiarSituar();                       //Quitar la información de reposicionamiento.
					} else if( idPulsado.equals( "btnAnterior" ) )
					{ 													//Retroceder una página. 
						// Going back never drops below page 1: page 3 gives 2, and page 1 stays 1.
						int nRetroceso = nPantalla <= 1 ? 1 : --nPantalla;
						oDatosSfl.setPantalla ( nPantalla =  nRetroceso );
					}   
					else if( idPulsado.equals( "btnSiguiente" ) )
					{ 													//Avanzar una página. 
						oDatosSfl.setPantalla ( ++nPantalla );
					} else if( idPulsado.equals( "btnFiltro" ) ||		//Mostrar solo el
							   idPulsado.equals( "btnFiltroActivo" ) ) {//filtro.
						oDatosSfl.setVerFiltrar( true );				//ponerlo a true para que se abra el div.
					} else  if( idPulsado.equals( "btnSituar" ) ) {     //Solo muestra el reposicionamiento.
						oDatosSfl.setVerSituar( true );
					} else if( idPulsado.equals( "btnFiltrar" ) ) {
						oDatosSfl.setClaves( new ArrayList(0) );
						oDatosSfl.setPantalla( 1 );                     //Retroceder al principio.
						oDatosSfl.setFiltrar( request );				//Cambiar filtro.
					} else if( idPulsado.equals( "btnMarcar" ) ) {      //Marcar todos.
						oDatosSfl.setMarcadosMasivo("TODOS"); 			//Marcar todos los registros.
						oDatosSfl.setPantalla( 1 );                     //Retroceder al principio.
						oDatosSfl.setPantallaMax( 0 );
						oDatosSfl.setMarcaMax("");
					} else if( idPulsado.equals( "btnDesmarcar" ) ) {   //desMarcar todos.
						oDatosSfl.setMarcadosMasivo("NINGUNO"); 		//Desmarcar todos los registros.
						oDatosSfl.setPantalla( 1 );                     //Retroceder al principio.
						oDatosSfl.setPantallaMax( 0 );
						oDatosSfl.setMarcaMax("");
					}
				}
			}
			
			// This check sits outside the else, so repositioning runs even when the sort changed
			// in the same request. btnSituar only opens the div, while btnSituarse applies the new
			// position.
			if( idPulsado.equals( "btnSituarse" ) )
			{ 													//Reposicionarse
				oDatosSfl.setClaves( new ArrayList(0) );
				oDatosSfl.setPantalla( 1 );                      //Retroceder al principio.
				oDatosSfl.setSituar( request );                  //Nueva función para el reposicionamiento.
			}
			
		} catch( Exception e ) {
			throw new JspException( e.getMessage() );
		}
		return super.doStartTag();
	}

	public void setIdPulsado(String idPulsado) {
		this.idPulsado = idPulsado;
	}

	public void setMarcados(boolean marcados) {
		this.marcados = marcados;
	}

	public void setCambiarDireccion(Boolean cambiarDireccion) {
		this.cambiarDireccion = cambiarDireccion;
	}

}
