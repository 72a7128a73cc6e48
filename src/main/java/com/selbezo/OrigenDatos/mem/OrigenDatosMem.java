package com.selbezo.OrigenDatos.mem;

import com.selbezo.Configuracion.IGestorConfiguracion;
import com.selbezo.Configuracion.RegEntrada;
import com.selbezo.OrigenDatos.IOrigenDatos;
import com.selbezo.OrigenDatos.IPersistencia;
import com.selbezo.OrigenDatos.mem.transacciones.IGestorTransacciones;
import com.selbezo.OrigenDatos.mem.transacciones.bitacora.GestorTransaccionesBitacora;
import com.selbezo.OrigenDatos.mem.transacciones.clonado.GestorTransaccionesClonado;
import com.selbezo.Puente.PuenteOperacionesConDatos;
import com.selbezo.Puente.TablaMotor;
import com.selbezo.Puente.TablaMotorEntrada;
import com.selbezo.Utilidades.ExceptionMotor;
import com.selbezo.Utilidades.FuncionesUtiles;
import com.selbezo.motorreglas.Motor.FactoriaMotor;
import com.selbezo.motorreglas.Motor.GestorPrincipal;
import com.selbezo.tipos.TipoDatosCampoValor;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

// Clase que lee los datos de la memoria directamente
public final class OrigenDatosMem implements IOrigenDatos{
    
  private GestorPrincipal gp = null;
  private PuenteOperacionesConDatos puenteDatosExNOUSARDIRECTAMENTE = null;
  private IGestorConfiguracion gestorXmlConfigManagerNOUSARDIRECTAMENTE = null;
  private IGestorTransacciones gestorTransacciones = null;
  private Tabla raiz=null;
  private IPersistencia persist=null;
  private boolean trabajandoConAtributo=false;  // Indica si se trabaja con atributos(true) o con entradas (false)
  /**
   * The default of 1 selects the Bitacora manager.
   */
  private int modoTransaccion=1; // Modo de transaccion que se usa, puede ser clonado (0) o Bitacora (1)


  public boolean init(Object[] params) {
    try{
      // params[0] must be the GestorPrincipal; the persistence class comes from it under the key
      // "ClasePersistencia".
      gp = (GestorPrincipal) params[0];
      persist=(IPersistencia)gp.getClass("ClasePersistencia");
      return true;
    } catch (Exception e){
      FuncionesUtiles.getFuncionesUtiles().muestraError(e);
      return false;
    }
  }//init


  // Obtiene el gestor de configuracion. Instanciandolo si es necesario
  protected IGestorConfiguracion getGestorConfiguracion() {
    // This field is read only through this getter, so the manager is created on first use.
    if (getGestorXmlConfigManagerNOUSARDIRECTAMENTE()==null) // Si hay que instanciarlo
      setGestorXmlConfigManagerNOUSARDIRECTAMENTE((IGestorConfiguracion) this.getGp().getClass("ClaseGestorConfiguracion"));

    return getGestorXmlConfigManagerNOUSARDIRECTAMENTE();
  }//getGestorConfiguracion

  // Obtiene el puente de operaciones con datos. Instanciandolo si es necesario
  protected PuenteOperacionesConDatos getPuente() {
    // The bridge is likewise created on first use from the GestorPrincipal.
    if (getPuenteDatosExNOUSARDIRECTAMENTE()==null) // Hay que instanciar local
      setPuenteDatosExNOUSARDIRECTAMENTE((PuenteOperacionesConDatos)this.getGp().getClass("ClasePuenteOperacionesConDatos"));

    return getPuenteDatosExNOUSARDIRECTAMENTE();
  }//getPuente



  public boolean abrirAlmacenamiento() {
    // Clearing the instance forces the next transaction call to build a new manager bound to the
    // current root.
    this.gestorTransacciones=null; // Obliga a que se vuelva a reinstanciar
    // Succeeds only if a root table has already been set, for example by setRaiz or
    // restauraDocumento.
    return (this.getRaiz()!=null); // Se ha leido documento ?
  }//abrir Almacenamiento

