package org.sydaza.agencia.entidades;

import java.io.Serializable;

/**
 * Interface de proposito general que deben implementar todos los tipos de
 * entidades del Modelado de Datos.
 */
public interface Entidad
    extends Serializable {

    /**
     * Obtiene la Clave Primaria.
     *
     * @return devuelve la Clave Primaria.
     */
    public EntidadPK getPK();

}
