package org.sydaza.agencia.tag;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Clase tag que permite recuperar informaci&oacute;n de objetos de negocio. 
 * A diferencia de la clase tag <a href="RecuperadorTag.html">Recuperador</a> 
 * este tag recupera objetos de negocio con constructor por defecto y permite su 
 * utilizaci&oacute;n como bean en el est&aacute;ndar javabeans
 */
public abstract class RecuperadorGenericoTag extends TagSupport{
	private static final long serialVersionUID = -1866078243348563281L;
	protected String type=null;
	protected Object factory=null;
	protected String funcion=null;
	protected Object valor=null;
	
	/**
	 * The tag always stores something under its id in request scope and never evaluates its body.
	 */
	public int doStartTag() throws JspException {
		Object resultado=null;
		
		try {
			// While the page handles an exception, the object already stored under the tag id is
			// reused instead of calling the factory again.
			if (this.pageContext.getException() != null) {
				/* 
				 * Utilizo la recuperaci&oacute;n del propio id para conseguir recuperar los valores alterados por
				 * un jsp:setProperty. 
				 * Me dejo la opci&oacute;n de construir una variable desde cero para evitar posibles efectos colaterales.
				 */
				resultado =  pageContext.getRequest().getAttribute(this.id);
			} else {
				/*
				 * Si no se informa de los campos, es posible que est&eacute; interaccionando con javabeans.
				 * Se recuperar&aacute;n valores vac&iacute;os
				 */
				if (esValorNulo((Object[])this.getValor())){
					// If any parameter value is null or an empty String, the factory is not called
					// and an empty instance of type is used.
					resultado = this.getInstancia();
				} else {
					resultado = getResultado();
				}
			}
		} catch (InvocationTargetException e) {
			// The underlying exception, not the reflection wrapper, is exposed as request
			// attribute oExcepcion.
			this.pageContext.getRequest().setAttribute("oExcepcion",e.getTargetException());
			throw new JspException(e.getMessage());
		} catch (NoSuchMethodException e) {
			this.pageContext.getRequest().setAttribute("oExcepcion",e);
			throw new JspException(e.getMessage());
		} catch (IllegalAccessException e) {
			this.pageContext.getRequest().setAttribute("oExcepcion",e);
			throw new JspException(e.getMessage());
		} finally {
			/* 
			 * Llegados a este punto, si se ha obtenido un objeto se asigna a la p&aacute;gina
			 * de no ser as&iacute; inicio un objeto y se asigna vac&iacute;o
			 */
			if (resultado == null) {
				// This runs even while an exception propagates. If type cannot be instantiated,
				// null is stored, which removes the request attribute.
				resultado= getInstancia();
			} 
			this.pageContext.getRequest().setAttribute(this.id,resultado);
		}
		
		return SKIP_BODY;
	}
	
	protected Object getResultado() throws NoSuchMethodException, IllegalAccessException, InvocationTargetException{
		Object resultado=null;
		Class<? extends Object> clase = this.factory.getClass(); 
		Object valorObtenido= this.getValor();
		Method metodo=null;
		if (esValorNulo((Object[])valorObtenido)){
			// getDeclaredMethod sees only methods declared on the factory's own class, so an
			// inherited method gives NoSuchMethodException.
			metodo = clase.getDeclaredMethod(funcion);
			resultado = metodo.invoke(this.factory);
		} else {
			// The classes from getClasesParametros must match the declared signature exactly.
			metodo = clase.getDeclaredMethod(funcion, this.getClasesParametros());
			resultado = metodo.invoke(this.factory, (Object[])valorObtenido);
		}
		return resultado;
	}
	
	protected Object getValor(){
		String[] nombresParametros=this.getNombresParametros();
		Class[] clasesParametros = this.getClasesParametros();
		// Request values are read on each call and not kept in valor, and a value given through
		// setValor takes precedence. clasesParametros needs at least as many entries as
		// nombresParametros, since index i is used in both.
		if (this.valor == null && nombresParametros!=null){
			int numeroParametros = nombresParametros.length;
			Object[] valores = new Object[numeroParametros];
			
			for (int i=0; i<numeroParametros;i=i+1){
				valores[i]=dameValor(nombresParametros[i], clasesParametros[i]);
			}
			
			return valores;
		}
			
		return this.valor;
	}
	
	protected Object dameValor(String nombreParametro, Class<?> claseParametro){
		Object oValor=null;
		if (nombreParametro!=null){
			String valorParametro = pageContext.getRequest().getParameter(nombreParametro);
			if (valorParametro!= null){
				// Without a class the raw String is used. Otherwise the class needs a public
				// String constructor, e.g. Integer with "42" gives 42. On failure the value stays
				// null.
				if (claseParametro == null){
					oValor=valorParametro;
				} else {
					try {
						Constructor<?> cons = claseParametro.getConstructor(String.class);
						oValor= cons.newInstance(new Object[]{valorParametro});
					} catch (InvocationTargetException eIT) {
						// An empty parameter failing conversion is expected and is not logged.
						if (!"".equals(valorParametro)){
							eIT.printStackTrace();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

		return oValor;
	}

	/**
	 * Returns true as soon as one element is null or an empty String. An empty array gives false.
	 */
	protected boolean esValorNulo(Object[] valores){
		boolean lResul=false;
		int numeroValores=valores.length;
		
		for (int i=0; i<numeroValores;i++){
			if (valores[i]== null || "".equals(valores[i])){
				lResul = true;
				break;
			}
		}
		
		return lResul;
	}

	/**
	 * type is loaded through the page's class loader and needs an accessible no-argument
	 * constructor. Any failure returns null without logging.
	 */
	protected Object getInstancia(){
		Object objetoVacio=null;
		try{
			objetoVacio= Class.forName(this.type, true,pageContext.getPage().getClass().getClassLoader()).newInstance();
		}catch (InstantiationException e){
		}catch (IllegalAccessException e){
		} catch (ClassNotFoundException e) {
		}
		return objetoVacio;
	} 
	
	public void setType(String _type) {
		this.type=_type;
	}

	public void setFactory(Object _factory) {
		this.factory=_factory;
	}
	
	public void setFuncion(String _funcion) {
		this.funcion=_funcion;
	}

	public void setValor(Object _valor) {
		this.valor=_valor;
	}
	
	protected abstract String[] getNombresParametros();
	protected abstract Class[] getClasesParametros();
}
