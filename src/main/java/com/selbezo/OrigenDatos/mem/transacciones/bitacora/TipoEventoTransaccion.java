package com.selbezo.OrigenDatos.mem.transacciones.bitacora;

public class TipoEventoTransaccion 
{
	public static final int TRAN_UNKNOWN=0;
	public static final String TRAN_UNKNOWN_STRING="TRAN_UNKNOWN";

	public static final int TRAN_BEGIN=1;
	public static final String TRAN_BEGIN_STRING="TRAN_BEGIN";

	public static final int TRAN_COMMIT=2;
	public static final String TRAN_COMMIT_STRING="TRAN_COMMIT";

	public static final int TRAN_ROLLBACK=3;
	public static final String TRAN_ROLLBACK_STRING="TRAN_ROLLBACK";

	public static final int TRAN_VALUE_CHANGED=4;
	public static final String TRAN_VALUE_CHANGED_STRING="TRAN_VALUE_CHANGED";

	public static final int TRAN_ADDED_RECORD=5;
	public static final String TRAN_ADDED_RECORD_STRING="TRAN_ADDED_RECORD";

	public static final int TRAN_DELETED_RECORD=6;
	public static final String TRAN_DELETED_RECORD_STRING="TRAN_DELETED_RECORD";

	private int tipoTransaccion=TRAN_UNKNOWN;
	private Object datos=null;
	
	public String toString()
	{
		String sTipo="";
		
		switch(tipoTransaccion)
		{
			case TRAN_UNKNOWN: 
				sTipo+=TRAN_UNKNOWN_STRING;break;
			case TRAN_BEGIN: 
				sTipo+=TRAN_BEGIN_STRING;break;
			case TRAN_COMMIT: 
				sTipo+=TRAN_COMMIT_STRING;break;
			case TRAN_ROLLBACK: 
				sTipo+=TRAN_ROLLBACK_STRING;break;
			case TRAN_VALUE_CHANGED: 
				sTipo+=TRAN_VALUE_CHANGED_STRING;break;
			case TRAN_ADDED_RECORD: 
				sTipo+=TRAN_ADDED_RECORD_STRING;break;
			case TRAN_DELETED_RECORD: 
				sTipo+=TRAN_DELETED_RECORD_STRING;break;
		}
		
		return("[tipo="+sTipo+", datos="+datos+"]");
	}
	
	public TipoEventoTransaccion(int tipotransaccion,Object datos)
	{
		this.tipoTransaccion=tipotransaccion;
		this.datos=datos;
	}

	/**
	 * Obtiene el valor del tipo de transacci&oacute;n.
	 * @return Devuelve el valor actual del tipo de transaccion.
	 */
	public int getTipoTransaccion() 
	{
		return tipoTransaccion;
	}

	/**
	 * Obtiene el valor de los datos a salvar durante la transaccion.
	 * @return Devuelve el valor actual de los datos a salvar durante la transaccion.
	 */
	public Object getDatos() 
	{
		return datos;
	}
}
