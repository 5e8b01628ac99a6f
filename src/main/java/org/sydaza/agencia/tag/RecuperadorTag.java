package org.sydaza.agencia.tag;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Clase tag que permite recuperar informaci&oacute;n de objetos de negocio. 
 * A diferencia de la clase tag <a href="RecuperadorGenericoTag.html">RecuperadorGenerico</a> 
 * este tag invoca al m&eacute;todo constructor de la factor&iacute;a, no crea el objeto, 
 * con lo que puede ser utilizado en casos en los que la creaci&oacute;n requiera 
 * par&aacute;metros. En contrapartida este tag no permite su utilizaci&oacute;n como bean
 */
public class RecuperadorTag extends TagSupport{
	private static final long serialVersionUID = 4638144180302642463L;
	protected String type=null;
	protected Object factory=null;
	protected String funcion=null;
	protected Object valor=null;
    protected String parametro=null;
    protected String tipoParametro=null;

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
				if (this.getValor() != null){
					// Unlike the generic tag, the factory is called whenever a value exists, even
					// an empty String.
					resultado = this.getResultado();
				} else {
					resultado = this.getInstancia();
				}
			}
		} catch (InvocationTargetException e) {
			// The underlying exception, not the reflection wrapper, is exposed as request
			// attribute oExcepcion.
			this.pageContext.getRequest().setAttribute("oExcepcion",e.getTargetException());
			throw new JspException(e.getMessage());
		} catch (IllegalAccessException e) {
			this.pageContext.getRequest().setAttribute("oExcepcion",e);
			throw new JspException(e.getMessage());
		} catch (NoSuchMethodException e) {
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
		if (valorObtenido!=null){
			// The lookup uses the value's runtime class exactly. A factory method declared with a
			// supertype or primitive parameter, e.g. int for an Integer value, is not found.
			metodo = clase.getDeclaredMethod(funcion, valorObtenido.getClass());
			resultado = metodo.invoke(this.factory, valorObtenido);
		} else {
			metodo = clase.getDeclaredMethod(funcion);
			resultado = metodo.invoke(this.factory);
		}
		return resultado;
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
	
	
	public void setTipoParametro(String _tipoParametro) {
		this.tipoParametro=_tipoParametro;
	}
	
	public void setParametro(String _parametro) {
		this.parametro=_parametro;
	}
	
	protected Object getValor(){
		// The value is converted on each call and is not cached in valor. tipoParametro.getClass() is always
		// String.class, so the named class must have a public String constructor.
		Object valorConvertido = this.valor;
		if (this.valor == null && this.parametro != null){
			String valorParametro = pageContext.getRequest().getParameter(parametro);
			if (valorParametro!= null){
				if (this.tipoParametro == null){
					valorConvertido=valorParametro;
				} else {
					try {
						Constructor<?> cons = Class.forName(this.tipoParametro).getConstructor(this.tipoParametro.getClass());
						valorConvertido= cons.newInstance(new Object[]{valorParametro});
					} catch (InvocationTargetException eNF) {
						// An empty parameter failing conversion is not logged. The value stays null,
						// so an empty instance is used.
						if (!"".equals(valorParametro)){
							eNF.printStackTrace();
						}
					} catch (SecurityException e) {
						e.printStackTrace();
					} catch (NoSuchMethodException e) {
						e.printStackTrace();
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (InstantiationException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
				}
			}
		}
			
		return valorConvertido;
	}

	/**
	 * Loads type with the page's class loader and prints any failure, returning null.
	 */
	protected Object getInstancia(){
		Object objetoVacio=null;
		try{
			ClassLoader cargador = pageContext.getPage().getClass().getClassLoader();
			objetoVacio= Class.forName(this.type, true, cargador).newInstance();
		}catch (InstantiationException e){
			e.printStackTrace();
		}catch (IllegalAccessException e){
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return objetoVacio;
	}
}
