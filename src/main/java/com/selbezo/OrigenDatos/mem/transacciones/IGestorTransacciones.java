package com.selbezo.OrigenDatos.mem.transacciones;

import com.selbezo.IAop;
import com.selbezo.Puente.TablaMotor;
import com.selbezo.Puente.TablaMotorEntrada;

public interface IGestorTransacciones extends IAop
{
	/**
	 * Se ha iniciado una transacci&oacute;n.
	 * 
	 * @return TRUE si todo ha ido correctamente.
	 */
    public boolean addEventoInicioTransaccion();

	/**
	 * Se han submitido los cambios de la transacciones de base de datos. Los datos se han insertado o borrado permanentemente.
	 * 
	 * @return TRUE si todo ha ido correctamente.
	 */
    public boolean addEventoCommitTransaccion();

	/**
	 * Se ha revertido la transacciones de base de datos. 
	 * Lo datos se han deshecho.
	 * 
	 * @return TRUE si todo ha ido correctamente.
	 */
    public boolean addEventoRollBackTransaccion();

	/**
	 * La transacci&oacute;n ha encontrado un cambio de valor.
	 * 
	 * @param tabla Referencia a la tabla donde se ha producido el cambio.
	 * @param entrada Entrada que haya significado el cambio.
	 * 
	 * @return TRUE si todo ha ido correctamente.
	 */
    public boolean addEventoValueChanged(TablaMotor tabla,TablaMotorEntrada entrada);
        
	/**
	 * La transacci&oacute;n ha encontrado que se ha a&ntilde;adido un registro.
	 * 
	 * @param tabla Referencia a la tabla donde se ha producido el cambio.
	 * @param id Posici&oacute;n del registro a insertar.
	 * 
	 * @return TRUE si todo ha ido correctamente.
	 */
    public boolean addEventoAddedRecord(TablaMotor tabla,long id);
        
	/**
	 * La transacci&oacute;n ha encontrado que se ha borrado un registro.
	 * 
	 * @param tabla Referencia a la tabla donde se ha producido el cambio.
	 * 
	 * @return TRUE si todo ha ido correctamente.
	 */
    public boolean addEventoDeletedRecord(TablaMotor tabla);
    	
	/**
	 * Indica si hay alguna transaccion en curso.
	 * @return Devuelve true si hay alguna transaccion en curso.
	 */
	public boolean enTransaccion();

}
