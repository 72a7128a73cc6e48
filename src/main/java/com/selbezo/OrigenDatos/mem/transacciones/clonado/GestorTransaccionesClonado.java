package com.selbezo.OrigenDatos.mem.transacciones.clonado;

import com.selbezo.OrigenDatos.mem.OrigenDatosMem;
import com.selbezo.OrigenDatos.mem.Tabla;
import com.selbezo.OrigenDatos.mem.transacciones.IGestorTransacciones;
import com.selbezo.Puente.TablaMotor;
import com.selbezo.Puente.TablaMotorEntrada;
import com.selbezo.Utilidades.ExceptionMotor;
import com.selbezo.Utilidades.FuncionesUtiles;

import java.util.ArrayList;
import java.util.List;

//*****************************************************************************************************************************
/**
 * Implementaci&oacute;n de un gestor de transacciones Clonado, para un Origen de Datos tipo MEM.
 */
//*****************************************************************************************************************************

public class GestorTransaccionesClonado implements IGestorTransacciones {
	
	/**
	 * Cuenta el n&uacute;mero de transacciones anidadas.
	 */
	private int contadorTransacciones = 0;
	
	/**
	 * Copias clonadas de la ra&iacute;z, una por cada transacci&oacute;n anidada.
	 */
	private List<Tabla> clonedRaiz = new ArrayList<Tabla>();
	
	/**
	 * Origen de datos MEM sobre el que se aplican los eventos.
	 */	
	private OrigenDatosMem    origenDatos=null;
	
	
	//************************************************************************************************************************
	/**
	 * Inicializa el plugin.
	 * <ul>
	 * <li>init[0] - Especifica el origen de datos MEM donde se va a aplicar el gestor.</li>
	 * </ul>
	 * @param init Par&aacute;metros de incializaci&oacute;n.
	 * @return Si el plugin ha sido inicializado correctamente.
	 */
	//************************************************************************************************************************
	
	public boolean init(Object []init) {
		// An empty array or wrong type is caught and reported, returning false.
		try {
			origenDatos=(OrigenDatosMem)init[0];
		} catch (Exception ex) {FuncionesUtiles.getFuncionesUtiles().muestraError(ex); return false;}
	  	
		return true;
	}
    protected OrigenDatosMem getOrigenDatos (){return origenDatos;}
    
        
    @Override
    public boolean addEventoInicioTransaccion () {
    	// Copies are stacked, one per nested start, and the counter always equals the stack size,
    	// since it rises only after a successful add.
    	try {
    		// With no root nothing is pushed and the counter is unchanged.
    		if(this.getOrigenDatos().getRaiz()==null) return false;
    		clonedRaiz.add(this.getOrigenDatos().getRaiz().clone());
    		if(this.clonedRaiz.size()==0) throw new ExceptionMotor("No se pudo clonar el Raiz!!!");
    		contadorTransacciones++;
    	} catch (Exception ex) {FuncionesUtiles.getFuncionesUtiles().muestraError(ex); return false;}
    	return true;
    }
    
    @Override
    public boolean addEventoCommitTransaccion () {
    	try {
    		// Returns false when there is no transaction open.
    		if(contadorTransacciones==0) throw new ExceptionMotor("No hay transacciones activas!!!");
    		// Commit only drops the innermost copy and keeps the current root; an outer copy still
    		// holds the state from before the outer start, so an outer rollback also undoes inner
    		// committed changes.
    		clonedRaiz.remove(clonedRaiz.size()-1);
    		contadorTransacciones--;
    	} catch (Exception ex) {FuncionesUtiles.getFuncionesUtiles().muestraError(ex); return false;}
    	return true;
    }    
    
    @Override
    public boolean addEventoRollBackTransaccion () {
    	try {
    		if(contadorTransacciones==0) throw new ExceptionMotor("No hay transacciones activas!!!");
	    	// Rollback makes the copy taken when the innermost transaction began the live root
	    	// again, so it is taken off the stack and not reused.
	    	this.getOrigenDatos().setRaiz(clonedRaiz.get(clonedRaiz.size()-1));
    		clonedRaiz.remove(clonedRaiz.size()-1);
    		contadorTransacciones--;
    	} catch (Exception ex) {FuncionesUtiles.getFuncionesUtiles().muestraError(ex); return false;}
    	return true;
    }

	/**
	 * Changes are undone by restoring the root copy, so single events need not be recorded.
	 */
	@Override
	public boolean addEventoValueChanged(TablaMotor tabla, TablaMotorEntrada entrada) {
		return true;
	}

	@Override
	public boolean addEventoAddedRecord(TablaMotor tabla, long id) {
		return true;
	}

	@Override
	public boolean addEventoDeletedRecord(TablaMotor tabla) {
		return true;
	}

	@Override
	public boolean enTransaccion() {
		return contadorTransacciones>0;
    }
}
