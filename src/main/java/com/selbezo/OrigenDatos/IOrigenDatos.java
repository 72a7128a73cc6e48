package com.selbezo.OrigenDatos;

import com.selbezo.IAop;

// Origen de datos del motor
public interface IOrigenDatos extends IAop {
}