  // Abre el almacenamiento especificado
  public boolean abrirAlmacenamiento(Object objeto) {
    try{
      this.gestorTransacciones=null; // Obliga a que se vuelva a reinstanciar
      // The persistence layer receives this source and the configuration, and it is expected to
      // fill the root.
      return this.getPersist().establece(this,this.getGestorConfiguracion(),objeto);
    } catch (Exception e){
      FuncionesUtiles.getFuncionesUtiles().muestraError(e);
      return false;
    }

  }//abrirAlmacenamiento

  public boolean cerrarAlmacenamiento() {
    // Requires a root; a null root throws outside any catch.
    this.getRaiz().clear();  // Vacia la tabla raiz
    return true;
  }//cerrarAlmacenamiento

  // Arranca una transaccion
  public boolean beginTrans() {
    try{
      return this.getGestorTransacciones().addEventoInicioTransaccion();
    } catch (Exception e){
      FuncionesUtiles.getFuncionesUtiles().muestraError(e);
      return false;
    }
  }//BeginTrans()

  // Confirma la transaccion en curso
  public boolean commitTrans() {
    try{
      return this.getGestorTransacciones().addEventoCommitTransaccion();
    } catch (Exception e){
      FuncionesUtiles.getFuncionesUtiles().muestraError(e);
      return false;
    }
  }//commitTrans()
  // El parametro no se utiliza
  public boolean rollBack(boolean NoutilizadoNestedTransactionEmulation) {
    return this.rollBack();
  }//rollback




  public boolean rollBack() {
    try{
      return this.getGestorTransacciones().addEventoRollBackTransaccion();
    } catch (Exception e){
      FuncionesUtiles.getFuncionesUtiles().muestraError(e);
      return false;
    }

  }//rollback

  // Grupo de funciones de acceso directo a Tablas

  // Sitúa el puntero en la tabla especificada


  protected Tabla comunPosicionarPuntero(List<TipoDatosCampoValor> listaLocalizacion){

    try{
      // Colocamos apuntador en la raiz
      Tabla t = getRaiz();

      // Each level names a child table and carries its index as the value; the walk starts at the
      // root, and a level whose name matches the current table is skipped, so a list may begin
      // with the root's own name.
      for(int i=0;i<listaLocalizacion.size();i++){
        if (!listaLocalizacion.get(i).getNombreCampo().equalsIgnoreCase(t.getTabla())){ // Si es la tabla raiz no hay que seguir bajando
          // A name with no child here ends the walk with null; a value that is not an integer
          // throws and also returns null after the error is shown.
          if (t.hasTabla(listaLocalizacion.get(i).getNombreCampo()))
              t=t.getTablaHija(listaLocalizacion.get(i).getNombreCampo(),Integer.valueOf(listaLocalizacion.get(i).getValor()).intValue());
          else
            return null;
        }//if no raiz
      }//for bajar por las claves
      return t;
    }catch(Exception e){
      FuncionesUtiles.getFuncionesUtiles().muestraError(e);
      return null;
    }//try-catch interna


  }//comunPosicionarPuntero


  // Posiciona puntero sobre la tabla o subtabla que recibe
  protected Tabla posicionarPuntero(TablaMotor tabla){
    return this.comunPosicionarPuntero(tabla.getLocalizacion());
  }//posicionarPuntero

    // Posiciona el puntero sobre el nivel padre de tabla
  protected Tabla posicionarPunteroEnPadre(TablaMotor tabla){
    List<TipoDatosCampoValor> listaLocalizacion = tabla.getLocalizacion();
    // Dropping the last level makes the walk stop one level above, where the child is hooked or
    // unhooked. The list returned by getLocalizacion is modified in place.
    listaLocalizacion.remove(listaLocalizacion.size()-1); // Se quita el último nivel

    return this.comunPosicionarPuntero(listaLocalizacion);

  }//posicionarPunteroEnPadre



  // Annade un registro a la tabla. Insercion. Devuelve ID
  public long anniadirRegistro(TablaMotor tabla) {
    try{
      // La particularidad es que hay que posicionarse un nivel por encima y enganchar la tabla hija alli
      Tabla t = posicionarPunteroEnPadre(tabla);
      if (!(t==null)){
        // The new child's id is logged only after it exists. A return of 0 means no parent was
        // found or an error occurred, so callers treat 0 as failure.
        long ret = t.addTablaHija(tabla.getNombre());
        this.getGestorTransacciones().addEventoAddedRecord(tabla,ret);
        return ret;
      }else
      return 0;
    }catch(Exception e){
      FuncionesUtiles.getFuncionesUtiles().muestraError(e);
      return 0; // Error annadiendo el registro
    }//try-catch interna
  }//anniadirRegistro(tabla)



