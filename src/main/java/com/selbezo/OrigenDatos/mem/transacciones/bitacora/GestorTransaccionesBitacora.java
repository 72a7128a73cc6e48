package com.selbezo.OrigenDatos.mem.transacciones.bitacora;

import com.selbezo.OrigenDatos.mem.OrigenDatosMem;
import com.selbezo.OrigenDatos.mem.Tabla;
import com.selbezo.OrigenDatos.mem.transacciones.IGestorTransacciones;
import com.selbezo.Puente.TablaMotor;
import com.selbezo.Puente.TablaMotorEntrada;
import com.selbezo.Utilidades.ExceptionMotor;
import com.selbezo.Utilidades.FuncionesUtiles;
import com.selbezo.tipos.TipoDatosCampoValor;

import java.util.ArrayList;
import java.util.List;

public class GestorTransaccionesBitacora implements IGestorTransacciones
{
    private int contadorTransacciones=0;
    
    /**
     * Almacén de cada uno de los eventos que produce esta transacci&oacute;n. 
     */
    protected List<TipoEventoTransaccion> cuadernoBitacora=null;
    
    private OrigenDatosMem origenDatos=null;
        
	/**
	 * Inicializa el gestor de transacciones.
	 * 
	 * @param params - [0] ==> OrigenDatosMem
	 * @return TRUE si se ha inicializado correctamente el proceso Aop. False en otro caso. 
	 */
    public boolean init(Object[] params) 
	{
		try
		{
			cuadernoBitacora=new ArrayList<TipoEventoTransaccion>();
	    	origenDatos=(OrigenDatosMem)params[0];
			return(true);
		}
		catch(Exception e)
		{
			FuncionesUtiles.getFuncionesUtiles().muestraError(e);
		}
		return(false);
	}

	/**
	 * Cambia el valor del cuaderno de bitacora.
	 * 
	 * @param cuadernoBitacora Nuevo valor del cuaderno de bitacora.
	 */
	protected void setCuadernoBitacora(List<TipoEventoTransaccion> cuadernoBitacora) 
	{
		this.cuadernoBitacora = cuadernoBitacora;
	}

	/**
	 * Obtiene el valor del cuaderno de bitacora.
	 * @return Devuelve el valor actual del bitacora.
	 */
	protected List<TipoEventoTransaccion> getCuadernoBitacora() 
	{
		return cuadernoBitacora;
	}

	/**
	 * Obtiene el valor del origen de datos.
	 * @return Devuelve el valor actual del origen de datos en Memoria.
	 */
	protected OrigenDatosMem getOrigenDatos() 
	{
		return(origenDatos);
	}
	
	/**
	 * Se ha iniciado una transacci&oacute;n.
	 * 
	 * @return TRUE si todo ha ido correctamente.
	 */
    public boolean addEventoInicioTransaccion()
    {
		try
    	{
    		contadorTransacciones++;
    		cuadernoBitacora.add(new TipoEventoTransaccion(TipoEventoTransaccion.TRAN_BEGIN,Integer.valueOf(contadorTransacciones)));   		
    		return(true);
    	}
    	catch(Exception e)
    	{
    		FuncionesUtiles.getFuncionesUtiles().muestraError(e);
    	}
    	return(false);
    }
    
	/**
	 * Se ha submitido los cambios de la transacciones de base de datos. Los datos se han insertado o borrado permanentemente.
	 * 
	 * @return TRUE si todo ha ido correctamente.
	 */
    public boolean addEventoCommitTransaccion()
    {
		try
    	{
    		if(contadorTransacciones==0) throw new ExceptionMotor("No hay transacciones activas!!!");
    		cuadernoBitacora.add(new TipoEventoTransaccion(TipoEventoTransaccion.TRAN_COMMIT,Integer.valueOf(contadorTransacciones)));
    		contadorTransacciones--;
    		if(!enTransaccion()) cuadernoBitacora.clear();
    		return(true);
    	}
    	catch(Exception e)
    	{
    		FuncionesUtiles.getFuncionesUtiles().muestraError(e);
    	}
    	return(false);
    }
    
