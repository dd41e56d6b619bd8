/*
 * Single-method listener that receives one result of type T.
 */
package com.talvetra.gamesdk.api;

interface Callback<T> {
	void callback(T t);
}