  // Borra un registro determinado
  public boolean borrarRegistro(TablaMotor tabla) {
    try{
      // La particularidad es que hay que posicionarse un nivel por encima y desenganchar la tabla hija alli
      Tabla t = posicionarPunteroEnPadre(tabla);
      if (!(t==null)){
        // The delete is logged while the record is still hooked to its parent, and it is logged
        // even when borrarTablaHija then returns false.
        this.getGestorTransacciones().addEventoDeletedRecord(tabla);
        return t.borrarTablaHija(tabla.getNombre(),(int)tabla.getClaveActiva());
      }else
        return false;
    }catch(Exception e){
      FuncionesUtiles.getFuncionesUtiles().muestraError(e);
      return false;// Error borrando el registro
    }//try-catch interna
  }//borrarRegistro

  // Limpia el registro de la tabla
  public boolean limpiaRegistro(TablaMotor tabla) {
    // A table that cannot be located gives null, and the call below then throws outside any catch.
    Tabla t = posicionarPuntero(tabla);
    return t.limpiaRegistro();
  }

  public long recordCount(TablaMotor tabla) {
    try{
      // The root always counts as one record.
      if (tabla.getNombre().equalsIgnoreCase(this.getRaiz().getTabla())) return 1; // Si requiere la tabla raiz devolvemos 1
      Tabla t = posicionarPunteroEnPadre(tabla);
      if (t==null) return 0; // No hay tablas
      return (t.recordCount(tabla.getNombre()));
    }catch(Exception e){
      // Errors are swallowed here and shown as 0 records.
      return 0;// Error obteniendo el numero de registros
    }//try-catch interna

  }//recordCount

  // Metodos de acceso directo a campos

  // Establecer
  public boolean establecerPartida(TablaMotor tabla,String nombrePartida,double valor) {
    // A double is formatted by doubleToString instead of Double.toString.
    return this.establecerPartida(tabla,nombrePartida,FuncionesUtiles.getFuncionesUtiles().doubleToString(valor));
  }//establecerEntrada(double)

  public boolean establecerPartida(TablaMotor tabla,String nombrePartida,int valor) {
    return this.establecerPartida(tabla,nombrePartida,Integer.valueOf(valor));
  }

  public boolean establecerPartida(TablaMotor tabla,String nombrePartida,long valor) {
    return this.establecerPartida(tabla,nombrePartida,Long.valueOf(valor));

  }//establecerEntrada

  public boolean establecerPartida(TablaMotor tabla,String nombrePartida,boolean valor) {
    return this.establecerPartida(tabla,nombrePartida,Boolean.valueOf(valor));

  } // establecerEntrada

  public boolean establecerPartida(TablaMotor tabla,String nombrePartida,String valor) {
    try{
      // Posicionamos el pointer sobre la tabla, es un recuperateRecord
      // Debe buscar la tabla a traves de la lista de localizacion
      Tabla t = posicionarPuntero(tabla);
      if (t==null) return false;

     // Los id no registran cambio; el resto solo si hay un valor inicializado
     if (!nombrePartida.equalsIgnoreCase("ID") && !nombrePartida.equalsIgnoreCase("IDINF") && t.obtenerPartidaString(nombrePartida) !=null){
       this.getGestorTransacciones().addEventoValueChanged(tabla,new TablaMotorEntrada(nombrePartida,t.obtenerPartidaString(nombrePartida),t.obtenerEstado(nombrePartida)));
     }
     return t.establecerPartida(nombrePartida,valor);
    }catch(Exception e){
      FuncionesUtiles.getFuncionesUtiles().muestraError(e);
      return false;// Error estableciendo
    }//try-catch interna
  }//establecerEntrada