	/**
	 * Coloca el puntero interno de memoria en la localizacion.
	 * 
	 * @param localizacion Localizacion de la tabla y el campo de la estructura.
	 * @param removeLast ¿Quitar la ultima localizacion?
	 * @return Devolvemos la tabla solicitada.
	 */
	protected Tabla colocameEnLocalizacion(List<TipoDatosCampoValor> localizacion,boolean removeLast)
	{
		try
		{
			Tabla tabla=origenDatos.getRaiz();
			
	    	int niveles=localizacion.size();
	    	if(removeLast) niveles--;
	    	for(int i=0;i<niveles;i++)
	    	{
	    		if(!tabla.getTabla().equalsIgnoreCase(localizacion.get(i).getNombreCampo()))
	    		{
		    		tabla=tabla.getTablaHija(
		    				localizacion.get(i).getNombreCampo(),
		    				Integer.valueOf(localizacion.get(i).getValor()).intValue());
	    		}
	    	}
			
	    	return(tabla);
		}
		catch(Exception e)
		{
			FuncionesUtiles.getFuncionesUtiles().muestraError(e);	
		}
		return(null);
	}
	
	/**
	 * Se ha producido un error en alguna transacciones de base de datos. Lo datos se han deshecho.
	 * 
	 * @return TRUE si todo ha ido correctamente.
	 */
    @SuppressWarnings("unchecked")
	public boolean addEventoRollBackTransaccion()
    {
    	try
    	{
    		if(!enTransaccion()) throw new ExceptionMotor("No hay transacciones activas!!!");
    		
    		// Preparamos el sistema de datos para deshacer todos los cambios.
    		cuadernoBitacora.add(new TipoEventoTransaccion(TipoEventoTransaccion.TRAN_ROLLBACK,Integer.valueOf(contadorTransacciones)));
    		
    		boolean enc=false; 
    		int tran_count=0;
    		Object[] dat=null;
    		TipoEventoTransaccion ete=null;
    		
    		while((cuadernoBitacora.size()>0) && (!enc))
    		{
    			ete=cuadernoBitacora.get(cuadernoBitacora.size()-1);
    			switch(ete.getTipoTransaccion())
    			{
	    			case TipoEventoTransaccion.TRAN_UNKNOWN:
	    			{
	    				break;
	    			}
	        		case TipoEventoTransaccion.TRAN_BEGIN:
	    			{
	        			tran_count--;
	        			if(tran_count==0) enc=true;
	    				break;
	    			}
	        		case TipoEventoTransaccion.TRAN_COMMIT:
	        		case TipoEventoTransaccion.TRAN_ROLLBACK:
	    			{
	        			tran_count++;
			    		break;
	    			}
	     			case TipoEventoTransaccion.TRAN_VALUE_CHANGED:
	    			{
			    		dat=(Object[])cuadernoBitacora.get(cuadernoBitacora.size()-1).getDatos();
	    	    		List<TipoDatosCampoValor> localizacion=(List)dat[0];	    	    		
			    		TablaMotorEntrada entrada=(TablaMotorEntrada)dat[1];
			    		
			    		Tabla tabla=colocameEnLocalizacion(localizacion,false);
			    		
			    		// Hay que hacer 2 cosas:
			    		// a.) Hay que establecer el nuevo valor.
			    		// b.) Hay que reestablecer el nuevo estado.
			    		
			    		tabla.establecerPartida(entrada.getNombreEntrada(),entrada.getValor().toString());
			    		tabla.establecerEstado(entrada.getNombreEntrada(),Integer.valueOf(entrada.getEstado().toString()));
			    		tabla=null;
			    		dat=null;
	    				break;
	    			}
	      			case TipoEventoTransaccion.TRAN_ADDED_RECORD:
	    			{
			    		List<TipoDatosCampoValor> localizacion=(List)cuadernoBitacora.get(cuadernoBitacora.size()-1).getDatos();
			    		colocameEnLocalizacion(localizacion,true).
			    			borrarTablaHija(localizacion.get(localizacion.size()-1).getNombreCampo(),
			    					Integer.valueOf(localizacion.get(localizacion.size()-1).getValor())
		    						);
			    		dat=null;
	    				break;
	    			}
	      			case TipoEventoTransaccion.TRAN_DELETED_RECORD:
	    			{
	    	    		dat=(Object[])cuadernoBitacora.get(cuadernoBitacora.size()-1).getDatos();
	    	    		List<TipoDatosCampoValor> localizacion=(List)dat[0];
	    	    		Tabla clone=(Tabla)dat[1];
	    	    		colocameEnLocalizacion(localizacion,true).
	    	    			addTablaHija(clone,
	    	    				Integer.valueOf(
	    	    						localizacion.get(localizacion.size()-1).getValor()).intValue());
	    	    		dat=null;
	    				break;
	    			}
	    			default:
	    				break;
    			}
    			cuadernoBitacora.remove(cuadernoBitacora.size()-1);
    		}
    		contadorTransacciones--;
    		return(true);
    	}
    	catch(Exception e)
    	{
    		FuncionesUtiles.getFuncionesUtiles().muestraError(e);
    	}
    	return(false);
    }
    
