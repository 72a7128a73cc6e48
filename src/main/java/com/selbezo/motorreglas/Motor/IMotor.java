package com.selbezo.motorreglas.Motor;

// El motor, tal como lo reciben las persistencias
public interface IMotor {
}