   public boolean establecerEstado(TablaMotor tabla,String nombrePartida,int nuevoEstado) {
   try{
      // Posicionamos el pointer sobre la tabla, es un recuperateRecord
      // Debe buscar la tabla a traves de la lista de localizacion
      Tabla t = posicionarPuntero(tabla);
      if (t==null) return false;
      // As in establecerPartida, the old value and state are logged only for a field with a value: a
      // null value could not be put back, and would make every later rollback fail.
      if (t.obtenerPartidaString(nombrePartida)!=null)
        this.getGestorTransacciones().addEventoValueChanged(tabla,new TablaMotorEntrada(nombrePartida,t.obtenerPartidaString(nombrePartida),t.obtenerEstado(nombrePartida)));
    return t.establecerEstado(nombrePartida,nuevoEstado);
    }catch(Exception e){
      FuncionesUtiles.getFuncionesUtiles().muestraError(e);
      return false;// Error estableciendo
    }//try-catch interna
  }//establecerEstado()


  public boolean establecerEstado(TablaMotor tabla,String nombrePartida,String nuevoEstado) {
     // nuevoEstado must parse as an int; otherwise the exception propagates to the caller.
     return this.establecerEstado(tabla,nombrePartida,Integer.valueOf(nuevoEstado).intValue());
  }//establecerEstado

  public boolean establecerPartida(TablaMotor tabla,String nombrePartida,Object valor){
     // valor must not be null; toString on null throws outside any catch. The int, long and
     // boolean overloads box their value and come through here.
     return this.establecerPartida(tabla,nombrePartida,valor.toString());
  }




  



  // Obtener
  public Object obtenerPartida(TablaMotor tabla,String nombrePartida){
    // Invocamos a la otra funcion con mas tipos
    return this.obtenerPartidaString(tabla, nombrePartida);
  }//obtenerEntrada

  // Delivera el String del valor, no lleva convertido a su tipo
  public String obtenerPartidaString(TablaMotor tabla,String nombrePartida){
    try{
      // Posicionamos el pointer sobre la tabla, es un recuperateRecord
      // Debe buscar la tabla a traves de la lista de localizacion
      Tabla t = posicionarPuntero(tabla);
      if (t==null) return null;
      return t.obtenerPartidaString(nombrePartida);
    }catch(Exception e){
      FuncionesUtiles.getFuncionesUtiles().muestraError(e);
      return null;// Error obteniendo
    }//try-catch interna
  }//obtenerEntrada


  public int obtenerEstado(TablaMotor tabla, String nombrePartida) {
    try{
      Tabla t = posicionarPuntero(tabla);
      // -1 means the table was not found, while 0 is returned when an exception occurs, so the two
      // outcomes can be told apart.
      if (t==null) return -1; // No se encuentra la tabla

      return t.obtenerEstado(nombrePartida);

    }catch(Exception e){
      FuncionesUtiles.getFuncionesUtiles().muestraError(e);
      return 0;// Error obteniendo
    }//try-catch interna

  }//obtenerestado


  public Integer obtenerPartidaInteger(TablaMotor tabla,String nombrePartida) {
    try{
      // A missing field (null) or a non-numeric text yields 0 and shows no error.
      return Integer.valueOf(this.obtenerPartidaString(tabla,nombrePartida));
    }catch(Exception e){
      return Integer.valueOf(0);// Error obteniendo
    }//try-catch interna

  }//obtenerPartidaInteger


  public Double obtenerPartidaDouble(TablaMotor tabla,String nombrePartida) {
    // A missing field makes Double.valueOf throw, and the exception reaches the caller.
    return Double.valueOf(this.obtenerPartidaString(tabla,nombrePartida));
  }//obtenerPartidaDouble

  public BigDecimal obtenerPartidaBigDecimal(TablaMotor tabla,String nombrePartida) {
    // A missing field or a non-numeric text throws here, and the exception reaches the caller.
    return new BigDecimal(this.obtenerPartidaString(tabla,nombrePartida));
  }//obtenerPartidaBigDecimal

  public Boolean obtenerPartidaBoolean(TablaMotor tabla,String nombrePartida) {
    // Boolean.valueOf is true only for "true" in any case; null and any other text give false.
    return Boolean.valueOf(this.obtenerPartidaString(tabla,nombrePartida));
  }//obtenerPartidaBoolean