	/**
	 * La transacci&oacute;n ha encontrado un cambio de valor.
	 * 
	 * @param tabla Referencia a la tabla donde se ha producido el cambio.
	 * @param entrada Entrada que haya significado el cambio.
	 * 
	 * @return TRUE si todo ha ido correctamente.
	 */
    public boolean addEventoValueChanged(TablaMotor tabla,TablaMotorEntrada entrada)
    {
    	try
    	{
    		if(!enTransaccion()) return(true);		
    		cuadernoBitacora.add(
    			new TipoEventoTransaccion(
    				TipoEventoTransaccion.TRAN_VALUE_CHANGED,
    				new Object[]{((ArrayList)tabla.getLocalizacion()).clone(),entrada.clone()}
    			));
    		return(true);
    	}
    	catch(Exception e)
    	{
    		FuncionesUtiles.getFuncionesUtiles().muestraError(e);
    	}
    	return(false);
    }
    
	/**
	 * La transacci&oacute;n ha encontrado que se ha a&ntilde;adido un registro.
	 * 
	 * @param tabla - Referencia a la tabla donde se ha producido el cambio.
	 * @param id - Posici&oacute;n del registro a insertar.
	 * @return TRUE si todo ha ido correctamente.
	 */
    @SuppressWarnings("unchecked")
	public boolean addEventoAddedRecord(TablaMotor tabla,long id)
    {
    	try
    	{
    		if(!enTransaccion()) throw new ExceptionMotor("No hay transacciones activas!!!");

    		List<TipoDatosCampoValor> localizacion=(List)
    			((ArrayList)tabla.getLocalizacion()).clone();
    		localizacion.get(localizacion.size()-1).setValor(String.valueOf(id));
    		
    		cuadernoBitacora.add(new TipoEventoTransaccion(TipoEventoTransaccion.TRAN_ADDED_RECORD,localizacion));
  		
    		return(true);
    	}
    	catch(Exception e)
    	{
    		FuncionesUtiles.getFuncionesUtiles().muestraError(e);
    	}
    	return(false);	
    }
    
	/**
	 * La transacci&oacute;n ha encontrado que se ha borrado un registro.
	 * 
	 * @param tabla Referencia a la tabla donde se ha producido el cambio.
	 * 
	 * @return TRUE si todo ha ido correctamente.
	 */
    @SuppressWarnings("unchecked")
	public boolean addEventoDeletedRecord(TablaMotor tabla)
    {
    	try
    	{
    		if(!enTransaccion()) throw new ExceptionMotor("No hay transacciones activas!!!");

    		List<TipoDatosCampoValor> localizacion=(List)
					((ArrayList)tabla.getLocalizacion()).clone();

    		Tabla tblsave=colocameEnLocalizacion(
    				localizacion,
    				true).getTablaHija(tabla.getNombre(),tabla.getClaveActiva())
    				.clone();
    		
    		cuadernoBitacora.add(
    			new TipoEventoTransaccion(
    				TipoEventoTransaccion.TRAN_DELETED_RECORD,
    				new Object[]{localizacion,tblsave})
    			);
    		return(true);
    	}
    	catch(Exception e)
    	{
    		FuncionesUtiles.getFuncionesUtiles().muestraError(e);
    	}
    	return(false);
    }
    
	/**
	 * Indica si hay alguna transaccion en curso.
	 * @return devuelve TRUE si hay alguna transaccion en curso.
	 */
	public boolean enTransaccion()
	{
		return(contadorTransacciones>0);
	}


}
