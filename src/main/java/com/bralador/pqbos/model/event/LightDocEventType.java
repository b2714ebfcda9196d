/*
 * The device events a LightDocEvent can carry: four for the Bluetooth serial link and two for
 * speech.
 */
package com.bralador.pqbos.model.event;

/**
 * Device events that reach the document: Bluetooth serial link and text-to-speech.
 */
public enum LightDocEventType {
	BLUETOOTH_SPP_CONNECTED,
	BLUETOOTH_SPP_DISCONNECTED,
	BLUETOOTH_SPP_DATA_READ,
	BLUETOOTH_SPP_DATA_WRITE,
	TEXTTOSPEECH_PLAY_EVENT,
	TEXTTOSPEECH_DOEN_EVENT
}