  // Obtiene el registro de la tabla
  protected Map<String,TablaMotorEntrada> obtenerRegistroDeTabla(TablaMotor tabla){
    try{
      Tabla t = this.posicionarPuntero(tabla);
      if (t==null) return null;
      // An empty record map is reported as null, the same as a missing table.
      if (t.getRegistro().size()==0) // Si no hay registro en la tabla devolver null
        return null;
      else
        return t.getRegistro();
    }catch(Exception e){
      FuncionesUtiles.getFuncionesUtiles().muestraError(e);
      return null;// Error obteniendo
    }//try-catch interna
  }//obtenerRegistroDeTabla

  // Obtiene el valor convertido al tipo de dato configurado para la partida
  protected Object obtenerValorSegunSuTipoDeDatos(String nombrePartida, String valorOriginal){
    try{

      RegEntrada re = this.getGestorConfiguracion().getEntrada(nombrePartida);
      String valor;

      String valorInicial=re.getValorInicial();
      String tipo=re.getTipoDato();
      // An empty value falls back to the configured initial value, then to a default. For example,
      // DOBLE with "" and an empty initial value gives 0.0.
      if (tipo.equalsIgnoreCase("DOBLE")){
        if (valorOriginal.length()==0){
          if (valorInicial.length()==0) valorInicial="0";
          valor=valorInicial;
        }else
          valor=valorOriginal;
        return Double.valueOf(valor);
      }else if (tipo.equalsIgnoreCase("LOGICO") || tipo.equalsIgnoreCase("Lógico")){
        if (valorOriginal.length()==0){
          if (valorInicial.length()==0) valorInicial="false";
          // Convertimos el valor numerico (1/0) a su expresion por texto
          if (valorInicial.equalsIgnoreCase("0")) valorInicial="false";
          if (valorInicial.equalsIgnoreCase("1")) valorInicial="true";
          valor=valorInicial; // En el modulo memoria se aceptan variables que no esten inicializadas. Para los boolean se da el valor inicial o supuesto el falso por defecto
        }else{
          valor=valorOriginal;

        }
        return Boolean.valueOf(valor);
      }else if (tipo.equalsIgnoreCase("ENTERO")){
        if (valorOriginal.length()==0){
          // Only ENTERO guards against a null initial value.
          if (valorInicial==null) valorInicial="0";
          if (valorInicial.length()==0) valorInicial="0";
          valor=valorInicial;
        }else
          valor=valorOriginal;
        return Integer.valueOf(valor);
      }else{
        valor=valorOriginal;
      }//if tipoDato
      return valor; // Otros tipos se devuelven sin convertir
    }catch(Exception e){
      // Devolvemos el valor original sin convertirlo
      return valorOriginal;
    }//try-catch interna
  }//obtenerValorSegunSuTipoDeDatos



  public Map<String,TablaMotorEntrada> obtenerRegistroFiltroEnPosicion(TablaMotor tabla) {
    try{
      return this.obtenerRegistroDeTabla(tabla);
    }catch(Exception e){
      FuncionesUtiles.getFuncionesUtiles().muestraError(e);
      return null;// Error obteniendo
    }//try-catch interna
  }//obtenerRegistroFiltroEnPosicion

  public  boolean inTrans() {
    try{
      return this.getGestorTransacciones().enTransaccion();
    }catch(Exception e){
      FuncionesUtiles.getFuncionesUtiles().muestraError(e);
      return false;// Error obteniendo
    }//try-catch interna
  }//inTrans

  public boolean getSopportsSQL() {
    // This in-memory source never accepts SQL.
    return false;
  }//sopportsSQL

  public void setRaiz(Tabla tabla){
    this.raiz=tabla;
  }//setRaiz

  public Tabla getRaiz(){
    return this.raiz;
  }//getRaiz

  public Object clona() {
    try{
      // The returned copy is what restauraDocumento later accepts back. null is returned on
      // failure or when there is no root.
      return this.getRaiz().clone();
    }catch(Exception e){
      FuncionesUtiles.getFuncionesUtiles().muestraError(e);
      return null;// Error obteniendo
    }//try-catch interna
  }//clona

