package com.selbezo.Utilidades;

import com.selbezo.Configuracion.IGestorConfiguracion;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;

// Funciones de uso comun en todo el motor. Una unica instancia compartida
public final class FuncionesUtiles {

	private static final FuncionesUtiles funcionesUtiles = new FuncionesUtiles();

	private FuncionesUtiles() {
	}

	public static FuncionesUtiles getFuncionesUtiles() {
		return funcionesUtiles;
	}

	public void muestraError(Exception e) {
		System.err.println("ERROR: " + e);
	}

	public void muestraError(String texto) {
		System.err.println("ERROR: " + texto);
	}

	public void muestraAviso(Exception e) {
		System.err.println("AVISO: " + e);
	}

	public void muestraAviso(String texto) {
		System.err.println("AVISO: " + texto);
	}

	// Texto sin exponente, legible por Double.valueOf y new BigDecimal
	public String doubleToString(double valor) {
		return BigDecimal.valueOf(valor).toPlainString();
	}

	// Rellena texto por la izquierda con c hasta longitud caracteres
	public String rellena(String texto, char c, int longitud) {
		StringBuilder sb = new StringBuilder(texto);
		while (sb.length() < longitud) sb.insert(0, c);
		return sb.toString();
	}

	// Indica si a es numericamente mayor que b. Admiten la coma como separador decimal.
	// Un texto que no es un numero no es mayor.
	public boolean mayorQue(String a, String b) {
		try {
			return new BigDecimal(a.trim().replace(',', '.')).compareTo(new BigDecimal(b.trim().replace(',', '.'))) > 0;
		} catch (Exception e) {
			return false;
		}
	}

	public String dameNombreTablaRaiz(IGestorConfiguracion gc) {
		return gc.getNombreTablaRaiz();
	}

	// Todo el flujo como texto, un caracter por byte (ISO-8859-1), para que los bytes vuelvan intactos
	public String convertStream2String(InputStream is) throws IOException {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		is.transferTo(os);
		return os.toString(StandardCharsets.ISO_8859_1);
	}

	public String convertStream2StringPersistencia(InputStream is) throws IOException {
		return this.convertStream2String(is);
	}
}
