package com.selbezo.tipos;

import java.util.ArrayList;
import java.util.List;

// Campo leido de la persistencia, con sus atributos. Un nombre vacio indica que no es campo
public class TipoDatosCampoPersistencia extends TipoDatosCampoValor {

	private List<TipoDatosCampoValor> atributos = new ArrayList<TipoDatosCampoValor>();

	public void setNombreCampo(String nombreCampo) {
		this.nombreCampo = nombreCampo;
	}

	public List<TipoDatosCampoValor> getAtributos() {
		return atributos;
	}

	public void setAtributos(List<TipoDatosCampoValor> atributos) {
		this.atributos = atributos;
	}
}