  public boolean restauraDocumento(Object documento){
    // The root is cleared before the cast, so a documento that is not a Tabla leaves the root null
    // and throws ClassCastException.
    this.setRaiz(null);
    this.setRaiz((Tabla)documento);
    documento=null;
    return true;
  }//restaura documento

  /**
   * Setter de la variable gp
   * @param gp El nuevo valor de gp
   */
  protected void setGp(GestorPrincipal gp) {
    this.gp = gp;
  }

  /**
   * Getter de la variable gp
   * @return Devuelve la variable gp
   */
  protected GestorPrincipal getGp() {
    return gp;
  }

  /**
   * Setter de la variable puenteDatosEx
   * @param puenteDatosEx El nuevo valor de puenteDatosEx
   */
  protected void setPuenteDatosExNOUSARDIRECTAMENTE(PuenteOperacionesConDatos puenteDatosEx) {
    this.puenteDatosExNOUSARDIRECTAMENTE = puenteDatosEx;
  }

  /**
   * Getter de la variable puenteDatosEx
   * @return Devuelve la variable puenteDatosEx
   */
  protected PuenteOperacionesConDatos getPuenteDatosExNOUSARDIRECTAMENTE() {
    return puenteDatosExNOUSARDIRECTAMENTE;
  }

  /**
   * Setter de la variable gestorXmlConfigManager
   * @param xml El nuevo valor de gestorXmlConfigManager
   */
  protected void setGestorXmlConfigManagerNOUSARDIRECTAMENTE(IGestorConfiguracion xml) {
    this.gestorXmlConfigManagerNOUSARDIRECTAMENTE = xml;
  }

  /**
   * Getter de la variable gestorXmlConfigManager
   * @return Devuelve la variable gestorXmlConfigManager
   */
  protected IGestorConfiguracion getGestorXmlConfigManagerNOUSARDIRECTAMENTE() {
    return gestorXmlConfigManagerNOUSARDIRECTAMENTE;
  }

  protected void setPersist(IPersistencia persist) {
    this.persist = persist;
  }

  protected IPersistencia getPersist() {
    return persist;
  }

  protected void setTrabajandoConAtributo(boolean trabajandoConAtributo) {
    this.trabajandoConAtributo = trabajandoConAtributo;
  }

  protected boolean isTrabajandoConAtributo() {
    return trabajandoConAtributo;
  }

  public void setModoTransacciones(int modo){
    this.modoTransaccion=modo;
  }//setModoTransacciones

  public int getModoTransacciones(){
    return this.modoTransaccion;
  }//getModoTransacciones

  // Getter del gestorTransacciones. Instancia segun el modo configurado
  protected IGestorTransacciones getGestorTransacciones() throws ExceptionMotor{
    // The manager is created on first use with the mode in force at that moment. Calling
    // setModoTransacciones later has no effect until abrirAlmacenamiento clears the instance.
    if (this.gestorTransacciones==null){
      switch (this.getModoTransacciones()){
        case 0: // Clonado
          this.gestorTransacciones=(IGestorTransacciones)FactoriaMotor.getInstancia(GestorTransaccionesClonado.class, new Object[]{this});
          break;
        case 1: // Bitacora
          this.gestorTransacciones=(IGestorTransacciones)FactoriaMotor.getInstancia(GestorTransaccionesBitacora.class, new Object[]{this});
          break;
        default:
          // Only modes 0 and 1 exist; any other mode makes every transaction call fail.
          throw new ExceptionMotor("Modo("+getModoTransacciones()+") de transaccion desconocido!!! ");
      }
    }//if instancia null
    return this.gestorTransacciones;
  }//getGestorTransacciones


  public Object getPunteroADatos() {
    return this.getRaiz();
  }

  // Devuelve la lista de ids existentes en la tabla
  public List<Long> listaIdsTabla(TablaMotor tabla) {
    // Ids are taken to be consecutive from 1. A count of 3 gives [1, 2, 3], and a count of 0 gives
    // an empty list.
    long numTablas=this.recordCount(tabla);
    List<Long> listaIds=new ArrayList<>();
    for(int i=1;i<=numTablas;i++){
      listaIds.add(Long.valueOf(i));
    }
    return listaIds;

  }//listaIdsTabla(tabla)

}//class
