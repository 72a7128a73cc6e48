/*
 * Holds one configured table record in memory as a map from field name to TablaMotorEntrada (value
 * plus state), along with an ordered list of child Tabla nodes, so records form a tree. init fills
 * the map with every field the configuration lists for the table, each typed by its declared data
 * type. Children with the same table name are addressed by a 1-based occurrence counted in list
 * order, a rule that getTablaHija, recordCount, addTablaHija and borrarTablaHija share. Reads fall
 * back to the configured initial value or state when a field is absent from the map, and writes
 * create the entry on demand.
 */
package com.selbezo.OrigenDatos.mem;

import com.selbezo.Configuracion.IGestorConfiguracion;
import com.selbezo.Configuracion.RegEntrada;
import com.selbezo.IAop;
import com.selbezo.Puente.TablaMotorEntrada;
import com.selbezo.Utilidades.ExceptionMotor;
import com.selbezo.Utilidades.FuncionesUtiles;
import com.selbezo.motorreglas.Motor.FactoriaMotor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Tabla implements Serializable,IAop {
	
	private static final long serialVersionUID = 1941095724765970812L;
	/**
	 * Expects args {table name, configuration manager}, as passed through
	 * FactoriaMotor.getInstancia; any other shape fails a cast, the error is reported and false is
	 * returned. The map is built in a local and assigned only at the end, so a failure part way
	 * leaves registro as it was.
	 */
	public boolean init(Object[] args){
		try{
    		String aux;
    		this.tabla = (String)args[0];
    		this.gc = (IGestorConfiguracion)args[1];
    		this.tablasHijas = new ArrayList<Tabla>();
    		Map<String,TablaMotorEntrada> r = new HashMap<String,TablaMotorEntrada>();
    		List<String> campos = gc.getCamposDeTabla(this.tabla);    		
    		for(int f=0;(campos!=null) && (f<campos.size());f++){
    			aux=(campos.get(f)).toString();
    			if (aux!=null){
    				RegEntrada ent = gc.getEntrada(aux);
    				String tipoDato = ent.getTipoDato();
    				// ENTERO, DOBLE and LOGICO initial values are parsed into Integer, Double and
    				// Boolean, while BIGDECIMAL and any other type keep the configured text. A
    				// non-numeric initial value for ENTERO or DOBLE throws, which aborts the whole
    				// init.
    				if (tipoDato.equalsIgnoreCase("ENTERO"))
    					r.put(aux, new TablaMotorEntrada(aux,Integer.valueOf(ent.getValorInicial()),ent.getEstadoInicial()+""));
    				else if (tipoDato.equalsIgnoreCase("DOBLE"))
    					r.put(aux, new TablaMotorEntrada(aux,Double.valueOf(ent.getValorInicial()),ent.getEstadoInicial()+""));
    				else if (tipoDato.equalsIgnoreCase("BIGDECIMAL"))
    					r.put(aux, new TablaMotorEntrada(aux,ent.getValorInicial(),ent.getEstadoInicial()+""));
    				else if (tipoDato.equalsIgnoreCase("LOGICO"))
    					r.put(aux, new TablaMotorEntrada(aux,Boolean.valueOf(ent.getValorInicial()),ent.getEstadoInicial()+""));
    				else
    					r.put(aux, new TablaMotorEntrada(aux,ent.getValorInicial(),ent.getEstadoInicial()+""));
    				ent = null;
    			}
    		}  		
    		aux = null;
    		this.registro = r;
    		r = null;			
	
			return true;
		}catch(Exception e){
			FuncionesUtiles.getFuncionesUtiles().muestraError(e);
			return false;
		}
	}

	private Map<String,TablaMotorEntrada> registro=null;

	private String tabla="";
	private List<Tabla> tablasHijas=null;
    /**
     * Transient, so a deserialized tree has no configuration until setGc is called on its root.
     */
    private transient IGestorConfiguracion gc=null;
	
	public Tabla(){
	}
	
	protected Tabla(IGestorConfiguracion gc,String tabla){
		this.setGc(gc);
		this.tabla=tabla;
	}
	
	public String getTabla(){
		return this.tabla;
	}
	
	public boolean hasTabla(String tab){
		for(int f=0;f<this.getTablasHijas().size();f++){
			if (this.getTablasHijas().get(f).getTabla().equalsIgnoreCase(tab)) return true;
		}
		return false;
	}
	
	/**
	 * ocurrencia is 1-based among the children whose name matches tab, ignoring case. For example,
	 * children [A, B, A] with ("a", 2) return the third element. Zero, or a value above the count,
	 * gives null.
	 */
	public Tabla getTablaHija(String tab,long ocurrencia){
		int oc=0;
		if (this.getTablasHijas()==null) return null;
		for(int f=0;f<this.getTablasHijas().size();f++){
			if (this.getTablasHijas().get(f).getTabla().equalsIgnoreCase(tab)){
				oc++;
				if (oc==ocurrencia) return this.getTablasHijas().get(f);
			}
		}
		return null;
	}
	
	public int recordCount(String tab){
		int numero=0;
		if (this.getTablasHijas()==null) return 0;
		for(int f=0;f<this.getTablasHijas().size();f++){
			if (this.getTablasHijas().get(f).getTabla().equalsIgnoreCase(tab)) numero++;
		}
		return numero;
	}
	
	/**
	 * Empties this node's map and then every descendant recursively before dropping the child
	 * list, so any child still referenced elsewhere is left empty as well.
	 */
	public void clear(){
		if (this.getRegistro()!=null) this.getRegistro().clear();
		
		for(int f=0;f<this.getTablasHijas().size();f++){
			this.getTablasHijas().get(f).clear();
		}
		
		this.getTablasHijas().clear();
	}
	
	/**
	 * Unlike clear, only the field map is emptied and the children stay.
	 */
	public boolean limpiaRegistro(){
		if (this.getRegistro()!=null) this.getRegistro().clear();
		return true;
	}
	
	public long addTablaHija(String tab){
		// The child is built through the factory so that init runs with this node's configuration.
		// Because the child is appended last, the returned count is its own occurrence number.
		this.getTablasHijas().add((Tabla)FactoriaMotor.getInstancia(Tabla.class, new Object[]{tab,this.getGc()}));
		return this.recordCount(tab);
	}

	/**
	 * Inserts tab right after the (rec-1)-th existing child of the same name, so it becomes
	 * occurrence rec. Trace: children [X, X] with rec 2: at f=0 oc becomes 1, which equals rec-1,
	 * so tab is inserted at index 1 and 2 is returned. When no position matches, tab is appended
	 * and 1 is returned.
	 */
	public long addTablaHija(Tabla tab,long rec){
		int oc=0;
		if (this.recordCount(tab.getTabla())>0){
			for(int f=0;f<this.getTablasHijas().size();f++){
				if (this.getTablasHijas().get(f).getTabla().equalsIgnoreCase(tab.getTabla())) oc++;
				if (oc==rec-1){
					this.getTablasHijas().add(f+1,tab);
					return rec;
				}
			}
			// When the first child has that name the count never stands at 0, so rec 1 is put first here.
			if (rec==1){ this.getTablasHijas().add(0,tab); return rec; }
		}
		this.getTablasHijas().add(tab);
		return 1;
	}

	/**
	 * Uses the same 1-based occurrence rule as getTablaHija. The removed child is cleared first,
	 * which empties its whole subtree.
	 */
	public boolean borrarTablaHija(String tab,int rec){
		int oc=0;
		for(int f=0;f<this.getTablasHijas().size();f++){
			if (this.getTablasHijas().get(f).getTabla().equalsIgnoreCase(tab)){
				oc++;
				if (oc==rec){
					this.getTablasHijas().get(f).clear();
					this.getTablasHijas().remove(f);
					return true;
				}
			}
		}
		return false;
	}

	public void setRegistro(Map<String,TablaMotorEntrada> registro) {
		this.registro = registro;
	}
	public Map<String,TablaMotorEntrada> getRegistro() {
		return registro;
	}
	protected void setTablasHijas(List<Tabla> t) {
		this.tablasHijas = t;
	}
	
	public List<Tabla> getTablasHijas() {
		return tablasHijas;
	}
	
	/**
	 * Sets a field's value and creates its entry when absent. ID and IDINF need no configuration
	 * entry: a synthetic ENTERO entry with initial value "1" is made for this table. Any other
	 * field must be configured for this table; otherwise the exception is reported and false is
	 * returned, and a field unknown to the configuration fails the same way.
	 */
	public boolean establecerPartida(String nombreEntrada,String valor){
		try{
			RegEntrada regEntrada = this.getGc().getEntrada(nombreEntrada);
			TablaMotorEntrada regTME = registro.get(nombreEntrada);
			
			if (regTME==null){
				if (regEntrada==null){
					if (nombreEntrada.equalsIgnoreCase("ID") || nombreEntrada.equalsIgnoreCase("IDINF")){
						regEntrada = new RegEntrada();
						regEntrada.inicializaRegEntrada(nombreEntrada, this.getTabla(), "ENTERO","1");
					}
				}

				if (!regEntrada.getIdTabla().equalsIgnoreCase(this.getTabla()))
					throw new ExceptionMotor("La partida "+nombreEntrada+" no pertenece a la tabla "+this.getTabla());
				
				regTME = new TablaMotorEntrada(nombreEntrada,regEntrada.getValorInicial(),regEntrada.getEstadoInicial());
				// Nulling regEntrada here means a newly created entry skips the numeric block
				// below, which runs only for fields already in the map.
				regEntrada = null;
			}
			
			// Builds the largest allowed text from the integer-digit property (NumeroEnteros for
			// BIGDECIMAL, Longitud otherwise) and the decimal count. For example, 3 digits and 2
			// decimals give "999,99". A missing or unparsable property leaves 0 integer digits,
			// and "0" is used when nothing is left.
			if (regEntrada!=null && regEntrada.esTipoNumerico()){
				String maximo="";
				int enteros=0;
				if (regEntrada.getTipoDato().equalsIgnoreCase("BIGDECIMAL")){
					try{enteros = Integer.valueOf(regEntrada.getPropiedad("NumeroEnteros").toString());}catch(Exception e){}
				}else{
					try{enteros = Integer.valueOf(regEntrada.getPropiedad("Longitud").toString());}catch(Exception e){}
				}
				maximo = FuncionesUtiles.getFuncionesUtiles().rellena("", '9', enteros);
				int decimales = regEntrada.getNumDecimales();
				if (decimales>0) maximo = maximo+","+FuncionesUtiles.getFuncionesUtiles().rellena("", '9', decimales);
				if (maximo.trim().length()==0) maximo="0";
				
				if (FuncionesUtiles.getFuncionesUtiles().mayorQue(valor, maximo)){
				}
			}
		
			regTME.setValor(valor);
			this.registro.put(nombreEntrada, regTME);
	
			return true;
		}catch(Exception e){
			FuncionesUtiles.getFuncionesUtiles().muestraError(e);
			return false;
		}
	}
	
	/**
	 * Follows the same create-on-demand rule as establecerPartida but has no ID/IDINF exception. A
	 * new entry starts from the configured initial value before its state is overwritten.
	 */
	public boolean establecerEstado(String nombreEntrada,int estado){
		try{
			TablaMotorEntrada regTME = registro.get(nombreEntrada);
			if (regTME==null){
				RegEntrada regEntrada = this.getGc().getEntrada(nombreEntrada);
				if (!regEntrada.getIdTabla().equalsIgnoreCase(this.getTabla()))
					throw new ExceptionMotor("La partida no pertenece a esta tabla");
				regTME = new TablaMotorEntrada(nombreEntrada,regEntrada.getValorInicial(),regEntrada.getEstadoInicial());
				regEntrada = null;
			}
			
			regTME.setEstado(estado);
			this.registro.put(nombreEntrada,regTME);
			return true;
		}catch(Exception e){
			FuncionesUtiles.getFuncionesUtiles().muestraError(e);
			return false;
		}
	}
	
	/**
	 * A field never stored returns its configured initial value as text, without adding an entry.
	 * An unknown field reports an error and yields null.
	 */
	public String obtenerPartidaString(String nombreEntrada){
		try{
			TablaMotorEntrada regTME = registro.get(nombreEntrada);
			if (regTME==null){
				RegEntrada regEntrada = this.getGc().getEntrada(nombreEntrada);
				if (regEntrada!=null) return regEntrada.getValorInicial();
				else throw new ExceptionMotor("Entrada "+nombreEntrada+" no se encuentra en entradas!!!");
			}else return regTME.getValor().toString();
		}catch(Exception e){
			FuncionesUtiles.getFuncionesUtiles().muestraError(e);
			return null;
		}
	}
	
	/**
	 * The stored state is read through its text form. An unknown field or an unparsable state
	 * reports an error and yields 0.
	 */
	public int obtenerEstado(String nombreEntrada){
		try{
			
			TablaMotorEntrada regTME = registro.get(nombreEntrada);
			if (regTME==null){
				RegEntrada regEntrada = this.getGc().getEntrada(nombreEntrada);
				if (regEntrada!=null) return regEntrada.getEstadoInicial();
				else throw new ExceptionMotor("Entrada "+nombreEntrada+" no se encuentra en entradas!!!");
			}else return Integer.valueOf(regTME.getEstado().toString()).intValue();
		}catch(Exception e){
			FuncionesUtiles.getFuncionesUtiles().muestraError(e);
			return 0;
		}
	}
	
	/**
	 * Makes a deep copy: children are cloned recursively and each entry is cloned, keyed by the
	 * entry's own name rather than the old map key. The copy shares the configuration manager. On
	 * failure the error is reported and null is returned; the finally block only clears the local
	 * after the return value has been taken.
	 */
	public Tabla clone() throws CloneNotSupportedException{
		Tabla t = null;
		try{
			t = new Tabla(this.getGc(),this.getTabla());
			List<Tabla> hijas = null;
			if (this.getTablasHijas()!=null){
				hijas = new ArrayList<Tabla>();
				for(int f=0;f<this.getTablasHijas().size();f++){
					hijas.add(this.getTablasHijas().get(f).clone());
				}
			}
			t.setTablasHijas(hijas);
			hijas = null;
			
			Map<String,TablaMotorEntrada> nuevoRegistro = null;
			if (this.getRegistro()!=null){
				nuevoRegistro = new HashMap<String,TablaMotorEntrada>();
				Iterator<TablaMotorEntrada> it = this.getRegistro().values().iterator();
				while (it.hasNext()){
					TablaMotorEntrada te = it.next();
					nuevoRegistro.put(te.getNombreEntrada(), te.clone());
					te = null;
				}
				it = null;
			}
			t.setRegistro(nuevoRegistro);
			nuevoRegistro=null;
			return t;
		}catch(Exception e){
			FuncionesUtiles.getFuncionesUtiles().muestraError(e);
			return null;
		}finally{
			t=null;
		}
	}

	public String toString() {
		return getTabla();
	}

	/**
	 * Pushes the manager down the whole subtree, which a deserialized tree needs because gc is
	 * transient.
	 */
	public void setGc(IGestorConfiguracion gc) {
		this.gc = gc;
		if (this.getTablasHijas()!=null){
			for(int f=0;f<this.getTablasHijas().size();f++)this.getTablasHijas().get(f).setGc(gc);
		}
	}

	public IGestorConfiguracion getGc() {
		return gc;
	}
}
