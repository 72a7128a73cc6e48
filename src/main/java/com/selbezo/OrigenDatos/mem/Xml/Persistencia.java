/*
 * Converts between an OrigenDatosMem's Tabla tree and an XML DOM Document. establece rebuilds the
 * tree through generaArbol, which walks the nodes recursively: element names the configuration
 * knows as tables become new child nodes (the first becomes the root), names known as fields
 * become values of the enclosing node, and an ESTADO attribute sets a field's state. obtener goes
 * the other way, starting from an empty document named after the root table and letting creaNodo
 * emit only fields whose value or state differs from the configured initial ones, followed by
 * child tables in list order. Element names are upper-cased before lookup, so XML matching ignores
 * case.
 */
package com.selbezo.OrigenDatos.mem.Xml;

import com.selbezo.Configuracion.IGestorConfiguracion;
import com.selbezo.Configuracion.RegEntrada;
import com.selbezo.OrigenDatos.IOrigenDatos;
import com.selbezo.OrigenDatos.IPersistencia;
import com.selbezo.OrigenDatos.mem.OrigenDatosMem;
import com.selbezo.OrigenDatos.mem.Tabla;
import com.selbezo.Puente.IPuenteOperacionesConDatos;
import com.selbezo.Puente.TablaMotorEntrada;
import com.selbezo.Utilidades.ExceptionMotor;
import com.selbezo.Utilidades.FuncionesUtiles;
import com.selbezo.motorreglas.Motor.FactoriaMotor;
import com.selbezo.motorreglas.Motor.IMotor;
import com.selbezo.motorreglas.Motor.IMotorGestionFicheros;
import com.selbezo.tipos.TipoDatosCampoPersistencia;
import com.selbezo.tipos.TipoDatosCampoValor;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class Persistencia implements IPersistencia {
	/**
	 * Clears the root first so that generaArbol creates a fresh one. If the walk reports a
	 * failure, the root is replaced with an empty table named after the configured root and false
	 * is returned. A null document leaves the root null and still returns true.
	 */
	public boolean establece(IOrigenDatos od, IGestorConfiguracion gc, Object obj) {
		try{
			((OrigenDatosMem)od).setRaiz(null);
			Document xml = (Document)obj;
			if (xml!=null && !generaArbol(xml.getChildNodes(),((OrigenDatosMem)od).getRaiz(),gc,((OrigenDatosMem)od))){
				((OrigenDatosMem)od).setRaiz((Tabla)FactoriaMotor.getInstancia(Tabla.class,
					new Object[]{FuncionesUtiles.getFuncionesUtiles().dameNombreTablaRaiz(gc),gc}));
				throw new ExceptionMotor("No se pudo volcar XML sobre estructura");
			}
		}catch(Exception e){
			FuncionesUtiles.getFuncionesUtiles().muestraError(e);	
			return false;
		}
		return true;
	}
	
	/**
	 * raiz is the node that receives fields at this level; when it is null, the first table
	 * element becomes od's root. Failures in nested calls accumulate in ok instead of stopping the
	 * walk.
	 */
	protected boolean generaArbol(NodeList nodos,Tabla raiz,IGestorConfiguracion gc,OrigenDatosMem od){
		try{
			boolean ok = true;
			String nombreTabla=null; String nombreCampo=null;
			
			for(int indice=0;indice<nodos.getLength();indice++){
				if ((nombreTabla=sacaTabla(nodos.item(indice),gc))!=null){
					Tabla tabla=null;
					if (raiz==null){
						raiz = (Tabla)FactoriaMotor.getInstancia(Tabla.class,new Object[]{nombreTabla,gc});
						tabla=raiz;
						od.setRaiz(raiz);
						ok &= generaArbol(nodos.item(indice).getChildNodes(),
								raiz,
								gc,
								od);
					}else{
						// addTablaHija returns the new child's occurrence number, which is used to
						// fetch the child back for the recursive call.
						long ocurrencia = raiz.addTablaHija(nombreTabla);
						tabla=raiz.getTablaHija(nombreTabla, ocurrencia);
						ok&=generaArbol(nodos.item(indice).getChildNodes(),
								raiz.getTablaHija(nombreTabla,ocurrencia),
								gc,
								od);
					}	
					// Attributes are applied after the child elements were walked, so they
					// overwrite same-named fields those elements set on the new table.
					List<TipoDatosCampoValor> atributos = dameListaAtributos(nodos.item(indice).getAttributes());
					for(int v=0;v<atributos.size();v++){
						if (esCampo(atributos.get(v).getNombreCampo(),gc)){
							tabla.establecerPartida(atributos.get(v).getNombreCampo(),atributos.get(v).getValor());
						}else
							FuncionesUtiles.getFuncionesUtiles().muestraAviso("Atributo ("+atributos.get(v)+") de Tabla "+nombreTabla+" no esperado, ¿posible error?");
					}
					atributos=null;
					// Reset so that the table element is not handled again by the field branch
					// below.
					nombreCampo = null;
				}else{
					nombreCampo=nodos.item(indice).getNodeName().toUpperCase();
				}
				if (nombreCampo!=null){
					TipoDatosCampoPersistencia campo = getCampo(nodos.item(indice),gc);
					if (campo.getNombreCampo().length()>0){
						// Field values go to raiz, the table enclosing this element. ESTADO
						// attributes are applied only when the value was accepted.
						if (raiz.establecerPartida(campo.getNombreCampo(),campo.getValor())){
							for(int v=0;v<campo.getAtributos().size();v++){
								if (campo.getAtributos().get(v).getNombreCampo().equalsIgnoreCase("ESTADO"))
									raiz.establecerEstado(campo.getNombreCampo(),Integer.valueOf(campo.getAtributos().get(v).getValor()).intValue());
								else
									FuncionesUtiles.getFuncionesUtiles().muestraAviso("Atributo ("+campo.getAtributos().get(v).getNombreCampo()+") de entrada "+campo.getNombreCampo()+" no esperado, ¿posible error?");
							}
						}else
							FuncionesUtiles.getFuncionesUtiles().muestraError("Error al establecer Partida ("+nombreCampo+"), ¿posible error?");
					}else{
						// A non-field element that has children is walked with the same raiz, so
						// wrapper elements pass their fields through to the enclosing table.
						if (nodos.item(indice).getChildNodes().getLength()>0){
							ok&=generaArbol(nodos.item(indice).getChildNodes(),raiz,gc,od);
						}else
							FuncionesUtiles.getFuncionesUtiles().muestraAviso(nombreCampo+" en XML no es ni tabla ni campo, ¿posible error?");
					}
				}
			}
			
			return ok;
		}catch(Exception e){
			FuncionesUtiles.getFuncionesUtiles().muestraError(e);
			return false;
		}
	}
	
	protected String sacaTabla(Node nodo,IGestorConfiguracion gc){
		try{
			String aux = nodo.getNodeName().toUpperCase();
			if (gc.getTabla(aux)==null) return null;
			else return aux;
		}catch(Exception e){
			FuncionesUtiles.getFuncionesUtiles().muestraError(e);
			return null;
		}
	}
	
	protected boolean esCampo(String nombreCampo,IGestorConfiguracion gc){
		try{
			return gc.getEntrada(nombreCampo.toUpperCase())!=null;
		}catch(Exception e){
			FuncionesUtiles.getFuncionesUtiles().muestraError(e);
			return false;
		}
	}	

	/**
	 * Returns a result with an empty name for names the configuration does not know, which
	 * generaArbol reads as "not a field". The value is the node's own value or, failing that, its
	 * first child's text; an element with no text takes the configured initial value.
	 */
	protected TipoDatosCampoPersistencia getCampo(Node campo,IGestorConfiguracion gc) {
		try{
			String nombre = campo.getNodeName().toUpperCase();
			TipoDatosCampoPersistencia c = new TipoDatosCampoPersistencia();
			if (gc.getEntrada(nombre)==null) return new TipoDatosCampoPersistencia();
			String valor=campo.getNodeValue();
			if (valor==null){
				try{
					valor = campo.getChildNodes().item(0).getNodeValue();
				}catch(Exception e){}
			}
			c.setNombreCampo(campo.getNodeName().toUpperCase());
			if (valor==null) c.setValor(gc.getEntrada(nombre).getValorInicial()); else c.setValor(valor);
			c.setAtributos(this.dameListaAtributos(campo.getAttributes()));
			return c;
		}catch(Exception e){
			FuncionesUtiles.getFuncionesUtiles().muestraError(e);
			return new TipoDatosCampoPersistencia();
		}
	}

	protected List<TipoDatosCampoValor> dameListaAtributos(NamedNodeMap mapa) {
		try{
			List<TipoDatosCampoValor> l = new ArrayList<TipoDatosCampoValor>();
			for(int x=0;x<mapa.getLength();x++){
				l.add(new TipoDatosCampoValor(mapa.item(x).getNodeName(),mapa.item(x).getNodeValue()));
			}
			return l;
		}catch(Exception e){
			FuncionesUtiles.getFuncionesUtiles().muestraError(e);
			return new ArrayList<TipoDatosCampoValor>();
		}
	}

	/**
	 * The placeholder root element of the empty document is swapped for the element tree built
	 * from od's root.
	 */
	public Object obtener(IMotor motor) {
		try{
			IGestorConfiguracion gc = ((IMotorGestionFicheros)motor).getGestorConfiguracion();
			OrigenDatosMem od = (OrigenDatosMem)((IPuenteOperacionesConDatos)((IMotorGestionFicheros)motor).getPuenteDatos()).getOrigenDatos();
			Document xml = dameXMLVacioParaMotor(FuncionesUtiles.getFuncionesUtiles().dameNombreTablaRaiz(gc));

			xml.replaceChild(creaNodo(gc,od,xml,od.getRaiz(),xml.getFirstChild()),xml.getFirstChild());
			return xml;
		}catch(Exception e){
			FuncionesUtiles.getFuncionesUtiles().muestraError(e);
			return null;
		}
	}

	/**
	 * Numeric types compare by value, so "1" equals "1.0". LOGICO texts ignore case, and other texts
	 * must match exactly, so "es" is written against an initial "ES". Values that cannot be parsed
	 * fall back to a case-insensitive text comparison.
	 */
	protected boolean iguales(String v1,String v2, String tipoDato){
		try{
			if (tipoDato.equalsIgnoreCase("DOBLE") || tipoDato.equalsIgnoreCase("BIGDECIMAL"))
				return Double.parseDouble(v1)==Double.parseDouble(v2);
			else if (tipoDato.equalsIgnoreCase("LOGICO"))
				return v1.equalsIgnoreCase(v2);
			else
				return v1.equals(v2);
		}catch(Exception e){
			FuncionesUtiles.getFuncionesUtiles().muestraAviso(e);
			return v1.equalsIgnoreCase(v2);
		}

	}
	
	/**
	 * ID and IDINF are never written. A field is omitted when both its value, compared by iguales
	 * for its type, and its state match the configuration. ESTADO is added only when the state
	 * differs, so an element may carry the initial value with just a changed state. Child tables
	 * are nested inside this element in list order.
	 */
	protected Node creaNodo(IGestorConfiguracion gc,OrigenDatosMem od,Document xml,Tabla t,Node vuelta) {
		try{
			Node nd = xml.createElement(t.getTabla());
			Set<String> r = t.getRegistro().keySet();
			for(String aux: r){
				TablaMotorEntrada en = t.getRegistro().get(aux);
				if (aux.equalsIgnoreCase("ID") || aux.equalsIgnoreCase("IDINF") ) continue;
				RegEntrada ent = gc.getEntrada(aux);
				if (iguales(ent.getValorInicial(),en.getValor().toString(),ent.getTipoDato()) && ent.getEstadoInicial()==Integer.parseInt(en.getEstado().toString()))
					continue;
				Node nodo = xml.createElement(aux);
				if (ent.getEstadoInicial()!=Integer.parseInt(en.getEstado().toString())){
					((Element)nodo).setAttribute("ESTADO", en.getEstado().toString());
				}
				
				nodo.appendChild(xml.createTextNode(en.getValor().toString()));
				nd.appendChild(nodo);
			}
			List<Tabla> hijas = t.getTablasHijas();
			for(int h=0;h<hijas.size();h++){
				nd.appendChild(creaNodo(gc,od,xml,hijas.get(h),nd));	
			}
			return nd;
		}catch(Exception e){
			FuncionesUtiles.getFuncionesUtiles().muestraError(e);
			return null;
		}
	}

	/**
	 * Parses a minimal ISO-8859-1 document holding only an empty root element named raiz. Returns
	 * null on failure, for example when raiz is not a valid element name.
	 */
	protected Document dameXMLVacioParaMotor(String raiz){
		try{
			String cod = "ISO-8859-1";
			DocumentBuilder constructor;
			String dato = "<?xml version=\"1.0\" encoding=\"iso-8859-1\"?>" +
			"<"+raiz+"></"+raiz+">";
			InputSource archivoXML = new InputSource(new InputStreamReader(new ByteArrayInputStream(dato.getBytes(cod)),Charset.forName(cod)));			
			constructor=DocumentBuilderFactory.newInstance().newDocumentBuilder();
			return constructor.parse(archivoXML);
		}catch(Exception e){FuncionesUtiles.getFuncionesUtiles().muestraError(e);return null;}
	}
	
}
