/*
 * Stand-in for the Chainway device API (com.rscja.deviceapi, the built-in UHF module; not served
 * by any registry). Only the members the app calls; RFIDWithUHFUART takes the input.
 */
package com.rscja.deviceapi.interfaces;

public enum ConnectionStatus {
    CONNECTED, DISCONNECTED
}
